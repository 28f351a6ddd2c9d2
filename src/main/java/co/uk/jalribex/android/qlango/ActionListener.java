package co.uk.jalribex.android.qlango;

/**
 * The two actions of a screen's title bar: the logo shows the screen's tutorial, Back leaves the
 * screen. BaseActivity has both; a screen overrides the ones it does its own way.
 */
public interface ActionListener {
    void showTutorial();

    void goBack();
}
