/*
 * Accepts any file whose name contains the fixed substring checked below, at any position in the
 * name.
 */
package com.fenneLin.activityComm;

import java.io.File;
import java.io.FilenameFilter;

final class ContentFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.contains("_ibe_c1o2n3tent");
    }
}
