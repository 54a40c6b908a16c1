package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

// Builds the forms of the conhecimento de transporte screen: header, simplified header,
// other information, observations, values, financial data and DIFAL.
public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

    /* Formularios */
    private UnicoForm formCabecalho;
    private UnicoForm formCabecalhoSimplificado;
    private UnicoForm formOutrasInformacoes;
    private UnicoFormPanel formPanelOutrasObservacoes;
    private UnicoForm formValores;
    private UnicoForm formValoresTotais;
    private UnicoForm formFinanceiro;
    private UnicoForm formDifal;
    private final TipoCte tipoCte;

    @SuppressWarnings("unchecked")
    public UnicoFormPanel getFormPanelOutrasObservacoes() {

        if (formPanelOutrasObservacoes == null) {
            formPanelOutrasObservacoes = new UnicoFormPanel();

            UnicoForm formResponsavelSeguro = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formResponsavelSeguro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboResponsavelSeguro(), 30, false);
            formResponsavelSeguro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNomeSeguradora(), 35, true);
            formResponsavelSeguro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroApolice(), 20, false);
            formResponsavelSeguro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroAverbacao(), 20, false);

            UnicoForm formMotorista = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formMotorista.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditMotorista(), 50, true);

            UnicoFormPanel panelVeiculos = new UnicoFormPanel();
            panelVeiculos.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            panelVeiculos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelVeiculos(), true);

            formPanelOutrasObservacoes.add(XorStringDecoderA.decryptWithFixedKey(""), formResponsavelSeguro, true);
            formPanelOutrasObservacoes.add(XorStringDecoderA.decryptWithFixedKey(""), formMotorista, true);
            formPanelOutrasObservacoes.add(XorStringDecoderA.decryptWithFixedKey(""), panelVeiculos, true);
        }
        return formPanelOutrasObservacoes;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormCabecalho() {
        if (formCabecalho == null) {
            formCabecalho = new UnicoForm();
            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSerie(), 10, false);
            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroConhecimento(), 12, true);
            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataHoraEmissao(), 24, false);

            if (isVersao2()) {
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataPrevisaoEntrega(), 15, 2, true);
            }

            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoServico(), 26, false);
            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckGlobalizado(), 20, true);
            formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacao(), 50, false);

            if (!TipoCte.COMPLEMENTO_VALORES.equals(tipoCte)) {
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditNumeroCFOP(), 10, false, false);
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondicaoPagamento(), 35, true);
            }

            if (!tipoCte.isNormal()) {


                if (TipoCte.COMPLEMENTO_VALORES.equals(tipoCte)) {
                    formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditNumeroCFOP(), 10, false, false);
                }

                String formId = TipoCte.COMPLEMENTO_VALORES.equals(tipoCte) ? XorStringDecoderA.decryptWithFixedKey("") : (tipoCte.isSubstituto()) ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("");
                
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondicaoPagamento(), 35, true);
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), formId, getEditNumeroCTeComplementado(), 12, false, false);
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerieCTeComplementado(), 10, false, false);
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditChaveCTeComplementado(), 48, false, false);

            }

            if (TipoCte.ANULACAO_VALORES.equals(tipoCte)) {
                formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getDateFieldEmissaoDeclaracao(), 15, false);
            }
        }
        return formCabecalho;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormCabecalhoSimplificado() {
        if (formCabecalhoSimplificado == null) {
            formCabecalhoSimplificado = new UnicoForm();
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSerie(), 10, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroConhecimento(), 12, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataHoraEmissao(), 24, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoServico(), 26, !tipoCte.isSubstituto());
            if (tipoCte.isSubstituto()) {
                formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroCTeComplementado(), 12, false, false);
                formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerieCTeComplementado(), 10, false, true);
            }
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNaturezaOperacao(), 50, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditNumeroCFOP(), 10, false, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondicaoPagamento(), 45, true);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTomador(), 20, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTomador(), 70, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoOrigem(), 10, false);
            formCabecalhoSimplificado.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoDestino(), 10, false);
        }
        return formCabecalhoSimplificado;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormOutrasInformacoes() {
        if (formOutrasInformacoes == null) {
            formOutrasInformacoes = new UnicoForm();
            if (!isSimplificado()) {
                formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditObservacaoGlobalizado(), 100, 2, true);
            }

            if (!TipoCte.COMPLEMENTO_VALORES.equals(tipoCte)) {
                if (isVersao2()) {
                    formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditLotacao(), 20, true);
                    formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditMotorista(), 50, true);
                    formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCiot(), 15, true);
                }

                formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditInformacaoAdicionalTransporte(), 20, false);
                formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditInformacaoAdicionalServico(), 35, true);
            }

            formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditObservacoesGerais(), 100, 4, true);
            formOutrasInformacoes.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditObservacoesFixas(), 100, 4, true);
        }
        return formOutrasInformacoes;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormValores() {
        if (formValores == null) {

            formValores = new UnicoForm();
            formValores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorPrestacaoServico(), 15, false);

            if (tipoCte.equals(TipoCte.COMPLEMENTO_VALORES)) {
                formValores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckInformarValoresManualmente(), 30, true);
            }
        }
        return formValores;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormValoresTotais() {
        if (formValoresTotais == null) {
            formValoresTotais = new UnicoForm();
            formValoresTotais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorTotalPrestacaoServico(), 15, false);
        }
        return formValoresTotais;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormFinanceiro() {
        if (formFinanceiro == null) {
            formFinanceiro = new UnicoForm();
            if (isVersao2()) {
                formFinanceiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFormaPagamento(), 20, true);
            } else {
                formFinanceiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPossuiFinanceiro(), 20, true);
            }
            formFinanceiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorReceber(), 20, true);
            formFinanceiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorAVista(), 20, true);
            formFinanceiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoFinanceiro(), 20, true);
        }
        return formFinanceiro;
    }

    @SuppressWarnings("unchecked")
    public UnicoForm getFormDifal() {
        if (formDifal == null) {
            formDifal = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

            formDifal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIcmsFundoPobreza(), 15, true);
            formDifal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIcmsOrigem(), 15, true);
            formDifal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditIcmsDestino(), 15, true);
            formDifal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoTomador(), 10, true);
        }
        return formDifal;
    }

}
