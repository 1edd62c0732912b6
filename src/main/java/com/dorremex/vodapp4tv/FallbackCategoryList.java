/*
 * Fixed list of six category labels, added in the constructor in the same order as CategoryList.
 * As an ArrayList, it can be changed later.
 */
package com.dorremex.vodapp4tv;

import java.util.ArrayList;

final class FallbackCategoryList extends ArrayList<String> {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    FallbackCategoryList(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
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
