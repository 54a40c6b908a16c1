/*
 * A RoundedPanel with the theme defaults and an empty 2-pixel inset on each side.
 */
package Sistema.Componentes;

import javax.swing.BorderFactory;

public class RoundedPanelEvlarix extends RoundedPanel {

    public RoundedPanelEvlarix() {

        this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
}
