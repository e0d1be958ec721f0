/*
 * Checks the watermark tab of MainActivity. An empty ad bean and the agreement flag are stored
 * before MainActivity starts, and tabs are switched through tab(). The test checks the platform
 * grid and that the box's text is handed to WaterCoreActivity as urlCopy, with no extra at all
 * once the box is cleared. Last, a clipboard prompt must appear only when the tab is shown again.
 */
package com.evvalia.water;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalia.water.activity.MainActivity;
import com.evvalia.water.activity.WaterCoreActivity;
import com.evvalia.water.bean.HuaweiAdListRespBean;
import com.evvalia.water.utils.SpKey;
import com.evvalia.water.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watermark tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkTabTest extends AppTestSupport {

    /** A tap on a tab, a moment after the last one (xUtils drops taps within 300 ms). */
    private static void tab(MainActivity main, int id) throws Exception {
        // The sleep is in real time, since the click filter reads the wall clock.
        Thread.sleep(310);
        main.findViewById(id).performClick();
        // settle(1) lets the tab switch finish before the next assertion.
        settle(1);
    }

    @Test
    public void waterMarkTab() throws Exception {
        // Both stored values are put in place before MainActivity is started.
        SpUtil.setHuaweiAdListRespBean(app(), new HuaweiAdListRespBean());
        SpUtil.setBool(app(), SpKey.AgreeAPP, true);
        MainActivity main = started(MainActivity.class);
        tab(main, R.id.tab_water_radio);
        GridView grid = main.findViewById(R.id.videoIconList);
        // The four cells may take a moment to fill; the first must carry its label and, later, a
        // loaded icon.
        assertTrue(waitFor(() -> grid.getChildCount() == 4));
        View cell = grid.getChildAt(0);
        assertEquals("抖音", ((TextView) cell.findViewById(R.id.videoText)).getText().toString());
        assertTrue(waitFor(() -> ((ImageView) cell.findViewById(R.id.videoIcon)).getDrawable() != null));

        EditText box = main.findViewById(R.id.url_editText);
        View submit = main.findViewById(R.id.submit_button);
        box.setText("看看 https://v.example/x");
        // The box's full text, not only its link, is passed on as urlCopy.
        submit.performClick();
        Intent next = nextStarted();
        assertEquals(WaterCoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("看看 https://v.example/x", next.getStringExtra("urlCopy"));
        main.findViewById(R.id.clear_imageButton).performClick();
        assertEquals("", box.getText().toString());
        // With the box cleared, no urlCopy extra is added at all, rather than an empty string.
        submit.performClick();
        next = nextStarted();
        assertEquals(WaterCoreActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("urlCopy"));

        // Shown again, the tab offers the clipboard's text.
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://v.example/copied"));
        // Switching to the main tab shows no dialog; only coming back to the watermark tab does,
        // after a 500 ms idle for its delayed check.
        tab(main, R.id.tab_main_radio);
        assertNull(ShadowDialog.getLatestDialog());
        tab(main, R.id.tab_water_radio);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog copy = ShadowDialog.getLatestDialog();
        assertEquals("https://v.example/copied",
                ((TextView) copy.findViewById(R.id.dialog_alert_msg)).getText().toString());
        // Accepting the prompt copies the clipboard text into the box.
        copy.findViewById(R.id.dialog_alert_positive).performClick();
        assertEquals("https://v.example/copied", box.getText().toString());
    }
}
