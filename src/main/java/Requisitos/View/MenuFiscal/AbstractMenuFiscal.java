/*
 * Base Swing menu for the fiscal menu of the PDV, holding the owning dialog, the restaurant flag
 * and the shared PdvControl for its subclasses. It switches its own label between an accessible
 * and an inaccessible text, recolors itself and its items, and offers two disabling hooks that do
 * nothing here. The static factory picks the concrete menu from the PDV mode and the branch's
 * state, or returns null when neither mode applies.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;
import Sistema.View.Pdv;

import br.telnerio.commons.core.sistema.Contexto;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JMenu;

public class AbstractMenuFiscal extends JMenu {

    private final PdvControl pc = PdvControl.getPdvControl();
    private final JDialog dialog;
    private final boolean restaurante;

    public AbstractMenuFiscal(JDialog dialog, boolean restaurante) {
        this.dialog = dialog;
        this.restaurante = restaurante;
        setMnemonic('M');
    }

    public void desabilitarMenu() {
        setText("MENU FISCAL INACESSÍVEL NESTA TELA");
    }

    public void habilitarMenu() {
        setText("Menu fiscal (ALT+M)");
    }

    /**
     * Empty hooks, so callers may invoke them on any concrete menu; subclasses that have ECF items
     * override them.
     */
    public void desabilitaItensMenuFiscalExigemEcf() {
    }

    public void desabilitaMenuIdentificacaoRegistrosTransferencia() {

    }

    public JDialog getDialog() {
        return dialog;
    }

    public boolean isRestaurante() {
        return restaurante;
    }

    public PdvControl getPc() {
        return pc;
    }

    public void colorir(Color fore, Color back) {
        Font font = FontePdv.NEGRITO_12;
        this.setForeground(fore);
        this.setBackground(back);
        this.setFont(font);

        // Only components present at this moment are recolored, so call this after the subclass
        // constructor has added its items.
        for (Component comp : this.getMenuComponents()) {
            comp.setForeground(fore);
            comp.setBackground(back);
            comp.setFont(font);
        }
    }

    /**
     * The NFC-e check runs first, so an NFC-e PDV in "SC" gets MenuFiscalNfce even if it is also
     * an ECF PDV; callers must handle the null result.
     */
    public static AbstractMenuFiscal getMenuFiscal(JDialog dialog,
            boolean restaurante) {
        PdvControl pc = PdvControl.getPdvControl();
        String estado = Contexto.getInstance().getFilial().getEstado();
        if (pc.isNfce() && estado.equals("SC")) {
            return new MenuFiscalNfce(dialog, restaurante);
        } else if (pc.isPdvEcf() && !Pdv.isPdvDemoJar()) {
            return new MenuFiscal(dialog, restaurante);
        } else {
            return null;
        }
    }

}
