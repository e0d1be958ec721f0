// Stand-in for the Baidu mobads SDK (not served): the ad landing page's action bar theme; no ads, so it is kept nowhere.
package com.baidu.mobads;

public class AppActivity {

    public enum ActionBarColorTheme { ACTION_BAR_BLUE_THEME }

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
    }
}
