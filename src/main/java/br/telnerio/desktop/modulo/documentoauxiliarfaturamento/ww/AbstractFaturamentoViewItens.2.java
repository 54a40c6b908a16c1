package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

// Builds the item panels of a billing view: the general item form, the tax panel and the table buttons.
public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

	// ITENS
	private final TipoRegistroProduto tipo;
	private UnicoForm formItensSemImpostos;
	private UnicoForm panelItemImpostos;

	public UnicoForm getFormItensSemImposto() {
		if (formItensSemImpostos == null) {
			formItensSemImpostos = new UnicoForm(XorStringDecoderA.decode(""));
			formItensSemImpostos.setNaoConfiguravelUsuario(true);

			if (isHabilitaPautaPrecoItem() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPautaPrecoItem(), 25, false, true);
			}

			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), tipo.getDescricao(), getTxtProduto(), 25, false, false);
			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getTxtDescProduto(), 35, false, false);

			boolean locacaoAtiva = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37);
			boolean expedicaoAtiva = isExpedicaoAtiva();

			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUnidadeMedida(), 12, false, false);
			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {

				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUnidadeMedidaProdutoTributavel(), 10, false, !locacaoAtiva && expedicaoAtiva);
			}

			if (locacaoAtiva) {
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInformacaoAdicionalProduto(), 20, false, false);
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhe(), 3, expedicaoAtiva || TipoRegistroProduto.SERVICO.equals(tipo));
			} else {
				if (TipoRegistroProduto.SERVICO.equals(tipo)) {
					formItensSemImpostos.getFormItem(XorStringDecoderA.decode("")).setPularLinha(true);
				}
			}

			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				boolean exibirSaldo = this instanceof PedidoViewItens || this instanceof OrcamentoFaturamentoViewItens;
				boolean pularLinha = !exibirSaldo;

				if (expedicaoAtiva) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRetiradaEntregaItem(), 30, false, false);

					if (LicencaManager.getInstance().isEnterprise()) {
						formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilialRetirada(), 50, false, false);

						if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
							formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoqueRetirada(), 30, false, false);
						}
					}
				}

				ComponenteSaldoPreferencias preferenciasSaldo = ProdutoRN.getInstance().verificaTipoSaldoComponente(Contexto.getInstance().getSessao(), !(this instanceof VendaNfceViewItens));
				List<String> formItemSaldo = new ArrayList<>();

				if (preferenciasSaldo.isAtual()) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSaldo(), 10, false, false);
					formItemSaldo.add(XorStringDecoderA.decode(""));
				}
				if (preferenciasSaldo.isPrevisto()) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), preferenciasSaldo.isAtual() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), getTxtSaldoPrevisto(), 10, false, false);
					formItemSaldo.add(XorStringDecoderA.decode(""));
				}
				if (preferenciasSaldo.isSaldoFiliais()) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoVisualizarSaldoEstoquePorLoja(), 3, false);
					formItemSaldo.add(XorStringDecoderA.decode(""));
				}
				if (!Util.listNullOrEmpty(formItemSaldo)) {
					formItensSemImpostos.getFormItem(formItemSaldo.get(formItemSaldo.size() - 1)).setPularLinha(pularLinha);

					if (exibirSaldo) {
						formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUltimaVenda(), 12, false, true);
					}
				} else {
					if (exibirSaldo) {
						formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUltimaVenda(), 12, false, false);
					}
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(null), 1, true);
				}
			}

			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUnit(), 15, false, false);
			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQtde(), 15, false, false);
			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQtdeProdutoTributavel(), 13, false, false);
			}
			if (isPerfilUsuarioPermiteDescontoItem()) {
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoValorDescontoProduto(), 13, false, false);
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getTxtDesconto(), 15, false, false);
			}

			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotal(), 15, false, false);

			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_PEDIDO_CLIENTE)) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroPedidoCliente(), 15, false, false);
				}

				if (visualizarDadosPedidoCompraItem()) {
					formItensSemImpostos.getFormItem(XorStringDecoderA.decode("")).setPularLinha(true);
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroPedidoCompraProduto(), 6, false, false);
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroItemPedidoCompraProduto(), 5, false, false);
				}

				if (this instanceof PedidoViewItens && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INFORMAR_CHAVE_NFE_EXPORTACAO_DAF)) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChaveNfeRecebidaExportacao(), 46, false, false);
				}

				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getChkBrinde(), 10, false, false);
				}
			}
			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravaProduto(), 12, false, true);
		}

		return formItensSemImpostos;
	}

	protected boolean visualizarDadosPedidoCompraItem() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 173);
	}

	protected UnicoTableBotoesPanel getTableBotoesPanel() {

		UnicoTableBotoesPanel botoes = new UnicoTableBotoesPanel();
		botoes.setLarguraPadraoBotao(100);
		botoes.setTable(getTableItens());
		botoes.addBotao(getBtnInserir());
		botoes.addBotao(getBtnAlterar());
		botoes.addBotao(getBtnExcluir());
		botoes.addBotao(getBtnDescontoItem());

		if (!(this instanceof OrcamentoFaturamentoViewItens) && !(this instanceof VendaNfceViewItens)) {
			botoes.addBotao(getBtnRepesagem());
		}
		return botoes;
	}

	public UnicoForm getPanelItemImpostos() {
		if (panelItemImpostos == null) {
			panelItemImpostos = new UnicoForm(XorStringDecoderA.decode(""));
			panelItemImpostos.setNaoConfiguravelUsuario(true);
			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				montarPanelProduto();
			} else {
				montarPanelServico();
			}
		}
		return panelItemImpostos;
	}

	private void montarPanelProduto() {
		adicionarCamposInfomacoesGeraisPanel();
		adicionarCamposIPIPanelProduto();
		adicionarCamposIcmsPanelProduto();
		adicionarCamposIcmsSTPanelProduto();
		adicionarCamposPisCofinsPanel();
		adicionarCamposTabelasSpedPisCofinsPanel();
		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravaProduto(), 10, false, false);
	}

	private void montarPanelServico() {
		adicionarCamposInfomacoesGeraisPanel();
		adicionarCamposPisCofinsPanel();
		adicionarCamposTabelasSpedPisCofinsPanel();
		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravaProduto(), 10, false, false);
	}

	private void adicionarCamposInfomacoesGeraisPanel() {
		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralPrimeiraLinha(), true);
		if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
			getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralSegundaLinha(), true);
		}
		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralTerceiraLinha(), true);
	}
}
