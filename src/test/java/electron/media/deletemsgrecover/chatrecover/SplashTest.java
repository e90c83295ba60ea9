package electron.media.deletemsgrecover.chatrecover;

import static org.junit.Assert.assertEquals;

import android.view.View;

import electron.media.deletemsgrecover.chatrecover.splashexit.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launcherShowsSplashWithItsThreeButtons() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivStart).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivPrivacy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivMore).getVisibility());
    }
}
