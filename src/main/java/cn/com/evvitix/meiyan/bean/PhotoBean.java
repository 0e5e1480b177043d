/*
 * Describes one local image: its name, path, size in bytes, id and MIME type.
 */
package cn.com.evvitix.meiyan.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    public String name;
    public String path;
    public long size;
    public long imgId;
    public String mimetype;
}
