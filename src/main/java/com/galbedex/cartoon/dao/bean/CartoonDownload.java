/*
 * Records one download as an ORMLite row. It links a saved file to a comic (pId), a column
 * (columnId) and a chapter title. It also holds a begin and end position, a count of what has been
 * fetched, a state code and a quality level. The int fields start at 0 and saveFile and pcText
 * start as empty strings, so a new object reads as state 0 with nothing downloaded. No method
 * derives one field from another, so callers must keep Size, BeginBy, EndBy and Type in step
 * themselves. Some field declarations sit after the accessors; ORMLite maps fields by annotation,
 * not by position.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class CartoonDownload implements Serializable {
    /**
     * Serialization checks this value for this class alone. Changing it breaks reading back
     * CartoonDownload objects serialized earlier.
     */
    private static final long serialVersionUID = 2777343426678641l;
    /**
     * The database assigns this key on insert. Before that it is 0.
     */
    @DatabaseField(generatedId = true)
    int _id;
    @DatabaseField
    int UID = 0;    //ID
    @DatabaseField
    int ThreadsID = 0;//线程ID
    @DatabaseField
    int BeginBy = 0;//开始位置
    @DatabaseField
    int EndBy = 0; //结束位置
    @DatabaseField
    int Size = 0; //已经下载字符
    /**
     * setType stores any int unchanged, so values outside 0 to 4 are kept as given and nothing
     * rejects them.
     */
    @DatabaseField
    int Type = 0;//0为开始 1为下载中 2为下载暂停 3为已下载完成 4为下载出错
    @DatabaseField
    String saveFile = "";
    @DatabaseField
    String ImgName;
    /**
     * Id is an ordinary column that the caller sets. Unlike _id, the database does not generate
     * it, and it defaults to 0.
     */
    @DatabaseField
    int Id;
    @DatabaseField
    int columnId;//列表,cid
    @DatabaseField
    int pId;//项目

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getUID() {
        return UID;
    }

    public void setUID(int uID) {
        UID = uID;
    }

    public int getThreadsID() {
        return ThreadsID;
    }

    public void setThreadsID(int threadsID) {
        ThreadsID = threadsID;
    }

    public int getBeginBy() {
        return BeginBy;
    }

    public void setBeginBy(int beginBy) {
        BeginBy = beginBy;
    }

    public int getEndBy() {
        return EndBy;
    }

    public void setEndBy(int endBy) {
        EndBy = endBy;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int size) {
        Size = size;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getSaveFile() {
        return saveFile;
    }

    public void setSaveFile(String saveFile) {
        this.saveFile = saveFile;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public String getImgName() {
        return ImgName;
    }

    public void setImgName(String imgName) {
        ImgName = imgName;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getPcText() {
        return pcText;
    }

    public void setPcText(String pcText) {
        this.pcText = pcText;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public String getProImg() {
        return proImg;
    }

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    /**
     * Returns null when no quality was stored, because this column is boxed while most other
     * columns here are primitive.
     */
    public Integer getQuality() {
        return quality;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    /**
     * These columns are declared below the accessors but are still mapped, because ORMLite reads
     * the annotations on each field regardless of where it is declared.
     */
    @DatabaseField
    private String proName;//漫画名称
    @DatabaseField
    private Integer quality;//下载的质量 0：高质量   1：标清 2：普清
    @DatabaseField
    String small_img;
    @DatabaseField
    private String proImg;//简化漫画封面
    @DatabaseField
    private String pcText = "";//章节标题
    @DatabaseField
    private String _zj_type;//区分是否完结
    /**
     * As an int, the size tops out at 2147483647. A value above that range wraps to a negative
     * number in Java arithmetic.
     */
    @DatabaseField
    private int _bit_size;//保存下载文件大小

    public String get_zj_type() {
        return _zj_type;
    }

    public void set_zj_type(String _zj_type) {
        this._zj_type = _zj_type;
    }

    public int get_bit_size() {
        return _bit_size;
    }

    public void set_bit_size(int _bit_size) {
        this._bit_size = _bit_size;
    }

    public Integer get_small_bit_size() {
        return _small_bit_size;
    }

    public void set_small_bit_size(Integer _small_bit_size) {
        this._small_bit_size = _small_bit_size;
    }

    /**
     * Unlike _bit_size, this size is boxed, so it is null rather than 0 when never set.
     */
    @DatabaseField
    private Integer _small_bit_size;
}
