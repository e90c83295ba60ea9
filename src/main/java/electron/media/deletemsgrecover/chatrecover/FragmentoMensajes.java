/*
 * Shows in a RecyclerView the recovered messages stored for one user, whose name comes from the
 * USUARIO extra. onCreate sets the layout, starts loading an interstitial ad and wires the delete
 * and back buttons. setupRecyclerView then builds the list and starts LoadMessagesTask on a worker
 * thread, which reads every MessageRecord through ChatRecoverCounter and hands each one to
 * addMessage on the UI thread. The delete button confirms, removes the user's messages and contact
 * entry, and closes the screen; going back may show the interstitial.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.u.securekeys.SecureEnvironment;

import electron.media.deletemsgrecover.chatrecover.splashexit.utils.AdConfig;

import java.util.ArrayList;

public class FragmentoMensajes extends AppCompatActivity  {
    private InterstitialAd interstitialAd;

    Context context;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private MessageAdapter adapter;
    /**
     * Backing list shared with MessageAdapter; it is changed only inside runOnUiThread tasks, so
     * the adapter always sees it from the UI thread.
     */
    ArrayList<MessageRecord> messages = new ArrayList<MessageRecord>();
    String userName = "";
    boolean useDelMessages = false;

    /**
     * Must run before requestInterstitialAd, which does nothing while interstitialAd is null.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from AdConfig, looked up with a key read through
        // SecureEnvironment.
        interstitialAd.setAdUnitId(AdConfig.getString(getApplicationContext(), SecureEnvironment.a("admob_inter")));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // load the next interstitial
                requestInterstitialAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Requests only when no ad is loaded, so an ad that is ready is kept.
     */
    private void requestInterstitialAd() {
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Shows admob interstitial ad on exit
     * if it's loaded and ready to show
     */
    private void showAdOnExit() {
        // When AdConfig.isApproved is false, no ad is loaded or shown here.
        if (!AdConfig.isApproved) {
            return;
        }
        // loadAd completes asynchronously, so a request started here cannot show on this call;
        // only an ad that was already loaded is shown below.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    @Override
    public void onBackPressed () {
        // super.onBackPressed finishes the activity first, so any ad appears as the screen closes.
        super.onBackPressed();
        showAdOnExit();
    }
    void onMessageSelected(MessageRecord record)
    {

    }
   
   /**
    * Reads all records off the UI thread, then posts the clear, an adapter refresh and one
    * addMessage per record. Tasks posted from a background thread run in order, so the clear
    * always precedes the adds.
    */
   class LoadMessagesTask implements Runnable {
        final FragmentoMensajes activity;
        LoadMessagesTask(FragmentoMensajes instance) {
            activity = instance;
        }
        
        public class AdapterRefreshTask implements Runnable 
        {
            final LoadMessagesTask task;
            AdapterRefreshTask(LoadMessagesTask t){
                task = t;
            }
            public void run() {
                task.activity.adapter.notifyDataSetChanged();
            }
        }
        
        public class ClearListTask implements Runnable 
        {
            final LoadMessagesTask task;
            ClearListTask(LoadMessagesTask t){
                task = t;
            }
            public void run() {
                task.activity.recyclerView.getRecycledViewPool().clear();
                task.activity.messages.clear();
            }
        }
        
        public void run() {
            ChatRecoverCounter store = new ChatRecoverCounter(true, true, userName, activity.context);
            ArrayList<MessageRecord> mens = store.readAll();
            // The store is closed before any UI work is posted; the records stay in mens.
            store.close();

            activity.runOnUiThread(new ClearListTask(this));

            if (adapter != null) {
                activity.runOnUiThread(new AdapterRefreshTask(this));
            }

            for (int i = 0; i < mens.size(); i++) {
                Log.v("Borrado", "=" + mens.get(i).getMessage());
                activity.addMessage(mens.get(i));
            }
        }
    }
  
    /**
     * Hides the empty-state view, appends the record, refreshes the whole adapter and scrolls to
     * the new last item. The list holds at least one item after the add, so the index is never
     * negative; loading n records does n full refreshes.
     */
    void addMessage(final MessageRecord message)
    {
   
    
        runOnUiThread(new Runnable(){
            public void run() 
            {
                ((RelativeLayout) findViewById(R.id.estaVacio)).setVisibility(View.GONE);
                messages.add(message);
           
            
                adapter.notifyDataSetChanged();

                try
                {
                    recyclerView.scrollToPosition(messages.size()-1);
                }catch (Exception e){}
           
                }
        }
        );
  
}
/**
 * context must be set before this runs, and adapter must exist before the load thread starts,
 * because addMessage calls it without a null check.
 */
void setupRecyclerView()
    {
        
        recyclerView =
           (RecyclerView) findViewById(R.id.my_recycler_view);

        // use this setting to
        // improve performance if you know that changes
        // in content do not change the layout size
        // of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new MessageLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        
        // specify an adapter
        adapter = new MessageAdapter(messages, context);
        recyclerView.setAdapter(adapter);


        // Every animate method returns false and the run and end methods do nothing, so list
        // changes appear without animation.
        recyclerView.setItemAnimator(   new SimpleItemAnimator() {

            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public boolean animateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
                return false;
            }

            @Override
            public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
                return false;
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
                return false;
            }

            @Override
            public boolean animateAdd(RecyclerView.ViewHolder viewHolder) {
                return false;
            }

            @Override
            public void runPendingAnimations() {

            }

            @Override
            public void endAnimations() {

            }
        });




        RecyclerTouchListener listener =
                new RecyclerTouchListener(context, new ItemClickAdapterListener(this));

        recyclerView.addOnItemTouchListener(listener);
    
     
     new Thread(new LoadMessagesTask(this)).start();
    }
    
class ItemClickAdapterListener implements  RecyclerTouchListener.OnItemClickListener
    {
        final FragmentoMensajes activity;
        ItemClickAdapterListener(FragmentoMensajes a)
        {
            activity = a;
        }
        
        /**
         * Maps the tapped position to its record in messages and passes it to onMessageSelected.
         */
        public void onItemClick(View view, int position) 
        {
            activity.onMessageSelected(activity.messages.get(position));
        }
    }
    
    
    // click evento para borrar
 class DeleteClickListener implements View.OnClickListener
 {
        final FragmentoMensajes activity;

        DeleteClickListener(FragmentoMensajes act)
        {
            activity = act;
        }

        public void onClick(View view)
		{
            DeleteConfirmListener listener = new DeleteConfirmListener(this);

            new    AlertDialog.Builder(activity.context)
                    .setMessage(activity.getResources().
                            getString(R.string.estas_seguro_de_borrar_todo))
                    .setPositiveButton(activity.getResources().
                            getString(R.string.yes), listener)
                    .setNegativeButton(activity.getResources().
                            getString(R.string.no), listener).show();

        }
		
		class DeleteConfirmListener implements  DialogInterface.OnClickListener
		{
            final DeleteClickListener listener;
			DeleteConfirmListener(DeleteClickListener v)
			{
                listener = v;
			}
			
			/**
			 * Yes deletes all of this user's messages, then the user's entry found by name in the
			 * CONTACTOS_V2 store, and finishes the activity even when deletion threw. No just
			 * closes the dialog.
			 */
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
						
						try {
                            ChatRecoverCounter counter = new ChatRecoverCounter(true, true,  listener.activity.userName, listener.activity.context );
                            counter.deleteAll();
                            counter.close();

                            counter =  new ChatRecoverCounter(false, false,  "CONTACTOS_V2", listener.activity.context );
                            counter.delete(counter.findByName( listener.activity.userName));
                            counter.close();

                        }catch (Exception ex){}
						
						
						listener.activity.finish();
						
						break;
						
					case DialogInterface.BUTTON_NEGATIVE:
					   break;
				}		
			}
		}
    }

    // click evento para cerrar
 class BackClickListener implements View.OnClickListener
 {
        final FragmentoMensajes activity;

        public void onClick(View view)
        {
	        activity.onBackPressed();
        }

        BackClickListener(FragmentoMensajes act)
        {
            activity = act;
        }

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.fragmento_mensajes);
        setupInterstitialAd();
        requestInterstitialAd();

        // getExtras is dereferenced directly, so the starting intent must carry extras; a missing
        // USUARIO falls back to "USER".
        userName = getIntent().getExtras().getString("USUARIO", "USER");
        ((TextView) findViewById(R.id.nombre)).setText(userName);


        ((ImageView) findViewById(R.id.borrar)).setOnClickListener(new DeleteClickListener(this));
        ((ImageView) findViewById(R.id.volver)).setOnClickListener(new BackClickListener(this));

        // Runs last, so context and userName are already set when the load thread reads them.
        setupRecyclerView();


    }
    
    private static class MessageLayoutManager extends LinearLayoutManager {
        public MessageLayoutManager(Context context) {
            super(context);
        }
    }
}
