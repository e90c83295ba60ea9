/*
 * Points the shared file grid at NotificationListenerWhite's recovered-audio folder, both for
 * listing and for the open-folder button, and gives it its own button label.
 */
package electron.media.deletemsgrecover.chatrecover;

public class AudioFragment extends FileListFragment{

    @Override
    String getFolderPath() {
        return NotificationListenerWhite.audiosRecoveredPath;
    }

    @Override
    String getSavePath() {
        return NotificationListenerWhite.audiosRecoveredPath;
    }

    @Override
    String getButtonText() {
        return getResources().getString(R.string.texto_boton_audios);
    }
}
