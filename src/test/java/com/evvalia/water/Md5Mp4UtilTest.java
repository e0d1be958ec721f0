/*
 * Checks MD5MP4Util on an ffmpeg-made one-second clip and on a 100-byte file of zeros. It checks
 * the size and duration text, the MD5 before and after rewriting, and the track types left in each
 * output. md5 hashes a file's bytes to 32 hex digits. handlers reads each track's handler type
 * with IsoFile and sorts them, so "soun" comes before "vide". The tests run under Robolectric, and
 * TemporaryFolder gives each test its own directory.
 */
package com.evvalia.water;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.evvalia.water.utils.mp4parser.MD5MP4Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** MD5MP4Util changes the MD5 of a real MP4 and splits off its video, in pure Java. */
@RunWith(RobolectricTestRunner.class)
public class Md5Mp4UtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rewritesAndSplitsARealMp4() throws Exception {
        // a movie timescale of 90000: the 1 s clip's duration is 90000 units, not milliseconds
        File mp4 = AppTestSupport.makeMp4(new File(tmp.getRoot(), "a.mp4"), "-movie_timescale", "90000");
        String path = mp4.getPath();
        // Size text is bytes / 1024 to three places, e.g. 2048 bytes give "2.000KB".
        String size = String.format("%.3fKB", mp4.length() / 1024.0);

        Map before = MD5MP4Util.beforeMd5(path);
        assertEquals(size, before.get("fileSize"));
        assertEquals(md5(mp4), before.get("beforeMd5"));
        // The one-second clip must read "1秒" even though its timescale is 90000.
        assertEquals("1秒", before.get("fileTime"));
        String after = MD5MP4Util.afterMd5(path);
        // afterMd5 writes beside the input, adding a prefix and a further ".mp4" to the whole
        // name, so a.mp4 becomes "MD5修改后文件a.mp4.mp4".
        File rewritten = new File(tmp.getRoot(), "MD5修改后文件a.mp4.mp4");
        assertEquals(md5(rewritten), after);
        assertNotEquals(md5(mp4), after);
        // Rewriting changes the MD5 but keeps both the sound and video tracks.
        assertEquals(Arrays.asList("soun", "vide"), handlers(rewritten));

        Map<String, String> all = MD5MP4Util.md5VideoFile(path);
        assertEquals(size, all.get("fileSize"));
        assertEquals(md5(mp4), all.get("beforeMd5"));
        assertEquals("1秒", all.get("fileTime"));
        File changed = new File(all.get("newFilePath"));
        assertEquals(md5(changed), all.get("afterMd5"));
        assertNotEquals(md5(mp4), all.get("afterMd5"));
        assertEquals(Arrays.asList("soun", "vide"), handlers(changed));

        Map<String, String> split = MD5MP4Util.splitVideoFile(path);
        assertEquals(size, split.get("fileSize"));
        assertEquals("1秒", split.get("fileTime"));
        // Splitting keeps only the video track, and that track still lasts one second.
        assertEquals(Arrays.asList("vide"), handlers(new File(split.get("newFilePath"))));
        assertEquals("1秒", MD5MP4Util.beforeMd5(split.get("newFilePath")).get("fileTime"));
    }

    @Test
    public void sizesTimesAndAFileThatIsNoMp4() throws Exception {
        File f = tmp.newFile("b.mp4");
        Files.write(f.toPath(), new byte[100]);
        // 100 bytes stay in bytes: "100.000Byte".
        assertEquals("100.000Byte", MD5MP4Util.getSize(f));
        // beforeMd5 keeps size and MD5 of a file it cannot parse; the other ways give null.
        Map before = MD5MP4Util.beforeMd5(f.getPath());
        assertEquals(md5(f), before.get("beforeMd5"));
        // A file it cannot parse gets an empty duration, while the other methods return null.
        assertEquals("", before.get("fileTime"));
        assertNull(MD5MP4Util.afterMd5(f.getPath()));
        assertNull(MD5MP4Util.md5VideoFile(f.getPath()));
        assertNull(MD5MP4Util.splitVideoFile(f.getPath()));
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength grows the file without writing data: 5L << 20 is 5,242,880 bytes, shown as
            // "5.000MB"; 3L << 30 is 3,221,225,472 bytes, shown as "3.000GB", and it needs a long
            // because 3 << 30 overflows int.
            r.setLength(5L << 20);
            assertEquals("5.000MB", MD5MP4Util.getSize(f));
            r.setLength(3L << 30);
            assertEquals("3.000GB", MD5MP4Util.getSize(f));
        }

        // getTime takes milliseconds: 400 gives "1秒" while 59999 gives "59秒", and whole minutes
        // drop the seconds part, as in 120000 giving "2分钟".
        assertEquals("0秒", MD5MP4Util.getTime(0));
        assertEquals("1秒", MD5MP4Util.getTime(400));
        assertEquals("59秒", MD5MP4Util.getTime(59999));
        assertEquals("2分钟", MD5MP4Util.getTime(120000));
        assertEquals("1分钟30秒", MD5MP4Util.getTime(90000));
    }

    private static String md5(File f) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
        // The signum 1 keeps the digest positive, and %032x pads leading zeros so every hash is 32
        // hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Handler types of the file's tracks, sorted. */
    private static List<String> handlers(File f) throws Exception {
        List<String> types = new ArrayList<>();
        // try-with-resources closes the IsoFile so the file is released before the temporary
        // folder is removed.
        try (IsoFile iso = new IsoFile(f.getPath())) {
            for (TrackBox trak : iso.getMovieBox().getBoxes(TrackBox.class)) {
                types.add(trak.getMediaBox().getHandlerBox().getHandlerType());
            }
        }
        Collections.sort(types);
        return types;
    }
}
