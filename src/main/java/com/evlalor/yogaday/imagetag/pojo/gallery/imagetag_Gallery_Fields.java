package com.evlalor.yogaday.imagetag.pojo.gallery;

import java.util.List;

/**
 * A gallery item's fields: the image URL, its category ids and the lock flag ("1" locked).
 */
public class imagetag_Gallery_Fields {

    private String url;
    private List<String> catid;
    private String isfree;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getCatid() {
        return catid;
    }

    public void setCatid(List<String> catid) {
        this.catid = catid;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }
}
