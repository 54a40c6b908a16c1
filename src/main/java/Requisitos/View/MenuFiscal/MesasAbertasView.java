/*
 * Shows the open customer accounts (tables) report in a modal-style dialog and lets the user print
 * it. The constructor fetches the report lines, wraps them in HTML for a read-only text pane, and
 * then makes the dialog visible. Printing calls a separate report routine that does not reuse the
 * displayed text.
 */
package Requisitos.View.MenuFiscal;

import Requisitos.RN.RelatoriosGerenciaisPafEcf;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.RoundedPanel;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class MesasAbertasView extends Dialog {

    private JTextPane textArea;

    /**
     * The report text is loaded while the content pane is assembled, before `setVisible`. If
     * loading throws, the exception leaves the constructor and the dialog is never shown.
     */
    public MesasAbertasView() throws UnicoMensagemUsuarioException {
        super("Mesas/Contas de Cliente Abertas");
        super.getContentPane().setLayout(new BorderLayout(10, 10));
        // `getTextArea` is the call that can throw, so the scroll pane is added only once the text
        // has been built.
        super.getContentPane().add(new JScrollPane(getTextArea()), BorderLayout.CENTER);
        super.getContentPane().add(getPanelBotao(), BorderLayout.SOUTH);
        setSize(400, 600);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private JPanel getPanelBotao() {

        // BOTOES

        Button botaoImprimir = new Button("Imprimir");
        botaoImprimir.addActionListener(e -> imprimir());

        Button botaoOk = new Button("Ok");
        botaoOk.addActionListener(e -> dispose());

        // LAYOUT

        JPanel painel = new RoundedPanel();
        painel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // `Ok` is added before `Imprimir`. With a right-aligned flow layout, `Ok` is drawn to the
        // left of `Imprimir`.
        painel.add(botaoOk);
        painel.add(botaoImprimir);

        return painel;
    }

    private JTextPane getTextArea() throws UnicoMensagemUsuarioException {
        if (textArea == null) {
            textArea = new JTextPane();
            // Not focusable, so the pane acts as a display and the user cannot place a caret in
            // it.
            textArea.setFocusable(false);
            // The HTML content type is what makes the `<br>` separators below render as line
            // breaks.
            textArea.setContentType("text/html");
            textArea.setText(getTextoMesasAbertas());
        }
        return textArea;
    }

    /**
     * Retorna as contas abertas.
     */
    private String getTextoMesasAbertas() throws UnicoMensagemUsuarioException {
        List<String> linhas = RelatoriosGerenciaisPafEcf.getRelatorioContasEmAberta(
            getPC(), false);

        StringBuilder sb = new StringBuilder(256);
        sb.append("<html>");
        sb.append("<body style=\"font-family: courier\">");
        // Every report line is followed by `<br>`. An empty list yields only the opening tags, so
        // the pane appears blank.
        for (String linha : linhas) {
            sb.append(linha).append("<br>");
        }
        sb.append("</html>");

        return sb.toString();
    }

    /**
     * Print failures are shown as a message and the dialog stays open, so the user can retry or
     * press `Ok`.
     */
    private void imprimir() {
        try {
            RelatoriosGerenciaisPafEcf.relatorioContasEmAberta(getPC(), false);
        } catch (UnicoMensagemUsuarioException e) {
            getPC().exibeMensagem(e);
        }

    }
}
