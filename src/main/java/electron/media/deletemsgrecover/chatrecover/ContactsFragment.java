/*
 * Shows the stored contact records as a tappable list, newest first, with a switch for the
 * "GUARDAR_HISTORIAL" preference and pull-to-refresh. onCreateView builds the views and calls
 * setupList, which attaches a fresh adapter, layout manager and touch listener to the shared
 * contacts list and starts a ContactsLoader thread. The loader reads a ChatRecoverCounter store
 * named "CONTACTOS_V2" and sorts it by time. It then posts a clear, one addContact insert per
 * record and a spinner stop to the UI thread, in that order. A tap opens FragmentoMensajes for the
 * record's user, then asks the host FragmentoPrincipal to show an interstitial ad.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactsFragment extends android.support.v4.app.Fragment {

    SwipeRefreshLayout swipeRefresh;
    View rootView;
    /**
     * Changed only in posted UI-thread runnables and read by the adapter and the tap handler;
     * after a load, index 0 holds the newest record.
     */
    ArrayList<MessageRecord> contacts = new ArrayList<>();
    private RecyclerView recyclerView;
    private ContactsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerTouchListener touchListener;
    /**
     * The host activity, set in onCreateView; the loader casts it to Activity to reach
     * runOnUiThread.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();


        rootView = inflater.inflate(R.layout.fragmento_contactos, container, false);
        ((Switch) rootView.findViewById(R.id.historial)).setChecked(PrefsHelper.getBooleanPref("GUARDAR_HISTORIAL", true, context));
        ((Switch) rootView.findViewById(R.id.historial)).setOnCheckedChangeListener(new HistorySwitchListener(this));
        // The panel stays shown until addContact hides it, so it remains when the store has no
        // records.
        showEmptyState();

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        setupList();
        return rootView;
    }

    /**
     * The record's user goes in the "USUARIO" extra; the host activity must be a
     * FragmentoPrincipal, as it is cast to call showInterstitialAd after the new screen starts.
     */
    void openMessages(MessageRecord record) {
        Intent intentHistorial = new Intent(context, FragmentoMensajes.class);
        intentHistorial.putExtra("USUARIO", record.getUser());
        intentHistorial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentHistorial);
        ((FragmentoPrincipal) getActivity()).showInterstitialAd();
    }

    /**
     * Runs on first creation and on every pull-to-refresh, each time replacing layout manager,
     * adapter, animator and touch listener before a new loader thread refills the same contacts
     * list.
     */
    void setupList() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new ContactLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactsAdapter(contacts, context);
        recyclerView.setAdapter(adapter);
        // Item animator that runs no animations
        recyclerView.setItemAnimator(new SimpleItemAnimator() {
            @Override
            public void runPendingAnimations() {

            }

            // Each animate method returns false, telling RecyclerView no later
            // runPendingAnimations call is needed, so rows appear, move and vanish at once.
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                return false;
            }

            @Override
            public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
                return false;
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder otherHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
                return false;
            }

            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public boolean animateAdd(RecyclerView.ViewHolder holder) {
                return false;
            }

            @Override
            public void endAnimations() {

            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder holder) {

            }
        });
        // Tap positions index straight into contacts, so the list order must match what the
        // adapter shows. The listener of an earlier call is removed, so one tap opens one screen.
        recyclerView.removeOnItemTouchListener(touchListener);
        touchListener = new RecyclerTouchListener(context, new ItemClickListener(this));
        recyclerView.addOnItemTouchListener(touchListener);

        // The store read runs off the UI thread; results reach the list only through posted
        // runnables.
        new Thread(new ContactsLoader(this)).start();
    }

    /**
     * May be called from any thread; the insert and notify are posted to the UI thread, so
     * contacts must only change there. The activity is the one kept in context, which stays set
     * after the fragment is detached.
     */
    void addContact(final MessageRecord record) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ((RelativeLayout) rootView.findViewById(R.id.estaVacio)).setVisibility(View.GONE);
                // Each insert pushes earlier rows down: loading times 100, 200, 300 in that order
                // leaves the list reading 300, 200, 100.
                contacts.add(0, record);
                adapter.notifyDataSetChanged();
            }
        });
    }

    void showEmptyState() {

        RelativeLayout estaVacio = (RelativeLayout) rootView.findViewById(R.id.estaVacio);
        estaVacio.setVisibility(View.VISIBLE);
    }

    /**
     * A vertical LinearLayoutManager with no overrides.
     */
    private static class ContactLayoutManager extends LinearLayoutManager {

        public ContactLayoutManager(Context context) {
            super(context);
        }

    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        final ContactsFragment owner;

        RefreshListener(ContactsFragment fragment) {
            owner = fragment;

        }

        @Override
        public void onRefresh() {

            setupList();

        }
    }

    class ItemClickListener implements RecyclerTouchListener.OnItemClickListener {

        final ContactsFragment owner;

        ItemClickListener(ContactsFragment fragment) {
            owner = fragment;

        }

        @Override
        public void onItemClick(View view, int position) {

            openMessages(contacts.get(position));

        }
    }

    class HistorySwitchListener implements CompoundButton.OnCheckedChangeListener {

        final ContactsFragment owner;

        HistorySwitchListener(ContactsFragment fragment) {
            owner = fragment;

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Written with commit, so the value is stored before the toast appears.
            PrefsHelper.putBooleanPref("GUARDAR_HISTORIAL", isChecked, owner.context);

            Toast.makeText(context, (isChecked ? owner.context.getResources().getString(R.string.historial_activado) : owner.context.getResources().getString(R.string.historial_desactivado)), Toast.LENGTH_LONG).show();

        }
    }

    class ContactsLoader implements Runnable {

        final ContactsFragment owner;

        ContactsLoader(ContactsFragment fragment) {
            owner = fragment;

        }

        @Override
        public void run() {

            // The lock also covers the store read and sort, so a second loader's read starts only
            // after the first has queued its whole batch.
            synchronized (owner) {
                ChatRecoverCounter store = new ChatRecoverCounter(false, false, "CONTACTOS_V2", owner.context);
                ArrayList<MessageRecord> list = store.readAll();
                // Closed right after readAll; the sort and posts use only the returned list.
                store.close();
                Collections.sort(list, new DateComparator(this));

                // Posts from one thread run in order, so the clear lands before the queued inserts,
                // and one loader at a time posts, so old entries never mix with new ones.
                ((Activity) owner.context).runOnUiThread(new PoolClearer(this));

                // Posted right after the clear, so the adapter learns the list is empty before any
                // insert arrives.
                if (owner.adapter != null) {
                    ((Activity) owner.context).runOnUiThread(new AdapterRefresher());
                }

                // Sorted oldest first and inserted at the top, so the newest ends up first
                for (int i = 0; i < list.size(); i++) {
                    owner.addContact(list.get(i));
                }
                ((Activity) owner.context).runOnUiThread(new RefreshStopper());
            }
        }

        class RefreshStopper implements Runnable {

            @Override
            public void run() {

                if (owner.swipeRefresh != null) {

                    // Any exception here is swallowed, so stopping the spinner cannot end the load
                    // with a crash.
                    try {
                        owner.swipeRefresh.setRefreshing(false);
                    } catch (Exception e) {

                    }

                }
            }
        }

        /**
         * Raw Comparator: compare casts both arguments to MessageRecord, so any other element type
         * throws ClassCastException.
         */
        class DateComparator implements Comparator {

            final ContactsLoader owner;

            DateComparator(ContactsLoader loader) {
                owner = loader;

            }

            public int compareByDate(MessageRecord record, MessageRecord other) {

                long first = record.time;
                long second = other.time;
                // Times 100 and 200 give -1 and equal times give 0, where Collections.sort keeps
                // the read order; comparing rather than subtracting keeps long differences from
                // overflowing an int.
                return (first < second) ? -1 : (first == second ? 0 : 1);

            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareEntries((MessageRecord) o1, (MessageRecord) o2);
            }

            public int compareEntries(MessageRecord o1, MessageRecord o2) {
                return compareByDate(o1, o2);
            }
        }

        /**
         * Empties both the recycled row views and the contacts list on the UI thread, before the
         * inserts queued by the same loader.
         */
        class PoolClearer implements Runnable {

            final ContactsLoader owner;

            PoolClearer(ContactsLoader loader) {
                owner = loader;
            }

            @Override
            public void run() {

                owner.owner.recyclerView.getRecycledViewPool().clear();
                owner.owner.contacts.clear();

            }
        }

        class AdapterRefresher implements Runnable {

            @Override
            public void run() {

                owner.adapter.notifyDataSetChanged();

            }
        }

    }

}
