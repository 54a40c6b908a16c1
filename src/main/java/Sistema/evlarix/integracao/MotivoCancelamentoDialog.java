/*
 * Dialog that asks the user to pick a cancellation reason for an order. The reasons fill a combo
 * box. OK stores the chosen reason and sets clicouOK, and Cancel or closing the window only hides
 * the dialog. The caller reads the two public fields after the dialog is hidden to decide whether
 * to cancel and with which reason.
 */
package Sistema.evlarix.integracao;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.InformacoesCliente;
import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.ProcessaNfce;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class MotivoCancelamentoDialog extends Dialog {

    private static PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Stays false on Cancel or window close, so callers must check it before using
     * motivoSelecionado.
     */
    public boolean clicouOK = false;
    /**
     * Null unless OK was pressed.
     */
    public MotivoCancelamento motivoSelecionado;

    public MotivoCancelamentoDialog(String tituloPedido, List<MotivoCancelamento> motivos) {
        super(pdvControl.getFrame(), ProcessaNfce.IIiIiiiIIIII(""), true, false);

        // Reset here as well as in the field initializer, so a new dialog always starts with no
        // confirmation.
        this.clicouOK = false;

        BotaoEvlarix btOK = new BotaoEvlarix(InformacoesCliente.IIiIiiiIIIII(""));
        BotaoEvlarix btCancelar = new BotaoEvlarix(ProcessaNfce.IIiIiiiIIIII(""));

        btOK.setFocusable(true);
        btCancelar.setFocusable(true);

        btOK.setPreferredSize(new Dimension(110, 36));
        btCancelar.setPreferredSize(new Dimension(110, 36));

        JPanel panelBotoes;
        (panelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER))).add(btOK);
        panelBotoes.add(btCancelar);
        panelBotoes.setOpaque(false);

        ComboBox cmbMotivos = new ComboBox();
        // Reasons are added in the given order, so the first one is selected by default.
        for(MotivoCancelamento motivo : motivos) {
            cmbMotivos.addItem(motivo);
        }

        // Turns off the combo's own action-key sending so that key presses do not leave the field.
        cmbMotivos.setEnviaTeclaAcao(false);
        cmbMotivos.requestFocus();

        FormPanel panelTexto = new FormPanel(Densidade.ALTA);
        panelTexto.setTitle(InformacoesCliente.IIiIiiiIIIII("") + tituloPedido, 16);
        // Lets the form panel grow tall without limit, so the fixed dialog height sets the space.
        panelTexto.setMaximumSize(new Dimension(panelTexto.getMaximumSize().width, Integer.MAX_VALUE));
        panelTexto.addComponent(cmbMotivos, ProcessaNfce.IIiIiiiIIIII(""), true);

        JPanel pnlPrincipal = new JPanel();
        pnlPrincipal.setOpaque(false);
        pnlPrincipal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlPrincipal.setLayout(new BorderLayout());
        pnlPrincipal.add(panelTexto, InformacoesCliente.IIiIiiiIIIII(""));
        pnlPrincipal.add(panelBotoes, ProcessaNfce.IIiIiiiIIIII(""));

        add(pnlPrincipal);
        // Centers the window on screen first. The later call after setSize centers it again on the
        // main frame using the final 480x200 size.
        setLocationRelativeTo(null);

        setSize(new Dimension(480, 200));
        setLocationRelativeTo(pdvControl.getFrame());
        desabilitaMenuFiscal();
        // Hides rather than disposes on close, so the fields can still be read afterwards and
        // closing acts like Cancel.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        btOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the selection only when OK is pressed, so moving around the combo before
                // that does not change the result.
                motivoSelecionado = (MotivoCancelamento) cmbMotivos.getSelectedItem();
                clicouOK = true;
                setVisible(false);
            }
        });

        btCancelar.addActionListener((e) -> {
            setVisible(false);
        });

    }
}
