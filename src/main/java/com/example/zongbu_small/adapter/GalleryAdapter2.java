/*
 * A RecyclerView adapter that turns a list of file path strings into tiles. Each tile shows a
 * preview image, a name and a close control. While binding a row, the adapter picks the preview
 * loader from the path text: Glide for image-like paths, Universal Image Loader with a fixed
 * drawable for everything else. The name is the text after the last '/'. Taps on the close text
 * and on the image go, with the row position, to two separate listeners, and either listener may
 * be null.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zongbu_small.R;
import com.example.zongbu_small.listener.ItemChildClickListener;
import com.example.zongbu_small.listener.ItemClickListener;

import java.util.List;

/**
 * 图片与文件查看适配器
 */
public class GalleryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is kept by reference and never copied. Binding and getItemCount read it
     * directly, and every entry must be a non-null string.
     */
    private List<String> paths;
    /**
     * This listener is told about taps on the close text. When it is null, onBindViewHolder
     * attaches no click handler to that text.
     */
    private ItemClickListener closeListener;
    private Context context;
    /**
     * This listener is told about taps on the preview image, through onItemChildClick rather than
     * onItemClick.
     */
    private ItemChildClickListener imageListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row layout, so viewType is ignored and the work is handed to
        // createGalleryViewHolder.
        return createGalleryViewHolder(parent, viewType);
    }

    public GalleryAdapter2(List<String> paths, ItemClickListener closeListener, Context context,
                           ItemChildClickListener imageListener) {
        this.paths = paths;
        this.closeListener = closeListener;
        this.context = context;
        this.imageListener = imageListener;
    }

    public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params, and
        // leaves it to RecyclerView to add the view itself.
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.galley_item_adapter1, parent, false);
        GalleryViewHolder galleryViewHolder = new GalleryViewHolder(inflate);
        return galleryViewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The test is a case-sensitive substring match anywhere in the path. For example,
        // "a/photo.JPG" goes to the default-icon branch, while "a/x.png.txt" is loaded with Glide.
        if (paths.get(position).contains("jpg") || paths.get(position).contains("jpeg")
                || paths.get(position).contains("png")) {
            Glide.with(context).load(paths.get(position)).into(((GalleryViewHolder) holder).image);
        } else {
            // 非图片文件显示默认图标
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("drawable://2130903061", ((GalleryViewHolder) holder).image);
        }
        if (closeListener != null) {
            ((GalleryViewHolder) holder).closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the position that was captured when this row was last
                    // bound.
                    closeListener.onItemClick(v, position);
                }
            });
        }

        if (imageListener != null) {
            ((GalleryViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageListener.onItemChildClick(v, position);
                }
            });
        }

        // Example: "/sdcard/docs/report.pdf" splits into ["", "sdcard", "docs", "report.pdf"], so
        // the name is "report.pdf". A path with no '/' is shown whole. "a/b/" gives "b", because
        // split drops trailing empty strings.
        String[] s = paths.get(position).split("/");
        String name =s[s.length-1];
        ((GalleryViewHolder) holder).nameText.setText(name);
    }

    @Override
    public int getItemCount() {
        // Both branches of the conditional return paths.size(), so the count is simply the list
        // size.
        return paths.size() == 0 ? 0 : paths.size();
    }

    /**
     * The holder looks up the three views once, so that binding does not repeat findViewById.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView closeText;
        private TextView nameText;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.gallery_image);
            closeText = (TextView) itemView.findViewById(R.id.tv_close);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);

        }
    }
}
