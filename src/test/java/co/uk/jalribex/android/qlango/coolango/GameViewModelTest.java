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
    static Answer a(String s) { Answer x = new Answer(); x.answer = s; x.speakReplacement = ""; return x; }
    static Question q(int id, String question, String... answers) {
        Question x = new Question(); x.questionId = id; x.question = new ArrayList<>(Collections.singletonList(question));
        x.mainAnswers = new ArrayList<>(); for (String s : answers) x.mainAnswers.add(a(s));
        x.alternateAnswers = new ArrayList<>(); x.questionClarification = ""; return x;
    }
    DifficultySettingsEntity settings(boolean all) {
        DifficultySettingsEntity d = new DifficultySettingsEntity();
        d.difficultyPrimaryKey = new DifficultyPrimaryKeyComposite();
        d.difficultyPrimaryKey.questionLanguage = "ALL"; d.difficultyPrimaryKey.answerLanguage = "ALL"; d.difficultyPrimaryKey.anMode = 5;
        d.anWriting = 100; d.abCQuestion = all; d.abIgnoreCaps = true; d.abIgnoreError = 1;
        return d;
    }

    java.util.function.Consumer<DifficultySettingsEntity> tweak = d -> { };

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
        assertFalse(vm.isCorrectAnswer("Haus"));
        assertTrue(vm.isCorrectAnswer("Haus, Gebäude"));
        assertTrue(vm.isCorrectAnswer("gebaeude; haus"));
        System.out.println("multi text: " + vm.getMultipleAnswersText() + " hints " + vm.getHints() + " " + vm.useHint() + " " + vm.useHint() + " cost " + vm.getHintCost());
        vm.submitAnswer("Haus, Gebäud");
        System.out.println("err " + s.currentRound.validation.errorType + " w" + s.currentRound.validation.wordNumber + " p" + s.currentRound.validation.errorPosition);
        assertEquals(AnswerColor.RED, s.currentRound.color);
        vm.submitAnswer("Haus");
        System.out.println("err " + s.currentRound.validation.errorType + " w" + s.currentRound.validation.wordNumber);
        vm.submitAnswer("Haus, Baum");
        // third wrong try: the round ended given up
        System.out.println("result " + s.currentRound.result + " " + s.currentRound.color + " parts " + AnswerPart.join(s.currentRound.answerParts));
        assertEquals(AnswerResult.WRONG, s.currentRound.result);
        vm.nextRound();
        assertEquals(2, s.roundNumber);
        vm.submitAnswer("Haus, Gebäude");
        assertEquals(AnswerResult.CORRECT, s.currentRound.result);
        StringBuilder chunks = new StringBuilder();
        for (ColoredChunk ch : s.currentRound.coloredChunks) chunks.append(ch.color).append("(").append(ch.text).append(")");
        System.out.println("chunks " + chunks + " points " + s.currentRound.points);
        vm.nextRound();
        assertEquals(GameStage.GAMEOVER, s.stage);
        assertEquals(0, vm.getPoints());
        assertEquals(4, vm.getMaxPoints());
        assertEquals(2, vm.getRoundCount());
        assertEquals(2, vm.getAnswerLogs().size());
    }

    @Test
    public void sentencesProAndChoices() {
        tweak = d -> { d.anWriting = 0; d.anSentencesPro = 50; d.anMCA = 50; };
        GameViewModel vm = start(false, q(1, "Good night, Anna.", "Gute Nacht, Anna."), q(2, "See you tomorrow.", "Bis morgen."),
                q(3, "tree", "Baum"), q(4, "house", "Haus"));
        GameState s = vm.gameStateData.getValue();
        for (int i = 0; i < 4; i++) {
            RoundState r = s.currentRound;
            StringBuilder tiles = new StringBuilder();
            for (SentencePart p : r.sentenceParts) tiles.append("[").append(p.value).append("]");
            StringBuilder opts = new StringBuilder();
            for (Question o : r.options) opts.append("[").append(o.getAnswersSeperatedWithSemicolons()).append("]");
            System.out.println(r.mode + " " + r.question.question + " tiles " + tiles + " options " + opts + " hints " + vm.useHint());
            if (r.mode == GameMode.SENTENCE_PRO) {
                vm.submitAnswer("");
                assertNull(r.result);
                vm.submitAnswer("Nacht Gute");
                assertNull(r.result);
                assertEquals(AnswerColor.RED, r.color);
                vm.submitAnswer(r.target.answer.toLowerCase());
                assertEquals(AnswerResult.CORRECT, r.result);
                System.out.println("  points " + r.points + " progress " + r.getProgressType());
            } else if (r.mode == GameMode.MCA) {
                assertTrue(r.options.size() >= 2);
                vm.submitAnswer("nothing");
                assertEquals(AnswerResult.WRONG, r.result);
            } else {
                vm.skipQuestion();
            }
            vm.nextRound();
        }
        System.out.println("pass " + s.roundNumber + " stage " + s.stage + " current " + s.currentRound.mode + " attempt " + s.currentRound.attemptCount);
        assertEquals(2, s.roundNumber);
    }

    @Test
    public void flashcardsGoStraightOn() {
        tweak = d -> { d.anWriting = 0; d.anFlashcardLearning = 100; d.abPairs = true; };
        GameViewModel vm = start(false, q(1, "tree", "Baum"), q(2, "house", "Haus"));
        GameState s = vm.gameStateData.getValue();
        assertEquals(GameMode.PAIR, s.currentRound.mode);
        assertFalse(vm.isMatchingPair("tree", "Haus", false));
        assertTrue(vm.isMatchingPair("Haus", "house", false));
        assertTrue(vm.isMatchingPair("tree", "Baum", true));
        vm.submitAnswer("");
        System.out.println("pairs points " + s.currentRound.points + " mistakes " + s.currentRound.pairMistakes);
        assertEquals(1, s.currentRound.points);
        vm.nextRound();
        assertEquals(GameMode.FLASHCARD_LEARNING, s.currentRound.mode);
        vm.submitAnswer(AnswerResult.CORRECT.name());
        assertEquals(GameStage.NEXT_QUESTION, s.stage);
        vm.nextRound();
        vm.submitAnswer(AnswerResult.WRONG.name());
        vm.nextRound();
        assertEquals(2, s.roundNumber);
        System.out.println("items " + s.getProgressItems().size() + " reminder " + s.getReminderQuestion().question);
    }

    @Test
    public void oneAnswerModeShowsTheOthers() {
        GameViewModel vm = start(false, q(1, "house", "Haus", "Gebäude"), q(2, "tree", "Baum"));
        GameState s = vm.gameStateData.getValue();
        RoundState r = s.currentRound;
        String answer = r.question.questionId == 1 ? "gebaeude" : "baum";
        System.out.println("multi: '" + vm.getMultipleAnswersText() + "' showAll " + r.showAllAnswers);
        vm.submitAnswer(answer);
        System.out.println("result " + r.result + " typo " + r.typo + " points " + r.points + " bonus " + r.timeBonus + " progress " + r.getProgressType() + " given " + r.givenAnswers.size());
        assertEquals(AnswerResult.CORRECT, r.result);
    }
}
