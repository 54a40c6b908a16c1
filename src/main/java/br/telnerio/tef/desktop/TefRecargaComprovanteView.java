/*
 * Phone top-up receipt dialog on TefComprovanteView. getPanelComponentes places six labelled
 * fields in a GridBagLayout, and setResponse fills them from a TefRecResponse, sets the inherited
 * customer and store copy fields and then calls desabilitarComponentes. Operator and phone fields
 * are created lazily here; the rest are inherited.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.domain.model.TefRecResponse;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefNumberUtil;
import br.telnerio.tef.utils.TefPanelUtil;

import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TefRecargaComprovanteView extends TefComprovanteView<TefRecResponse> {

    private JTextField txtOperadora;
    private JTextField txtTelefone;
    
    public TefRecargaComprovanteView(Window owner) {
        super(owner, "Comprovante de recarga");
    }
    
    @Override
    protected JPanel getPanelComponentes() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new EmptyBorder(7,7,7,7));
        // Six adds use rows 0 to 5, leaving l at 6 for glue.
        int l = 0;
        TefPanelUtil.add(l++, 0, "Data/Hora", getTxtDataHoraTransacao(), p);
        TefPanelUtil.add(l++, 0, "Nsu", getTxtNsu(), p);
        TefPanelUtil.add(l++, 0, "Nsu Host", getTxtNsuHost(), p);
        TefPanelUtil.add(l++, 0, "Operadora", getTxtOperadora(), p);
        TefPanelUtil.add(l++, 0, "Telefone", getTxtTelefone(), p);
        TefPanelUtil.add(l++, 0, "Valor", getTxtValor(), p);
        TefPanelUtil.glue(l, 1, p);
        return p;
    }

    @Override
    public void setResponse(TefRecResponse response) {
        getTxtDataHoraTransacao().setText(TefDateUtil.formatar(response.getDataHoraTransacao(),"dd/MM/yyyy HH:mm:ss"));
        getTxtNsu().setText(response.getNsu());
        getTxtNsuHost().setText(response.getNsuHost());
        getTxtOperadora().setText(response.getOperadora());
        getTxtTelefone().setText(response.getTelefone());
        // The pattern #,##0.00 groups thousands and always keeps two decimals, so 1234.5 reads as
        // 1,234.50 with comma grouping and point decimals.
        getTxtValor().setText(TefNumberUtil.format(response.getValor(),"#,##0.00"));
        getTxtViaCliente().setText(response.getViaCliente());
        getTxtViaLoja().setText(response.getViaLoja());
        // Disabling is the last step, after every field has been filled.
        desabilitarComponentes();
    }
    
    
    /**
     * Created on first call and reused, so layout and setResponse share the instance.
     */
    private JTextField getTxtOperadora() {
        if (txtOperadora==null) {
            txtOperadora = novoTextField(15);
        }
        return txtOperadora;
    }
    
    private JTextField getTxtTelefone() {
        if (txtTelefone==null) {
            txtTelefone = novoTextField(15);
        }
        return txtTelefone;
    }
    
}
