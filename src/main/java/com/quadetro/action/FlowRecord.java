package com.quadetro.action;

import java.util.ArrayList;

/**
 * The list of all option sets (OptionSet.ALL).
 */
final class FlowRecord extends ArrayList<OptionSet> {
    private static final long serialVersionUID = 1L;
}
