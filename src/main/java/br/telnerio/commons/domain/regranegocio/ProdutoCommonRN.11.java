package br.telnerio.commons.domain.regranegocio;
import java.math.BigDecimal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    /**
     * Copies the values of a price-formation record onto its product, persists the product and its
     * price tiers, then syncs the formation back from the saved product. Cost fields are copied
     * only when atualizaCusto is true; sale-price, tier and minimum-price fields are copied on
     * every call.
     */
    private void atualizaPreco(final Sessao sessao, final FormacaoPreco formacaoPreco, final boolean atualizaCusto,
                               final OrigemCusto origemCusto, final String custoAlteradoPor, boolean alterarOrigemCusto)
            throws UnicoMensagemUsuarioException {
        // Evaluated before any field is touched, so the check sees the formation as the caller
        // passed it, not after origin or dates are overwritten below.
        boolean custoAlterado = FormacaoPrecoRN.getInstance().isCustoAlterado(formacaoPreco, sessao.getFilial());
        if (atualizaCusto) {
            if (custoAlterado) {
                // With alterarOrigemCusto false the formation keeps its existing origin and author
                // even when the cost changed, and those are what get copied to the product further
                // down.
                if (alterarOrigemCusto) {
                    formacaoPreco.setOrigemCusto(origemCusto);
                    formacaoPreco.setCustoAlteradoPor(custoAlteradoPor);
                }
                if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)) {
                    // The last-purchase date is stamped only for an invoice origin; any other
                    // origin still stamps the product's cost date on the next line.
                    if (OrigemCusto.NOTA_FISCAL.equals(origemCusto)) {
                        formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
                    }
                    formacaoPreco.getProduto().setDataPrecoCusto(DataHoraFactory.getData());
                }
            }
            // This date is set on the formation first and copied to the product at the end of the
            // block, so both carry the same value.
            formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
            formacaoPreco.getProduto().setPrecoOriginal(formacaoPreco.getPrecoOriginal());
            formacaoPreco.getProduto().setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());
            formacaoPreco.getProduto().setRebaixa(formacaoPreco.getRebaixa());
            formacaoPreco.getProduto().setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
            formacaoPreco.getProduto().setSaldoEstoqueRebaixa(formacaoPreco.getSaldoEstoqueRebaixa());
            formacaoPreco.getProduto().setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
            formacaoPreco.getProduto().setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
            formacaoPreco.getProduto().setPrecoCusto(formacaoPreco.getCustoCompra());
            formacaoPreco.getProduto().setCustoAquisicao(formacaoPreco.getCustoAquisicao());
            formacaoPreco.getProduto().setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
            formacaoPreco.getProduto().setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
            // Only the cost basis in use is copied; the other one keeps whatever value the product
            // already had.
            if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
                formacaoPreco.getProduto().setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
            } else if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.CUSTO_MEDIO)) {
                formacaoPreco.getProduto().setCustoMedio(formacaoPreco.getCustoMedio());
            }
            formacaoPreco.getProduto().setFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
            formacaoPreco.getProduto().setPercentualFreteOutrasDespesas(formacaoPreco.getPercentualFreteOutrasDespesas());
            formacaoPreco.getProduto().setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
            formacaoPreco.getProduto().setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
            formacaoPreco.getProduto().setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
            // When entry IPI is calculated per unit the percentage is left as it was on the
            // product, while the IPI value and base below are still overwritten.
            if(!ModoCalculoIPI.UNIDADE.equals(formacaoPreco.getProduto().getModoCalculoIPIEntrada())){
            	formacaoPreco.getProduto().setIpiUltimaNota(formacaoPreco.getPercentualIpi());
            }
            formacaoPreco.getProduto().setValorIpiUltimaNota(formacaoPreco.getValorIpi());
            formacaoPreco.getProduto().setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
            formacaoPreco.getProduto().setPercentualIcmsStEntrada(formacaoPreco.getPercentualIcmsStEntrada());
            formacaoPreco.getProduto().setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
            formacaoPreco.getProduto().setPercentualFcpStEntrada(formacaoPreco.getPercentualFcpStEntrada());
            formacaoPreco.getProduto().setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
            formacaoPreco.getProduto().setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
            formacaoPreco.getProduto().setOutrosValoresCusto(formacaoPreco.getValorOutrosValoresCusto());
            formacaoPreco.getProduto().setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
            formacaoPreco.getProduto().setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
            formacaoPreco.getProduto().setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
            formacaoPreco.getProduto().setOrigemCusto(formacaoPreco.getOrigemCusto());
            formacaoPreco.getProduto().setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
            formacaoPreco.getProduto().setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
            formacaoPreco.getProduto().setAliquotaIcmsDiferencialEntrada(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
            formacaoPreco.getProduto().setValorIcmsDiferencialEntrada(formacaoPreco.getValorIcmsDiferencialEntrada());
            formacaoPreco.getProduto().setDataUltimaComposicaoPreco(formacaoPreco.getDataUltimaComposicaoPreco());
        	
        }
        	
        // Runs even when atualizaCusto is false, so the product's cost precision always follows
        // the formation.
        formacaoPreco.getProduto().setCasasDecimaisPrecoCusto(formacaoPreco.getCasasDecimaisCusto());

    	// Each mode writes only its own group of fields; switching mode leaves the other group's
    	// old values on the product. Lucro bruto holds the markup percentage here and the profit
    	// percentage in the other branch.
    	if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP)) {
            formacaoPreco.getProduto().setModoCalculoPreco(ModoCalculoPreco.MARKUP);
            formacaoPreco.getProduto().setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());
            formacaoPreco.getProduto().setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
            formacaoPreco.getProduto().setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());
            // Property 798 gates copying the minimum and maximum; it is checked again in the
            // margin branch.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
                formacaoPreco.getProduto().setPercentualMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
                formacaoPreco.getProduto().setPercentualMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
            }
        } else {
        	// The commission lookup keys only on branch and product id, with every other filter
        	// null or zero.
        	BigDecimal taxaComissao = ComissaoRN.getInstance().getComissao(sessao.getFilial(), null, formacaoPreco.getProduto().getId(), null, Long.valueOf(0L), null).getTaxaComissaoFaturamento(true);

        	// A null or zero rate from the lookup means the formation's own commission percentage
        	// is stored; otherwise the product's commission field is left unchanged.
        	boolean usarComissaoFixa = Util.bigDecimalNullOrZero(taxaComissao);
            formacaoPreco.getProduto().setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
            formacaoPreco.getProduto().setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
            formacaoPreco.getProduto().setAliquotaReducaoIcmsNfceSat(formacaoPreco.getAliquotaReducaoIcmsNfcESat());
            formacaoPreco.getProduto().setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());  
            formacaoPreco.getProduto().setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());  
            if(usarComissaoFixa){
	            formacaoPreco.getProduto().setComissao(formacaoPreco.getPercentualComissao());  
            }
            formacaoPreco.getProduto().setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());  
            // The variable sales expenses percentage is stored in the product's outgoing IPI
            // percentage field.
            formacaoPreco.getProduto().setPercentualIPISaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
            formacaoPreco.getProduto().setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
            formacaoPreco.getProduto().setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());


            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
                formacaoPreco.getProduto().setLucroBrutoMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
                formacaoPreco.getProduto().setLucroBrutoMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
            }
        }
        // Stamped on every call, whichever calculation mode was used and whether or not the cost
        // changed.
        formacaoPreco.getProduto().setDataAlteracaoPreco(DataHoraFactory.getDataHora());
        formacaoPreco.getProduto().setPreco(formacaoPreco.getPrecoVendaAjustado());

        // With the feature on, tiers come from the product's price-tier list; with it off, the
        // four fixed tier fields are filled directly.
        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
            atualizaPautasProdutoComFormacaoPreco(formacaoPreco.getProduto(), formacaoPreco);
        }else {
            formacaoPreco.getProduto().setPrecoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
            formacaoPreco.getProduto().setPrecoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
            formacaoPreco.getProduto().setPrecoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
            formacaoPreco.getProduto().setPrecoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());

            formacaoPreco.getProduto().setQuantidadePauta1(formacaoPreco.getQuantidadePauta1());
            formacaoPreco.getProduto().setQuantidadePauta2(formacaoPreco.getQuantidadePauta2());
            formacaoPreco.getProduto().setQuantidadePauta3(formacaoPreco.getQuantidadePauta3());
            formacaoPreco.getProduto().setQuantidadePauta4(formacaoPreco.getQuantidadePauta4());

            // Each call recalculates the adjusted percentage for one tier, selected by the number
            // 1 to 4, and it is read before the next tier is calculated, so every read must stay
            // right after its own call.
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta1(), Long.valueOf(1L));
            formacaoPreco.getProduto().setPercentualPauta1(formacaoPreco.getPercentualAjustadoPauta1());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta2(), Long.valueOf(2L));
            formacaoPreco.getProduto().setPercentualPauta2(formacaoPreco.getPercentualAjustadoPauta2());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta3(), Long.valueOf(3L));
            formacaoPreco.getProduto().setPercentualPauta3(formacaoPreco.getPercentualAjustadoPauta3());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta4(), Long.valueOf(4L));
            formacaoPreco.getProduto().setPercentualPauta4(formacaoPreco.getPercentualAjustadoPauta4());
        }
        formacaoPreco.getProduto().setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
        formacaoPreco.getProduto().setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
        formacaoPreco.getProduto().setCmvAtual(formacaoPreco.getCmvAtual());
        // The product is saved before its tiers and before the formation is synced back from it,
        // so both later steps work from the values just written.
        alterar(formacaoPreco.getProduto(), sessao);
        updatePrecoPautas(sessao, formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getPautasPreco());

        FormacaoPrecoProdutoRN.getInstance().atualizaFormacaoPrecoComProduto(sessao, formacaoPreco.getProduto());

    }

}
