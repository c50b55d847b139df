package com.example.plaba_000.securenotebook.interfaces;

/**
 * Shows or hides the host's buttons as the image view leaves or enters full screen.
 */
public interface IButtonVisibilityChanger {
    void setViewVisible();

    void setViewInvisible();
}
