/*
 * Fixed list of speaking characters, each with a numeric id and a short name from which the
 * portrait region name is built.
 */
package de.qx.tellerel.screen.episode;

/**
 * The characters that speak in scenes; each has an id for the sound of its voice and a portrait
 * region in tiles/characters.tiles.
 */
public enum CharacterType {
	ARMADILLO_1(0, "armadillo_1"),
	ARMADILLO_2(1, "armadillo_2"),
	ARMADILLO_3(2, "armadillo_3"),
	ARMADILLO_4(3, "armadillo_4"),
	ARMADILLO_5(4, "armadillo_5"),
	BIRDY(5, "birdy"),
	BIRDY_ALT(6, "birdy_alt"),
	MONKEY(7, "monkey");

	public static final CharacterType DEFAULT = ARMADILLO_1;

	/**
	 * values() returns a fresh array on every call, so ALL keeps a single copy; callers must not
	 * modify it.
	 */
	public static final CharacterType[] ALL = values();

	private final int id;
	private final String name;

	CharacterType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Prefixes the name, so BIRDY_ALT gives "character_birdy_alt".
	 */
	public String getRegionName() {
		return "character_" + name;
	}
}
