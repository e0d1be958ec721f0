/*
 * Lists records in a RecyclerView, each showing a cover image, a content URL and a creation time.
 * Tapping the submit text or the submit button opens WaterCoreActivity with the record's
 * queryContent. Tapping the cover or the play button checks whether the record's local file exists
 * and shows an alert with the path. The data list is the one handed in by the activity, and addAll
 * and clear change it in place and notify the view.
 */
package com.evvalia.water.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvalia.water.R;
import com.evvalia.water.activity.WaterCoreActivity;
import com.evvalia.water.bean.VideoRecordListRespBean;
import com.evvalia.water.dialog.AAShowDialog;
import com.evvalia.water.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WaterRecordAdapter extends RecyclerView.Adapter<WaterRecordAdapter.ViewHolder> {

    //数据源
    private List<VideoRecordListRespBean> dataList = new ArrayList<>();
    private Activity activity;

    /**
     * The raw List is stored without a check, so its elements are only cast to
     * VideoRecordListRespBean when read. The field's own initial list is replaced here.
     */
    public WaterRecordAdapter(Activity activity, List dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    //自定义类继承自RecyclerView.ViewHolder（）。主要的功能是定义视图布局中的View。
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //定义数据项中对应的View对象
        ImageView video_imageView;
        TextView submit_textView;
        ImageButton submit_imageButton;
        TextView url_textView;
        TextView time_textView;
        ImageButton play_imageButton;

        /**
         * Only the item view is stored here; onCreateViewHolder looks up and assigns the child
         * views.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //创建一个View 对象，一般为item 所表示的布局
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_waterrecord, viewGroup, false);
        //将view 传入ViewHolder 的构造函数中
        ViewHolder holder = new ViewHolder(view);
        // The child views are looked up once per holder, not on every bind.
        holder.video_imageView = view.findViewById(R.id.video_imageView);
        holder.submit_textView = view.findViewById(R.id.submit_textView);
        holder.submit_imageButton = view.findViewById(R.id.submit_imageButton);
        holder.url_textView = view.findViewById(R.id.url_textView);
        holder.time_textView = view.findViewById(R.id.time_textView);
        holder.play_imageButton = view.findViewById(R.id.play_imageButton);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Both branches set the image, so a recycled holder never keeps the previous row's cover.
        // An empty cover URL falls back to the bundled icon.
        if (!StringUtil.isEmpty(dataList.get(position).getResultContentCoverurl())) {
            Log.i(">>>>>>>>图片：", "索引：" + position + "   " + dataList.get(position).getResultContentCoverurl());
            Glide.with(activity).load(dataList.get(position).getResultContentCoverurl()).into(viewHolder.video_imageView);
        } else {
            viewHolder.video_imageView.setImageResource(R.mipmap.icon_douyin);
        }
        viewHolder.url_textView.setText(dataList.get(position).getQueryContentUrl());
        viewHolder.time_textView.setText(dataList.get(position).getCreateTime());
        // The listeners read dataList with the position captured at bind time. Within this
        // adapter, the list only grows at its end through addAll or is emptied by clear, which
        // rebinds every row.
        viewHolder.submit_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty queryContent makes the tap do nothing.
                if (!StringUtil.isEmpty(dataList.get(position).getQueryContent())) {
                    Intent intent1 = new Intent(activity, WaterCoreActivity.class);
                    intent1.putExtra("urlCopy", dataList.get(position).getQueryContent());
                    activity.startActivity(intent1);
                    // Replaces the default transition with the app's own enter and exit
                    // animations.
                    activity.overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);

                }
            }
        });
        // The button does the same as the text above it.
        viewHolder.submit_imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtil.isEmpty(dataList.get(position).getQueryContent())) {
                    Intent intent1 = new Intent(activity, WaterCoreActivity.class);
                    intent1.putExtra("urlCopy", dataList.get(position).getQueryContent());
                    activity.startActivity(intent1);
                    activity.overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);

                }
            }
        });
        viewHolder.video_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // resultLocalUrl is treated as a file path on the device, and both outcomes show
                // an alert that includes the path. An empty value only logs the position.
                if (!StringUtil.isEmpty(dataList.get(position).getResultLocalUrl())) {
                    String resultLocalUrl = dataList.get(position).getResultLocalUrl();
                    if (new File(resultLocalUrl).exists()) {
                        AAShowDialog.showAlert(true,activity,"文件存在"+resultLocalUrl);
                    } else {
                        AAShowDialog.showAlert(true,activity,"文件不存在"+resultLocalUrl);
                    }

                } else {
                    Log.i("<<<>>>>", "" + position);
                }
            }
        });
        // The play button does exactly the same as tapping the cover.
        viewHolder.play_imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtil.isEmpty(dataList.get(position).getResultLocalUrl())) {
                    String resultLocalUrl = dataList.get(position).getResultLocalUrl();
                    if (new File(resultLocalUrl).exists()) {
                        AAShowDialog.showAlert(true,activity,"文件存在"+resultLocalUrl);
                    } else {
                        AAShowDialog.showAlert(true,activity,"文件不存在"+resultLocalUrl);
                    }

                } else {
                    Log.i("<<<>>>>", "" + position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Example: 10 rows are held and 10 arrive, so the list grows to 20 and rows 10 to 19 are
     * announced as inserted. An empty list makes ArrayList.addAll return false, so nothing is
     * announced. A null list throws.
     */
    public void addAll(List<VideoRecordListRespBean> dataC) {
        int oldSize = dataList.size();
        if (dataList.addAll(dataC)) {
            notifyItemRangeInserted(oldSize, dataC.size());
        }
    }

    /**
     * A full data-set change is announced, so every visible holder is dropped and rebound.
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }


}
