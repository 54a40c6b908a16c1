/*
 * Plain JDialog with an owner frame and a title, carrying a confirmou flag that starts false and
 * is set and read by callers.
 */
package Sistema.evlarix;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class FechamentoDialog extends JDialog {

    boolean confirmou = false;

    public FechamentoDialog(JFrame pai, String titulo) {
        super(pai, titulo);
    }

    public void setConfirmou(boolean confirmou) {
        this.confirmou = confirmou;
    }

    public boolean isConfirmou() {
        return confirmou;
    }

}
