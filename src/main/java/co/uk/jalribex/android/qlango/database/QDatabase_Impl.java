/*
 * Creates, checks and clears the ten SQLite tables of the app database and hands out DAO objects
 * that are built once and bound to this database. When the file is opened, the RoomOpenHelper
 * delegate from createOpenHelper runs createAllTables for a new file, dropAllTables on a
 * destructive migration, onValidateSchema to compare each table with its expected columns and
 * keys, and onOpen to record the open database and start the invalidation tracker. The tracker
 * from createInvalidationTracker watches the same ten table names, so the table lists in
 * createAllTables, dropAllTables, clearAllTables and the tracker must stay in step. The DAO
 * getters share this instance's monitor for one-time construction, and each DAO is given this
 * database so its queries go through the shared open helper.
 */
package co.uk.jalribex.android.qlango.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import co.uk.jalribex.android.qlango.database.dao.DifficultySettingsDao;
import co.uk.jalribex.android.qlango.database.dao.DifficultySettingsDao2;
import co.uk.jalribex.android.qlango.database.dao.DifficultySettingsDaoImpl;
import co.uk.jalribex.android.qlango.database.dao.PacketDao;
import co.uk.jalribex.android.qlango.database.dao.PacketDao2;
import co.uk.jalribex.android.qlango.database.dao.PacketDao3;
import co.uk.jalribex.android.qlango.database.dao.PacketDaoImpl;
import co.uk.jalribex.android.qlango.database.dao.PurchaseDataDao;
import co.uk.jalribex.android.qlango.database.dao.PurchaseDataDaoImpl;
import co.uk.jalribex.android.qlango.database.dao.QuestionsDao;
import co.uk.jalribex.android.qlango.database.dao.QuestionsDaoImpl;
import co.uk.jalribex.android.qlango.database.dao.ReplacementCharsDao;
import co.uk.jalribex.android.qlango.database.dao.ReplacementCharsDaoImpl;
import co.uk.jalribex.android.qlango.database.dao.ThemeDao;
import co.uk.jalribex.android.qlango.database.dao.ThemeDaoImpl;
import co.uk.jalribex.android.qlango.database.dao.UserDailyGamesLimitDaoImpl;
import co.uk.jalribex.android.qlango.database.dao.ValidCharsDaoImpl;
import co.uk.jalribex.android.qlango.database.dao.WeeklyAchievementDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class; the unchecked-warning suppression covers the whole class. Its nine DAO
 * fields start null and are filled on first request, and all table work goes through the helper
 * returned by createOpenHelper.
 */
@SuppressWarnings("unchecked")
public final class QDatabase_Impl extends QDatabase {
    /**
     * Every DAO field is volatile so that a thread reading it outside the lock in its getter sees
     * a fully built object once another thread has assigned it; without volatile the unlocked
     * first check could observe a partly constructed instance.
     */
    private volatile ThemeDao themeDao;
    /**
     * Declared as PacketDao and filled by getWeeklyAchievementDao with a ReplacementCharsDaoImpl.
     */
    private volatile PacketDao weeklyAchievementDao;
    private volatile DifficultySettingsDao difficultySettingsDao;
    /**
     * Declared as PacketDao2 and filled by getPacketDao with a QuestionsDaoImpl.
     */
    private volatile PacketDao2 packetDao;
    /**
     * Declared as PacketDao3 and filled by getPurchaseDataDao with a PacketDaoImpl.
     */
    private volatile PacketDao3 purchaseDataDao;
    private volatile QuestionsDao questionsDao;
    private volatile ReplacementCharsDao replacementCharsDao;
    /**
     * Declared as PurchaseDataDao and filled by getUserDailyGamesLimitDao with a
     * PurchaseDataDaoImpl.
     */
    private volatile PurchaseDataDao userDailyGamesLimitDao;
    /**
     * Declared as DifficultySettingsDao2 and filled by getSurveyDao with a
     * DifficultySettingsDaoImpl.
     */
    private volatile DifficultySettingsDao2 surveyDao;

    /**
     * Returns one shared ThemeDao for this database, built as a WeeklyAchievementDaoImpl on the
     * first call; every later call returns that same object. The unlocked check lets the common,
     * already-built case skip synchronization entirely.
     */
    @Override
    public ThemeDao getThemeDao() {
        if (themeDao != null) {
            return themeDao;
        } else {
            // Locks on this database instance, the same monitor every other DAO getter uses, so
            // first calls to different getters also wait for each other briefly.
            synchronized(this) {
                // Second check under the lock: two threads may both have seen null above, and only
                // the first to enter builds the DAO; without it the second would replace an
                // instance the first had already handed out.
                if(themeDao == null) {
                    themeDao = new WeeklyAchievementDaoImpl(QDatabase_Impl.this);
                }
                // Returned inside the lock, so the value is the one this thread either built or
                // saw assigned under the same monitor.
                return themeDao;
            }
        }
    }

    /**
     * Same double-checked lazy construction as getThemeDao, producing a ReplacementCharsDaoImpl
     * typed as PacketDao and cached in weeklyAchievementDao.
     */
    @Override
    public PacketDao getWeeklyAchievementDao() {
        if (weeklyAchievementDao != null) {
            return weeklyAchievementDao;
        } else {
            synchronized(this) {
                // Repeated null check under the lock keeps construction to a single instance when
                // several threads race on the first call.
                if(weeklyAchievementDao == null) {
                    weeklyAchievementDao = new ReplacementCharsDaoImpl(QDatabase_Impl.this);
                }
                return weeklyAchievementDao;
            }
        }
    }

    /**
     * Same double-checked lazy construction, producing a ValidCharsDaoImpl typed as
     * DifficultySettingsDao and cached in difficultySettingsDao.
     */
    @Override
    public DifficultySettingsDao getDifficultySettingsDao() {
        if (difficultySettingsDao != null) {
            return difficultySettingsDao;
        } else {
            synchronized(this) {
                if(difficultySettingsDao == null) {
                    difficultySettingsDao = new ValidCharsDaoImpl(QDatabase_Impl.this);
                }
                return difficultySettingsDao;
            }
        }
    }

    /**
     * Deletes every row from all ten tables in one transaction, then checkpoints the write-ahead
     * log and compacts the file. Order of the deletes carries no constraint because none of the
     * CREATE statements declares a foreign key; a new table must be added here as well as to
     * createAllTables, dropAllTables and the tracker list.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the configuration allows main-thread
        // queries, since the deletes and VACUUM can take a long time.
        super.assertNotMainThread();
        // Taken before the try so the finally block always has a database to checkpoint and
        // vacuum.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Uses the RoomDatabase transaction methods rather than _db directly so the
            // invalidation tracker is synced at the start and observers of these tables are
            // notified when the transaction ends.
            super.beginTransaction();
            // DELETE without WHERE removes all rows but keeps each table and its schema, so
            // validation on the next open still passes.
            _db.execSQL("DELETE FROM `weeklyAchievementData`");
            _db.execSQL("DELETE FROM `replacementChars`");
            _db.execSQL("DELETE FROM `validChars`");
            _db.execSQL("DELETE FROM `questions`");
            _db.execSQL("DELETE FROM `packets`");
            _db.execSQL("DELETE FROM `userDailyGamesLimit`");
            _db.execSQL("DELETE FROM `themes`");
            _db.execSQL("DELETE FROM `difficultySettings`");
            _db.execSQL("DELETE FROM `purchaseData`");
            _db.execSQL("DELETE FROM `surveys`");
            // Marks the transaction for commit; an exception from any DELETE skips this line, and
            // endTransaction then rolls back all ten deletes together, leaving no table half
            // cleared.
            super.setTransactionSuccessful();
        } finally {
            // Always ends the transaction; when this call runs inside an outer transaction it only
            // closes the nested level and nothing is committed yet.
            super.endTransaction();
            // Forces a full checkpoint so the deletions held in the write-ahead log reach the main
            // file before VACUUM; the returned cursor is closed at once because only the side
            // effect matters. This and the VACUUM also run after a failed delete, before the
            // exception propagates.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open, and the file is then left uncompacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Builds the tracker that watches the ten tables by name so observers learn when rows in them
     * change. Both maps are empty: no table here has FTS shadow tables and no views are declared,
     * so a change in a table maps only to that table.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Names must match the table names in createAllTables exactly; a table left out of this
        // list would change without any observer being told.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "weeklyAchievementData","replacementChars","validChars","questions","packets","userDailyGamesLimit","themes","difficultySettings","purchaseData","surveys");
    }

    /**
     * Wraps the schema logic below in a RoomOpenHelper callback and asks the configured factory
     * for the SQLite open helper that RoomDatabase uses for all access. On open, RoomOpenHelper
     * chooses between creating, migrating or only validating from the stored version and identity
     * hash.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries schema version 26; a file with another stored version goes through
        // the registered migrations or, where the configuration allows it, a destructive rebuild
        // with dropAllTables followed by createAllTables. The two hash strings after the delegate
        // are compared with the value in room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(26) {
            // Creates all ten tables for a new database, then Room's bookkeeping table with its
            // identity hash row. IF NOT EXISTS keeps each statement harmless if the table is
            // already present.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Four-column key: one row per combination of userId, dateInTargetWeek,
                // questionLanguage and answerLanguage, so a second insert with the same four
                // values conflicts instead of adding a row; dailyLessons is the only nullable
                // column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `weeklyAchievementData` (`userId` INTEGER NOT NULL, `weeklyPlan` INTEGER NOT NULL, `finishedLessons` INTEGER NOT NULL, `gainedPeanuts` INTEGER NOT NULL, `dateInTargetWeek` TEXT NOT NULL, `questionLanguage` TEXT NOT NULL, `answerLanguage` TEXT NOT NULL, `dailyLessons` TEXT, PRIMARY KEY(`userId`, `dateInTargetWeek`, `questionLanguage`, `answerLanguage`))");
                // Every column is part of the key, so the table stores a set of distinct
                // (answerLanguage, fromChar, toChar) triples and no other data.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `replacementChars` (`answerLanguage` TEXT NOT NULL, `fromChar` TEXT NOT NULL, `toChar` TEXT NOT NULL, PRIMARY KEY(`answerLanguage`, `fromChar`, `toChar`))");
                // At most one row per answerLanguage; its validChars value may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `validChars` (`answerLanguage` TEXT NOT NULL, `validChars` TEXT, PRIMARY KEY(`answerLanguage`))");
                // questionId alone is the key; the three text columns are nullable.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `questions` (`questionId` INTEGER NOT NULL, `packetNumber` INTEGER NOT NULL, `type` INTEGER NOT NULL, `question` TEXT, `answer` TEXT, `questionClarification` TEXT, PRIMARY KEY(`questionId`))");
                // questionLanguage and answerLanguage are nullable here, unlike in themes, and the
                // key is only (userId, packetId), so two rows cannot share a packetId for one user
                // even with different languages.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `packets` (`questionLanguage` TEXT, `answerLanguage` TEXT, `themeNumber` INTEGER NOT NULL, `subthemeNumber` INTEGER NOT NULL, `repetitions` INTEGER NOT NULL, `lastRepetitionTime` INTEGER NOT NULL, `numberOfQuestions` INTEGER NOT NULL, `packetOrder` INTEGER NOT NULL, `lastRefreshTime` INTEGER, `phrasesPreview` TEXT, `modeProgress` TEXT, `modeForHardest` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `packetId` INTEGER NOT NULL, PRIMARY KEY(`userId`, `packetId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `userDailyGamesLimit` (`userId` INTEGER NOT NULL, `gamesPlayedToday` INTEGER NOT NULL, `gamesLimitToday` INTEGER NOT NULL, `allGamesPlayed` INTEGER NOT NULL, `freeGamesBeforeLimitStarts` INTEGER NOT NULL, `secondsToNextLimitResetAtTimeOfDataRefresh` INTEGER NOT NULL, `timeOfDataRefresh` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                // Seven-column key in the order userId, questionLanguage, answerLanguage, level,
                // content, themeNumber, subthemeNumber; validation records each key column's
                // position in this order, so reordering the PRIMARY KEY list changes the expected
                // schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `themes` (`numberOfPackets` INTEGER NOT NULL, `numberOfQuestions` INTEGER NOT NULL, `repetitions` INTEGER NOT NULL, `lastRepetitionTime` INTEGER NOT NULL, `color` INTEGER NOT NULL, `themeOrder` INTEGER NOT NULL, `subthemeOrder` INTEGER NOT NULL, `iconNumber` INTEGER NOT NULL, `lastRefreshTime` INTEGER, `availableForEveryone` INTEGER NOT NULL, `modeProgress` TEXT, `subthemeNameId` INTEGER NOT NULL, `themeNameId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `questionLanguage` TEXT NOT NULL, `answerLanguage` TEXT NOT NULL, `level` TEXT NOT NULL, `content` INTEGER NOT NULL, `themeNumber` INTEGER NOT NULL, `subthemeNumber` INTEGER NOT NULL, PRIMARY KEY(`userId`, `questionLanguage`, `answerLanguage`, `level`, `content`, `themeNumber`, `subthemeNumber`))");
                // Key of questionLanguage, answerLanguage, anMode and userId in that order, which
                // differs from the order the columns appear in the table; the other nineteen
                // columns are all NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `difficultySettings` (`anWriting` INTEGER NOT NULL, `anDictation` INTEGER NOT NULL, `anScramble` INTEGER NOT NULL, `anScramblePro` INTEGER NOT NULL, `anMCA` INTEGER NOT NULL, `anReverseMCA` INTEGER NOT NULL, `abPairs` INTEGER NOT NULL, `abShowPhrases` INTEGER NOT NULL, `anSentences` INTEGER NOT NULL, `anSentencesPro` INTEGER NOT NULL, `anFlashcardLearning` INTEGER NOT NULL, `abIgnoreCaps` INTEGER NOT NULL, `abIgnoreSpaces` INTEGER NOT NULL, `abIgnorePunctuations` INTEGER NOT NULL, `abIgnoreAccents` INTEGER NOT NULL, `abIgnoreError` INTEGER NOT NULL, `abCQuestion` INTEGER NOT NULL, `abCountWords` INTEGER NOT NULL, `dataExpiration` INTEGER NOT NULL, `questionLanguage` TEXT NOT NULL, `answerLanguage` TEXT NOT NULL, `anMode` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`questionLanguage`, `answerLanguage`, `anMode`, `userId`))");
                // Every column except sentToServer belongs to the key, so changing sentToServer
                // alters a row in place while any change to sku, token or orderId identifies a
                // different row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `purchaseData` (`sentToServer` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `sku` TEXT NOT NULL, `token` TEXT NOT NULL, `orderId` TEXT NOT NULL, PRIMARY KEY(`userId`, `sku`, `token`, `orderId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `surveys` (`id` INTEGER NOT NULL, `surveyId` INTEGER NOT NULL, `surveyItemTypeId` INTEGER NOT NULL, `questionOrder` INTEGER NOT NULL, `question` TEXT, `answers` TEXT, PRIMARY KEY(`id`))");
                // Room's own table; its single row holds the identity hash that later opens
                // compare with the expected hash to detect a schema change made without a version
                // change.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row at the fixed id; the hash written here
                // is the same string passed as the first hash to RoomOpenHelper, otherwise the
                // next open would fail the identity check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ea7142de9ff563116b4705418144d3c1')");
            }

            // Drops all ten tables during a destructive migration, then tells every registered
            // callback so it can react to the loss of data. room_master_table is not dropped;
            // createAllTables, which runs next, replaces its row.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `weeklyAchievementData`");
                _db.execSQL("DROP TABLE IF EXISTS `replacementChars`");
                _db.execSQL("DROP TABLE IF EXISTS `validChars`");
                _db.execSQL("DROP TABLE IF EXISTS `questions`");
                _db.execSQL("DROP TABLE IF EXISTS `packets`");
                _db.execSQL("DROP TABLE IF EXISTS `userDailyGamesLimit`");
                _db.execSQL("DROP TABLE IF EXISTS `themes`");
                _db.execSQL("DROP TABLE IF EXISTS `difficultySettings`");
                _db.execSQL("DROP TABLE IF EXISTS `purchaseData`");
                _db.execSQL("DROP TABLE IF EXISTS `surveys`");
                // mCallbacks may be null when no callbacks were configured, so each loop is
                // guarded.
                if (mCallbacks != null) {
                    // Size is read once before the loop and the callbacks run in list order.
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a new database and only forwards to the registered
            // callbacks, in list order.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after any creation or migration has finished.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Records the open database in RoomDatabase first, so the tracker setup and the
                // callbacks below work with an open database.
                mDatabase = _db;
                // Prepares the invalidation tracker on this connection before any callback runs,
                // so the tracker is ready when user code starts using the database.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Before migrations run, removes the triggers Room uses to keep FTS tables in sync so
            // triggers from the old schema do not fire during migration; this schema has no FTS
            // tables.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Nothing to restore after a migration, since no FTS tables need their sync triggers
            // recreated.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Checks each of the ten tables against its expected columns, foreign keys and
            // indices, and returns a failed result for the first table that differs; success is
            // returned only if all ten match. RoomOpenHelper uses the result to reject a migration
            // that left the schema wrong.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Map capacity equals the column count, 8. Each Column records name, declared
                // type, whether NOT NULL, its 1-based position in the primary key with 0 for
                // columns outside it, and a null default; for example userId is 1 and
                // dateInTargetWeek is 2 because PRIMARY KEY lists them first and second.
                final HashMap<String, TableInfo.Column> _columnsWeeklyAchievementData = new HashMap<String, TableInfo.Column>(8);
                _columnsWeeklyAchievementData.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWeeklyAchievementData.put("weeklyPlan", new TableInfo.Column("weeklyPlan", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWeeklyAchievementData.put("finishedLessons", new TableInfo.Column("finishedLessons", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWeeklyAchievementData.put("gainedPeanuts", new TableInfo.Column("gainedPeanuts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWeeklyAchievementData.put("dateInTargetWeek", new TableInfo.Column("dateInTargetWeek", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWeeklyAchievementData.put("questionLanguage", new TableInfo.Column("questionLanguage", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWeeklyAchievementData.put("answerLanguage", new TableInfo.Column("answerLanguage", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWeeklyAchievementData.put("dailyLessons", new TableInfo.Column("dailyLessons", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys or indices are declared for this table, so both expected sets
                // are empty.
                final HashSet<TableInfo.ForeignKey> _foreignKeysWeeklyAchievementData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWeeklyAchievementData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWeeklyAchievementData = new TableInfo("weeklyAchievementData", _columnsWeeklyAchievementData, _foreignKeysWeeklyAchievementData, _indicesWeeklyAchievementData);
                // Reads the live table's columns, keys and indices from the open file; a missing
                // table reads back with no columns, so the comparison fails rather than throwing.
                final TableInfo _existingWeeklyAchievementData = TableInfo.read(_db, "weeklyAchievementData");
                // Returns at the first mismatch, so later tables are not checked; the message
                // gives the table name with its entity class, then the expected and found
                // descriptions for comparison.
                if (! _infoWeeklyAchievementData.equals(_existingWeeklyAchievementData)) {
                    return new RoomOpenHelper.ValidationResult(false, "weeklyAchievementData(co.uk.jalribex.android.qlango.database.entity.WeeklyAchievementDataEntity).\n"
                            + " Expected:\n" + _infoWeeklyAchievementData + "\n"
                            + " Found:\n" + _existingWeeklyAchievementData);
                }
                // All three columns are key columns, numbered 1 to 3 in PRIMARY KEY order:
                // answerLanguage, fromChar, toChar.
                final HashMap<String, TableInfo.Column> _columnsReplacementChars = new HashMap<String, TableInfo.Column>(3);
                _columnsReplacementChars.put("answerLanguage", new TableInfo.Column("answerLanguage", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReplacementChars.put("fromChar", new TableInfo.Column("fromChar", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReplacementChars.put("toChar", new TableInfo.Column("toChar", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReplacementChars = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReplacementChars = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReplacementChars = new TableInfo("replacementChars", _columnsReplacementChars, _foreignKeysReplacementChars, _indicesReplacementChars);
                final TableInfo _existingReplacementChars = TableInfo.read(_db, "replacementChars");
                if (! _infoReplacementChars.equals(_existingReplacementChars)) {
                    return new RoomOpenHelper.ValidationResult(false, "replacementChars(co.uk.jalribex.android.qlango.database.entity.ReplacementCharsEntity).\n"
                            + " Expected:\n" + _infoReplacementChars + "\n"
                            + " Found:\n" + _existingReplacementChars);
                }
                // answerLanguage is the only key column; validChars is expected nullable, matching
                // the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsValidChars = new HashMap<String, TableInfo.Column>(2);
                _columnsValidChars.put("answerLanguage", new TableInfo.Column("answerLanguage", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsValidChars.put("validChars", new TableInfo.Column("validChars", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysValidChars = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesValidChars = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoValidChars = new TableInfo("validChars", _columnsValidChars, _foreignKeysValidChars, _indicesValidChars);
                final TableInfo _existingValidChars = TableInfo.read(_db, "validChars");
                if (! _infoValidChars.equals(_existingValidChars)) {
                    return new RoomOpenHelper.ValidationResult(false, "validChars(co.uk.jalribex.android.qlango.database.entity.ValidCharsEntity).\n"
                            + " Expected:\n" + _infoValidChars + "\n"
                            + " Found:\n" + _existingValidChars);
                }
                // questionId is the key at position 1; question, answer and questionClarification
                // are nullable, so their notNull flag is false.
                final HashMap<String, TableInfo.Column> _columnsQuestions = new HashMap<String, TableInfo.Column>(6);
                _columnsQuestions.put("questionId", new TableInfo.Column("questionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQuestions.put("packetNumber", new TableInfo.Column("packetNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQuestions.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQuestions.put("question", new TableInfo.Column("question", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQuestions.put("answer", new TableInfo.Column("answer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQuestions.put("questionClarification", new TableInfo.Column("questionClarification", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysQuestions = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesQuestions = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoQuestions = new TableInfo("questions", _columnsQuestions, _foreignKeysQuestions, _indicesQuestions);
                final TableInfo _existingQuestions = TableInfo.read(_db, "questions");
                if (! _infoQuestions.equals(_existingQuestions)) {
                    return new RoomOpenHelper.ValidationResult(false, "questions(co.uk.jalribex.android.qlango.database.entity.QuestionsEntitiy).\n"
                            + " Expected:\n" + _infoQuestions + "\n"
                            + " Found:\n" + _existingQuestions);
                }
                // userId and packetId come last among the columns yet get positions 1 and 2,
                // because position follows the PRIMARY KEY list rather than column order;
                // questionLanguage, answerLanguage, lastRefreshTime, phrasesPreview and
                // modeProgress are expected nullable.
                final HashMap<String, TableInfo.Column> _columnsPackets = new HashMap<String, TableInfo.Column>(14);
                _columnsPackets.put("questionLanguage", new TableInfo.Column("questionLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("answerLanguage", new TableInfo.Column("answerLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("themeNumber", new TableInfo.Column("themeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("subthemeNumber", new TableInfo.Column("subthemeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("repetitions", new TableInfo.Column("repetitions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("lastRepetitionTime", new TableInfo.Column("lastRepetitionTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("numberOfQuestions", new TableInfo.Column("numberOfQuestions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("packetOrder", new TableInfo.Column("packetOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("lastRefreshTime", new TableInfo.Column("lastRefreshTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("phrasesPreview", new TableInfo.Column("phrasesPreview", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("modeProgress", new TableInfo.Column("modeProgress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("modeForHardest", new TableInfo.Column("modeForHardest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPackets.put("packetId", new TableInfo.Column("packetId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPackets = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPackets = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPackets = new TableInfo("packets", _columnsPackets, _foreignKeysPackets, _indicesPackets);
                final TableInfo _existingPackets = TableInfo.read(_db, "packets");
                if (! _infoPackets.equals(_existingPackets)) {
                    return new RoomOpenHelper.ValidationResult(false, "packets(co.uk.jalribex.android.qlango.database.entity.PacketEntity).\n"
                            + " Expected:\n" + _infoPackets + "\n"
                            + " Found:\n" + _existingPackets);
                }
                // Seven NOT NULL columns with userId as the only key column, so the table holds at
                // most one row per user.
                final HashMap<String, TableInfo.Column> _columnsUserDailyGamesLimit = new HashMap<String, TableInfo.Column>(7);
                _columnsUserDailyGamesLimit.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserDailyGamesLimit.put("gamesPlayedToday", new TableInfo.Column("gamesPlayedToday", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserDailyGamesLimit.put("gamesLimitToday", new TableInfo.Column("gamesLimitToday", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserDailyGamesLimit.put("allGamesPlayed", new TableInfo.Column("allGamesPlayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserDailyGamesLimit.put("freeGamesBeforeLimitStarts", new TableInfo.Column("freeGamesBeforeLimitStarts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserDailyGamesLimit.put("secondsToNextLimitResetAtTimeOfDataRefresh", new TableInfo.Column("secondsToNextLimitResetAtTimeOfDataRefresh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUserDailyGamesLimit.put("timeOfDataRefresh", new TableInfo.Column("timeOfDataRefresh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserDailyGamesLimit = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserDailyGamesLimit = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserDailyGamesLimit = new TableInfo("userDailyGamesLimit", _columnsUserDailyGamesLimit, _foreignKeysUserDailyGamesLimit, _indicesUserDailyGamesLimit);
                final TableInfo _existingUserDailyGamesLimit = TableInfo.read(_db, "userDailyGamesLimit");
                if (! _infoUserDailyGamesLimit.equals(_existingUserDailyGamesLimit)) {
                    return new RoomOpenHelper.ValidationResult(false, "userDailyGamesLimit(co.uk.jalribex.android.qlango.database.entity.UserDailyGamesLimitEntity).\n"
                            + " Expected:\n" + _infoUserDailyGamesLimit + "\n"
                            + " Found:\n" + _existingUserDailyGamesLimit);
                }
                // Capacity 20 for twenty columns; the seven key columns are numbered 1 to 7
                // starting with userId, and lastRefreshTime and modeProgress are the only nullable
                // ones.
                final HashMap<String, TableInfo.Column> _columnsThemes = new HashMap<String, TableInfo.Column>(20);
                _columnsThemes.put("numberOfPackets", new TableInfo.Column("numberOfPackets", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("numberOfQuestions", new TableInfo.Column("numberOfQuestions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("repetitions", new TableInfo.Column("repetitions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("lastRepetitionTime", new TableInfo.Column("lastRepetitionTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("themeOrder", new TableInfo.Column("themeOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("subthemeOrder", new TableInfo.Column("subthemeOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("iconNumber", new TableInfo.Column("iconNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("lastRefreshTime", new TableInfo.Column("lastRefreshTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("availableForEveryone", new TableInfo.Column("availableForEveryone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("modeProgress", new TableInfo.Column("modeProgress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("subthemeNameId", new TableInfo.Column("subthemeNameId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("themeNameId", new TableInfo.Column("themeNameId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("questionLanguage", new TableInfo.Column("questionLanguage", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("answerLanguage", new TableInfo.Column("answerLanguage", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("level", new TableInfo.Column("level", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("content", new TableInfo.Column("content", "INTEGER", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("themeNumber", new TableInfo.Column("themeNumber", "INTEGER", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsThemes.put("subthemeNumber", new TableInfo.Column("subthemeNumber", "INTEGER", true, 7, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysThemes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesThemes = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoThemes = new TableInfo("themes", _columnsThemes, _foreignKeysThemes, _indicesThemes);
                final TableInfo _existingThemes = TableInfo.read(_db, "themes");
                if (! _infoThemes.equals(_existingThemes)) {
                    return new RoomOpenHelper.ValidationResult(false, "themes(co.uk.jalribex.android.qlango.database.entity.ThemeEntity).\n"
                            + " Expected:\n" + _infoThemes + "\n"
                            + " Found:\n" + _existingThemes);
                }
                // Capacity 23 for twenty-three NOT NULL columns; only questionLanguage,
                // answerLanguage, anMode and userId carry key positions, 1 to 4.
                final HashMap<String, TableInfo.Column> _columnsDifficultySettings = new HashMap<String, TableInfo.Column>(23);
                _columnsDifficultySettings.put("anWriting", new TableInfo.Column("anWriting", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("anDictation", new TableInfo.Column("anDictation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("anScramble", new TableInfo.Column("anScramble", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("anScramblePro", new TableInfo.Column("anScramblePro", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("anMCA", new TableInfo.Column("anMCA", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("anReverseMCA", new TableInfo.Column("anReverseMCA", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("abPairs", new TableInfo.Column("abPairs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("abShowPhrases", new TableInfo.Column("abShowPhrases", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("anSentences", new TableInfo.Column("anSentences", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("anSentencesPro", new TableInfo.Column("anSentencesPro", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("anFlashcardLearning", new TableInfo.Column("anFlashcardLearning", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("abIgnoreCaps", new TableInfo.Column("abIgnoreCaps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("abIgnoreSpaces", new TableInfo.Column("abIgnoreSpaces", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("abIgnorePunctuations", new TableInfo.Column("abIgnorePunctuations", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("abIgnoreAccents", new TableInfo.Column("abIgnoreAccents", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("abIgnoreError", new TableInfo.Column("abIgnoreError", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("abCQuestion", new TableInfo.Column("abCQuestion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("abCountWords", new TableInfo.Column("abCountWords", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("dataExpiration", new TableInfo.Column("dataExpiration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("questionLanguage", new TableInfo.Column("questionLanguage", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("answerLanguage", new TableInfo.Column("answerLanguage", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("anMode", new TableInfo.Column("anMode", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDifficultySettings.put("userId", new TableInfo.Column("userId", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDifficultySettings = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDifficultySettings = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDifficultySettings = new TableInfo("difficultySettings", _columnsDifficultySettings, _foreignKeysDifficultySettings, _indicesDifficultySettings);
                final TableInfo _existingDifficultySettings = TableInfo.read(_db, "difficultySettings");
                if (! _infoDifficultySettings.equals(_existingDifficultySettings)) {
                    return new RoomOpenHelper.ValidationResult(false, "difficultySettings(co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity).\n"
                            + " Expected:\n" + _infoDifficultySettings + "\n"
                            + " Found:\n" + _existingDifficultySettings);
                }
                // Four of the five columns are key columns, numbered 1 to 4 from userId to
                // orderId; sentToServer has position 0.
                final HashMap<String, TableInfo.Column> _columnsPurchaseData = new HashMap<String, TableInfo.Column>(5);
                _columnsPurchaseData.put("sentToServer", new TableInfo.Column("sentToServer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPurchaseData.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPurchaseData.put("sku", new TableInfo.Column("sku", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPurchaseData.put("token", new TableInfo.Column("token", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPurchaseData.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPurchaseData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPurchaseData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPurchaseData = new TableInfo("purchaseData", _columnsPurchaseData, _foreignKeysPurchaseData, _indicesPurchaseData);
                final TableInfo _existingPurchaseData = TableInfo.read(_db, "purchaseData");
                if (! _infoPurchaseData.equals(_existingPurchaseData)) {
                    return new RoomOpenHelper.ValidationResult(false, "purchaseData(co.uk.jalribex.android.qlango.database.entity.PurchaseDataEntity).\n"
                            + " Expected:\n" + _infoPurchaseData + "\n"
                            + " Found:\n" + _existingPurchaseData);
                }
                // id is the only key column; surveyId is an ordinary column, so several rows may
                // share one surveyId.
                final HashMap<String, TableInfo.Column> _columnsSurveys = new HashMap<String, TableInfo.Column>(6);
                _columnsSurveys.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSurveys.put("surveyId", new TableInfo.Column("surveyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSurveys.put("surveyItemTypeId", new TableInfo.Column("surveyItemTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSurveys.put("questionOrder", new TableInfo.Column("questionOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSurveys.put("question", new TableInfo.Column("question", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSurveys.put("answers", new TableInfo.Column("answers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSurveys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSurveys = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSurveys = new TableInfo("surveys", _columnsSurveys, _foreignKeysSurveys, _indicesSurveys);
                final TableInfo _existingSurveys = TableInfo.read(_db, "surveys");
                if (! _infoSurveys.equals(_existingSurveys)) {
                    return new RoomOpenHelper.ValidationResult(false, "surveys(co.uk.jalribex.android.qlango.database.entity.SurveyDataEntitiy).\n"
                            + " Expected:\n" + _infoSurveys + "\n"
                            + " Found:\n" + _existingSurveys);
                }
                // Reached only when all ten tables matched their expected description.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ea7142de9ff563116b4705418144d3c1", "bde59e001290c61bf2c0a31f7aa8f21b");
        // Combines the callback above with the application context and database name from the Room
        // configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory in the configuration decides which SQLite helper implementation is created
        // for this database.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Same double-checked lazy construction, producing a QuestionsDaoImpl typed as PacketDao2 and
     * cached in packetDao.
     */
    @Override
    public PacketDao2 getPacketDao() {
        if (packetDao != null) {
            return packetDao;
        } else {
            synchronized(this) {
                // Re-checked under the lock so concurrent first callers share a single instance.
                if(packetDao == null) {
                    packetDao = new QuestionsDaoImpl(QDatabase_Impl.this);
                }
                return packetDao;
            }
        }
    }

    /**
     * Same double-checked lazy construction, producing a PacketDaoImpl typed as PacketDao3 and
     * cached in purchaseDataDao.
     */
    @Override
    public PacketDao3 getPurchaseDataDao() {
        if (purchaseDataDao != null) {
            return purchaseDataDao;
        } else {
            synchronized(this) {
                if(purchaseDataDao == null) {
                    purchaseDataDao = new PacketDaoImpl(QDatabase_Impl.this);
                }
                return purchaseDataDao;
            }
        }
    }

    /**
     * Same double-checked lazy construction, producing a UserDailyGamesLimitDaoImpl typed as
     * QuestionsDao and cached in questionsDao.
     */
    @Override
    public QuestionsDao getQuestionsDao() {
        if (questionsDao != null) {
            return questionsDao;
        } else {
            synchronized(this) {
                if(questionsDao == null) {
                    questionsDao = new UserDailyGamesLimitDaoImpl(QDatabase_Impl.this);
                }
                return questionsDao;
            }
        }
    }

    /**
     * Same double-checked lazy construction, producing a ThemeDaoImpl typed as ReplacementCharsDao
     * and cached in replacementCharsDao.
     */
    @Override
    public ReplacementCharsDao getReplacementCharsDao() {
        if (replacementCharsDao != null) {
            return replacementCharsDao;
        } else {
            synchronized(this) {
                if(replacementCharsDao == null) {
                    replacementCharsDao = new ThemeDaoImpl(QDatabase_Impl.this);
                }
                return replacementCharsDao;
            }
        }
    }

    /**
     * Same double-checked lazy construction, producing a DifficultySettingsDaoImpl typed as
     * DifficultySettingsDao2 and cached in surveyDao.
     */
    @Override
    public DifficultySettingsDao2 getSurveyDao() {
        if (surveyDao != null) {
            return surveyDao;
        } else {
            synchronized(this) {
                if(surveyDao == null) {
                    surveyDao = new DifficultySettingsDaoImpl(QDatabase_Impl.this);
                }
                return surveyDao;
            }
        }
    }

    /**
     * Same double-checked lazy construction, producing a PurchaseDataDaoImpl typed as
     * PurchaseDataDao and cached in userDailyGamesLimitDao.
     */
    @Override
    public PurchaseDataDao getUserDailyGamesLimitDao() {
        if (userDailyGamesLimitDao != null) {
            return userDailyGamesLimitDao;
        } else {
            synchronized(this) {
                // Re-checked under the shared monitor so only the first caller to enter builds the
                // DAO.
                if(userDailyGamesLimitDao == null) {
                    userDailyGamesLimitDao = new PurchaseDataDaoImpl(QDatabase_Impl.this);
                }
                return userDailyGamesLimitDao;
            }
        }
    }
}
