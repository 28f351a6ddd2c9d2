package co.uk.jalribex.android.qlango.user_session;

/**
 * What the version check learnt from the server: the latest app version, the date of its release
 * and the date the server last changed its languages (both "dd.MM.yyyy HH:mm:ss").
 */
public class ServerConfig {
    private static final ServerConfig instance = new ServerConfig();

    private String langsUpdate;
    private String programUpdate;
    private Float version;

    public static ServerConfig getInstance() {
        return instance;
    }

    public void setLangsUpdate(String langsUpdate) {
        this.langsUpdate = langsUpdate;
    }

    public void setProgramUpdate(String programUpdate) {
        this.programUpdate = programUpdate;
    }

    public void setVersion(Float version) {
        this.version = version;
    }

    public float getLatestVersion() {
        return version == null ? 0 : version;
    }

    public String getReleaseDate() {
        return programUpdate;
    }

    public String getServerDate() {
        return langsUpdate;
    }
}
