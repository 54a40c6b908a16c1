package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaProdutoEspecificoDefault;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN>
		extends UnicoPanel {

	protected int idItemAlteradoParaExclusao = -1;
	protected int idItem = -1;
	E item;

	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoQuantidadeField txtQtde;
	private UnicoNumberField txtPrecoUnit;
	private UnicoTextField txtDescProduto;

	private boolean carregaItem(Produto produto, boolean isJanelaInformarParametros, boolean isJanelaInformaDimensoes,
			boolean isJanelaLote, boolean validarPauta, boolean enviaValorInformadoPelaPauta)
			throws UnicoMensagemUsuarioException {
		boolean ret = false;
		boolean isNovoItem = true;
		boolean alterouGrade = false;
		boolean alterouDimensoes = false;
		boolean alterouLote = false;
		boolean alterouPauta = false;
		if (produto != null) {
			if (item != null) {
				if (!item.getIdproduto().equals(produto.getId())) {
					if (idItem > -1) {
						idItemAlteradoParaExclusao = idItem;
					}
					item = getNovoObjeto();
				} else {
					isNovoItem = false;
				}
			} else {
				item = getNovoObjeto();
			}
			if (validarPauta) {
				alterouPauta = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM)
						&& !isNovoItem
						&& !item.getPautaPreco().equals(getComboPautaPrecoItem().getValor());
			}
			if (produto.isPodeSerBrinde()) {
				getChkBrinde().setEnabled(podeDarBrinde());
			} else {
				getChkBrinde().setEnabled(false);
				getChkBrinde().setSelected(false);
			}
			Unidademedida unidadeDeMedida;
			if (isNovoItem) {
				if (getTxtProduto().getEmbalagem() != null) {
					unidadeDeMedida = CacheSistema.getInstance()
							.getUnidadeMedida(getTxtProduto().getEmbalagem().getIdUnidadeMedida());
				} else {
					unidadeDeMedida = CacheSistema.getInstance().getUnidadeMedida(produto.getIdUnidadeMedida());
				}
			} else {
				unidadeDeMedida = CacheSistema.getInstance().getUnidadeMedida(item.getIdUnidadeMedida());
			}
			int casasDecimaisQuantidade = unidadeDeMedida != null ? unidadeDeMedida.getCasasdecimais() : 2;
			txtPrecoUnit.setCasasDecimais(produto.getCasasDecimais());
			getTxtPrecoUltimaVenda().setCasasDecimais(produto.getCasasDecimais());
			txtQtde.setCasasDecimais((casasDecimaisQuantidade));
			getTxtSaldo().setCasasDecimais((casasDecimaisQuantidade));
			getTxtSaldoPrevisto().setCasasDecimais((casasDecimaisQuantidade));
			if (idItem == -1) {
				atualizaSaldoEstoque(produto);
			} else {
				atualizaSaldoEstoque(produto, item.getIdFilialRetirada(), item.getIdLocalEstoqueRetirada());
			}
			getTxtPrecoUltimaVenda()
					.setValor(DavItemRN.getInstance().getPrecoUltimaVendaNfPorCliente(
							getFaturamentoView().getTxtCliente().getValor(), produto.getId()));
			txtQtde.setPesavel(produto.isPesavel());
			txtDescProduto.setText(produto.getNome());
			txtDescProduto.setCaretPosition(0);
			if (isNovoItem) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
					getTxtInformacaoAdicionalProduto().setValor(produto.getInformacaoAdicionalFormatado());
				}
				getComboUnidadeMedida().setIdProduto(produto.getId(), null);
				if (getFaturamentoView().isCalcularImpostos()) {
					setarCfopItem(produto);
				}

				item.setIdproduto(produto.getId());
				item.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
				item.setProduto(produto.getCodigo());
				item.setNomeProduto(produto.getNome());
				item.setTipo(produto.getTipo().getId());
				item.setIdFamilia(produto.getIdFamilia());
				item.setReferencia(produto.getReferencia());
				item.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());
				item.setUnidadeMedida(unidadeDeMedida != null ? unidadeDeMedida.getCodigo() : null);
				item.setIdEmbalagem(getTxtProduto().getEmbalagem() != null ? getTxtProduto().getEmbalagem().getId()	: null);
				item.setTipoProdutoEspecifico(produto.getProdutoEspecifico());

				if (UtilNotaFiscal.isCfopExigeUnidadeMedidaTributavel(getFaturamentoView().isCalcularImpostos()
						? getFaturamentoView().getParametrosNotaFiscal() : null, null, produto)) {
					Embalagem embalagem = EmbalagemRN.getInstance().buscarUnidadeMedidaTributavel(produto.getId(),
							TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.VENDA);
					if (embalagem != null) {
						item.setIdUnidadeMedidaTributavel(embalagem.getIdUnidadeMedida());
						item.setIdEmbalagemTributavel(embalagem.getId());
					}
				}

			} else {
				getComboUnidadeMedida().setIdProduto(produto.getId(), item.getIdEmbalagem());
			}

			item.setNomeFabricante(
					(String) EntidadeCommonRN.getInstance()
							.buscarValoresPorID(produto.getIdFabricante(), XorStringDecoderA.decryptWithFixedKey(""))
							.getOrDefault(XorStringDecoderA.decryptWithFixedKey(""), ""));
			if (!txtProduto.getVariacoes().isEmpty()) {
				item.setVariacoes(txtProduto.getVariacoesString());
				item.setVariacaoJaConfigurada(true);
			} else {
				item.setVariacaoJaConfigurada(false);
			}
			alterouDimensoes = chamaJanelaParaInformarDimensoes(produto, casasDecimaisQuantidade,
					isJanelaInformaDimensoes);

			chamaJanelaProdutoEspecifico(produto);

			if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
				isJanelaInformarParametros = false;
			}
			if (isJanelaInformarParametros) {
				alterouGrade = chamaJanelaGrade(produto.isNumeroSerie(), txtProduto);
			}
			if (isIncluirComponenteLoteView() && isJanelaLote) {
				alterouLote = chamaJanelaLote(produto, item);
			}

			if (isNovoItem || alterouGrade || alterouLote || alterouPauta || enviaValorInformadoPelaPauta) {
				atualizarPreco(item, produto, false);
				if (!Util.bigDecimalNullOrZero(getTxtProduto().getPrecoUnitario())) {
					getTxtQtde().setValor(getTxtProduto().getQuantidadePorPrecoTotal(item.getPreco()));
				}
				Promocao promocao = PromocaoRN.getInstance().buscarPorId(item.getIdPromocao(), false);
				if (promocao != null) {
					if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 398)) {
						getTxtDesconto().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getSessao().getFilial(), item, promocao));
					}
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey("") + produto.getNome()
									+ XorStringDecoderA.decryptWithFixedKey("") + promocao.getNome()
									+ Util.newLine()
									+ XorStringDecoderA.decryptWithFixedKey("")
									+ Util.formataDataHora(promocao.getDataFinal(), ""));
				}
			} else {
				getTxtDesconto().setEnabled(true);
			}
			Long pauta = null;
			if (isHabilitaPautaPrecoItem()) {
				pauta = getComboPautaPrecoItem().getValor();
			} else {
				pauta = getFaturamentoView().getComboPautaPreco().getValor();
			}
			if (Util.bigDecimalNullOrZero(item.getDescontoPromocao())
					&& (Util.longNullOuZero(pauta) || PropriedadeRN.getInstance().getPropriedadeBoolean(
							Contexto.getInstance().getFilial(), 194))) {
				Entidade entidade = CacheSistema.getInstance().getEntidade(getFaturamentoView().getTxtCliente().getValor());
				if (entidade != null) {
					EntidadeDesconto entidadeDesconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(entidade, produto);
					item.setIdEntidadeDesconto(entidadeDesconto != null ? entidadeDesconto.getId() : null);
				}
			}
			if (getTxtDesconto().isEnabled()) {
				getTxtDesconto().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getSessao().getFilial(), item, null));
			}
		} else {
			getChkBrinde().setEnabled(false);
			getChkBrinde().setSelected(false);
		}
		ret = isNovoItem || alterouGrade || alterouDimensoes || alterouLote || alterouPauta;

		return ret;
	}

	private boolean chamaJanelaParaInformarDimensoes(Produto produto, int casasDecimaisQuantidade,
			boolean isJanelaInformaDimensoes) {
		boolean ret = false;
		if (produto.isInformarDimensao() && isJanelaInformaDimensoes) {
			getViewInformarDimensoes().setCasasDecimaisQtd(casasDecimaisQuantidade);
			getViewInformarDimensoes().setQuantidade(!Util.bigDecimalNullOrZero(item.getQuantidadepeca())
					? item.getQuantidadepeca() : getViewInformarDimensoes().getQuantidade());
			getViewInformarDimensoes().setComprimento(!Util.bigDecimalNullOrZero(item.getComprimento())
					? item.getComprimento() : getViewInformarDimensoes().getComprimento());
			getViewInformarDimensoes().setLargura(!Util.bigDecimalNullOrZero(item.getLargura())
					? item.getLargura() : getViewInformarDimensoes().getLargura());
			getViewInformarDimensoes().setAltura(!Util.bigDecimalNullOrZero(item.getAltura())
					? item.getAltura() : getViewInformarDimensoes().getAltura());
			getViewInformarDimensoes().setIndiceItem(Math.max(idItem, -1));
			getViewInformarDimensoes().setVisible(true);
			if (getViewInformarDimensoes().isOk()) {
				BigDecimal qtdeConvertido = getViewInformarDimensoes().getValorConvertido()
						.setScale(casasDecimaisQuantidade, RoundingMode.HALF_EVEN);
				if (qtdeConvertido.compareTo(BigDecimal.ZERO) > 0) {
					if (qtdeConvertido.compareTo(getTxtQtde().getValor()) != 0) {
						getTxtQtde().setValor(qtdeConvertido);
						ret = true;
					}
				} else {
					getViewInformarDimensoes().clearVariaveis();
					MensagemSistema.showMensagemInformacao(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
					return false;
				}
			}
			item.setQuantidadepeca(getViewInformarDimensoes().getQuantidade());
			item.setComprimento(getViewInformarDimensoes().getComprimento());
			item.setLargura(getViewInformarDimensoes().getLargura());
			item.setAltura(getViewInformarDimensoes().getAltura());

		}
		return ret;
	}

	private void chamaJanelaProdutoEspecifico(Produto produto) {
		if (item.getTipoProdutoEspecifico() != null && item.getTipoProdutoEspecifico().isUtilizaJanelaDefault(produto.isPossuiLote())) {
			new JanelaProdutoEspecificoDefault(item.getTipoProdutoEspecifico(), item, produto).setVisible(true);
		}
	}
	
	public void calcularItensPorCondicaoPagamento() throws UnicoMensagemUsuarioException {
		for (Iterator iterator = getTableItens().getFonteDados().iterator(); iterator.hasNext();) {
			AbstractFaturamentoItem item = (AbstractFaturamentoItem) iterator.next();
			zeraPrecosMap(item.getMapPrecoUnitarioInformadoPorPauta());
			Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());
			if (getFaturamentoView().isCalcularImpostos()) {
				getFaturamentoView().atualizaTipoPreco();
			}
			if (getFaturamentoView().tipoPrecoPermitido()) {
				atualizarPreco((E) item, produto, false);
				boolean precoAlterado = false;
				if (getFaturamentoView().habilitaPrecoPorFilial()) {
					FormacaoPrecoProduto formacao = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(item.getIdproduto(), Contexto.getInstance().getFilial().getId());
					if (formacao != null) {
						precoAlterado = formacao.getPreco().compareTo(item.getPreco()) != 0;
						if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
							item.setPrecoMinimoVenda(formacao.getPrecoMinimoVenda());
						}
					} else {
						precoAlterado = produto.getPreco().compareTo(item.getPreco()) != 0;
						if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
							item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
						}
					}
				} else {
					precoAlterado = produto.getPreco().compareTo(item.getPreco()) != 0;
					if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
						item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
					}
				}
				if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {
					precoAlterado = true;
				}
				BigDecimal total = calcularPrecoPorCondicaoPagamento(item.getPreco(), produto.getCasasDecimais(), item.getIdPromocao());
				if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && total.compareTo(item.getPrecoMinimoVenda()) < 0 && item.getIdPromocao() == null && !precoAlterado) {
					if (getFaturamentoView().getOpcaoAplicaValorMenorPrecoMinimo() == -1) {
						getFaturamentoView().setOpcaoAplicaValorMenorPrecoMinimo(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
					}
					if (getFaturamentoView().getOpcaoAplicaValorMenorPrecoMinimo() == 0) {
						if (!getFaturamentoView().getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO)) {
							continue;
						}
						item.setIdSupervisorVenda(getFaturamentoView().getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO));
						item.setPrecoComAcrecimo(total);
						item.setPreco(item.getPrecoComAcrecimo());
					} else if (getFaturamentoView().getOpcaoAplicaValorMenorPrecoMinimo() == 1) {
						continue;
					}
				} else {
					item.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(item.getPreco(), produto.getCasasDecimais(), item.getIdPromocao()));
					item.setPreco(item.getPrecoComAcrecimo());
					item.setPrecoMinimoVenda(BigDecimal.ZERO);
					item.setIdSupervisorVenda(null);
				}
				if (!Util.bigDecimalNullOrZero(item.getPercentualdesconto())) {
					BigDecimal valorItem = item.getPrecoUnitario().multiply(item.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
					if (item.getTipoValorDesconto() == 0) {
						item.setDesconto(Util.valorDesconto(valorItem, item.getPercentualdesconto(), 2));
					} else {
						if (item.getTipoValorDesconto() == 1) {
							item.setPercentualdesconto(Util.percentual(item.getDesconto(), valorItem));
						}
					}
				}
			}
			calculaTotalItem(item);
		}
	}
}
