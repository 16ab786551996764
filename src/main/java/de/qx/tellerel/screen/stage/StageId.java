/*
 * Lists the stages in order, each with a lower-case id. StageManager and OverlayScreen go through
 * values() in this order.
 */
package de.qx.tellerel.screen.stage;

/**
 * The stages of the game. The id names the stage's data file (stages/&lt;id&gt;.json), its entry
 * in the bought stages and, for a stage that is sold, its product.
 */
public enum StageId {

	INTRO("introduction"), STAGE_01("stage_one"), STAGE_02("stage_two");

	/** The stage the game starts with. */
	public static final StageId FIRST = INTRO;
	/** The stage that is bought. */
	public static final StageId STAGE_TWO = STAGE_02;
	/**
	 * Another name for the same constant as STAGE_TWO, so a comparison against either one matches
	 * STAGE_02.
	 */
	public static final StageId PREMIUM = STAGE_02;

	private final String id;

	StageId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the id as well; no separate display name is stored.
	 */
	public String getName() {
		return id;
	}
}
