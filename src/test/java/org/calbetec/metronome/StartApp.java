/*
 * TickService is created and its binder is registered for bindService. AdvMainActivity then runs,
 * and the screen it forwards to is built from the recorded intent. The looper is idled before the
 * resulting decor view is walked for texts and drawn into a bitmap.
 */
package org.calbetec.metronome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.calbetec.metronome.services.TickService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: launches AdvMainActivity, follows to the screen it opens, prints that
 * screen's name and visible texts and writes a picture of it to target/screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host hands bound services to the screens: TickService runs as the system would start it.
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service's creation, and the binder from onBind(null) is handed to
        // any screen that binds TickService by this component name, so the bind succeeds without a
        // real connection.
        TickService service = Robolectric.setupService(TickService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TickService.class), service.onBind(null));
        // The launcher only forwards. The next screen is read back from the started-activity
        // intent, and its class is loaded by name so that whichever screen was chosen is built
        // with that same intent and its extras.
        Activity launcher = Robolectric.buildActivity(AdvMainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        // Idling runs posted work, so texts and layout are settled before printing and drawing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The size comes from the decor view after setup; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Walks the tree depth first and prints non-empty TextView texts in layout order. A view that
     * is not VISIBLE, whether invisible or gone, is skipped together with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
