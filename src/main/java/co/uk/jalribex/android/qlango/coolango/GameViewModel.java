package co.uk.jalribex.android.qlango.coolango;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.uk.jalribex.android.qlango.BaseActivity;
import co.uk.jalribex.android.qlango.LanguageConfig;
import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;
import co.uk.jalribex.android.qlango.user_session.QUser;
import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.model.Answer;
import co.uk.jalribex.android.qlango.web_service.model.Question;
import co.uk.jalribex.android.qlango.web_service.model.ReplacementChar;
import co.uk.jalribex.android.qlango.web_service.model.ValidChars;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The game of one lesson. The lesson's questions are asked in the modes the difficulty setting
 * mixes (each mode's share of the questions), with a pairs round before every four questions when
 * the setting has pairs. Questions answered wrong or skipped are asked again in a further pass,
 * until none is left or MAX_PASSES passes are played. Written answers are checked as the setting
 * says (case, spaces, punctuation, accents by the language's replacement characters, one typo
 * forgiven or none, all answers or one); points follow ScoreSettings. Every finished question adds
 * an answer log for the server.
 */
public class GameViewModel extends ViewModel {
    /** After this many wrong tries a written answer or a sentence is given up and shown. */
    private static final int MAX_ATTEMPTS = 3;
    private static final int MAX_PASSES = 5;
    private static final int QUESTIONS_PER_PAIRS_ROUND = 4;
    private static final int MCA_OPTIONS = 4;
    private static final int SENTENCE_PRO_EXTRA_PARTS = 2;

    public MutableLiveData<GameState> gameStateData;

    private String questionLanguage = "";
    private String answerLanguage = "";
    private final ArrayList<Question> questions = new ArrayList<>();
    private ArrayList<ReplacementChar> replacementChars = new ArrayList<>();
    private ValidChars validChars;
    private DifficultySettingsEntity difficultySettings;
    private LanguageConfig languageConfig;
    private int playCount;
    private boolean hard;

    private final ScoreSettings scoreSettings = new ScoreSettings();
    private WordValidation.Settings validationSettings;
    private GameState gameState;
    private final ArrayList<QlangoGameDataWebService.QWritelog> answerLogs = new ArrayList<>();
    private final Random random = new Random();
    private long gameStartTime;
    private long gameEndTime;

    public String getQuestionLanguage() {
        return questionLanguage;
    }

    public void setQuestionLanguage(String questionLanguage) {
        this.questionLanguage = questionLanguage;
    }

    public String getAnswerLanguage() {
        return answerLanguage;
    }

    public void setAnswerLanguage(String answerLanguage) {
        this.answerLanguage = answerLanguage;
    }

    /**
     * Keeps the lesson's questions that can be asked, with the empty fields the screen reads
     * filled in.
     */
    public void setQuestions(ArrayList<Question> loaded) {
        questions.clear();
        if (loaded == null) {
            return;
        }
        for (Question question : loaded) {
            if (question == null || question.question == null || question.question.isEmpty()
                    || question.mainAnswers == null || question.mainAnswers.isEmpty()) {
                continue;
            }
            if (question.alternateAnswers == null) {
                question.alternateAnswers = new ArrayList<>();
            }
            if (question.questionClarification == null) {
                question.questionClarification = "";
            }
            for (Answer answer : question.getAllPossibleAnswers()) {
                if (answer.answer == null) {
                    answer.answer = "";
                }
                if (answer.speakReplacement == null) {
                    answer.speakReplacement = "";
                }
            }
            questions.add(question);
        }
    }

    public void setReplacementChars(ArrayList<ReplacementChar> replacementChars) {
        this.replacementChars = replacementChars == null ? new ArrayList<>() : replacementChars;
    }

    public void setValidChars(ValidChars validChars) {
        this.validChars = validChars;
    }

    /** Picks the setting of this course's languages, else the one for all languages. */
    public void setDifficultySettings(List<DifficultySettingsEntity> settings) {
        DifficultySettingsEntity proper = DifficultySettingsEntity.getProperDifficultySettingForSingleMode(settings, questionLanguage, answerLanguage);
        difficultySettings = proper != null ? proper : settings.get(0);
    }

    public DifficultySettingsEntity getDifficultySettings() {
        return difficultySettings;
    }

    public ScoreSettings getScoreSettings() {
        return scoreSettings;
    }

    /**
     * Takes the LiveData the screen watches. The game itself starts in onDataLoaded; a game
     * already running (the screen was made anew) is handed to the new LiveData as it stands.
     */
    public void startGame(MutableLiveData<GameState> state, int playCount, boolean hard, LanguageConfig languageConfig) {
        this.gameStateData = state;
        this.playCount = playCount;
        this.hard = hard;
        this.languageConfig = languageConfig;
        if (gameState != null) {
            state.setValue(gameState);
        }
    }

    /** Builds the first pass and shows its first round, once per game. */
    public void onDataLoaded() {
        if (gameState != null || questions.isEmpty() || difficultySettings == null) {
            return;
        }
        validationSettings = WordValidation.Settings.from(difficultySettings, replacementChars, validChars,
                languageConfig != null ? languageConfig.locale : null);
        gameState = new GameState();
        gameState.roundNumber = 1;
        gameStartTime = System.currentTimeMillis();

        ArrayList<Question> order = new ArrayList<>(questions);
        Collections.shuffle(order, random);
        ArrayList<GameMode> modes = pickModes(order.size());
        ArrayList<RoundState> questionRounds = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            Question question = order.get(i);
            RoundState round = new RoundState(question, fitMode(modes.get(i), question), 1, 1);
            prepare(round);
            questionRounds.add(round);
        }
        if (difficultySettings.abPairs && questionRounds.size() >= 2) {
            for (ArrayList<RoundState> group : pairGroups(questionRounds)) {
                RoundState pairs = new RoundState(group.get(0).question, GameMode.PAIR, 1, 1);
                for (RoundState round : group) {
                    pairs.pairQuestions.add(round.question);
                }
                gameState.rounds.add(pairs);
                gameState.rounds.addAll(group);
            }
        } else {
            gameState.rounds.addAll(questionRounds);
        }
        startRound(gameState.rounds.get(0));
    }

    /**
     * The mode of each of count questions: every mode gets its share of the setting's
     * percentages, rounded so the shares add up to count, in random order.
     */
    private ArrayList<GameMode> pickModes(int count) {
        GameMode[] modes = {GameMode.WRITING, GameMode.DICTATION, GameMode.SCRAMBLE, GameMode.SCRAMBLE_PRO,
                GameMode.MCA, GameMode.REVERSE_MCA, GameMode.SENTENCE, GameMode.SENTENCE_PRO, GameMode.FLASHCARD_LEARNING};
        DifficultySettingsEntity s = difficultySettings;
        int[] weights = {s.anWriting, s.anDictation, s.anScramble, s.anScramblePro, s.anMCA, s.anReverseMCA,
                s.anSentences, s.anSentencesPro, s.anFlashcardLearning};
        int total = 0;
        for (int weight : weights) {
            total += Math.max(0, weight);
        }
        ArrayList<GameMode> picked = new ArrayList<>();
        if (total == 0) {
            for (int i = 0; i < count; i++) {
                picked.add(GameMode.WRITING);
            }
            return picked;
        }
        int[] shares = new int[modes.length];
        double[] remainders = new double[modes.length];
        int given = 0;
        for (int i = 0; i < modes.length; i++) {
            double exact = (double) count * Math.max(0, weights[i]) / total;
            shares[i] = (int) exact;
            remainders[i] = exact - shares[i];
            given += shares[i];
        }
        // The questions left over by rounding down go to the largest remainders.
        while (given < count) {
            int best = 0;
            for (int i = 1; i < modes.length; i++) {
                if (remainders[i] > remainders[best]) {
                    best = i;
                }
            }
            shares[best]++;
            remainders[best] = -1;
            given++;
        }
        for (int i = 0; i < modes.length; i++) {
            for (int j = 0; j < shares[i]; j++) {
                picked.add(modes[i]);
            }
        }
        Collections.shuffle(picked, random);
        return picked;
    }

    /** The mode itself, or writing when the question can't be asked that way. */
    private GameMode fitMode(GameMode mode, Question question) {
        switch (mode) {
            case SENTENCE:
            case SENTENCE_PRO:
                return splitSentence(question.mainAnswers.get(0).answer).size() >= 2 ? mode : GameMode.WRITING;
            case SCRAMBLE:
            case SCRAMBLE_PRO:
                return question.mainAnswers.get(0).answer.replaceAll("\\W", "").length() >= 2 ? mode : GameMode.WRITING;
            case MCA:
                return otherOptions(question, false).isEmpty() ? GameMode.WRITING : mode;
            case REVERSE_MCA:
                return otherOptions(question, true).isEmpty() ? GameMode.WRITING : mode;
            default:
                return mode;
        }
    }

    /** The question rounds cut into groups for pairs rounds: at most four, at least two. */
    private ArrayList<ArrayList<RoundState>> pairGroups(ArrayList<RoundState> rounds) {
        ArrayList<ArrayList<RoundState>> groups = new ArrayList<>();
        int i = 0;
        while (i < rounds.size()) {
            int left = rounds.size() - i;
            // Five left would leave one alone, so they go as three and two.
            int size = left == QUESTIONS_PER_PAIRS_ROUND + 1 ? 3 : Math.min(QUESTIONS_PER_PAIRS_ROUND, left);
            groups.add(new ArrayList<>(rounds.subList(i, i + size)));
            i += size;
        }
        return groups;
    }

    /** Fills in what the round's mode shows. */
    private void prepare(RoundState round) {
        Question question = round.question;
        round.target = question.mainAnswers.get(0);
        round.speakReplacement = round.target.speakReplacement;
        round.showAllAnswers = round.mode == GameMode.WRITING && !allAnswersAsked() && question.mainAnswers.size() > 1;
        switch (round.mode) {
            case SCRAMBLE:
                round.scrambledText = scrambleWords(round.target.answer);
                break;
            case SCRAMBLE_PRO:
                round.scrambledText = scrambleLetters(round.target.answer);
                break;
            case DICTATION:
                for (String part : splitSentence(round.target.answer)) {
                    String word = part.replaceAll("[\\s\\p{Punct}]+$", "");
                    if (word.isEmpty() && !round.dictationParts.isEmpty()) {
                        // Punctuation standing alone belongs to the word before.
                        round.dictationParts.get(round.dictationParts.size() - 1).separator += part;
                    } else {
                        round.dictationParts.add(new DictationPart(word, part.substring(word.length())));
                    }
                }
                break;
            case SENTENCE:
            case SENTENCE_PRO:
                prepareSentence(round);
                break;
            case MCA:
            case REVERSE_MCA:
                prepareOptions(round);
                break;
            default:
                break;
        }
    }

    private boolean allAnswersAsked() {
        return difficultySettings != null && difficultySettings.abCQuestion;
    }

    /**
     * The pieces of a text as the sentence tiles use them: each word with the spaces after it
     * (each character, in a language written without spaces).
     */
    private ArrayList<String> splitSentence(String text) {
        ArrayList<String> parts = new ArrayList<>();
        String trimmed = text.trim();
        if (languageConfig != null && !languageConfig.spacedWords) {
            for (int i = 0; i < trimmed.length(); i++) {
                parts.add(String.valueOf(trimmed.charAt(i)));
            }
            return parts;
        }
        Matcher matcher = Pattern.compile("\\S+\\s*").matcher(trimmed);
        while (matcher.find()) {
            parts.add(matcher.group());
        }
        return parts;
    }

    private void prepareSentence(RoundState round) {
        ArrayList<String> pieces = splitSentence(round.target.answer);
        ArrayList<SentencePart> parts = new ArrayList<>();
        for (String piece : pieces) {
            parts.add(new SentencePart(piece, ""));
        }
        if (round.mode == GameMode.SENTENCE_PRO) {
            // Tiles from other answers of the lesson that the sentence doesn't have.
            ArrayList<String> extra = new ArrayList<>();
            ArrayList<Question> others = new ArrayList<>(questions);
            Collections.shuffle(others, random);
            for (Question other : others) {
                if (other == round.question) {
                    continue;
                }
                for (String piece : splitSentence(other.mainAnswers.get(0).answer)) {
                    String word = piece.trim();
                    boolean known = false;
                    for (String own : pieces) {
                        known |= own.trim().equalsIgnoreCase(word);
                    }
                    for (String added : extra) {
                        known |= added.equalsIgnoreCase(word);
                    }
                    if (!known && extra.size() < SENTENCE_PRO_EXTRA_PARTS) {
                        extra.add(word);
                    }
                }
            }
            String space = languageConfig == null || languageConfig.spacedWords ? " " : "";
            for (String word : extra) {
                parts.add(new SentencePart(word + space, ""));
            }
        }
        // Shuffled until the tiles are not already in the sentence's order.
        for (int i = 0; i < 10; i++) {
            Collections.shuffle(parts, random);
            StringBuilder built = new StringBuilder();
            for (SentencePart part : parts) {
                built.append(part.value);
            }
            if (!built.toString().trim().equals(round.target.answer.trim())) {
                break;
            }
        }
        round.sentenceParts = parts;
    }

    /** The letters of each word shuffled, the words in their places. */
    private String scrambleWords(String text) {
        String original = text.trim();
        for (int attempt = 0; attempt < 10; attempt++) {
            StringBuilder scrambled = new StringBuilder();
            Matcher matcher = Pattern.compile("(\\S+)(\\s*)").matcher(original);
            while (matcher.find()) {
                scrambled.append(shuffle(matcher.group(1))).append(matcher.group(2));
            }
            if (!scrambled.toString().equals(original)) {
                return scrambled.toString();
            }
        }
        return scrambleLetters(original);
    }

    /** All the letters shuffled together, without spaces and in lower case. */
    private String scrambleLetters(String text) {
        String letters = text.replaceAll("\\s+", "")
                .toLowerCase(languageConfig != null ? languageConfig.locale : java.util.Locale.ROOT);
        for (int attempt = 0; attempt < 10; attempt++) {
            String scrambled = shuffle(letters);
            if (!scrambled.equals(letters)) {
                return scrambled;
            }
        }
        return letters;
    }

    private String shuffle(String text) {
        ArrayList<Character> characters = new ArrayList<>();
        for (char c : text.toCharArray()) {
            characters.add(c);
        }
        Collections.shuffle(characters, random);
        StringBuilder shuffled = new StringBuilder();
        for (char c : characters) {
            shuffled.append(c);
        }
        return shuffled.toString();
    }

    private static String optionText(Question question, boolean reverse) {
        return reverse ? question.getQuestionStringSeperatedWithSemicolons() : question.getAnswersSeperatedWithSemicolons();
    }

    /** Other questions of the lesson whose option text differs from this one's and each other's. */
    private ArrayList<Question> otherOptions(Question question, boolean reverse) {
        ArrayList<Question> others = new ArrayList<>();
        ArrayList<String> texts = new ArrayList<>();
        texts.add(optionText(question, reverse));
        for (Question other : questions) {
            String text = optionText(other, reverse);
            if (!texts.contains(text)) {
                texts.add(text);
                others.add(other);
            }
        }
        return others;
    }

    private void prepareOptions(RoundState round) {
        boolean reverse = round.mode == GameMode.REVERSE_MCA;
        ArrayList<Question> others = otherOptions(round.question, reverse);
        Collections.shuffle(others, random);
        round.options = new ArrayList<>();
        round.options.add(round.question);
        for (int i = 0; i < others.size() && round.options.size() < MCA_OPTIONS; i++) {
            round.options.add(others.get(i));
        }
        Collections.shuffle(round.options, random);
    }

    private void startRound(RoundState round) {
        round.startTime = System.currentTimeMillis();
        gameState.currentRound = round;
        gameState.stage = GameStage.ANSWERING;
        publish();
    }

    private void publish() {
        if (gameStateData != null) {
            gameStateData.setValue(gameState);
        }
    }

    /** The result of checking a written answer. */
    private static class WrittenCheck {
        boolean correct;
        boolean typo;
        ArrayList<Answer> matched = new ArrayList<>();
        ArrayList<ColoredChunk> chunks = new ArrayList<>();
        WordValidation validation;
    }

    /** The answers a written answer may be: the target for scramble and dictation, else all. */
    private ArrayList<Answer> candidates(RoundState round) {
        ArrayList<Answer> candidates = new ArrayList<>();
        if (round.mode == GameMode.WRITING) {
            candidates.addAll(round.question.getAllPossibleAnswers());
        } else {
            candidates.add(round.target);
        }
        return candidates;
    }

    /** Checks one answer against the candidates, keeping the check of the closest one. */
    private WrittenCheck checkSingle(String typed, List<Answer> candidates) {
        WrittenCheck check = new WrittenCheck();
        Answer closest = null;
        for (Answer candidate : candidates) {
            WordValidation validation = WordValidation.validate(typed, candidate.answer, validationSettings);
            if (check.validation == null || better(validation, check.validation)) {
                check.validation = validation;
                closest = candidate;
            }
        }
        if (check.validation != null && check.validation.correct) {
            check.correct = true;
            check.typo = check.validation.typo;
            check.matched.add(closest);
            check.chunks = WordValidation.compare(typed.trim(), closest.answer);
        }
        return check;
    }

    private static boolean better(WordValidation a, WordValidation b) {
        if (a.correct != b.correct) {
            return a.correct;
        }
        if (a.correct && a.typo != b.typo) {
            return !a.typo;
        }
        return a.distance < b.distance;
    }

    /**
     * Checks a written answer. When all of several answers are asked for, they are written in one
     * go, parted by ";" or ","; each must be one of the answers, and every main answer must be
     * there.
     */
    private WrittenCheck checkWritten(RoundState round, String typed) {
        List<Answer> mains = round.question.mainAnswers;
        if (round.mode != GameMode.WRITING || !allAnswersAsked() || mains.size() < 2) {
            return checkSingle(typed, candidates(round));
        }
        String separator = typed.contains(";") ? ";" : ",";
        WrittenCheck check = new WrittenCheck();
        ArrayList<Answer> left = new ArrayList<>(round.question.getAllPossibleAnswers());
        int start = 0;
        int wordsBefore = 0;
        boolean typo = false;
        for (String part : typed.split(Pattern.quote(separator), -1)) {
            if (part.trim().isEmpty()) {
                start += part.length() + separator.length();
                continue;
            }
            WrittenCheck partCheck = checkSingle(part, left);
            if (!partCheck.correct) {
                // Point at the mistake within the whole text.
                WordValidation validation = partCheck.validation != null ? partCheck.validation
                        : WordValidation.validate(part, "", validationSettings);
                int leading = part.length() - part.replaceAll("^\\s+", "").length();
                validation.errorPosition += start + leading;
                validation.wordNumber += wordsBefore;
                check.validation = validation;
                return check;
            }
            Answer answer = partCheck.matched.get(0);
            left.remove(answer);
            check.matched.add(answer);
            if (!check.chunks.isEmpty()) {
                check.chunks.add(new ColoredChunk(separator + " ", ChunkColor.GREEN));
            }
            check.chunks.addAll(partCheck.chunks);
            typo |= partCheck.typo;
            start += part.length() + separator.length();
            wordsBefore += part.trim().isEmpty() ? 0 : part.trim().split("\\s+").length;
        }
        for (Answer main : mains) {
            if (!check.matched.contains(main)) {
                // A main answer is missing.
                WordValidation validation = WordValidation.validate(typed, typed + separator + " " + main.answer, validationSettings);
                validation.errorType = validationSettings.detailed || validationSettings.countWords
                        ? WordErrorType.NOT_ENOUGH_WORDS : WordErrorType.HIDDEN;
                validation.wordNumber = wordsBefore + 1;
                validation.errorPosition = typed.length();
                check.validation = validation;
                return check;
            }
        }
        check.correct = true;
        check.typo = typo;
        check.validation = WordValidation.validate(typed, typed, validationSettings);
        return check;
    }

    /** Whether this answer would be taken as right; changes nothing. */
    public boolean isCorrectAnswer(String answer) {
        RoundState round = gameState == null ? null : gameState.currentRound;
        if (round == null || answer == null) {
            return false;
        }
        switch (round.mode) {
            case WRITING:
            case DICTATION:
            case SCRAMBLE:
            case SCRAMBLE_PRO:
                return checkWritten(round, answer).correct;
            case MCA:
            case REVERSE_MCA:
                return answer.equals(round.getCorrectAnswers());
            case SENTENCE:
            case SENTENCE_PRO:
                return matchSentence(round, answer) != null;
            default:
                return false;
        }
    }

    /** Takes the user's answer to the round on screen. */
    public void submitAnswer(String answer) {
        RoundState round = gameState == null ? null : gameState.currentRound;
        if (round == null || round.isFinished()) {
            return;
        }
        round.answerLength = answer.length();
        switch (round.mode) {
            case WRITING:
            case DICTATION:
            case SCRAMBLE:
            case SCRAMBLE_PRO:
                submitWritten(round, answer);
                break;
            case MCA:
            case REVERSE_MCA:
                submitChoice(round, answer);
                break;
            case SENTENCE:
            case SENTENCE_PRO:
                submitSentence(round, answer);
                break;
            case PAIR:
                finish(round, AnswerResult.CORRECT, AnswerColor.GREEN);
                break;
            case FLASHCARD_LEARNING:
                boolean known = AnswerResult.CORRECT.name().equals(answer);
                finish(round, known ? AnswerResult.CORRECT : AnswerResult.WRONG, known ? AnswerColor.GREEN : AnswerColor.RED);
                break;
        }
    }

    private void submitWritten(RoundState round, String answer) {
        WrittenCheck check = checkWritten(round, answer);
        round.validation = check.validation;
        if (check.correct) {
            round.givenAnswers = check.matched;
            round.typo = check.typo;
            round.coloredChunks = check.chunks;
            round.answerParts = new ArrayList<>();
            StringBuilder speak = new StringBuilder();
            for (Answer given : check.matched) {
                round.answerParts.add(new AnswerPart(given.answer, "; "));
                speak.append(speak.length() > 0 ? "; " : "").append(given.speakReplacement.isEmpty() ? given.answer : given.speakReplacement);
            }
            // Only a real replacement is kept; "" speaks the answer itself.
            round.speakReplacement = speak.toString().equals(AnswerPart.join(round.answerParts)) ? "" : speak.toString();
            finish(round, AnswerResult.CORRECT, AnswerColor.GREEN);
            return;
        }
        wrongTry(round, AnswerColor.BLUE);
    }

    /**
     * A wrong try: shown red so the user can correct it, until MAX_ATTEMPTS, when the round ends
     * wrong and the answer is shown in finalColor.
     */
    private void wrongTry(RoundState round, AnswerColor finalColor) {
        round.wrongAttempts++;
        round.attemptCount++;
        if (round.wrongAttempts >= MAX_ATTEMPTS) {
            revealAnswer(round);
            finish(round, AnswerResult.WRONG, finalColor);
            return;
        }
        round.color = AnswerColor.RED;
        gameState.stage = GameStage.POPUP;
        publish();
    }

    private void revealAnswer(RoundState round) {
        round.answerParts = new ArrayList<>();
        if (round.mode == GameMode.REVERSE_MCA) {
            round.answerParts.add(new AnswerPart(round.question.getQuestionStringSeperatedWithSemicolons(), "; "));
        } else if (round.mode == GameMode.MCA || round.mode == GameMode.WRITING && allAnswersAsked()) {
            for (Answer main : round.question.mainAnswers) {
                round.answerParts.add(new AnswerPart(main.answer, "; "));
            }
        } else {
            round.answerParts.add(new AnswerPart(round.target.answer, "; "));
        }
        round.speakReplacement = round.target.speakReplacement;
    }

    private void submitChoice(RoundState round, String value) {
        boolean correct = value.equals(round.getCorrectAnswers());
        revealAnswer(round);
        if (correct) {
            round.givenAnswers.add(round.question.mainAnswers.get(0));
        } else {
            round.wrongAttempts++;
            round.attemptCount++;
        }
        finish(round, correct ? AnswerResult.CORRECT : AnswerResult.WRONG, correct ? AnswerColor.GREEN : AnswerColor.RED);
    }

    /** The answer a built sentence is, or null. */
    private Answer matchSentence(RoundState round, String sentence) {
        String built = WordValidation.normalize(sentence, validationSettings);
        if (built.isEmpty()) {
            return null;
        }
        for (Answer answer : round.question.getAllPossibleAnswers()) {
            if (WordValidation.normalize(answer.answer, validationSettings).equals(built)) {
                return answer;
            }
        }
        return null;
    }

    /**
     * A sentence built right ends the round; an empty one only asks again; a wrong one is a try,
     * and the last try ends the round wrong, showing the sentence.
     */
    private void submitSentence(RoundState round, String sentence) {
        if (sentence.trim().isEmpty()) {
            round.color = AnswerColor.RED;
            gameState.stage = GameStage.POPUP;
            publish();
            return;
        }
        Answer matched = matchSentence(round, sentence);
        if (matched == null) {
            wrongTry(round, AnswerColor.RED);
            return;
        }
        round.givenAnswers.add(matched);
        round.answerParts = new ArrayList<>();
        round.answerParts.add(new AnswerPart(matched.answer, "; "));
        round.speakReplacement = matched.speakReplacement;
        finish(round, AnswerResult.CORRECT, AnswerColor.GREEN);
    }

    /**
     * Ends the round: scores it, logs it and shows its result (a flashcard goes straight on to
     * the next question).
     */
    private void finish(RoundState round, AnswerResult result, AnswerColor color) {
        finish(round, result, color, true);
    }

    /** As finish(round, result, color), telling the screen only when show is set. */
    private void finish(RoundState round, AnswerResult result, AnswerColor color, boolean show) {
        round.result = result;
        round.color = color;
        round.endTime = System.currentTimeMillis();
        long time = round.endTime - round.startTime;
        if (result == AnswerResult.CORRECT) {
            if (round.mode == GameMode.PAIR) {
                round.points = scoreSettings.pairRoundPoints(round.pairQuestions.size(), round.pairMistakes);
            } else {
                round.points = scoreSettings.pointsFor(round.pass, round.wrongAttempts,
                        round.hintsUsed + (round.hintUsed ? 1 : 0), round.typo);
                boolean clean = round.wrongAttempts == 0 && round.hintsUsed == 0 && !round.hintUsed && !round.typo;
                if (clean && round.mode != GameMode.FLASHCARD_LEARNING && time < scoreSettings.fastTime(round.answerLength)) {
                    round.timeBonus = scoreSettings.timeBonus;
                }
            }
        } else {
            round.points = 0;
        }
        if (round.mode != GameMode.PAIR) {
            answerLogs.add(new QlangoGameDataWebService.QWritelog(userId(), round.question.questionId,
                    questionLanguage, answerLanguage, round.points + round.timeBonus,
                    (int) (round.answerLength * 60000L / Math.max(1, time)), (int) time, round.pass,
                    playCount + 1, difficultySettings.difficultyPrimaryKey.anMode, round.mode.id, hard));
        }
        if (show) {
            gameState.stage = round.mode == GameMode.FLASHCARD_LEARNING ? GameStage.NEXT_QUESTION : GameStage.POPUP;
            publish();
        }
    }

    private static int userId() {
        try {
            return Integer.parseInt(QUser.getInstance().getUserId());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Gives up the round on screen: it ends wrong with its answer shown, to come again. */
    public void skipQuestion() {
        RoundState round = gameState == null ? null : gameState.currentRound;
        if (round == null || round.isFinished()) {
            return;
        }
        round.skipped = true;
        round.attemptCount++;
        revealAnswer(round);
        finish(round, AnswerResult.WRONG, AnswerColor.BLUE);
    }

    /** For testers: answers the round on screen right and goes on, with no result shown. */
    public void autoAnswer() {
        RoundState round = gameState == null ? null : gameState.currentRound;
        if (round == null || round.isFinished()) {
            return;
        }
        revealAnswer(round);
        round.givenAnswers.addAll(round.question.mainAnswers);
        round.answerLength = round.target.answer.length();
        finish(round, AnswerResult.CORRECT, AnswerColor.GREEN, false);
        nextRound();
    }

    /**
     * Shows the next round of the pass; after the last one starts a pass of the questions
     * answered wrong or skipped, or ends the game when there are none or the passes are used up.
     */
    public void nextRound() {
        if (gameState == null || gameState.stage == GameStage.GAMEOVER) {
            return;
        }
        RoundState current = gameState.currentRound;
        if (current != null && !current.isFinished()) {
            current.skipped = true;
            current.attemptCount++;
            revealAnswer(current);
            finish(current, AnswerResult.WRONG, AnswerColor.BLUE, false);
        }
        ArrayList<RoundState> pass = gameState.getPassRounds();
        int index = pass.indexOf(current);
        if (index + 1 < pass.size()) {
            startRound(pass.get(index + 1));
            return;
        }
        ArrayList<RoundState> again = new ArrayList<>();
        for (RoundState round : pass) {
            if (round.mode != GameMode.PAIR && round.result == AnswerResult.WRONG) {
                RoundState repeat = new RoundState(round.question, round.mode, gameState.roundNumber + 1, round.attemptCount);
                prepare(repeat);
                again.add(repeat);
            }
        }
        if (again.isEmpty() || gameState.roundNumber >= MAX_PASSES) {
            gameEndTime = System.currentTimeMillis();
            gameState.stage = GameStage.GAMEOVER;
            publish();
            return;
        }
        gameState.roundNumber++;
        gameState.rounds.addAll(again);
        startRound(again.get(0));
    }

    /**
     * Whether two texts of a pairs round are the two sides of one of its questions. A check
     * that is not only a hint and fails counts as a mistake.
     */
    public boolean isMatchingPair(String first, String second, boolean hint) {
        RoundState round = gameState == null ? null : gameState.currentRound;
        if (round == null || round.mode != GameMode.PAIR) {
            return false;
        }
        boolean match = false;
        for (Question question : round.pairQuestions) {
            String questionText = question.getQuestionStringSeperatedWithSemicolons();
            String answerText = question.getAnswersSeperatedWithSemicolons();
            if (questionText.equals(first) && answerText.equals(second) || questionText.equals(second) && answerText.equals(first)) {
                match = true;
            }
        }
        if (!match && !hint) {
            round.pairMistakes++;
        }
        return match;
    }

    /**
     * The hints of the round on screen, one per answer that may be written: the first letters of
     * each word, as many as hints were used, the rest as "_"; "" before the first hint. A sentence
     * has one hint, its first words.
     */
    public ArrayList<String> getHints() {
        ArrayList<String> hints = new ArrayList<>();
        RoundState round = gameState == null ? null : gameState.currentRound;
        if (round == null) {
            return hints;
        }
        switch (round.mode) {
            case WRITING:
                for (Answer answer : round.question.mainAnswers) {
                    hints.add(reveal(answer.answer, round.hintsUsed));
                }
                break;
            case DICTATION:
            case SCRAMBLE:
            case SCRAMBLE_PRO:
                hints.add(reveal(round.target.answer, round.hintsUsed));
                break;
            case SENTENCE:
            case SENTENCE_PRO:
                ArrayList<String> words = splitSentence(round.target.answer);
                if (round.hintsUsed > 0) {
                    StringBuilder start = new StringBuilder();
                    for (int i = 0; i < Math.min(round.hintsUsed, words.size()); i++) {
                        start.append(words.get(i));
                    }
                    hints.add(start.toString().trim() + (round.hintsUsed < words.size() ? " …" : ""));
                } else {
                    hints.add("");
                }
                break;
            default:
                break;
        }
        return hints;
    }

    private static String reveal(String answer, int letters) {
        if (letters <= 0) {
            return "";
        }
        StringBuilder shown = new StringBuilder();
        int inWord = 0;
        for (int i = 0; i < answer.length(); i++) {
            char c = answer.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                shown.append(inWord < letters ? c : '_');
                inWord++;
            } else {
                shown.append(c);
                inWord = 0;
            }
        }
        return shown.toString();
    }

    /** Uses one more hint, as long as it shows something new, and returns the hints. */
    public ArrayList<String> useHint() {
        RoundState round = gameState == null ? null : gameState.currentRound;
        if (round != null && !round.isFinished()) {
            ArrayList<String> before = getHints();
            round.hintsUsed++;
            if (getHints().equals(before)) {
                round.hintsUsed--;
            }
        }
        return getHints();
    }

    /** What the hints used in the round on screen cost, as "(-2)"; "" before the first. */
    public String getHintCost() {
        RoundState round = gameState == null ? null : gameState.currentRound;
        if (round == null || round.hintsUsed == 0) {
            return "";
        }
        return "(-" + round.hintsUsed * scoreSettings.hintCost + ")";
    }

    /**
     * For a question with several answers: that all must be written, parted by commas, or that
     * one of them is enough.
     */
    public String getMultipleAnswersText() {
        RoundState round = gameState == null ? null : gameState.currentRound;
        if (round == null || round.mode != GameMode.WRITING || round.question.mainAnswers.size() < 2) {
            return "";
        }
        String count = String.valueOf(round.question.mainAnswers.size());
        if (allAnswersAsked()) {
            return text("write_all_answers", "Write all #1 answers, separated by commas.").replace("#1", count);
        }
        return text("write_one_of_answers", "#1 answers are right; write one of them.").replace("#1", count);
    }

    private static String text(String key, String defaultText) {
        return BaseActivity.prefs == null ? defaultText : BaseActivity.prefs.getString(key, defaultText);
    }

    /** Points of the first pass's questions, the lesson's score. */
    public int getPoints() {
        int points = 0;
        if (gameState != null) {
            for (RoundState round : gameState.rounds) {
                if (round.pass == 1 && round.mode != GameMode.PAIR) {
                    points += round.points;
                }
            }
        }
        return points;
    }

    /** The most the first pass's questions can score. */
    public int getMaxPoints() {
        int count = 0;
        if (gameState != null) {
            for (RoundState round : gameState.rounds) {
                if (round.pass == 1 && round.mode != GameMode.PAIR) {
                    count++;
                }
            }
        }
        return Math.max(1, count) * scoreSettings.firstPassPoints;
    }

    /** Every point of the game: all passes, pairs rounds and time bonuses. */
    public int getBonusPoints() {
        return gameState == null ? 0 : gameState.getPoints();
    }

    /** The passes played. */
    public int getRoundCount() {
        return gameState == null ? 0 : gameState.roundNumber;
    }

    /** Milliseconds from the first question to the end of the game (or now). */
    public int getTotalTime() {
        if (gameStartTime == 0) {
            return 0;
        }
        long end = gameEndTime != 0 ? gameEndTime : System.currentTimeMillis();
        return (int) (end - gameStartTime);
    }

    public ArrayList<QlangoGameDataWebService.QWritelog> getAnswerLogs() {
        return new ArrayList<>(answerLogs);
    }
}
