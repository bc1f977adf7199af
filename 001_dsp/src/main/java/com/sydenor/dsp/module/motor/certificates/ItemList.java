/*
 * Wraps one mutable list; getItems returns the field itself, so callers change it in place.
 */
package com.sydenor.dsp.module.motor.certificates;

import java.util.ArrayList;
import java.util.List;

public class ItemList {

    private List items = new ArrayList();

    public List getItems() {
        return items;
    }
}
