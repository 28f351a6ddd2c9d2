package co.uk.jalribex.android.qlango.theme_selection;

import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;

import java.util.List;

/**
 * The closing block of the menu: the totals over every subtheme of the course level and content.
 * It is no theme of its own, so it has no id and sorts after all themes.
 */
public class SummaryThemeGroup extends ThemeGroup {
    private final String nameLabel;

    public SummaryThemeGroup(List<ThemeEntity> allThemes, String nameLabel) {
        themes.addAll(allThemes);
        this.nameLabel = nameLabel;
    }

    @Override
    public String getNameLabel() {
        return nameLabel;
    }

    @Override
    public int getThemeId() {
        return 0;
    }

    @Override
    public int getThemeOrder() {
        return Integer.MAX_VALUE;
    }
}
