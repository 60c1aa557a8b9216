package com.evlalor.yogaday.imagetag.pojo.category;

/**
 * A category's fields: its name (the service's "Name").
 */
public class imagetag_Category_Fields_pojo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
