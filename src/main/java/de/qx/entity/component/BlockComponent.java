/*
 * Describes a block by one of eight fixed types, a colour number and whether it matches a ball of
 * any colour. forName turns a type name into the shared type object.
 */
package de.qx.entity.component;

/**
 * What a block of the level is and does when the ball touches it, and its colour
 * (0 red, 1 yellow, 2 green, 3 blue, 4 pink).
 */
public class BlockComponent implements ColorIgnoring {

	/** Smashed by a ball of its colour; the level is won when none is left. */
	public static final BlockType TYPE_BLOCK = new BlockType(0, "block");
	/** The ball bounces off. */
	public static final BlockType TYPE_WALL = new BlockType(1, "wall");
	/** Kills the ball. */
	public static final BlockType TYPE_SKULL = new BlockType(2, "skull");
	/** Gives the ball its colour. */
	public static final BlockType TYPE_COLOR = new BlockType(3, "color");
	/** Turns the ball to horizontal movement. */
	public static final BlockType TYPE_DIRECTION_HORIZONTAL = new BlockType(4, "horizontal");
	/** Turns the ball to vertical movement. */
	public static final BlockType TYPE_DIRECTION_VERTICAL = new BlockType(5, "vertical");
	/** Collected by the ball. */
	public static final BlockType TYPE_IDOL = new BlockType(6, "idol");
	/** Collected by the ball; stars give the level's rating. */
	public static final BlockType TYPE_STAR = new BlockType(7, "star");

	/**
	 * Listed in number order, 0 to 7, which is also the order forName searches.
	 */
	private static final BlockType[] TYPES = { TYPE_BLOCK, TYPE_WALL, TYPE_SKULL, TYPE_COLOR, TYPE_DIRECTION_HORIZONTAL,
			TYPE_DIRECTION_VERTICAL, TYPE_IDOL, TYPE_STAR };

	private final BlockType blockType;
	/**
	 * Uses the colour numbers listed above, the same numbering as the ball's.
	 */
	private final int color;
	/**
	 * Read through ColorIgnoring, so a block stored under COLOR_IGNORING answers it.
	 */
	private final boolean ignoreColor;

	public BlockComponent(BlockType blockType, int color, boolean ignoreColor) {
		this.blockType = blockType;
		this.color = color;
		this.ignoreColor = ignoreColor;
	}

	public BlockType getBlockType() {
		return blockType;
	}

	public int getColor() {
		return color;
	}

	@Override
	public boolean isIgnoreColor() {
		return ignoreColor;
	}

	/**
	 * @return the block type of the given name, or null for a name that is no block type
	 */
	public static BlockType forName(String name) {
		// Exact, case-sensitive match: "wall" gives TYPE_WALL, while "Wall" and null give null.
		for (BlockType type : TYPES) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		return null;
	}

	public static final class BlockType {
		private final int type;
		private final String name;

		/**
		 * Private, so these eight are the only types.
		 */
		private BlockType(int type, String name) {
			this.type = type;
			this.name = name;
		}

		public int getType() {
			return type;
		}
	}
}
