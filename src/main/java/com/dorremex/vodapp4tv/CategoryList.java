/*
 * Preset list of six category labels, added in the constructor in a fixed order. Being an
 * ArrayList, callers can still change it afterwards.
 */
package com.dorremex.vodapp4tv;

import java.util.ArrayList;

final class CategoryList extends ArrayList<String> {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    CategoryList(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        super();
        this.activity=incoming;
        add("体育");
        add("卫视");
        add("央视");
        add("地方台");
        add("游戏");
        add("其他");
    }
    
}
