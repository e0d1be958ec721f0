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

/** Job 4: the watermark tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkTabTest extends AppTestSupport {

    @Test
    public void waterMarkTab() throws Exception {
        SpUtil.setHuaweiAdListRespBean(app(), new HuaweiAdListRespBean());
        SpUtil.setBool(app(), SpKey.AgreeAPP, true);
        MainActivity main = started(MainActivity.class);
        main.findViewById(R.id.tab_water_radio).performClick();
        settle(1);
        GridView grid = main.findViewById(R.id.videoIconList);
        assertTrue(waitFor(() -> grid.getChildCount() == 4));
        View cell = grid.getChildAt(0);
        assertEquals("抖音", ((TextView) cell.findViewById(R.id.videoText)).getText().toString());
        assertTrue(waitFor(() -> ((ImageView) cell.findViewById(R.id.videoIcon)).getDrawable() != null));

        EditText box = main.findViewById(R.id.url_editText);
        View submit = main.findViewById(R.id.submit_button);
        box.setText("看看 https://v.example/x");
        submit.performClick();
        Intent next = nextStarted();
        assertEquals(WaterCoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("看看 https://v.example/x", next.getStringExtra("urlCopy"));
        main.findViewById(R.id.clear_imageButton).performClick();
        assertEquals("", box.getText().toString());
        submit.performClick();
        next = nextStarted();
        assertEquals(WaterCoreActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("urlCopy"));

        // Shown again, the tab offers the clipboard's text.
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://v.example/copied"));
        main.findViewById(R.id.tab_main_radio).performClick();
        settle(1);
        assertNull(ShadowDialog.getLatestDialog());
        main.findViewById(R.id.tab_water_radio).performClick();
        settle(1);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("DBG " + f + " hidden " + f.isHidden());
        System.out.println("DBG clip [" + com.evvalia.water.utils.ClipBoardUtil.getCopy(main) + "] " + shadowOf(getMainLooper()).getScheduledTasks().size()+ " next " + shadowOf(getMainLooper()).getNextScheduledTaskTime());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("DBG dialogs " + ShadowDialog.getShownDialogs() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Dialog copy = ShadowDialog.getLatestDialog();
        assertEquals("https://v.example/copied",
                ((TextView) copy.findViewById(R.id.dialog_alert_msg)).getText().toString());
        copy.findViewById(R.id.dialog_alert_positive).performClick();
        assertEquals("https://v.example/copied", box.getText().toString());
    }
}
