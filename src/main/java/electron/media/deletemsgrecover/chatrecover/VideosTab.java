package electron.media.deletemsgrecover.chatrecover;

/**
 * Video tab: lists files from the videos folder with its own save path.
 */
public class VideosTab extends FileListFragment {

    @Override
    String getFolderPath() {

        return NotificationListenerWhite.videosPath;
    }

    @Override
    String getSavePath() {

        return NotificationListenerWhite.videosSavePath;
    }

    @Override
    String getButtonText() {

        return m().getString(R.string.texto_boton_videos);
    }

}
