package co.beltatro.picassoimagecreator.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.R;
import co.beltatro.picassoimagecreator.util.Quotation;

import java.util.ArrayList;

/**
 * Adapter listing quotations; each row shows the quote and its author, and a tap returns the whole
 * Quotation.
 */
public class QuotePaneRecyclerAdapter extends RecyclerView.Adapter<QuotePaneRecyclerAdapter.ViewHolder> {
    private ArrayList<Quotation> quotationList;  // Data
    private Context mContext;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Quotation item);
    }

    public QuotePaneRecyclerAdapter(ArrayList<Quotation> arrayList, Context context, OnItemClickListener listener) {
        quotationList = arrayList;
        mContext = context;
        this.listener = listener;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.quotePaneTV);
        }

        public void bind(final Quotation quotation, final OnItemClickListener listener) {
            // Quote and author share one TextView, separated by three spaces and an em dash, e.g.
            // "Be brave   — Anon".
            textView.setText(quotation.getQuote() + "   — " + quotation.getAuthor());
            // The listener is reset on every bind so recycled rows report their current quotation.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(quotation);
                }
            });
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public QuotePaneRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_quote_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(QuotePaneRecyclerAdapter.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.bind(quotationList.get(position), listener);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return quotationList.size();
    }

    /**
     * One view type per position means no holder is shared between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The new list is kept by reference and every row is redrawn.
     */
    public void updateList(ArrayList<Quotation> quotationList) {
        this.quotationList = quotationList;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so changes made through it affect this adapter without a
     * notify call.
     */
    public ArrayList<Quotation> getQuotationList() {
        return quotationList;
    }
}
