/*
 * Dialog that builds and shows itself on construction, displaying the developer's identification,
 * the PAF-NFC-e name and version, and the system architecture as HTML. The text comes from the
 * DadosPafEcf constants, the architecture object from PafArquitetura and the version from
 * GeracaoUnico, all read once when the text pane is first created. Callers only instantiate it;
 * the Ok button disposes it.
 */
package Requisitos.View.MenuFiscal;

import Requisitos.DadosPafEcf;
import Requisitos.PafArquitetura;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.RoundedPanel;

import br.telnerio.commons.core.sistema.GeracaoUnico;
import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JTextPane;

import evdemex.ArquiteturaSistema;

public class IdentificacaoPafNfceView extends Dialog {

    private JTextPane textArea;

    public IdentificacaoPafNfceView() {
        super("Identificação do PAF-NFC-e");
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(getPanelInfo(), BorderLayout.CENTER);
        this.getContentPane().add(getPanelBotao(), BorderLayout.SOUTH);
        // pack sizes the window before it is centered on screen, so the centering uses the final
        // size; showing it comes last.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private RoundedPanel getPanelInfo() {
        RoundedPanel p = new RoundedPanel();
        p.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        p.add(getTextArea(), BorderLayout.CENTER);
        return p;
    }

    private RoundedPanel getPanelBotao() {
        Button b = new Button("Ok");
        // Disposing is the dialog's only exit action.
        b.addActionListener(e -> dispose());
        RoundedPanel p = new RoundedPanel();
        p.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        p.add(b);
        return p;
    }

    private JTextPane getTextArea() {
        if (textArea == null) {
            textArea = new JTextPane();
            // Not focusable, so the HTML pane only displays text and takes no keyboard focus.
            textArea.setFocusable(false);
            textArea.setContentType("text/html");
            textArea.setText(getTextoIdentificacao());
        }
        return textArea;
    }

    private String getTextoIdentificacao() {
        ArquiteturaSistema arquitetura = PafArquitetura.getIt();
        // Initial capacity of 256 characters; the builder grows if the text is longer.
        StringBuilder sb = new StringBuilder(256);
        sb.append("<html>");
        sb.append("<body style=\"font-family: courier\">");
        sb.append("<h2>Identificação da empresa desenvolvedora</h2>");
        // The raw CNPJ constant is shown through a mask that inserts the dots, slash and dash.
        sb.append("CNPJ: ").append(Util.formatarString(DadosPafEcf.CNPJ_DESENVOLVEDOR, "##.###.###/####-##")).append("<br>");
        sb.append("Razão Social: Exemplo Sistemas S.A.<br>");
        sb.append("Endereço: ").append(DadosPafEcf.ENDERECO_L1_DESENVOLVEDOR).append("<br>");
        sb.append(DadosPafEcf.ENDERECO_L2_DESENVOLVEDOR).append("<br>");
        sb.append("Telefone: ").append(DadosPafEcf.TELEFONE_DESENVOLVEDOR).append("<br>");
        sb.append("Contato: ").append(DadosPafEcf.NOME_RESPONSAVEl).append("<br>");
        sb.append("<h2>Identificação do PAF-NFC-e</h2>");
        sb.append("Nome comercial: UNIPdv<br>");
        sb.append("Versão: ").append(getVersao()).append("<br>");
        sb.append("<h2>Arquitetura do sistema de gestão</h2>");
        // The database architecture and the deployment architecture are each printed as returned
        // by the architecture object.
        sb.append(arquitetura.getBanco()).append("<br>");
        sb.append("<h2>Arquitetura do PAF-NFC-e</h2>");
        sb.append(arquitetura.getImplantacao()).append("<br>");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Null from GeracaoUnico yields "IDE"; otherwise only the text before the first '|' is kept,
     * so "a|b" gives "a", and a value starting with '|' gives an empty version.
     */
    private String getVersao() {
        String v = GeracaoUnico.get();
        if (v == null) {
            v = "IDE";
        } else {
            v = v.split("\\|")[0];
        }
        return v;
    }

}
