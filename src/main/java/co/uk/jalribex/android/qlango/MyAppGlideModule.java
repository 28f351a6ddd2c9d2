package co.uk.jalribex.android.qlango;

import com.bumptech.glide.module.AppGlideModule;

/**
 * App-wide Glide module that adds no configuration of its own, so Glide's defaults apply.
 */
public final class MyAppGlideModule extends AppGlideModule {
}
