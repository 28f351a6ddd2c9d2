/*
 * Drives GameViewModel directly, with no activity. start builds a view model for ENG to GER from
 * the given questions, one replacement pair, an empty valid-character set and a single difficulty
 * row, then calls onDataLoaded so that the first round exists. Each test reads the shared
 * GameState from gameStateData and moves it on with submitAnswer, useHint, skipQuestion and
 * nextRound, checking the round's mode, result, color and points and the game's stage. The tweak
 * field reshapes the difficulty row before it is handed over, so a test must assign it before it
 * calls start.
 */
package co.uk.jalribex.android.qlango.coolango;

import static org.junit.Assert.*;

import androidx.lifecycle.MutableLiveData;

import co.uk.jalribex.android.qlango.LanguageConfig;
import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;
import co.uk.jalribex.android.qlango.web_service.model.Answer;
import co.uk.jalribex.android.qlango.web_service.model.DifficultyPrimaryKeyComposite;
import co.uk.jalribex.android.qlango.web_service.model.Question;
import co.uk.jalribex.android.qlango.web_service.model.ReplacementChar;
import co.uk.jalribex.android.qlango.web_service.model.ValidChars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
/** The game logic without the screen: answer modes, passes, pairs, flashcards, scoring. */
public class GameViewModelTest {
    /**
     * The speakReplacement is empty, so only the answer text takes part in the checks.
     */
    static Answer a(String s) { Answer x = new Answer(); x.answer = s; x.speakReplacement = ""; return x; }
    /**
     * Only main answers are filled in; the alternate answers and the clarification stay empty, so
     * the right answers are exactly the strings passed here.
     */
    static Question q(int id, String question, String... answers) {
        Question x = new Question(); x.questionId = id; x.question = new ArrayList<>(Collections.singletonList(question));
        x.mainAnswers = new ArrayList<>(); for (String s : answers) x.mainAnswers.add(a(s));
        x.alternateAnswers = new ArrayList<>(); x.questionClarification = ""; return x;
    }
    /**
     * The row applies to any language pair ("ALL" on both sides) with anMode 5. Its only mode
     * weight is anWriting 100, which is why the first test's rounds are writing rounds. all sets
     * abCQuestion, which the tests show switching between writing every answer and writing one of
     * them. Caps are ignored and abIgnoreError is 1.
     */
    DifficultySettingsEntity settings(boolean all) {
        DifficultySettingsEntity d = new DifficultySettingsEntity();
        d.difficultyPrimaryKey = new DifficultyPrimaryKeyComposite();
        d.difficultyPrimaryKey.questionLanguage = "ALL"; d.difficultyPrimaryKey.answerLanguage = "ALL"; d.difficultyPrimaryKey.anMode = 5;
        d.anWriting = 100; d.abCQuestion = all; d.abIgnoreCaps = true; d.abIgnoreError = 1;
        return d;
    }

    /**
     * It runs on the row after settings builds it and before setDifficultySettings gets it; the
     * default changes nothing.
     */
    java.util.function.Consumer<DifficultySettingsEntity> tweak = d -> { };

    /**
     * The order is languages, then startGame on a fresh LiveData, then the questions, replacement
     * characters, valid characters and settings, and onDataLoaded last. The replacement ä→ae is
     * what lets "gebaeude" match "Gebäude" further down.
     */
    GameViewModel start(boolean all, Question... questions) {
        GameViewModel vm = new GameViewModel();
        vm.setQuestionLanguage("ENG"); vm.setAnswerLanguage("GER");
        MutableLiveData<GameState> state = new MutableLiveData<>();
        vm.startGame(state, 0, false, LanguageConfig.forCode("GER"));
        vm.setQuestions(new ArrayList<>(Arrays.asList(questions)));
        vm.setReplacementChars(new ArrayList<>(Collections.singletonList(new ReplacementChar("ä", "ae"))));
        vm.setValidChars(new ValidChars(""));
        DifficultySettingsEntity d = settings(all);
        tweak.accept(d);
        vm.setDifficultySettings(Collections.singletonList(d));
        vm.onDataLoaded();
        return vm;
    }

    @Test
    public void allAnswersMode() {
        GameViewModel vm = start(true, q(1, "house", "Haus", "Gebäude"));
        GameState s = vm.gameStateData.getValue();
        assertEquals(GameMode.WRITING, s.currentRound.mode);
        // With abCQuestion set, one answer of two is wrong. Both are right in any order, with
        // commas or semicolons and with caps ignored. A repeated answer makes a third word and
        // fails.
        assertFalse(vm.isCorrectAnswer("Haus"));
        assertTrue(vm.isCorrectAnswer("Haus, Gebäude"));
        assertTrue(vm.isCorrectAnswer("gebaeude; haus"));
        assertFalse(vm.isCorrectAnswer("Haus, Gebäude, Haus"));
        assertEquals("Write all 2 answers, separated by commas.", vm.getMultipleAnswersText());
        assertEquals(Arrays.asList("", ""), vm.getHints());
        // Each hint shows one more leading letter of every answer and blanks the rest: "Haus" goes
        // to H___ and then Ha__, and "Gebäude" to G______ and then Ge_____. After two hints the
        // cost text reads "(-2)".
        assertEquals(Arrays.asList("H___", "G______"), vm.useHint());
        assertEquals(Arrays.asList("Ha__", "Ge_____"), vm.useHint());
        assertEquals("(-2)", vm.getHintCost());
        vm.submitAnswer("Haus, Gebäud");
        // the second answer lacks its last letter, at the end of the text
        WordValidation v = s.currentRound.validation;
        // Positions count from 1 over the whole text: "Haus, Gebäud" has 12 characters, so p13 is
        // the slot just past its end, where the missing e belongs.
        assertEquals(WordErrorType.WORD_TOO_SHORT + " w2 p13", v.errorType + " w" + v.wordNumber + " p" + v.errorPosition);
        assertEquals(AnswerColor.RED, s.currentRound.color);
        vm.submitAnswer("Haus");
        v = s.currentRound.validation;
        assertEquals(WordErrorType.NOT_ENOUGH_WORDS + " w2", v.errorType + " w" + v.wordNumber);
        vm.submitAnswer("Haus, Baum");
        // third wrong try: the round ended given up
        assertEquals(AnswerResult.WRONG, s.currentRound.result);
        // A given-up round turns BLUE, and its answerParts, joined with "; ", show every right
        // answer.
        assertEquals(AnswerColor.BLUE, s.currentRound.color);
        assertEquals("Haus; Gebäude", AnswerPart.join(s.currentRound.answerParts));
        // The given-up question comes back as round 2, which is the second pass.
        vm.nextRound();
        assertEquals(2, s.roundNumber);
        vm.submitAnswer("Haus, Gebäude");
        assertEquals(AnswerResult.CORRECT, s.currentRound.result);
        // On a correct answer every chunk is GREEN, and the separator is a chunk of its own.
        StringBuilder chunks = new StringBuilder();
        for (ColoredChunk ch : s.currentRound.coloredChunks) chunks.append(ch.color).append("(").append(ch.text).append(")");
        assertEquals("GREEN(Haus)GREEN(, )GREEN(Gebäude)", chunks.toString());
        // right in the second pass
        assertEquals(2, s.currentRound.points);
        vm.nextRound();
        assertEquals(GameStage.GAMEOVER, s.stage);
        // After the last round the test expects getPoints to be 0 and getMaxPoints 4, with one
        // answer log for each of the two rounds.
        assertEquals(0, vm.getPoints());
        assertEquals(4, vm.getMaxPoints());
        assertEquals(2, vm.getRoundCount());
        assertEquals(2, vm.getAnswerLogs().size());
    }

    @Test
    public void sentencesProAndChoices() {
        // The weights give half sentence-pro and half multiple-choice rounds, with no writing.
        tweak = d -> { d.anWriting = 0; d.anSentencesPro = 50; d.anMCA = 50; };
        GameViewModel vm = start(false, q(1, "Good night, Anna.", "Gute Nacht, Anna."), q(2, "See you tomorrow.", "Bis morgen."),
                q(3, "tree", "Baum"), q(4, "house", "Haus"));
        GameState s = vm.gameStateData.getValue();
        // There are four rounds, one for each question in the first pass. Each round's mode is not
        // fixed in advance, so the loop branches on it.
        for (int i = 0; i < 4; i++) {
            RoundState r = s.currentRound;
            if (r.mode == GameMode.SENTENCE_PRO) {
                // the sentence's words and two words of other answers
                String[] words = r.target.answer.split(" ");
                // For "Gute Nacht, Anna." that is 3 words plus 2 extra tiles, 5 tiles in all.
                assertEquals(words.length + 2, r.sentenceParts.size());
                ArrayList<String> tiles = new ArrayList<>();
                for (SentencePart p : r.sentenceParts) tiles.add(p.text);
                assertTrue(tiles.toString(), tiles.containsAll(Arrays.asList(words)));
                // The hint shows the first word followed by " …".
                assertEquals(Collections.singletonList(words[0] + " …"), vm.useHint());
                // Neither an empty submit nor a wrong word order ends the round, since the result
                // stays null; the wrong order only turns it RED.
                vm.submitAnswer("");
                assertNull(r.result);
                vm.submitAnswer("Nacht Gute");
                assertNull(r.result);
                assertEquals(AnswerColor.RED, r.color);
                // The lowercased sentence is accepted because caps are ignored.
                vm.submitAnswer(r.target.answer.toLowerCase());
                assertEquals(AnswerResult.CORRECT, r.result);
                // first pass 4, less one wrong try and one hint
                assertEquals(2, r.points);
                assertEquals(ProgressItemType.YELLOW, r.getProgressType());
            } else if (r.mode == GameMode.MCA) {
                // four options (the lesson has four answers), the right one among them
                assertEquals(4, r.options.size());
                assertTrue(r.options.contains(r.question));
                vm.submitAnswer("nothing");
                assertEquals(AnswerResult.WRONG, r.result);
            } else {
                // Rounds of any other mode are skipped, which sends their questions back for the
                // next pass.
                vm.skipQuestion();
            }
            vm.nextRound();
        }
        // the wrong and skipped questions again, each at its second try
        assertEquals(2, s.roundNumber);
        assertEquals(GameStage.ANSWERING, s.stage);
        assertEquals(2, s.currentRound.attemptCount);
    }

    @Test
    public void flashcardsGoStraightOn() {
        // Flashcards take all the weight and abPairs is set; the game opens with a pair round
        // before any flashcard.
        tweak = d -> { d.anWriting = 0; d.anFlashcardLearning = 100; d.abPairs = true; };
        GameViewModel vm = start(false, q(1, "tree", "Baum"), q(2, "house", "Haus"));
        GameState s = vm.gameStateData.getValue();
        assertEquals(GameMode.PAIR, s.currentRound.mode);
        // A pair matches in either order, question then answer or answer then question.
        assertFalse(vm.isMatchingPair("tree", "Haus", false));
        assertTrue(vm.isMatchingPair("Haus", "house", false));
        assertTrue(vm.isMatchingPair("tree", "Baum", true));
        // The empty submit closes the pair round. The single wrong match tried above counts as one
        // mistake and leaves 1 point.
        vm.submitAnswer("");
        // two pairs, one wrong match
        assertEquals(1, s.currentRound.pairMistakes);
        assertEquals(1, s.currentRound.points);
        vm.nextRound();
        assertEquals(GameMode.FLASHCARD_LEARNING, s.currentRound.mode);
        // A flashcard's result is passed as the AnswerResult's name. CORRECT moves the stage
        // straight to NEXT_QUESTION.
        vm.submitAnswer(AnswerResult.CORRECT.name());
        assertEquals(GameStage.NEXT_QUESTION, s.stage);
        vm.nextRound();
        // This card is kept so the test can check that, once marked WRONG, it becomes the reminder
        // question when the second pass starts.
        Question unknown = s.currentRound.question;
        vm.submitAnswer(AnswerResult.WRONG.name());
        vm.nextRound();
        assertEquals(2, s.roundNumber);
        assertEquals(1, s.getProgressItems().size());
        assertSame(unknown, s.getReminderQuestion());
    }

    @Test
    public void oneAnswerModeShowsTheOthers() {
        // With all false, any single answer is enough, and showAllAnswers is set so the other
        // answers can be shown.
        GameViewModel vm = start(false, q(1, "house", "Haus", "Gebäude"));
        GameState s = vm.gameStateData.getValue();
        RoundState r = s.currentRound;
        assertEquals("2 answers are right; write one of them.", vm.getMultipleAnswersText());
        assertTrue(r.showAllAnswers);
        // "gebaeude" reaches "Gebäude" through the ä→ae replacement. The test expects this not to
        // count as a typo, and givenAnswers to hold the stored spelling.
        vm.submitAnswer("gebaeude");
        assertEquals(AnswerResult.CORRECT, r.result);
        assertFalse(r.typo);
        assertEquals("Gebäude", r.givenAnswers.get(0).answer);
        // right at once in the first pass, and fast
        assertEquals(4, r.points);
        // Besides the 4 points, an answer this fast earns a timeBonus of 1.
        assertEquals(1, r.timeBonus);
        assertEquals(ProgressItemType.GREEN, r.getProgressType());
    }
}
