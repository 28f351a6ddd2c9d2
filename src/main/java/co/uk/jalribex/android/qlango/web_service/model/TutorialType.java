/*
 * Lists the tutorials the app can show, covering game modes, game controls, hexagon colours and
 * difficulty screens; the constants carry no extra data.
 */
package co.uk.jalribex.android.qlango.web_service.model;

public enum TutorialType {
    GAME_POINTS_ROUNDS_HEXAGONS,
    MCA,
    WRITING,
    SCRAMBLE,
    DICTATION,
    SENTENCE,
    PAIRS,
    GAME_HINT,
    GAME_SKIP,
    GAME_SEND,
    GAME_QUESTION_CLARIFICATION,
    GAME_HEXAGON_GREEN,
    GAME_HEXAGON_YELLOW,
    GAME_HEXAGON_RED,
    GAME_HEXAGON_GREY,
    GAME_HEXAGON_BLUE,
    DIFFICULTY_HEXAGON,
    DIFFICULTY_EDIT_CUSTOM,
}
