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

import java.util.List;

/**
 * Follows the same rules as RecicleAdapter. All five lists are parallel to mData, which alone sets
 * getItemCount().
 */
public class searshAdapter extends RecyclerView.Adapter<searshAdapter.ViewHolder> {

    private List<String> mData;
    private List<String> DTumb;
    private List<String> DAno;
    private List<String> DSinopse;
    private List<String> DViews;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context Dcontext;

    // data is passed into the constructor
    public searshAdapter(Context context, List<String> myDataset,  List<String> tumbs,List<String> anos, List<String> Sinopse, List<String> Views) {
        this.mInflater = LayoutInflater.from(context);
        this.Dcontext = context;
        this.mData = myDataset;
        this.DTumb = tumbs;
        this.DAno = anos;
        this.DSinopse = Sinopse;
        this.DViews = Views;
    }

    @Override
    public searshAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_video, parent, false);
        return new searshAdapter.ViewHolder(view);
    }

    /// binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(searshAdapter.ViewHolder holder, int position) {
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
            // getAdapterPosition() may be NO_POSITION (-1) during a pending layout, and it is
            // forwarded unchecked.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        return mData.get(id);
    }
    // convenience method for getting data at click position
    public String getItemS(int id) {
        // The synopsis is not bound to the row and is only available through this getter.
        return DSinopse.get(id);
    }

    public String getItemA(int id) {
        return DAno.get(id);
    }

    public String getItemT(int id) {
        return DTumb.get(id);
    }
    /**
     * Read by position with no fallback, so a shorter DViews list throws IndexOutOfBoundsException
     * here.
     */
    public String getItemV(int id) {
        return DViews.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(searshAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implement this to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
