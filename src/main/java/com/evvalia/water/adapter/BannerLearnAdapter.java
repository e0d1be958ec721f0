/*
 * Feeds a banner carousel whose slides are inflated from a layout holding an image and a title.
 * The image comes from a drawable resource id, and the title is text parsed as HTML. addContext
 * has to be called before any holder is created, because onCreateHolder inflates from mContext.
 */
package com.evvalia.water.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvalia.water.R;
import com.evvalia.water.bean.BannerDataBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerLearnAdapter extends BannerAdapter<BannerDataBean, BannerLearnAdapter.BannerViewHolder> {
    public List<BannerDataBean> mDatas;
    public Context mContext;

    public BannerLearnAdapter(List<BannerDataBean> data) {
        //设置适配器的数据
        super(data);
    }

    /**
     * The context is not set by the constructor, so without this call mContext stays null and
     * inflating in onCreateHolder fails.
     */
    public void addContext(Context context){
        this.mContext=context;
    }

    // 创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent without being attached. Its layout params are
        // then replaced with match_parent in both directions, whatever the XML root says.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_learnbanner, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    //绑定数据
    @Override
    public void onBindView(BannerViewHolder holder, BannerDataBean data, int position, int size) {
        // imagResId is a drawable resource id, not a URL, so the image is set synchronously.
        holder.learn_imageView.setImageResource(data.imagResId);
        // Html.fromHtml turns tags in the title into styled text, so the title string may hold
        // markup.
        holder.title_textview.setText(Html.fromHtml(data.title));
    }


    class BannerViewHolder extends RecyclerView.ViewHolder {
        //轮播图使用
        ImageView learn_imageView;
        TextView title_textview;

        public BannerViewHolder(View itemView) {
            super(itemView);
            learn_imageView = itemView.findViewById(R.id.learn_imageView);
            title_textview = itemView.findViewById(R.id.title_textview);
        }
    }

}
