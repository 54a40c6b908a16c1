/*
 * A read-only receipt dialog for a bank correspondent (TefCobResponse) transaction. Its field
 * panel has rows for date/time, NSU, NSU host, cancelled NSU host, payment form, amount and
 * change. setResponse fills them and both receipt copies. Amounts are formatted with two decimals
 * and grouping. It then hides each row whose text is empty.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.domain.model.TefCobResponse;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefNumberUtil;
import br.telnerio.tef.utils.TefPanelUtil;

import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TefCorrespondenteComprovante extends TefComprovanteView<TefCobResponse> {

    /**
     * These fields have no initializers, because the superclass field initializer builds the panel
     * through their getters before this class's initializers would run.
     */
    private JTextField txtTroco;
    private JTextField txtNsuHostCanc;
    private JTextField txtFormaPagamento;

    public TefCorrespondenteComprovante(Window owner) {
        super(owner, "Comprovante correspondente bancário");
    }

    @Override
    protected JPanel getPanelComponentes() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new EmptyBorder(7, 7, 7, 7));

        // Seven fields take rows 0 to 6, and the glue goes in row 7.
        int l = 0;
        TefPanelUtil.add(l++, 0, "Data/Hora", getTxtDataHoraTransacao(), p);
        TefPanelUtil.add(l++, 0, "", getTxtNsu(), p);
        TefPanelUtil.add(l++, 0, "", getTxtNsuHost(), p);
        TefPanelUtil.add(l++, 0, "Nsu Host Canc.", getTxtNsuHostCanc(), p);
        TefPanelUtil.add(l++, 0, "Forma pagamento", getTxtFormaPagamento(), p);
        TefPanelUtil.add(l++, 0, "Valor", getTxtValor(), p);
        TefPanelUtil.add(l++, 0, "Troco", getTxtTroco(), p);
        TefPanelUtil.glue(l, 1, p);
        return p;
    }

    private JTextField getTxtFormaPagamento() {
        if (txtFormaPagamento == null) {
            txtFormaPagamento = novoTextField(15);
        }

        return txtFormaPagamento;
    }

    private JTextField getTxtNsuHostCanc() {
        if (txtNsuHostCanc == null) {
            txtNsuHostCanc = novoTextField(15);
        }

        return txtNsuHostCanc;
    }

    private JTextField getTxtTroco() {
        if (txtTroco == null) {
            txtTroco = novoTextField(15);
            // Right-aligned to match the amount field.
            txtTroco.setHorizontalAlignment(JTextField.RIGHT);
        }

        return txtTroco;
    }

    @Override
    public void setResponse(TefCobResponse response) {
        getTxtDataHoraTransacao().setText(TefDateUtil.formatar(response.getDataHoraTransacao(), "dd/MM/yyyy HH:mm:ss"));

        getTxtNsu().setText(response.getNsu());
        getTxtNsuHost().setText(response.getNsuHost());
        getTxtNsuHostCanc().setText(response.getNsuHostCancelamento());
        getTxtValor().setText(TefNumberUtil.format(response.getValor(), "#,##0.00"));
        getTxtTroco().setText(TefNumberUtil.format(response.getTroco(), "#,##0.00"));
        // Integer.toString never returns an empty string, so this row is never hidden by
        // desabilitarComponentes.
        getTxtFormaPagamento().setText(Integer.toString(response.getFormaPagamento()));
        getTxtViaCliente().setText(response.getViaCliente());
        getTxtViaLoja().setText(response.getViaLoja());

        desabilitarComponentes();
    }

}
