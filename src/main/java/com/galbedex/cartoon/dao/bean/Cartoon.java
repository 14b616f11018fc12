/*
 * Holds one comic title as a database row mapped by ORMLite. It is also Serializable, so the whole
 * object can be written out and read back. Each field marked @DatabaseField becomes a column. The
 * unannotated fields are never stored or filled by ORMLite: the promotion and ad strings, the
 * chapter list and the cover width and height. Those fields live only in memory and in Java
 * serialization. The accessors are plain get/set pairs with no checks or defaults, so every boxed
 * Integer field stays null until it is set or read from a non-null column.
 */
package com.galbedex.cartoon.dao.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class Cartoon implements Serializable {
    /**
     * Java serialization compares this value with the one recorded in serialized bytes. Changing
     * it makes Cartoon objects serialized earlier fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 2777343426609251l;
    /**
     * With generatedId the database assigns this key on insert and ORMLite writes it back into the
     * object after create. Until then the primitive holds 0. The field has package access, unlike
     * the private columns below.
     */
    @DatabaseField(generatedId = true)
    int _id;
    /**
     * The boxed Integer columns from here on can hold SQL NULL, which arrives as a Java null
     * rather than 0.
     */
    @DatabaseField
    private Integer _pronum;
    @DatabaseField
    private Integer isUserOr;
    @DatabaseField
    private Integer isFirst;
    @DatabaseField
    private Integer columnId;
    @DatabaseField
    private Integer pid;
    @DatabaseField
    private String proName;
    @DatabaseField
    private String proNamePing;
    @DatabaseField
    private String proKey;
    @DatabaseField
    private String proImg;
    @DatabaseField
    private String comic_source;
    @DatabaseField
    private String proAnn;
    @DatabaseField
    private String proAuthor;
    @DatabaseField
    private String proDescription;
    @DatabaseField
    private String isType;
    @DatabaseField
    private Integer IsRed;
    @DatabaseField
    private Integer redTopThree;
    @DatabaseField
    private Integer redNewLZ;
    @DatabaseField
    private String zjType;//连载类型
    @DatabaseField
    private Integer sqltype;
    @DatabaseField
    private String seotitle;
    @DatabaseField
    private String lastUpdateZJ;
    @DatabaseField
    private Integer isComplete;
    @DatabaseField
    private Integer IsHidden;
    @DatabaseField
    private String UpdateTimeStr;
    @DatabaseField
    private Integer IsTop;
    @DatabaseField
    private Integer IsHot;
    @DatabaseField
    private String twoCode;
    @DatabaseField
    private Integer readmode;
    @DatabaseField
    private Integer score;
    @DatabaseField
    private Integer isOrder;
    @DatabaseField
    private Integer selectNo;
    @DatabaseField
    private String regtimeStr;
    /**
     * Unlike the Integer columns around it, sortNo is a primitive int, so it starts at 0 and has
     * no null state.
     */
    @DatabaseField
    private int sortNo;
    @DatabaseField
    private Integer twiterCount;
    @DatabaseField
    private String frontCover;

    private String appRomotionTempId;
    private String UrlAD;
    private String appRomotionTempurl;
    private String appRomotionTempImgUrl;
    private String appRomotionTempName;
    /**
     * Each boxed getter below can return null. Assigning its result straight to an int unboxes it
     * and throws NullPointerException when the field was never set.
     */
    public Integer get_pronum() {
        return _pronum;
    }

    public void set_pronum(Integer _pronum) {
        this._pronum = _pronum;
    }

    public Integer getIsHidden() {
        return IsHidden;
    }

    public void setIsHidden(Integer isHidden) {
        IsHidden = isHidden;
    }

    public Integer getIsHot() {
        return IsHot;
    }

    public void setIsHot(Integer isHot) {
        IsHot = isHot;
    }

    public Integer getIsRed() {
        return IsRed;
    }

    public void setIsRed(Integer isRed) {
        IsRed = isRed;
    }

    public Integer getIsTop() {
        return IsTop;
    }

    public void setIsTop(Integer isTop) {
        IsTop = isTop;
    }

    public String getUpdateTimeStr() {
        return UpdateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        UpdateTimeStr = updateTimeStr;
    }

    public Integer getColumnId() {
        return columnId;
    }

    public void setColumnId(Integer columnId) {
        this.columnId = columnId;
    }

    public Integer getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(Integer isComplete) {
        this.isComplete = isComplete;
    }

    public Integer getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(Integer isFirst) {
        this.isFirst = isFirst;
    }

    public Integer getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(Integer isOrder) {
        this.isOrder = isOrder;
    }

    public String getIsType() {
        return isType;
    }

    public void setIsType(String isType) {
        this.isType = isType;
    }

    public Integer getIsUserOr() {
        return isUserOr;
    }

    public void setIsUserOr(Integer isUserOr) {
        this.isUserOr = isUserOr;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getProAnn() {
        return proAnn;
    }

    public void setProAnn(String proAnn) {
        this.proAnn = proAnn;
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

    public String getProNamePing() {
        return proNamePing;
    }

    public void setProNamePing(String proNamePing) {
        this.proNamePing = proNamePing;
    }

    public Integer getRedNewLZ() {
        return redNewLZ;
    }

    public void setRedNewLZ(Integer redNewLZ) {
        this.redNewLZ = redNewLZ;
    }

    public Integer getRedTopThree() {
        return redTopThree;
    }

    public void setRedTopThree(Integer redTopThree) {
        this.redTopThree = redTopThree;
    }

    public String getRegtimeStr() {
        return regtimeStr;
    }

    public void setRegtimeStr(String regtimeStr) {
        this.regtimeStr = regtimeStr;
    }

    public Integer getSelectNo() {
        return selectNo;
    }

    public void setSelectNo(Integer selectNo) {
        this.selectNo = selectNo;
    }


    /**
     * Returns the primitive sortNo, so an unset value reads as 0, not null.
     */
    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getTwoCode() {
        return twoCode;
    }

    public void setTwoCode(String twoCode) {
        this.twoCode = twoCode;
    }

    /**
     * Returns 0 for an object that has not yet been inserted, because the key is assigned only by
     * the database.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getZjType() {
        return zjType;
    }

    public void setZjType(String zjType) {
        this.zjType = zjType;
    }

    public Integer getSqltype() {
        return sqltype;
    }

    public void setSqltype(Integer sqltype) {
        this.sqltype = sqltype;
    }

    public String getLastUpdateZJ() {
        return lastUpdateZJ;
    }

    public void setLastUpdateZJ(String lastUpdateZJ) {
        this.lastUpdateZJ = lastUpdateZJ;
    }

    public Integer getReadmode() {
        return readmode;
    }

    public void setReadmode(Integer readmode) {
        this.readmode = readmode;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getTwiterCount() {
        return twiterCount;
    }

    public void setTwiterCount(Integer twiterCount) {
        this.twiterCount = twiterCount;
    }

    /**
     * The chapter list is not a column, so it must be loaded from the Catalogue rows and attached
     * with setChapter. Until then getChapter returns null.
     */
    private List<Catalogue> chapter;// 章节内容

    public List<Catalogue> getChapter() {
        return chapter;
    }

    /**
     * The caller's list reference is stored as-is, so later changes to that list are seen through
     * getChapter. Serializing the Cartoon also serializes the chapters, since Catalogue is
     * Serializable.
     */
    public void setChapter(List<Catalogue> chapter) {
        this.chapter = chapter;
    }

    public String getComic_source() {
        return comic_source;
    }

    public void setComic_source(String comic_source) {
        this.comic_source = comic_source;
    }
    public String getFrontCover() {
        return frontCover;
    }

    public void setFrontCover(String frontCover) {
        this.frontCover = frontCover;
    }
    /**
     * Cover width and height are memory-only like the promotion fields. They stay null after a
     * database load.
     */
    private Integer CoverWidth;
    private Integer CoverHeight;
    public Integer getCoverWidth() {
        return CoverWidth;
    }

    public void setCoverWidth(Integer coverWidth) {
        CoverWidth = coverWidth;
    }

    public Integer getCoverHeight() {
        return CoverHeight;
    }

    public void setCoverHeight(Integer coverHeight) {
        CoverHeight = coverHeight;
    }
    public String getSeotitle() {
        return seotitle;
    }

    public void setSeotitle(String seotitle) {
        this.seotitle = seotitle;
    }

    /**
     * UrlAD and the appRomotionTemp values returned below are set only through their setters,
     * never by ORMLite.
     */
    public String getUrlAD() {
        return UrlAD;
    }

    public String getAppRomotionTempId() {
        return appRomotionTempId;
    }

    public String getAppRomotionTempurl() {
        return appRomotionTempurl;
    }

    public String getAppRomotionTempImgUrl() {
        return appRomotionTempImgUrl;
    }

    public void setUrlAD(String urlAD) {
        UrlAD = urlAD;
    }

    public void setAppRomotionTempId(String appRomotionTempId) {
        this.appRomotionTempId = appRomotionTempId;
    }

    public void setAppRomotionTempurl(String appRomotionTempurl) {
        this.appRomotionTempurl = appRomotionTempurl;
    }

    public void setAppRomotionTempImgUrl(String appRomotionTempImgUrl) {
        this.appRomotionTempImgUrl = appRomotionTempImgUrl;
    }

    public String getAppRomotionTempName() {
        return appRomotionTempName;
    }

    public void setAppRomotionTempName(String appRomotionTempName) {
        this.appRomotionTempName = appRomotionTempName;
    }

}
