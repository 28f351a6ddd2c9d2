package co.uk.jalribex.android.qlango;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide, the way Glide's generated GlideApp is: with(context).load(image) gives
 * an ImageRequest. Glide is set up once, from the app's module MyAppGlideModule.
 */
public class ImageLoader {
    private static boolean configured = false;

    private final RequestManager requestManager;

    private ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static ImageLoader with(Context context) {
        configure(context.getApplicationContext());
        return new ImageLoader(Glide.with(context));
    }

    /** A drawable resource of the app. */
    public ImageRequest<Drawable> load(@DrawableRes int resourceId) {
        return new ImageRequest<>(requestManager.load(resourceId));
    }

    /** Builds Glide with the options and components of MyAppGlideModule. */
    private static synchronized void configure(Context context) {
        if (configured) {
            return;
        }
        configured = true;
        MyAppGlideModule module = new MyAppGlideModule();
        GlideBuilder builder = new GlideBuilder();
        module.applyOptions(context, builder);
        Glide.init(context, builder);
        Glide glide = Glide.get(context);
        module.registerComponents(context, glide, glide.getRegistry());
    }
}
