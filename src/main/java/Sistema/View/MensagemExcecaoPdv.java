/*
 * Builds an always-on-top dialog that reports a failure: a bold header line built around the given
 * message, a scrollable read-only area holding the stack trace, and three buttons. The buttons act
 * on the area's text: one copies it to the clipboard, one writes it to a temporary file and opens
 * it with the system's default program, and one disposes the dialog. The constructor only builds
 * and sizes the dialog, so the caller must make it visible.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Control.PdvControl;
import Sistema.Monitor.PdvTarefa;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import evdemex.AparenciaEvdeMex;

public class MensagemExcecaoPdv extends Dialog {

    private String mensagem;
    private String stackTrace;

    private Button btnCopiarAreaTransferencia;
    private Button btnAbrirArquivo;
    private Button btnFechar;
    private JPanel panelButton;
    private Scroll scrollEx;
    private JTextArea txtAreaEx;
    private Label labelMensagemCabecalho;

    public MensagemExcecaoPdv(final String mensagem, final String stackTrace) {

        super(PdvTarefa.decodeString(""));
        // The window's close control does nothing, so in this code the button from getBtnFechar is
        // the way to close the dialog.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.mensagem = mensagem;
        this.stackTrace = stackTrace;
        this.initiComponents();
    }

    private void initiComponents() {

        // The caret moves to 0 after the text is set so that the scroll pane shows the top of the
        // trace, not its end.
        getTxtAreaException().setText(this.stackTrace);
        getTxtAreaException().setCaretPosition(0);

        // The header is prefix plus message plus suffix, and insert at 0 on an empty builder acts
        // as a plain append. A null message appends the text null.
        this.getLabelMensagemCabecalho().setText(new StringBuilder().insert(0,
                VerificaSuprimentoInicial.decodeText("")).append(this.mensagem).append(PdvTarefa.decodeString("")).toString());

        final var panel = new RoundedPanel();
        panel.setComBorda(false);
        panel.setLayout(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // The three parts go into BorderLayout regions named by the decoding helpers, with a
        // 10-pixel vertical gap between them.
        panel.add(this.getLabelMensagemCabecalho(), VerificaSuprimentoInicial.decodeText(""));
        panel.add(this.getScrollPaneException(), PdvTarefa.decodeString(""));
        panel.add(getPanelButton(), VerificaSuprimentoInicial.decodeText(""));

        this.add(panel);
        this.setAlwaysOnTop(true);
        // A fixed 600 by 360 size is used instead of pack, so a long trace scrolls inside the area
        // instead of growing the dialog.
        this.setSize(new Dimension(600, 360));
        // Centered on the main frame obtained through the static PdvControl accessor, since this
        // dialog receives no controller.
        this.setLocationRelativeTo(PdvControl.getPdvControl().getFrame());
    }

    private JTextArea getTxtAreaException() {
        if (this.txtAreaEx == null) {
            this.txtAreaEx = new JTextArea();
            this.txtAreaEx.setEditable(false);
            this.txtAreaEx.setForeground(AparenciaEvdeMex.getTema().getCorCampoFrente());
            this.txtAreaEx.setBackground(AparenciaEvdeMex.getTema().getCorMolduraFundo());
        }
        return this.txtAreaEx;
    }

    private Scroll getScrollPaneException() {
        if (this.scrollEx == null) {
            this.scrollEx = new Scroll();
            this.scrollEx.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            this.scrollEx.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            this.scrollEx.setViewportView(getTxtAreaException());
        }
        return this.scrollEx;
    }

    private JPanel getPanelButton() {
        if (this.panelButton == null) {
            this.panelButton = new JPanel();
            this.panelButton.setOpaque(false);
            final var flowLayout = new FlowLayout(FlowLayout.CENTER, 6, 0);
            this.panelButton.setLayout(flowLayout);
            this.panelButton.add(this.getBtnCopiarAreaTransferencia());
            this.panelButton.add(this.getBtnAbrirArquivo());
            this.panelButton.add(this.getBtnFechar());
        }
        return this.panelButton;
    }

    private Button getBtnFechar() {
        if (this.btnFechar == null) {
            this.btnFechar = new Button();
            this.btnFechar.setText(PdvTarefa.decodeString(""));
            this.btnFechar.addActionListener(e -> {
                this.dispose();
            });
        }
        return this.btnFechar;
    }

    private Button getBtnCopiarAreaTransferencia() {
        if (this.btnCopiarAreaTransferencia == null) {
            this.btnCopiarAreaTransferencia = new Button(VerificaSuprimentoInicial.decodeText(""));
            // Copies only the area's text, which holds the stack trace; the header message is not
            // included.
            this.btnCopiarAreaTransferencia.addActionListener(l -> UtilDesktop.setClipboard(this.getTxtAreaException().getText()));
        }
        return this.btnCopiarAreaTransferencia;
    }

    private Button getBtnAbrirArquivo() {
        if (this.btnAbrirArquivo == null) {
            this.btnAbrirArquivo = new Button(PdvTarefa.decodeString(""));
            this.btnAbrirArquivo.addActionListener(e -> {
                try {
                    // Each click creates a new temporary file with a helper-supplied prefix and
                    // suffix, writes the area's current text to it and opens it by its absolute
                    // path.
                    final var arquivo = File.createTempFile(VerificaSuprimentoInicial.decodeText(""), PdvTarefa.decodeString(""));
                    Util.salvarStringEmArquivo(this.getTxtAreaException().getText(), arquivo.getAbsolutePath());
                    UtilDesktop.abrirArquivoProgramaPadrao(arquivo.getAbsolutePath());
                } catch (final Throwable ex) {
                    PdvControl.getPdvControl().getLog().escreveErro("", ex);
                }
            });
        }
        return this.btnAbrirArquivo;
    }

    private Label getLabelMensagemCabecalho() {
        if (this.labelMensagemCabecalho == null) {
            this.labelMensagemCabecalho = new Label();
            this.labelMensagemCabecalho.setFont(FontePdv.NEGRITO_14);
        }
        return this.labelMensagemCabecalho;
    }

}
