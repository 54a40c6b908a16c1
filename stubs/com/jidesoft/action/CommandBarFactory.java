// Stand-in for JIDE Action Framework's com.jidesoft.action.CommandBarFactory (base of the classes that build the command bars).
package com.jidesoft.action;

public abstract class CommandBarFactory {
}
