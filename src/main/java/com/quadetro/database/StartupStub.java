/*
 * An entry point whose main returns at once, doing nothing.
 */
package com.quadetro.database;

public class StartupStub {

	public StartupStub() {
	}

	public static void main(String[] args) {
	}

}
