/*
 * Shows an episode list where each row has a title, the show's single thumbnail, a watch-progress
 * bar and a cast button. Titles and URLs are parallel lists read at the same index. The progress
 * comes from EpisodiosActivity.main.getSave, keyed by title. The cast button opens
 * ActivityVideoCast with that row's title and URL. edit re-reads the saved progress and rebinds
 * every row, so the lists and EpisodiosActivity.main must be set before binding starts.
 */
package ga.startends.telinhadedesenhos.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ga.startends.telinhadedesenhos.Activitys.ActivityVideoCast;
import ga.startends.telinhadedesenhos.Activitys.EpisodiosActivity;
import ga.startends.telinhadedesenhos.Config;
import ga.startends.telinhadedesenhos.R;

import java.util.List;

public class EpisodiosAdapter extends RecyclerView.Adapter<EpisodiosAdapter.ViewHolder> {

    private List<String> mData;
    /**
     * Parallel to mData: the URL at index i belongs to the title at index i, so both lists must
     * keep the same length and order.
     */
    private List<String> DUrl;
    /**
     * A single thumbnail name shared by every row, not one per episode.
     */
    private String DTumb;
    private LayoutInflater mInflater;
    private EpisodiosAdapter.ItemClickListener mClickListener;
    private Context Dcontext;
    /**
     * Whatever holder was bound last, in RecyclerView's bind order; it is not tied to any
     * particular title.
     */
    private EpisodiosAdapter.ViewHolder ultimoHolder;

    // data is passed into the constructor
    public EpisodiosAdapter(Context context, List<String> myDataset, String tumb, List<String> myUrl) {
        this.mInflater = LayoutInflater.from(context);
        this.Dcontext = context;
        this.mData = myDataset;
        this.DTumb = tumb;
        this.DUrl = myUrl;
    }

    @Override
    public EpisodiosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_episodio, parent, false);
        return new EpisodiosAdapter.ViewHolder(view);
    }

    /// binds the data to the views in each row
    @Override
    public void onBindViewHolder(EpisodiosAdapter.ViewHolder holder, int position) {
        holder.myTextView.setText(mData.get(position));
        // The listener is replaced on every bind, so a recycled holder's click always uses the
        // position of its current binding.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's static instance as the launch context instead of Dcontext.
                Intent castIntent = new Intent(EpisodiosActivity.main, ActivityVideoCast.class);
                castIntent.putExtra("titler", mData.get(position));
                castIntent.putExtra("url", DUrl.get(position));

                EpisodiosActivity.main.startActivity(castIntent);
            }
        });

        ultimoHolder = holder;

        // saved player state is "0" when nothing was watched, otherwise holds the progress after ':'
        String save = EpisodiosActivity.main.getSave(mData.get(position), "saveplayer");
        // For example, "x:42" splits into ["x", "42"], and the bar shows 42. Any value other than
        // "0" must have an integer after the first ':'.
        String[] Dados = save.split(":");

        if(!save.equals("0")){
            holder.pb.setProgress(Integer.parseInt(Dados[1]));
            holder.pb.setVisibility(View.VISIBLE);
        }else{
            holder.pb.setVisibility(View.INVISIBLE);
        }

        // Every row loads the same upload path, with the placeholder shown until the image
        // arrives.
        Picasso.with(Dcontext).load(Config.URL + "/upload/" + DTumb).placeholder(R.raw.fundo).into(holder.img_tumb);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView myTextView;
        ImageView img_tumb;
        ProgressBar pb;
        Button btn;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.video_title);
            img_tumb = itemView.findViewById(R.id.video_thumbnail);
            pb = itemView.findViewById(R.id.listaprogress);
            btn = itemView.findViewById(R.id.Btn_cast);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        return mData.get(id);
    }
    public String getUrl(int id) {
        return DUrl.get(id);
    }

    /**
     * inicio is used as the title key for the saved player state, the same key onBindViewHolder
     * uses.
     */
    public void edit(String inicio) {
        String save = EpisodiosActivity.main.getSave(inicio, "saveplayer");
        String[] Dados = save.split(":");

        if(!save.equals("0")){
            ultimoHolder.pb.setProgress(Integer.parseInt(Dados[1]));
            ultimoHolder.pb.setVisibility(View.VISIBLE);
        }else{
            ultimoHolder.pb.setVisibility(View.INVISIBLE);
        }
        // This rebinds all rows, so each bar is recomputed from its own title's save, replacing
        // the value just set on ultimoHolder.
        notifyDataSetChanged();
    }

    // allows clicks events to be caught
    public void setClickListener(EpisodiosAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implement this to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
