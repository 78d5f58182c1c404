/*
 * Drives the app's first screen under Robolectric's native graphics mode, which renders real
 * pixels so the decor view can be drawn into a bitmap. TestApp.reset runs first so the start does
 * not see state left over from other tests.
 */
package com.fenneto.out.meatprobe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenneto.out.meatprobe.activity.v2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start command (see README): launches the app from its manifest's launcher under
 * Robolectric, prints the texts of the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestApp.reset();
        MainActivity main = TestApp.startReady().get();
        View decor = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        for (String text : TestApp.texts(decor)) {
            System.out.println(text);
        }
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target directory must already exist,
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
