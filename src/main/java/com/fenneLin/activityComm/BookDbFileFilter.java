/*
 * Accepts any file whose name contains book.db at any position, so longer names that include it
 * also match.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

final class BookDbFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.contains("book.db");
    }
}
