package br.telnerio.desktop.modulo.preco.ww;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.desktop.UnicoFormPanel;
import java.util.List;
import javax.swing.SwingUtilities;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {
    
    FormacaoPreco formacaoPreco;
    /**
     * Shows the contribution margin fields or the markup fields, depending on the price
     * calculation mode read from the branch properties. Any mode other than MARGEM_CONTRIBUICAO is
     * treated as MARKUP.
     */
    private void configuraTelaPorModoCalculoPreco() {
        // 203: property holding the price calculation mode of the branch
        boolean isModoCalculoPrecoMargemContribuicao = ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 203));

        getTxtPercentualCustoIndireto().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorCustoIndireto().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelCustoIndireto().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelCustoIndiretoInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        getTxtPercentualOutrosImpostosPreco().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorOutrosImpostosPreco().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelOutrosImpostos().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelOutrosImpostosInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        // The PIS/COFINS output fields are touched only when isHabilitaPisCofins() is true.
        // Otherwise they keep whatever visibility they already had, whatever the mode.
        if (isHabilitaPisCofins()) {
            getTxtBaseAbatimentoIcmsSobrePisCofinsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
            getTxtPercentualPisCofinsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
            getTxtValorPisCofinsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
            getLabelPisCofins().setVisible(isModoCalculoPrecoMargemContribuicao);
            getLabelPisCofinsInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);
        }
        getTxtPercentualDespesasVariaveisVenda().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorDespesasVariaveisVenda().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelDespesasVariaveisVenda().setVisible(isModoCalculoPrecoMargemContribuicao);      
        getLabelDespesasVariaveisVendaInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        getTxtPercentualComissao().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorComissao().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelComissao().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelComissaoInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        getTxtPercentualLucroCalculado().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorLucroCalculado().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelLucroCalculado().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelLucroCalculadoInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        getTxtPercentualLucroAjustado().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorLucroAjustado().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelLucroAjustadoInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);

        getLabelAliquotaPercentualRedIcms().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelAliquotaReducaoIcmsNfcESat().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtAliquotaReducaoIcmsNfcESat().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorAliquotaReducaoIcmsNfcESat().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelIcmsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtPercentualICMSSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorIcmsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelPercentualIcmsSaida().setVisible(isModoCalculoPrecoMargemContribuicao);

        // The markup fields follow the opposite rule to the fields above. Exactly one of the two
        // groups is visible at any time.
        getLabelMarkupCalculado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getTxtPercentualMarkupCalculado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getTxtValorMarkupCalulado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getLabelInformativoMarkupCalculado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getTxtPercentualMarkupAjustado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getTxtValorMarkupAjustado().setVisible(!isModoCalculoPrecoMargemContribuicao);
        getLabelInformativoMarkupAjustado().setVisible(!isModoCalculoPrecoMargemContribuicao);

        getLabelPontoEquilibrio().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelPontoEquilibrioInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorPontoEquilibrio().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelCMV().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelCMVInformativo().setVisible(isModoCalculoPrecoMargemContribuicao);
        getTxtValorCMV().setVisible(isModoCalculoPrecoMargemContribuicao);
        getLabelAliquotaReducaoIcmsNfcESat().setVisible(isModoCalculoPrecoMargemContribuicao);
        // Visibility changes alter the size of the forms, so they are packed again before the ICMS
        // fields are enabled.
        packAllForms();
        // The mode is written back onto the bean here, so a later calculation uses the same mode
        // the screen shows, even if the stored value was something else.
        formacaoPreco.setModoCalculoPreco(isModoCalculoPrecoMargemContribuicao ? ModoCalculoPreco.MARGEM_CONTRIBUICAO : ModoCalculoPreco.MARKUP);
        habilitaIcmsSaida();
    }
    
        /**
         * Applies the given number of cost decimals to the bean and to every cost field. The bean
         * is updated first so that later calculations round the same way the fields display.
         */
        public void setCasasDecimaisCusto(int casasDecimais) {
        formacaoPreco.setCasasDecimaisCusto(casasDecimais);
        //CUSTO DE AQUISIÇÃO
        getTxtValorUltimaCompra().setCasasDecimais(casasDecimais);
        getTxtValorRebaixa().setCasasDecimais(casasDecimais);
        getTxtValorDesconto().setCasasDecimais(casasDecimais);
        getTxtValorFreteOutrasDespesas().setCasasDecimais(casasDecimais);
        getTxtValorICMST().setCasasDecimais(casasDecimais);
        getTxtValorDiferencialIcmsAliquotaEntradaCusto().setCasasDecimais(casasDecimais);
        getTxtValorFcpST().setCasasDecimais(casasDecimais);
        
        
        //Impostos Adicionais
        getTxtValorIPI().setCasasDecimais(casasDecimais);
        getTxtBaseIPI().setCasasDecimais(casasDecimais);
        getTxtValorICMSEntrada().setCasasDecimais(casasDecimais);
        
        //Outros Impostos e Valores Adicionais
        getTxtValorOutrosImpostosCusto().setCasasDecimais(casasDecimais);
        getTxtValorLancamentoSpedCusto().setCasasDecimais(casasDecimais);
        getTxtValorLancamentoSpedCustoDebito().setCasasDecimais(casasDecimais);
        getTxtValorOutrosValoresCusto().setCasasDecimais(casasDecimais);
        
        //Créditos
        getTxtValorCustoAdicional().setCasasDecimais(casasDecimais);
        getTxtBasePisCofinsEntrada().setCasasDecimais(casasDecimais);
        getTxtValorPisCofinsEntrada().setCasasDecimais(casasDecimais);
        
        getTxtValorCustoCompra().setCasasDecimais(casasDecimais);
        getTxtValorFreteConhecimento().setCasasDecimais(casasDecimais);
        getTxtValorVendor().setCasasDecimais(casasDecimais);
        getTxtValorICMSPisCofinsConhecimento().setCasasDecimais(casasDecimais);
        getTxtValorDiferencialIcmsAliquotaEntradaCusto().setCasasDecimais(casasDecimais);
        getTxtCustoUltimaCompraAux().setCasasDecimais(casasDecimais);
        getTxtValorCustoMedio().setCasasDecimais(casasDecimais);
        getTxtValorCustoAquisicao().setCasasDecimais(casasDecimais);
    }
    
    /**
     * Applies the given number of price decimals to the bean and to every price and margin field.
     * The percentage fields for the minimum and maximum limits also follow the price decimals
     * here.
     */
    public void setCasasDecimaisPreco(int casasDecimais) {
        formacaoPreco.setCasasDecimaisPreco(casasDecimais);
        // MARGEM DE CONTRIBUIÇÃO
        getTxtAliquotaReducaoIcmsNfcESat().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorAliquotaReducaoIcmsNfcESat().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorIcmsSaida().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        // Outros Impostos no Preço 
        getTxtValorCustoIndireto().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorOutrosImpostosPreco().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorPisCofinsSaida().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorDespesasVariaveisVenda().setCasasDecimais(casasDecimais);
        getTxtValorComissao().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorLucroCalculado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorLucroAjustado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        // MARKUP
        getTxtValorMarkupAjustado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtValorMarkupCalulado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        // PREÇOS
        getTxtPrecoVendaCalculado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoVendaAjustado().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoVendaAtual().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoMinimoVenda().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoPromocao().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPercentualMinimo().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPercentualMaximo().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoMinimo().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
        getTxtPrecoMaximo().setCasasDecimais(formacaoPreco.getCasasDecimaisPreco());
    }


    /**
     * Configures the screen for the current mode, fills the fields and then loads the price list
     * values. configuraTelaPorModoCalculoPreco runs first because it fixes the bean's mode before
     * the values are copied to the fields.
     */
    public void buscaValores() {
        configuraTelaPorModoCalculoPreco();
        atribuiValoresParaCampos();
        // Deferred to the event thread so these values are written after atribuiValoresParaCampos
        // and the layout from packAllForms have been processed. A listener fired earlier could
        // recalculate and overwrite the adjusted price.
        SwingUtilities.invokeLater(() -> {
            getTxtPrecoVendaAjustado().setValor(formacaoPreco.getPrecoVendaAjustado());

            List pautas;
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                // The price lists already carried by the bean take precedence. Only a null or
                // empty list triggers a lookup by product and branch, so unsaved edits to the
                // price lists are not replaced.
                if(Util.listNullOrEmpty(pautas = formacaoPreco.getPautasPreco())) {
                    FormacaoPrecoRN frn = FormacaoPrecoRN.getInstance();
                    // getProduto() must not be null when the price list feature is active and the
                    // bean has no lists of its own.
                    final List buscarListaPorIdProduto = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(formacaoPreco.getProduto().getId());
                    pautas = frn.getListaPautaFormacaoPrecoProduto(formacaoPreco.getIdFilial(), buscarListaPorIdProduto);
                }
                getJanelaPrecificacaoPauta().getPanelPautas().setDadosTabela(pautas);
            }
            else {
                getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta1().setValor(formacaoPreco.getPrecoVendaAjustadoPauta1());
                getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta2().setValor(formacaoPreco.getPrecoVendaAjustadoPauta2());
                getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta3().setValor(formacaoPreco.getPrecoVendaAjustadoPauta3());
                getJanelaPrecificacaoPauta().getTxtPrecoVendaAjustadoPauta4().setValor(formacaoPreco.getPrecoVendaAjustadoPauta4());
                getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta1().setValor(formacaoPreco.getQuantidadePauta1());
                getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta2().setValor(formacaoPreco.getQuantidadePauta2());
                getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta3().setValor(formacaoPreco.getQuantidadePauta3());
                getJanelaPrecificacaoPauta().getTxtQuantidadeMinimaPauta4().setValor(formacaoPreco.getQuantidadePauta4());
            }

            // Called after the adjusted price has been set, so the minimum sale price values are
            // loaded with the adjusted price already in place.
            carregaValoresPrecoMinimoVenda();
            // When IPI is calculated per unit, the percentage and base fields do not apply and are
            // hidden. They are never shown again here, so another path has to restore them.
            if(ModoCalculoIPI.UNIDADE.equals(formacaoPreco.getModoCalculoIPIEntrada())) {
                getTxtPercentualIPI().setVisible(false);
                getTxtBaseIPI().setVisible(false);
            }
        });
    }
    
}
