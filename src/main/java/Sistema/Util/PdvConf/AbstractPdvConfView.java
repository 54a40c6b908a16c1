/*
 * Shows a modal dialog sized to the screen's usable area that hosts a configuration form taken
 * from the controller, with a save and a cancel button below it. The constructor builds the
 * content from the controller's view and then asks the controller to bind its properties. Saving
 * validates and writes the controller's properties, then sends the subclass's request through
 * GravaConfiguracaoPdv and closes the dialog only if every step succeeds. Alt+F1 toggles a
 * screen-capture overlay, Alt+F2 searches the path through the form's tabs, and F10 triggers the
 * same action as the save button.
 */
package Sistema.Util.PdvConf;

import Sistema.Componentes.Dialog;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.RN.GravaConfiguracaoPdv;
import Sistema.Remoto.ClientPdv;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.view.pdvconf.PdvConfCaminhoDasAbas;
import evdemex.view.pdvconf.PdvConfCapturaTela;
import evdemex.view.pdvconf.PdvConfControle;

public abstract class AbstractPdvConfView<E extends PdvConfControle>
        extends Dialog {

  private final E controle;
  private final ClientPdv client;
  private UnicoButton btnGravar;
  private UnicoButton btnCancelar;
  /**
   * Kept so that capturarTela can put the dialog's own glass pane back after the capture overlay
   * has been shown.
   */
  private final Component glassPane;
  private final PdvConfCapturaTela capturaTela;

  public abstract GravaConfiguracaoPdvRequest getRequest();

  public abstract boolean isBasePdv();

  /**
   * The content pane, and with it the controller's view, is built before bindPropriedades is
   * called. The bounds are set from the maximum window bounds, so the dialog fills the screen
   * minus areas such as taskbars.
   */
  protected AbstractPdvConfView(E paramControle, ClientPdv client) {
    super("");
    this.client = client;
    this.controle = paramControle;
    this.glassPane = getGlassPane();
    this.capturaTela = new PdvConfCapturaTela(this);
    setHabilitaTAB(false);
    setModal(true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setContentPane(criarContentPanel());
    paramControle.bindPropriedades();
    setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().
            getMaximumWindowBounds());
    setLocationRelativeTo(null);
  }

  private JPanel criarContentPanel() {
    final UnicoFormPanel view = controle.getView();
    // WHEN_IN_FOCUSED_WINDOW makes each shortcut fire whichever component inside the dialog has
    // focus, not only the form panel itself.
    teclaAtalho(view, KeyEvent.VK_F1, KeyEvent.ALT_DOWN_MASK, ev -> capturarTela());
    teclaAtalho(view, KeyEvent.VK_F2, KeyEvent.ALT_DOWN_MASK, ev -> new PdvConfCaminhoDasAbas(view).procurarCaminho());
    // Calling getBtnGravar here creates the save button early, so the button added later by
    // getPanelBotoes is the same instance that this shortcut uses.
    teclaAtalho(view, KeyEvent.VK_F10, 0, getBtnGravar().getActionPerformed());
    view.packAllForms();
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(view, PagamentoFechamentoCupom.decodeText(""));
    panel.add(getPanelBotoes(), UIUtil.decodeText(""));
    return panel;
  }

  private void teclaAtalho(final JPanel panel, final int keyCode, final int modifiers,
      final ActionListener listener) {
    panel.registerKeyboardAction(listener,
            KeyStroke.getKeyStroke(keyCode, modifiers),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Each call swaps which pane is installed as the glass pane and flips the visibility of both.
   * The first call installs and shows capturaTela; the second puts the saved glass pane back.
   */
  private void capturarTela() {
    setGlassPane(capturaTela.isVisible() ? glassPane : capturaTela);
    capturaTela.setVisible(!capturaTela.isVisible());
    capturaTela.repaint();
    glassPane.setVisible(!glassPane.isVisible());
    glassPane.repaint();
  }

  private JPanel getPanelBotoes() {
    final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.add(getBtnGravar());
    panel.add(getBtnCancelar());
    return panel;
  }

  /**
   * Created lazily on first access and reused afterwards, so the F10 shortcut and the button panel
   * share one button.
   */
  public UnicoButton getBtnGravar() {
    if (btnGravar == null) {
      btnGravar = new UnicoButton(PagamentoFechamentoCupom.decodeText(""), UIUtil.decodeText(""),
              IconesFactory.Botoes.GRAVAR);
      btnGravar.addActionListener(ev -> gravar());
    }
    return btnGravar;
  }

  public UnicoButton getBtnCancelar() {
    if (btnCancelar == null) {
      btnCancelar = new UnicoButton(PagamentoFechamentoCupom.decodeText(""), UIUtil.decodeText(""),
              IconesFactory.Botoes.CANCELAR);
      btnCancelar.addActionListener(ev -> dispose());
    }
    return btnCancelar;
  }

  /**
   * The order matters: validation runs before anything is written, and the remote save runs last.
   * A UnicoMensagemUsuarioException from any of the three steps is reported and leaves the dialog
   * open for correction. The finally block restores the cursor on every path.
   */
  private void gravar() {
    try {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      controle.validarPropriedades();
      controle.gravarPropriedades();
      new GravaConfiguracaoPdv(client).
              gravar(getRequest(), isBasePdv());
      dispose();
    } catch (UnicoMensagemUsuarioException ex) {
      UnicoTratamentoExcecao.tratarErro(ex);
    } finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  public E getControle() {
    return controle;
  }
}
