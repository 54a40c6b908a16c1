// Stand-in for the JDK's Windows-only com.sun.java.swing.plaf.windows.WindowsComboBoxUI: the basic combo box look.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI {
}
