package electron.media.deletemsgrecover.chatrecover;

/**
 * Image tab: lists files from the images folder with its own save path.
 */
public class ImagesTab extends FileListFragment {

    @Override
    String getFolderPath() {

        return NotificationListenerWhite.imagesPath;
    }

    @Override
    String getSavePath() {

        return NotificationListenerWhite.imagesSavePath;
    }

    @Override
    String getButtonText() {

        return m().getString(R.string.texto_boton_imagenes);
    }
}
