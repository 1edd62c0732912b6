/*
 * Accepts file names ending in .txt, case-sensitively, so loadLocalChannels reads only those
 * files.
 */
package com.dorremex.common.epg;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 只接受以.txt结尾的文件。
 */
final class TxtFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.endsWith(".txt");
    }
}
