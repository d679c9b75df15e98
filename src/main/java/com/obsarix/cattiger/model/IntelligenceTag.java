/*
 * Holds one tag's name and colour string as a mutable pair; the setters store whatever they get,
 * so nothing checks the colour against the documented format.
 */
package com.obsarix.cattiger.model;

import java.io.Serializable;

/**
 * A coloured intelligence label; tag_color is "#RRGGBB".
 */
public class IntelligenceTag implements Serializable {

    private String tag_name;
    private String tag_color;

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_color() {
        return tag_color;
    }

    public void setTag_color(String tag_color) {
        this.tag_color = tag_color;
    }
}
