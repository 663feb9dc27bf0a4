/*
 * Lists quotations from the app's database in a searchable vertical list and sends the chosen one,
 * or one typed into a dialog, to the activity's quote text view. Loading is staged: first an empty
 * list appears with the full row count in the search hint. Then one AsyncTask reads the first
 * INITIAL_ITEMS rows and a second reads the whole table. AsyncTask.execute runs tasks one after
 * another by default, so the short batch is shown before the full one. Each finished batch goes
 * through setAdapter, which replaces the adapter and rebinds the search box to that batch.
 */
package co.beltatro.picassoimagecreator.Fragments;

import android.app.Dialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.Adapters.QuotePaneRecyclerAdapter;
import co.beltatro.picassoimagecreator.MainActivity;
import co.beltatro.picassoimagecreator.R;
import co.beltatro.picassoimagecreator.util.MyDatabase;
import co.beltatro.picassoimagecreator.util.Quotation;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class QuotesFragment extends Fragment {

    RecyclerView quoteRecyclerView;
    SearchView quotePaneSearchView;
    QuotePaneRecyclerAdapter quoteRecyclerAdapter;
    QuotePaneRecyclerAdapter.OnItemClickListener quoteItemListener;

    /**
     * This is the size of the quick first batch. setAdapter also treats a filled list of that
     * count as that partial batch and leaves the search hint alone.
     */
    private final int INITIAL_ITEMS=1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.quotes_fragment, container, false);
        quoteRecyclerView=rootView.findViewById(R.id.quotesRecyclerView);
        quotePaneSearchView=rootView.findViewById(R.id.quotesPaneSearchView);
        // The search box's inner text view is found by its search_src_text id so it can be given
        // the app font.
        TextView quotesPaneSearchTV=quotePaneSearchView.findViewById(R.id.search_src_text);
        quotesPaneSearchTV.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.pt_sans));

        // Picking a list item passes the whole quotation to the activity.
        quoteItemListener=new QuotePaneRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Quotation quotation) {
                ((MainActivity)getActivity()).setQuoteTV(quotation);
            }
        };

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        quoteRecyclerView.setLayoutManager(linearLayoutManager);
        quoteRecyclerView.setHasFixedSize(true);

        rootView.findViewById(R.id.editQuoteIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddQuoteDialog();
            }
        });

        ((ToggleButton)rootView.findViewById(R.id.hideUnhideQuoteToggle)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // INVISIBLE hides the quote but keeps its space in the layout.
                if (isChecked)
                    ((MainActivity)getActivity()).quoteTV.setVisibility(View.VISIBLE);
                else
                    ((MainActivity)getActivity()).quoteTV.setVisibility(View.INVISIBLE);
            }
        });

        // load a first batch quickly, then the whole table
        MyDatabase myDatabase=new MyDatabase(getActivity());
        myDatabase.open();
        Cursor cursor=myDatabase.getAllData();
        // The empty list with the cursor's full count sets the hint at once, such as Search 5,000
        // Quotes, before any rows are read.
        setAdapter(new ArrayList<Quotation>(),cursor.getCount());
        // The first batch stops after INITIAL_ITEMS rows, and the task closes this cursor when
        // done.
        new GetQuotesBackground().execute(cursor,INITIAL_ITEMS);

        // A second cursor is needed because each task closes the cursor it reads.
        Cursor fullCursor=myDatabase.getAllData();
        // The full read is queued behind the first task and replaces its list when it finishes.
        new GetQuotesBackground().execute(fullCursor,fullCursor.getCount());
        return rootView;
    }

    /**
     * The dialog is not cancelable, so only Done or Cancel closes it; the fields start with the
     * current photo's quotation when there is one.
     */
    private void openAddQuoteDialog(){

        final Dialog dialog=new Dialog(getActivity());
        dialog.setContentView(R.layout.add_quote_dialog);
        dialog.setCancelable(false);

        final EditText quoteEdit=dialog.findViewById(R.id.quote_edit);
        final EditText authorEdit=dialog.findViewById(R.id.author_edit);
        Button doneButton=dialog.findViewById(R.id.doneButton);
        Button cancelButton=dialog.findViewById(R.id.cancelButton);

        if (((MainActivity)getActivity()).getCurrentPhotoFull()!=null && ((MainActivity)getActivity()).getCurrentPhotoFull().getQuotation()!=null){

            Quotation quotation=((MainActivity)getActivity()).getCurrentPhotoFull().getQuotation();
            quoteEdit.setText(quotation.getQuote());
            authorEdit.setText(quotation.getAuthor());
        }

        ImageView clear_allIV=dialog.findViewById(R.id.clear_all);
        clear_allIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quoteEdit.setText("");
                authorEdit.setText("");
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new quotation is built from the two fields with no category set and is applied
                // even when the fields are empty.
                Quotation quotation=new Quotation();
                quotation.setQuote(quoteEdit.getText().toString());
                quotation.setAuthor(authorEdit.getText().toString());

                 ((MainActivity)getActivity()).setQuoteTV(quotation);
                    dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
        // Focus is requested after show so the quote field is active when the dialog opens.
        quoteEdit.requestFocus();
    }

    /**
     * Reads quote, author and category from columns 1, 2 and 3 of the cursor in params[0], up to
     * the count in params[1], then closes the cursor.
     */
    private class GetQuotesBackground extends AsyncTask<Object,Void,ArrayList<Quotation>>{

        @Override
        protected ArrayList<Quotation> doInBackground(Object... params) {

            Cursor cursor=(Cursor)params[0];
            int numberOfItems=(int)params[1];
            int counter=0;
            ArrayList<Quotation> quotationArrayList = new ArrayList<>();

            // An empty cursor yields an empty list.
            if (cursor.moveToFirst()){

                // The do-while adds a row before it checks the limit; with a limit of 1000 it
                // stops right after the 1000th row.
                do {
                    Quotation quotation=new Quotation();
                    quotation.setQuote(cursor.getString(1));
                    quotation.setAuthor(cursor.getString(2));
                    quotation.setCategory(cursor.getString(3));

                    quotationArrayList.add(quotation);
                    counter++;
                }while (cursor.moveToNext() && counter<numberOfItems);
            }

            cursor.close();
            return quotationArrayList;
        }

        @Override
        protected void onPostExecute(final ArrayList<Quotation> quotationArrayList) {
            super.onPostExecute(quotationArrayList);

            // The batch size decides the hint: a 1000-row first batch leaves it alone, and a batch
            // of any other size rewrites it with its own count.
            setAdapter(quotationArrayList,quotationArrayList.size());
            quoteRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With a table of exactly INITIAL_ITEMS rows the full batch also skips the hint, which the
     * initial empty call has already set to that same count.
     */
    private void setAdapter(final ArrayList<Quotation> quotationArrayList, int numberOfItems){

        if (numberOfItems!=INITIAL_ITEMS || quotationArrayList.isEmpty())
            quotePaneSearchView.setQueryHint("Search "+ NumberFormat.getNumberInstance(Locale.US).format(numberOfItems)+" Quotes");

        // Each batch gets a fresh adapter, so any filtered view from an earlier batch is dropped.
        quoteRecyclerAdapter=new QuotePaneRecyclerAdapter(quotationArrayList,getActivity(),quoteItemListener);
        quoteRecyclerView.setAdapter(quoteRecyclerAdapter);

        // The search listener captures this batch's list, so searches cover only the rows loaded
        // so far.
        quotePaneSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Matching is a case-insensitive substring test over quote, author and category;
                // an empty query matches every item because every string contains the empty
                // string.
                ArrayList<Quotation> newQuoteList=new ArrayList<>();

                for (Quotation quotation: quotationArrayList){

                    String queryText=newText.toLowerCase();
                    String quote=quotation.getQuote().toLowerCase();
                    String author=quotation.getAuthor().toLowerCase();
                    String category=quotation.getCategory().toLowerCase();

                    if (quote.contains(queryText) || author.contains(queryText) || category.contains(queryText))
                        newQuoteList.add(quotation);
                }

                // The filter updates the adapter's list rather than the captured list, so clearing
                // the query brings back all loaded rows.
                quoteRecyclerAdapter.updateList(newQuoteList);
                quoteRecyclerAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }
}
