package com.dorremex.vodapp4tv;

import java.util.ArrayList;

/**
 * ArrayList subclass containing hardcoded Chinese category names for channel tagging.
 */
final class CategoryList2 extends ArrayList<String> {
    final LiveMainHWActivity activity;

    CategoryList2(LiveMainHWActivity activity) {
        this.activity = activity;
        // Order of adds is the order the tags appear in.
        add("体育");
        add("卫视");
        add("央视");
        add("地方台");
        add("游戏");
        add("其他");
    }
}
