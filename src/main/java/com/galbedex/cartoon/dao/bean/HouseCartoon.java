/*
 * Carries one comic entry as an ORMLite row: the comic's identity and descriptive text, completion
 * and rating values, timestamps kept as strings, and the saved reading position (page, chapter id,
 * name and type) plus the newest chapter's id and type. Every method is a plain getter or setter,
 * and nothing validates fields or keeps related ones in step. Consistency between, for example,
 * screadpcid and scread_pcName therefore rests on whoever fills the object. Numeric fields are
 * boxed Integers, so an unset value stays null rather than 0.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 我的漫画选择实体
 */
public class HouseCartoon implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 277734342662741L;
    /**
     * 本地主键id
     */
    @DatabaseField(generatedId = true)
    int _id;
    /**
     * 是否完结
     */
    @DatabaseField
    private Integer IsComplete;
    /**
     * 种类
     */
    @DatabaseField
    private String IsType;
    /**
     * Nullable like the other Integer columns, so a row read back without it yields null, and
     * unboxing that into an int throws NullPointerException.
     */
    @DatabaseField
    private Integer columnId;
    /**
     * 最新更新章节
     */
    @DatabaseField
    private String lastUpdateZJ;
    /**
     * 漫画id
     */
    @DatabaseField
    private Integer pid;
    /**
     * 作者
     */
    @DatabaseField
    private String proAuthor;
    /**
     * 漫画介绍
     */
    @DatabaseField
    private String proDescription;
    /**
     * 封面图片
     */
    @DatabaseField
    private String proImg;
    /**
     * Stored as free text; no code here parses or checks its format.
     */
    @DatabaseField
    private String proKey;
    /**
     * 漫画名
     */
    @DatabaseField
    private String proName;
    /**
     * 收藏时间
     */
    @DatabaseField
    private String sctimeStr;
    /**
     * 好评度
     */
    @DatabaseField
    private Integer score;
    /**
     * Held apart from pid; no code here keeps the two equal, so a caller that needs both must set
     * both.
     */
    @DatabaseField
    private Integer scpid;
    /**
     * 收藏最后所读页数
     */
    @DatabaseField
    private Integer scread_page;
    /**
     * 收藏最后所读章节名
     */
    @DatabaseField
    private String scread_pcName;
    /**
     * 收藏最后所读章节id
     */
    @DatabaseField
    private Integer screadpcid;
    /**
     * 收藏最后所读章节类型【"tu","wa"】
     */
    @DatabaseField
    private String scread_zjtype;
    /**
     * 收藏最新章节id
     */
    @DatabaseField
    private Integer sczxzjid;
    /**
     * Separate from uid, with no link between them in this class; each is set on its own.
     */
    @DatabaseField
    private Integer scuid;

    /**
     * An insert that leaves this null stores NULL, since the annotation declares no default value.
     */
    @DatabaseField
    private Integer selectNo;
    @DatabaseField
    private Integer uid;
    @DatabaseField
    private String userName;
    /**
     * 更新时间
     */
    @DatabaseField
    private String UpdateTimeStr;
    /**
     * 吐槽数
     */
    @DatabaseField
    private Integer twiterCount;
    /**
     * 来源
     */
    @DatabaseField
    private String comic_source;
    /**
     * 是否最新
     */
    @DatabaseField
    private Integer isNew;
    /**
     * 收藏最新章节类型【"tu","wa"】
     */
    @DatabaseField
    private String sczjtype;

    /**
     * 类型id
     */
    @DatabaseField
    private Integer typeId;

    /**
     * Reads 0 until the object is created through an ORMLite Dao, which has the database assign
     * the generated key and writes it back into _id.
     */
    public int get_id() {
        return _id;
    }

    /**
     * ORMLite update and delete by object match rows on this value, so changing it points the
     * object at a different row.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * A null result means the value was never set or the column was NULL; it does not mean the
     * comic is unfinished.
     */
    public Integer getIsComplete() {
        return IsComplete;
    }

    public void setIsComplete(Integer isComplete) {
        IsComplete = isComplete;
    }

    public String getIsType() {
        return IsType;
    }

    public void setIsType(String isType) {
        IsType = isType;
    }

    public Integer getColumnId() {
        return columnId;
    }

    public void setColumnId(Integer columnId) {
        this.columnId = columnId;
    }

    public String getLastUpdateZJ() {
        return lastUpdateZJ;
    }

    public void setLastUpdateZJ(String lastUpdateZJ) {
        this.lastUpdateZJ = lastUpdateZJ;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getProAuthor() {
        return proAuthor;
    }

    public void setProAuthor(String proAuthor) {
        this.proAuthor = proAuthor;
    }

    public String getProDescription() {
        return proDescription;
    }

    public void setProDescription(String proDescription) {
        this.proDescription = proDescription;
    }

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public String getProKey() {
        return proKey;
    }

    public void setProKey(String proKey) {
        this.proKey = proKey;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    /**
     * Kept as text, so sorting or comparing collection times means parsing the string first.
     */
    public String getSctimeStr() {
        return sctimeStr;
    }

    public void setSctimeStr(String sctimeStr) {
        this.sctimeStr = sctimeStr;
    }

    public Integer getScore() {
        return score;
    }

    /**
     * No range is enforced; whatever integer the caller passes is stored.
     */
    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getScpid() {
        return scpid;
    }

    public void setScpid(Integer scpid) {
        this.scpid = scpid;
    }

    public Integer getScread_page() {
        return scread_page;
    }

    /**
     * Reading progress is spread over this page, screadpcid, scread_pcName and scread_zjtype, each
     * with its own setter, so recording a new position means setting every one that changed.
     */
    public void setScread_page(Integer scread_page) {
        this.scread_page = scread_page;
    }

    public Integer getScuid() {
        return scuid;
    }

    public void setScuid(Integer scuid) {
        this.scuid = scuid;
    }

    public Integer getSelectNo() {
        return selectNo;
    }

    public void setSelectNo(Integer selectNo) {
        this.selectNo = selectNo;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getScread_pcName() {
        return scread_pcName;
    }

    public void setScread_pcName(String scread_pcName) {
        this.scread_pcName = scread_pcName;
    }

    public Integer getScreadpcid() {
        return screadpcid;
    }

    public void setScreadpcid(Integer screadpcid) {
        this.screadpcid = screadpcid;
    }

    public Integer getSczxzjid() {
        return sczxzjid;
    }

    public void setSczxzjid(Integer sczxzjid) {
        this.sczxzjid = sczxzjid;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getUpdateTimeStr() {
        return UpdateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        UpdateTimeStr = updateTimeStr;
    }

    public Integer getTwiterCount() {
        return twiterCount;
    }

    /**
     * Stored as a whole value; nothing here increments it.
     */
    public void setTwiterCount(Integer twiterCount) {
        this.twiterCount = twiterCount;
    }

    public String getComic_source() {
        return comic_source;
    }

    public void setComic_source(String comic_source) {
        this.comic_source = comic_source;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public String getSczjtype() {
        return sczjtype;
    }

    /**
     * Accepts any string; the two type values named in the field comment are not enforced here,
     * and the same holds for setScread_zjtype.
     */
    public void setSczjtype(String sczjtype) {
        this.sczjtype = sczjtype;
    }

    public String getScread_zjtype() {
        return scread_zjtype;
    }

    public void setScread_zjtype(String scread_zjtype) {
        this.scread_zjtype = scread_zjtype;
    }
}
