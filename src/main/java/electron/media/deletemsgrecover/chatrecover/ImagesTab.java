/*
 * Points FileListFragment at NotificationListenerWhite.imagesRecoveredPath for both folder and
 * save path, with the images button label.
 */
package electron.media.deletemsgrecover.chatrecover;

public class ImagesTab extends FileListFragment {

    @Override
    String getFolderPath() {

        return NotificationListenerWhite.imagesRecoveredPath;
    }

    @Override
    String getSavePath() {

        return NotificationListenerWhite.imagesRecoveredPath;
    }

    @Override
    String getButtonText() {

        return getResources().getString(R.string.texto_boton_imagenes);
    }
}
