package co.uk.jalribex.android.qlango.packet_selection;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import co.uk.jalribex.android.qlango.database.entity.DifficultySettingsEntity;
import co.uk.jalribex.android.qlango.database.entity.PacketEntity;
import co.uk.jalribex.android.qlango.database.entity.UserDailyGamesLimitEntity;
import co.uk.jalribex.android.qlango.web_service.model.HardPacketsReturn;
import co.uk.jalribex.android.qlango.web_service.repositories.DifficultySettingsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons (packets) of one subtheme for the lesson selection screen, the user's daily games
 * limit and the difficulty settings. In hard mode the subtheme's lessons are the hardest questions
 * of the theme: the server first makes them, reporting per difficulty how many there are, and the
 * lessons are loaded after that (loadPackets).
 */
public class PacketViewModel extends ViewModel {
    /** A hard subtheme is numbered this much above the subtheme it is made from. */
    private static final int HARD_SUBTHEME_OFFSET = 200;

    public final String questionLanguage;
    public final String answerLanguage;
    public final int groupId;
    public final int topicId;

    private final PacketRepository packetRepository;
    private final int userId;
    private final boolean isHardMode;
    private final String level;
    private final int content;

    private final MediatorLiveData<List<PacketEntity>> packets = new MediatorLiveData<>();
    private LiveData<List<PacketEntity>> packetSource;
    private final MutableLiveData<ArrayList<HardPacketsReturn>> hardPackets = new MutableLiveData<>();

    private final LiveData<List<DifficultySettingsEntity>> difficultySettings;
    private final Observer<List<DifficultySettingsEntity>> settingsObserver = settings -> latestSettings = settings;
    private List<DifficultySettingsEntity> latestSettings = new ArrayList<>();

    public PacketViewModel(PacketRepository packetRepository, DifficultySettingsRepository difficultySettingsRepository, int userId,
                           String questionLanguage, String answerLanguage, int groupId, int topicId, boolean isHardMode, String level, int content) {
        this.packetRepository = packetRepository;
        this.userId = userId;
        this.questionLanguage = questionLanguage;
        this.answerLanguage = answerLanguage;
        this.groupId = groupId;
        this.topicId = topicId;
        this.isHardMode = isHardMode;
        this.level = level;
        this.content = content;

        difficultySettings = difficultySettingsRepository.getDifficultySettings2();
        difficultySettings.observeForever(settingsObserver);

        if (isHardMode) {
            createHardPackets();
        } else {
            loadPackets();
        }
    }

    /** The subtheme's lessons in their order; empty until they are stored. */
    public LiveData<List<PacketEntity>> getPackets() {
        return packets;
    }

    /** Hard mode: one entry per difficulty (modes 9, 1, 2, 5, 6), as the server made them. */
    public LiveData<ArrayList<HardPacketsReturn>> getHardPackets() {
        return hardPackets;
    }

    public LiveData<UserDailyGamesLimitEntity> getDailyGamesLimit() {
        return packetRepository.getDailyGamesLimitLive(userId);
    }

    /** Shows the stored lessons and fetches them when there are none or they are old. */
    public void loadPackets() {
        if (packetSource == null) {
            packetSource = packetRepository.getPacketsLive(userId, questionLanguage, answerLanguage, groupId, topicId);
            packets.addSource(packetSource, packets::setValue);
        } else {
            packetRepository.loadPackets(userId, questionLanguage, answerLanguage, groupId, topicId);
        }
    }

    /** Fetches again what may have changed: the lessons, and in hard mode the hardest questions. */
    public void refresh() {
        if (isHardMode) {
            createHardPackets();
        }
        if (packetSource != null) {
            packetRepository.loadPackets(userId, questionLanguage, answerLanguage, groupId, topicId);
        }
    }

    /** Makes the hard lessons of one difficulty (a mode number) again from the latest mistakes. */
    public void recreateHardPackets(int mode) {
        packetRepository.refreshHardPackets(userId, questionLanguage, answerLanguage, groupId, topicId - HARD_SUBTHEME_OFFSET, level, content, mode);
    }

    /**
     * Whether the difficulty (a mode number) plays dictation rounds, by the settings of this
     * course, or else those for all courses.
     */
    public boolean requiresDictation(int mode) {
        List<DifficultySettingsEntity> forMode = new ArrayList<>();
        for (DifficultySettingsEntity settings : latestSettings) {
            if (settings.difficultyPrimaryKey.anMode == mode) {
                forMode.add(settings);
            }
        }
        DifficultySettingsEntity settings = DifficultySettingsEntity.getProperDifficultySettingForSingleMode(forMode, questionLanguage, answerLanguage);
        return settings != null && settings.anDictation > 0;
    }

    private void createHardPackets() {
        packetRepository.createHardPackets2(hardPackets, questionLanguage, answerLanguage, groupId, topicId, level, content);
    }

    @Override
    protected void onCleared() {
        difficultySettings.removeObserver(settingsObserver);
    }
}
