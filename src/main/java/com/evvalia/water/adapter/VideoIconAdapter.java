/*
 * Backs a ListView-style widget with one row per web video app, showing the app's name and its
 * logo loaded by Glide. Rows are reused through a ViewHolder stored in the view's tag, so the
 * views are looked up only when a row is first inflated. The adapter holds the caller's list by
 * reference.
 */
package com.evvalia.water.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvalia.water.R;
import com.evvalia.water.bean.WebVideoApiRespBean;

import java.util.List;

public class VideoIconAdapter extends BaseAdapter {

    private List<WebVideoApiRespBean> webVideoApiRespBeanList;
    private LayoutInflater layoutInflater;

    private Context context;

    public  VideoIconAdapter(List<WebVideoApiRespBean> webVideoApiRespBeanList,Context context)
    {
        this.webVideoApiRespBeanList=webVideoApiRespBeanList;
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A change to the caller's list only shows up once notifyDataSetChanged is called on this
        // adapter.
        return webVideoApiRespBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return webVideoApiRespBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            // Inflating with a null parent means the layout_ attributes on the XML root are not
            // applied to the row.
            convertView=layoutInflater.inflate(R.layout.item_video_icon,null);
            TextView videoText = convertView.findViewById(R.id.videoText);
            ImageView videoIcon = convertView.findViewById(R.id.videoIcon);
            viewHolder=new ViewHolder(videoText,videoIcon);
            // The holder is stored on the view so that a recycled convertView can skip the
            // findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder) convertView.getTag();

        }
        WebVideoApiRespBean webVideoApiRespBean = webVideoApiRespBeanList.get(position);
        // A null entry is skipped. A recycled view then keeps the name and logo of the row it
        // showed before.
        if (webVideoApiRespBean!=null){
            viewHolder.videoText.setText(webVideoApiRespBean.getAppName());
            Glide.with(context).load(webVideoApiRespBean.getAppLogoUrl()).into(viewHolder.videoIcon);
        }
        return convertView;
    }

    class ViewHolder {
        TextView videoText;
        ImageView videoIcon;

        public ViewHolder(TextView videoText,ImageView videoIcon) {
            this.videoText = videoText;
            this.videoIcon=videoIcon;
        }
    }
}
