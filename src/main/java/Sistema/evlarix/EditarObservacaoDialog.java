/*
 * Shows a dialog for editing a copy of the text held by a caller's TextInput. Confirming writes
 * the edited text back into that same input; cancelling or closing only hides the dialog. The
 * buttons and the F10 and Escape keys lead to the same two methods, confirmar and cancelar. An
 * optional button opens the virtual keyboard on the edit field.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.RN.SelfCheckout.LogoutSelfCheckout;
import Sistema.Util.FontePdv;

import br.telnerio.desktop.util.TecladoVirtualUnicoManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class EditarObservacaoDialog extends Dialog
{
    private static final String TITULO = "";
    private static final PdvControl pc = PdvControl.getPdvControl();

    private FormPanel formPanel;
    private TextInput txtInput;
    /**
     * Caller's field: it is read once in the constructor and written only by confirmar.
     */
    private TextInput txtInputConta;

    public EditarObservacaoDialog(TextInput textInputConta)
    {
        super(pc.getFrame(), TITULO, true, false);
        this.txtInputConta = textInputConta;
        txtInput = new TextInput(255);
        txtInput.setFont(FontePdv.NEGRITO_12);
        // The dialog edits a copy, so cancelling leaves the caller's text as it was.
        txtInput.setText(textInputConta.getText());
        txtInput.enviaTeclaAcao(false);

        formPanel = new FormPanel(TITULO, 22, Densidade.BAIXA);
        formPanel.addComponent(txtInput, null, true);

        final BotaoEvlarix btnTeclado = new BotaoEvlarix(TITULO);
        btnTeclado.setIcon(EvdeMexImagem.TECLADO.getImgIcon());
        // Visibility is decided once, from configuration at construction time, and is not
        // refreshed later.
        btnTeclado.setVisible(PdvControl.getPdvControl().isTecladoVirtualHabilitado());
        // Not focusable, so clicking it does not take focus away from the edit field.
        btnTeclado.setFocusable(false);
        btnTeclado.setPreferredSize(new Dimension(40, 40));

        final BotaoEvlarix btnConfirmar = new BotaoEvlarix(LogoutSelfCheckout.decodeXorString(""));
        btnConfirmar.setPreferredSize(new Dimension(100, 40));

        final BotaoEvlarix btnCancelar = new BotaoEvlarix(LancarProdutoResult.decodeXorString(""));
        btnCancelar.setPreferredSize(new Dimension(100, 40));

        final JPanel panelEsquerda = new JPanel(new FlowLayout(FlowLayout.LEADING));
        panelEsquerda.setOpaque(false);
        panelEsquerda.add(btnTeclado);

        final JPanel panelDireita = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        panelDireita.add(btnConfirmar);
        panelDireita.add(btnCancelar);
        panelDireita.setOpaque(false);

        final JPanel panelBtns = new JPanel();
        panelBtns.setOpaque(false);
        panelBtns.setLayout(new BorderLayout());
        panelBtns.add(panelEsquerda, LogoutSelfCheckout.decodeXorString(""));
        panelBtns.add(panelDireita, LancarProdutoResult.decodeXorString(""));

        final JPanel panelMain = new JPanel(new BorderLayout());
        panelMain.setOpaque(false);
        panelMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelMain.add(formPanel, LogoutSelfCheckout.decodeXorString(""));
        panelMain.add(panelBtns, LancarProdutoResult.decodeXorString(""));

        add(panelMain);
        // Centring is repeated after setSize because the position is computed from the dialog's
        // current size; only the second call uses the final 400x220 size.
        setLocationRelativeTo(null);
        setSize(new Dimension(400, 220));
        setLocationRelativeTo(pc.getFrame());
        desabilitaMenuFiscal();
        // Closing the window behaves like cancel: the dialog is hidden and nothing is copied back.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        ActionListener actionConfirmar = (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                confirmar();
            }
        });

        ActionListener actionCancelar = (new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelar();
            }
        });

        btnConfirmar.addActionListener(actionConfirmar);
        btnCancelar.addActionListener(actionCancelar);
        btnTeclado.addActionListener(actionEvent -> {
            TecladoVirtualUnicoManager.getInstance().habilitarTecladoVirtual(txtInput);
            // The focus request is queued so it runs after the current button event has been
            // handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    txtInput.requestFocus();
                }
            });
        });

        // Queued rather than called directly, so focus is requested after the constructor returns
        // and the dialog can be shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                txtInput.requestFocus();
            }
        });
    }

    private void confirmar()
    {
        // This is the only place where the edited value reaches the caller's field.
        txtInputConta.setText(txtInput.getText());
        // The dialog is hidden rather than disposed, so the same instance can be shown again.
        this.setVisible(false);
    }

    private void cancelar()
    {
        this.setVisible(false);
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        // The base class handles the key first, then F10 and Escape are mapped to the same actions
        // as the buttons.
        super.keyPressed(e);
        final int keyCode = e.getKeyCode();

        if (keyCode == KeyEvent.VK_F10) {
            confirmar();
        } else if (keyCode == KeyEvent.VK_ESCAPE) {
            cancelar();
        }
    }
}
