/*
 * Result fields of a photo-processing reply: a code, new image and log id.
 */
package cn.com.evvitix.meiyan.bean;

import java.io.Serializable;

public class DealPhotoBean implements Serializable {
    public int code;
    public String newimg;
    public String logid;
}
