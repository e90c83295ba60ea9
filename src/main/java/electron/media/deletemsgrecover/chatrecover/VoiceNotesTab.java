/*
 * Gives FileListFragment the voice notes recovered path for both folder and save path, and the
 * voice notes button label.
 */
package electron.media.deletemsgrecover.chatrecover;

public class VoiceNotesTab extends FileListFragment {

    @Override
    String getFolderPath() {

        return NotificationListenerWhite.voiceNotesRecoveredPath;
    }

    @Override
    String getSavePath() {

        return NotificationListenerWhite.voiceNotesRecoveredPath;
    }

    @Override
    String getButtonText() {

        return getResources().getString(R.string.texto_boton_notas_de_voz);
    }
}
