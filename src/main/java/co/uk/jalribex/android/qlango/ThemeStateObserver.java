package co.uk.jalribex.android.qlango;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;

import java.util.List;

/**
 * Shows each new state of the menu's themes: the stored themes of the chosen level and content,
 * grouped into the menu's rows.
 */
class ThemeStateObserver implements Observer<List<ThemeEntity>> {
    final MenuActivity menuActivity;

    ThemeStateObserver(MenuActivity menuActivity) {
        this.menuActivity = menuActivity;
    }

    @Override
    public void onChanged(@Nullable List<ThemeEntity> themes) {
        if (themes != null) {
            menuActivity.groupThemes(themes);
        }
    }
}
