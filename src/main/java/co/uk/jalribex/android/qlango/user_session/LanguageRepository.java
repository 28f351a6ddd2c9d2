package co.uk.jalribex.android.qlango.user_session;

import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * The interface languages the server offers (api/UiLng/withBeta), kept for the whole process once
 * a screen has loaded them, so the language spinners fill without asking again.
 */
public class LanguageRepository {
    private static final LanguageRepository instance = new LanguageRepository();

    /** Empty until a screen loads the list and hands it over. */
    public List<QlangoGameDataWebService.LanguageList> languages = new ArrayList<>();

    private LanguageRepository() {
    }

    public static LanguageRepository getInstance() {
        return instance;
    }
}
