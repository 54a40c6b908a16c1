package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.SaldoFiscalBaixa;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.desktop.UnicoFormPanel;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import javax.swing.JComponent;

public class NotaFiscalViewProduto extends UnicoFormPanel{

	private NotaFiscalItem itemAtual;
	private HashMap<TipoComponenteItemTributavel, JComponent> componentes;


    /**
     * Clears the discount only on items whose discount came from an entity, meaning items with a
     * non-zero entity discount id. Returns true if at least one item was changed.
     */
    public boolean zerarDescontoEntidadeItens() {
		boolean zerou = false;
		for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
			if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {
				item.setIdEntidadeDesconto(null);
				item.setDesconto(BigDecimal.ZERO);
				item.setPercentualDesconto(BigDecimal.ZERO);
				zerou = true;
			}
		}
		return zerou;
	}

	/**
	 * Clears every item that has a non-zero discount, whatever its source, and also drops the
	 * entity link. Returns true if at least one item was changed.
	 */
	public boolean zerarDescontoItens() {
		boolean zerou = false;
		for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
			if (!Util.bigDecimalNullOrZero(item.getDesconto())) {
				item.setIdEntidadeDesconto(null);
				item.setDesconto(BigDecimal.ZERO);
				item.setPercentualDesconto(BigDecimal.ZERO);
				zerou = true;
			}
		}
		return zerou;
	}

	/**
	 * Recomputes only the IPI base for every item, then totals the note once after the loop
	 * instead of once per item.
	 */
	public void calcularBaseValorIpiPisCofinsItens() throws UnicoMensagemUsuarioException {
        for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
        	calcularImpostos(TipoCalculoImposto.BASE_IPI, item, true);
        }
        getNotaFiscalView().getPanelSubTotal().totalizaValores();
    }

    private void calcularImpostos() throws UnicoMensagemUsuarioException {
    	calcularImpostos(TipoCalculoImposto.CST_IPI);
    }
    
    final void calcularImpostos(TipoCalculoImposto tipoCalculo) throws UnicoMensagemUsuarioException {
        // With no item being edited there is nothing to calculate or redraw.
        if (itemAtual == null) {
            return;
        }
        // The item is first refreshed from the screen fields so the calculation sees what the user
        // typed, and setObjeto then writes the results back to the fields. Swapping or dropping
        // either step would compute on stale values or leave the screen out of date.
        atualizarObjeto();
        // Recalculation of the item total always runs, even when automatic tax recalculation is
        // turned off; every other kind runs only when it is on.
        if (TipoCalculoImposto.TOTAL_ITEM.equals(tipoCalculo) || getRecalcularImpostos()) {
        	calcularImpostos(tipoCalculo, itemAtual);
        }
        setObjeto();
    }

    public void calcularImpostos(TipoCalculoImposto tipoCalculo, NotaFiscalItem item) throws UnicoMensagemUsuarioException {
    	calcularImpostos(tipoCalculo, item, false);
    }
    
    /**
     * The somenteBaseIpi flag asks the calculation to stop at the IPI base. Callers that go
     * through the shorter overload always run the full calculation.
     */
    public void calcularImpostos(TipoCalculoImposto tipoCalculo, NotaFiscalItem item, boolean somenteBaseIpi) throws UnicoMensagemUsuarioException {
        // Credit notes and ICMS credit-transfer notes skip the tax engine entirely, so their item
        // values stay exactly as typed.
        if (getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
            return;
        }
        Entidade entidade = getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
        TipoNotaFiscal tipoDocumento = getNotaFiscalView().getTipoDocumento();
        LocalDate dataEmissao = getNotaFiscalView().getPanelCabecalho().getDataEmissao();
        Estado estado;
        String codigoEstado = "";
        // The state code stays empty when no state is chosen (null or zero id) or when the cache
        // has no state for that id; the tax engine then receives an empty code.
        if (!Util.longNullOuZero(getNotaFiscalView().getPanelCabecalho().getComboEstado().getValorLong())) {
            if ((estado = CacheSistema.getInstance().getEstado(getNotaFiscalView().getPanelCabecalho().getComboEstado().getValorLong())) != null) {
                codigoEstado = estado.getCodigo();
            }
        }
        TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal = getNotaFiscalView().getTipoEmissaoNotaFiscal();
        ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
        // Transfer notes issued as exits always pass 12 as the import origin; every other note
        // passes the view's imported-note origin unchanged.
        new CalculoImposto().calcularImpostos(item,
                entidade,
                tipoCalculo,
                tipoDocumento,
                dataEmissao,
                codigoEstado,
                tipoEmissaoNotaFiscal, parametrosNotaFiscal, Contexto.getInstance().getFilial(), somenteBaseIpi,
                getNotaFiscalView().isTransferencia() && getNotaFiscalView().isNotaSaida() ? 12 : getNotaFiscalView().getOrigemNotaImportada());
    }

    public void atualizarStatusComponentesItens() {
        Long idProduto = getTxtProduto().getValor() != null ? getTxtProduto().getValor().getId() : null;
        String cstPis = itemAtual != null ? itemAtual.getCstPis() : null;
        Entidade entidade = CacheSistema.getInstance().getEntidade(getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor());
        boolean temItem = getTableProduto().getFonteDados().size() > 0;
        SaldoFiscalBaixa saldo = itemAtual != null ? itemAtual.getSaldoFiscalBaixa() : null;
        // With no item being edited, the kit type falls back to 0 and the situation codes to empty
        // strings.
        int controlaEstoque = itemAtual != null ? itemAtual.getTipoKit() : 0;
        Long idPromocao = itemAtual != null ? itemAtual.getIdPromocao() : null;
        Long idEntidadeDesconto = itemAtual != null ? itemAtual.getIdEntidadeDesconto() : null;
        String selecionado = getComboCstIpi().getTextoSelecionado();
        String situacaoTributaria = itemAtual != null ? itemAtual.getSituacaotributaria() : "";
        String situacaoTributariaSN = itemAtual != null ? itemAtual.getSituacaotributariaSN() : "";
        // Branches under the Simples Nacional regime use the SN situation code; all others use the
        // regular one.
        String situacaoTributariaAplicada = !Contexto.getInstance().getFilial().isSimplesNacional() ? situacaoTributaria : situacaoTributariaSN;
        // The returned flag tells whether component visibility changed enough that the panel must
        // be laid out again.
        boolean repackNecessario = ControleAcaoComponenteItemTributavelForm.getInstance().atualizarComponentesProduto(getComponentes(),
                getNotaFiscalView().getParametrosNotaFiscal(),
                idProduto,
                getComboNaturezaOperacaoProduto().getValorLong(),
                getNotaFiscalView().utilizaOperacaoFiscal(),
                getComboUnidadeMedidaProduto().getIdUnidadeMedida(),
                getNotaFiscalView().getTransacao().getModo(),
                getNotaFiscalView().getOrigemNotaImportada(),
                getNotaFiscalView().getTipoDocumento(),
                situacaoTributariaAplicada,
                entidade,
                temItem,
                saldo,
                controlaEstoque,
                getNotaFiscalView().getTipoEmissaoNotaFiscal(),
                getNotaFiscalView().isTransferencia(),
                idPromocao,
                idEntidadeDesconto,
                cstPis,
                selecionado,
                itemAtual);
        // Tax line breaks are refreshed every time, but the costlier repack runs only when the
        // controller reports a layout change.
        getPanelProduto().atualizarQuebraDeLinhasDosImpostos();
        if (repackNecessario) {
        	getPanelProduto().repack();
        }
    }

    /**
     * This map is built once, on first use, and then reused. It links each taxable-item component
     * type to the field that shows it, and the visibility controller switches fields on and off
     * through it. A type left out of the map has no field for the controller to act on.
     */
    public HashMap<TipoComponenteItemTributavel, JComponent> getComponentes() {
        if (componentes == null) {
            componentes = new HashMap<>();
            componentes.put(TipoComponenteItemTributavel.DESCRICAO_ADICIONAL_PRODUTO, getTxtInformacaoAdicionalProduto());
            componentes.put(TipoComponenteItemTributavel.BOTAO_DESCRICAO_ADICIONAL_PRODUTO, getBtnDetalhe());
            componentes.put(TipoComponenteItemTributavel.UNIDADE_MEDIDA, getComboUnidadeMedidaProduto());
            componentes.put(TipoComponenteItemTributavel.SALDO_PRODUTO, getTxtSaldoProduto());
            componentes.put(TipoComponenteItemTributavel.SALDO_PREVISTO_PRODUTO, getTxtSaldoPrevisto());
            componentes.put(TipoComponenteItemTributavel.NATUREZA_OPERACAO_PRODUTO, getComboNaturezaOperacaoProduto());
            componentes.put(TipoComponenteItemTributavel.QUANTIDADE_PRODUTO, getTxtQtdeProduto());
            componentes.put(TipoComponenteItemTributavel.TIPO_DESCONTO, getComboTipoValorDescontoProduto());
            componentes.put(TipoComponenteItemTributavel.DESCONTO_PRODUTO, getTxtDescontoProduto());
            componentes.put(TipoComponenteItemTributavel.TOTAL_PRODUTO, getTxtTotalProduto());
            componentes.put(TipoComponenteItemTributavel.BASE_IPI, getTxtBaseIPIItem());
            componentes.put(TipoComponenteItemTributavel.CST_IPI, getComboCstIpi());
            componentes.put(TipoComponenteItemTributavel.ENQUADRAMENTO_IPI, getComboEnquadramentoIPI());
            componentes.put(TipoComponenteItemTributavel.TIPO_VALOR_IPI, getComboTipoValorIpiProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_ALIQUOTA_IPI, getTxtPercentualIPI());
            componentes.put(TipoComponenteItemTributavel.BASE_II, getTxtBaseImpostoImportacaoProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_II, getTxtValorImpostoImportacaoProduto());
            componentes.put(TipoComponenteItemTributavel.DESPESAS_ADUANEIRAS, getTxtDespesasAduaneirasProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_IOF, getTxtValorIOFProduto());
            componentes.put(TipoComponenteItemTributavel.ORIGEM_PRODUTO, getComboOrigemProduto());
            componentes.put(TipoComponenteItemTributavel.CST_ICMS, getComboSituacaoTributariaProduto());
            componentes.put(TipoComponenteItemTributavel.CST_ICMS_ORIGINAL, getComboSituacaoTributariaProdutoOriginal());
            componentes.put(TipoComponenteItemTributavel.PERCENTUAl_APROVEITAMENTO_SN, getTxtPercentualAproveitamentoSimplesNacional());
            componentes.put(TipoComponenteItemTributavel.VALOR_APROVEITAMENTO_SN, getTxtValorAproveitamentoSimplesNacional());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS, getTxtBaseICMSItem());
            componentes.put(TipoComponenteItemTributavel.TIPO_VALOR_ICMS, getComboTipoValorICMSProduto());
            componentes.put(TipoComponenteItemTributavel.VALOR_ALIQUOTA_ICMS, getTxtPercentualICMS());
            componentes.put(TipoComponenteItemTributavel.PERCENTUAL_DIFERIMENTO_ICMS, getTxtPercentualICMSDiferido());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_ST, getTxtValorBaseIcmsSTItem());
            componentes.put(TipoComponenteItemTributavel.MODALIDADE_BC_ICMS_ST, getComboModalidadeIcmsST());
            componentes.put(TipoComponenteItemTributavel.VALOR_MVA_PAUTA, getTxtValorMVAPauta());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_ICMS_ST, getTxtAliquotaIcmsST());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_ST, getTxtValorIcmsSTItem());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_ST_ANTERIOR, getTxtValorBaseIcmsSTItemRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_ST_ANTERIOR, getTxtValorIcmsSTItemRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_MONO_ANT, getEditBaseIcmsMonoRetAnt());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_ICMS_MONO_ANT, getEditAliquotaIcmsMonoRetAnt());
            componentes.put(TipoComponenteItemTributavel.ICMS_MONO_ANT, getEditValorIcmsMonoRetAnt());
            componentes.put(TipoComponenteItemTributavel.BASE_FCP_ST_ANTERIOR, getTxtValorBaseFcpSTRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.VALOR_FCP_ST_ANTERIOR, getTxtValorFcpSTRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_REDUCAO_ICMS, getTxtPercentualReducaoIcmsItem());
            componentes.put(TipoComponenteItemTributavel.BASE_PIS_PRODUTO, getTxtBasePisProduto());
            componentes.put(TipoComponenteItemTributavel.BASE_COFINS_PRODUTO, getTxtBaseCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.CST_PIS_COFINS_PRODUTO, getComboCstPisCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_PIS_PRODUTO, getEditAliquotaPisProduto());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_COFINS_PRODUTO, getEditAliquotaCofinsProduto());
            componentes.put(TipoComponenteItemTributavel.TIPO_CREDITO_PRODUTO, getEditTipoCreditoProduto());
            componentes.put(TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_PIS_PRODUTO, getEditContribuicaoSocialProduto());
            componentes.put(TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_COFINS_PRODUTO, getEditContribuicaoSocialProdutoCofins());
            componentes.put(TipoComponenteItemTributavel.RECEITA_SEM_CONTRIBUICAO_PRODUTO, getEditReceitaSemContribuicaoProduto());
            componentes.put(TipoComponenteItemTributavel.NUMERO_PEDIDO_COMPRA, getTxtNumeroPedidoCompraProduto());
            componentes.put(TipoComponenteItemTributavel.NUMERO_ITEM_PEDIDO_COMPRA, getTxtNumeroItemPedidoCompraProduto());
            componentes.put(TipoComponenteItemTributavel.PAUTA, getComboPautaPrecoItem());            
            componentes.put(TipoComponenteItemTributavel.PRODUTO, getTxtProduto());
            componentes.put(TipoComponenteItemTributavel.PRECO_PRODUTO, getTxtPrecoUnitProduto());
            componentes.put(TipoComponenteItemTributavel.CREDITO_ICMS_PRODUTO, getTxtCreditoICMS());
            componentes.put(TipoComponenteItemTributavel.POSSUI_ICMS_ST_NOTA_ORIGEM, getCheckIcmsSTCompoeTotalNota());
            componentes.put(TipoComponenteItemTributavel.DRAWBACK, getTxtNumeroDrawback()); 
            componentes.put(TipoComponenteItemTributavel.NR_REGISTRO_EXPORTACAO, getTxtNumeroRegistroExportacao());
            componentes.put(TipoComponenteItemTributavel.CHAVE_NFE_EXPORTACAO, getTxtChaveNfeRecebidaExportacao());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_ICMS_DIFERENCIAL_ENTRADA, getTxtAliquotaIcmsDiferencialEntrada());
            componentes.put(TipoComponenteItemTributavel.OBSERVACAO_ICMS_DIFERENCIAL_ENTRADA, getComboObservacaoLancamentoFiscalDiferencial());
            componentes.put(TipoComponenteItemTributavel.AJUSTE_ICMS_DIFERENCIAL_ENTRADA, getComboAjusteDiferencial()); 
            componentes.put(TipoComponenteItemTributavel.UNIDADE_MEDIDA_TRIBUTAVEL, getComboUnidadeMedidaProdutoTributavel()); 
            componentes.put(TipoComponenteItemTributavel.QUANTIDADE_PRODUTO_TRIBUTAVEL, getTxtQtdeProdutoTributavel());   
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_FCP_INTERNO, getTxtAliquotaFcpInterno()); 
            componentes.put(TipoComponenteItemTributavel.VALOR_FCP_INTERNO, getTxtValorFcpInterno()); 
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_FCP_ST, getTxtAliquotaFcpST());   
            componentes.put(TipoComponenteItemTributavel.VALOR_FCP_ST, getTxtValorFcpST()); 
            componentes.put(TipoComponenteItemTributavel.BC_ST_UF_DESTINO, getTxtBaseSTUFDestino()); 
            componentes.put(TipoComponenteItemTributavel.ST_UF_DESTINO, getTxtValorSTUFDestino());
            componentes.put(TipoComponenteItemTributavel.REDUCAO_BASE_ICMS_EFETIVO, getEditPercentualRedBaseIcmsEfetivo());
            componentes.put(TipoComponenteItemTributavel.BASE_ICMS_EFETIVO, getEditBaseIcmsEfetivo());
            componentes.put(TipoComponenteItemTributavel.ALIQUOTA_ICMS_EFETIVO, getEditAliquotaIcmsEfetivo());
            componentes.put(TipoComponenteItemTributavel.PERCENTUAL_ST_ANTERIOR, getTxtAliquotaIcmsSTItemRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.PERCENTUAL_FCP_ANTERIOR, getTxtAliquotaFcpSTRetidoAnteriormente());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_SUBSTITUTO, getTxtValorIcmsProprioSubstituto());
            componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_DESONERADO, getEditValorIcmsDesonerado());
            componentes.put(TipoComponenteItemTributavel.MOTIVO_ICMS_DESONERADO, getComboMotivoDesoneracaoIcms());
        }
        return componentes;
    }

    private BigDecimal getQuantidadePorIdProduto(Long idproduto, int indexVariacoes, NotaFiscalItem itemIgnorado, boolean desconsiderarProdutosNaoBaixarEstoque) {
        BigDecimal quantidade = BigDecimal.ZERO;
        for (NotaFiscalItem itemNF : getTableProduto().getFonteDados()) {
            // Items are matched by product id. The item being edited is skipped by reference, not
            // by equality, so a different item with equal content is still counted.
            if ((itemNF.getIdProduto() != null && itemNF.getIdProduto().equals(idproduto)) && itemNF != itemIgnorado) {
                // When asked, items whose operation nature is flagged not to move stock are left
                // out. Items with no known nature are still counted.
                if (desconsiderarProdutosNaoBaixarEstoque) {
                    NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(itemNF.getIdCfop());
                    if (naturezaOperacao != null && naturezaOperacao.isNaoBaixarEstoque()) {
                        continue;
                    }
                }
                // Index zero counts base units, quantity times packaging, e.g. 3 packs of 12 add
                // 36. Any other index adds only the count stored for that variation.
                if (indexVariacoes == 0) {
                    // This assumes every matching item has a non-null quantity and packaging.
                    quantidade = quantidade.add(itemNF.getQuantidade().multiply(itemNF.getEmbalagem()));
                } else {
                    if (itemNF.getVariacoes() != null) {
                        Integer integer = itemNF.getVariacoes().get(indexVariacoes);
                        if (integer != null) {
                            quantidade = quantidade.add(new BigDecimal(integer));
                        }
                    }
                }
            }
        }
        return quantidade;
    }
    
	/**
	 * Applies only to entry notes whose subtotals are typed by hand. The Funrural field is
	 * editable only while some item uses a Funrural counter-note operation; otherwise it is
	 * disabled and reset to zero so no stale amount stays in the total.
	 */
	public void verificarCampoFunrural() {
		if (getNotaFiscalView().isNotaEntrada() && getNotaFiscalView().isInformarValoresSubtotalManualmente()) {
			getNotaFiscalView().getPanelSubTotal().getTxtValorFunrural().setEnabled(existeItemComFunrural());
			if (!getNotaFiscalView().getPanelSubTotal().getTxtValorFunrural().isEnabled()) {
				getNotaFiscalView().getPanelSubTotal().getTxtValorFunrural().setValor(BigDecimal.ZERO);
			}
		}
	}

	/**
	 * Items whose operation nature is not found in the cache never count as Funrural. An empty
	 * item list returns false.
	 */
	private boolean existeItemComFunrural() {
		for (NotaFiscalItem item : getTableProduto().getFonteDados()) {
			NaturezaOperacao operacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
			if (operacao != null && operacao.isContranotafunrural()) {
				return true;
			}
		}

		return false;
	}
}
