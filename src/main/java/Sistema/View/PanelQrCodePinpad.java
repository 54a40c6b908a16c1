/*
 * Shows three centred text lines in a vertical box kept centred by glue. The last line ends with
 * the payment value formatted by Util.formataNumero. The constructor builds the layout immediately
 * by calling construirPanelPrincipal, the DisplayConsumidor method.
 */
package Sistema.View;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.RN.CriticaFinanciamentoTef;
import Sistema.RN.GeraPdfValePresente;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Exibe mensagens com o valor formatado
 */
public class PanelQrCodePinpad extends RoundedPanel implements DisplayConsumidor{

    private BigDecimal valor;

    public PanelQrCodePinpad(BigDecimal valor){
        // Assigned before construirPanelPrincipal runs, because the third label reads it.
        this.valor = valor;
        setLayout(new BorderLayout());
        add(construirPanelPrincipal(), CriticaFinanciamentoTef.decodifica(""));
    }

    @Override
    public JPanel construirPanelPrincipal(){
        Label labelMensagem1 = new Label(GeraPdfValePresente.decodifica(""));
        labelMensagem1.setFont(FontePdv.NEGRITO_28);
        labelMensagem1.setAlignmentX(0.5f);
        labelMensagem1.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        Label labelMensagem2 = new Label(CriticaFinanciamentoTef.decodifica(""));
        labelMensagem2.setFont(FontePdv.NEGRITO_28);
        labelMensagem2.setAlignmentX(0.5f);
        // A 30-pixel bottom gap separates the two message lines from the value line.
        labelMensagem2.setBorder(BorderFactory.createEmptyBorder(0, 0, 30, 0));

        Label labelMensagem3 = new Label(GeraPdfValePresente.decodifica("") + Util.formataNumero(valor, CriticaFinanciamentoTef.decodifica("")));
        labelMensagem3.setFont(FontePdv.NEGRITO_36);
        labelMensagem3.setAlignmentX(0.5f);
        labelMensagem3.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalGlue());
        panel.add(labelMensagem1);
        panel.add(labelMensagem2);
        panel.add(labelMensagem3);
        panel.add(Box.createVerticalGlue());

        return panel;
    }
}
