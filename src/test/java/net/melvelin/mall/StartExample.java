package net.melvelin.mall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start: the host's part (the stand-in server, the app's host setting pointed at it), then the
 * manifest's launcher; prints the texts of the screen now shown and writes target/start.png.
 * -Dstart.phone=13800000004 starts with that seeded merchant's stored login.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends ScreenCase {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("start.phone", "");
        Activity screen = phone.isEmpty() ? launch() : loginAs(phone);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + texts(screen));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
