package co.beltatro.picassoimagecreator.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.R;
import co.beltatro.picassoimagecreator.util.Category;

import com.kc.unsplash.Unsplash;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * Adapter listing photo categories, each with a title and a bundled preview drawable.
 */
public class PhotoRecyclerAdapter extends RecyclerView.Adapter<PhotoRecyclerAdapter.ViewHolder> {
    private Unsplash unsplash;
    private List<Category> categoryList;  // Data
    private Context mContext;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Category item);
    }

    public PhotoRecyclerAdapter(List<Category> arrayList, Context context, OnItemClickListener listener) {
        categoryList = arrayList;
        mContext = context;
        this.listener = listener;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView textView;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.catIV);
            textView = v.findViewById(R.id.catTV);
        }

        public void bind(final Category category, final OnItemClickListener listener) {
            // A new Unsplash instance is created on every bind and stored in the adapter-wide
            // field.
            unsplash = new Unsplash("YOUR_UNSPLASH_CLIENT_ID");
            String title = category.getCategoryTitle();

            textView.setText(title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClick(category);
                }
            });

            // The drawable name comes from the title in lower case with spaces as underscores plus
            // "_0"; for example "Sea View" looks up sea_view_0.
            String imageName = title.toLowerCase(Locale.ROOT).replace(" ", "_") + "_0";
            int imageResourceId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so a bundled icon is loaded
            // instead.
            if (imageResourceId == 0) {
                // if the photo is not found then it will load the default progress photo.
                Log.e("imageName", imageName);
                imageResourceId = mContext.getResources().getIdentifier("ic_sync_white_24dp", "drawable", mContext.getPackageName());
            }
            Picasso.get().load(imageResourceId).fit().centerCrop().into(imageView);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PhotoRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext())
                                                      .inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PhotoRecyclerAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.bind(categoryList.get(position), listener);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Each position gets its own view type, so holders are not recycled between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Replaces the held list by reference and redraws all rows.
     */
    public void updateList(List<Category> cList) {
        this.categoryList = cList;
        notifyDataSetChanged();
    }
}
