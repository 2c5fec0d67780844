/*
 * Declares an empty package-private class with no members.
 */
package com.quadetro.digitoll.db;

class Placeholder {
}
