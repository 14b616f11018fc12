/*
 * Tracks the progress of a download as an ORMLite row. It counts two things: bytes fetched out of
 * the total length, and chapter columns completed out of the column count. A state code and the
 * comic's id, name, cover and chapter title sit alongside. No method computes a percentage or
 * changes state, so any progress figure is derived outside this class from the raw counters. For
 * example, DownBy 250 and Size 1000 give 25 percent through integer math as 250 * 100 / 1000.
 * While Size is still its initial 0, that same division throws ArithmeticException.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Downloadinfo implements Serializable {
    /**
     * This is the same number as CartoonDownload's. Each class checks only its own value, so the
     * match does not link the two.
     */
    private static final long serialVersionUID = 2777343426678641l;
    /**
     * The database generates this key on insert. Before that it is 0.
     */
    @DatabaseField(generatedId = true)
    int _id;
    /**
     * All four counters are ints starting at 0. Multiplying DownBy by 100 overflows once DownBy
     * exceeds about 21 million.
     */
    @DatabaseField
    int DownBy = 0;    //下载文件已经被下载的长度
    @DatabaseField
    int Size = 0; //下载文件的总长度
    /**
     * Nothing keeps DownColumn at or below SizeColumn. The setters store whatever they receive.
     */
    @DatabaseField
    int DownColumn = 0;//章节表已经下载到第几列
    @DatabaseField
    int SizeColumn = 0; //章节表总共列数
    /**
     * setType accepts any int, so codes outside 0 to 4 are stored unchanged.
     */
    @DatabaseField
    int Type = 0;//0为开始 1为下载中 2为下载暂停 3为已下载完成 4为下载出错
    @DatabaseField
    int columnId;//列表,cid
    /**
     * These String columns have no initial value, unlike the int fields, so they read null until
     * set or loaded.
     */
    @DatabaseField
    String proName;
    @DatabaseField
    String proImg;
    @DatabaseField
    int pId;//项目
    @DatabaseField
    String pcText;
    public int get_id() {
        return _id;
    }

    public int getDownBy() {
        return DownBy;
    }

    public int getSize() {
        return Size;
    }

    public int getDownColumn() {
        return DownColumn;
    }

    public int getSizeColumn() {
        return SizeColumn;
    }

    public int getType() {
        return Type;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setDownBy(int downBy) {
        DownBy = downBy;
    }

    public void setSize(int size) {
        Size = size;
    }

    public void setDownColumn(int downColumn) {
        DownColumn = downColumn;
    }

    public void setSizeColumn(int sizeColumn) {
        SizeColumn = sizeColumn;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getpId() {
        return pId;
    }

    public String getProName() {
        return proName;
    }

    public String getProImg() {
        return proImg;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public int getColumnId() {
        return columnId;
    }

    public String getPcText() {
        return pcText;
    }


    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public void setPcText(String pcText) {
        this.pcText = pcText;
    }
}
