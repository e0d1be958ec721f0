/*
 * Asks the server whether this app's package, channel and version are marked off, then hides or
 * shows the given views based on the answer. The request carries the app package name, the channel
 * name and the version code, and it is posted asynchronously. The views change only when
 * onMySuccess runs, so they keep their current visibility until a reply arrives.
 */
package com.evvalia.water.utils;

import android.app.Activity;
import android.view.View;

import com.evvalia.water.bean.PackageOffReqBean;
import com.evvalia.water.bean.PackageOffRespBean;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;

import java.util.List;

import org.xutils.x;

public class HttpSelectOffstatusUtil {

    public void getSelectOffstatus(final Activity activity, final List<View> viewList) {
        PackageOffReqBean param = new PackageOffReqBean();
        param.setPname(x.app().getPackageName());
        param.setCname(MethodUtil.getChannelName(activity));
        param.setVersionCode(MethodUtil.getVersionCode(activity));
        HttpUtil httpUtil = new HttpUtil(activity, ApiConstantParam.PackageOff_SelectOffstatus, param);
        httpUtil.setReqShowAlertNotBaseActivity(false);
        httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String result) {
                // Parses dataContent, which comes from the RequestCallBack base class, into the
                // response bean.
                PackageOffRespBean bean = FastJsonUtil.toBean(dataContent, PackageOffRespBean.class);
                // Only an offstatus of exactly "1" hides the views. A null bean, a null status or
                // any other value makes every view visible, and "1".equals keeps a null status
                // from throwing.
                if (bean != null && "1".equals(bean.getOffstatus())) {
                    for (View vv : viewList) {
                        vv.setVisibility(View.GONE);
                    }
                } else {
                    for (View vv : viewList) {
                        vv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
