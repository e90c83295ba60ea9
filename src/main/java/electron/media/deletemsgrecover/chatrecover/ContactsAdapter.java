/*
 * Shows contact records in a RecyclerView. Each created row finds its three text views once in
 * ContactHolder, and every bind copies the record's name, message and HH:mm time into them. The
 * adapter keeps the list it is given rather than a copy, so what it shows follows that list.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * One row per contact: its name, its last message and that message's time.
 */
public class ContactsAdapter extends RecyclerView.Adapter {

    private List<MessageRecord> items;
    private Context context;

    public ContactsAdapter(List<MessageRecord> list, Context context) {

        this.context = context;
        items = list;

    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public void bindContact(ContactHolder holder, int i) {

        holder.nameText.setText(items.get(i).getName());
        holder.messageText.setText(items.get(i).getMessage());
        holder.timeText.setText(items.get(i).getTime());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's parameters apply.
        return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacto, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes ContactHolder.
        bindContact((ContactHolder) holder, position);
    }

    public class ContactHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView messageText;
        public TextView timeText;

        public ContactHolder(View view) {

            super(view);
            nameText = (TextView) view.findViewById(R.id.nombre);
            messageText = (TextView) view.findViewById(R.id.mensaje);
            timeText = (TextView) view.findViewById(R.id.hora);

        }
    }
}
