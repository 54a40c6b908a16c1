/*
 * Asks the operator to choose a cancellation reason from the descriptions that
 * MotivoCancelamentoOperacaoRN returns. When OK hides the dialog, the chosen description is left
 * in motivoSelecionado. The window close control is ignored and no key bindings are added, so this
 * code offers the OK button as the way to dismiss the dialog.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Dialog;
import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.AlteraVendedor;
import Sistema.RN.RateioOperacao;

import br.telnerio.commons.domain.pojo.pafecf.MotivoCancelamentoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoCancelamentoOperacaoRN;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class JanelaMotivoCancelamentoEvlarix extends Dialog {

    /**
     * This starts as an empty string, and OK sets it to an empty string again when nothing is
     * selected.
     */
    public String motivoSelecionado = "";

    public JanelaMotivoCancelamentoEvlarix(PdvControl control) {
        super(control.getFrame(), "");

        BotaoEvlarix botaoOk = new BotaoEvlarix(RateioOperacao.decodeString(""));
        botaoOk.setFocusable(true);

        JPanel panelBotao = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelBotao.add(botaoOk);

        final ComboBox comboMotivos = new ComboBox(false);

        // The reasons are loaded only once, when the dialog is built. Only the descriptions go
        // into the combo, so two reasons with the same description cannot be told apart.
        for (MotivoCancelamentoOperacao motivo : MotivoCancelamentoOperacaoRN.getInstance().buscarLista()) {
            comboMotivos.addItem(motivo.getDescricao());
        }

        comboMotivos.setPreferredSize(new Dimension(400, 28));
        comboMotivos.setEditable(false);
        comboMotivos.setEnviaTeclaAcao(false);

        JPanel comboMotivosPanel = new JPanel();
        comboMotivosPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        comboMotivosPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        comboMotivosPanel.setOpaque(false);
        comboMotivosPanel.add(comboMotivos);

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        panel.setLayout(new BorderLayout());

        panel.add(comboMotivosPanel, AlteraVendedor.decodeText(""));
        panel.add(panelBotao, RateioOperacao.decodeString(""));

        add(panel);

        setLocationRelativeTo(null);
        setSize(new Dimension(420, 150));

        setLocationRelativeTo(control.getFrame());

        desabilitaMenuFiscal();

        // Clicking the title-bar close button does nothing, so the dialog stays open until OK is
        // pressed.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setTitle(AlteraVendedor.decodeText(""));
        setHabilitaESC(false);

        ActionListener actionListenerOk = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // JComboBox selects the first item added, so with three reasons and no change OK
                // returns the first description. The selection is null only when the list loaded
                // no reasons.
                if (comboMotivos.getSelectedItem() != null) {
                    motivoSelecionado = (String) comboMotivos.getSelectedItem();
                } else {
                    motivoSelecionado = "";
                }

                setVisible(false);
            }
        };
        botaoOk.addActionListener(actionListenerOk);

    }

}
