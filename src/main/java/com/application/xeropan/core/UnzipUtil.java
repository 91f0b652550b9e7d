/*
 * Extracts each file entry of a zip archive into a target folder, streaming every entry to disk
 * through an 8 KiB buffer. The constructor creates the target folder, and unzip walks the entries
 * in archive order. Entries whose resolved path lies outside the folder are skipped. Failures are
 * logged rather than thrown, so files written before an error stay on disk.
 */
package com.application.xeropan.core;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {
    private String zipFile;
    private String location;

    public UnzipUtil(String zipFile, String location) {
        this.zipFile = zipFile;
        this.location = location;

        // Passing "" leaves location unchanged, so this creates the target folder itself.
        dirChecker("");
    }

    public void unzip() {
        try (FileInputStream fin = new FileInputStream(zipFile);
             ZipInputStream zin = new ZipInputStream(fin)) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());

                if(ze.isDirectory()) {
                    dirChecker(ze.getName());
                } else if (!isInsideLocation(ze.getName())) {
                    // entries pointing outside the target folder are skipped
                    Log.w("Decompress", "Skipping " + ze.getName());
                } else {
                    // Paths are built by plain concatenation, so location must end with a
                    // separator. For example, "/out/" + "a.txt" gives "/out/a.txt".
                    // The entry's folder is made first, as an archive need not list it.
                    new File(location + ze.getName()).getParentFile().mkdirs();
                    try (FileOutputStream fout = new FileOutputStream(location + ze.getName())) {
                        byte[] buffer = new byte[8 * 1024];
                        int count;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // whole archive.
                        while ((count = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    }

                    zin.closeEntry();
                }
            }
        } catch(Exception e) {
            Log.e("Decompress", "unzip", e);
        }
    }

    private boolean isInsideLocation(String name) throws IOException {
        // The separator is appended so that a sibling folder such as "/out2" does not match the
        // base "/out/". An entry "../x" under "/out/" resolves to "/x" and fails the check.
        String base = new File(location).getCanonicalPath() + File.separator;
        return new File(location + name).getCanonicalPath().startsWith(base);
    }

    private void dirChecker(String dir) {
        File f = new File(location + dir);

        // The result of mkdirs is not checked, and a folder that already exists is left as it is.
        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
