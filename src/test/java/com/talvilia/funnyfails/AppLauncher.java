/*
 * Starts the app through the manifest's launch intent on a 360 by 640 dp screen with native
 * drawing, waits for the loader to settle, and reports what a user would see. The activity window
 * and any showing dialog are walked for visible texts and drawn into one bitmap, with the dialog
 * centred. The bitmap is saved as a PNG, and the screen class, the texts and the file path are
 * printed.
 */
package com.talvilia.funnyfails;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test: starts the app as a user would (README), lets the loader finish, then prints the
 * screen that shows with its visible texts and saves it as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppHost {

    @Test
    public void start() throws Exception {
        Activity activity = launch().get();
        // The wait ends on the first of four outcomes: a dialog, the activity finishing, the Enter
        // button showing, or a snackbar action. If none comes within 15 seconds, the run fails.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null || activity.isFinishing()
                || activity.findViewById(R.id.buttonLoader).isShown()
                || snackbarAction(activity) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        View screen = activity.getWindow().getDecorView();
        visibleTexts(screen, texts);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog's decor view is measured at its own width and at most the screen height,
            // then laid out, so its size is known for centring and drawing.
            window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            visibleTexts(window, texts);
            // Offsets the canvas so the dialog sits in the middle: a 720 px wide screen and a 600
            // px wide window give x = 60.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // FileOutputStream throws when the target directory does not exist; the PNG at full
        // quality replaces any earlier picture.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + (dialog != null && dialog.isShowing() ? " with " + dialog.getClass().getSimpleName() : ""));
        System.out.println("Texts: " + texts);
        System.out.println("Picture: target/screen.png");
    }
}
