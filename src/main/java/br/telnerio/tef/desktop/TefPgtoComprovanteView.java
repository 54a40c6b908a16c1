/*
 * Payment receipt dialog built on TefComprovanteView. getPanelComponentes lays out one labelled
 * text field per row in a GridBagLayout, and setResponse copies a TefPgtoResponse into those
 * fields and then calls desabilitarComponentes. Every field is created on first use by its getter,
 * so the same instance is placed in the layout and receives the text whichever method runs first.
 * Date/time, authorization, NSU, NSU host, customer copy and store copy fields, together with
 * novoTextField and desabilitarComponentes, are inherited rather than declared here.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefPanelUtil;

import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TefPgtoComprovanteView extends TefComprovanteView<TefPgtoResponse> {

    /**
     * Payment-specific fields; each starts null and is created by its getter below, never assigned
     * anywhere else.
     */
    private JTextField txtFormaPagamento;
    private JTextField txtParcelamento;
    private JTextField txtCodigoRede;
    private JTextField txtNomeRede;
    private JTextField txtCodigoBandeira;
    private JTextField txtNomeBandeira;
    private JTextField txtCarteiraDigital;
    private JTextField txtParcelas;
    private JTextField txtBin;
    private JTextField txtUltimosDigitosBin;
    private JTextField txtTxId;
    private JTextField txtPspPix;
    private JTextField txtEndToEndId;
    
    
    public TefPgtoComprovanteView(Window owner) {
        super(owner, "Comprovante de pagamento");
    }

    @Override
    protected JPanel getPanelComponentes() {
        JPanel pc = new JPanel(new GridBagLayout());
        pc.setBorder(new EmptyBorder(7, 7, 7, 7));
        // l is the row counter; each add passes its current value and then increments it, so the
        // 17 rows use 0 to 16 and l is 17 when glue receives it, one past the last row.
        int l = 0;
        TefPanelUtil.add(l++, 0, "Data/Hora", getTxtDataHoraTransacao(), pc);
        TefPanelUtil.add(l++, 0, "Forma pagamento", getTxtFormaPagamento(), pc);
        TefPanelUtil.add(l++, 0, "Parcelamento", getTxtParcelamento(), pc);
        TefPanelUtil.add(l++, 0, "Codigo rede", getTxtCodigoRede(), pc);
        TefPanelUtil.add(l++, 0, "Nome rede", getTxtNomeRede(), pc);
        TefPanelUtil.add(l++, 0, "Código bandeira", getTxtCodigoBandeira(), pc);
        TefPanelUtil.add(l++, 0, "Nome bandeira", getTxtNomeBandeira(), pc);
        // Authorization and both NSU fields are inherited, so this list mixes base-class and local
        // getters; the order of these calls alone sets the order on screen.
        TefPanelUtil.add(l++, 0, "Autorização", getTxtAutorizacao(), pc);
        TefPanelUtil.add(l++, 0, "Nsu", getTxtNsu(), pc);
        TefPanelUtil.add(l++, 0, "Nsu Host", getTxtNsuHost(), pc);
        TefPanelUtil.add(l++, 0, "Parcelas", getTxtParcelas(), pc);
        TefPanelUtil.add(l++, 0, "Bin", getTxtBin(), pc);
        TefPanelUtil.add(l++, 0, "Últimos dígitos Bin", getTxtUltimosDigitosBin(), pc);
        TefPanelUtil.add(l++, 0, "Carteira digital", getTxtCarteiraDigital(), pc);
        TefPanelUtil.add(l++, 0, "Psp Pix", getTxtPspPix(), pc);
        TefPanelUtil.add(l++, 0, "Tx Id", getTxtTxId(), pc);
        TefPanelUtil.add(l++, 0, "EndToEnd", getTxtEndToEndId(), pc);
        TefPanelUtil.glue(l, 1, pc);
        return pc;
    }
    
    @Override
    public void setResponse(TefPgtoResponse response) {
        // The timestamp is rendered with the pattern dd/MM/yyyy HH:mm:ss through TefDateUtil, so
        // the seconds are kept.
        getTxtDataHoraTransacao().setText(TefDateUtil.formatar(response.getDataHoraTransacao(),"dd/MM/yyyy HH:mm:ss"));
        // getTefFormaPagamento and getParcelamento are dereferenced directly, so a null value from
        // either ends the method with NullPointerException before any later field is filled.
        getTxtFormaPagamento().setText(response.getTefFormaPagamento().getDescricao());
        getTxtParcelamento().setText(response.getParcelamento().getDescricao());
        getTxtCodigoRede().setText(response.getCodigoRede());
        getTxtNomeRede().setText(response.getNomeRede());
        getTxtCodigoBandeira().setText(response.getCodigoBandeira());
        getTxtNomeBandeira().setText(response.getNomeBandeira());
        getTxtCarteiraDigital().setText(response.getCarteiraDigital());
        getTxtAutorizacao().setText(response.getAutorizacao());
        getTxtNsu().setText(response.getNsu());
        getTxtNsuHost().setText(response.getNsuHost());
        // The installment count is turned into decimal text, so 3 shows as "3".
        getTxtParcelas().setText(Integer.toString(response.getParcelas()));
        getTxtBin().setText(response.getBin());
        getTxtUltimosDigitosBin().setText(response.getUltimosDigitosBin());
        getTxtTxId().setText(response.getTxId());
        getTxtEndToEndId().setText(response.getEndToEndId());
        // Both copies go to inherited fields that have no row in getPanelComponentes, so this
        // subclass never lays them out.
        getTxtViaCliente().setText(response.getViaCliente());
        getTxtViaLoja().setText(response.getViaLoja());
        // Runs after every setText so the fields are disabled only once they hold the response
        // values.
        desabilitarComponentes();
    }
    
    
    /**
     * These getters all pass 15 to novoTextField; only the Tx Id and EndToEnd getters pass 30.
     */
    private JTextField getTxtFormaPagamento() {
        if (txtFormaPagamento==null) {
            txtFormaPagamento = novoTextField(15);
        }
        return txtFormaPagamento;
    }

    private JTextField getTxtParcelamento() {
        if (txtParcelamento==null) {
            txtParcelamento = novoTextField(15);
        }
        return txtParcelamento;
    }

    private JTextField getTxtCodigoRede() {
        if (txtCodigoRede==null) {
            txtCodigoRede = novoTextField(15);
        }
        return txtCodigoRede;
    }

    private JTextField getTxtNomeRede() {
        if (txtNomeRede==null) {
            txtNomeRede = novoTextField(15);
        }
        return txtNomeRede;
    }

    private JTextField getTxtCodigoBandeira() {
        if (txtCodigoBandeira==null) {
            txtCodigoBandeira = novoTextField(15);
        }
        return txtCodigoBandeira;
    }

    private JTextField getTxtNomeBandeira() {
        if (txtNomeBandeira==null) {
            txtNomeBandeira = novoTextField(15);
        }
        return txtNomeBandeira;
    }

    private JTextField getTxtCarteiraDigital() {
        if (txtCarteiraDigital==null) {
            txtCarteiraDigital = novoTextField(15);
        }
        return txtCarteiraDigital;
    }

    private JTextField getTxtParcelas() {
        if (txtParcelas==null) {
            txtParcelas = novoTextField(15);
        }
        return txtParcelas;
    }

    private JTextField getTxtBin() {
        if (txtBin==null) {
            txtBin = novoTextField(15);
        }
        return txtBin;
    }

    private JTextField getTxtUltimosDigitosBin() {
        if (txtUltimosDigitosBin==null) {
            txtUltimosDigitosBin = novoTextField(15);
        }
        return txtUltimosDigitosBin;
    }
    
    private JTextField getTxtPspPix() {
        if (txtPspPix==null) {
            txtPspPix = novoTextField(15);
        }
        return txtPspPix;
    }
    
    /**
     * The two Pix identifier fields pass 30 instead of 15, the only fields created here with a
     * different argument.
     */
    private JTextField getTxtTxId() {
        if (txtTxId==null) {
            txtTxId = novoTextField(30);
        }
        return txtTxId;
    }
    
    private JTextField getTxtEndToEndId() {
        if (txtEndToEndId==null) {
            txtEndToEndId = novoTextField(30);
        }
        return txtEndToEndId;
    }

}
