/*
 * Turns single taps on RecyclerView rows into onItemClick calls with the row view and its adapter
 * position. onInterceptTouchEvent feeds events to a GestureDetector whose TapListener reports
 * single taps. It never intercepts, so scrolling and row handling go on unchanged.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    GestureDetector gestureDetector;
    private RecyclerTouchListener.OnItemClickListener listener;

    public RecyclerTouchListener(Context context, RecyclerTouchListener.OnItemClickListener clickListener) {

        listener = clickListener;
        gestureDetector = new GestureDetector(context, new TapListener(this));

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {

        View view = recyclerView.findChildViewUnder(event.getX(), event.getY());

        // Events over empty space skip the detector, since the view check short-circuits first; a
        // tap is reported on the event where onSingleTapUp returned true.
        if (view != null && listener != null && gestureDetector.onTouchEvent(event)) {

            RecyclerTouchListener.OnItemClickListener listener = this.listener;
            // The position can be RecyclerView.NO_POSITION while the adapter is updating.
            listener.onItemClick(view, recyclerView.getChildAdapterPosition(view));

        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {

        final RecyclerTouchListener owner;

        TapListener(RecyclerTouchListener touchListener) {

            owner = touchListener;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {

            return true;
        }

    }
}
