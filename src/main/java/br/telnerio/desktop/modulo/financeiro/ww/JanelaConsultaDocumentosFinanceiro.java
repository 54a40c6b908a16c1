/*
 * Dialog that shows one client's financial documents by hosting a single
 * PanelConsultaDocumentosPorCliente, preloaded for the client id passed to the constructor.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.desktop.UnicoDialog;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConsultaDocumentosFinanceiro extends UnicoDialog {

    public static final long serialVersionUID = 1L;
    private PanelConsultaDocumentosPorCliente panelFinanceiro;

    public JanelaConsultaDocumentosFinanceiro(Long idCliente) {
        super(XorStringDecoderA.decode(""));

        // The client id and the situation filter at index 5 are set before carregaDadosFinanceiro,
        // so the first load already uses both.
        getPanelFinanceiro().setIdCliente(idCliente);
        getPanelFinanceiro().getComboSituacaoDocumentos().setSelectedIndex(5);
        getPanelFinanceiro().carregaDadosFinanceiro();

        getBotaoOk().setText(XorStringDecoderA.decode(""));
        getBotaoOk().setToolTipText(XorStringDecoderA.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        return getPanelFinanceiro();
    }

    /**
     * Lazy creation lets the constructor and criarContentPanel share one panel instance, whichever
     * of them runs first.
     */
    public PanelConsultaDocumentosPorCliente getPanelFinanceiro() {
        if (panelFinanceiro == null) {
            panelFinanceiro = new PanelConsultaDocumentosPorCliente(false);
        }
        return panelFinanceiro;
    }
}
