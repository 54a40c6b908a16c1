package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Swing panel that edits one item of a billing document; E is the item type, V the owning document
 * view and RN the item business-rule type. Fields are filled from the item by setObjeto and
 * exposed by tax role through getComponentes.
 */
public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {
	
	private final V faturamentoView;
	/**
	 * Item currently loaded into the editor; null means nothing to show, and setObjeto then
	 * returns without touching any field.
	 */
	E item;
	/**
	 * Items removed from the grid are kept here so the caller can process them separately from the
	 * rows still in the table.
	 */
	protected List<E> itensExcluidos = new ArrayList<>();
	
	private HashMap<TipoComponenteItemTributavel, JComponent> componentes; 
	
	/**
	 * Copies every field of the current item into the editor controls. Tax fields are filled only
	 * when the view calculates taxes, so with that off they keep whatever they held before.
	 */
	private void setObjeto() {
		if(item == null) return;
		
		if (isHabilitaPautaPrecoItem()) {
			getComboPautaPrecoItem().setValor(item.getPautaPreco());
		}
		getTxtProduto().setValor(item.getIdproduto());
		getTxtQtde().setValor(item.getQuantidade());
		getTxtQtdeProdutoTributavel().setValor(item.getQuantidadeTributavel());
		getTxtPrecoUnit().setValor(item.getPreco());
		getTxtTotal().setValor(item.getTotalBruto());
		getEditNumeroPedidoCliente().setValor(item.getNumeroPedidoCliente());

		// When the customer/product discount was applied automatically, the discount controls are
		// left as they are rather than overwritten from the item.
		if (!item.isDescontoClienteProdutoAplicado()) {
			getComboTipoValorDescontoProduto().setValor(item.getTipoValorDesconto());
			// Index 0 of the discount type combo shows the percentage and index 1 the absolute
			// value; any other index leaves the discount field untouched. The same index rule is
			// used for IPI and ICMS below.
			if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
				getTxtDesconto().setValor(item.getPercentualdesconto());
			} else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
				getTxtDesconto().setValor(item.getDesconto());
			}
		}

		// Decimal places come from the cached product and unit of measure, defaulting to 2 when
		// either is not found in the cache. For example, a unit with 3 decimals makes the quantity
		// field show 1.500 instead of 1.50.
		Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());
		Unidademedida unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(item.getIdUnidadeMedida());
		int casasDecimaisPreco = produto != null ? produto.getCasasDecimais().intValue() : 2;
		int casasDecimaisQtd = unidadeMedida != null ? unidadeMedida.getCasasdecimais().intValue() : 2;
		getTxtPrecoUnit().setCasasDecimais(casasDecimaisPreco);
		getTxtQtde().setCasasDecimais(casasDecimaisQtd);
		// The taxable quantity precision is set here only when taxes are not calculated; it
		// defaults to 4 and is taken from the taxable unit when that id is neither null nor zero.
		if (!getFaturamentoView().isCalcularImpostos()) {
			int casasDecimaisProdTributavel = 4;
			if(!Util.longNullOuZero(item.getIdUnidadeMedidaTributavel())) {
				casasDecimaisProdTributavel = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(item.getIdUnidadeMedidaTributavel());
			}
			getTxtQtdeProdutoTributavel().setCasasDecimais(casasDecimaisProdTributavel);
		}
		
		getComboTipoRetiradaEntregaItem().setValor(item.getTipoRetiradaEntregaItem());
		// Withdrawal branch, stock location and lot lock are applied on a later event-queue pass,
		// after the withdrawal/delivery type set just above. The item is checked again because it
		// may have been cleared before the task runs.
		SwingUtilities.invokeLater(() -> {
			if (item != null) {
				setFilialRetirada(item.getIdFilialRetirada());
				getComboLocalEstoqueRetirada().setValor(item.getIdLocalEstoqueRetirada());

				// An item that already has lots cannot change its withdrawal branch, so that combo
				// is disabled.
				if(!Util.listNullOrEmpty(item.getLotes())) {
					getComboFilialRetirada().setEnabled(false);
				}
			}
		});
		
		// This overwrites the unit price set earlier with the price including surcharge, so this
		// later value is the one shown.
		getTxtPrecoUnit().setValor(item.getPrecoComAcrecimo());
		getTxtInformacaoAdicionalProduto().setValor(item.getInformacaoAdicional());
		// The gift flag is loaded only when its checkbox is visible.
		if (getChkBrinde().isVisible()) {
			getChkBrinde().setValor(item.getBrinde());
		}

		if(visualizarDadosPedidoCompraItem()) {
			getTxtNumeroPedidoCompraProduto().setValor(item.getNumeroPedidoCompra());
			getTxtNumeroItemPedidoCompraProduto().setValor(item.getNumeroItemPedidoCompra());
		}
		
		if (getFaturamentoView().isCalcularImpostos()) {
			getComboNaturezaOperacaoProduto().setValor(item.getIdCfop());
			getTxtBaseIPIItem().setValor(item.getBaseIpi());

			getComboCstIpi().setValor(item.getSituacaoTributariaIPI() != null ? item.getSituacaoTributariaIPI().getId() : null);
			getComboOrigemProduto().setValor(item.getOrigem());
			getComboEnquadramentoIPI().setValor(item.getIdEnquadramentoIPI());
			getComboTipoValorIpiProduto().setValor(item.getTipoValorIPI());
			if (getComboTipoValorIpiProduto().getSelectedIndex() == 0) {
				getTxtPercentualIPI().setValor(item.getPercentualIpi());
			} else if (getComboTipoValorIpiProduto().getSelectedIndex() == 1) {
				getTxtPercentualIPI().setValor(item.getIpi());
			}
			// The ICMS tax-situation combo holds the Simples Nacional code for a Simples Nacional
			// branch and the normal code otherwise; it reads whichever field matches the current
			// branch.
			if (Contexto.getInstance().getFilial().isSimplesNacional()) {
				getComboSituacaoTributariaProduto().setValor(item.getSituacaotributariaSN());
			} else {
				getComboSituacaoTributariaProduto().setValor(item.getSituacaotributaria());
			}
			getTxtBaseICMSItem().setValor(item.getBaseIcms());
			getTxtAliquotaFcpInterno().setValor(item.getPercIcmsFundoPobrezaInterno());
			getTxtValorFcpInterno().setValor(item.getIcmsFundoPobrezaInterno());

			getTxtAliquotaFcpST().setValor(item.getPercentualIcmsFundoPobrezaST());
			getTxtValorFcpST().setValor(item.getIcmsFundoPobrezaST());

			getComboTipoValorICMSProduto().setValor(item.getTipoValorICMS());
			if (getComboTipoValorICMSProduto().getSelectedIndex() == 0) {
				getTxtPercentualICMS().setValor(item.getPercentualIcms());
			} else if (getComboTipoValorICMSProduto().getSelectedIndex() == 1) {
				getTxtPercentualICMS().setValor(item.getIcms());
			}
			getTxtPercentualICMSDiferido().setValor(item.getPercentualIcmsDiferido());
			getTxtValorBaseIcmsSTItem().setValor(item.getBaseIcmsSubstituicao());
			getTxtValorIcmsSTItem().setValor(item.getIcmsSubstituicao());

			getTxtValorBaseIcmsSTItemRetidoAnteriormente().setValor(item.getBaseICMSSTAnterior());
			getTxtValorIcmsSTItemRetidoAnteriormente().setValor(item.getValorICMSSTAnterior());

			getTxtBaseSTUFDestino().setValor(item.getBaseSTUFDestino());
			getTxtValorSTUFDestino().setValor(item.getValorSTUFDestino());

			getTxtValorFcpSTRetidoAnteriormente().setValor(item.getValorFcpSTAnterior());
			getTxtValorBaseFcpSTRetidoAnteriormente().setValor(item.getBaseFcpSTAnterior());
			
			getTxtPercentualReducaoIcmsItem().setValor(item.getPercentualReducaoIcms());

			getTxtBasePisProduto().setValor(item.getBasePis());
			getTxtBaseCofinsProduto().setValor(item.getBaseCofins());
			
			// The stored PIS code is turned into its CstPisCofins enum value so the combo can
			// select it.
			getComboCstPisCofinsProduto().setValor(EnumUtils.getPorId(CstPisCofins.class, item.getCstPis()));
			getEditAliquotaPisProduto().setValor(item.getAliquotaPis());
			
			getEditAliquotaCofinsProduto().setValor(item.getAliquotaCofins());
			
			getEditTipoCreditoProduto().setValor(item.getIdTipoCredito());
			
			getEditContribuicaoSocialProduto().setValor(item.getIdContribuicaoSocialApurada());
			getEditContribuicaoSocialProdutoCofins().setValor(item.getIdContribuicaoSocialApurCofins());

			getEditReceitaSemContribuicaoProduto().setValor(item.getIdReceitaSemContribuicao());
			
			getComboModalidadeIcmsST().setValor(item.getModalidadeIcmsSt());
			getTxtValorMVAPauta().setValor(item.getMargemValorAdicionado());
			getTxtAliquotaIcmsST().setValor(item.getPercentualIcmsSubstituicao());

			getEditValorIcmsMonoRetAnt().setValor(item.getValorIcmsMonoRetAnterior());
			getEditBaseIcmsMonoRetAnt().setValor(item.getBaseIcmsMonoRetAnterior());
			getEditAliquotaIcmsMonoRetAnt().setValor(item.getAliquotaIcmsMonoRetAnterior());
		}
		
		// The export NF-e key exists only on PedidoItem, so the cast is guarded by the
		// PedidoViewItens check and needs the matching feature to be active.
		if (this instanceof PedidoViewItens && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INFORMAR_CHAVE_NFE_EXPORTACAO_DAF)) {
			getTxtChaveNfeRecebidaExportacao().setValor(((PedidoItem) item).getChaveNfeRecebidaExportacao());	
		}
	}
	
	/**
	 * Lazily builds, once, the map from tax component type to the control that edits it. Later
	 * calls return the same map, so the purchase-order fields are included only if
	 * visualizarDadosPedidoCompraItem was true on the first call.
	 */
	public HashMap<TipoComponenteItemTributavel, JComponent> getComponentes() {
		if(componentes == null) {
			componentes = new HashMap<>();
			componentes.put(TipoComponenteItemTributavel.DESCRICAO_ADICIONAL_PRODUTO, getTxtInformacaoAdicionalProduto());
			componentes.put(TipoComponenteItemTributavel.BOTAO_DESCRICAO_ADICIONAL_PRODUTO, getBtnDetalhe());
			componentes.put(TipoComponenteItemTributavel.UNIDADE_MEDIDA, getComboUnidadeMedida());
			componentes.put(TipoComponenteItemTributavel.SALDO_PRODUTO, getTxtSaldo());
			componentes.put(TipoComponenteItemTributavel.SALDO_PREVISTO_PRODUTO, getTxtSaldoPrevisto());
			componentes.put(TipoComponenteItemTributavel.NATUREZA_OPERACAO_PRODUTO, getComboNaturezaOperacaoProduto());
			componentes.put(TipoComponenteItemTributavel.QUANTIDADE_PRODUTO, getTxtQtde());
			
			componentes.put(TipoComponenteItemTributavel.TIPO_DESCONTO, getComboTipoValorDescontoProduto());
			componentes.put(TipoComponenteItemTributavel.DESCONTO_PRODUTO, getTxtDesconto());
			componentes.put(TipoComponenteItemTributavel.TOTAL_PRODUTO, getTxtTotal());

			componentes.put(TipoComponenteItemTributavel.BASE_IPI, getTxtBaseIPIItem());
			componentes.put(TipoComponenteItemTributavel.CST_IPI, getComboCstIpi());
			componentes.put(TipoComponenteItemTributavel.ENQUADRAMENTO_IPI, getComboEnquadramentoIPI());
			componentes.put(TipoComponenteItemTributavel.TIPO_VALOR_IPI, getComboTipoValorIpiProduto());
			componentes.put(TipoComponenteItemTributavel.VALOR_ALIQUOTA_IPI, getTxtPercentualIPI());

			componentes.put(TipoComponenteItemTributavel.ORIGEM_PRODUTO, getComboOrigemProduto());
			componentes.put(TipoComponenteItemTributavel.CST_ICMS, getComboSituacaoTributariaProduto());

			componentes.put(TipoComponenteItemTributavel.BASE_ICMS, getTxtBaseICMSItem());
			componentes.put(TipoComponenteItemTributavel.TIPO_VALOR_ICMS, getComboTipoValorICMSProduto());
			componentes.put(TipoComponenteItemTributavel.PERCENTUAL_DIFERIMENTO_ICMS, getTxtPercentualICMSDiferido());
			componentes.put(TipoComponenteItemTributavel.VALOR_ALIQUOTA_ICMS, getTxtPercentualICMS());
			componentes.put(TipoComponenteItemTributavel.BASE_ICMS_ST, getTxtValorBaseIcmsSTItem());
			componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_ST, getTxtValorIcmsSTItem());
			componentes.put(TipoComponenteItemTributavel.BASE_ICMS_ST_ANTERIOR, getTxtValorBaseIcmsSTItemRetidoAnteriormente());
			componentes.put(TipoComponenteItemTributavel.VALOR_ICMS_ST_ANTERIOR, getTxtValorIcmsSTItemRetidoAnteriormente());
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
			
			componentes.put(TipoComponenteItemTributavel.PAUTA, getComboPautaPrecoItem());
			componentes.put(TipoComponenteItemTributavel.PRODUTO, getTxtProduto());

			componentes.put(TipoComponenteItemTributavel.PRECO_PRODUTO, getTxtPrecoUnit());
			
			componentes.put(TipoComponenteItemTributavel.BC_ST_UF_DESTINO, getTxtBaseSTUFDestino());
			componentes.put(TipoComponenteItemTributavel.ST_UF_DESTINO, getTxtValorSTUFDestino());
			
			if(visualizarDadosPedidoCompraItem()) {
				componentes.put(TipoComponenteItemTributavel.NUMERO_PEDIDO_COMPRA, getTxtNumeroPedidoCompraProduto());
				componentes.put(TipoComponenteItemTributavel.NUMERO_ITEM_PEDIDO_COMPRA, getTxtNumeroItemPedidoCompraProduto());
			}

			componentes.put(TipoComponenteItemTributavel.CHAVE_NFE_EXPORTACAO, getTxtChaveNfeRecebidaExportacao());
			
			componentes.put(TipoComponenteItemTributavel.UNIDADE_MEDIDA_TRIBUTAVEL, getComboUnidadeMedidaProdutoTributavel());
			componentes.put(TipoComponenteItemTributavel.QUANTIDADE_PRODUTO_TRIBUTAVEL, getTxtQtdeProdutoTributavel());
			
			componentes.put(TipoComponenteItemTributavel.ALIQUOTA_FCP_INTERNO, getTxtAliquotaFcpInterno());
			componentes.put(TipoComponenteItemTributavel.VALOR_FCP_INTERNO, getTxtValorFcpInterno());

			componentes.put(TipoComponenteItemTributavel.ALIQUOTA_FCP_ST, getTxtAliquotaFcpST());
			componentes.put(TipoComponenteItemTributavel.VALOR_FCP_ST, getTxtValorFcpST());

			componentes.put(TipoComponenteItemTributavel.MODALIDADE_BC_ICMS_ST, getComboModalidadeIcmsST());
			componentes.put(TipoComponenteItemTributavel.VALOR_MVA_PAUTA, getTxtValorMVAPauta());
			componentes.put(TipoComponenteItemTributavel.ALIQUOTA_ICMS_ST, getTxtAliquotaIcmsST());

			componentes.put(TipoComponenteItemTributavel.BASE_ICMS_MONO_ANT, getEditBaseIcmsMonoRetAnt());
			componentes.put(TipoComponenteItemTributavel.ALIQUOTA_ICMS_MONO_ANT, getEditAliquotaIcmsMonoRetAnt());
			componentes.put(TipoComponenteItemTributavel.ICMS_MONO_ANT, getEditValorIcmsMonoRetAnt());
		}
		
		return componentes;
	}
	
		/**
		 * Reads boolean branch property 166 for the current branch.
		 */
		public boolean isSPEDPisCofins() {
			return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166);
		}
		
		/**
		 * Reads boolean branch property 253 for the current branch.
		 */
		private boolean isHabilitaContribuicaoSocialDiferente() {
			return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 253);
		}

		public V getFaturamentoView() {
			return faturamentoView;
		}

		public List<E> getItensExcluidos() {
			return itensExcluidos;
		}

	/**
	 * The grid's data source is the live list of items; changes to it show in the table.
	 */
	private List<E> getItens() {
		return getTableItens().getFonteDados();
	}

	public Boolean podeDarBrinde() {
		return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteDarBrindes();
	}

	public boolean isHabilitaPautaPrecoItem() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
	}

	/**
	 * Reapplies the fiscal operation's CFOP to every item that has one and recalculates that
	 * item's taxes. Items with no matching operation are left as they were. The table is refreshed
	 * once after the loop, and an exception from any item stops the loop before that refresh.
	 */
	public void atualizarTributacoesOperacaoFiscal() throws UnicoMensagemUsuarioException {
		for (E item : getTableItens().getFonteDados()) {
			NaturezaOperacao operacao;
			if ((operacao = buscarNaturezaOperacaoDaOperacaoFiscal(item.getIdProduto())) != null) {
				item.setCodigoCfop(operacao.getCodigo());
				item.setIdCfop(operacao.getId());
				calcularImpostos(item);
			}
		}

		getTableItens().fireTableDataChanged();
	}

	/**
	 * Chooses the product's CFOP for the editor. With fiscal operations in use it takes the
	 * operation's CFOP, or clears the combo on error after reporting it. Without them it tries the
	 * product's preferred CFOP and then falls back to the document's own nature of operation.
	 */
	private void setarCfopItem(Produto produto) {
		NaturezaOperacao operacao;

		if(getFaturamentoView().utilizaOperacaoFiscal()) {
			try {
				operacao = buscarNaturezaOperacaoDaOperacaoFiscal(produto.getId());
				getComboNaturezaOperacaoProduto().setValor(operacao != null ? operacao.getId() : null);
			} catch (UnicoMensagemUsuarioException ex) {
				getComboNaturezaOperacaoProduto().setValor(null);
				UnicoTratamentoExcecao.tratarErro(ex);
			}
		} else {
			if((operacao = buscaNaturezaOperacaoPreferencialItem(produto.getId())) != null) {
				getComboNaturezaOperacaoProduto().setValor(operacao.getId());
			} else {
				getComboNaturezaOperacaoProduto().setValor(getFaturamentoView().getComboNaturezaOperacao().getValor());
			}
		}
	}

	/**
	 * Looks up the product's preferred CFOP from the customer's state and contributor type and the
	 * current branch's state. Without a customer, the state code stays empty and the contributor
	 * type stays null. Without note parameters, special product taxation is taken into account.
	 */
	private NaturezaOperacao buscaNaturezaOperacaoPreferencialItem(Long idProduto) {
		NaturezaOperacao operacao;
		ParametrosNotaFiscalInterface parametrosNotaFiscal = getFaturamentoView().getParametrosNotaFiscal();

		boolean naoConsideraTribEspec = false;
		if(parametrosNotaFiscal != null) {
			naoConsideraTribEspec = parametrosNotaFiscal.isNaoConsideraTribEspecProduto();
		}

		String codigoEstado = "";
		Entidade entidade = getFaturamentoView().getTxtCliente().getEntidade();
		TipoContribuinte contribuinte = null;
		if(entidade != null) {
			Estado estado;
			// A customer whose state is not in the cache also leaves the state code empty.
			if((estado = CacheSistema.getInstance().getEstado(entidade.getEndereco().getIdEstado())) != null) {
				codigoEstado = estado.getCodigo();
			}

			contribuinte = entidade.getTipoContribuinte();
		}

		operacao = ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(
				idProduto,
				codigoEstado,
				Contexto.getInstance().getFilial().getEstado(),
				true,
				naoConsideraTribEspec,
				getOrigemDocumento(),
				parametrosNotaFiscal,
				false,
				contribuinte,
				Contexto.getInstance().getFilial(),
				entidade,
				null,
				null);

		return operacao;
	}

	/**
	 * Shorthand for the overload with the second argument set to false.
	 */
	private NaturezaOperacao buscarNaturezaOperacaoDaOperacaoFiscal(Long idProduto) throws UnicoMensagemUsuarioException {
		return buscarNaturezaOperacaoDaOperacaoFiscal(idProduto, false);
		}
	}
