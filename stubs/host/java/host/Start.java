/*
 * The start: Robolectric is the Android host here, and this does the phone's part. It creates the
 * manifest's PicassoProvider (Robolectric creates no providers by itself), starts the stand-in
 * Unsplash server and points the client at it, installs the stand-in font provider as Google Play
 * services, launches MainActivity and saves a screenshot of its window as target/start.png.
 * Run it with: mvn -B test -Dtest=Start
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.MainActivity;
import co.beltatro.picassoimagecreator.R;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Start {

    private static UnsplashServer server;

    public static MainActivity launch() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (server == null) {
            server = new UnsplashServer();
        }
        System.setProperty("unsplash.api", server.url());
        installFontProvider();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Installs com.google.android.gms, signed with the first of the app's certificates. */
    private static void installFontProvider() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        TypedArray certificates = resources.obtainTypedArray(R.array.com_google_android_gms_fonts_certs);
        String certificate = resources.getStringArray(certificates.getResourceId(0, 0))[0];
        certificates.recycle();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.signatures = new Signature[]{new Signature(Base64.decode(certificate, Base64.DEFAULT))};
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.gms.fonts";
        provider.packageName = gms.packageName;
        provider.name = FontProvider.class.getName();
        gms.providers = new ProviderInfo[]{provider};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /**
     * Runs the loopers on until done holds, as a phone's would: the fonts' thread, then the main
     * looper's clock (Picasso, the HTTP client and the fonts post back to it); ten seconds at most.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        RecyclerView photos = activity.findViewById(R.id.unsplashRecyclerView);
        waitFor(() -> photos.getAdapter().getItemCount() > 0);
        waitFor(() -> false); // ten seconds for the thumbnails and the previews to arrive
        View window = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
