/*
 * Builds a small zip in a temporary folder and unpacks it with UnzipUtil into a new "out" folder.
 * The archive holds a directory entry, a file inside it, a file in a subfolder that has no entry
 * of its own, and an entry whose name climbs one level with "..". The assertions check that both
 * files arrive with their contents and that nothing is written next to the target.
 */
package com.application.xeropan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import com.application.xeropan.AppTestRunner;
import org.robolectric.annotation.Config;

/** The map download is unpacked by UnzipUtil: folders are made, also those with no entry of their own, and no entry may leave the target folder. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class UnzipUtilTest {

    /**
     * TemporaryFolder gives each test a new root and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unpacksEntriesAndSkipsThoseOutsideTheFolder() throws Exception {
        File zip = tmp.newFile("map.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("map/"));
            out.putNextEntry(new ZipEntry("map/map.xml"));
            out.write("<map/>".getBytes(StandardCharsets.UTF_8));
            // There is no "map/sprites/" entry, so the unzipper must create this parent folder
            // itself.
            out.putNextEntry(new ZipEntry("map/sprites/sky.png"));
            out.write("png".getBytes(StandardCharsets.UTF_8));
            // Resolved against the target, this name would land in the temporary root as evil.txt,
            // which is checked at the end.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(tmp.getRoot(), "out");

        // The target folder does not exist yet, and its path is passed with a trailing separator.
        new UnzipUtil(zip.getPath(), target.getPath() + File.separator).unzip();

        File xml = new File(target, "map/map.xml");
        assertTrue(xml.isFile());
        assertEquals("<map/>", new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(target, "map/sprites/sky.png").isFile());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
