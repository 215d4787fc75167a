package ga.startends.telinhadedesenhos.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ga.startends.telinhadedesenhos.Config;
import ga.startends.telinhadedesenhos.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows come from mData, DTumb and DAno at the same index. DSinopse is only read through getItemS,
 * and DViews is keyed by title.
 */
public class FavoritosAdapter extends RecyclerView.Adapter<FavoritosAdapter.ViewHolder> {

    private List<String> mData;
    private List<String> DTumb;
    private List<String> DAno;
    private List<String> DSinopse;
    /**
     * Keyed by the title in mData, not by position, so its entries do not shift when rows are
     * removed.
     */
    private HashMap<String,String> DViews;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context Dcontext;

    // data is passed into the constructor
    public FavoritosAdapter(Context context, List<String> myDataset,  List<String> tumbs,List<String> anos, List<String> Sinopse, HashMap<String,String> Views) {
        this.mInflater = LayoutInflater.from(context);
        this.Dcontext = context;
        this.mData = myDataset;
        this.DTumb = tumbs;
        this.DAno = anos;
        this.DSinopse = Sinopse;
        this.DViews = Views;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    /// binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.myTextView.setText(mData.get(position));
        holder.ano_text.setText(DAno.get(position));

        // The thumbnail name is appended to the API's upload path, and the placeholder shows until
        // the image loads.
        Picasso.with(Dcontext).load(Config.URL + "/upload/" + DTumb.get(position)).placeholder(R.raw.fundo).into(holder.img_tumb);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextView;
        TextView ano_text;
        ImageView img_tumb;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.video_title);
            img_tumb = itemView.findViewById(R.id.video_thumbnail);
            ano_text = itemView.findViewById(R.id.ano);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be RecyclerView.NO_POSITION (-1) during a pending layout, and
            // listeners receive it unchecked.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        return mData.get(id);
    }
    // convenience method for getting data at click position
    public String getItemS(int id) {
        return DSinopse.get(id);
    }

    public String getItemA(int id) {
        return DAno.get(id);
    }

    public String getItemT(int id) {
        return DTumb.get(id);
    }
    public String getItemV(int id) {

        // A title with no entry reports "0" views rather than null.
        String viewes =  DViews.get(mData.get(id));

        if(viewes == null){
            viewes = "0";
        }

        return viewes;
    }
    /**
     * Each list drops the element at the title's index, so rows stay aligned; a title not in the
     * list removes nothing. DViews is left as is.
     */
    public void remove(String remove, String tumb, String ano, String sinopse) {
        int posicao = mData.indexOf(remove);
        if (posicao != -1) {
            mData.remove(posicao);
            DTumb.remove(posicao);
            DAno.remove(posicao);
            DSinopse.remove(posicao);
        }

        // The whole list is refreshed, whether or not a row was removed.
        notifyDataSetChanged();
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implement this to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
