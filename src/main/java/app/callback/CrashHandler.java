/*
 * Records uncaught exceptions to a timestamped text file on external storage, then passes them on.
 * uncaughtException calls saveCrashLog, which writes the timestamp, app and device details from
 * writeSystemInfo, a blank line and the stack trace. After logging, the exception goes to
 * defaultHandler if one is set; otherwise the process is killed. The public context and
 * defaultHandler fields are set from outside, and writeSystemInfo reads context, so context must
 * be assigned before a crash for the details section to be written.
 */
package app.callback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Computed once, when the class loads. The trailing slash lets a file name be appended
     * directly.
     */
    public static final String logDir= Environment.getExternalStorageDirectory().getPath()+"/MeiYan/log/crash/";
    public static CrashHandler instance=new CrashHandler();
    /**
     * Receives the exception after it has been logged. When this is null, the process is killed
     * instead.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    public CrashHandler(){}
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logging happens first so that the file is written before control passes to the next
        // handler or the process ends.
        saveCrashLog(e);
        e.printStackTrace();
        if(defaultHandler!=null){
            defaultHandler.uncaughtException(t,e);
        }else{
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 保存最后的崩溃日志
     * @param tr
     */
    public final void saveCrashLog(Throwable tr){
        // When external storage is not mounted, nothing is written and only a logcat warning is
        // emitted.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Log.w("CrashHandler","sdcard unmounted,skip dump exception");
            return;
        }
        File dir=new File(logDir);
        if(!dir.exists()){
            // mkdirs also creates missing parent folders. Its result is not checked, so a failure
            // surfaces as an exception from FileWriter, caught below.
            dir.mkdirs();
        }
        long current = System.currentTimeMillis();
        // The same timestamp is the first line of the file and names the file.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));
        File file = new File(logDir+time+".txt");
        // Try-with-resources closes and flushes the writer even when a step fails. Any exception
        // inside the block, including NameNotFoundException from writeSystemInfo, is only logged.
        try(PrintWriter pw=new PrintWriter(new BufferedWriter(new FileWriter(file)))){
            pw.println(time);
            writeSystemInfo(pw);
            pw.println();
            tr.printStackTrace(pw);
        }catch (Exception e){
            Log.e("CrashHandler","dump crash info failed");
        }
    }

    /**
     * 打印手机系统信息
     * @param pw
     * @throws PackageManager.NameNotFoundException
     */
    public final void writeSystemInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        // Writes lines such as "App Version: <versionName>_<versionCode>" and "OS Version:
        // <release>_<sdk>", each followed by a line break.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo=packageManager.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
        pw.print("App Version: ");
        pw.print(packageInfo.versionName);
        pw.print('_');
        pw.println(packageInfo.versionCode);

        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);

        pw.print("Model: ");
        pw.println(Build.MODEL);

        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);
    }
}
