package co.uk.jalribex.android.qlango;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.uk.jalribex.android.qlango.medal.MedalType;
import co.uk.jalribex.android.qlango.validation.EmailValidator;
import co.uk.jalribex.android.qlango.web_service.model.Badge;

import java.util.ArrayList;

/**
 * The identity card's medals page: one row per badge with its medal picture, the medal's name,
 * the tier reached and the amount against the next tier's threshold. Badges of a medal type this
 * version does not know are left out.
 */
public class MedalsFragment extends Fragment {
    private static final int IMAGE_SIZE_DP = 48;

    /** UI-string keys of the tier names; tier 0 (no medal yet) has none. */
    private static final String[] LEVEL_KEYS = {null, "bronze", "silver", "golden", "platinum", "diamond"};

    private static final String BADGES = "badges";

    private ArrayList<Badge> badges = new ArrayList<>();

    /** The badges go in the arguments, so a page the system recreates gets them back. */
    public static MedalsFragment newInstance(ArrayList<Badge> badges) {
        MedalsFragment fragment = new MedalsFragment();
        Bundle args = new Bundle();
        if (badges != null) {
            args.putSerializable(BADGES, badges);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (requireArguments().containsKey(BADGES)) {
            badges = (ArrayList<Badge>) requireArguments().getSerializable(BADGES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medals, container, false);
        BaseActivity activity = (BaseActivity) getActivity();
        int imageSize = (int) (IMAGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout list = (LinearLayout) view.findViewById(R.id.medals_list);
        for (Badge badge : badges) {
            MedalType type = MedalType.fromMedal(badge.medal);
            if (type == null) {
                continue;
            }
            int level = type.getLevel(badge.amount);

            View row = inflater.inflate(R.layout.item_medal, list, false);
            EmailValidator.loadImage(activity, (ImageView) row.findViewById(R.id.medal_row_image),
                    type.getImage(badge.amount), imageSize);
            ((TextView) row.findViewById(R.id.medal_row_name)).setText(activity.translate(type.nameKey));
            ((TextView) row.findViewById(R.id.medal_row_level))
                    .setText(LEVEL_KEYS[level] == null ? "" : activity.translate(LEVEL_KEYS[level]));
            // Below the top tier the amount is shown against the next goal.
            ((TextView) row.findViewById(R.id.medal_row_amount))
                    .setText(level < MedalType.MAX_LEVEL
                            ? badge.amount + " / " + type.getNextAmount(badge.amount)
                            : String.valueOf(badge.amount));
            list.addView(row);
        }
        return view;
    }
}
