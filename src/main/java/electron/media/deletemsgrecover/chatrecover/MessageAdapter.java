/*
 * Binds MessageRecord items to R.layout.mensaje rows, showing message text and time, with a date
 * card only on the first message of each run of equal dates. onCreateViewHolder inflates through
 * createHolder, whose MessageHolder looks its views up once; onBindViewHolder fills them through
 * bindMessage. Because only neighbours are compared, the list must keep messages of one date
 * together.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private List<MessageRecord> items;
    private Context context;

    public MessageAdapter(List<MessageRecord> list, Context context) {

        this.context = context;
        // The caller's list is kept, not copied, so later changes to it show after a notify.
        items = list;

    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    public void bindMessage(MessageHolder holder, int i) {

        String fecha = items.get(i).getDateString();
        // The first item never matches the previous date, so its date card is always shown
        String fecha2 = i > 0 ? items.get(i - 1).getDateString() : null;

        // Example: dates A, A, B show the card at rows 0 and 2 and hide it at row 1.
        if (fecha.equals(fecha2)) {

            holder.dateCard.setVisibility(View.GONE);

        } else {

            holder.dateCard.setVisibility(View.VISIBLE);
            holder.dateText.setText(fecha.toUpperCase());

        }

        try {

            // If reading the message or time throws, the row shows "ERROR" with a blank time
            // instead of failing the bind.
            holder.messageText.setText(items.get(i).getMessage());
            holder.timeText.setText(items.get(i).getTime());

        } catch (Exception e) {

            holder.messageText.setText("ERROR");
            holder.timeText.setText("");

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageHolder) holder, position);
    }

    public MessageHolder createHolder(ViewGroup parent, int viewType) {

        return new MessageHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.mensaje, parent, false));
    }

    /**
     * Holds the looked-up row views so binding does not search the layout again.
     */
    public class MessageHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView messageText;
        public TextView timeText;
        public TextView dateText;
        public RelativeLayout dateCard;
        final MessageAdapter owner;

        public MessageHolder(MessageAdapter adapter, View view) {

            super(view);
            owner = adapter;
            itemView = view;
            messageText = (TextView) view.findViewById(R.id.mensaje);
            timeText = (TextView) view.findViewById(R.id.hora);
            dateText = (TextView) view.findViewById(R.id.fechaString);
            dateCard = (RelativeLayout) view.findViewById(R.id.tarjetaFecha);

        }
    }
}
