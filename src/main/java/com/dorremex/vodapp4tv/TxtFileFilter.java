package com.dorremex.vodapp4tv;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FilenameFilter that accepts .txt files and adds a special category
 * if the filename contains "shafa".
 */
final class TxtFileFilter implements FilenameFilter {
    final LiveMainHWActivity activity;

    TxtFileFilter(LiveMainHWActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Only names ending in ".txt" pass; the match is case-sensitive.
        boolean matches = filename.endsWith(".txt");
        // Side effect: each accepted "shafa" file adds the category again, so duplicates are
        // possible.
        if (matches && filename.toLowerCase().contains("shafa")) {
            activity.tagNames.add("*沙发源");
        }
        return matches;
    }
}
