/*
 * Filename filter for book files: a name passes when its extension, as BookFileInfo.getExtension
 * returns it, is txt, umd, epub or mobi in any case, or starts with azw.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

import com.fenneLin.theme.BookFileInfo;

final class BookFileFilter implements FilenameFilter {
    final TextReader reader;

    BookFileFilter(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final boolean accept(File file, String str) {
        String extension = BookFileInfo.getExtension(str);
        // An empty extension is rejected; "x.AZW3" passes because the azw test lowercases first,
        // and the directory argument plays no part.
        return extension.length() > 0 && (extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("umd") || extension.equalsIgnoreCase("epub") || extension.equalsIgnoreCase("mobi") || extension.toLowerCase().startsWith("azw"));
    }
}
