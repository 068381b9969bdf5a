/*
 * Accepts directories, plus files whose extension from Font4ME.getExtension equals exactly the one
 * chosen by the filter type: ttf, png or fnt. The comparison uses equals, so it is case-sensitive.
 * A null extension, or a type other than the three constants, rejects every non-directory file.
 */
package com.syvonix.redjey.font4me;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The filter to be used for the file chooser
 */
public class FontFilter extends FileFilter {

    public static final int TTF_FILTER = 0;
    public static final int PNG_FILTER = 1;
    public static final int FNT_FILTER = 2;

    final int filterType;

    public FontFilter(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Directories always pass so the chooser can still navigate into them.
     */
    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String extension = Font4ME.getExtension(f);
        if (extension != null) {
            if (this.filterType == TTF_FILTER && extension.equals("ttf"))
                return true;
            if (this.filterType == PNG_FILTER && extension.equals("png"))
                return true;
            if (this.filterType == FNT_FILTER && extension.equals("fnt"))
                return true;
        }
        return false;
    }

    /**
     * Any type other than TTF_FILTER or FNT_FILTER falls through to the PNG label.
     */
    @Override
    public String getDescription() {
        if (filterType == TTF_FILTER)
            return "True-type fonts";
        if (filterType == FNT_FILTER)
            return "RedJey font";
        return "PNG image";
    }

    public int getType() {
        return filterType;
    }

}
