// Stand-in for JIDE Action Framework's com.jidesoft.action.CommandMenuBar (the command bar that holds the main menus).
package com.jidesoft.action;

public class CommandMenuBar extends CommandBar {

    private static final long serialVersionUID = 1L;

    public CommandMenuBar(String key) {
        super(key);
        setStretch(true);
    }
}
