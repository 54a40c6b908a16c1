/*
 * Adds a single centered, bold-wrapped text label with a 12-point font to the base panel of an
 * AbstractBloco, and exposes that label so callers can recolor it.
 */
package Sistema.evlarix;

import Sistema.Componentes.EvlarixLabel;
import Sistema.Tef.auttar.ErroAuttar;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

public class BlocoSimples extends AbstractBloco {

    private EvlarixLabel labelBase = new EvlarixLabel(12F);

    /**
     * The label is placed into panelBase under a layout constraint string; its text color is the
     * inherited corForeground, read once here.
     */
    public BlocoSimples() {
        labelBase.setForeground(super.corForeground);
        labelBase.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        labelBase.setHorizontalAlignment(SwingConstants.CENTER);
        panelBase.add(labelBase, ErroAuttar.unscrambleText(""));
    }

    public void setTextoBase(String textoBase) {
        labelBase.setText(htmlBoldCenterWrap(textoBase));
    }

    /**
     * Returns the label's current text, which is what htmlBoldCenterWrap produced, not necessarily
     * the raw string given to setTextoBase.
     */
    public String getTextoBase() {
        return labelBase.getText();
    }

    public EvlarixLabel getLabelBase() {
        return labelBase;
    }
}
