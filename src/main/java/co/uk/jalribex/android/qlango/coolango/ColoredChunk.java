package co.uk.jalribex.android.qlango.coolango;

/**
 * A piece of a corrected answer and the colour it is shown in.
 */
public class ColoredChunk {
    public String text;
    public ChunkColor color;

    public ColoredChunk(String text, ChunkColor color) {
        this.text = text;
        this.color = color;
    }
}
