package co.uk.jalribex.android.qlango.coolango;

import co.uk.jalribex.android.qlango.web_service.model.Question;

import java.util.ArrayList;

/**
 * The game as the screen draws it: every round asked so far and planned for this pass, the round
 * on screen, the pass number (roundNumber, from 1) and the stage.
 */
public class GameState {
    public ArrayList<RoundState> rounds = new ArrayList<>();
    public RoundState currentRound;
    public int roundNumber;
    public GameStage stage;

    /** All points earned so far, bonuses included. */
    public int getPoints() {
        int points = 0;
        for (RoundState round : rounds) {
            points += round.points + round.timeBonus;
        }
        return points;
    }

    /** The rounds of the current pass, in order. */
    public ArrayList<RoundState> getPassRounds() {
        ArrayList<RoundState> passRounds = new ArrayList<>();
        for (RoundState round : rounds) {
            if (round.pass == roundNumber) {
                passRounds.add(round);
            }
        }
        return passRounds;
    }

    /** One item per round of the current pass. */
    public ArrayList<ProgressItem> getProgressItems() {
        ArrayList<ProgressItem> items = new ArrayList<>();
        for (RoundState round : getPassRounds()) {
            items.add(new ProgressItem(round.getProgressType(), round == currentRound, round.isFinished()));
        }
        return items;
    }

    /**
     * The question worth a reminder after the game: the one with the most wrong tries and skips,
     * or the first one asked when all went right.
     */
    public Question getReminderQuestion() {
        Question hardest = null;
        int mostMistakes = 0;
        for (RoundState round : rounds) {
            if (round.mode == GameMode.PAIR) {
                continue;
            }
            int mistakes = round.wrongAttempts + (round.result == AnswerResult.WRONG ? 1 : 0);
            if (hardest == null || mistakes > mostMistakes) {
                hardest = round.question;
                mostMistakes = mistakes;
            }
        }
        return hardest;
    }
}
