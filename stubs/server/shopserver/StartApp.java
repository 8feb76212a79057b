// The start: runs the checkout as a phone would, with Robolectric as the host, against the shop server
// stand-in. `mvn -q test -Dtest=StartApp [-Dbasket=file]` prints the screen's texts and writes
// target/checkout.png; it asserts nothing. Its helpers are also the tests' way to start the app.
package shopserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Views.Act_SubmitOrderStep2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** Starts the shop server on a free port, points the app at it and fills the basket from a file, as the product screens would. */
    public static ShopServer startShop(String basketFile) throws Exception {
        ShopServer server = new ShopServer("stubs/shop.json", 0);
        Context app = RuntimeEnvironment.getApplication();
        new Pref(app).SetValue("SHOP_URL", server.url());
        new BasketManager(app).updateOrder(new Gson().fromJson(new String(Files.readAllBytes(Paths.get(basketFile)), "UTF-8"), ObjOrder.class));
        return server;
    }

    /** Runs the main thread until no request is under way and nothing is left to handle. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean fetching = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("FetchData"));
            if (!fetching && shadowOf(Looper.getMainLooper()).isIdle()) return;
            Thread.sleep(10);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void start() throws Exception {
        ShopServer server = startShop(System.getProperty("basket", "stubs/basket.json"));
        Activity activity = Robolectric.buildActivity(Act_SubmitOrderStep2.class).setup().get();
        settle();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/checkout.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/checkout.png");
        server.stop();
    }
}
