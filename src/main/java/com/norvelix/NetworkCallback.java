package com.norvelix;

/**
 * Callbacks for network events, server commands and results, plus activity lifecycle hooks.
 */
public interface NetworkCallback {
    void handleEvent(int eventType, int networkError, Object exception);

    void showMessage(String message);

    void handleCommand(short command);

    void handleResult(short command, long code, long param);

    void sendData(byte[] data);

    void setPlayerState(byte state);

    void onDisconnect();

    void showError(String message);

    void onResume();
    void onPause();
    void onStart();
    void onStop();
    void onDestroy();
}
