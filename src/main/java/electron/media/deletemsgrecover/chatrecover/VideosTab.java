/*
 * Same as the image tab, but with the videos recovered path and the videos button label for
 * FileListFragment.
 */
package electron.media.deletemsgrecover.chatrecover;

public class VideosTab extends FileListFragment {

    @Override
    String getFolderPath() {

        return NotificationListenerWhite.videosRecoveredPath;
    }

    @Override
    String getSavePath() {

        return NotificationListenerWhite.videosRecoveredPath;
    }

    @Override
    String getButtonText() {

        return getResources().getString(R.string.texto_boton_videos);
    }

}
