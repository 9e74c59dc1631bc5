/*
 * Immutable value for one category row, holding its id, display name and joke count as
 * getCategories reads them from the grouped query.
 */
package com.cyneno.jokespack.model;

/**
 * One category of jokes with the number of jokes it holds.
 */
public class JokeCategory {

	private final int id;
	private final String name;
	private final int jokesAmount;

	public JokeCategory(int id, String name, int jokesAmount) {
		this.id = id;
		this.name = name;
		this.jokesAmount = jokesAmount;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getJokesAmount() {
		return jokesAmount;
	}
}
