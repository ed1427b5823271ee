/*
 * Holds either a four-slot array (index 0) or an empty ArrayList (index -1, ready false); items is
 * Object, so readers must cast.
 */
package com.peltatec.oneticket.utils;

import java.util.ArrayList;

public class ItemHolder {

    public Object items;

    public int index;

    public boolean ready;

    public ItemHolder(int mode) {
        items = new Object[4];
        index = 0;
    }

    public ItemHolder() {
        items = new ArrayList<>();
        index = -1;
        ready = false;
    }
}
