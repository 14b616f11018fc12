/*
 * Holds one settings entry in memory, a name, a text value and three flags, with no ORMLite field
 * annotations and no Serializable interface.
 */
package com.galbedex.cartoon.dao.bean;

public class Setting {

    private String setName;
    private String setPro;
    private boolean isShowImg;
    private boolean isShowBtn;
    private boolean isSel;

    public String getSetName() {

        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public String getSetPro() {
        return setPro;
    }

    public void setSetPro(String setPro) {
        this.setPro = setPro;
    }

    /**
     * Boolean accessors drop the is prefix, so the bean properties are showImg, showBtn and sel.
     */
    public boolean isShowImg() {
        return isShowImg;
    }

    public void setShowImg(boolean isShowImg) {
        this.isShowImg = isShowImg;
    }

    public boolean isShowBtn() {
        return isShowBtn;
    }

    public void setShowBtn(boolean isShowBtn) {
        this.isShowBtn = isShowBtn;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean isSel) {
        this.isSel = isSel;
    }
}
