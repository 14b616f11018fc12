/*
 * Holds the reader's display settings as one ORMLite row, each field with a plain getter and
 * setter. The Java initializers give a new object its defaults, namely screen kept on, info shown,
 * sound off and orientation following the system. ORMLite replaces these with the stored column
 * values when it loads a row.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 阅读漫画设置
 */
public class ReadSetterBean implements Serializable {
    /**
     * 本地主键id
     */
    @DatabaseField(generatedId = true)
    int _id;
    /**
     * These initializers are Java-side only; no annotation here declares a defaultValue, so the
     * table columns carry no default.
     */
    @DatabaseField()
    private boolean isuse_screen = true;//是否屏幕常亮
    /**
     * Has no initializer, so a new object starts at 0.0f.
     */
    @DatabaseField()
    private float screen_size;//设置大小
    @DatabaseField()
    private boolean vertical_tip;//是否竖屏
    @DatabaseField()
    private boolean is_showInfo = true;//是否开启信息
    @DatabaseField()
    private boolean isUserVoice = false;//是否开启声音
    /**
     * No range check: setVertical_mode(3) is stored as given, outside the three meanings in the
     * trailing comment.
     */
    @DatabaseField()
    private int vertical_mode = -1;//竖屏方向，-1为跟随系统，1为正向，2为反向
    /**
     * Boxed, so getQuality returns null on a new object until one of the codes is set.
     */
    @DatabaseField()
    private Integer quality;//1为原画，2为清晰，3为标准
    @DatabaseField()
    private boolean first_ver_tip;//竖屏第一次进阅读 显示提醒的dialog
    @DatabaseField()
    private boolean first_hor_tip;//竖屏显示横屏提醒，显示提醒的dialog

    public boolean isFirst_ver_tip() {
        return first_ver_tip;
    }

    public void setFirst_ver_tip(boolean first_ver_tip) {
        this.first_ver_tip = first_ver_tip;
    }

    public boolean isFirst_hor_tip() {
        return first_hor_tip;
    }

    public void setFirst_hor_tip(boolean first_hor_tip) {
        this.first_hor_tip = first_hor_tip;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public boolean isIsuse_screen() {
        return isuse_screen;
    }

    public void setIsuse_screen(boolean isuse_screen) {
        this.isuse_screen = isuse_screen;
    }

    public float getScreen_size() {
        return screen_size;
    }

    public void setScreen_size(float screen_size) {
        this.screen_size = screen_size;
    }

    public boolean isVertical_tip() {
        return vertical_tip;
    }

    public void setVertical_tip(boolean vertical_tip) {
        this.vertical_tip = vertical_tip;
    }

    public boolean isIs_showInfo() {
        return is_showInfo;
    }

    public void setIs_showInfo(boolean is_showInfo) {
        this.is_showInfo = is_showInfo;
    }

    public boolean isUserVoice() {
        return isUserVoice;
    }

    public void setUserVoice(boolean userVoice) {
        isUserVoice = userVoice;
    }

    public int getVertical_mode() {
        return vertical_mode;
    }

    public void setVertical_mode(int vertical_mode) {
        this.vertical_mode = vertical_mode;
    }

    public Integer getQuality() {
        return quality;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }
}
