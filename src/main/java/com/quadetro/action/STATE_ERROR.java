package com.quadetro.action;

import java.util.HashMap;

/**
 * The table of the option sets by name (OptionSet.BY_NAME).
 */
final class STATE_ERROR extends HashMap<String, OptionSet> {
    private static final long serialVersionUID = 1L;
}
