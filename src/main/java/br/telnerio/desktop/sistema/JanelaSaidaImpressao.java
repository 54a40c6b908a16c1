/*
 * Shows a modal dialog in which the user picks a print output. The constructor builds a
 * SaidaImpressaoPanel in mode 1, adds any extra columns offered by the listener, lays out the form
 * and buttons, configures the fields and then shows the dialog. Because the dialog is made modal
 * before setVisible, the constructor blocks until it closes, after which the caller reads the
 * choices through getSaidaImpressao.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.sistema.ImpressaoColunaAdicionalListener;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaSaidaImpressao extends UnicoDialog {

    private SaidaImpressaoPanel saidaImpressao;



    public JanelaSaidaImpressao(ImpressaoColunaAdicionalListener listener, boolean impressaoGrafica) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        saidaImpressao = new SaidaImpressaoPanel(1, impressaoGrafica);

        if (listener != null) {
            // With no listener, the panel gets no extra columns.
            final List lista = listener.getColunas();
            saidaImpressao.adicionarListaColunasAdicionais(lista);
        }

        setModal(true);

        setContentPane(criarContentPanel());
        pack();
        setLocationRelativeTo(getFramePai());

        // Fields are configured after pack and before showing, so their state is set by the time
        // the user sees them.
        saidaImpressao.configuraCampos();
        setVisible(true);
    }

    /**
     * Left empty because the constructor builds the whole layout itself.
     */
    @Override
    public void montaComponentesNaTela(JFrame frame) {
    }

    @Override
    public void montaComponentesNaTela(JFrame frame, boolean modoPrograma) {
    }

    @Override
    protected JPanel criarContentPanel() {
        final UnicoFormPanel panelPrincipal = new UnicoFormPanel();
        panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""),
                saidaImpressao,
                true);

        final UnicoFormPanel panelPrincipal2 = new UnicoFormPanel();
        panelPrincipal2.setLayout(new BorderLayout());
        panelPrincipal2.add(panelPrincipal, XorStringDecoderA.decryptWithFixedKey(""));
        panelPrincipal2.add(getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey(""));

        // F10 fires the OK button and Escape fires Cancel; both are bound on the outer panel.
        Janela.configuraTeclaAtalho(panelPrincipal2, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
        Janela.configuraTeclaAtalho(panelPrincipal2, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());
        return panelPrincipal2;
    }

    public SaidaImpressaoPanel getSaidaImpressao() {
        return saidaImpressao;
    }
}
