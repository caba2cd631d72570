/*
 * Holds one query reply's update fields as plain strings, exactly as LeSUS.parseUpgradeInfo
 * decoded them, with no validation or conversion. LeSUS keeps one shared instance and overwrites
 * it on each successful query. It reads that instance to fill the upgrade screen extras, start
 * downloads and find the saved file.
 */
package com.alratec.upgrade;

public class SUSPkgInfo {

    /**
     * Kept as text; checkExistApk parses it with Integer.parseInt to compare with a saved
     * archive's versionCode.
     */
    private String verCode;
    /**
     * Byte count as text. manualUpdate parses it with Long.valueOf, and checkExistApk compares it
     * with the file length as a string, so "05242880" would not match 5242880.
     */
    private String size;
    private String updateDesc;
    private String channelKey;
    private String verName;
    private String downloadURL;
    private String pkgId;
    /**
     * Filled from the reply's FileName field and used as the file name under the download
     * directory.
     */
    private String pkgName;
    /**
     * Raw ForceUpdate text, passed unchanged as the "ForceorNot" extra.
     */
    private String forceUpdate;
    /**
     * @return the verCode
     */
    public String getVerCode() {
        return verCode;
    }
    /**
     * @param verCode the verCode to set
     */
    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }
    /**
     * @return the size
     */
    public String getSize() {
        return size;
    }
    /**
     * @param size the size to set
     */
    public void setSize(String size) {
        this.size = size;
    }
    /**
     * @return the updateDesc
     */
    public String getUpdateDesc() {
        return updateDesc;
    }
    /**
     * @param updateDesc the updateDesc to set
     */
    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }
    /**
     * @return the channelKey
     */
    public String getChannelKey() {
        return channelKey;
    }
    /**
     * @param channelKey the channelKey to set
     */
    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }
    /**
     * @return the verName
     */
    public String getVerName() {
        return verName;
    }
    /**
     * @param verName the verName to set
     */
    public void setVerName(String verName) {
        this.verName = verName;
    }
    /**
     * @return the downloadURL
     */
    public String getDownloadURL() {
        return downloadURL;
    }
    /**
     * @param downloadURL the downloadURL to set
     */
    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }
    /**
     * @return the pkgId
     */
    public String getPkgId() {
        return pkgId;
    }
    /**
     * @param pkgId the pkgId to set
     */
    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }
    /**
     * @return the pkgName
     */
    public String getPkgName() {
        return pkgName;
    }
    /**
     * @param pkgName the pkgName to set
     */
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
    public String getForceString() { return forceUpdate;}
    public void setForceString(String force) { forceUpdate = force;}
    @Override
    public String toString() {
        // Prints every field, with unset ones shown as "null"; checkExistApk uses it in a debug
        // log.
        return "SUSPkgInfo [verCode=" + verCode + ", size=" + size
                + ", updateDesc=" + updateDesc + ", channelKey=" + channelKey
                + ", verName=" + verName + ", downloadURL=" + downloadURL
                + ", pkgId=" + pkgId + ", pkgName=" + pkgName + ", forceUpdate=" + forceUpdate +"]";
    }

}
