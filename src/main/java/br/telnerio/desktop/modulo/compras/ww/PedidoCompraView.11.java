package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.notafiscal.ww.ControleAcaoComponenteItemTributavelForm;
import java.math.BigDecimal;

@SuppressWarnings("serial")
public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {

	private Long ultimoIdProdutoSelecionado = 0l;
	private int idItem = -1;

	private PedidoCompraItem itemPedido;
	
	private final boolean calcularImpostos;
	private BigDecimal impostoImportacaoAnterior;
	private Long idFamiliaProdutoAtual = 0l;
	
	private final boolean funcionalidadeControlaSaldo;

	/**
	 * Copies the current item into the form fields. It does nothing when no item is selected.
	 */
	private void setObjeto() {
		if(itemPedido == null) {
			return;
		}
		
		// Without tax calculation the net total always equals the gross total.
		if(!calcularImpostos) {
			itemPedido.setTotal(itemPedido.getTotalBruto());	
		}	

		// Devem ficar no inicio 
		if (!Util.stringNullOrEmpty(itemPedido.getInformacaoAdicional()) || this.idItem > -1) {
			getTxtInformacaoAdicionalProduto().setValor(itemPedido.getInformacaoAdicional());
		}
		getTxtProduto().setValor(itemPedido.getIdProduto());

		getTxtQtde().setValor(itemPedido.getQuantidade());
		getTxtPrecoUnit().setValor(itemPedido.getPrecoComAcrecimo());
		getTxtTotal().setValor(itemPedido.getTotalBruto());
		
		// The decimal places come from the product and its unit, not from the values being shown.
		getTxtPrecoUnit().setCasasDecimais(
			ProdutoRN.getInstance().getCasasDecimaisCusto(
				itemPedido.getIdProduto()));
		getTxtQtde().setCasasDecimais(
			UnidademedidaRN.getInstance().getCasasDecimais(
				itemPedido.getIdUnidadeMedida()));

		getComboUnidadeMedida().setValor(itemPedido.getIdEmbalagem());
		
		getEditFatorConversao().setValor(itemPedido.getFatorConversao());
		this.ultimoIdProdutoSelecionado = itemPedido.getIdProduto();

		getTxtDesconto().setValor(itemPedido.getPercentualdesconto());

		if (getChkBrinde().isVisible()) {
			getChkBrinde().setValor(itemPedido.getBrinde());
		}

		if (calcularImpostos) {
			getComboNaturezaOperacaoProduto().setValor(itemPedido.getIdCfop());

			getTxtBaseIPIItem().setValor(itemPedido.getBaseIpi());
			getComboCstIpi().setValor(
					itemPedido.getSituacaoTributariaIPI() != null ? itemPedido
							.getSituacaoTributariaIPI().getId() : null);
			if (getComboOrigemProduto().isVisible()) {
				getComboOrigemProduto().setValor(itemPedido.getOrigem());
			}
			getComboTipoValorIpiProduto().setValor(itemPedido.getTipoValorIPI());

			// One field holds either the IPI percentage (index 0) or the IPI value (index 1),
			// depending on the type combo. So the combo must be set before this field.
			if (getComboTipoValorIpiProduto().getSelectedIndex() == 0) {
				getTxtPercentualIPI().setValor(itemPedido.getPercentualIpi());
			} else if (getComboTipoValorIpiProduto().getSelectedIndex() == 1) {
				getTxtPercentualIPI().setValor(itemPedido.getIpi());
			}

			getTxtBaseImpostoImportacaoProduto().setValor(itemPedido
					.getBaseImpostoImportacao());
			getTxtValorImpostoImportacaoProduto().setValor(
					itemPedido.getImpostoImportacao());
			getTxtDespesasAduaneirasProduto().setValor(
					itemPedido.getDespesasAduaneiras());
			getTxtValorIOFProduto().setValor(itemPedido.getIof());
			// Simples Nacional branches keep their tax situation in a separate item field from
			// other regimes.
			if (Contexto.getInstance().getFilial().isSimplesNacional()) {
				getComboSituacaoTributariaProduto().setValor(
						itemPedido.getSituacaotributariaSN());
			} else {
				getComboSituacaoTributariaProduto().setValor(
						itemPedido.getSituacaotributaria());
			}

			getTxtBaseICMSItem().setValor(itemPedido.getBaseIcms());
			
			getTxtAliquotaFcpInterno().setValor(itemPedido.getPercIcmsFundoPobrezaInterno());
			getTxtValorFcpInterno().setValor(itemPedido.getIcmsFundoPobrezaInterno());
			getTxtAliquotaFcpST().setValor(itemPedido.getPercentualIcmsFundoPobrezaST());
			getTxtValorFcpST().setValor(itemPedido.getIcmsFundoPobrezaST());

			getComboTipoValorICMSProduto().setValor(itemPedido.getTipoValorICMS());

			// The same percentage-or-value split as IPI, set by the ICMS type combo.
			if (getComboTipoValorICMSProduto().getSelectedIndex() == 0) {
				getTxtPercentualICMS().setValor(itemPedido.getPercentualIcms());	
			} else if (getComboTipoValorICMSProduto().getSelectedIndex() == 1) {
				getTxtPercentualICMS().setValor(itemPedido.getIcms());			
			}

			getTxtPercentualICMSDiferido().setValor(itemPedido.getPercentualIcmsDiferido());

			getTxtValorBaseIcmsSTItem().setValor(itemPedido.getBaseIcmsSubstituicao());
			getTxtValorIcmsSTItem().setValor(itemPedido.getIcmsSubstituicao());
			
			getTxtValorBaseIcmsSTItemRetidoAnteriormente().setValor(itemPedido.getBaseICMSSTAnterior());
			getTxtValorIcmsSTItemRetidoAnteriormente().setValor(itemPedido.getValorICMSSTAnterior());
			
			//SUGERE REDUCAO DE ICMS
			getTxtPercentualReducaoIcmsItem().setValor(itemPedido.getPercentualReducaoIcms());
										
			getTxtBasePisProduto().setValor(itemPedido.getBasePis());
			getTxtBaseCofinsProduto().setValor(itemPedido.getBaseCofins());
			getComboCstPisCofinsProduto().setValor(EnumUtils.getPorId(CstPisCofins.class, itemPedido.getCstPis()));
			getEditAliquotaPisProduto().setValor(itemPedido.getAliquotaPis());
			getEditAliquotaCofinsProduto().setValor(itemPedido.getAliquotaCofins());
			
			getEditTipoCreditoProduto().setValor(itemPedido.getIdTipoCredito()); 

			getEditContribuicaoSocialProduto().setValor(itemPedido.getIdContribuicaoSocialApurada());
			getEditContribuicaoSocialProdutoCofins().setValor(itemPedido.getIdContribuicaoSocialApurCofins());
			getEditReceitaSemContribuicaoProduto().setValor(itemPedido.getIdReceitaSemContribuicao());
		}

	}

	/**
	 * Writes the form back into the item and returns it, or null when no item is selected. Tax
	 * fields are written only when their components are visible, so hidden fields keep their
	 * previous values on the item.
	 */
	private PedidoCompraItem atualizarObjeto() {
		if(itemPedido == null) {
			return null;
		}
		
		BigDecimal precoUnitario = getTxtPrecoUnit().getValor();
		
		//Atualiza o descontoPromocao do item baseado no valor alterado 
		if(itemPedido.getDescontopromocao().compareTo(BigDecimal.ZERO) > 0 && itemPedido.getPrecoComAcrecimo().compareTo(precoUnitario) != 0) {
			itemPedido.setDescontopromocao(itemPedido.getPrecoComAcrecimo().subtract(precoUnitario));
		}

		Produto produto = getTxtProduto().getValor();
		// These are the defaults when no product is chosen. A unit picked in the combo then
		// overrides the quantity scale taken from the product.
		int casasCusto = 2;
		int casasQuantidade = 2;

		if (produto != null) {
			casasCusto = ProdutoRN.getInstance().getCasasDecimaisCusto(
					produto.getId());
			casasQuantidade = UnidademedidaRN.getInstance().getCasasDecimais(
					produto.getIdUnidadeMedida());
			this.idFamiliaProdutoAtual = produto.getIdFamilia();
		}

		if(!Util.longNullOuZero(getComboUnidadeMedida().getIdUnidadeMedida())) { 
			casasQuantidade = UnidademedidaRN.getInstance().getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida());
		}

		String codigoUnidade = "";
		Unidademedida unidademedida;
		if (!Util.longNullOuZero(getComboUnidadeMedida().getIdUnidadeMedida()) 
				&& (unidademedida = UnidademedidaRN.getInstance().buscarPorId(getComboUnidadeMedida().getIdUnidadeMedida())) != null) {
			codigoUnidade = unidademedida.getCodigo();
		}
		itemPedido.setCodigoUnidadeMedida(codigoUnidade);

		// Preço Unitário (Custo)
		itemPedido.setPreco(precoUnitario.setScale(casasCusto, BigDecimal.ROUND_HALF_EVEN));
		itemPedido.setPrecoInformado(itemPedido.getPreco());
		itemPedido.setPrecoComAcrecimo(precoUnitario);

		// Quantidade
		itemPedido.setQuantidade(getTxtQtde().getValor().setScale(casasQuantidade,
				BigDecimal.ROUND_HALF_EVEN));
		itemPedido.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());
		// This may be overwritten below when the product field carries its own package.
		itemPedido.setIdEmbalagem(getComboUnidadeMedida().getValorLong());
		itemPedido.setFatorConversao(getEditFatorConversao().getValor());
		// The quantity is rounded again with the scale of the unit now stored on the item. The
		// unit id just written wins over the product's default unit used above.
		itemPedido.setQuantidade(itemPedido.getQuantidade().setScale(UnidademedidaRN.getInstance().getCasasDecimais(itemPedido.getIdUnidadeMedida()),
				 BigDecimal.ROUND_HALF_EVEN));

		// Desconto%
		BigDecimal percentualDesconto = getTxtDesconto().getValor();
		itemPedido.setPercentualdesconto(percentualDesconto);
		// The discount value is taken from the price with surcharge times the quantity, always at
		// 2 places, whatever the cost scale.
		BigDecimal valorDesconto = Util.valorDesconto(itemPedido.getPrecoComAcrecimo().multiply(itemPedido.getQuantidade()), percentualDesconto,  2);
		itemPedido.setDesconto(valorDesconto);

		// Produto
		itemPedido.setIdProduto(produto != null ? produto.getId() : null);
		itemPedido.setProduto(produto != null ? produto.getCodigo() : null);
		itemPedido.setDescricao(produto != null ? produto.getNome() : null);
		itemPedido.setImpostoCalculado(calcularImpostos);
		
		if(getTxtProduto().getEmbalagem() != null) {
			itemPedido.setIdEmbalagem(getTxtProduto().getEmbalagem().getId());	
		}

		if (getChkBrinde().isVisible()) {
			itemPedido.setBrinde((Integer) getChkBrinde().getValor());
		}

		if (calcularImpostos) {
			// A disabled combo leaves the item's tax situation untouched.
			if (getComboSituacaoTributariaProduto().isEnabled()) { // Utilizando
																	// regime de
																	// tributação

				if (Contexto.getInstance().getFilial().isSimplesNacional()) {
					itemPedido.setSituacaotributariaSN((String) getComboSituacaoTributariaProduto().getValor());
				} else {
					itemPedido.setSituacaotributaria((String) getComboSituacaoTributariaProduto().getValor());
				}
			}
			
			if(getComboOrigemProduto().isVisible()) {
				Integer origem = (Integer) getComboOrigemProduto().getValor();
				// An empty origin is saved as national.
				if(origem == null) {
					origem = OrigemProduto.NACIONAL.getId();
				}
				
				itemPedido.setOrigem(origem);	
			}

			// Nat. Operação
			itemPedido.setIdCfop(getComboNaturezaOperacaoProduto().getValorLong());
			String codigoCfop = "";
			NaturezaOperacao operacao = null;
			if(getComboNaturezaOperacaoProduto().getValorLong() != null 
					&& (operacao = NaturezaOperacaoRN.getInstance().buscarPorId(getComboNaturezaOperacaoProduto().getValorLong())) != null) {
				codigoCfop = operacao.getCodigo();
			}
			itemPedido.setCodigoCfop(codigoCfop);

			if (getTxtValorImpostoImportacaoProduto().isVisible()) {
				// The unit price is rebuilt only when the import tax differs from the last value
				// applied, so saving again without changing it does not add the tax to the price a
				// second time.
				boolean atualizarPrecoTotal = !(impostoImportacaoAnterior != null && getTxtValorImpostoImportacaoProduto().getValor().compareTo(impostoImportacaoAnterior) == 0);

				itemPedido.setImpostoImportacao(getTxtValorImpostoImportacaoProduto().getValor());
				if (operacao != null && operacao.isSomarIITotalProduto() && atualizarPrecoTotal) {
					BigDecimal impostoImportacao = itemPedido.getImpostoImportacao();
					
					// Only the difference from the tax already folded into the price is added.
					// With no earlier value, or an earlier value of zero, the whole tax is added.
					if(!Util.bigDecimalNullOrZero(impostoImportacaoAnterior)) {
						impostoImportacao = impostoImportacao.subtract(impostoImportacaoAnterior);
					}
					
					// Gross total plus the import-tax change, divided by quantity at 6 places.
					// Example: total 100.00, quantity 4, tax 20 after a previous 12 gives (100 +
					// 8) / 4 = 27.000000. A zero quantity makes divide throw ArithmeticException.
					BigDecimal precoCalculado = (itemPedido.getTotalBruto().add(impostoImportacao)).divide(itemPedido.getQuantidade(), 6, BigDecimal.ROUND_HALF_EVEN);	
					itemPedido.setPreco(precoCalculado);	
					// Recorded only when the price was rebuilt, so the next comparison is against
					// the tax now included in the price.
					impostoImportacaoAnterior = itemPedido.getImpostoImportacao();
				}
			}

			if (getTxtBaseIPIItem().isVisible()) {
				itemPedido.setBaseIpi(getTxtBaseIPIItem().getValor());
			}

			if (getComboCstIpi().isVisible()) {
				itemPedido.setSituacaoTributariaIPI(EnumUtils.getPorId(
						CstIPI.class, getComboCstIpi().getValor()));
			}

			// A hidden type combo resets the type to percentage (0).
			if (getComboTipoValorIpiProduto().isVisible()) {
				itemPedido.setTipoValorIPI(getComboTipoValorIpiProduto()
						.getSelectedIndex());
			} else {
				itemPedido.setTipoValorIPI(0);
			}

			if (getTxtPercentualIPI().isVisible()) {
				if (getComboTipoValorIpiProduto().getSelectedIndex() == 0) {
					itemPedido.setPercentualIpi(getTxtPercentualIPI().getValor());
				} else if (getComboTipoValorIpiProduto().getSelectedIndex() == 1) {
					itemPedido.setIpi(getTxtPercentualIPI().getValor());
				}
			}

			if (getTxtBaseImpostoImportacaoProduto().isVisible()) {
				itemPedido.setBaseImpostoImportacao(getTxtBaseImpostoImportacaoProduto().getValor());
			}

			if (getTxtValorImpostoImportacaoProduto().isVisible()) {
				itemPedido.setImpostoImportacao(getTxtValorImpostoImportacaoProduto().getValor());
			}

			if (getTxtDespesasAduaneirasProduto().isVisible()) {
				itemPedido.setDespesasAduaneiras(getTxtDespesasAduaneirasProduto().getValor());
			}

			if (getTxtValorIOFProduto().isVisible()) {
				itemPedido.setIof(getTxtValorIOFProduto().getValor());
			}

			if (getTxtBaseICMSItem().isVisible()) {
				itemPedido.setBaseIcms(getTxtBaseICMSItem().getValor());
			}
			
			if (getComboTipoValorICMSProduto().isVisible()) {
				itemPedido.setTipoValorICMS(getComboTipoValorICMSProduto().getSelectedIndex());
			} else {
				itemPedido.setTipoValorICMS(0);
			}
			
			if (getTxtPercentualICMS().isVisible()) {
				if (getComboTipoValorICMSProduto().getSelectedIndex() == 0) {
					itemPedido.setPercentualIcms(getTxtPercentualICMS().getValor());
				} else if (getComboTipoValorICMSProduto().getSelectedIndex() == 1) {
					itemPedido.setIcms(getTxtPercentualICMS().getValor());
				}
			}
			
			if (getTxtAliquotaFcpInterno().isVisible()) {
				itemPedido.setPercIcmsFundoPobrezaInterno(getTxtAliquotaFcpInterno().getValor());
			}
			
			if (getTxtValorFcpInterno().isVisible()) {
				itemPedido.setIcmsFundoPobrezaInterno(getTxtValorFcpInterno().getValor());
			}

			// Aliquota do FCP ST
			if (getTxtAliquotaFcpST().isVisible()) {
				itemPedido.setPercentualIcmsFundoPobrezaST(getTxtAliquotaFcpST().getValor());
			}

			// Valor do FCP ST
			if (getTxtValorFcpST().isVisible()) {
				itemPedido.setIcmsFundoPobrezaST(getTxtValorFcpST().getValor());
			}

			if (getTxtValorBaseIcmsSTItem().isVisible()) {
				itemPedido.setBaseIcmsSubstituicao(getTxtValorBaseIcmsSTItem()
						.getValor());
			}

			if (getTxtValorIcmsSTItem().isVisible()) {
				itemPedido.setIcmsSubstituicao(getTxtValorIcmsSTItem()
						.getValor());
			}
			
			if (getTxtValorBaseIcmsSTItemRetidoAnteriormente().isVisible()) {
				itemPedido.setBaseICMSSTAnterior(getTxtValorBaseIcmsSTItemRetidoAnteriormente()
						.getValor());
			}
			
			if (getTxtValorIcmsSTItemRetidoAnteriormente().isVisible()) {
				itemPedido.setValorICMSSTAnterior(getTxtValorIcmsSTItemRetidoAnteriormente()
						.getValor());
			}
			
			if (getTxtPercentualICMSDiferido().isVisible()) {
				itemPedido.setPercentualIcmsDiferido(getTxtPercentualICMSDiferido()
						.getValor());
			}
			
			if (getTxtPercentualReducaoIcmsItem().isVisible()) {
				itemPedido.setPercentualReducaoIcms(getTxtPercentualReducaoIcmsItem().getValor());
			}

			if (getTxtBasePisProduto().isVisible()) {
				itemPedido.setBasePis(getTxtBasePisProduto().getValor());
			}
			if (getTxtBaseCofinsProduto().isVisible()) {
				itemPedido.setBaseCofins(getTxtBaseCofinsProduto().getValor());
			}
			// PIS and COFINS always receive the same CST from the single combo.
			if (getComboCstPisCofinsProduto().isVisible() && getComboCstPisCofinsProduto().isEnabled()) {
				String cstPis = getComboCstPisCofinsProduto().getValor() != null 
						? ((CstPisCofins)getComboCstPisCofinsProduto().getValor()).getId() : null;
						
				itemPedido.setCstPis(cstPis);
				itemPedido.setCstCofins(cstPis);
			}

			if (getEditAliquotaPisProduto().isVisible()) {
				itemPedido.setAliquotaPis(getEditAliquotaPisProduto().getValor());
			}
			
			if (getEditAliquotaCofinsProduto().isVisible()) {
				itemPedido.setAliquotaCofins(getEditAliquotaCofinsProduto().getValor());
			}
			
			if(getEditTipoCreditoProduto().isVisible()) {
				itemPedido.setIdTipoCredito(getEditTipoCreditoProduto().getValor() != null ? getEditTipoCreditoProduto().getValor().getId() : null);
			}
			
			if(getEditContribuicaoSocialProduto().isVisible()) {
				itemPedido.setIdContribuicaoSocialApurada(getEditContribuicaoSocialProduto().getValor() != null ? getEditContribuicaoSocialProduto().getValor().getId() : null);
			}
			
			if(getEditContribuicaoSocialProdutoCofins().isVisible()) {
				itemPedido.setIdContribuicaoSocialApurCofins(getEditContribuicaoSocialProdutoCofins().getValor() != null ? getEditContribuicaoSocialProdutoCofins().getValor().getId() : null);
			}

			if(getEditReceitaSemContribuicaoProduto().isVisible()) {
				itemPedido.setIdReceitaSemContribuicao(getEditReceitaSemContribuicaoProduto().getValor() != null ? getEditReceitaSemContribuicaoProduto().getValor().getId() : null);
			}
		}
		// The balance is in the base unit: quantity times the conversion factor. It uses the raw
		// typed quantity, not the rounded one.
		if(funcionalidadeControlaSaldo && EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
			itemPedido.setSaldo(getTxtQtde().getValor().multiply(getEditFatorConversao().getValor()));
		}
		return itemPedido;
	}

	
	/**
	 * Recomputes which tax components are enabled for the current item. It only applies when taxes
	 * are calculated. With no item, the tax situations are empty strings and the kit type is 0.
	 */
	public void atualizarStatusComponentesItens() {
		if(!calcularImpostos) {
			return;
		}
		
		Long idProduto = getTxtProduto().getValor() != null ? getTxtProduto().getValor().getId() : null;
		String cstPis = itemPedido != null ? itemPedido.getCstPis() : null;
		Entidade entidade = getComboFornecedor().getEntidade();
		boolean possuiItens = getTableItens().getFonteDados().size() > 0;
		int tipoKit = itemPedido != null ? itemPedido.getTipoKit() : 0;
		Long idCfopProduto = null;
		String situacaoTributariaIpi = getComboCstIpi().getTextoSelecionado();
		String situacaoTributaria = itemPedido != null ? itemPedido.getSituacaotributaria() : "";
		String situacaoTributariaSN = itemPedido != null ? itemPedido.getSituacaotributariaSN() : "";
		// The regular tax situation is preferred, and the Simples Nacional one is used only when
		// it is empty.
		String situacaoTributariaAplicada = !Util.stringNullOrEmpty(situacaoTributaria) ? situacaoTributaria : situacaoTributariaSN;
		int tipoTransacao = getTransacao() != null ? getTransacao().getModo() : 0;
		ParametrosNotaFiscalInterface pnfi = null;
		
		// Fiscal parameters come from the fiscal operation or the nature of operation, depending
		// on configuration. They stay null when nothing is selected.
		if(utilizaOperacaoFiscal()) {
			if(getComboOperacaoFiscal().getValorLong() != null) {
				pnfi = OperacaoFiscalRN.getInstance().buscarPorId(getComboOperacaoFiscal().getValorLong());
			}
		} else {
			if(getComboNaturezaOperacao().getValorLong() != null) {
				pnfi = NaturezaOperacaoRN.getInstance().buscarPorId(getComboNaturezaOperacao().getValorLong());
			}
		}
		
		boolean atualizarComponentesProduto = ControleAcaoComponenteItemTributavelForm.getInstance().atualizarComponentesProduto(getComponentes(), 
																																		pnfi, 
																																		idProduto, 
																																		getComboNaturezaOperacaoProduto().getValorLong(), 
																																		utilizaOperacaoFiscal(), 
																																		getComboUnidadeMedida().getIdUnidadeMedida(), 
																																		tipoTransacao, 
																																		0, 
																																		TipoNotaFiscal.ENTRADA,
																																		situacaoTributariaAplicada, 
																																		entidade, 
																																		possuiItens, 
																																		null, 
																																		tipoKit, 
																																		TipoEmissaoNotaFiscal.TERCEIROS, 
																																		false, 
																																		idCfopProduto, 
																																		null, 
																																		cstPis, 
																																		situacaoTributariaIpi, 
																																		itemPedido);
		
		getPanelItemImpostos().atualizarQuebraDeLinhasDosImpostos();
		
		// The panel is repacked only when components changed, which avoids relayout on every call.
		if(atualizarComponentesProduto) {
			getPanelItemImpostos().repack();	
		}
	}

}
