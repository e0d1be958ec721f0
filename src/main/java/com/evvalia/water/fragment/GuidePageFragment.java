/*
 * Builds one page of the first-run guide: the host sets the page index with setPosition, and
 * onCreateView picks that page's background. Only the page at index 2 reacts to a tap. A tap there
 * stores the current version code under SpKey.App_Version, opens MainActivity with the shared
 * enter/exit animation, and finishes the host activity.
 */
package com.evvalia.water.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evvalia.water.R;
import com.evvalia.water.activity.MainActivity;
import com.evvalia.water.utils.MethodUtil;
import com.evvalia.water.utils.SpKey;
import com.evvalia.water.utils.SpUtil;

//引导页对应的fragment界面
public class GuidePageFragment extends Fragment {

    public ViewGroup rootView;
    /**
     * Page index. It is read only in onCreateView, so setPosition must be called before the view
     * is created, or the page falls back to index 0.
     */
    int position = 0;
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_guide_page, container,
                false);
        // Index 0 and 1 get their own image. Every other value, including negatives and values
        // above 2, gets the third image.
        switch (position) {
            case 0:
                 rootView.setBackgroundResource(R.mipmap.guide1);
                break;
            case 1:
                rootView.setBackgroundResource(R.mipmap.guide2);
                break;
            default:
                rootView.setBackgroundResource(R.mipmap.guide3);
        }

        // A tap on the index-2 page ends the guide. Other indexes fall into the default image but
        // get no listener, so they never leave the guide.
        if(position == 2){
                 rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpUtil.setInt(getActivity(), SpKey.App_Version, MethodUtil.getVersionCode(getActivity()));
                        getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
                        getActivity().finish();
                    }
                });
        }
        return rootView;
    }

}
