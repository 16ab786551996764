/*
 * Handles a click on the map's menu button: it plays the menu-select sound, then asks the screen
 * manager to show the menu, reaching both through the screen's game.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Opens the main menu from the map's menu button.
 */
class MenuButtonListener extends ClickListener {

    final MapScreen screen;

    MenuButtonListener(final MapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        screen.game.getSoundManager().playSound("ui_menu_select");
        screen.game.getScreenManager().showMenu();
    }
}
