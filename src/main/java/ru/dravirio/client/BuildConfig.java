package ru.dravirio.client;

public final class BuildConfig {
    public static final String APPLICATION_ID = "ru.dravirio.client.debug";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    // The system property panel.url points the app at another panel (the stand-in on this machine).
    public static final String PANEL_URL = System.getProperty("panel.url", "https://control.example");
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
