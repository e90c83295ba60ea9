/*
 * Adapts a list of AppItem entries to RecyclerView cells. Each cell shows the app name and an icon
 * that Glide loads, with the launcher icon as the placeholder. A tap on a cell opens that item's
 * app link through ACTION_VIEW. The adapter works directly on the list it was constructed with,
 * and setApps refills that same list before redrawing.
 */
package electron.media.deletemsgrecover.chatrecover.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import electron.media.deletemsgrecover.chatrecover.R;
import electron.media.deletemsgrecover.chatrecover.splashexit.model.AppItem;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter {
    /**
     * Holds only the most recently inflated cell view; each holder keeps its own references.
     */
    View inflatedView;
    LayoutInflater inflater;
    /**
     * This initial empty list is replaced by the constructor's argument.
     */
    ArrayList<AppItem> apps = new ArrayList<>();
    boolean exitMode;
    Context context;

    class AppViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;
        LinearLayout itemLayout;

        public AppViewHolder(View inflatedView) {
            super(inflatedView);
            nameView = inflatedView.findViewById(R.id.txtName);
            iconView = inflatedView.findViewById(R.id.ivApp);
            itemLayout = inflatedView.findViewById(R.id.llAppItem);
            // The position is read at tap time, so the link matches whatever item the cell
            // currently shows.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(getAdapterPosition()).getAppLink())));
                    } catch (ActivityNotFoundException exception) {
                        // Shown when no app can handle the link.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public AppListAdapter(Context context, ArrayList<AppItem> apps, boolean exitMode) {
        this.context = context;
        // Keeps the caller's list object rather than a copy. setApps later clears and refills this
        // same object.
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
        this.exitMode = exitMode;
    }

    @Override
    public int getItemCount() {
        // The grid has exactly one cell per entry in the list.
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return newViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder comes from newViewHolder, which only creates AppViewHolder instances, so
        // this cast matches.
        bindItem((AppViewHolder) holder, position);
    }

    public void bindItem(AppViewHolder appViewHolder, int position) {
        appViewHolder.nameView.setText(apps.get(position).getAppName());
        // The launcher icon is shown until Glide finishes loading the item's icon, and it stays if
        // the load fails.
        Glide.with(context).load(apps.get(position).getIcon()).placeholder(R.mipmap.ic_launcher).into(appViewHolder.iconView);
    }

    /**
     * Replaces the whole contents and redraws every cell; an empty list leaves the grid empty. The
     * new contents are copied first, so the list the adapter already holds may be passed back.
     */
    public void setApps(ArrayList<AppItem> arrayList) {
        arrayList = new ArrayList<>(arrayList);
        apps.clear();
        apps.addAll(arrayList);
        notifyDataSetChanged();
    }

    public AppViewHolder newViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent is
        // passed only so the cell's layout parameters are resolved.
        inflatedView = inflater.inflate(R.layout.app_list_item, viewGroup, false);
        return new AppViewHolder(inflatedView);
    }
}
