/*
 * Click handler tied to one marker: it plays the menu select sound, then asks the screen manager
 * of the screen's game to show that marker's level.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Starts the level of a clicked marker on the map.
 */
class DialogClickListener extends ClickListener {

    final MapScreen screen;
    final DialogView dialogView;

    DialogClickListener(final MapScreen screen, final DialogView dialogView) {
        this.screen = screen;
        this.dialogView = dialogView;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        screen.game.getSoundManager().playSound("ui_menu_select");
        screen.game.getScreenManager().showLevel(dialogView);
    }
}
