package co.uk.jalribex.android.qlango;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * App-wide Glide module that adds no configuration of its own, so Glide's defaults apply. Glide's
 * annotation processor generates GlideApp from it.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
