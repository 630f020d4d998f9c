package com.teltavia.zhongxian;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltavia.zhongxian.activity.ReadilyShootActivity;
import com.teltavia.zhongxian.governance.controller.activity.GovernanceHomeActivity;
import com.teltavia.zhongxian.portal.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): runs launcher 1 (-Dlauncher=governance, 问政) or launcher 2
 * (-Dlauncher=shoot, 随手拍) under Robolectric against the portal stand-in, idles until the first
 * responses have arrived, prints the texts the screen shows and saves target/&lt;launcher&gt;.png.
 * Not a test: surefire runs it only when named with -Dtest=StartLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        String launcher = System.getProperty("launcher", "governance");
        Class<? extends Activity> screen = "shoot".equals(launcher)
                ? ReadilyShootActivity.class : GovernanceHomeActivity.class;
        PortalServer portal = PortalServer.startWithProxy();
        try {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // idle, laid out as the PNG (so every row shown asks for its pictures), until the
            // stand-in has answered and no new request has come for a second
            long end = System.currentTimeMillis() + 15000;
            int seen = -1;
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() < end
                    && (seen <= 0 || System.currentTimeMillis() - quietSince < 1000)) {
                PortalTestBase.layout(activity, 800);
                if (portal.requests.size() != seen) {
                    seen = portal.requests.size();
                    quietSince = System.currentTimeMillis();
                }
                Thread.sleep(50);
            }
            PortalTestBase.layout(activity, 800);
            View root = activity.getWindow().getDecorView();
            System.out.println("=== " + screen.getSimpleName() + " ===");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", launcher + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== saved " + png.getAbsolutePath() + " ===");
        } finally {
            portal.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
