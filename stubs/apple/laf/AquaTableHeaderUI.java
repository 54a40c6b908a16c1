// Stand-in for macOS's apple.laf.AquaTableHeaderUI (Aqua table header look): the basic table header look.
package apple.laf;

import javax.swing.plaf.basic.BasicTableHeaderUI;

public class AquaTableHeaderUI extends BasicTableHeaderUI {
}
