package de.qx.tellerel.screen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import de.qx.tellerel.event.Blackboard;

/**
 * Small utility class to animate popup panels.
 * 
 */
abstract class AnimatedPanel {

	Blackboard eventManager;
	protected float startX;
	protected float startY;
	protected VerticalGroup group;

	protected AnimatedPanel(Blackboard eventManager) {
		this.eventManager = eventManager;
		group = new VerticalGroup();
		// Stays hidden until slideIn makes it visible after its delay.
		group.setVisible(false);
	}

	abstract void onLayout();

	void slideIn() {
		// Waits 0.55s, shows, jumps 300 below the rest position, then rises back over 1s. E.g.
		// startY 200 starts at -100 and ends at 200.
		group.addAction(Actions.sequence(Actions.delay(0.55f), Actions.visible(true), Actions.moveTo(startX, startY
				- 300f), Actions.moveTo(startX, startY, 1f, Interpolation.fade)));
	}

	void slideOut() {
		// The dismiss event is posted as sliding out starts, not when it ends. The panel is hidden
		// after the 0.5s drop.
		group.addAction(Actions.sequence(new PanelDismissAction(this), Actions.moveTo(startX, startY), Actions.moveTo(
				startX, startY - 300f, 0.5f, Interpolation.fade), Actions.visible(false)));
	}

	/**
	 * Call before adding the group to another group! Will call onLayout() and
	 * then change the actors location for sliding in and out. After calling
	 * this, the group's location will be set to display nothing.
	 */
	VerticalGroup prepare() {
		// onLayout must place the group first, because that position becomes the rest position.
		onLayout();
		startX = group.getX();
		startY = group.getY();
		// immediately slide down, don't show
		group.setY(startY - 300f);
		return group;
	}

}
