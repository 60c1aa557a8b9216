package com.evlalor.yogaday.imagetag.pojo.gallery;

/**
 * A gallery record of the collection service: its id, fields and creation time (ISO 8601 text,
 * so it sorts as a string).
 */
public class imagetag_Gallery_RecordsItem {

    private String id;
    private imagetag_Gallery_Fields fields;
    private String createdTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public imagetag_Gallery_Fields getFields() {
        return fields;
    }

    public void setFields(imagetag_Gallery_Fields fields) {
        this.fields = fields;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
}
