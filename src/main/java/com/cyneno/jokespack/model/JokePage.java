/*
 * Mutable result of one page read, filled through the setters after construction.
 */
package com.cyneno.jokespack.model;

import java.util.List;

/**
 * Up to ten jokes of one category and the id of the first of them. The jokes are null when the
 * page is empty.
 */
public class JokePage {

	private List<String> jokes;
	/**
	 * Stays -1 until a row is found, which is the same value getJokesPage reads as "from the first
	 * joke".
	 */
	private int pointer = -1;

	public List<String> getJokes() {
		return jokes;
	}

	public void setJokes(List<String> jokes) {
		this.jokes = jokes;
	}

	public int getPointer() {
		return pointer;
	}

	public void setPointer(int pointer) {
		this.pointer = pointer;
	}
}
