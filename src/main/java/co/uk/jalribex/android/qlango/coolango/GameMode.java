package co.uk.jalribex.android.qlango.coolango;

/**
 * The ways a question can be asked. id is the number the answer logs, reports and events carry.
 */
public enum GameMode {
    WRITING(1),
    DICTATION(2),
    SCRAMBLE(3),
    SCRAMBLE_PRO(4),
    MCA(5),
    REVERSE_MCA(6),
    PAIR(7),
    SENTENCE(8),
    SENTENCE_PRO(9),
    FLASHCARD_LEARNING(10);

    public final int id;

    GameMode(int id) {
        this.id = id;
    }
}
