// Stand-in for the device that runs the app: under Robolectric it starts the launcher activity,
// follows each activity that it starts, lets the main looper and background tasks run, and prints
// what each screen shows. Run it with: mvn -q test -Dtest=AppStart
package hosts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelia.pug_dog.R;
import com.teldelia.pug_dog.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Starts the activity that the intent names, as the device would, and lets it settle. */
    static Activity follow(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.runUntil(() -> false, 300);
        return activity;
    }

    @Test
    public void start() throws Exception {
        StubHosts.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash screen started " + shadowOf(splash).peekNextStartedActivity().getComponent().getShortClassName());

        Activity main = follow(shadowOf(splash).getNextStartedActivity());
        RecyclerView grid = main.findViewById(R.id.rvImageList);
        Host.runUntil(() -> grid.getChildCount() > 0 && shown((ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.ivImage)) != null, 20000);
        System.out.println("Main screen: title \"" + ((TextView) main.findViewById(R.id.tvtoolbartitle)).getText() + "\"");
        for (int i = 0; i < grid.getChildCount(); i++) {
            Bitmap thumb = shown((ImageView) grid.getChildAt(i).findViewById(R.id.ivImage));
            System.out.println("  cell " + i + " at (" + grid.getChildAt(i).getLeft() + "," + grid.getChildAt(i).getTop()
                    + "): " + (thumb == null ? "no image" : "thumbnail " + thumb.getWidth() + "x" + thumb.getHeight()));
        }
        for (String request : StubHosts.served) {
            System.out.println("  fetched " + request);
        }

        grid.getChildAt(0).performClick();
        Intent zoom = shadowOf(main).getNextStartedActivity();
        System.out.println("Tap on cell 0 opens " + zoom.getComponent().getShortClassName() + " with " + zoom.getStringExtra("strBigImageName"));
        Activity zoomScreen = follow(zoom);
        ImageView image = zoomScreen.findViewById(R.id.ivZoomImage);
        Host.runUntil(() -> shown(image) != null, 20000);
        Bitmap big = shown(image);
        System.out.println("Zoom screen: " + (big == null ? "no image" : "image " + big.getWidth() + "x" + big.getHeight()));
    }
}
