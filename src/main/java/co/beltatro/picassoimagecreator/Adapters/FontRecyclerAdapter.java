package co.beltatro.picassoimagecreator.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.MainActivity;
import co.beltatro.picassoimagecreator.R;

/**
 * Adapter listing downloadable fonts; each row shows the font name and a sample rendered in that
 * font once it arrives.
 */
public class FontRecyclerAdapter extends RecyclerView.Adapter<FontRecyclerAdapter.ViewHolder> {
    private String[] mDataset;  // Data
    private Context mContext;
    /**
     * Created lazily by getHandlerThreadHandler and then reused for every font request of every
     * adapter, so reopening the font pane starts no new thread.
     */
    private static Handler mHandler = null;
    int selectedPosition = -1;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public FontRecyclerAdapter(String[] myDataset, Context context, OnItemClickListener listener) {
        mDataset = myDataset;
        mContext = context;
        this.listener = listener;
    }

    /**
     * One background thread named "fonts" serves all requests; it is started only on first use and
     * is never stopped here.
     */
    private Handler getHandlerThreadHandler() {
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }

    /**
     * Asks the Google Play services font provider for the named font, checked against the
     * certificate array in resources.
     */
    private void setFontShow(String fontName, final TextView textView) {
        FontRequest request = new FontRequest("com.google.android.gms.fonts",
                "com.google.android.gms", fontName, R.array.com_google_android_gms_fonts_certs);
        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            // A failure is only logged, so the sample keeps its previous typeface.
            @Override
            public void onTypefaceRequestFailed(int reason) {
                Log.e("googleFont", "failed  " + reason);
            }

            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                Log.e("googleFont", "retrieved");
                textView.setTypeface(typeface);
            }
        };
        FontsContractCompat.requestFont(mContext, request, callback, getHandlerThreadHandler());
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView fontNameTV;
        public TextView fontShowTV;

        public ViewHolder(View v) {
            super(v);
            fontNameTV = v.findViewById(R.id.fontNameTV);
            fontShowTV = v.findViewById(R.id.fontShowTV);
        }

        public void bind(final String fontName, final int position, final OnItemClickListener listener) {
            fontNameTV.setText(fontName);
            setFontShow(fontName, fontShowTV);

            // The highlight follows MainActivity.currentFont, so a font picked elsewhere is also
            // marked.
            if (fontName.equals(MainActivity.currentFont)) {
                selectedPosition = position;
            }
            // Both branches set the background so recycled rows never keep a stale highlight.
            if (selectedPosition == position) {
                itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                itemView.setBackground(null);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(fontName);
                    MainActivity.currentFont = fontName;
                    selectedPosition = position;
                    // Every row is rebound so the previous highlight is cleared, which also
                    // requests each visible font again.
                    notifyDataSetChanged();
                }
            });

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FontRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_font_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.bind(mDataset[position], position, listener);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.length;
    }

    /**
     * One view type per position keeps holders from being reused across rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
