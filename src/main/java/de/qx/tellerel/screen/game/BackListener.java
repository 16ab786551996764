/*
 * Click handler that sends the owning map screen back to the previous screen through its
 * returnToMenu method on each click.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BackListener extends ClickListener {
    final MapScreen screen;


    BackListener(final MapScreen screen) {
        this.screen = screen;
    }

    @Override
    public void clicked(final InputEvent event, final float x, final float y) {
        screen.returnToMenu();

    }
}
