package co.uk.jalribex.android.qlango;

/**
 * A screen that answers a tap on its logo by showing its tutorial. BaseActivity has the member; a
 * screen overrides it to show its own.
 */
public interface LogoHandler {

    void showTutorial();
}
