package app.callback;

/**
 * 保存成功
 */
public interface SaveCallback {
    /**
     * 保存成功的回调
     */
    void saveSuccessCallback();
}
