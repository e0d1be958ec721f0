/*
 * Feeds a banner carousel with slides. Each slide is a full-size ImageView built in code, and
 * Glide loads the slide's picture URL into it, cropped to the centre and then given rounded
 * corners. The holder only keeps the ImageView.
 */
package com.evvalia.water.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvalia.water.bean.SlideBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<SlideBean, BannerImageAdapter.BannerViewHolder> {

    /**
     * Glide uses this context for every load in onBindView.
     */
    private Context context;

    //构造方法，传入数据
    public BannerImageAdapter(List<SlideBean> data, Context context) {
        super(data);
        this.context=context;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is built in code instead of inflated, so it has no layout file.
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, SlideBean data, int position, int size) {
        // The transforms apply in order: the picture is first cropped to fill the view, then its
        // corners are rounded with a radius of 10 pixels. A holder that is reused gets the new
        // slide's image, because each bind starts a fresh load into the same view.
        Glide.with(context)
                .load(data.getPicUrl())
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                .into(holder.imageView);

    }


    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
