/*
 * Shows a text message in a wrapped, non-focusable text area inside a scroll pane, with the
 * modality chosen by the caller. The constructor builds and packs the layout, sets the text and
 * centers the dialog on the screen, but it does not show it; getTextMensagem lets callers change
 * the text afterwards.
 */
package Sistema.View;

import Sistema.Componentes.Dialog;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.TextAreaDisplay;
import Sistema.Control.PdvControl;
import Sistema.RN.GeraPdfValePresente;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MensagemPopup extends Dialog {

    PdvControl pdvControl;
    private JScrollPane jScrollPane1;
    private JTextArea textMensagem;

    public MensagemPopup(final PdvControl pdvControl, final String texto, final boolean modal) {
        // Created non-modal and then switched with setModal, so the caller's flag decides whether
        // showing the dialog blocks.
        super(pdvControl.getFrame(), GeraPdfValePresente.decodeString(""), false);
        this.pdvControl = pdvControl;
        this.setModal(modal);
        this.initComponents();

        UIUtil.setCorRotulos(this);
        // The text is set after the pack in initComponents, so the dialog's size comes from the
        // layout's fixed sizes rather than from the message, and longer text scrolls.
        this.textMensagem.setText(texto);

        // A null reference centers the dialog on the screen instead of on the main frame.
        this.setLocationRelativeTo(null);
    }

    public JTextArea getTextMensagem() {
        return textMensagem;
    }

    private void initComponents() {

        jScrollPane1 = new Scroll(false);
        textMensagem = new TextAreaDisplay();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        textMensagem.setColumns(20);
        textMensagem.setFont(FontePdv.NEGRITO_18);
        textMensagem.setLineWrap(true);
        textMensagem.setRows(5);
        textMensagem.setWrapStyleWord(true);
        textMensagem.setAutoscrolls(false);
        textMensagem.setFocusable(false);
        textMensagem.setOpaque(false);
        jScrollPane1.setViewportView(textMensagem);

        final var layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the scroll pane prefers 380 pixels and stretches with the dialog;
        // vertically it is fixed at 142 pixels and the gap below it takes up any extra height.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

}
