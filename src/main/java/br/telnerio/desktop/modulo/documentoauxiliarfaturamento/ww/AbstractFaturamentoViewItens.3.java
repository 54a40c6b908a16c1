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
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

// Builds the item-entry forms of an invoice view: the general, IPI and ICMS form groups and their fields.
public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN>
		extends UnicoPanel {

	private final TipoRegistroProduto tipo;

	private UnicoForm formItemGeralPrimeiraLinha;
	private UnicoForm formItemGeralSegundaLinha;
	private UnicoForm formItemGeralTerceiraLinha;
	private UnicoForm formItemIpi;
	private UnicoForm formItemIcms;

	public UnicoForm getFormItemGeralPrimeiraLinha() {
		if (formItemGeralPrimeiraLinha == null) {
			formItemGeralPrimeiraLinha = new UnicoForm();
			formItemGeralPrimeiraLinha.setMargem(0, 0, 0, 0);
			if (isHabilitaPautaPrecoItem()) {
				if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
					formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""), getComboPautaPrecoItem(), 25, false, true);
				}
			}
			formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), tipo.getDescricao(), getTxtProduto(), 25, false,
					false);
			formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null, getTxtDescProduto(), 35, false,
					false);
			formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboUnidadeMedida(), 12, false, false);

			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboUnidadeMedidaProdutoTributavel(), 10, false, false);
			}
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					37)) {
				formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""), getTxtInformacaoAdicionalProduto(), 20, false,
						false);
				formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhe(), 3,
						false);
			}

			final ComponenteSaldoPreferencias preferencias = ProdutoRN.getInstance()
					.verificaTipoSaldoComponente(Contexto.getInstance().getSessao(), !(this instanceof VendaNfceViewItens));
			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				if (!isExpedicaoAtiva()) {

					if (preferencias.isAtual()) {
						formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
								getTxtSaldo(), 10, false, false);
					}
					if (preferencias.isPrevisto()) {
						formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
								preferencias.isAtual() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""),
								getTxtSaldoPrevisto(), 10, false, false);
					}
					if (preferencias.isSaldoFiliais()) {
						formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null,
								getBotaoVisualizarSaldoEstoquePorLoja(), 3, false);
					}

					if (this instanceof PedidoViewItens || this instanceof OrcamentoFaturamentoViewItens) {
						formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""), getTxtPrecoUltimaVenda(), 12, false, false);
					}
				}
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)) {
					formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null, getChkBrinde(), 10, false, false);
				}
			} else {
				if (this instanceof PedidoViewItens || this instanceof OrcamentoFaturamentoViewItens) {
					formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""), getTxtPrecoUltimaVenda(), 12, false, false);
				}
			}
		}
		return formItemGeralPrimeiraLinha;
	}

	public UnicoForm getFormItemGeralSegundaLinha() {
		if (formItemGeralSegundaLinha == null) {
			formItemGeralSegundaLinha = new UnicoForm();
			formItemGeralSegundaLinha.setMargem(0, 0, 0, 0);

			if (isExpedicaoAtiva()) {
				formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
						getComboTipoRetiradaEntregaItem(), 30, false, false);
				if (LicencaManager.getInstance().isEnterprise()) {
					formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getComboFilialRetirada(), 50, false, false);
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
						formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
								getComboLocalEstoqueRetirada(), 30, false, false);
					}
				}
				final ComponenteSaldoPreferencias preferencias = ProdutoRN.getInstance()
						.verificaTipoSaldoComponente(Contexto.getInstance().getSessao(), !(this instanceof VendaNfceViewItens));
				final boolean isPedidoViewItem = !(this instanceof PedidoViewItens) && !(this instanceof OrcamentoFaturamentoViewItens);
				final List<String> codigosTeclas = new ArrayList<>();

				if (preferencias.isAtual()) {
					formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSaldo(), 10, false, false);
					codigosTeclas.add(XorStringDecoderA.decode(""));
				}
				if (preferencias.isPrevisto()) {
					formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""),
							preferencias.isAtual() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""),
							getTxtSaldoPrevisto(), 10, false, false);

					codigosTeclas.add(XorStringDecoderA.decode(""));
				}
				if (preferencias.isSaldoFiliais()) {
					formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoVisualizarSaldoEstoquePorLoja(), 3,
							false);
					codigosTeclas.add(XorStringDecoderA.decode(""));
				}

				// the last balance field added breaks the line, or an empty label fills the row when none was added
				if (!Util.listNullOrEmpty(codigosTeclas)) {
					formItemGeralSegundaLinha.getFormItem((String) codigosTeclas.get(codigosTeclas.size() - 1)).setPularLinha(isPedidoViewItem);
				} else {
					formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(""), 1, true);
				}

				if ((this instanceof PedidoViewItens) || this instanceof OrcamentoFaturamentoViewItens) {
					formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getTxtPrecoUltimaVenda(),
							12, false, false);
				}
			}
		}
		return formItemGeralSegundaLinha;
	}

	public UnicoForm getFormItemGeralTerceiraLinha() {

		if (formItemGeralTerceiraLinha == null) {
			formItemGeralTerceiraLinha = new UnicoForm();
			formItemGeralTerceiraLinha.setMargem(0, 0, 0, 0);
			formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboNaturezaOperacaoProduto(), 18, false, false);
			formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUnit(), 15, false, false);
			formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQtde(), 15, false, false);
			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""), getTxtQtdeProdutoTributavel(), 13, false, false);
			}

			if (isPerfilUsuarioPermiteDescontoItem()) {
				formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""), null,
						getComboTipoValorDescontoProduto(), 13, false, false);
				formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""), null, getTxtDesconto(), 15, false, false);
			}
			formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotal(), 15,
					false, false);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_PEDIDO_CLIENTE)) {
				formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""), getEditNumeroPedidoCliente(), 15, false, false);
			}

			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				if (visualizarDadosPedidoCompraItem()) {
					formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""), getTxtNumeroPedidoCompraProduto(), 6, false, false);
					formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""), getTxtNumeroItemPedidoCompraProduto(), 5, false, false);
				}
				formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""), getTxtChaveNfeRecebidaExportacao(), 46, false, false);
			}
		}
		return formItemGeralTerceiraLinha;
	}

	private void adicionarCamposIPIPanelProduto() {
		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemIpi(), true);
	}

	public UnicoForm getFormItemIpi() {
		if (formItemIpi == null) {
			formItemIpi = new UnicoForm();
			formItemIpi.setMargem(0, 0, 0, 0);
			formItemIpi.setNaoConfiguravelUsuario(true);
			formItemIpi.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstIpi(), 7, false,
					false);
			formItemIpi.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), getComboEnquadramentoIPI(), 15, false, false);
			formItemIpi.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseIPIItem(), 10,
					false, false);
			formItemIpi.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoValorIpiProduto(), 10, false, false);
			formItemIpi.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualIPI(), 10, false,
					false);
		}
		return formItemIpi;
	}

	private void adicionarCamposIcmsPanelProduto() {

		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcms(), true);

	}

	public UnicoForm getFormItemIcms() {
		if (formItemIcms == null) {
			formItemIcms = new UnicoForm();
			formItemIcms.setMargem(0, 0, 0, 0);
			formItemIcms.setNaoConfiguravelUsuario(true);
			formItemIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboOrigemProduto(), 6, false, false);
			formItemIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboSituacaoTributariaProduto(), 8, false, false);
			formItemIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtPercentualReducaoIcmsItem(), 10, false, false);
			formItemIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseICMSItem(),
					10, false, false);
			formItemIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtPercentualICMSDiferido(), 10, false, false);
			formItemIcms.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoValorICMSProduto(), 12, false, false);
			formItemIcms.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualICMS(), 7, false,
					false);

			formItemIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtAliquotaFcpInterno(), 10, false, false);
			formItemIcms.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtValorFcpInterno(), 10, false, false);
		}
		return formItemIcms;
	}

	private void adicionarCamposIcmsSTPanelProduto() {
		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcmsST(), true);
	}

}
