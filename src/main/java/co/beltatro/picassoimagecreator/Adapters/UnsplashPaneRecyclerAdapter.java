/*
 * Feeds Unsplash photos into a RecyclerView. onCreateViewHolder inflates one item layout per row,
 * and onBindViewHolder passes the photo at that position, together with the one listener given to
 * the constructor, to ViewHolder.bind. bind starts a Picasso load into the row's image and sets
 * the row's click handler.
 */
package co.beltatro.picassoimagecreator.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.R;

import com.kc.unsplash.models.Photo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for the Unsplash pane; each row shows one photo's thumbnail, and a tap returns the photo.
 */
public class UnsplashPaneRecyclerAdapter extends RecyclerView.Adapter<UnsplashPaneRecyclerAdapter.ViewHolder> {
    private List<Photo> photoList;  // Data
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Photo photo);
    }

    /**
     * The list is held, not copied, so the pane's paging shows up after a notify call.
     */
    public UnsplashPaneRecyclerAdapter(List<Photo> photoList, Context context, OnItemClickListener listener) {
        this.photoList = photoList;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.unsplashIV);
        }

        /**
         * This runs again each time a recycled row is rebound, so both the Picasso request into
         * imageView and the click handler are replaced with the new photo's. fit() sizes the
         * request to the ImageView's measured bounds and centerCrop fills them. The sync icon
         * shows until the image arrives.
         */
        public void bind(final Photo photo, final OnItemClickListener listener) {
            Picasso.get().load(photo.getUrls().getSmall()).placeholder(R.drawable.ic_sync_white_24dp)
                    .fit().centerCrop().into(imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(photo);
                }
            });
        }
    }

    @Override
    public UnsplashPaneRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_unsplash_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UnsplashPaneRecyclerAdapter.ViewHolder holder, int position) {
        holder.bind(photoList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }
}
