/*
 * Shows the files of one storage folder as a two-column grid; subclasses supply the folder through
 * getFolderPath and the label through getButtonText. onCreateView inflates the layout, wires the
 * buttons and pull-to-refresh, and calls setupList. setupList builds an adapter over the shared
 * files list and starts a FileLoader thread. That thread reads and sorts the folder, then hands
 * each record back through addFile on the UI thread. Each tile shows either a thumbnail or a
 * colored extension label from getColorForFile, and tapping a label opens the file through
 * openFile. Receivers registered on creation are unregistered in onDestroy.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * The three getters below return empty strings here, so an instance used directly lists the bare
 * external storage root.
 */
public class FileListFragment extends android.support.v4.app.Fragment {
    View rootView;
    /**
     * Set from getActivity() in onCreateView. The loader casts it to Activity and the delete
     * listener casts it to FragmentoPrincipal, so the host must be that activity.
     */
    Context context;

    private RecyclerView recyclerView;
    private FileAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Stays non-null after the first registration, so registerReceivers does not register again
     * when the view is rebuilt.
     */
    DataReceiver dataReceiver;
    BackListReceiver backReceiver;

    SwipeRefreshLayout refreshLayout;

    /**
     * Opens the file at an absolute path in whatever app handles its type, through a content URI
     * from this app's FileProvider authority (package name plus ".provider").
     */
    public static void openFile(String url, Context context1) {
        try {
            // getUriForFile throws IllegalArgumentException when the path lies outside the
            // provider's configured roots; the catch below swallows it, so nothing opens.
            Uri imagePath = FileProvider.getUriForFile(context1, context1.getPackageName() + ".provider", new File(url));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Default type, kept when none of the extension tests below matches.
            intent.setDataAndType(imagePath, "*/*");

            // Tests use contains, not endsWith, and the first hit wins, so 'a.pdf.jpg' opens as
            // PDF and '.docx' is caught by the '.doc' test. Matching is case-sensitive, so 'A.PDF'
            // keeps the default type.
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(imagePath, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(imagePath, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(imagePath, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(imagePath, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP Files
                intent.setDataAndType(imagePath, "application/zip");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(imagePath, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(imagePath, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(imagePath, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(imagePath, "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(imagePath, "text/plain");
            } else if (url.toString().contains(".ogg")) {
                // OGG audio file
                intent.setDataAndType(imagePath, "audio/ogg");
            } else if (url.toString().contains(".opus")) {
                // Opus audio file
                intent.setDataAndType(imagePath, "audio/opus");
            }

            else if (
                    url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                            url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(imagePath, "video/*");
            }
            // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
            // other app open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // With no app able to handle the intent this throws ActivityNotFoundException, which
            // is ignored.
            context1.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            //no aplicacion para abrir archivo
        }
    }

    /**
     * Case-insensitive substring check against imageExtensions, so 'photo.JPG' and 'x.png.bak'
     * both count as images.
     */
    public static boolean isImage(String fileName){
        String compare = fileName.toLowerCase();
        for (String ext : imageExtensions()) {
            if(compare.contains("." + ext)){
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new array on each call.
     */
    static String[] imageExtensions(){
        return new String[]{"jpg", "png", "gif","jpeg"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        rootView = inflater.inflate(R.layout.carpeta, container, false);

        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        // Cleared before setupList, so a rebuilt view reloads the folder into an empty list
        // instead of appending duplicates.
        files.clear();

        TextView t = rootView.findViewById(R.id.texto_boton);
        t.setText(getButtonText());

        // Must come after inflation, because setupList looks up the RecyclerView inside rootView.
        setupList();
        registerReceivers();

        rootView.findViewById(R.id.boton).setOnClickListener(new OpenClickListener(this));

        rootView.findViewById(R.id.borrar).setOnClickListener(new DeleteClickListener(this));

        return rootView;
    }

    /**
     * Backing list, shared by reference with FileAdapter. Change it only on the UI thread and
     * notify the adapter afterwards.
     */
    ArrayList<MessageRecord> files = new ArrayList<>();

    /**
     * Appends one record and redraws the whole grid. FileLoader calls it on the UI thread once per
     * file, and it relies on setupList having created the adapter.
     */
    void addFile(MessageRecord file){
        files.add(file);
        adapter.notifyDataSetChanged();
    }

    /**
     * Folder relative to the external storage root. Callers join it directly, with the root in
     * front and a file name after, so overrides must carry a leading and a trailing separator.
     */
    String getFolderPath(){
        return "";
    }

    /**
     * Folder shown by the open-folder button; OpenClickListener drops its last character before
     * using it.
     */
    String getSavePath(){
        return "";
    }

    String getButtonText(){
        return "";
    }

    /**
     * If the notification listener is not enabled, this returns before creating the adapter or
     * starting the loader, so the grid stays empty.
     */
    void setupList(){
        if (!NotificationListenerWhite.isEnabled(context)) {
            return;
        }

        recyclerView = rootView.findViewById(R.id.rv_images);

        recyclerView.setHasFixedSize(true);
        // Two columns.
        layoutManager = new FileGridLayoutManager(context, 2);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Each call makes a new adapter over the same files list, and that includes every refresh.
        adapter = new FileAdapter(this, context, files);
        recyclerView.setAdapter(adapter);
        // Item animator that performs no animations
        recyclerView.setItemAnimator(new SimpleItemAnimator() {
            // Returning false from every animate call reports that no animation is pending, so
            // each notifyDataSetChanged redraws at once without fades or moves.
            @Override
            public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
                return false;
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
                return false;
            }

            @Override
            public void endAnimation(RecyclerView.ViewHolder holder) {

            }

            @Override
            public void endAnimations() {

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
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                return false;
            }

            @Override
            public void runPendingAnimations() {

            }
        });

        // Reads the folder off the UI thread; the results come back through addFile.
        new Thread(new FileLoader(this)).start();
    }

    /**
     * Each receiver is created and registered only while its field is null, and any registration
     * error is ignored.
     */
    void registerReceivers(){
        if (dataReceiver == null) {
            try {
                dataReceiver = new DataReceiver();
                IntentFilter filters = new IntentFilter();
                filters.addAction("color.dev.com.lilac");
                // Registered on the activity context, so it stays active until onDestroy
                // unregisters it.
                context.registerReceiver(dataReceiver, filters);
            }catch (Exception e){}
        }

        if (backReceiver == null) {
            try {
                backReceiver = new BackListReceiver();
                IntentFilter filters = new IntentFilter();
                filters.addAction("color.dev.com.lilac.lista.atras");
                context.registerReceiver(backReceiver, filters);
            }catch (Exception e){}
        }
    }

    /**
     * Extension substrings, each with its leading dot, tested by getColorForFile.
     */
    final static String CATEGORY_PDF = ".pdf";
    final static String CATEGORY_WORD = ".docx";
    final static String CATEGORY_WORD_2 = ".doc";
    final static String CATEGORY_POWER = ".ppt";
    final static String CATEGORY_POWER_2 = ".pptx";
    final static String CATEGORY_EXCEL = ".xlsx";
    final static String CATEGORY_EXCEL_2 = ".xls";
    final static String CATEGORY_RTF = ".rtf";
    final static String CATEGORY_WAVE = ".wav";
    final static String CATEGORY_MP3 = ".mp3";
    final static String CATEGORY_GIF = ".gif";
    final static String CATEGORY_JPG = ".jpg";
    final static String CATEGORY_JPG_2 = ".jpeg";
    final static String CATEGORY_JPG_3 = ".png";
    final static String CATEGORY_TXT = ".txt";
    final static String CATEGORY_3GPP = ".3gp";
    final static String CATEGORY_3GPP_2 = ".mpg";
    final static String CATEGORY_ZIP = ".zip";
    final static String CATEGORY_ZIP_2 = ".rar";

    /**
     * Returns a tile color for an extension. Known groups get fixed colors; anything else gets a
     * color derived from its letters, so the same extension always gets the same color.
     */
    int getColorForFile(String fileName){
        // The dot is prepended so tests like '.pdf' match a bare extension such as 'pdf'. Because
        // the tests use contains, 'pdfx' also matches.
        String file = "." + fileName.toLowerCase();
        String colorHex = "#ffffff";
        if (file.toString().contains(CATEGORY_WORD) || file.toString().contains(CATEGORY_WORD_2)) {
            // Word document
            colorHex = "#3F51B5";

        } else if (file.toString().contains(CATEGORY_PDF)) {
            // PDF file
            colorHex = "#EF5350";

        } else if (file.toString().contains(CATEGORY_POWER) || file.toString().contains(CATEGORY_POWER_2)) {
            // Powerpoint file
            colorHex = "#4DB6AC";

        } else if (file.toString().contains(CATEGORY_EXCEL) || file.toString().contains(CATEGORY_EXCEL_2)) {
            // Excel file
            colorHex = "#4CAF50";

        } else if (file.toString().contains(CATEGORY_ZIP) || file.toString().contains(CATEGORY_ZIP_2)) {
            // ZIP file
            colorHex = "#7E57C2";
        } else if (file.toString().contains(CATEGORY_RTF)) {
            // RTF file
            colorHex = "#FFCA28";
        } else if (file.toString().contains(CATEGORY_WAVE)|| file.toString().contains(CATEGORY_MP3)) {
            // WAV audio file
            colorHex = "#795548";
        } else if (file.toString().contains(CATEGORY_GIF)) {
            // GIF file
            colorHex = "#78909C";
        } else if (file.toString().contains(CATEGORY_JPG) || file.toString().contains(CATEGORY_JPG_2)|| file.toString().contains(CATEGORY_JPG_3)) {
            // JPG file
            colorHex = "#009688";
        } else if (file.toString().contains(CATEGORY_TXT)) {
            // Text file
            colorHex = "#CDDC39";
        }
        else if (
                file.toString().contains(CATEGORY_3GPP) || file.toString().contains(CATEGORY_3GPP_2)) {
                // Video files
            colorHex = "#EC407A";

        } else {


            // Doubled until it has at least six characters; '.opus' (5 characters) becomes
            // '.opus.opus'.
            while (file.length() < 6)
                file = file + file;

            String name = "";
            //dejar si es numerica o alfabetica
            for (int i = 0; i < file.length(); i++) {
                char c = file.charAt(i);
                // Keeps only lowercase letters and digits and drops the dots, so '.opus.opus'
                // gives 'opusopus'.
                if ("abcdefghijklmnopqrstuvwxyz0123456789".contains(c + ""))
                    name += c;
            }

            // Fallback word, so the mapping below always has input.
            if (name.length() == 0)
                name = "ejemplo";//nombre trucho

            // Each letter becomes its two-digit alphabet position (a=01 … z=26). Digits already
            // present stay as they are, and the inserted digits are never touched by later
            // replacements. 'opusopus' becomes '1516211915162119'.
            name = name.replace("a","01").replace("b","02").replace("c","03").replace("d","04").replace("e","05").replace("f","06").replace("g","07")
                    .replace("h","08").replace("i","09").replace("j","10").replace("k","11").replace("l","12").replace("m","13").replace("n","14").replace("o","15")
                    .replace("p","16").replace("q","17").replace("r","18").replace("s","19").replace("t","20").replace("u","21").replace("v","22")
                    .replace("w","23").replace("x","24").replace("y","25").replace("z","26");

            // Repeated to at least 20 characters, which keeps the reads at indexes 0 through 11
            // below in range; the 16-character example doubles to 32.
            while (name.length() < 20)
                name = name + name;

            // Each channel takes two digits when they form 00 to 15 (first digit 0 or 1, second at
            // most 5) and one digit otherwise, so every value is 0 to 15 and fits a single hex
            // digit. In the example, '15' gives r=15, and '16' at indexes 2 and 3 gives g=1.
            int r = 0;
            if (parseDigits(""+name.charAt(0))==0 || parseDigits(""+name.charAt(0))==1)
                if(parseDigits(""+name.charAt(1))<=5)
                    r = parseDigits(""+name.charAt(0)+""+name.charAt(1)+"");
                else
                    r = parseDigits(""+name.charAt(0)+"");
            else
                r = parseDigits(""+name.charAt(0)+"");

            int g = 0;
            if (parseDigits(""+name.charAt(2))==0 || parseDigits(""+name.charAt(2))==1)
                if(parseDigits(""+name.charAt(3))<=5)
                    g = parseDigits(""+name.charAt(2)+""+name.charAt(3)+"");
                else
                    g = parseDigits(""+name.charAt(2)+"");
            else
                g = parseDigits(""+name.charAt(2)+"");

            int b = 0;
            if (parseDigits(""+name.charAt(4))==0 || parseDigits(""+name.charAt(4))==1)
                if(parseDigits(""+name.charAt(5))<=5)
                    b = parseDigits(""+name.charAt(4)+""+name.charAt(5)+"");
                else
                    b = parseDigits(""+name.charAt(4)+"");
            else
                b = parseDigits(""+name.charAt(4)+"");

            int a = 0;
            if (parseDigits(""+name.charAt(6))==0 || parseDigits(""+name.charAt(6))==1)
                if(parseDigits(""+name.charAt(7))<=5)
                    a = parseDigits(""+name.charAt(6)+""+name.charAt(7)+"");
                else
                    a = parseDigits(""+name.charAt(6)+"");
            else
                a = parseDigits(""+name.charAt(6)+"");

            int rr = 0;
            if (parseDigits(""+name.charAt(8))==0 || parseDigits(""+name.charAt(8))==1)
                if(parseDigits(""+name.charAt(9))<=5)
                    rr = parseDigits(""+name.charAt(8)+""+name.charAt(9)+"");
                else
                    rr = parseDigits(""+name.charAt(8)+"");
            else
                rr = parseDigits(""+name.charAt(8)+"");

            int gg = 0;
            if (parseDigits(""+name.charAt(10))==0 || parseDigits(""+name.charAt(10))==1)
                if(parseDigits(""+name.charAt(11))<=5)
                    gg = parseDigits(""+name.charAt(10)+""+name.charAt(11)+"");
                else
                    gg = parseDigits(""+name.charAt(10)+"");
            else
                gg = parseDigits(""+name.charAt(10)+"");


            // Six single hex digits follow a fixed pair, which Color.parseColor reads as alpha in
            // its #AARRGGBB form. In the example, r=15, g=1, b=2, a=1, rr=15, gg=1 give
            // '94f121f1'.
            String finalHex = "94"+toHexDigit(r)+toHexDigit(g)+toHexDigit(b)+toHexDigit(a)+toHexDigit(rr)+toHexDigit(gg);
            colorHex = "#"+""+finalHex;

        }
        // parseColor accepts both #RRGGBB and #AARRGGBB, the two forms produced above.
        return Color.parseColor(colorHex);
    }

    /**
     * Maps 0-9 to the digit itself and 10-15 to 'a'-'f'; anything above 15 gives '0'. The callers
     * above pass only 0 to 15.
     */
    String toHexDigit(int r){
        String ret = "0";
        if(r<=9)
            return ""+r;
        if(r==10){
            return "a";
        }
        if(r==11){
            return "b";
        }
        if(r==12){
            return "c";
        }
        if(r==13){
            return "d";
        }
        if(r==14){
            return "e";
        }
        if(r==15){
            return "f";
        }
        return ret;
    }

    /**
     * Drops every non-digit and parses what is left. Input without a digit would throw
     * NumberFormatException, so callers pass digit characters only.
     */
    int parseDigits(String text){
        return Integer.parseInt(text.replaceAll("[\\D]", ""));
    }

    /**
     * Returns the text after the last dot, so 'voice.note.opus' gives 'opus'. With no dot, or only
     * a trailing one (split drops trailing empty parts), it logs the name and returns 'Archivo',
     * which then gets a derived color.
     */
    String getFileExtension(String file){
        String[] f = file.split("[.]");
        if(f.length>1){
            return f[f.length-1];
        }

        Log.v("TIPO?",file);
        return "Archivo";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister errors are ignored. A receiver whose registration failed still has a non-null
        // field, so unregistering it can throw IllegalArgumentException here.
        if (dataReceiver != null) {
            try {
                context.unregisterReceiver(dataReceiver);
            } catch (Exception e) { }
        }
        if (backReceiver != null) {
            try {
                context.unregisterReceiver(backReceiver);
            } catch (Exception e) { }
        }
    }

    /**
     * Lists the folder in the background and hands the sorted records to the UI thread; it touches
     * no view itself.
     */
    class FileLoader implements Runnable{
        final FileListFragment listFragment;

        FileLoader(FileListFragment f){
            listFragment = f;
        }

        @Override
        public void run() {
            // Storage root followed by getFolderPath; with the base getters this is the root
            // itself.
            String path = Environment.getExternalStorageDirectory().toString()+listFragment.getFolderPath();
            ArrayList<MessageRecord> files = new ArrayList<>();
            File directory = new File(path);
            // listFiles returns null when the folder is missing or is not a directory; the list
            // then stays empty and the grid shows nothing.
            File[] subDirs = directory.listFiles();
            if (subDirs != null )
                for (int ss = 0; ss < subDirs.length; ss++) {
                    if(subDirs[ss].getName().contains(".nomedia"))
                        continue;//ignorar nomedia de folder de recuperados

                    // Subdirectories are not filtered out, so they become tiles just like files.
                    String name = subDirs[ss].getName();
                    String info = "";
                    Date date = new Date(subDirs[ss].lastModified());

                    // Only the name and the modification time (milliseconds, as text) are filled
                    // in. The adapter reads the name, and the comparator orders by time.
                    files.add(new MessageRecord("","",name,info,""+date.getTime(),0));
                }

            // Sorted before any item is added, so the grid fills in final order. The items are
            // added on the UI thread, the only one that changes the list the adapter shows.
            Collections.sort(files, new FileLoader.DateComparator(this));

            ((Activity) listFragment.context).runOnUiThread(new Runnable() {
                // Runs on the UI thread, and each addFile call adds one record in sorted order.
                @Override
                public void run() {
                    for (int ss = 0; ss < files.size(); ss++)
                        listFragment.addFile(files.get(ss));
                }
            });
        }

        /**
         * Orders records newest first. For times 200 and 100, compare returns -1, putting 200
         * ahead; equal times return 0.
         */
        class DateComparator implements Comparator<MessageRecord> {

            final FileLoader loader;

            DateComparator(FileLoader loader){
                this.loader = loader;
            }

            public int compareFiles(MessageRecord f1, MessageRecord f2){
                return compareByDate(f1,f2);
            }

            public int compareByDate(MessageRecord f1, MessageRecord f2){//DESCENDENTE
                if(f2.time<f1.time)
                    return -1;
                else if(f2.time==f1.time)
                    return 0;
                return 1;
            }

            public int compare(MessageRecord aa, MessageRecord bb) {
                return compareFiles(aa,bb);
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the folder's files and restarts the host activity.
     */
    class DeleteClickListener implements View.OnClickListener {
        final FileListFragment listFragment;

        DeleteClickListener(FileListFragment f){
            listFragment = f;
        }

        @Override
        public void onClick(View view) {
            ConfirmDeleteListener listener = new ConfirmDeleteListener(this);
            new AlertDialog.Builder(listFragment.context).setMessage(R.string.estas_seguro_de_borrar_todo)
                    .setPositiveButton(R.string.yes, listener).setNegativeButton(R.string.no, listener).show();
        }

        class ConfirmDeleteListener implements DialogInterface.OnClickListener{
            final DeleteClickListener daddy;

            ConfirmDeleteListener(DeleteClickListener d){
                daddy = d;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        try {
                            // Same folder FileLoader lists, built the same way from the storage
                            // root.
                            String path = Environment.getExternalStorageDirectory().toString() + daddy.listFragment.getFolderPath();

                            File directory = new File(path);
                            // A missing folder makes listFiles return null, so the loop throws.
                            // The catch absorbs that, and the host, cast to FragmentoPrincipal, is
                            // restarted either way.
                            File[] files = directory.listFiles();
                            for (File file : files) {
                                // Only plain files are deleted; subdirectories and their contents
                                // stay.
                                if (!file.isDirectory()) {
                                    file.delete();
                                }
                            }
                        }catch (Exception e){}

                        ((FragmentoPrincipal)daddy.listFragment.context).restartActivity();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        }
    }

    /**
     * Opens a chooser for viewing the save folder.
     */
    class OpenClickListener implements View.OnClickListener {
        final FileListFragment listFragment;

        OpenClickListener(FileListFragment f){
            listFragment = f;
        }

        @Override
        public void onClick(View v) {
            String folderPath = "";
            String savePath = listFragment.getSavePath();
            // Copies all but the last character, dropping the trailing separator, so '/A/B/'
            // becomes '/A/B'. An empty save path gives an empty folder path, because the loop
            // bound is then -1.
            for (int i = 0; i < savePath.length() - 1; i++){
                folderPath += savePath.charAt(i);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(Environment.getExternalStorageDirectory().toString() + folderPath), "*/*");
            listFragment.startActivity(Intent.createChooser(intent, listFragment.getResources().getString(R.string.abrir_fichero)));
        }
    }

    private static class FileGridLayoutManager extends GridLayoutManager {

        public FileGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
    }

    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs the trimmed 'DATO' extra of each received broadcast.
            String data = intent.getStringExtra("DATO").trim();
            Log.v("RECIBIDO",">"+data);
            if(data.length()==0){

            }
            else{

            }
        }
    }

    private class BackListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Binds the fragment's files list to tiles. It holds the same list object, so records added
     * through addFile appear after notifyDataSetChanged.
     */
    private class FileAdapter extends RecyclerView.Adapter {
        private ArrayList<MessageRecord> items = new ArrayList<>();
        final FileListFragment fragment;
        private Context context;

        public FileAdapter(FileListFragment fragment, Context context, ArrayList<MessageRecord> items) {
            this.fragment = fragment;
            this.context = context;
            // The passed list replaces the empty one created at the field.
            this.items = items;
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FileViewHolder holder = (FileViewHolder) viewHolder;
            bindItem(holder, position);
        }

        /**
         * Each tile shows the name, then either a thumbnail or a colored extension label.
         */
        public  void bindItem(FileViewHolder holder, int position) {
            MessageRecord r = items.get(position);

            holder.title.setText(r.getName());

            // Holders are reused, so any load started for the previous item is cancelled before a
            // new one begins. This keeps a late result from showing the wrong image.
            if (holder.thumbnailTask != null) {
                holder.thumbnailTask.cancel(true);
            }

            if(isImage(r.getName())){
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.extensionBox.setVisibility(View.GONE);

                // Placeholder icon, shown until the load task sets the image.
                holder.thumbnail.setImageResource(R.drawable.icono);
                // Thumbnails are read from a fixed images folder under the storage root, not from
                // getFolderPath. Image tiles in other folders therefore point at files of the same
                // name in that folder.
                Uri imageUri = Uri.parse(
                        new File(Environment.getExternalStorageDirectory().toString()+"/WhatsRemoved/Images/"+r.getName()).toString()
                );

                holder.thumbnailTask = new ImageLoadTask(holder.thumbnail, context);
                holder.thumbnailTask.execute(imageUri);
            }else{
                // INVISIBLE keeps the thumbnail's space in the layout while the label box shows.
                holder.thumbnail.setVisibility(View.INVISIBLE);
                holder.extensionBox.setVisibility(View.VISIBLE);

                // Both the color and the label come from the extension, so a name without a dot
                // shows 'Archivo'.
                holder.extensionBox.setBackgroundColor(fragment.getColorForFile(fragment.getFileExtension(r.getName())));
                holder.extensionText.setText(fragment.getFileExtension(r.getName()));
            }
        }

        public FileViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FileViewHolder(
                    FileAdapter.this,
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carpeta_elemento, viewGroup, false)
            );
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the tile views and the running thumbnail task. Taps are taken only on the
         * extension box, which is hidden for images, so tapping an image tile opens nothing.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final FileAdapter adapter;

            public ImageView thumbnail;
            public TextView extensionText;
            public RelativeLayout extensionBox;
            public TextView title;

            ImageLoadTask thumbnailTask;

            public FileViewHolder(FileAdapter fileAdapter, View view) {
                super(view);
                adapter = fileAdapter;
                thumbnail = view.findViewById(R.id.imagen);
                extensionBox = view.findViewById(R.id.extension);
                extensionText = view.findViewById(R.id.extension_texto);
                title = view.findViewById(R.id.titulo);

                extensionBox.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                String sdcard = Environment.getExternalStorageDirectory().toString();

                // Returns NO_POSITION (-1) while the item is being removed or the list is being
                // laid out again; the tap is then ignored.
                int pos = getAdapterPosition();
                if(pos==-1) return;

                String nombre = adapter.items.get(pos).getName();
                // Root, folder path and name are joined without adding any separator, so
                // getFolderPath has to supply the slashes.
                String path = sdcard+adapter.fragment.getFolderPath()+nombre;
                openFile(path,adapter.fragment.context);
            }
        }
    }

    /**
     * A pull-to-refresh empties the list, runs setupList again and stops the spinner.
     */
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{

        final FileListFragment listFragment;

        RefreshListener(FileListFragment listFragment) {
            this.listFragment = listFragment;
        }

        @Override
        public void onRefresh() {
            listFragment.files.clear();
            // Builds a new adapter and starts a new loader; after the clear above, the list
            // refills from disk.
            listFragment.setupList();
            // The spinner stops right away, while the new loader is still reading in the
            // background.
            listFragment.refreshLayout.setRefreshing(false);
        }
    }
}
