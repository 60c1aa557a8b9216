package com.evlalor.yogaday.imagetag.pojo.category;

/**
 * A category record of the collection service: its id and fields.
 */
public class imagetag_Category_Records_pojo {

    private String id;
    private imagetag_Category_Fields_pojo fields;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public imagetag_Category_Fields_pojo getFields() {
        return fields;
    }

    public void setFields(imagetag_Category_Fields_pojo fields) {
        this.fields = fields;
    }
}
