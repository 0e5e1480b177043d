/*
 * One selectable photo style: its names, icon id, selection state and VIP-only flag.
 */
package cn.com.evvitix.meiyan.bean;

public class PhotoStyleBean {
    public String style;
    public String styleName;
    public int styleIconId;
    public int styleId;
    public boolean isSelected;
    public boolean isVipRight;//判断是否只为VIP才能使用
}
