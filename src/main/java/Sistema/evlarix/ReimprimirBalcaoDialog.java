/*
 * Modal-style dialog that edits a counter order's note plus two flags, "pick up later" and "take
 * away", before reprinting. The constructor fills a text field and two checkboxes from the values
 * passed in, and shows the account id in the title. The caller reads the public fields once the
 * dialog is hidden. Only the OK button copies the edited values back and sets clicouOK, so closing
 * the window leaves clicouOK false and the fields holding what was passed in.
 */
package Sistema.evlarix;

import Sistema.Componentes.Button;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.InformacoesCliente;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.EvlarixCheckbox;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Classe com as opcoes de Reimprimir um balcao.
 */
@SuppressWarnings("serial")
public class ReimprimirBalcaoDialog extends Dialog {
    private static PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * True only after OK is pressed; callers should check it before using the other fields.
     */
    public boolean clicouOK = false;
    public String novaObservacao = "";
    public boolean retirarDepois;
    public boolean paraViagem;

    public ReimprimirBalcaoDialog(String observacao, boolean retirarDepois, boolean paraViagem, Long contaId) {
        super(pdvControl.getFrame(), MetricasGourmetSelfCheckout.xorDecodeText(""), true, false);
        // Reset here so every new dialog starts as not confirmed.
        this.clicouOK = false;
        this.novaObservacao = observacao;
        this.retirarDepois = retirarDepois;
        this.paraViagem = paraViagem;
        Button buttonOK = new Button(InformacoesCliente.decryptString(""));
        JPanel painelBotoes = new JPanel(new FlowLayout(FlowLayout.CENTER));
        painelBotoes.add(buttonOK);
        painelBotoes.setOpaque(false);
        TextInput txtInput = new TextInput(255);
        txtInput.enviaTeclaAcao(false);
        txtInput.requestFocus();
        txtInput.setFont(txtInput.getFont().deriveFont(18f));
        txtInput.setPreferredSize(new Dimension(200, 40));
        txtInput.setText(this.novaObservacao);


        EvlarixCheckbox chkRetiraDepois = new EvlarixCheckbox(MetricasGourmetSelfCheckout.xorDecodeText(""));
        chkRetiraDepois.setPreferredSize(new Dimension(200, 40));
        chkRetiraDepois.setSelected(this.retirarDepois);


        EvlarixCheckbox chkParaViagem = new EvlarixCheckbox("");
        chkParaViagem.setPreferredSize(new Dimension(200, 40));
        chkParaViagem.setSelected(this.paraViagem);

        FormPanel formPanel = new FormPanel(Densidade.ALTA);
        // The title is a fixed prefix followed by the account id; a null contaId appears as the
        // text "null".
        formPanel.setTitle((new StringBuilder()).insert(0, InformacoesCliente.decryptString("")).append(contaId).toString(), 24);
        formPanel.setMaximumSize(new Dimension(formPanel.getMaximumSize().width, Integer.MAX_VALUE));
        formPanel.addComponent(txtInput, MetricasGourmetSelfCheckout.xorDecodeText(""));
        formPanel.addComponent(chkRetiraDepois, "");
        formPanel.addComponent(chkParaViagem, "");
        JPanel painelRoot = new JPanel();
        painelRoot.setOpaque(false);
        painelRoot.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        painelRoot.setLayout(new BorderLayout());
        painelRoot.add(formPanel, InformacoesCliente.decryptString(""));
        painelRoot.add(painelBotoes, MetricasGourmetSelfCheckout.xorDecodeText(""));
        this.add(painelRoot);
        this.setLocationRelativeTo(null);
        // The size is set before the second centering call because setLocationRelativeTo positions
        // the window using its current size.
        this.setSize(new Dimension(400, 290));
        this.setLocationRelativeTo(pdvControl.getFrame());
        desabilitaMenuFiscal();
        // Closing only hides the window, so the fields stay readable after it is dismissed.
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);

        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Values are copied back only here, so edits made before a close without OK are
                // discarded.
                novaObservacao = txtInput.getText();
                ReimprimirBalcaoDialog.this.retirarDepois = chkRetiraDepois.isSelected();
                ReimprimirBalcaoDialog.this.paraViagem = chkParaViagem.isSelected();
                clicouOK = true;
                setVisible(false);
            }
        });
    }
}
