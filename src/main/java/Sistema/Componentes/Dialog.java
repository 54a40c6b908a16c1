/*
 * A modal base dialog that adds itself as key and container listener to every component in its
 * tree, so keys pressed anywhere inside reach keyPressed. Every constructor ends in the
 * four-argument one, which sets the icon, logs the title, turns off the window close button and
 * applies the theme background. The two-argument constructor then adds a fiscal menu bar when the
 * controller reports an ECF point of sale with a fiscal printer. Escape, when allowed, first calls
 * the escPressionado hook and then hides the dialog, while Tab is sent again as a key.
 */
package Sistema.Componentes;

import Requisitos.View.MenuFiscal.AbstractMenuFiscal;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Control.PdvControl;
import Sistema.Periferico.LeitorCodigoBarrasSerial;
import Sistema.Tef.Elgin.ElginTefColeta;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;
import Sistema.View.Pdv;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import evdemex.AparenciaEvdeMex;

/**
 * Dialog da aplicação
 */
public class Dialog extends JDialog implements ContainerListener, KeyListener {

    private static final long serialVersionUID = 1L;
    /**
     * Shared controller, read once when the class loads, that supplies the frame, log, keyboard,
     * barcode reader and fiscal printer to all dialogs.
     */
    private static final PdvControl pc = PdvControl.getPdvControl();
    /**
     * When true, Escape hides the dialog; in the constructor it also decides whether the title
     * gets a suffix.
     */
    private boolean habilitaESC;
    /**
     * Starts true in the main constructor; while true, Tab is sent again through
     * UIUtil.enviaTecla.
     */
    private boolean habilitaTAB;
    // MENU ADICIONAL FISCAL
    private AbstractMenuFiscal menuFiscal;
    /**
     * Stays null unless habilitaMenuFiscal built a menu; it is shown only after the menu is
     * disabled.
     */
    private JLabel lblMenuDesabilitado;

    /**
     * Escape is configurable, the background is themed and no fiscal menu is added.
     */
    public Dialog(Frame frame, String titulo, boolean habilitaESC) {
        this(frame, titulo, habilitaESC, false);
    }

    /**
     * Goes through the two-argument constructor, so the fiscal menu can still be added.
     */
    public Dialog(String titulo) {
        this(pc.getFrame(), titulo);
    }

    /**
     * Escape is allowed; the printer null check here is what lets habilitaMenuFiscal call the
     * printer without checking it again.
     */
    public Dialog(Frame frame, String titulo) {
        this(frame, titulo, true, false);

        if (pc.isPdvEcf()) {
            if (pc.getImpressoraFiscal() != null) {
                habilitaMenuFiscal();
            }
        }
    }

    /**
     * When getMenuFiscal returns null no menu bar is set, menuFiscal stays null and
     * desabilitaMenuFiscal does nothing.
     */
    private void habilitaMenuFiscal() {
        menuFiscal = AbstractMenuFiscal.getMenuFiscal(this, pc.isParametroEvlarix());

        if (menuFiscal == null) {
            return;
        }

        lblMenuDesabilitado = new JLabel(ElginTefColeta.decodeColetaText(""));
        lblMenuDesabilitado.setFont(FontePdv.NEGRITO_14);
        lblMenuDesabilitado.setForeground(AparenciaEvdeMex.getTema().getCorCabecalhoFrente());
        lblMenuDesabilitado.setVisible(false);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        // The fixed size keeps room for the hidden label, so the bar has the same width whether or
        // not it is shown.
        panel.setPreferredSize(new Dimension(150, 21));
        panel.setOpaque(false);
        panel.add(lblMenuDesabilitado);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menuFiscal);
        menuBar.add(panel);
        menuBar.setFocusable(false);
        // The bar itself is disabled and not focusable; the fiscal menu keeps its own enabled
        // state.
        menuBar.setEnabled(false);
        setJMenuBar(menuBar);

        //verifica se existe uma emissão de cupom ativa        
        if (pc.getImpressoraFiscal().isCupomFiscalAberto()) {
            // A dialog opened while a coupon is being issued therefore shows its fiscal menu
            // disabled from the start.
            desabilitaMenuFiscal();
        }

    }

    /**
     * No method of this class enables the menu again, so once disabled it stays disabled for the
     * life of the dialog.
     */
    public void desabilitaMenuFiscal() {
        if (menuFiscal != null) {
            menuFiscal.setEnabled(false);
            lblMenuDesabilitado.setVisible(true);
        }
    }

    /**
     * The dialog is always modal; change set to true skips the themed background so the caller can
     * set its own.
     */
    public Dialog(Frame frame, String titulo, boolean habilitaESC, boolean change) {
        super(frame, habilitaESC ? titulo + MonitorArquivosPaf.decodeMsg("") : titulo, true);
        setIconImage(new ImageIcon(Pdv.getIcone16(pc.isParametroEvlarix())).getImage());
        pc.getLog().escreve("", ElginTefColeta.decodeColetaText("") + getTitle());

        // This covers the components that already exist; components added later are registered
        // through componentAdded.
        addKeyAndContainerListenerRecursively(this);

        setResizable(false);
        // The close button does nothing, so the dialog closes through Escape or through code in a
        // subclass.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        this.habilitaESC = habilitaESC;
        this.habilitaTAB = true;
        
        if (!change) {
            UIUtil.changeBackground(this, AparenciaEvdeMex.getTema().getCorJanelaFundo());
        }
    }

    /**
     * Removing before adding leaves exactly one registration per component, even when a subtree is
     * registered more than once.
     */
    protected void addKeyAndContainerListenerRecursively(Component c) {
        c.removeKeyListener(this);
        c.addKeyListener(this);

        //Verifica e Adiciona ao tipo container
        if (c instanceof Container) {
            Container cont = (Container) c;
            cont.removeContainerListener(this);
            cont.addContainerListener(this);
            Component[] children = cont.getComponents();
            for (int i = 0; i < children.length; i++) {
                addKeyAndContainerListenerRecursively(children[i]);
            }
        }
    }

    /**
     * Removed subtrees stop sending their keys and container events to this dialog.
     */
    private void removeKeyAndContainerListenerRecursively(Component c) {
        //Remove KeyListener
        c.removeKeyListener(this);

        //Verifica e remove do tipo container
        if (c instanceof Container) {
            Container cont = (Container) c;
            cont.removeContainerListener(this);
            Component[] children = cont.getComponents();
            for (int i = 0; i < children.length; i++) {
                removeKeyAndContainerListenerRecursively(children[i]);
            }
        }
    }

    @Override
    public void componentAdded(ContainerEvent ce) {
        //Adiciona o Dialog ao KeyListenser
        addKeyAndContainerListenerRecursively(ce.getChild());
    }

    @Override
    public void componentRemoved(ContainerEvent ce) {
        removeKeyAndContainerListenerRecursively(ce.getChild());
    }

    @Override
    public void keyPressed(final KeyEvent kE) {
        // The key code is mapped through the controller's keyboard before it is compared, so a
        // remapped key can count as Escape or Tab.
        final int keyCode = pc.getTeclado().converte(kE.getKeyCode());

        if (keyCode == KeyEvent.VK_ESCAPE) {
            if (habilitaESC) {
                // The serial barcode reader stops feeding the keyboard buffer before the dialog
                // closes.
                LeitorCodigoBarrasSerial leitorSerial = pc.getLeitorCodigoBarrasSerial();
                if (leitorSerial != null) {
                    leitorSerial.setEnviaParaBufferTeclado(false);
                }

                // The hook runs while the dialog is still visible, before setVisible(false).
                escPressionado();

                // Hiding a modal dialog returns control to the code that showed it; the dialog is
                // hidden, not disposed.
                setVisible(false);
                pc.getLog().escreve("", MonitorArquivosPaf.decodeMsg(""));
            }
        } else if (keyCode == KeyEvent.VK_TAB && habilitaTAB) {
            UIUtil.enviaTecla(keyCode);
        }

    }

    @Override
    public void keyReleased(KeyEvent kE) {
        //Em Branco pois Implementa o KeyListener
    }

    @Override
    public void keyTyped(KeyEvent kE) {
    }

    /**
     * Can be changed at any time; keyPressed reads it on each Escape press.
     */
    public void setHabilitaESC(boolean habilitaesc) {
        this.habilitaESC = habilitaesc;
    }

    public static PdvControl getPC() {
        return pc;
    }

    /**
     * Subclasses override this to act on Escape; it is called only while habilitaESC is true.
     */
    public void escPressionado() {
        //método para herdar
    }

    public boolean isHabilitaESC() {
        return habilitaESC;
    }

    /**
     * Setting it to false stops Tab from being sent again.
     */
    public void setHabilitaTAB(boolean habilitaTAB) {
        this.habilitaTAB = habilitaTAB;
    }
}
