package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {

	private NotaFiscalItem itemAtual;
	private boolean adicionandoProduto = true;

	private BigDecimal impostoImportacaoAnterior;

	private UnicoNumberField txtPrecoUnitProduto;

	private NotaFiscalItem atualizarObjeto() throws UnicoMensagemUsuarioException {
		if (itemAtual == null)
			return null;

		final NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(getComboNaturezaOperacaoProduto().getValorLong());

		if (adicionandoProduto) {
			itemAtual.setIdUnidadeMedida(getComboUnidadeMedidaProduto().getIdUnidadeMedida());
			itemAtual.setIdEmbalagem(getComboUnidadeMedidaProduto().getValorLong());

			Unidademedida unidadeMedida;
			if ((unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(itemAtual.getIdUnidadeMedida())) != null) {
				itemAtual.setUnidade(unidadeMedida.getCodigo());
			}
			Long idUnidadeMedidaTributavel = null;
			Long idEmbalagemTributavel = null;

			if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
				if (!Util.longNullOuZero(getComboUnidadeMedidaProdutoTributavel().getIdUnidadeMedida())) {
					idUnidadeMedidaTributavel = getComboUnidadeMedidaProdutoTributavel().getIdUnidadeMedida();
					idEmbalagemTributavel = getComboUnidadeMedidaProdutoTributavel().getValorLong();
				}
			}
			itemAtual.setIdUnidadeMedidaTributavel(idUnidadeMedidaTributavel);
			itemAtual.setIdEmbalagemTributavel(idEmbalagemTributavel);

			if (getTxtQtdeProdutoTributavel().isVisible()) {
				itemAtual.setQuantidadeTributavel(NotaFiscalItemCommonRN.getInstance().calcularQuantidadeTributavel(getTxtQtdeProduto().getValor(), idEmbalagemTributavel, itemAtual.getIdEmbalagem()));
			} else {
				itemAtual.setQuantidadeTributavel(BigDecimal.ZERO);
			}
		}

		if (getTxtProduto().getValor() != null && getNotaFiscalView().isNotaSaida()) {
			boolean loteAutomatico = LoteCommonRN.getInstance().isLoteAutomatico(Contexto.getInstance().getFilial(), getTxtProduto().getValor());
			if (loteAutomatico && !this.getNotaFiscalView().isTransferencia()) {        //Verifica se o produto é controlado por lote
				itemAtual.setItemPeps(true);
			}
		}

		if (getComboSituacaoTributariaProduto().isVisible()) {
			String situacao = getComboSituacaoTributariaProduto().getValor() != null ? getComboSituacaoTributariaProduto().getValor().toString() : "";
			if (Contexto.getInstance().getFilial().isSimplesNacional()) {
				itemAtual.setSituacaotributariaSN(situacao);
				itemAtual.setSituacaotributaria(null);
			} else {
				itemAtual.setSituacaotributaria(situacao);
				itemAtual.setSituacaotributariaSN(null);
			}
		}

		if (getComboOrigemProduto().isVisible()) {
			Integer valor;
			if ((valor = (Integer) getComboOrigemProduto().getValor()) == null)
				valor = OrigemProduto.NACIONAL.getId();
			itemAtual.setOrigem(valor);
		}

		if (getComboSituacaoTributariaProdutoOriginal().isVisible()) {
			itemAtual.setSituacaotributariaDigitada((String) getComboSituacaoTributariaProdutoOriginal().getValor());
		}

		final boolean notaComplementarAjuste = getNotaFiscalView().isNotaComplementarAjuste();

		if (getTxtPercentualAproveitamentoSimplesNacional().isVisible()) {
			itemAtual.setPercentualIcmsAproveitamento(getTxtPercentualAproveitamentoSimplesNacional().getValor());
		} else if (notaComplementarAjuste) {
			itemAtual.setPercentualIcmsAproveitamento(BigDecimal.ZERO);
		}

		if (getTxtValorAproveitamentoSimplesNacional().isVisible()) {
			itemAtual.setValorIcmsAproveitamento(getTxtValorAproveitamentoSimplesNacional().getValor());
		} else if (notaComplementarAjuste) {
			itemAtual.setValorIcmsAproveitamento(BigDecimal.ZERO);
		}

		if (getTxtBaseICMSItem().isVisible()) {
			itemAtual.setBaseIcms(getTxtBaseICMSItem().getValor());
		}

		if (getTxtAliquotaFcpInterno().isVisible()) {
			itemAtual.setPercIcmsFundoPobrezaInterno(getTxtAliquotaFcpInterno().getValor());
		}

		if (getTxtValorFcpInterno().isVisible()) {
			itemAtual.setIcmsFundoPobrezaInterno(getTxtValorFcpInterno().getValor());
		}

		if (getTxtAliquotaFcpST().isVisible()) {
			itemAtual.setPercentualIcmsFundoPobrezaST(getTxtAliquotaFcpST().getValor());
		}

		if (getTxtValorFcpST().isVisible()) {
			itemAtual.setIcmsFundoPobrezaST(getTxtValorFcpST().getValor());
		}

		itemAtual.setPermiteItemSemValor(naturezaOperacao != null && naturezaOperacao.isPermiteNotaSemValor());
		itemAtual.setNumeroPedidoCompra(getTxtNumeroPedidoCompraProduto().getValorString());
		itemAtual.setNumeroItemPedidoCompra(getTxtNumeroItemPedidoCompraProduto().getValorString());

		PedidoCompraItem item;
		if ((item = PedidoCompraItemRN.getInstance().buscaPorCodigoPedidoCompraNumeroItem(Contexto.getInstance().getSessao(), getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor(), itemAtual.getNumeroPedidoCompra(), itemAtual.getNumeroItemPedidoCompra(), false)) != null) {
			itemAtual.setIdPedidoCompraItem(item.getId());
		}
		itemAtual.setBaseImpostoImportacao(getTxtBaseImpostoImportacaoProduto().getValor());
		itemAtual.setDespesasAduaneiras(getTxtDespesasAduaneirasProduto().getValor());
		itemAtual.setIof(getTxtValorIOFProduto().getValor());
		itemAtual.setNaoConsiderarValorTotalNota(naturezaOperacao != null && naturezaOperacao.isNaoConsiderarVlNotaFiscalItem());
		itemAtual.setIdCfop(getComboNaturezaOperacaoProduto().getValorLong());
		itemAtual.setCfop(naturezaOperacao != null && getNotaFiscalView().utilizaOperacaoFiscal() ? naturezaOperacao.getCodigo() : (String) getComboNaturezaOperacaoProduto().getValorFromColuna(1));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL)) {
			itemAtual.setTributacaoEspecial(itemAtual.getCfop() != null && itemAtual.getCfop().startsWith(XorStringDecoderA.decryptWithFixedKey("")) && !getNotaFiscalView().utilizaOperacaoFiscal() ? itemAtual.getCfop() : null);
		}
		if (getNotaFiscalView().isExportacao() || getNotaFiscalView().isImportacao()) {
			itemAtual.setNumeroDrawback(getTxtNumeroDrawback().getValorString());
			itemAtual.setChaveNfeRecebidaExportacao(getTxtChaveNfeRecebidaExportacao().getValorString());
			itemAtual.setNumeroRegistroExportacao(getTxtNumeroRegistroExportacao().getValorString());
		}

		if (getTxtPercentualICMS().isVisible()) {
			if (getComboTipoValorICMSProduto().getSelectedIndex() == 0) { // percentual
				itemAtual.setPercentualIcms(getTxtPercentualICMS().getValor());
			} else if (getComboTipoValorICMSProduto().getSelectedIndex() == 1) {// reais
				itemAtual.setIcms(getTxtPercentualICMS().getValor());
			}
		}

		if (getTxtPercentualICMSDiferido().isVisible()) {
			itemAtual.setPercentualIcmsDiferido(getTxtPercentualICMSDiferido().getValor());
		}

		if (getTxtPercentualReducaoIcmsItem().isVisible()) {
			itemAtual.setPercentualReducaoIcms(getTxtPercentualReducaoIcmsItem().getValor());
		}

		if (getEditPercentualRedBaseIcmsEfetivo().isVisible()) {
			itemAtual.setPercentualRedBaseIcmsEfetivo(getEditPercentualRedBaseIcmsEfetivo().getValor());
		}

		if (getEditBaseIcmsEfetivo().isVisible()) {
			itemAtual.setBaseIcmsEfetivo(getEditBaseIcmsEfetivo().getValor());
		}

		if (getEditAliquotaIcmsEfetivo().isVisible()) {
			itemAtual.setAliquotaIcmsEfetivo(getEditAliquotaIcmsEfetivo().getValor());
		}

		if (getEditValorIcmsDesonerado().isVisible()) {
			itemAtual.setValorIcmsIncentivado(getEditValorIcmsDesonerado().getValor());
		}

		if (getComboMotivoDesoneracaoIcms().isVisible()) {
			itemAtual.setMotivoDesoneracaoIcms((MotivoDesoneracaoIcms) getComboMotivoDesoneracaoIcms().getValor());
		}

		if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
			itemAtual.setPautaPreco(getComboPautaPrecoItem().getValor());
		}

		if (getComboTipoValorICMSProduto().isVisible()) {
			itemAtual.setTipoValorICMS(getComboTipoValorICMSProduto().getSelectedIndex());
		}

		if (getTxtValorBaseIcmsSTItemRetidoAnteriormente().isVisible()) {
			itemAtual.setBaseICMSSTAnterior(getTxtValorBaseIcmsSTItemRetidoAnteriormente().getValor());
		}

		if (getTxtAliquotaIcmsSTItemRetidoAnteriormente().isVisible()) {
			itemAtual.setAliquotaICMSSTAnterior(getTxtAliquotaIcmsSTItemRetidoAnteriormente().getValor());
		}

		if (getTxtValorIcmsProprioSubstituto().isVisible()) {
			itemAtual.setValorIcmsSubstituto(getTxtValorIcmsProprioSubstituto().getValor());
		}

		if (getTxtBaseSTUFDestino().isVisible()) {
			itemAtual.setBaseSTUFDestino(getTxtBaseSTUFDestino().getValor());
		} else {
			itemAtual.setBaseSTUFDestino(BigDecimal.ZERO);
		}

		if (getTxtValorSTUFDestino().isVisible()) {
			itemAtual.setValorSTUFDestino(getTxtValorSTUFDestino().getValor());
		} else {
			itemAtual.setValorSTUFDestino(BigDecimal.ZERO);
		}

		if (getEditBaseIcmsMonoRetAnt().isVisible()) {
			itemAtual.setBaseIcmsMonoRetAnterior(getEditBaseIcmsMonoRetAnt().getValor());
		}

		if (getEditAliquotaIcmsMonoRetAnt().isVisible()) {
			itemAtual.setAliquotaIcmsMonoRetAnterior(getEditAliquotaIcmsMonoRetAnt().getValor());
		}

		if (getEditValorIcmsMonoRetAnt().isVisible()) {
			itemAtual.setValorIcmsMonoRetAnterior(getEditValorIcmsMonoRetAnt().getValor());
		}

		if (getTxtValorIcmsSTItemRetidoAnteriormente().isVisible()) {
			itemAtual.setValorICMSSTAnterior(getTxtValorIcmsSTItemRetidoAnteriormente().getValor());
		}

		if (getTxtValorBaseFcpSTRetidoAnteriormente().isVisible()) {
			itemAtual.setBaseFcpSTAnterior(getTxtValorBaseFcpSTRetidoAnteriormente().getValor());
		}

		if (getTxtAliquotaFcpSTRetidoAnteriormente().isVisible()) {
			itemAtual.setAliquotaFcpSTAnterior(getTxtAliquotaFcpSTRetidoAnteriormente().getValor());
		}

		if (getTxtValorFcpSTRetidoAnteriormente().isVisible()) {
			itemAtual.setValorFcpSTAnterior(getTxtValorFcpSTRetidoAnteriormente().getValor());
		}

		if (getCheckIcmsSTCompoeTotalNota().isVisible()) {
			itemAtual.setNaoPossuiICMSSTNotaOrigem(!getCheckIcmsSTCompoeTotalNota().isSelected());
		} else {
			itemAtual.setNaoPossuiICMSSTNotaOrigem(false);
		}

		if (getTxtValorIcmsSTItem().isVisible()) {
			itemAtual.setIcmsSubstituicao(getTxtValorIcmsSTItem().getValor());
		}

		if (getTxtValorBaseIcmsSTItem().isVisible()) {
			itemAtual.setBaseIcmsSubstituicao(getTxtValorBaseIcmsSTItem().getValor());
		}

		if (getComboModalidadeIcmsST().isVisible()) {
			itemAtual.setModalidadeIcmsSt((ModalidadeDeterminacaoBcIcmsSt) getComboModalidadeIcmsST().getValor());
		}

		if (getTxtValorMVAPauta().isVisible()) {
			itemAtual.setMargemValorAdicionado(getTxtValorMVAPauta().getValor());
		}

		if (getTxtAliquotaIcmsST().isVisible()) {
			itemAtual.setPercentualIcmsSubstituicao(getTxtAliquotaIcmsST().getValor());
		}

		if (getTxtBasePisProduto().isVisible()) {
			itemAtual.setBasePis(getTxtBasePisProduto().getValor());
		}

		if (getTxtBaseCofinsProduto().isVisible()) {
			itemAtual.setBaseCofins(getTxtBaseCofinsProduto().getValor());
		}

		if (getComboCstIpi().isVisible()) {
			itemAtual.setSituacaoTributariaIPI(EnumUtils.getPorId(CstIPI.class, getComboCstIpi().getValor()));
		}

		if (getComboEnquadramentoIPI().isVisible()) {
			itemAtual.setIdEnquadramentoIPI(getComboEnquadramentoIPI().getValorLong());
		}

		if (getTxtBaseIPIItem().isVisible()) {
			itemAtual.setBaseIpi(getTxtBaseIPIItem().getValor());
		}

		if (getComboTipoValorIpiProduto().isVisible()) {
			itemAtual.setTipoValorIPI(getComboTipoValorIpiProduto().getSelectedIndex());
		}

		if (getTxtPercentualIPI().isVisible()) {
			if (getComboTipoValorIpiProduto().getSelectedIndex() == 0) { // percentual
				itemAtual.setPercentualIpi(getTxtPercentualIPI().getValor());
			} else if (getComboTipoValorIpiProduto().getSelectedIndex() == 1) {// reais
				itemAtual.setIpi(getTxtPercentualIPI().getValor());
			}
		}

		if (getComboCstPisCofinsProduto().isEnabled()) {
			itemAtual.setCstPis(getComboCstPisCofinsProduto().getSelectedItem() != null ? ((CstPisCofins) (getComboCstPisCofinsProduto()).getSelectedItem()).getId() : "");
			itemAtual.setCstCofins(getComboCstPisCofinsProduto().getSelectedItem() != null ? ((CstPisCofins) (getComboCstPisCofinsProduto()).getSelectedItem()).getId() : "");
		}

		if (getNotaFiscalView().isSPEDPisCofins()) {
			if (getEditTipoCreditoProduto().isVisible()) {
				itemAtual.setIdTipoCredito(getEditTipoCreditoProduto().getValor() != null ? getEditTipoCreditoProduto().getValor().getId() : null);
			} else {
				itemAtual.setIdTipoCredito(null);
			}
			if (getEditContribuicaoSocialProduto().isVisible()) {
				itemAtual.setIdContribuicaoSocialApurada(getEditContribuicaoSocialProduto().getValor() != null ? getEditContribuicaoSocialProduto().getValor().getId() : null);
			} else {
				itemAtual.setIdContribuicaoSocialApurada(null);
			}
			if (getEditContribuicaoSocialProdutoCofins().isVisible()) {
				itemAtual.setIdContribuicaoSocialApurCofins(getEditContribuicaoSocialProdutoCofins().getValor() != null ? getEditContribuicaoSocialProdutoCofins().getValor().getId() : null);
			} else {
				itemAtual.setIdContribuicaoSocialApurCofins(null);
			}
			if (getEditReceitaSemContribuicaoProduto().isVisible()) {
				itemAtual.setIdReceitaSemContribuicao(getEditReceitaSemContribuicaoProduto().getValor() != null ? getEditReceitaSemContribuicaoProduto().getValor().getId() : null);
			} else {
				itemAtual.setIdReceitaSemContribuicao(null);
			}
			if (getEditAliquotaPisProduto().isEnabled()) {
				itemAtual.setAliquotaPis(getEditAliquotaPisProduto().getValor());
			}
			if (getEditAliquotaCofinsProduto().isEnabled()) {
				itemAtual.setAliquotaCofins(getEditAliquotaCofinsProduto().getValor());
			}
		}

		if (!getNotaFiscalView().isEmissaoPropria()) {
			itemAtual.setAliquotaIcmsDiferencialEntrada(getTxtAliquotaIcmsDiferencialEntrada().getValor());
			itemAtual.setIdObservacaoLancamentoFiscal(getComboObservacaoLancamentoFiscalDiferencial().getValorLong());
			itemAtual.setIdAjusteDocumentoFiscal(getComboAjusteDiferencial().getValorLong());
		}

		if (adicionandoProduto) {
			itemAtual.setEmbalagem(BigDecimal.ONE);
			Embalagem embalagem;
			if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
				if ((embalagem = CacheSistema.getInstance().getEmbalagem(itemAtual.getIdEmbalagem())) != null) {
					itemAtual.setEmbalagem(embalagem.getFatorConversao());
				}
			}

			itemAtual.setQuantidade(getTxtQtdeProduto().getValor());

			BigDecimal valor = txtPrecoUnitProduto.getValor();

			if (itemAtual.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0) {
				if (itemAtual.getPrecoUnitario().compareTo(valor) != 0) {
					itemAtual.setDescontoPromocao(itemAtual.getPrecoUnitario().subtract(valor));
				}
			}

			if (getTxtTotalProduto().isEnabled()) {
				itemAtual.setPrecoBruto(getTxtTotalProduto().getValor());
			} else {
				itemAtual.setPrecoBruto(BigDecimal.ZERO);
			}

			BigDecimal valorDesconto = getTxtDescontoProduto().getValor();
			final BigDecimal descontoAuxiliar = valorDesconto;

			itemAtual.setTipoValorDesconto(getComboTipoValorDescontoProduto().getSelectedIndex());

			if (descontoAuxiliar.compareTo(BigDecimal.ZERO) > 0) {
				if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) { // percentual
					itemAtual.setPercentualDesconto(valorDesconto);
					valorDesconto = Util.valorDesconto(valor.multiply(itemAtual.getQuantidade()), valorDesconto, 2);
					itemAtual.setDesconto(valorDesconto);
				} else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
					itemAtual.setDesconto(valorDesconto);
					valorDesconto = Util.percentual(valorDesconto, getTxtPrecoUnitProduto().getValor().multiply(getTxtQtdeProduto().getValor()));
					itemAtual.setPercentualDesconto(valorDesconto);
				}
			} else {
				itemAtual.setDesconto(BigDecimal.ZERO);
				itemAtual.setPercentualDesconto(BigDecimal.ZERO);
			}

			itemAtual.setPrecoUnitario(valor);

			boolean impostoImportacaoAlterado = impostoImportacaoAnterior != null && getTxtValorImpostoImportacaoProduto().getValor().compareTo(impostoImportacaoAnterior) != 0;
			itemAtual.setImpostoImportacao(getTxtValorImpostoImportacaoProduto().getValor());
			if (naturezaOperacao != null && naturezaOperacao.isSomarIITotalProduto() && impostoImportacaoAlterado) {
				BigDecimal impostoImportacao = itemAtual.getImpostoImportacao();

				if (!Util.bigDecimalNullOrZero(impostoImportacaoAnterior)) {
					impostoImportacao = impostoImportacao.subtract(impostoImportacaoAnterior);
				}

				BigDecimal precoUnitarioCalculado = itemAtual.getTotalBruto().add(impostoImportacao).divide(itemAtual.getQuantidade(), 6, RoundingMode.HALF_DOWN);
				itemAtual.setPrecoUnitario(precoUnitarioCalculado);
				impostoImportacaoAnterior = itemAtual.getImpostoImportacao();
			}

			itemAtual.setInformacaoAdicional(getTxtInformacaoAdicionalProduto().getValorString());
		}

		itemAtual.setIncluindoItem(true);

		if (getNotaFiscalView().isNotaCreditoOuTransferenciaCreditoIcms()) {
			itemAtual.setQuantidade(BigDecimal.ZERO);
			itemAtual.setPrecoUnitario(BigDecimal.ZERO);
			itemAtual.setDesconto(BigDecimal.ZERO);

			if (getNotaFiscalView().isNotaCreditoIcms()) {
				itemAtual.setIcms(getTxtCreditoICMS().getValor());
			} else if (getNotaFiscalView().isNotaTransferenciaCreditoIcms()) {
				itemAtual.setPrecoBruto(getTxtCreditoICMS().getValor());
				itemAtual.setTotal(getTxtCreditoICMS().getValor());
			}
		}

		return itemAtual;
	}
}
