package co.uk.jalribex.android.qlango.coolango;

/**
 * Where the game stands: a question waits for its answer, the answer's result is on screen, the
 * next question is due, or the game is over.
 */
public enum GameStage {
    ANSWERING,
    POPUP,
    NEXT_QUESTION,
    GAMEOVER
}
