package co.uk.jalribex.android.qlango.theme_selection;

import co.uk.jalribex.android.qlango.database.entity.ThemeEntity;

/**
 * One theme of the menu: the subthemes that share the first one's theme order. The menu adds the
 * others to themes after creating it.
 */
public class SingleThemeGroup extends ThemeGroup {

    public SingleThemeGroup(ThemeEntity firstTheme) {
        themes.add(firstTheme);
    }

    /** For example, theme name id 4 gives "theme_4". */
    @Override
    public String getNameLabel() {
        return "theme_" + themes.get(0).themeNameId;
    }

    @Override
    public int getThemeId() {
        return themes.get(0).compositeUserIdQuestionAnswerLanguageLevelModeContent.themeNumber;
    }

    @Override
    public int getThemeOrder() {
        return themes.get(0).themeOrder;
    }
}
