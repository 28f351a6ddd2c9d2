package co.uk.jalribex.android.qlango.coolango;

/**
 * The colour of a piece of a corrected answer: GREEN as typed and right, RED typed but wrong (shown
 * struck through), BLUE the right text the user left out or typed otherwise.
 */
public enum ChunkColor {
    RED,
    GREEN,
    BLUE
}
