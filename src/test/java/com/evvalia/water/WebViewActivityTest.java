/*
 * Opens WebViewActivity with a title and a page key in its extras. It then checks the title bar
 * text, that the WebView loaded the instructions page from the local test server, and that the
 * back button finishes the screen.
 */
package com.evvalia.water;

import android.content.Intent;
import android.webkit.WebView;

import com.evvalia.water.activity.WebViewActivity;
import com.evvalia.water.utils.ApiConstantParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen shows the title and loads the page from its extras. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppTestSupport {

    @Test
    public void showsTitleAndLoadsPage() throws Exception {
        Intent intent = new Intent(app(), WebViewActivity.class);
        intent.putExtra("mytitle", "使用说明");
        intent.putExtra("bundleData", ApiConstantParam.Html_InstructionsHtml);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("使用说明", ((android.widget.TextView) web.findViewById(R.id.titlebar_title)).getText().toString());
        WebView view = web.findViewById(R.id.webView);
        // The expected url is the test server's host and port followed by the instructions path,
        // and it must equal the key passed in as bundleData.
        assertEquals("http://127.0.0.1:" + PORT + "/video/api/html/instructionsHtml.do", shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.titlebar_back).performClick();
        assertTrue(web.isFinishing());
    }
}
