package co.beltatro.picassoimagecreator.Adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.MainActivity;
import co.beltatro.picassoimagecreator.R;
import co.beltatro.picassoimagecreator.util.MyImageFilter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Adapter for the filter pane; each row previews one filter applied to the same sample drawable
 * and highlights the selected filter.
 */
public class FilterPaneRecyclerAdapter extends RecyclerView.Adapter<FilterPaneRecyclerAdapter.ViewHolder> {
    private String[] filterList;  // Data
    private Context mContext;
    /**
     * Minus one means no row is highlighted until a bind matches MainActivity.currentFilter or a
     * row is tapped.
     */
    int selectedPosition = -1;

    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public FilterPaneRecyclerAdapter(String[] arrayList, Context context, OnItemClickListener listener) {
        filterList = arrayList;
        mContext = context;
        this.listener = listener;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    // each data item is just a string in this case
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView textView;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.filterPaneIV);
            textView = v.findViewById(R.id.filterPaneTV);
        }

        public void bind(final String item, final int position, final OnItemClickListener listener) {
            // The filter can only run once Picasso has placed the fitted bitmap in the view, so it
            // is applied in onSuccess; on error the row keeps whatever it showed.
            Picasso.get().load(R.drawable.success_0).fit().centerCrop().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    imageView.setImageBitmap(MyImageFilter.applyMyFilter(((BitmapDrawable) imageView.getDrawable()).getBitmap(), item, mContext));
                }

                @Override
                public void onError(Exception e) {

                }
            });


            // Selection is taken from the shared currentFilter so the highlight follows a filter
            // chosen elsewhere as well as one chosen here.
            if (item.equals(MainActivity.currentFilter)) {
                selectedPosition = position;
            }
            // Both branches set the background, otherwise a recycled row could keep the highlight
            // of its previous position.
            if (selectedPosition == position) {
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                itemView.setBackground(null);
            }

            textView.setText(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onItemClick(item);
                    MainActivity.currentFilter = item;
                    selectedPosition = position;
                    // Rebinding every row is needed to clear the old highlight, since only the new
                    // position is known here.
                    notifyDataSetChanged();
                }
            });
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public FilterPaneRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_filter_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(FilterPaneRecyclerAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.bind(filterList[position], position, listener);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return filterList.length;
    }

    /**
     * Returning the position gives every row its own view type, so holders are never shared
     * between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
