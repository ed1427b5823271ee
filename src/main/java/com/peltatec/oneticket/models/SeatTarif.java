/*
 * Describes one seat fare option in memory: a name, a description, an int icon value, a float
 * price and a checked flag. Each setter returns the same instance, so calls can be chained while
 * building it. The class has no persistence or JSON annotations and is marked deprecated.
 */
package com.peltatec.oneticket.models;

@Deprecated
public class SeatTarif {
    String name;
    String desc;
    int icon;
    float price;
    boolean isChecked;

    public String getDesc() {
        return desc;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public SeatTarif setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public SeatTarif setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public SeatTarif setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public SeatTarif setName(String name) {
        this.name = name;
        return this;
    }

    public SeatTarif setPrice(float price) {
        this.price = price;
        return this;
    }
}
