/*
 * Click listener that the pause screen attaches to its full-screen table, so any click or tap on
 * that table resumes the screen's owner.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PauseResumeListener extends ClickListener {

    final PauseScreen screen;

    PauseResumeListener(PauseScreen screen) {
        this.screen = screen;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The owner is a final field set in PauseScreen's constructor, so it is always available
        // here.
        this.screen.owner.resume();
    }
}
