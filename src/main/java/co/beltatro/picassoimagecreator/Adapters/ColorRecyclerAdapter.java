package co.beltatro.picassoimagecreator.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.R;

import java.util.ArrayList;

/**
 * Adapter showing one tappable color swatch per list entry; taps hand the entry back unchanged to
 * the listener.
 */
public class ColorRecyclerAdapter extends RecyclerView.Adapter<ColorRecyclerAdapter.ViewHolder> {

    /**
     * The list is held, not copied, so changes made by the caller show up only after a notify call
     * on this adapter.
     */
    private ArrayList<Integer> mDataset;  // Data
    private Context mContext;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int colorResId);
    }

    // Provide suitable constructor (depends on the kind of dataset)
    public ColorRecyclerAdapter(ArrayList<Integer> myDataset, Context context, OnItemClickListener listener) {
        mDataset = myDataset;
        mContext = context;
        this.listener = listener;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;

        public ViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.colorCardView);
        }

        /**
         * The value is passed straight to setCardBackgroundColor, so it must already be a color
         * int, not a resource id, despite the name.
         */
        public void bind(final int colorResId, final OnItemClickListener listener) {
            cardView.setCardBackgroundColor(colorResId);
            // A new click listener is set on every bind so a recycled row reports its current
            // color, not the one it was first bound with.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(colorResId);
                }
            });
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ColorRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_color_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.bind(mDataset.get(position), listener);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
