package co.uk.jalribex.android.qlango.own_ad;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Vector;

/**
 * The pages of the premium pitch: one FeatureFragment per feature Bundle (keys "feature_titles",
 * "feature_descriptions", "feature_icon"), in the given order. A title is a UI string key; a
 * description is a key or a text that is shown as it is.
 */
public class FeaturePagerAdapter extends FragmentStatePagerAdapter {
    private final OwnAdActivity activity;
    private final Vector<Bundle> featureItems;

    public FeaturePagerAdapter(FragmentManager fragmentManager, OwnAdActivity activity, Vector<Bundle> featureItems) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
        this.featureItems = featureItems;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle featureItem = featureItems.get(position);
        String description = featureItem.getString("feature_descriptions", "");
        Bundle page = new Bundle(featureItem);
        page.putString("feature_titles", activity.translate(featureItem.getString("feature_titles", "")));
        page.putString("feature_descriptions", activity.translate(description, description));
        return FeatureFragment.newInstance(page);
    }

    @Override
    public int getCount() {
        return featureItems.size();
    }
}
