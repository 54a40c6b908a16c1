/*
 * Shows a dialog that asks for an order number, with one numeric field and an OK button. Pressing
 * OK copies the field's value into the public pedidoSelecionado, sets clicouOK and hides the
 * dialog. Callers read those two public fields once the dialog is no longer visible. Closing the
 * window instead only hides it, so clicouOK stays false and pedidoSelecionado keeps its previous
 * value, null for a new dialog.
 */
package Sistema.evlarix;

import Sistema.Componentes.Button;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Control.PdvControl;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.ValeEstacionamento;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class SelecionarPedidoDialog extends Dialog {

    /**
     * Static, so every instance shares the controller fetched when the class loads; it supplies
     * the parent frame.
     */
    private static PdvControl pdvControl = PdvControl.getPdvControl();
    public boolean clicouOK = false;
    public BigDecimal pedidoSelecionado = null;

    public SelecionarPedidoDialog() {
        super(pdvControl.getFrame(), ValeEstacionamento.decodeString(""), true, false);

        clicouOK = false;

        final Button okButton = new Button(FinalizadorPdv.unscrambleText(""));
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.CENTER));
        botoes.add(okButton);
        botoes.setOpaque(false);

        
        
        final NumericInput numPedido = new NumericInput("", 1);
        numPedido.requestFocus();
        numPedido.setFont(FontePdv.derivar(Font.BOLD, 23.0F));
        numPedido.setPreferredSize(new Dimension(200, 40));
        numPedido.enviaTeclaAcao(false);

        FormPanel formPanel = new FormPanel(Densidade.ALTA);
        formPanel.setComBorda(false);
        formPanel.setMaximumSize(new Dimension(formPanel.getMaximumSize().width, Integer.MAX_VALUE));
        formPanel.addComponent(numPedido, ValeEstacionamento.decodeString(""));

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BorderLayout());
        panel.add(formPanel, FinalizadorPdv.unscrambleText(""));
        panel.add(botoes, ValeEstacionamento.decodeString(""));

        add(panel);
        setLocationRelativeTo(null);
        setSize(new Dimension(400, 160));
        // This second centering comes after setSize, so the dialog is placed on the frame using
        // its final 400x160 size.
        setLocationRelativeTo(pdvControl.getFrame());
        desabilitaMenuFiscal();
        // Closing hides the window without touching the result fields, which is how callers can
        // tell a cancel from a confirm.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // The value is read when OK is clicked, not when the dialog is built.
                pedidoSelecionado = numPedido.getValor();
                clicouOK = true;
                // Both fields are set before hiding, so code that resumes once the dialog is
                // hidden sees final values.
                SelecionarPedidoDialog.this.setVisible(false);

            }
        });

    }

}
