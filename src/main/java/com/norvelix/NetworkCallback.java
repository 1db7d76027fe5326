package com.norvelix;

/**
 * What the table (DeskView, SoundEffects) asks of the activity that hosts it: sending, sounds, handler messages and popups.
 */
public interface NetworkCallback {
    void sendHandlerMessage(int what, int arg1, Object obj);

    void addChat(String message);

    void playSound(short soundId);

    void postSmokeInfo(short unitPrice, long quantity, long money);

    void send(byte[] data);

    void showChat(byte seat);

    void quitRoom();

    void showNotification(String message);

    void showSettings();
    void showSmoke();
    void confirmExitToHall();
    void postPanelAction();
    void stopMusic();

    /** 换桌: 宿主发出换桌请求并设 desk.changingDesk */
    void changeDesk();

    /** 4 号消息定了庄家, 一局开始 */
    void onBankerSet();
}
