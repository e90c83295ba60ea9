/*
 * The grant is checked in onResume, which also runs on the return from the system settings screen
 * that the button opens, so no result callback is needed. While access is missing, the screen just
 * stays open. finish takes setup off the back stack once the main screen has started.
 */
package electron.media.deletemsgrecover.chatrecover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Setup: leads the user to grant notification access. Once it is granted, the app is marked set
 * up (INSTALACION 1) and the main screen opens.
 */
public class Instalacion extends AppCompatActivity {

    static boolean isInstalled(Context context) {

        // Any stored value above 0 counts; the default 0 means setup has not finished.
        return PrefsHelper.getIntPref("INSTALACION", 0, context) > 0;
    }

    static boolean isReady(Context context) {

        return NotificationListenerWhite.isEnabled(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.instalacion);

        findViewById(R.id.boton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (isReady(this)) {
            PrefsHelper.putIntPref("INSTALACION", 1, this);
            startActivity(new Intent(this, FragmentoPrincipal.class));
            finish();
        }
    }
}
