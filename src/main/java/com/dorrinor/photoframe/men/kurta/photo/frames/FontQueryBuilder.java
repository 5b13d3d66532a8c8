/*
 * Builds a query string of the form "name=" plus the family name given, such as "name=Serif" for
 * Serif.
 */
package com.dorrinor.photoframe.men.kurta.photo.frames;

public class FontQueryBuilder {
    private final String familyName;

    public FontQueryBuilder(String familyName) {
        this.familyName = familyName;
    }

    public String build() {
        return "name=" + familyName;
    }
}
