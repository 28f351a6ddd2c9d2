package co.uk.jalribex.android.qlango;

/**
 * A screen with a tutorial, which its logo shows, and a way back to the screen before it.
 * BaseActivity has both; a screen overrides the ones it does its own way.
 */
public interface TutorialHost {

    void showTutorial();

    void goBack();
}
