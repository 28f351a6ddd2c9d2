/*
 * One page of the premium pitch. It gets its icon, title and description, already translated, from
 * a Bundle. newInstance stores that Bundle as the arguments, and onCreateView reads them into the
 * inflated page.
 */
package co.uk.jalribex.android.qlango.own_ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.uk.jalribex.android.qlango.R;

/**
 * One page of the premium pitch: a feature's icon, title and description, as FeaturePagerAdapter
 * gives them.
 */
public class FeatureFragment extends Fragment {

    /**
     * Keeping the data in the arguments lets the system rebuild the page from them after the
     * fragment is recreated.
     */
    static FeatureFragment newInstance(Bundle featureItem) {
        FeatureFragment fragment = new FeatureFragment();
        fragment.setArguments(featureItem);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.own_ad_feature_page, container, false);
        // This throws if the fragment was made without arguments; a missing icon key gives 0,
        // which shows no image, and a missing text gives null, which shows nothing.
        Bundle featureItem = requireArguments();
        ((ImageView) page.findViewById(R.id.feature_icon)).setImageResource(featureItem.getInt("feature_icon"));
        ((TextView) page.findViewById(R.id.feature_title)).setText(featureItem.getString("feature_titles"));
        ((TextView) page.findViewById(R.id.feature_description)).setText(featureItem.getString("feature_descriptions"));
        return page;
    }
}
