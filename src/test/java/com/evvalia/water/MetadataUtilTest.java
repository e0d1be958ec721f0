package com.evvalia.water;

import com.evvalia.water.utils.MetadataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MetadataUtil reads the date/time and GPS position of an MP4. */
public class MetadataUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsDateAndPositionOfAnMp4() throws Exception {
        // The library reports ffmpeg's creation_time as "Creation Time" and its location ('loci') not at
        // all; the code reads Exif names, which an MP4 carries in an Exif uuid box, appended here.
        File mp4 = AppTestSupport.makeMp4(new File(tmp.getRoot(), "gps.mp4"),
                "-metadata", "creation_time=2020-02-22T13:06:58Z", "-metadata", "location=+30.2600+120.1600/");
        ByteBuffer b = ByteBuffer.allocate(184);
        b.putInt(184).put("uuid".getBytes()).putLong(0x0537cdab9d0c4431L).putLong(0xa72afa561f2a113eL);
        b.put("MM".getBytes()).putShort((short) 42).putInt(8).putShort((short) 2);
        entry(b, 0x132, 2, 20, 38); // Date/Time
        entry(b, 0x8825, 4, 1, 58); // GPS directory
        b.putInt(0).put("2020:02:22 13:06:58\0".getBytes()).putShort((short) 4);
        entry(b, 1, 2, 2, 'N' << 24);
        entry(b, 2, 5, 3, 112); // 30° 15' 36"
        entry(b, 3, 2, 2, 'E' << 24);
        entry(b, 4, 5, 3, 136); // 120° 9' 36"
        b.putInt(0);
        for (int v : new int[] {30, 15, 36, 120, 9, 36}) {
            b.putInt(v).putInt(1);
        }
        try (FileOutputStream out = new FileOutputStream(mp4, true)) {
            out.write(b.array());
        }

        Map map = MetadataUtil.metadataExtractor(mp4.getPath());
        assertEquals("2020:02:22 13:06:58", map.get("datetime"));
        assertEquals(30.26, (double) map.get("Latitude"), 1e-9);
        assertEquals(120.16, (double) map.get("Longitude"), 1e-9);
        assertEquals(3, map.size());
        assertTrue(MetadataUtil.metadataExtractor(new File(tmp.getRoot(), "none.mp4").getPath()).isEmpty());
    }

    @Test
    public void degreesMinutesSecondsAndDivision() {
        assertEquals(120.16013889, MetadataUtil.result("120° 9' 36.5\""), 1e-12);
        // south or west: the minutes and seconds go the same way as the degrees
        assertEquals(-33.87, MetadataUtil.result("-33° 52' 12\""), 1e-9);
        assertEquals(0.33333333, MetadataUtil.div(1, 3, 8), 0);
        assertEquals(0.67, MetadataUtil.div(2, 3, 2), 0);
    }

    private static void entry(ByteBuffer b, int tag, int type, int count, int value) {
        b.putShort((short) tag).putShort((short) type).putInt(count).putInt(value);
    }
}
