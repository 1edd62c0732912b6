/*
 * File name filter that accepts every name ending in the lowercase ".txt" suffix. When it accepts
 * a name, it may also add a fixed label to activity.categoryNames.
 */
package com.dorremex.vodapp4tv;

final class ShafaFileFilter implements java.io.FilenameFilter {

    final com.dorremex.vodapp4tv.LiveMainActivity activity;
    
    ShafaFileFilter(com.dorremex.vodapp4tv.LiveMainActivity incoming) {
        this.activity=incoming;
    }

    public final boolean accept(java.io.File file, String filename) {
        boolean result = false;
        // The suffix test is case-sensitive, so "list.TXT" is rejected while "list.txt" is
        // accepted.
        if (filename.endsWith(".txt")) {
            String lowerName = filename.toLowerCase();
            if (lowerName.contains("shafa")) {
                // The label is added each time a matching name is tested, so running the filter
                // twice adds it twice.
                activity.categoryNames.add("*沙发源");
            }
            result = true;
        }
        return result;
    }
    
}
