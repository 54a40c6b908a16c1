/*
 * Collects a short text message, up to 160 characters, in a modal dialog. A label under the text
 * area shows the current length and the limit, and a document listener refreshes it on every
 * change. The caller runs setVisible(true), which blocks until OK or Cancel hides the dialog, and
 * then reads clicouOk and texto. OK stores true and the typed text, while Cancel stores false and
 * an empty string.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.RoundedPanel;
import Sistema.Control.PdvControl;
import Sistema.Model.PromocaoKit;
import Sistema.RN.SelfCheckout.LogoutSelfCheckout;

import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JanelaMensagemSMSEvlarix extends Dialog {

    /**
     * This field starts false. Closing the window hides the dialog without touching this field or
     * texto, so they keep the values from the previous button press.
     */
    public boolean clicouOk;
    /**
     * This field stays null until a button is pressed for the first time.
     */
    public String texto;
    private JLabel labelContadorCaracteres;
    private UnicoTextArea areaTexto;

    public JanelaMensagemSMSEvlarix(PdvControl control) {
        super(control.getFrame(), "");
        BotaoEvlarix botaoOk = new BotaoEvlarix(PromocaoKit.decodeKitText(""));
        BotaoEvlarix botaoCancelar = new BotaoEvlarix(LogoutSelfCheckout.decodeXorString(""));

        JPanel panelBotao = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelBotao.add(botaoOk);
        panelBotao.add(botaoCancelar);

        areaTexto = new UnicoTextArea(PromocaoKit.decodeKitText(""));
        // The counter reads this limit back through getTamanhoMaximo, so changing it here also
        // updates the label.
        areaTexto.setTamanhoMaximo(160);
        areaTexto.setColumns(50);
        areaTexto.setRows(6);

        // All three callbacks refresh the counter, so inserts, deletions and attribute changes
        // keep the label in step with the text.
        areaTexto.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                atualizarLabelContadorCaracteres();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                atualizarLabelContadorCaracteres();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                atualizarLabelContadorCaracteres();
            }
        });
        areaTexto.getKeymap().removeKeyStrokeBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(areaTexto), LogoutSelfCheckout.decodeXorString(""));
        labelContadorCaracteres = new JLabel();
        UnicoPanel painelLabelContadorCaracteres = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
        painelLabelContadorCaracteres.setOpaque(false);
        painelLabelContadorCaracteres.add(labelContadorCaracteres);
        panel.add(painelLabelContadorCaracteres, PromocaoKit.decodeKitText(""));

        RoundedPanel prin = new RoundedPanel();
        prin.setComFundo(true);
        prin.setLayout(new BorderLayout());
        prin.add(panel, LogoutSelfCheckout.decodeXorString(""));
        prin.add(panelBotao, PromocaoKit.decodeKitText(""));

        add(prin);

        setLocationRelativeTo(null);
        setSize(new Dimension(300, 250));

        setLocationRelativeTo(control.getFrame());

        desabilitaMenuFiscal();
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setTitle(LogoutSelfCheckout.decodeXorString(""));
        setHabilitaESC(false);

        // Making the dialog modal before it is shown is what makes the caller's setVisible(true)
        // wait for a button.
        setModal(true);

        botaoOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                clicouOk = true;
                // The text is copied before the dialog is hidden, so the caller reads the final
                // contents of the area.
                texto = areaTexto.getText();
                setVisible(false);
            }
        });

        botaoCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                clicouOk = false;
                // Cancel clears the text as well as the flag, so a caller that ignores clicouOk
                // still gets no message.
                texto = "";
                setVisible(false);
            }
        });

        // This first call fills the label before any typing, with a length of 0 and the limit of
        // 160.
        atualizarLabelContadorCaracteres();
    }

    /**
     * Formats the current text length and the allowed maximum into the label. For example, after
     * typing 12 characters the format gets 12 and 160. The null check skips the update while the
     * constructor has not yet created the label.
     */
    public void atualizarLabelContadorCaracteres() {
        if (labelContadorCaracteres != null) {
            int quantidadeCaracteres = areaTexto.getText().length();
            int quantidadeCaracteresPermitido = areaTexto.getTamanhoMaximo();
            // The local texto shadows the field of the same name, so the result of OK is left
            // unchanged here.
            String texto = String.format(PromocaoKit.decodeKitText(""), quantidadeCaracteres, quantidadeCaracteresPermitido);
            labelContadorCaracteres.setText(texto);
            labelContadorCaracteres.repaint();
        }
    }

}
