/*
 * Builds a settings screen whose switches show stored boolean flags read through PrefsHelper and
 * write them back when toggled, and whose rows open other screens or a delete dialog. onCreateView
 * inflates the layout, sets each switch from its stored flag, and only then attaches the
 * listeners. The listeners are inner classes that share the fragment's context field. After saving
 * their flag, the audio, video, image and note switches also call NotificationListenerWhite to
 * update an observer and FileService to start its service, so a toggle acts at once.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import electron.media.deletemsgrecover.chatrecover.splashexit.activity.PrivacyPolicyActivity;

public class SettingsFragment extends android.support.v4.app.Fragment {

    /**
     * Holds the host activity. Every listener uses it as the Context for prefs, intents and
     * dialogs, and some cast it to Activity or FragmentoPrincipal.
     */
    Context context;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Assigned before any listener is created below, so every listener sees this activity
        // rather than null.
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragmento_ajustes, container,
                false);

        RelativeLayout rl_politica = (RelativeLayout)rootView.findViewById(R.id.politica);
        RelativeLayout rl_instalacion = (RelativeLayout)rootView.findViewById(R.id.instalacion);
        RelativeLayout rl_whatsapp = (RelativeLayout)rootView.findViewById(R.id.whatsapp);
        RelativeLayout rl_player = (RelativeLayout)rootView.findViewById(R.id.exoplayer);
        RelativeLayout rl_design = (RelativeLayout)rootView.findViewById(R.id.design);

        RelativeLayout rl_borrar = (RelativeLayout)rootView.findViewById(R.id.borrar);
        rl_borrar.setOnClickListener(new DeleteClickListener());
        rl_instalacion.setOnClickListener(new SetupClickListener());
        rl_whatsapp.setOnClickListener(new WhatsappSettingsListener());
        rl_politica.setOnClickListener(new PrivacyPolicyListener());
        Switch tema = (Switch)rootView.findViewById(R.id.tema);
        // The stored TEMA flag, with a default of false, is applied before the listener is
        // attached on the next lines, so restoring the state neither saves the flag nor restarts
        // the activity.
        boolean tema_b = PrefsHelper.getBooleanPref("TEMA", false, context);
        tema.setChecked(tema_b);
        tema.setOnCheckedChangeListener(new ThemeListener());

        rl_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Player
            }
        });

        rl_design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Design
            }
        });

        Switch audio = (Switch)rootView.findViewById(R.id.audio);
        Switch video = (Switch)rootView.findViewById(R.id.video);
        Switch imagen = (Switch)rootView.findViewById(R.id.imagen);
        Switch nota = (Switch)rootView.findViewById(R.id.nota);
        Switch noti = (Switch)rootView.findViewById(R.id.notificar);
        Switch permanente = (Switch)rootView.findViewById(R.id.permanente);

        // The defaults differ by key: IMAGEN and NOTA default to true and the rest to false, so on
        // a first run only the image and note switches show as on. All six are set before their
        // listeners are attached, so restoring them triggers no writes or observer updates.
        audio.setChecked(PrefsHelper.getBooleanPref("AUDIO", false,context));
        video.setChecked(PrefsHelper.getBooleanPref("VIDEO",false,context));
        imagen.setChecked(PrefsHelper.getBooleanPref("IMAGEN",true,context));
        nota.setChecked(PrefsHelper.getBooleanPref("NOTA",true,context));
        noti.setChecked(PrefsHelper.getBooleanPref("NOTIFICACIONES",false,context));
        permanente.setChecked(PrefsHelper.getBooleanPref("NOT_PERMANENTE",false,context));

        // This switch only stores its flag; it calls no observer and starts no service.
        noti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefsHelper.putBooleanPref("NOTIFICACIONES",isChecked, context);
            }
        });

        // The flag is written before the observer and service calls, so both run after the stored
        // value has changed. The audio observer is updated with the audio hidden and recovered
        // path pair.
        audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefsHelper.putBooleanPref("AUDIO",isChecked,context);
                NotificationListenerWhite.updateMediaObserver(context,NotificationListenerWhite.audiosHiddenPath,NotificationListenerWhite.audiosRecoveredPath);
                FileService.startServiceWithAlarm(context);
            }
        });

        video.setOnCheckedChangeListener(new VideoListener());
        imagen.setOnCheckedChangeListener(new ImageListener());
        nota.setOnCheckedChangeListener(new NoteListener());
        permanente.setOnCheckedChangeListener(new PermanentNotificationListener());

        return rootView;
    }
    /**
     * Like the notification switch, this one only stores its flag and starts nothing.
     */
    class PermanentNotificationListener implements Switch.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            PrefsHelper.putBooleanPref("NOT_PERMANENTE",isChecked,context);
        }
    }

    /**
     * Notes use updateNoteObserver, which takes no path pair, unlike the media switches.
     */
    class NoteListener implements Switch.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            PrefsHelper.putBooleanPref("NOTA",isChecked,context);
            NotificationListenerWhite.updateNoteObserver(context);
            FileService.startServiceWithAlarm(context);
        }
    }

    /**
     * Follows the audio pattern but passes the image path pair.
     */
    class ImageListener implements Switch.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            PrefsHelper.putBooleanPref("IMAGEN",isChecked,context);
            NotificationListenerWhite.updateMediaObserver(context,NotificationListenerWhite.imagesHiddenPath,NotificationListenerWhite.imagesRecoveredPath);
            FileService.startServiceWithAlarm(context);
        }
    }

    /**
     * Follows the audio pattern but passes the video path pair.
     */
    class VideoListener implements Switch.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefsHelper.putBooleanPref("VIDEO",isChecked,context);
                NotificationListenerWhite.updateMediaObserver(context,NotificationListenerWhite.videosHiddenPath,NotificationListenerWhite.videosRecoveredPath);
                FileService.startServiceWithAlarm(context);
        }
    }


    /**
     * Saves TEMA and then asks the host to restart. The cast requires the host activity to be
     * FragmentoPrincipal; any other host throws ClassCastException.
     */
    class ThemeListener implements Switch.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            PrefsHelper.putBooleanPref("TEMA",isChecked,context);
            ((FragmentoPrincipal)context).restartActivity();
        }
    }
    /**
     * Targets another app's activity by explicit package and class name. If that activity is not
     * installed, ActivityNotFoundException is caught and the tap does nothing.
     */
    class WhatsappSettingsListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent dialogIntent = new Intent();
            dialogIntent.setClassName("com.whatsapp", "com.whatsapp.SettingsDataUsage");
            try {
                context.startActivity(dialogIntent);
            } catch(ActivityNotFoundException e){
            }
        }
    }

    class PrivacyPolicyListener implements View.OnClickListener {
        public void onClick(View v) {
            context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
        }
    }

    /**
     * Opens Instalacion and then finishes the host, so pressing back does not return to this
     * screen. The cast holds because context comes from getActivity.
     */
    class SetupClickListener implements View.OnClickListener {
        public void onClick(View v) {
            context.startActivity(new Intent(context,Instalacion.class));
            ((Activity) context).finish();
        }
    }

    /**
     * Asks for confirmation with a yes/no dialog. A single ConfirmDeleteListener serves both
     * buttons and tells them apart by the which argument.
     */
    class DeleteClickListener implements View.OnClickListener {
        public void onClick(View v) {
            ConfirmDeleteListener listener = new ConfirmDeleteListener();
            new AlertDialog.Builder(context).setMessage(R.string.estas_seguro_de_borrar_todo)
                    .setPositiveButton(R.string.yes, listener).setNegativeButton(R.string.no, listener).show();
        }

        class ConfirmDeleteListener implements
                DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            // On yes, this opens a ChatRecoverCounter on "MENSAJES_BORRADOS_V2"
                            // with both flags false, deletes all its entries and closes it. Any
                            // exception is caught, so the dialog still closes without an error
                            // being shown.
                            ChatRecoverCounter ChatRecoverCounter = new ChatRecoverCounter(false, false, "MENSAJES_BORRADOS_V2", context);
                            ChatRecoverCounter.deleteAll();
                            ChatRecoverCounter.close();
                        } catch (Exception e) {
                        }
                        break;
                    // Choosing no changes nothing, and the dialog simply closes.
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        }
    }
}
