package cl.peltanex.alejandrob.newgpsjoystick;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cl.peltanex.alejandrob.newgpsjoystick.helper.ItemTouchHelperAdapter;
import cl.peltanex.alejandrob.newgpsjoystick.helper.ItemTouchHelperViewHolder;
import cl.peltanex.alejandrob.newgpsjoystick.helper.OnStartDragListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adapter over itineraries that mixes content rows and ad rows. Each item's row kind depends only
 * on whether its date is null.
 */
public class MyItineraryRecyclerViewAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter, Filterable {

    private ArrayList<Itinerario> mDataset;
    private static MyClickListener myClickListener;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private final OnStartDragListener mDragStartListener;
    private MyItineraryFilter userFilter;
    private SharedPreferences sharedpreferences;
    private Calendar c = Calendar.getInstance();
    /**
     * Each content holder sets this to the app's files directory. onBindViewHolder builds
     * thumbnail paths from it, so it stays empty until the first content holder is created.
     */
    public static String path="";
    /**
     * The row kinds that getItemViewType gives and onBindViewHolder switches on.
     */
    private static final int AD_TYPE = 2;
    private static final int CONTENT_TYPE = 0;


    private Context context;


    public MyItineraryRecyclerViewAdapter(ArrayList<Itinerario> myDataset, OnStartDragListener dragStartListener, Context context) {
        this.context = context;
        sharedpreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        mDragStartListener = dragStartListener;
        mDataset = myDataset;
    }

    /**
     * Filters over a copy of the list taken when the filter is built. Because of that copy,
     * publishResults can clear the adapter's list without losing the source items. The adapter
     * moves, adds and removes its rows in the copy too, so the copy stays the whole list; the copy
     * is copied on write, as a filtering pass may be reading it meanwhile.
     */
    private static class MyItineraryFilter extends Filter {

        private final MyItineraryRecyclerViewAdapter adapter;
        private final CopyOnWriteArrayList<Itinerario> originalList;

        private MyItineraryFilter(MyItineraryRecyclerViewAdapter adapter, ArrayList<Itinerario> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = new CopyOnWriteArrayList<>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Each pass fills a list of its own, as the previous pass's list may still be
            // being published.
            final ArrayList<Itinerario> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // An empty query restores the whole copied list.
            if (constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Matching is a case-insensitive substring test on the trimmed query. For example,
                // "  Ruta" matches "mi ruta norte".
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final Itinerario itinerario : originalList) {
                    // Items with no description are kept whatever the query is.
                    if(itinerario.getDescripcion()==null){
                        filteredList.add(itinerario);
                    }else{

                    if (itinerario.getDescripcion().toLowerCase().contains(filterPattern)) {
                        filteredList.add(itinerario);
                    }
                    }
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Refills the adapter's existing list in place instead of replacing the reference.
            adapter.mDataset.clear();
            adapter.mDataset.addAll((ArrayList<Itinerario>) results.values);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        // The filter is built once, so its copy starts as mDataset at the first call.
        if (userFilter == null) {
            userFilter = new MyItineraryFilter(this, mDataset);   //this refers to the adapter
        }
        return userFilter;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {
        public NativeExpressAdView mAdView;

        public ViewHolderAdMob(View v) {
            super(v);

            // The ad is requested once, when the holder is created. Binding only makes it visible,
            // so a recycled holder keeps the ad it already loaded.
            mAdView = (NativeExpressAdView) v.findViewById(R.id.adViewNative);
            AdRequest nRequest = new AdRequest.Builder().build();
            // Request for Ads
            mAdView.loadAd(nRequest);
        }
    }

    public static class ItinerarioHolder extends RecyclerView.ViewHolder implements View.OnClickListener , ItemTouchHelperViewHolder {
        public TextView descripcion;
        public TextView nombre;
        public TextView fecha;
        public ImageView back;


        public ItinerarioHolder(View itemView) {
            super(itemView);

            path=itemView.getContext().getFilesDir().getAbsolutePath();


            back = (ImageView) itemView.findViewById(R.id.back);
            descripcion = (TextView)itemView.findViewById(R.id.textView);
            nombre = (TextView)itemView.findViewById(R.id.textView2);
            fecha = (TextView)itemView.findViewById(R.id.textView3);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public void onItemSelected() {
            // Highlights the row while it is dragged or swiped. onItemClear resets it to
            // transparent (0).
            itemView.setBackgroundColor(Color.parseColor("#ffb2b2"));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list is changed, the view is notified and the list is saved on every move step, so
        // the stored order follows the screen order. While a search filters the rows, the same two
        // itineraries trade places in the filter's whole list too, and that list is the one stored.
        if (userFilter != null) {
            Collections.swap(userFilter.originalList, userFilter.originalList.indexOf(mDataset.get(fromPosition)), userFilter.originalList.indexOf(mDataset.get(toPosition)));
        }
        Collections.swap(mDataset, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        SharedPreferences.Editor ed = sharedpreferences.edit();
        Gson gson = new Gson();

        ArrayList<Itinerario> itinerarios = new ArrayList<>();
        // Ad rows (null date) are left out, so only content items are stored under
        // "myItinerariesJson".
        for (Itinerario itinerario : userFilter != null ? userFilter.originalList : mDataset) {
            if (itinerario.getFecha() != null) {
                itinerarios.add(itinerario);
            }
        }

        String myItinerariesJson = gson.toJson(itinerarios);
        ed.putString("myItinerariesJson", myItinerariesJson);
        // commit writes synchronously, so the new order is stored before the method returns.
        ed.commit();
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // After removing the row, it stores the remaining content items the same way as
        // onItemMove.
        if (userFilter != null) {
            userFilter.originalList.remove(mDataset.get(position));
        }
        mDataset.remove(position);
        notifyItemRemoved(position);

        SharedPreferences.Editor ed = sharedpreferences.edit();
        Gson gson = new Gson();

        ArrayList<Itinerario> itinerarios = new ArrayList<>();
        for (Itinerario itinerario : userFilter != null ? userFilter.originalList : mDataset) {
            if (itinerario.getFecha() != null) {
                itinerarios.add(itinerario);
            }
        }

        String myItinerariesJson = gson.toJson(itinerarios);
        ed.putString("myItinerariesJson", myItinerariesJson);
        ed.commit();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view

        View v;
        RecyclerView.ViewHolder vh;
        Log.i("viewType", "view: " + viewType);

        // viewType comes from getItemViewType: AD_TYPE for items with a null date, CONTENT_TYPE
        // otherwise.
        if (viewType == AD_TYPE) {
            // inflate your layout and pass it to view holder
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_admob, parent, false);
            vh = new ViewHolderAdMob(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_itinerary_card_row, parent, false);
            vh = new ItinerarioHolder(v);
        }
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        switch (holder.getItemViewType()) {
            case CONTENT_TYPE:
                ItinerarioHolder itinerarioHolder = (ItinerarioHolder) holder;
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                // The date is kept as a string of epoch milliseconds, and Long.parseLong throws if
                // it is not numeric. The single Calendar field is reused for every bind.
                c.setTimeInMillis(Long.parseLong(mDataset.get(position).getFecha()));
                Date date = c.getTime();
                String formattedDate = sdf.format(date);
                Log.i("onBindView",path);
                // Thumbnails are named by the item's date, so each follows its itinerary wherever
                // the row is. For example, a date of 1500000000000 reads
                // <files dir>/1500000000000.png. A row with no thumbnail shows none.
                File imgFile = new File(path+"/"+mDataset.get(position).getFecha()+".png");
                if(imgFile.exists()){

                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    itinerarioHolder.back.setImageBitmap(myBitmap);

                }else{
                    itinerarioHolder.back.setImageDrawable(null);
                }

                itinerarioHolder.descripcion.setText(mDataset.get(position).getDescripcion());
                itinerarioHolder.nombre.setText(mDataset.get(position).getUsuario());
                itinerarioHolder.fecha.setText(formattedDate);
                break;
            case AD_TYPE:
                ViewHolderAdMob viewHolder = (ViewHolderAdMob) holder;
                viewHolder.mAdView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void addItem(Itinerario dataObj, int index) {
        // While a search filters the rows, the item goes into the filter's whole list before the
        // row that it now precedes, or at the end.
        if (userFilter != null) {
            userFilter.originalList.add(index < mDataset.size() ? userFilter.originalList.indexOf(mDataset.get(index)) : userFilter.originalList.size(), dataObj);
        }
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        if (userFilter != null) {
            userFilter.originalList.remove(mDataset.get(index));
        }
        mDataset.remove(index);
        notifyItemRemoved(index);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows move or are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // items without a date are ad placeholders
        return mDataset.get(position).getFecha() == null ? AD_TYPE : CONTENT_TYPE;
    }

    public void setmDataset(ArrayList<Itinerario> mDataset) {
        this.mDataset = mDataset;
    }
}
