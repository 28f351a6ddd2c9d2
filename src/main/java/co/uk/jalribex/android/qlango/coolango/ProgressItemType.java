package co.uk.jalribex.android.qlango.coolango;

/**
 * A hexagon of the progress bar: GREEN right at once, YELLOW right with help (hints, more tries, a
 * forgiven typo), RED wrong, BLUE skipped, EMPTY not answered yet; PAIR is a pairs round, drawn as
 * a line.
 */
public enum ProgressItemType {
    RED,
    GREEN,
    YELLOW,
    BLUE,
    EMPTY,
    PAIR
}
