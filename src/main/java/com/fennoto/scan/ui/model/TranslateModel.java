/*
 * Holds a name and a name_lan string as a plain mutable pair, with a constructor that sets both
 * and a getter and setter for each.
 */
package com.fennoto.scan.ui.model;

public class TranslateModel {

    private String name;
    private String name_lan;

    public TranslateModel(String name, String name_lan) {
        this.name = name;
        this.name_lan = name_lan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_lan() {
        return name_lan;
    }

    public void setName_lan(String name_lan) {
        this.name_lan = name_lan;
    }
}
