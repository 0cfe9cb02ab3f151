/* Stand-in for PictureSelector 1.x's com.yalantis.ucrop.entity.LocalMedia (not served by the registry); see com.luck.picture.lib.model.PictureConfig. */
package com.yalantis.ucrop.entity;

/** One picked picture; the 1.x picker as this app calls it neither crops nor compresses. */
public class LocalMedia {
    private String path;
    private String cutPath;
    private String compressPath;
    private boolean cut;
    private boolean compressed;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCut() {
        return cut;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
