/*
 * Drives the item-entry area of a billing document screen. It holds a product prompt with price,
 * quantity, discount and total, and, when the owning view calculates taxes, IPI, ICMS, ICMS-ST,
 * PIS/COFINS and SPED table fields. Choosing a product runs carregaItem to fill the working item
 * held in the field item; atualizarObjeto copies the form into that item, the tax calculator
 * updates it, and setObjeto writes it back to the form. addItem(boolean) validates the working
 * item and either appends it to the table's data source or replaces the row whose index is in
 * idItem, then limpaCamposItem resets item, idItem and every field. Kit parents expand into
 * component rows whose value calculaRateioTotalKit spreads, and quantity tiers (atacarejo) reprice
 * rows of the same product or family after each insert, removal or reweigh.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.vendas.ww.LabelQuantidadePorUnidadeMedida;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.view.InformarDimensoesView;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JComponent;

import unnamed.StringDecoder;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.FlexUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItemSerie;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.ComponenteSaldoQuantidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoDescontoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.LeitorRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.EnquadramentoIPIRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.RendererTextBrinde;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.modulo.notafiscal.ww.ControleAcaoComponenteItemTributavelForm;
import br.telnerio.desktop.modulo.notafiscal.ww.FocusAdapterNumberFieldImposto;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaProdutoEspecificoDefault;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.produto.ww.JanelaRepesagem;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaDesconto;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaDetalheCampo;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import unnamed.XorStringDecoderA;

// Builds the item panels of a billing view: the general item form, the tax panel and the table buttons.
// Builds the item-entry forms of an invoice view: the general, IPI and ICMS form groups and their fields.
/**
 * Classe genérica que pode ser herdada pelas classes de leiaute da nota fiscal,
 * para conter componentes e ações que devem sempre ser iguais
 *
 * @param <E>  - Bean do item do documento fiscal
 * @param <V>  - Bean do leiaute do docuemento fiscal
 * @param <RN> - Regra de negócio dos itens do documento fiscal
 */
/**
 * Swing panel that edits one item of a billing document; E is the item type, V the owning document
 * view and RN the item business-rule type. Fields are filled from the item by setObjeto and
 * exposed by tax role through getComponentes.
 */
// Item panel of an invoicing document view: its item forms, item table, buttons and the tax and pricing fields.
public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

    /**
     * Form used when the owning view does not calculate taxes. getFormItensSemImposto builds it
     * once. atualizarComponentesUnidadeTributavel and limpaCamposItem also call that getter, so
     * the form exists in tax mode too once either of them has run, even though it is never added
     * to the panel there.
     */
    private UnicoForm formItensSemImpostos;
    /**
     * Owning document view, fixed at construction. Nearly every rule here reads the customer,
     * price list, payment condition, fiscal parameters and the tax-mode flag through
     * getFaturamentoView, so those values are always current rather than copied.
     */
    private final V faturamentoView;

	// ITENS
	private final TipoRegistroProduto tipo;
    /**
     * Form used when the view calculates taxes. The first call to getPanelItemImpostos assigns it
     * and then fills it through montarPanelProduto or montarPanelServico, which call the same
     * getter back and receive the instance already assigned.
     */
    private UnicoForm panelItemImpostos;

	/**
	 * Builds the tax-free item form on the first call and returns the same instance afterwards.
	 * Components are placed in call order, so moving a call moves the field on screen. Feature
	 * flags, branch properties, the license edition and the concrete subclass (order, quote,
	 * NFC-e) decide which fields are placed. Fields left out are still created by their getters
	 * elsewhere (getComponentes, atualizarObjeto, setObjeto), so they exist and keep values even
	 * when they never appear in this form.
	 */
	public UnicoForm getFormItensSemImposto() {
		if (formItensSemImpostos == null) {
			formItensSemImpostos = new UnicoForm(XorStringDecoderA.decode(""));
			formItensSemImpostos.setNaoConfiguravelUsuario(true);

			// The per-item price list combo is placed only when per-item price lists are on and
			// ATACAREJO is off; with ATACAREJO on, the price list comes from the quantity reached
			// (see buscaPautaAtacarejo), so manual choice is not offered.
			if (isHabilitaPautaPrecoItem() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPautaPrecoItem(), 25, false, true);
			}

			// The caption of the product prompt is the description of tipo, so a product panel and
			// a service panel label the same field differently.
			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), tipo.getDescricao(), getTxtProduto(), 25, false, false);
			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getTxtDescProduto(), 35, false, false);

			// Property 37 is read once into locacaoAtiva. It decides whether the extra information
			// text and its detail button are placed and whether the taxable unit combo ends its
			// row; changing the property later has no effect on this already built form.
			boolean locacaoAtiva = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37);
			boolean expedicaoAtiva = isExpedicaoAtiva();

			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUnidadeMedida(), 12, false, false);
			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {

				// For products, the taxable unit combo is placed with its trailing flag true only
				// when expedition is active and property 37 is off, so in that case it closes the
				// row before the pickup fields.
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUnidadeMedidaProdutoTributavel(), 10, false, !locacaoAtiva && expedicaoAtiva);
			}

			if (locacaoAtiva) {
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInformacaoAdicionalProduto(), 20, false, false);
				// With property 37 on, the detail button's trailing flag is true when expedition
				// is active or this is a service panel, which are the cases where no more fields
				// follow on this row.
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhe(), 3, expedicaoAtiva || TipoRegistroProduto.SERVICO.equals(tipo));
			} else {
				if (TipoRegistroProduto.SERVICO.equals(tipo)) {
					// Without property 37, a service panel sets the row break on an item already
					// placed, so the fields that follow start a new row in place of the missing
					// information text.
					formItensSemImpostos.getFormItem(XorStringDecoderA.decode("")).setPularLinha(true);
				}
			}

			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				// Only order and quote subclasses show the last sale price. For the others
				// pularLinha is true, so whichever balance field comes last ends the row;
				// otherwise the last sale price follows on the same row.
				boolean exibirSaldo = this instanceof PedidoViewItens || this instanceof OrcamentoFaturamentoViewItens;
				boolean pularLinha = !exibirSaldo;

				// With expedition active, the pickup type is always placed; the pickup branch
				// needs an enterprise license, and the pickup stock location additionally needs
				// LOCAL_ESTOQUE.
				if (expedicaoAtiva) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRetiradaEntregaItem(), 30, false, false);

					if (LicencaManager.getInstance().isEnterprise()) {
						formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilialRetirada(), 50, false, false);

						if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
							formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoqueRetirada(), 30, false, false);
						}
					}
				}

				// The session's balance preferences decide which of the current balance, forecast
				// balance and per-branch button are placed. The second argument is false only for
				// the NFC-e subclass, the same flag atualizaSaldoEstoque passes when reading
				// quantities.
				ComponenteSaldoPreferencias preferenciasSaldo = ProdutoRN.getInstance().verificaTipoSaldoComponente(Contexto.getInstance().getSessao(), !(this instanceof VendaNfceViewItens));
				// Keys of the balance fields actually placed, in order, so that the row break can
				// be set on the last one whichever subset was placed.
				List<String> formItemSaldo = new ArrayList<>();

				if (preferenciasSaldo.isAtual()) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSaldo(), 10, false, false);
					formItemSaldo.add(XorStringDecoderA.decode(""));
				}
				if (preferenciasSaldo.isPrevisto()) {
					// The forecast balance gets one caption when the current balance is shown
					// beside it and another when it stands alone.
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), preferenciasSaldo.isAtual() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), getTxtSaldoPrevisto(), 10, false, false);
					formItemSaldo.add(XorStringDecoderA.decode(""));
				}
				if (preferenciasSaldo.isSaldoFiliais()) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoVisualizarSaldoEstoquePorLoja(), 3, false);
					formItemSaldo.add(XorStringDecoderA.decode(""));
				}
				// When at least one balance field was placed, the last one carries the row break
				// chosen above; the last sale price is then placed with its trailing flag true.
				if (!Util.listNullOrEmpty(formItemSaldo)) {
					formItensSemImpostos.getFormItem(formItemSaldo.get(formItemSaldo.size() - 1)).setPularLinha(pularLinha);

					if (exibirSaldo) {
						formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUltimaVenda(), 12, false, true);
					}
				} else {
					if (exibirSaldo) {
						formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUltimaVenda(), 12, false, false);
					}
					// With no balance field, order and quote views still get the last sale price,
					// and an empty one-column label with its flag set fills out the row.
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), "", new UnicoLabel(null), 1, true);
				}
			}

			// Price, quantity, taxable quantity, discount and total are placed in this order for
			// both panel types, taxable quantity only for products.
			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrecoUnit(), 15, false, false);
			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQtde(), 15, false, false);
			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQtdeProdutoTributavel(), 13, false, false);
			}
			// The discount type combo and value field are placed only when
			// isPerfilUsuarioPermiteDescontoItem allows discounts for this document origin.
			// atualizarObjeto still reads both, so a hidden discount field left at zero stores no
			// discount.
			if (isPerfilUsuarioPermiteDescontoItem()) {
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoValorDescontoProduto(), 13, false, false);
				formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getTxtDesconto(), 15, false, false);
			}

			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotal(), 15, false, false);

			// The remaining product-only fields each depend on their own feature flag or property;
			// services skip all of them and go straight to the save button.
			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_PEDIDO_CLIENTE)) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroPedidoCliente(), 15, false, false);
				}

				if (visualizarDadosPedidoCompraItem()) {
					// When property 173 shows purchase-order data, the item placed just before
					// gets a row break so the order number and item number start a new row.
					formItensSemImpostos.getFormItem(XorStringDecoderA.decode("")).setPularLinha(true);
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroPedidoCompraProduto(), 6, false, false);
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroItemPedidoCompraProduto(), 5, false, false);
				}

				// The export NF-e key field is placed only in the order subclass with its feature
				// on; getTxtChaveNfeRecebidaExportacao creates it hidden, so placing it does not
				// show it.
				if (this instanceof PedidoViewItens && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INFORMAR_CHAVE_NFE_EXPORTACAO_DAF)) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChaveNfeRecebidaExportacao(), 46, false, false);
				}

				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)) {
					formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getChkBrinde(), 10, false, false);
				}
			}
			// The save button is always last; its action runs gravarItem(false).
			formItensSemImpostos.addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravaProduto(), 12, false, true);
		}

		return formItensSemImpostos;
	}

	/**
	 * Read from property 173 on every call, so layout, atualizarObjeto, setObjeto, limpaCamposItem
	 * and getComponentes each follow the value current at their own call. Protected so a subclass
	 * can override the rule.
	 */
	protected boolean visualizarDadosPedidoCompraItem() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 173);
	}

	/**
	 * Builds a new button strip on each call, bound to the item table with a default button width
	 * of 100. Insert, Alter, Delete and Discount always appear; Reweigh is added only outside the
	 * quote and NFC-e subclasses. The constructor calls this once.
	 */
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

	/**
	 * Lazily builds the tax-mode form. The field is assigned before montarPanelProduto or
	 * montarPanelServico runs, and those call this getter again, so they add to the same instance
	 * instead of recursing into a new one.
	 */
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

	/**
	 * Groups are stacked in a fixed order: general rows, IPI, ICMS, ICMS-ST, PIS/COFINS, SPED
	 * tables, then the save button. Each group is a nested form built once by its own getter.
	 */
	private void montarPanelProduto() {
		adicionarCamposInfomacoesGeraisPanel();
		adicionarCamposIPIPanelProduto();
		adicionarCamposIcmsPanelProduto();
		adicionarCamposIcmsSTPanelProduto();
		adicionarCamposPisCofinsPanel();
		adicionarCamposTabelasSpedPisCofinsPanel();
		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravaProduto(), 10, false, false);
	}

	/**
	 * Services receive only the general rows, PIS/COFINS and SPED tables; the IPI and ICMS groups
	 * are never built by this path, although their fields may still be created by getComponentes.
	 */
	private void montarPanelServico() {
		adicionarCamposInfomacoesGeraisPanel();
		adicionarCamposPisCofinsPanel();
		adicionarCamposTabelasSpedPisCofinsPanel();
		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravaProduto(), 10, false, false);
	}

	/**
	 * The second general row holds pickup and balance fields, so it is placed only for products;
	 * the first and third rows are shared by both panel types.
	 */
	private void adicionarCamposInfomacoesGeraisPanel() {
		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralPrimeiraLinha(), true);
		if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
			getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralSegundaLinha(), true);
		}
		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralTerceiraLinha(), true);
	}
    /**
     * Nested sub-forms of the tax-mode panel, each created once by its getter with zero margins so
     * they line up inside panelItemImpostos.
     */
    private UnicoForm formItemGeralPrimeiraLinha;
    private UnicoForm formItemGeralSegundaLinha;
    private UnicoForm formItemGeralTerceiraLinha;
    private UnicoForm formItemIpi;
    private UnicoForm formItemIcms;

	/**
	 * First general row of the tax-mode panel: price list, product, description, units and
	 * optional information text. Balance fields are placed here only while expedition is off; with
	 * expedition on, getFormItemGeralSegundaLinha places them beside the pickup fields instead.
	 * Unlike the tax-free form, no trailing row-break flags are computed here.
	 */
	public UnicoForm getFormItemGeralPrimeiraLinha() {
		if (formItemGeralPrimeiraLinha == null) {
			formItemGeralPrimeiraLinha = new UnicoForm();
			formItemGeralPrimeiraLinha.setMargem(0, 0, 0, 0);
			// Same rule as the tax-free form: the per-item price list combo appears only with
			// per-item lists on and ATACAREJO off.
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
			// Property 37 adds the information text and detail button, read live here rather than
			// through the locacaoAtiva variable of the tax-free form.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
					37)) {
				formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""), getTxtInformacaoAdicionalProduto(), 20, false,
						false);
				formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhe(), 3,
						false);
			}

			// Balance preferences are fetched before the product check, so the lookup also runs
			// for service panels although only the product branch uses it.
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

					// The last sale price appears for orders and quotes in both the product and
					// the service branch; for products only while expedition is off, since
					// getFormItemGeralSegundaLinha handles the other case.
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

	/**
	 * Second general row, filled only when expedition is active. Otherwise it remains an empty
	 * form that adicionarCamposInfomacoesGeraisPanel still places for products.
	 */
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
				// Preferences are read again here rather than shared with the first row, so both
				// rows agree only because they make the same call with the same arguments.
				final ComponenteSaldoPreferencias preferencias = ProdutoRN.getInstance()
						.verificaTipoSaldoComponente(Contexto.getInstance().getSessao(), !(this instanceof VendaNfceViewItens));
				// Holds true when this is neither an order nor a quote view; it becomes the break
				// flag of the last balance field, ending the row when no last sale price follows
				// it.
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

				// Orders and quotes place the last sale price after the balance fields, on the row
				// left open above.
				if ((this instanceof PedidoViewItens) || this instanceof OrcamentoFaturamentoViewItens) {
					formItemGeralSegundaLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							getTxtPrecoUltimaVenda(),
							12, false, false);
				}
			}
		}
		return formItemGeralSegundaLinha;
	}

	/**
	 * Third general row: nature of operation (CFOP), price, quantity, taxable quantity for
	 * products, optional discount, total, then feature-driven fields. The export key field is
	 * placed for every product panel here, unlike the tax-free form, but it starts hidden.
	 */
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

			// Discount fields follow the same permission rule as in the tax-free form.
			if (isPerfilUsuarioPermiteDescontoItem()) {
				formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""), null,
						getComboTipoValorDescontoProduto(), 13, false, false);
				formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""), null, getTxtDesconto(), 15, false, false);
			}
			formItemGeralTerceiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotal(), 15,
					false, false);

			// Unlike the tax-free form, the customer order number here is not limited to products.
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

	/**
	 * IPI group: CST, framing, base, value-type combo and rate/value field. The base field starts
	 * hidden (see getTxtBaseIPIItem) and its visibility is driven through getComponentes.
	 */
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
			// The value-type combo decides whether txtPercentualIPI holds a rate (index 0) or an
			// amount (index 1); atualizarObjeto and setObjeto use the same index mapping, so both
			// must change together.
			formItemIpi.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoValorIpiProduto(), 10, false, false);
			formItemIpi.addFormComponente(XorStringDecoderA.decode(""), null, getTxtPercentualIPI(), 10, false,
					false);
		}
		return formItemIpi;
	}

	private void adicionarCamposIcmsPanelProduto() {

		getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemIcms(), true);

	}

	/**
	 * ICMS group: origin, CST/CSOSN, base reduction, base, deferral percentage, value type,
	 * rate/value and the internal FCP rate and value.
	 */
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
			// As with IPI, index 0 of this combo means txtPercentualICMS holds a rate and index 1
			// an amount.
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
    /**
     * ICMS-ST, PIS/COFINS and SPED sub-forms, each built once by its getter.
     */
    private UnicoForm formItemIcmsST;
    private UnicoForm formItemPisCofins;
    private UnicoForm formItemTabelasSpedPisCofins;
    /**
     * Row index of the item being edited, or -1 while a new item is entered. addItem(boolean) uses
     * it to choose between append and update, carregaItem and chamaJanelaGrade use it to ignore
     * the row's own quantity, and limpaCamposItem resets it.
     */
    protected int idItem = -1;

	/**
	 * Working item behind the form. When editing it is a clone of the row (updateItemVenda), so
	 * the table is not touched until saved; it is null between entries, and most field listeners,
	 * atualizarObjeto and setObjeto do nothing while it is null.
	 */
	E item;

	/**
	 * Reweighs the selected row through JanelaRepesagem. Items with serial numbers and products
	 * with variations are refused with a warning; kit rows and services are refused by exception,
	 * which the button handler reports. Subtotal discounts are cleared first, and if
	 * zerarDescontosSubtotal returns false nothing changes.
	 */
	private void repesarItem() throws UnicoMensagemUsuarioException {
		int linha;
		if ((linha = getTableItens().getSelectedRow()) > -1) {
			AbstractFaturamentoItem item = getItem(linha);
			if (item.isPossuiNumeroSerie()) {
				MensagemSistema
						.showMensagemAtencao(
								XorStringDecoderA
										.decryptWithFixedKey(""),
								XorStringDecoderA
										.decryptWithFixedKey(""));
				return;
			}
			// The product is read fresh through ProdutoRN, not from the cache, before checking
			// variations and type.
			Produto prod = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
			if (prod.isPossuiVariacao()) {
				MensagemSistema
						.showMensagemAtencao(
								XorStringDecoderA
										.decryptWithFixedKey(""),
								XorStringDecoderA
										.decryptWithFixedKey(""));
				return;
			}
			if (item.getTipoKit() != TipoKit.SEM_KIT.getId()) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA
								.decryptWithFixedKey(""),
						XorStringDecoderA
								.decryptWithFixedKey(""));
			}
			if (TipoRegistroProduto.SERVICO.equals(prod.getTipo())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
			
			// Reweighing changes item totals, so document-level subtotal discounts must be cleared
			// first; true is passed, the same value used when deleting or importing.
			if (!getFaturamentoView().zerarDescontosSubtotal(true)) {
				return;
			}
			
			JanelaRepesagem repesagem = new JanelaRepesagem(item.getIdproduto(), item.getIdUnidadeMedida(), item.getQuantidade(), item.getIdEmbalagem());
			repesagem.setVisible(true);
			if (repesagem.isOk()) {
				// The distributed weight replaces both quantity and the item's balance quantity,
				// and the value discount is rebuilt from the new gross value (quantity × price)
				// and the stored percentage, keeping the percentage constant.
				item.setQuantidade(repesagem.getPesoDistribuido());
				item.setDesconto(Util.valorDesconto(item.getQuantidade().multiply(item.getPreco()),item.getPercentualDesconto(),item.getDecimaisPreco()));
				item.setSaldoItem(repesagem.getPesoDistribuido());
				// Outside tax mode only the total is recomputed; in tax mode the initial
				// calculation mode for this panel type runs on the row itself, which also updates
				// its totals through the calculator.
				if(!getFaturamentoView().isCalcularImpostos()){
					calculaTotalItem((E) item);
				}else{
					calcularImpostos(TipoCalculoImposto.getTipoCalculoInicialImposto(tipo),(E)item);
				}
				// The document total and freight weight/volume are refreshed because the row
				// weight changed.
				getFaturamentoView().calcularTotalFaturamento();
				getFaturamentoView().getFormTransportadora().atualizarPesoVolumeNotaFiscal();
				
				// The new quantity may cross a tier threshold, so tier prices for this product and
				// its family are reapplied before the table repaints.
				if (isAtacarejoHabilitado() && getFaturamentoView().tipoPrecoPermitido()) {
					atualizaProdutosAtacarejo(prod);
					atualizaProdutosAtacarejoFamilia(prod);
				}
				getTableItens().fireTableDataChanged();
			}
			// The document total is recalculated again, also when the reweigh window was
			// cancelled.
			getFaturamentoView().calcularTotalFaturamento();
		}
	}

	/**
	 * Devolve o item da linha informada.
	 *
	 * @param indice Index.
	 * @return Item da linha, ou null se o índice for negativo.
	 */
	public E getItem(final int indice) {
		// A negative index returns null; any other index goes straight to the data source list, so
		// an index past its end fails there.
		if (indice < 0) {
			return null;
		}
		return (E) getTableItens().getFonteDados().get(indice);
	}

	/**
	 * Discounts are allowed by default. With a positive document origin, the first
	 * TipoDocumentoDAV having that same positive origin gives a program id; when that id is
	 * non-zero and a user is logged in, the answer is the user's action permission in that
	 * program. An origin matching no document type yields 0 and keeps the default.
	 */
	private boolean isPerfilUsuarioPermiteDescontoItem() {
		boolean permitido = true;
		if (getOrigemDocumento() > 0) {
			int programaId = Arrays.stream(TipoDocumentoDAV.values()).filter(tipoDocumento -> {
				if (tipoDocumento.getOrigem() > 0 && tipoDocumento.getOrigem() == getOrigemDocumento()) {
					return true;
				}
				return false;
			}).map(TipoDocumentoDAV::getPrograma).findFirst().orElse(0);

			Usuario usuario = Contexto.getInstance().getUsuario();
			if (!Util.intNullOuZero(programaId) && usuario != null) {
				permitido = PermissaoAcaoRN.getInstance().possuiPermissao(usuario, programaId,
						XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
		return permitido;
	}

	/**
	 * Creates one component row for kit entry kit under parent itempai by reusing carregaItem on
	 * the component product, then overrides kit type, quantity, CFOP and pickup data from the
	 * parent. Quantity is kit quantity × parent quantity: 2 per kit and 3 kits give 6. The working
	 * item is cleared first so carregaItem always makes a new object, and is left pointing at the
	 * component afterwards; null is returned when the product is not in the cache.
	 */
	public E addItemKit(E itempai, Kit kit) throws UnicoMensagemUsuarioException {
    	Produto produto = CacheSistema.getInstance().getProduto(kit.getIdproduto());
    		item = null;
        carregaItem(produto, false, false, false, false, false);
        if (item != null) {
	    	item.setDecimaisPreco(ProdutoRN.getInstance().getCasasDecimais(produto));
	    	item.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
	    	item.setQuantidade(kit.getQuantidade().multiply(itempai.getQuantidade()));
	    	// Total is provisionally set to parent price × parent quantity; calculaRateioTotalKit
	    	// later recomputes each component's total and discount.
	    	item.setTotal(itempai.getPreco().multiply(itempai.getQuantidade()));
	    	item.setIdProdutoKit(itempai.getIdproduto());
	    	item.setIdCfop(itempai.getIdCfop());
	    	item.setTipoRetiradaEntregaItem(itempai.getTipoRetiradaEntregaItem());
	    	item.setIdFilialRetirada(itempai.getIdFilialRetirada());
	    	item.setIdLocalEstoqueRetirada(itempai.getIdLocalEstoqueRetirada());

	    	NaturezaOperacao no;
	    	// The CFOP code is copied only when the parent has a CFOP id and it resolves in the
	    	// cache; otherwise the code set by carregaItem stays.
	    	if (!Util.longNullOuZero(itempai.getIdCfop())) {
	    		no = CacheSistema.getInstance().getNaturezaOperacao(itempai.getIdCfop());
	    		if (no != null)
	    			item.setCodigoCfop(no.getCodigo());
	    	}

	    	// Taxes are computed before the row is appended, so the component enters the table
	    	// with its tax fields already filled.
	    	calcularImpostos(item);

	    	getTableItens().getFonteDados().add(item);
        }
    	return item;
    }

	/**
	 * Spreads the kit parent's gross total over its components. Components are repriced from their
	 * own saved price list, discounts cleared and gross totals summed to cents; the difference
	 * between that sum and the parent's gross total becomes the kit discount, shared in proportion
	 * to each component's total. Example: components of 60.00 and 40.00 under a parent of 90.00,
	 * when each total equals its gross value, give a 10.00 discount split 6.00 and 4.00.
	 */
	public void calculaRateioTotalKit(int linha) throws UnicoMensagemUsuarioException{
		AbstractFaturamentoItem itemPai = (AbstractFaturamentoItem) getTableItens().getFonteDados().get(linha);
		List<E> itensKit = getFaturamentoItensKit(linha);

		BigDecimal somaTotalDosItens = BigDecimal.ZERO;
		BigDecimal totalBrutoItemPai = null;
		BigDecimal descontoItemTemp = BigDecimal.ZERO;
		BigDecimal descontoTotal = BigDecimal.ZERO;
		AbstractFaturamentoItem itemComMaiorPreco = null;

		for(AbstractFaturamentoItem itemKit : itensKit){
			atualizarPreco((E) itemKit, CacheSistema.getInstance().getProduto(itemKit.getIdProduto()), true);
			itemKit.setDesconto(BigDecimal.ZERO);
			itemKit.setDescontoSubTotal(BigDecimal.ZERO);
			calculaTotalItem((E) itemKit);
			somaTotalDosItens = somaTotalDosItens.add(itemKit.getTotalBruto()).setScale(2, RoundingMode.HALF_EVEN);
		}

		// Positive when the components cost more than the parent; when they cost less the value is
		// negative and spreads as a negative discount on each component.
		BigDecimal descontoTotalKit = somaTotalDosItens.subtract(itemPai.getTotalBruto()).setScale(2, RoundingMode.HALF_EVEN);

		for(AbstractFaturamentoItem itemKit : itensKit){
			totalBrutoItemPai = itemKit.getTotal();

			// The share ratio is kept at 30 decimals before multiplying, then rounded to cents
			// HALF_EVEN; each share is stored as a value discount (type 1) with its percentage of
			// the component's gross total.
			descontoItemTemp = (totalBrutoItemPai.divide(somaTotalDosItens, 30, RoundingMode.HALF_EVEN)).multiply(descontoTotalKit).setScale(2, RoundingMode.HALF_EVEN);

			descontoTotal = descontoTotal.add(descontoItemTemp);
			itemKit.setDesconto(descontoItemTemp);
			itemKit.setTipoValorDesconto(1);
			itemKit.setPercentualdesconto(Util.percentual(descontoItemTemp, itemKit.getTotalBruto()));
			calculaTotalItem((E) itemKit);

			// Ties keep the first component found, because the comparison is strictly greater.
			if(itemComMaiorPreco == null || itemKit.getTotal().compareTo(itemComMaiorPreco.getTotal()) > 0){
				itemComMaiorPreco = itemKit;
			}
		}

		// the rounding remainder of the spread goes to the item with the highest total
		BigDecimal saldoRateio =  descontoTotalKit.subtract(descontoTotal);
		// Example: components of 30.00, 30.00 and 30.00 under a parent of 80.00 give 10.00 to
		// spread; each share rounds to 3.33, 9.99 in all, so the remaining 0.01 goes to the first
		// component and its percentage and total are recomputed.
		if(itemComMaiorPreco != null && saldoRateio.compareTo(BigDecimal.ZERO) != 0){
			descontoItemTemp = itemComMaiorPreco.getDesconto().add(saldoRateio).setScale(2, RoundingMode.HALF_EVEN);
			itemComMaiorPreco.setDesconto(descontoItemTemp);
			itemComMaiorPreco.setPercentualdesconto(Util.percentual(descontoItemTemp, itemComMaiorPreco.getTotalBruto()));
			calculaTotalItem((E) itemComMaiorPreco);
		}

		// With property 205 on, each component's unit price is re-derived so price × quantity
		// lands on whole cents. The total is divided by quantity at the product's price decimals;
		// when that product rounds below the total, the gross total is divided again rounding UP.
		// For example 10.00 over quantity 3 at 2 decimals gives 3.33, whose 9.99 falls short,
		// triggering the second division. The difference found becomes the value discount and the
		// price replaces both price fields.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)){
			for (AbstractFaturamentoItem itemKit : itensKit) {
				BigDecimal precoDivido = itemKit.getTotal().divide(itemKit.getQuantidade(), ProdutoRN.getInstance().getCasasDecimais(itemKit.getIdproduto()), RoundingMode.HALF_EVEN);
				BigDecimal totalItem = precoDivido.multiply(itemKit.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
				BigDecimal diferencaValor = totalItem.subtract(itemKit.getTotal());

				if (diferencaValor.compareTo(BigDecimal.ZERO) < 0) {
					precoDivido = itemKit.getTotalBruto().divide(itemKit.getQuantidade(), ProdutoRN.getInstance().getCasasDecimais(itemKit.getIdproduto()), RoundingMode.UP);
					totalItem = precoDivido.multiply(itemKit.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);
					diferencaValor = totalItem.subtract(itemKit.getTotalBruto());
				}
				itemKit.setDesconto(diferencaValor);
				itemKit.setTipoValorDesconto(1);
				itemKit.setPercentualdesconto(Util.percentual(descontoItemTemp, itemKit.getTotalBruto()));
				itemKit.setPreco(precoDivido);
				itemKit.setPrecoComAcrecimo(precoDivido);
			}
		}

		// Taxes run last, after every price and discount change of all components, so they see the
		// final values.
		for(AbstractFaturamentoItem itemKit : itensKit){
			calcularImpostos((E)itemKit);
		}
	}

	/**
	 * Refreshes an item's price fields from product data. Minimum and original price come from the
	 * branch price formation when per-branch pricing is on and a record exists (left untouched
	 * when none exists), otherwise from the product. The price type comes from the fiscal
	 * parameters in tax mode or from the view, defaulting to PRECO.
	 */
	private void atualizarPreco(E item, Produto produto, boolean utilizarPautaDoItem) {
		FormacaoPrecoProduto formacaoPrecoProduto;
		if(getFaturamentoView().habilitaPrecoPorFilial()){
			formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(produto.getId(), Contexto.getInstance().getFilial().getId());
			if (formacaoPrecoProduto != null) {
				item.setPrecoMinimoVenda(formacaoPrecoProduto.getPrecoMinimoVenda());
				item.setPrecoProdutoOriginal(formacaoPrecoProduto.getPreco());
			}
		}else{
			item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
			item.setPrecoProdutoOriginal(produto.getPreco());
		}

		TipoValorPreco tipoPreco = TipoValorPreco.PRECO;
		if (getFaturamentoView().isCalcularImpostos()) {
			ParametrosNotaFiscalInterface param = getFaturamentoView().getParametrosNotaFiscal();
			if ((param != null) && (param.getTipoValorPreco() != null))
				tipoPreco = param.getTipoValorPreco();
		} else {
			if (getFaturamentoView().getTipoPreco() != null)
				tipoPreco = getFaturamentoView().getTipoPreco();
		}

		Long idPautaPreco;
		// utilizarPautaDoItem keeps the price list saved on the item (used when respreading kits);
		// otherwise the current value of the item combo or of the view's combo is used.
		if (utilizarPautaDoItem && isHabilitaPautaPrecoItem()) {
			idPautaPreco = item.getPautaPreco();
		} else {
			idPautaPreco = (isHabilitaPautaPrecoItem()) ? getComboPautaPrecoItem().getValor()
					: getFaturamentoView().getComboPautaPreco().getValor();
		}

		if (tipoPreco.equals(TipoValorPreco.PRECO)) {
			// Only the PRECO type looks at customer category, quantity tiers and promotions; the
			// product's own tier is tried before the family tier.
			Long idCategoriaCliente = (getFaturamentoView().getTxtCliente().getEntidade() != null) ? getFaturamentoView().getTxtCliente().getEntidade().getIdCategoriaCliente() : null;

			Long pautaPrecoAtacarejo = buscaPautaAtacarejo(produto);
			if(pautaPrecoAtacarejo == null) {
				pautaPrecoAtacarejo = buscaPautaAtacarejoFamilia(produto, FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia()));
			}

			ProdutoPreco prod;
			// A tier price needs both a tier found and atacarejo enabled for the view and branch;
			// otherwise the regular lookup uses price list, variations, packaging and customer
			// category.
			if (pautaPrecoAtacarejo != null && isAtacarejoHabilitado()) {
				prod = getPrecoAtacarejo(pautaPrecoAtacarejo, produto, item.getIdEmbalagem());
			} else {
				ConsultaPrecoProduto precoProduto = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), produto.getId(), idPautaPreco, VariacaoRN.getInstance().stringToMap(item.getVariacoes()), item.getIdEmbalagem());
				precoProduto.setIdCategoriaCliente(idCategoriaCliente);
				prod = ProdutoRN.getInstance().getPreco(precoProduto);
			}
			// A positive promotional price wins, rounded to the product's price decimals, and the
			// gap to the regular price is stored as promotion discount; original price and
			// promotion id are always taken from the lookup.
			if (prod.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
				item.setPreco(prod.getPrecoPromocao().setScale(ProdutoRN.getInstance().getCasasDecimais(produto), RoundingMode.HALF_EVEN));
				item.setDescontoPromocao(prod.getPreco().subtract(prod.getPrecoPromocao()));
			} else {
				item.setPreco(prod.getPreco());
			}
			item.setPrecoOriginal(prod.getPreco());
			item.setIdPromocao(prod.getIdPromocao());

			// The payment-condition factor is applied to the price just chosen, giving the
			// surcharge price the form displays.
			item.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(item.getPreco(), produto.getCasasDecimais(), item.getIdPromocao()));
		} else {
			// Any other price type reads only the price for that type; promotion discount and
			// promotion id are cleared and the same price goes to all three price fields.
			ConsultaPrecoProduto precoProduto = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), produto.getId(), idPautaPreco, VariacaoRN.getInstance().stringToMap(item.getVariacoes()), item.getIdEmbalagem());
			precoProduto.setTipoValorPreco(tipoPreco);
			BigDecimal preco = ProdutoRN.getInstance().getPreco(precoProduto).getPreco();

			item.setPrecoOriginal(preco);
			item.setPreco(preco);
			item.setPrecoComAcrecimo(preco);
			item.setDescontoPromocao(BigDecimal.ZERO);
			item.setIdPromocao((Long) null);
		}

	}

	/**
	 * Collects the component rows after row linha whose parent product id equals that row's
	 * product, stopping at the next kit parent. Rows in between that belong to other parents are
	 * skipped without ending the scan; an empty list is returned when the next row is already a
	 * parent or the row is the last.
	 */
	public List<E> getFaturamentoItensKit(int linha){
		List<E> itens = new ArrayList<E>();
		List<E> fonteDados = (List<E>) getTableItens().getFonteDados();
		AbstractFaturamentoItem itemPai = (AbstractFaturamentoItem) fonteDados.get(linha);
		linha++;
		for (int i = linha; i < fonteDados.size(); i++) {
			E itemKit = fonteDados.get(i);
			if(itemKit.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()){
				return itens;
			}
			if(itemKit.getIdProdutoKit() != null && itemKit.getIdProdutoKit().equals(itemPai.getIdproduto())){
				itens.add(itemKit);
			}
		}
		return itens;
	}

	/**
	 * Hook used by habilitarQuantidade; the default follows the product's lot flag, and subclasses
	 * may override it to stop lot products from locking the quantity.
	 */
	protected boolean isValidarLote(Produto produto) {
		return produto.isPossuiLote();
	}

	/**
	 * Calcula todos os itens da tabela de itens do faturamento de acordo com a pauta
	 * @throws UnicoMensagemUsuarioException 
	 */
	public void calcularItensPorPauta() throws UnicoMensagemUsuarioException {
		// Reprices every row after a price-list change. For rows with a permitted price type, the
		// new price is fetched and compared with the base price (branch formation or product); a
		// client discount also counts as a change. The payment-condition factor is then applied.
		// If the result falls below a positive minimum price with no promotion and no change, the
		// option stored on the view decides, and it is asked only while it is -1.
		for (E item : getTableItens().getFonteDados()) {
			Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());
			if (getFaturamentoView().isCalcularImpostos()) {
				getFaturamentoView().atualizaTipoPreco();
			}
			if (getFaturamentoView().tipoPrecoPermitido()) {
				atualizarPreco(item, produto, false);
				boolean recalculaPreco = false;
				// While the minimum price is zero and no supervisor released the row, it is
				// refilled from the branch formation or the product, so a cleared minimum is
				// restored on the next repricing.
				if (getFaturamentoView().habilitaPrecoPorFilial()) {
					FormacaoPrecoProduto formacaoPreco = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(item.getIdproduto(), Contexto.getInstance().getFilial().getId());
					if (formacaoPreco != null) {
						if (formacaoPreco.getPreco().compareTo(item.getPreco()) != 0) {
							recalculaPreco = true;
						}
						if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
							item.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
						}
					} else {
						if (produto.getPreco().compareTo(item.getPreco()) != 0) {
							recalculaPreco = true;
						}
						if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
							item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
						}
					}
				} else {
					if (produto.getPreco().compareTo(item.getPreco()) != 0) {
						recalculaPreco = true;
					}
					if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
						item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());
					}
				}
				//Desconto por entidade força o recálculo do preço
				if (!Util.longNullOuZero(item.getIdEntidadeDesconto())) {
					recalculaPreco = true;
				}
				BigDecimal precoCalculado = calcularPrecoPorCondicaoPagamento(item.getPreco(), produto.getCasasDecimais(), item.getIdPromocao());
				// Example: a minimum of 10.00 and a computed price of 9.50 with no promotion enter
				// this branch; 10.50 goes to the else branch, which keeps the price and clears the
				// minimum and supervisor so the next repricing reloads them.
				if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && precoCalculado.compareTo(item.getPrecoMinimoVenda()) < 0 && item.getIdPromocao() == null && !recalculaPreco) {
					if (getFaturamentoView().getOpcaoAplicaValorMenorPrecoMinimo() == -1) {
						getFaturamentoView().setOpcaoAplicaValorMenorPrecoMinimo(
								MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
										XorStringDecoderA.decryptWithFixedKey("")));
					}
					// Option 0 asks for supervisor release: when granted, the lower price stays
					// and the releasing user is stored; otherwise the minimum price is used and
					// minimum and supervisor are cleared.
					if (getFaturamentoView().getOpcaoAplicaValorMenorPrecoMinimo() == 0) {
						if (getFaturamentoView().getControleLiberacaoPorUsuarioSupervisor()
								.verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO)) {
							item.setIdSupervisorVenda(getFaturamentoView().getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO));
							item.setPrecoComAcrecimo(precoCalculado);
							item.setPreco(item.getPrecoComAcrecimo());
						} else {
							item.setPrecoComAcrecimo(item.getPrecoMinimoVenda());
							item.setPreco(item.getPrecoComAcrecimo());
							item.setPrecoMinimoVenda(BigDecimal.ZERO);
							item.setIdSupervisorVenda(null);
						}
					} else if (getFaturamentoView().getOpcaoAplicaValorMenorPrecoMinimo() == 1) {
						item.setPrecoComAcrecimo(item.getPrecoMinimoVenda());
						item.setPreco(item.getPrecoComAcrecimo());
						item.setPrecoMinimoVenda(BigDecimal.ZERO);
						item.setIdSupervisorVenda(null);
					}
				} else {
					item.setPrecoComAcrecimo(calcularPrecoPorCondicaoPagamento(item.getPreco(), produto.getCasasDecimais(), item.getIdPromocao()));
					item.setPreco(item.getPrecoComAcrecimo());
					item.setPrecoMinimoVenda(BigDecimal.ZERO);
					item.setIdSupervisorVenda(null);
				}
			}
			// Totals are recomputed for every row, even when the price type is not permitted, and
			// the current price becomes the original price.
			calculaTotalItem(item);
			item.setPrecoOriginal(item.getPreco());
		}
	}

	/**
	 * Outside tax mode, shows the taxable unit and taxable quantity only for customers whose
	 * address state has one fixed code. The row break of the form item is adjusted and visibility
	 * changed only when the wanted visibility differs from the current one, so repeated calls do
	 * nothing.
	 */
	public void atualizarComponentesUnidadeTributavel() {
		if (!getFaturamentoView().isCalcularImpostos()) {
			boolean showUnidadeTributavel = false;
			Entidade cliente;
			if ((cliente = getFaturamentoView().getTxtCliente().getEntidade()) != null) {
				Estado estado;
				if ((estado = CacheSistema.getInstance().getEstado(cliente.getEndereco().getIdEstado())) != null) {
					if (estado.getCodigo().equals(XorStringDecoderA.decryptWithFixedKey(""))) {
						showUnidadeTributavel = true;
					}
				}
			}
			if (showUnidadeTributavel != getComboUnidadeMedidaProdutoTributavel().isVisible()) {
				if (showUnidadeTributavel) {
					// Showing the fields clears the break on the item before them; hiding them
					// copies the break state from another form item so the row ends as it would
					// without them.
					getFormItensSemImposto().getFormItem(XorStringDecoderA.decryptWithFixedKey("")).setPularLinha(
							false);
				} else {
					getFormItensSemImposto().getFormItem(XorStringDecoderA.decryptWithFixedKey("")).setPularLinha(
							getFormItensSemImposto().getFormItem(XorStringDecoderA.decryptWithFixedKey(""))
							.isPularLinha());
				}
				getComboUnidadeMedidaProdutoTributavel().setVisible(showUnidadeTributavel);
				getTxtQtdeProdutoTributavel().setVisible(showUnidadeTributavel);
			}
		}
	}

	/**
	 * Loads the selected row into the form for editing. Only rows allowed to change are accepted,
	 * and the work is done on a clone so the table row is untouched until saved. Cancelled rows
	 * are refused with a warning and kit components are silently ignored.
	 */
	private void updateItemVenda() throws UnicoMensagemUsuarioException {
		if (tableItens.getSelectedRow() > -1) {
			UtilDesktop.setFocoNoComponente(getTxtProduto());
			E item;
			if ((item = getTableItens().getFonteDados().get(tableItens.getSelectedRow())) != null
					&& item.isPodeAlterarExcluir()) {
				E transferido;
				if ((transferido = (E) item.clonar()) != null) {
					if (transferido.isCancelado()) {
						MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""));
						return;
					}
					if (transferido.getTipoKit() != TipoKit.KIT_COMPONENTE.getId().intValue()) {
						// A row carrying a subtotal discount needs confirmation (option 0),
						// because that discount is zeroed on the clone and its total and taxes
						// recomputed; the wording depends on tax mode.
						boolean alterar = !Util.bigDecimalNullOrZero(transferido.getDescontoSubtotal());

						if (alterar) {
							String msgPergunta;
							if (getFaturamentoView().isCalcularImpostos()) {
								msgPergunta = XorStringDecoderA.decryptWithFixedKey("");
							} else {
								msgPergunta = XorStringDecoderA.decryptWithFixedKey("");
							}
							if (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""), msgPergunta, new String[] {
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey("") }) != 0) {
								return;
							}
						}
						// idItem records the row so addItem(boolean) later replaces it instead of
						// appending.
						idItem = tableItens.getSelectedRow();
						this.item = transferido;
						this.item.setDescontoSubTotal(BigDecimal.ZERO);
						if (alterar) {
							try {
								calculaTotalItem(this.item);
								calcularImpostos(this.item);
							} catch (UnicoMensagemUsuarioException ex) {
								UnicoTratamentoExcecao.tratarErro(ex);
							}
						}
						// Unit combos are loaded with the clone's packagings before carregaItem,
						// which for the same product keeps the clone (isNovoItem false) and only
						// refreshes decimals, balances and related fields.
						getComboUnidadeMedida().setIdProduto(this.item.getIdproduto(), this.item.getIdEmbalagem());
						if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
							getComboUnidadeMedidaProdutoTributavel().setIdProduto(this.item.getIdProduto(), this.item.getIdEmbalagemTributavel());
						}
						Produto produto = CacheSistema.getInstance().getProduto(this.item.getIdproduto());
						habilitarQuantidade(produto, this.item);
						carregaItem(produto, false, false, false, false, false);
						// setObjeto then fills every field from the clone and
						// atualizarStatusComponentesItens sets which tax fields are editable.
						setObjeto();
						getFormItensSemImposto().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
						atualizarStatusComponentesItens();
					}
				}
			} else {
				// Shown when the selected row cannot be changed.
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}

	/**
	 * Blocks item changes while the document is partially billed and still has a subtotal discount
	 * percentage. Insert via the product prompt, alter, delete, save and import all call it first.
	 */
	public void verificarLancamentoItem() throws UnicoMensagemUsuarioException {
		if (getFaturamentoView().isDocumentoFaturadoParcialmente() &&
				!Util.bigDecimalNullOrZero(getFaturamentoView().getTxtPercDescontoSubTotal().getValor())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	/**
	 * Abre a janela de números de série do produto e retorna true se a quantidade
	 * de números de série do item mudou.
	 * 
	 * @param produto
	 * @param itemFaturamento
	 * @param indice
	 * @return
	 * @throws UnicoMensagemUsuarioException 
	 */
	protected boolean chamaJanelaNumeroSerie(Produto produto, E itemFaturamento, int indice) throws UnicoMensagemUsuarioException {
		// The user picks serial numbers for the item; the quantity field is set to how many were
		// chosen. An exception is thrown when the item had none before and still has none after,
		// and true is returned only when the count changed, which makes the product prompt refresh
		// price and taxes.
		if (produto.isNumeroSerie()) {
			//Guarda a quantidade de itens com números de série que o item já possui,
			//para que no retorno da tela possa se verificar se algo foi alterado
			int qtdNSAntesChamadaJanela = itemFaturamento.getItensNumeroSerie() != null ? itemFaturamento.getItensNumeroSerie().size() : 0;
			// The stock location is sent only with LOCAL_ESTOQUE on; otherwise null.
			Long idLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)?
					getFaturamentoView().getComboLocalEstoque().getValorLong() : null;
			JanelaNumeroSerie janelaNumeroSerie = new JanelaNumeroSerie(TipoMovimento.SAIDA, itemFaturamento.getIdProduto(),
					produto.getDescricao(), idLocalEstoque);
			janelaNumeroSerie.setListaNumeroSeries(itemFaturamento.getItensNumeroSerie().stream()
					.map(itemNS -> (((AbstractFaturamentoItemSerie) itemNS).getNumeroSerie())).collect(Collectors.toList()));
			// Each number typed is refused when another row of the same product already holds it
			// (ignoring case, see existeNumeroSerie) or when ProdutoNumeroSerieCommonRN reports it
			// in use by an open sale.
			janelaNumeroSerie.addValidadorNumeroSerie((numeroSerie, idPro) -> {
				if (existeNumeroSerie(idPro, numeroSerie, indice)) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
					return false;
				}   
				try {
					ProdutoNumeroSerieCommonRN.getInstance().verificarSeNumeroSerieUtilizadoEmVendaEmAberto(idPro, numeroSerie);
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
					return false; 
				}
				return true;
			});
			janelaNumeroSerie.setVisible(true);
			// A null list from the window leaves the item's numbers and the quantity field
			// unchanged.
			if (janelaNumeroSerie.getListaNumeroSeries() != null) {
				itemFaturamento.setNumerosSerie(janelaNumeroSerie.getListaNumeroSeries());
				getTxtQtde().setValor(new BigDecimal(itemFaturamento.getItensNumeroSerie().size()));
			}
			int qtdNSPosChamadaJanela = itemFaturamento.getItensNumeroSerie() != null ? itemFaturamento.getItensNumeroSerie().size() : 0;
			if (qtdNSAntesChamadaJanela == 0 && qtdNSPosChamadaJanela == 0) {
				UtilDesktop.setFocoNoComponente(getTxtProduto());
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			} else if (qtdNSAntesChamadaJanela != qtdNSPosChamadaJanela) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans every row of the same product except row indice for a case-insensitive match; a null
	 * or empty number never matches, and indice -1 checks all rows.
	 */
	private boolean existeNumeroSerie(Long idProduto, String numeroSerie, int indice) {
		if(!Util.stringNullOrEmpty(numeroSerie)) {
			for (int j = 0; j < getTableItens().getFonteDados().size(); j++) {
				E item = getItens().get(j);
				if(item.getIdProduto().equals(idProduto)) {
					for (AbstractFaturamentoItemSerie itemSerie : (List<AbstractFaturamentoItemSerie>) item.getItensNumeroSerie()) {
						if (numeroSerie.equalsIgnoreCase(itemSerie.getNumeroSerie())) {
							if (indice != j) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

    /**
     * Read-only field; atualizarObjeto computes its value from quantity and the two packagings,
     * and setObjeto shows the stored value.
     */
    public UnicoQuantidadeField getTxtQtdeProdutoTributavel() {
        if (txtQtdeProdutoTributavel == null) {
            txtQtdeProdutoTributavel = new UnicoQuantidadeField(15, 4, XorStringDecoderA.decode(""));
            txtQtdeProdutoTributavel.setEnabled(false);
            txtQtdeProdutoTributavel.setValidaComponenteAoGravar(false);
        }
        return txtQtdeProdutoTributavel;
    }

    /**
     * The subclass ties the detail button's visibility and enabled state to this field, so any
     * code that shows, hides, enables or disables only the field changes the button too. The
     * 500-character limit matches the detail window opened by getBtnDetalhe.
     */
    public UnicoTextField getTxtInformacaoAdicionalProduto() {
        if (txtInformacaoAdicionalProduto == null) {
            txtInformacaoAdicionalProduto = new UnicoTextField(500, XorStringDecoderA.decode("")) {

                @Override
                public void setVisible(boolean aFlag) {
                    super.setVisible(aFlag);
                    getBtnDetalhe().setVisible(aFlag);
                }

                @Override
                public void setEnabled(boolean enabled) {
                    super.setEnabled(enabled);
                    getBtnDetalhe().setEnabled(enabled);
                }
            };
        }
        return txtInformacaoAdicionalProduto;
    }

    /**
     * Opens a larger editor on the information text with the same 500 limit and copies the text
     * back only on confirm. It is not focusable, so tabbing skips it.
     */
    public UnicoButton getBtnDetalhe() {
        if (btnDetalhe == null) {
            btnDetalhe = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            btnDetalhe.setFocusable(false);
            btnDetalhe.addActionListener(evento -> {
                JanelaDetalheCampo campo;
                campo = new JanelaDetalheCampo(getTxtInformacaoAdicionalProduto().getText(), 500);
                campo.setVisible(true);
                if (campo.isOk()) {
                    getTxtInformacaoAdicionalProduto().setText(campo.getTextoDetalhe());
                }
            });
        }
        return btnDetalhe;
    }

    /**
     * Remembers the price list when focus arrives; on focus loss with a different value and a
     * product chosen, executaTrocaDeUnidadeMedida reprices the current unit with the new list and
     * reruns taxes.
     */
    public UnicoComboBoxPautaPreco getComboPautaPrecoItem() {
        if (comboPautaPrecoItem == null) {
            comboPautaPrecoItem = new UnicoComboBoxPautaPreco();
            comboPautaPrecoItem.addFocusListener(new FocusListener() {

                private Long idPautaAnterior;

                @Override
                public void focusGained(FocusEvent evento) {
                    idPautaAnterior = comboPautaPrecoItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (!comboPautaPrecoItem.getValor().equals(idPautaAnterior)) {
                        if (getTxtProduto().getValor() != null) {
                            executaTrocaDeUnidadeMedida();
                        }
                    }
                }
            });
        }
        return comboPautaPrecoItem;
    }

    /**
     * Read-only; atualizaSaldoEstoque fills it, and its decimals follow the item's unit.
     */
    public UnicoNumberField getTxtSaldo() {
        if (txtSaldo == null) {
            txtSaldo = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtSaldo.setEnabled(false);
        }
        return txtSaldo;
    }

    /**
     * Read-only forecast balance, filled with the current balance by atualizaSaldoEstoque.
     */
    public UnicoNumberField getTxtSaldoPrevisto() {
        if (txtSaldoPrevisto == null) {
            txtSaldoPrevisto = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtSaldoPrevisto.setEnabled(false);
        }
        return txtSaldoPrevisto;
    }

    /**
     * Editable only when the user's preferences allow price changes. On a non-temporary focus loss
     * with a changed value, the discount is zeroed unless the item has a client discount, then
     * taxes and tax field states are refreshed.
     */
    public UnicoNumberField getTxtPrecoUnit() {
        if (txtPrecoUnit == null) {
            txtPrecoUnit = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPrecoUnit.setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco());
            txtPrecoUnit.setValidaComponenteAoGravar(false);
            txtPrecoUnit.addKeyListener(getListenerCalcularDesconto());
            txtPrecoUnit.addFocusListener(new FocusAdapter() {

                BigDecimal precoUnitarioAtual = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    this.precoUnitarioAtual = txtPrecoUnit.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    if (Util.isTemporary(evento)) {
                        return;
                    } else {
                        if (this.precoUnitarioAtual.compareTo(txtPrecoUnit.getValor()) != 0) {
                            if (item == null || Util.longNullOuZero(item.getIdEntidadeDesconto())) {
                                getTxtDesconto().setValor(BigDecimal.ZERO);
                            }
                            try {
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }
                    }
                }
            });
        }
        return txtPrecoUnit;
    }

    /**
     * Read-only; carregaItem fills it with the customer's last NF sale price for the product,
     * using the product's price decimals.
     */
    private UnicoNumberField getTxtPrecoUltimaVenda() {
        if (txtPrecoUltimaVenda == null) {
            txtPrecoUltimaVenda = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPrecoUltimaVenda.setDica(XorStringDecoderA.decode(""));
            txtPrecoUltimaVenda.setEnabled(false);
        }
        return txtPrecoUltimaVenda;
    }

    /**
     * Defaults to one. Key releases other than Enter recompute the discount through the shared
     * listener; a changed value on a non-temporary focus loss reruns taxes and field states.
     */
    public UnicoQuantidadeField getTxtQtde() {
        if (txtQtde == null) {
            txtQtde = new UnicoQuantidadeField("", XorStringDecoderA.decode(""));
            txtQtde.setValidaComponenteAoGravar(false);
            txtQtde.setValorDefault(BigDecimal.ONE);
            txtQtde.setComportamentoAtual(1);
            txtQtde.addKeyListener(getListenerCalcularDesconto());
            txtQtde.addFocusListener(new FocusAdapter() {
                BigDecimal valor = BigDecimal.ZERO;

                public void focusGained(FocusEvent evento) {
                    this.valor = txtQtde.getValor();
                }

                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento)) {
                            return;
                        } else {
                            if (valor.compareTo(txtQtde.getValor()) != 0) {
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            }
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return txtQtde;
    }

    /**
     * Index 0 means the discount field holds a percentage, index 1 a value. A change detected on
     * focus loss zeroes the discount before recalculating, so a number typed as a percentage is
     * never reread as money. limpaCamposItem preselects the index stored in property 496.
     */
    public UnicoComboBox getComboTipoValorDescontoProduto() {
        if (comboTipoValorDescontoProduto == null) {
            comboTipoValorDescontoProduto = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decode(""));
            comboTipoValorDescontoProduto.addItem(XorStringDecoderA.decode(""));
            comboTipoValorDescontoProduto.setVerifyInputWhenFocusTarget(false);
            comboTipoValorDescontoProduto.setValorDefault(0);
            comboTipoValorDescontoProduto.addFocusListener(new FocusAdapter() {
                Integer valor = null;

                public void focusGained(FocusEvent evento) {
                    valor = comboTipoValorDescontoProduto.getSelectedIndex();
                }

                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento)) {
                            return;
                        } else {
                            if (valor.intValue() != comboTipoValorDescontoProduto.getSelectedIndex()) {
                                getTxtDesconto().setValor(BigDecimal.ZERO);
                                atualizaDesconto();
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            }
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
            // The selection listener resizes the discount field: 4 for a percentage, 12 for a
            // value. txtDesconto is checked for null because this combo may be built before the
            // discount field exists.
            comboTipoValorDescontoProduto.addItemListener(evento -> {
                if (evento.getStateChange() == ItemEvent.SELECTED && txtDesconto != null) {
                    if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
                        txtDesconto.setTamanho(4);
                    } else {
                        if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
                            txtDesconto.setTamanho(12);
                        }
                    }
                }
            });
        }
        return comboTipoValorDescontoProduto;
    }

    public UnicoTextField getTxtNumeroPedidoCompraProduto() {
        if (txtNumeroPedidoCompraProduto == null) {
            txtNumeroPedidoCompraProduto = new UnicoTextField(15, XorStringDecoderA.decode(""));
        }
        return txtNumeroPedidoCompraProduto;
    }

    /**
     * Accepts digits only.
     */
    public UnicoTextField getTxtNumeroItemPedidoCompraProduto() {
        if (txtNumeroItemPedidoCompraProduto == null) {
            txtNumeroItemPedidoCompraProduto = new UnicoTextField(6, XorStringDecoderA.decode(""));
            txtNumeroItemPedidoCompraProduto.setApenasNumeros(true);
        }
        return txtNumeroItemPedidoCompraProduto;
    }

    /**
     * Created hidden in every layout; getComponentes registers it as CHAVE_NFE_EXPORTACAO so its
     * visibility can be set there.
     */
    public UnicoTextField getTxtChaveNfeRecebidaExportacao() {
        if (txtChaveNfeRecebidaExportacao == null) {
            txtChaveNfeRecebidaExportacao = new UnicoTextField(44, XorStringDecoderA.decode(""));
            txtChaveNfeRecebidaExportacao.setVisible(false);
        }
        return txtChaveNfeRecebidaExportacao;
    }

    /**
     * The field cannot be left while invalid. On a changed value, validaDesconto checks the user's
     * limit first; when it throws, zerarDescontoDoItem clears the discount and recalculates, and
     * the error is reported.
     */
    public UnicoNumberField getTxtDesconto() {
        if (txtDesconto == null) {
            txtDesconto = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtDesconto.setValidaComponenteAoGravar(false);
            txtDesconto.setComportamentoAtual(2);
            txtDesconto.setPermiteSairCampoQuandoInvalido(false);
            txtDesconto.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    this.valor = txtDesconto.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);
                    if (Util.isTemporary(evento)) {
                        return;
                    } else {
                        try {
                            if (valor.compareTo(txtDesconto.getValor()) != 0) {
                                validaDesconto();
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            }
                        } catch (UnicoMensagemUsuarioException e) {
                            zerarDescontoDoItem();
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
            txtDesconto.addKeyListener(getListenerCalcularDesconto());
        }
        return txtDesconto;
    }

    /**
     * Runs on the event queue after the focus change in progress finishes, so taking focus back
     * and recalculating happen after the transfer rather than during it.
     */
    private void zerarDescontoDoItem() {
        SwingUtilities.invokeLater(() -> {
            try {
                this.txtDesconto.setValor(BigDecimal.ZERO);
                this.txtDesconto.grabFocus();
                calcularImpostos();
                atualizarStatusComponentesItens();
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }

        });
    }

    /**
     * Read-only; setObjeto shows the gross total here and addItem(boolean) validates it before
     * saving.
     */
    public UnicoNumberField getTxtTotal() {
        if (txtTotal == null) {
            txtTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtTotal.setEnabled(false);
            txtTotal.addFocusListener(new FocusAdapter() {

                BigDecimal valor = null;

                public void focusGained(FocusEvent evento) {
                    this.valor = txtTotal.getValor();
                }

                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento)) {
                            return;
                        } else {
                            if (valor.compareTo(txtTotal.getValor()) != 0) {
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            }
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return txtTotal;
    }

    public UnicoTextField getEditNumeroPedidoCliente() {
        if (editNumeroPedidoCliente == null) {
            editNumeroPedidoCliente = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }
        return editNumeroPedidoCliente;
    }

    /**
     * Enabled only for users allowed to give gifts. Each toggle may switch the CFOP through
     * setarCfopBrinde and then moves focus to the next field.
     */
    public UnicoCheckBox getChkBrinde() {
        if (chkBrinde == null) {
            chkBrinde = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            chkBrinde.setEnabled(podeDarBrinde());
            chkBrinde.addItemListener(evento -> {
                try {
                    setarCfopBrinde();
                    UtilDesktop.setFocoNoProximoComponente(getChkBrinde());
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return chkBrinde;
    }

    /**
     * When a gift is checked in tax mode without fiscal operations, swaps the item's CFOP for one
     * found by the movement prefix plus a fixed suffix. Nothing changes when the current CFOP has
     * at least four characters and already has the fixed text from its second character on.
     */
    private void setarCfopBrinde() throws UnicoMensagemUsuarioException {
        if (item != null && chkBrinde.isSelected() && getFaturamentoView().isCalcularImpostos() && !getFaturamentoView().utilizaOperacaoFiscal()) {
            NaturezaOperacao naturezaOperacaoAtual;
            if (!Util.longNullOuZero(getComboNaturezaOperacaoProduto().getValorLong()) && (naturezaOperacaoAtual = CacheSistema.getInstance().getNaturezaOperacao(getComboNaturezaOperacaoProduto().getValorLong())) != null
                    && naturezaOperacaoAtual.getCodigo().length() >= 4 && naturezaOperacaoAtual.getCodigo().startsWith(XorStringDecoderA.decode(""), 1)) {
                return;
            }
            // The prefix comes from the branch state and the customer's address state; an unknown
            // customer state is passed as an empty string.
            String uf = Contexto.getInstance().getFilial().getEstado();
            String ufDest = "";
            Entidade entidade;
            if ((entidade = getFaturamentoView().getTxtCliente().getEntidade()) != null) {
                Estado estado = CacheSistema.getInstance().getEstado(entidade.getEndereco().getIdEstado());
                if (estado != null) {
                    ufDest = estado.getCodigo();
                }
            }
            String preCfop = NaturezaOperacaoRN.getInstance().getPrefixoCodigoCfop(TipoMovimento.SAIDA, uf, ufDest);
            NaturezaOperacao novaNatOperacao;
            if ((novaNatOperacao = NaturezaOperacaoRN.getInstance().buscarPorDigitosIniciais(preCfop + XorStringDecoderA.decode(""))) != null) {
                getComboNaturezaOperacaoProduto().setValor(novaNatOperacao.getId());
                calcularImpostos();
                atualizarStatusComponentesItens();
            }
        }
    }

	/**
	 * Rows removed from the table, kept for the owning view. removeRow adds deleted rows, and the
	 * save button adds the original row when editing replaced its product.
	 */
	protected List<E> itensExcluidos = new ArrayList<>();

    /**
     * Índice, na tabela de itens, do item em alteração que deve ser levado para a lista de
     * itens excluídos ao gravar. Vale '-1' quando não há item nessa situação.
     */
    protected int idItemAlteradoParaExclusao = -1;
    /**
     * Buttons, prompts and fields are created on first use by their getters.
     */
    private UnicoButton btnAlterar;
    private UnicoButton btnDescontoItem;
    private UnicoButton btnExcluir;
    private UnicoButton btnGravaProduto;
    private UnicoButton btnInserir;
    private UnicoButton btnRepesar;
    private ActionListener listenerImportacao;
    private UnicoCheckBox chkBrinde;
    private UnicoTable<E> tableItens;
    private UnicoNumberField txtPrecoUnit;
    private UnicoNumberField txtPrecoUltimaVenda;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoQuantidadeField txtQtde;

    /*
     * Validates the item being edited and then adds it to the table, or updates the row being edited.
     */
    private boolean addItem(boolean viaLeitor)
    throws UnicoMensagemUsuarioException {
        // Each failed check either returns false after focusing the offending field or showing a
        // message, or throws; only a full pass reaches the append or update and the final
        // limpaCamposItem.
        boolean bool = true;
        if (this.item == null) {
            getTxtProduto().requestFocusInWindow();
            bool = false;
            if (!bool) {
                return bool;
            }
        }
        // The form is copied into the item first, so every later check reads the values as typed.
        atualizarObjeto();
        if ((this.idItem >= 0)
                && (!this.item.getIdUnidadeMedida().equals(getComboUnidadeMedida().getIdUnidadeMedida()))) {
            zeraPrecosMap(this.item.getMapPrecoUnitarioInformadoPorPauta());
        }

        // A price typed by a user allowed to change prices is remembered in the item's map under
        // the null key, unless that price is already in the map or a quantity tier applies to the
        // product.
        if ((Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco())
                && (!this.item.isExistePrecoInformadoNoMap(this.item.getPrecoComAcrecimo()))
                && (buscaPautaAtacarejo(
                        ProdutoRN.getInstance().buscarPorId(this.item.getIdProduto())) == null)) {
            this.item.getMapPrecoUnitarioInformadoPorPauta().put(null, this.item.getPrecoComAcrecimo());
        }

        if (getTxtProduto().getValor() == null) {
            getTxtProduto().requestFocus();
            bool = false;
            if (!bool) {
                return bool;
            }
        }
        // Quantity must pass its own validation before anything else is checked.
        if (!getTxtQtde().validar()) {
            getTxtQtde().requestFocus();
            bool = false;
            if (!bool) {
                return bool;
            }
        }

        // Price decimals come from the product, defaulting to 2 without one, and are stored on the
        // item for later price rounding.
        Produto produtoSelecionado = getTxtProduto().getValor();
        int casasDecimais = 2;
        if (produtoSelecionado != null) {
            casasDecimais = ProdutoRN.getInstance().getCasasDecimais(produtoSelecionado);
            this.item.setDecimaisPreco(casasDecimais);
        }

        // In tax mode a CFOP is required: with fiscal operations its absence is an error,
        // otherwise focus goes to the combo.
        if ((getFaturamentoView().isCalcularImpostos())
                && (Util.longNullOuZero(getComboNaturezaOperacaoProduto().getValorLong()))) {
            if (getFaturamentoView().utilizaOperacaoFiscal()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }
            getComboNaturezaOperacaoProduto().requestFocus();
            bool = false;
            if (!bool) {
                return bool;
            }
        }

        // Tax consistency checks apply only to products in tax mode.
        if ((getFaturamentoView().isCalcularImpostos()) && (TipoRegistroProduto.PRODUTO.equals(this.tipo))) {
            if ((!Util.stringNullOrEmpty(this.item.getSituacaotributaria())) && (Util.stringNullOrEmpty(this.item.getSituacaotributariaSN())) && (!this.item.isNaoConsiderarValorTotalNota())) {

                String st;
                // The CST without its first character is compared with four fixed codes; for
                // those, a zero ICMS rate is refused unless the branch is Simples Nacional.
                // Skipped when a CSOSN is set or the CFOP excludes the item from the note value.
                if ((st = this.item.getSituacaotributaria().substring(1)).equals(XorStringDecoderA.decryptWithFixedKey("")) || st.equals(XorStringDecoderA.decryptWithFixedKey("")) || st.equals(XorStringDecoderA.decryptWithFixedKey("")) || st.equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                    BigDecimal percentualIcmsItem = this.item.getPercentualIcms();
                    if ((percentualIcmsItem.compareTo(BigDecimal.ZERO) == 0)
                            && (Contexto.getInstance().getFilial()
                            .getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL)) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                                new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(st).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                        bool = false;
                        if (!bool) {
                            return bool;
                        }
                    }
                }

            }

            // Rate and base must agree in sign: both zero or both positive. For example a rate of
            // 18 with a base of 0 is refused, unless the base reduction is 100%. The message
            // wording depends on whether the base is the zero side.
            int comparaAliquotaIcms = this.item.getPercentualIcms().compareTo(BigDecimal.ZERO);
            int comparaBaseCalculoIcms = this.item.getBaseIcms().compareTo(BigDecimal.ZERO);
            boolean reducaoBaseIcmsZerada = this.item.getPercentualReducaoIcms().compareTo(Util.CEM) == 0;
            String mensagem = "";
            if ((comparaAliquotaIcms != comparaBaseCalculoIcms) && (!reducaoBaseIcmsZerada)) {
                if (comparaBaseCalculoIcms <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            int comparaAliquotaPis = this.item.getAliquotaPis().compareTo(BigDecimal.ZERO);
            int comparaBaseCaluclo = this.item.getBasePis().compareTo(BigDecimal.ZERO);
            CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, this.item.getCstPis());
            // PIS and COFINS sign checks are skipped when the PIS CST is unknown or has zero rate;
            // COFINS reuses the PIS CST because both come from one combo.
            if ((comparaAliquotaPis != comparaBaseCaluclo) && (cstPis != null) && (!cstPis.isAliquotaZero())) {
                if (comparaBaseCaluclo <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                } else {
                    mensagem = "";
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            int comparaAliquotaCofins = this.item.getAliquotaCofins().compareTo(BigDecimal.ZERO);
            int comparaBaseCalculoCofins = this.item.getBaseCofins().compareTo(BigDecimal.ZERO);
            if ((comparaAliquotaCofins != comparaBaseCalculoCofins) && (cstPis != null) && (!cstPis.isAliquotaZero())) {
                if (comparaBaseCalculoCofins <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                } else {
                    mensagem = "";
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            // ICMS-ST value is checked against the ST base and against the ST rate separately.
            int comparaIcmsSubstituicao = this.item.getIcmsSubstituicao().compareTo(BigDecimal.ZERO);
            int comparaBaseIcmsSubstituicao = this.item.getBaseIcmsSubstituicao().compareTo(BigDecimal.ZERO);
            int comparaPerIcmsSubstituicao = this.item.getPercentualIcmsSubstituicao().compareTo(BigDecimal.ZERO);
            if (comparaIcmsSubstituicao != comparaBaseIcmsSubstituicao) {
                if (comparaBaseIcmsSubstituicao <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                } else {
                    mensagem = "";
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            if (comparaIcmsSubstituicao != comparaPerIcmsSubstituicao) {
                if (comparaIcmsSubstituicao <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                } else {
                    mensagem = "";
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            int comparaAliquotaIpi = this.item.getPercentualIpi().compareTo(BigDecimal.ZERO);
            int comparaBaseClaculoIpi = this.item.getBaseIpi().compareTo(BigDecimal.ZERO);
            // An IPI CST with zero rate skips the rate-versus-base check.
            boolean valorZerado = (this.item.getSituacaoTributariaIPI() != null) && (this.item.getSituacaoTributariaIPI().isAliquotaZero());
            if ((comparaAliquotaIpi != comparaBaseClaculoIpi) && (!valorZerado)) {
                if (comparaBaseClaculoIpi <= 0) {
                    mensagem = XorStringDecoderA.decryptWithFixedKey("");
                } else {
                    mensagem = "";
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).append(mensagem).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            // FCP rate and value, internal and ST, must also agree in sign.
            if (this.item.getPercIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO) != this.item.getIcmsFundoPobrezaInterno().compareTo(BigDecimal.ZERO)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            if (this.item.getPercentualIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO) != this.item.getIcmsFundoPobrezaST().compareTo(BigDecimal.ZERO)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            // For one fixed CST, a deferral percentage above 100 is refused.
            String stDiferido = getComboSituacaoTributariaProduto().getValor() != null ? getComboSituacaoTributariaProduto().getValor().toString() : "";
            if ((stDiferido.equals(XorStringDecoderA.decryptWithFixedKey("")))
                    && (getTxtPercentualICMSDiferido().getValor().compareTo(Util.CEM) > 0)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getTxtPercentualICMSDiferido().requestFocus();
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            // A visible ICMS field of 100 or more is refused; the wording says rate or value
            // according to the value-type combo.
            if ((getTxtPercentualICMS().isVisible())
                    && (!Util.bigDecimalNullOrZero(this.item.getPercentualIcms()))
                    && (this.item.getPercentualIcms().compareTo(Util.CEM) >= 0)) {
                boolean tipoAliquota = getComboTipoValorICMSProduto().getSelectedIndex() == 0;
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey(""))
                        .append(tipoAliquota ? XorStringDecoderA.decryptWithFixedKey("")
                                : XorStringDecoderA.decryptWithFixedKey(""))
                        .append(XorStringDecoderA.decryptWithFixedKey("")).toString());

                getTxtPercentualICMS().requestFocus();
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            // The same limit of 100 applies to a visible IPI field.
            boolean tipoAliquota;
            if ((getTxtPercentualIPI().isVisible())
                    && (!Util.bigDecimalNullOrZero(this.item.getPercentualIpi()))
                    && (this.item.getPercentualIpi().compareTo(Util.CEM) >= 0)) {
                tipoAliquota = getComboTipoValorIpiProduto().getSelectedIndex() == 0;
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey(""))
                        .append(tipoAliquota ? XorStringDecoderA.decryptWithFixedKey("")
                                : XorStringDecoderA.decryptWithFixedKey(""))
                        .append(XorStringDecoderA.decryptWithFixedKey("")).toString());

                getTxtPercentualIPI().requestFocus();
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

            // Gift items get a fiscal check; when it returns a message, the user continues only by
            // choosing option 0.
            if (this.item.getBrinde() == 1) {
                String mensagem2;
                if (((mensagem2 = NotaFiscalItemCommonRN.getInstance().validarItemBrinde(Contexto.getInstance().getFilial(), getFaturamentoView().getParametrosNotaFiscal(), this.item, false)) != null) && (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""), mensagem2, new String[]{XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}) != 0)) {
                    bool = false;
                    if (!bool) {
                        return bool;
                    }
                }
            }

        }

        // A discount typed without a releasing user recorded is rechecked; when the user's own
        // limit is not enough, validaDesconto may record a releasing user or throw.
        if ((Util.longNullOuZero(this.item.getIdUsuarioDesconto()))
                && (!Util.bigDecimalNullOrZero(getTxtDesconto().getValor()))) {
            boolean permiteDesconto = Desconto.getInstance().isPermiteDesconto(Contexto.getInstance().getSessao(),
                    getPercentualDesconto(), getTxtProduto().getValor(), this.item.getIdEntidadeDesconto(),
                    getFaturamentoView().getTxtCliente().getEntidade(),
                    isHabilitaPautaPrecoItem() ? getComboPautaPrecoItem().getValor()
                    : getFaturamentoView().getComboPautaPreco().getValor());

            if (!permiteDesconto) {
                validaDesconto();
            }
        }

        Produto p = getTxtProduto().getValor();
        // A zero price is refused only while the price field is editable.
        if ((getTxtPrecoUnit().isEnabled())
                && (Util.bigDecimalNullOrZero(getTxtPrecoUnit().getValor()))) {
            getTxtPrecoUnit().requestFocus();
            bool = false;
            if (!bool) {
                return bool;
            }
        }

        // An invalid total sends focus to the price field and throws.
        if (!getTxtTotal().validar()) {
            getTxtPrecoUnit().requestFocus();
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Unless property 90 allows repeats, the product may appear in no row other than the one
        // being edited.
        if ((!PropriedadeRN.getInstance()
                .getPropriedadeBoolean(Contexto.getInstance().getFilial(), 90))
                && (existeProduto(this.item.getIdproduto(), this.idItem))) {
            UtilDesktop.setFocoNoComponente(getTxtProduto());
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(this.item.getProduto()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
        }
        // Products with variations need them chosen; focus goes to the pickup location or pickup
        // branch with expedition and an enterprise license, otherwise to the product.
        if ((Util.stringNullOrEmpty(this.item.getVariacoes())) && (p.isPossuiVariacao())) {
            if ((isExpedicaoAtiva()) && (LicencaManager.getInstance().isEnterprise())) {
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                    getComboLocalEstoqueRetirada().requestFocus();
                } else {
                    getComboFilialRetirada().requestFocus();
                }
            } else {
                getTxtProduto().requestFocus();
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        // Weapon-type products must have valid specific data.
        if ((TipoProdutoEspecifico.ARMA.equals(this.item.getTipoProdutoEspecifico()))
                && (!this.item.isArmaValida())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        // With expedition active, the pickup type must be valid, and with an enterprise license a
        // pickup branch is required.
        if (isExpedicaoAtiva()) {
            if (!getComboTipoRetiradaEntregaItem().isValido()) {
                getComboTipoRetiradaEntregaItem().requestFocus();
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
            if ((LicencaManager.getInstance().isEnterprise())
                    && ((getComboFilialRetirada().getValorLong() == null) || (getComboFilialRetirada().getValorLong().equals(0L)))) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getComboFilialRetirada().requestFocus();
                bool = false;
                if (!bool) {
                    return bool;
                }
            }
        }

        // With packaging active system-wide, the packaging must allow the quantity; failure
        // focuses quantity and returns false.
        if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
            try {
                EmbalagemRN.getInstance().verificaSePermiteUsarEmbalagem(this.item.getIdEmbalagem(),
                        this.item.getQuantidade());
            } catch (UnicoMensagemUsuarioException ueme) {
                UtilDesktop.setFocoNoComponente(this.txtQtde);
                UnicoTratamentoExcecao.tratarErro(ueme);
                bool = false;
                if (!bool) {
                    return bool;
                }
            }

        }

        // Stock, kit price, minimum total and subtotal-discount checks follow; any of them can end
        // the save.
        if (!verificarEstoqueAoIncluirItem(this.item, p, this.idItem)) {
            bool = false;
            if (!bool) {
                return bool;
            }
        }

        if (!verificarPrecoKitAoGravarItem(this.item, p, casasDecimais)) {
            bool = false;
            if (!bool) {
                return bool;
            }
        }

        if (this.item.getTotal().compareTo(new BigDecimal(XorStringDecoderA.decryptWithFixedKey(""))) < 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        // Subtotal discounts are cleared before the item changes; true is passed for new items and
        // false for edits.
        if (!getFaturamentoView().zerarDescontosSubtotal(this.idItem == -1)) {
            bool = false;
            if (!bool) {
                return bool;
            }
        }
        // Price below cost and below the minimum price are checked next; both may throw.
        ProdutoRN.getInstance().validarPrecoAbaixoCusto(Contexto.getInstance().getSessao(), p, this.item.getPreco(),
                this.item.getIdEmbalagem());

        validarPrecoMinimoAoIncluirAlterarItem();

        // Items with a flex id get their flex checked against a copy of the current rows and then
        // calculated.
        if ((this.item.getIdFlex() != null) && (this.item.getIdFlex().longValue() != 0L)) {
            Entidade vendedor = getFaturamentoView().getTxtVendedor().getEntidade();
            CondicaoPagamento condPagto = CacheSistema.getInstance()
                    .getCondicaoPagamento(getFaturamentoView().getComboCondPagto().getValorLong());
            Long pautaPreco = isHabilitaPautaPrecoItem() ? getComboPautaPrecoItem().getValor()
                    : getFaturamentoView().getComboPautaPreco().getValor();
            ArrayList tempList = new ArrayList<>(getItens());

            if (FlexUtil.validaFlex(Contexto.getInstance().getSessao(), this.item, p, vendedor,
                    getFaturamentoView().getTxtCliente().getEntidade(), tempList,
                    Contexto.getInstance().getFilial(), condPagto, pautaPreco)) {
                FlexUtil.calcularFlexItem(Contexto.getInstance().getSessao(), this.item, p, vendedor, condPagto,
                        pautaPreco);
            }
        }

        // A new item read by a scanner, with property 495 on and not a kit, may be merged into an
        // existing row; otherwise it is appended, and addItem(E) expands kits.
        if (this.idItem == -1) {
            if (viaLeitor
                    && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 495)
                    && (this.item.getTipoKit() == TipoKit.SEM_KIT.getId().intValue())) {
                agruparEIncluirItemViaLeitor(this.item);
            } else {
                addItem(this.item);
            }
            this.tableItens.scrollRectToVisible(this.tableItens.getCellRect(getTableItens().getFonteDados().size() - 1, 0, true));
        } else {
            // An edited item replaces its row, and idItem returns to -1 before the conference
            // status is recomputed.
            updateItem(this.item, this.idItem);
            this.tableItens.scrollRectToVisible(this.tableItens.getCellRect(this.idItem, 0, true));
            this.idItem = -1;
            if (getFaturamentoView().isConferencia()) {
                if (this.item.getConferencia() != null) {
                    this.item.getConferencia().processarStatus(getTableItens().getFonteDados().stream().map(AbstractDavItem::getConferencia).filter(Objects::nonNull).collect(Collectors.toList()), this.item.getQuantidade());
                }
            }

        }

        // The chosen discount type is saved as branch property 496 only when it differs, so
        // limpaCamposItem preselects it next time.
        if (getComboTipoValorDescontoProduto().getSelectedIndex() != PropriedadeRN.getInstance()
                .getPropriedadeInt(Contexto.getInstance().getFilial(), 496)) {
            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 496,
                    Integer.valueOf(getComboTipoValorDescontoProduto().getSelectedIndex()));
        }

        limpaCamposItem(true);
        bool = true;
        return bool;
    }
    private UnicoNumberField txtSaldo;
    private UnicoNumberField txtSaldoPrevisto;
    private UnicoNumberField txtTotal;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
    private UnicoTextField txtDescProduto;

	/**
	 * Binds a product to the working item. A different product replaces item with a new object
	 * and, when editing, keeps the old row index in idItemAlteradoParaExclusao; the same product
	 * keeps the item. The flags open the dimensions, grade and lot windows and check a price-list
	 * change. Returns true when the item is new or a window or price list changed it, which tells
	 * the caller to refresh price and taxes.
	 */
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
			// A price-list change counts only for an existing item with per-item lists on whose
			// saved list differs from the combo.
			if (validarPauta) {
				alterouPauta = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM)
						&& !isNovoItem
						&& !item.getPautaPreco().equals(getComboPautaPrecoItem().getValor());
			}
			// Products that cannot be gifts clear and lock the gift box.
			if (produto.isPodeSerBrinde()) {
				getChkBrinde().setEnabled(podeDarBrinde());
			} else {
				getChkBrinde().setEnabled(false);
				getChkBrinde().setSelected(false);
			}
			Unidademedida unidadeDeMedida;
			// A new item takes its unit from the packaging chosen in the prompt or from the
			// product; an existing item keeps its own unit.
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
			// Quantity decimals come from the unit, 2 when it is unknown.
			int casasDecimaisQuantidade = unidadeDeMedida != null ? unidadeDeMedida.getCasasdecimais() : 2;
			// txtPrecoUnit, txtQtde and txtDescProduto are used directly; the constructor's form
			// building has already created them.
			txtPrecoUnit.setCasasDecimais(produto.getCasasDecimais());
			getTxtPrecoUltimaVenda().setCasasDecimais(produto.getCasasDecimais());
			txtQtde.setCasasDecimais((casasDecimaisQuantidade));
			getTxtSaldo().setCasasDecimais((casasDecimaisQuantidade));
			getTxtSaldoPrevisto().setCasasDecimais((casasDecimaisQuantidade));
			// A new entry reads balances at the current or chosen pickup branch; an edited row
			// uses its saved pickup branch and location.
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
			// Identity, unit, packaging, kit type, CFOP and specific type are filled only for a
			// new item; an edited one keeps its stored values.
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

				// When the CFOP rules require a taxable unit, the product's selling packaging for
				// that purpose is stored as the taxable unit and packaging.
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

			// The manufacturer name is looked up on every call, new or existing item.
			item.setNomeFabricante(
					(String) EntidadeCommonRN.getInstance()
							.buscarValoresPorID(produto.getIdFabricante(), XorStringDecoderA.decryptWithFixedKey(""))
							.getOrDefault(XorStringDecoderA.decryptWithFixedKey(""), ""));
			// Variations chosen in the prompt are copied and marked as configured, which later
			// stops the grade window from reopening.
			if (!txtProduto.getVariacoes().isEmpty()) {
				item.setVariacoes(txtProduto.getVariacoesString());
				item.setVariacaoJaConfigurada(true);
			} else {
				item.setVariacaoJaConfigurada(false);
			}
			alterouDimensoes = chamaJanelaParaInformarDimensoes(produto, casasDecimaisQuantidade,
					isJanelaInformaDimensoes);

			chamaJanelaProdutoEspecifico(produto);

			// With expedition and an enterprise license the grade window is not opened here;
			// without LOCAL_ESTOQUE, the pickup branch combo's focus listener opens it instead.
			if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
				isJanelaInformarParametros = false;
			}
			if (isJanelaInformarParametros) {
				alterouGrade = chamaJanelaGrade(produto.isNumeroSerie(), txtProduto);
			}
			if (isIncluirComponenteLoteView() && isJanelaLote) {
				alterouLote = chamaJanelaLote(produto, item);
			}

			// Prices are refreshed only when something that affects them changed; an edited item
			// with nothing changed keeps its typed price.
			if (isNovoItem || alterouGrade || alterouLote || alterouPauta || enviaValorInformadoPelaPauta) {
				atualizarPreco(item, produto, false);
				// When the prompt carries a unit price, quantity is derived from it and the item
				// price.
				if (!Util.bigDecimalNullOrZero(getTxtProduto().getPrecoUnitario())) {
					getTxtQtde().setValor(getTxtProduto().getQuantidadePorPrecoTotal(item.getPreco()));
				}
				Promocao promocao = PromocaoRN.getInstance().buscarPorId(item.getIdPromocao(), false);
				if (promocao != null) {
					// With property 398 on, the promotion may disable the discount field; the
					// promotion name and end date are shown in any case.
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
				// With nothing changed, discount is enabled before the final permission check
				// below.
				getTxtDesconto().setEnabled(true);
			}
			Long pauta = null;
			if (isHabilitaPautaPrecoItem()) {
				pauta = getComboPautaPrecoItem().getValor();
			} else {
				pauta = getFaturamentoView().getComboPautaPreco().getValor();
			}
			// A client discount is attached only when there is no promotion discount and either no
			// price list is chosen or property 194 allows it.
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
			// A null product only clears and locks the gift box; item is left as it was.
			getChkBrinde().setEnabled(false);
			getChkBrinde().setSelected(false);
		}
		ret = isNovoItem || alterouGrade || alterouDimensoes || alterouLote || alterouPauta;

		return ret;
	}

	/**
	 * Opens the shared dimensions window seeded with the item's piece count and sizes, or the
	 * window's earlier values when they are zero. A confirmed positive converted quantity, rounded
	 * HALF_EVEN to the unit decimals, replaces the quantity field, and true is returned when it
	 * differs.
	 */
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
				// A converted quantity of zero or less clears the window and returns false without
				// copying sizes back.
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
			// Sizes are copied back to the item whenever the window was shown and no early return
			// happened, including after a cancel.
			item.setQuantidadepeca(getViewInformarDimensoes().getQuantidade());
			item.setComprimento(getViewInformarDimensoes().getComprimento());
			item.setLargura(getViewInformarDimensoes().getLargura());
			item.setAltura(getViewInformarDimensoes().getAltura());

		}
		return ret;
	}

	/**
	 * Opens the default window for specific products when the item's specific type asks for it,
	 * given the product's lot flag.
	 */
	private void chamaJanelaProdutoEspecifico(Produto produto) {
		if (item.getTipoProdutoEspecifico() != null && item.getTipoProdutoEspecifico().isUtilizaJanelaDefault(produto.isPossuiLote())) {
			new JanelaProdutoEspecificoDefault(item.getTipoProdutoEspecifico(), item, produto).setVisible(true);
		}
	}

	/**
	 * Reprices every row after a payment-condition change. It follows calcularItensPorPauta, but
	 * zeroes each row's map of typed prices first, and rows left under the minimum (no supervisor
	 * release, or option 1) are skipped with continue, keeping their price and total untouched.
	 */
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
				// After repricing, a percentage discount gets its value recomputed from price ×
				// quantity at cents, and a value discount gets its percentage recomputed; rows
				// without a percentage keep their discount.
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
			calculaTotalItem((E) item);
		}
	}
    private UnicoTextField editNumeroPedidoCliente;

    /*itens da nota*/

    private UnicoTextField txtInformacaoAdicionalProduto;
    private UnicoButton botaoVisualizarSaldoEstoquePorLoja;
    private UnicoComboBoxPautaPreco comboPautaPrecoItem;
    private UnicoEnumComboBox<TipoRetiradaEntregaItem> comboTipoRetiradaEntregaItem;
    private UnicoAutoCompletionComboBox comboFilialRetirada;
    UnicoLocalEstoqueComboBox comboLocalEstoqueRetirada;
    private UnicoNumberField txtDesconto;

    /**
     * Copies the form into the working item; does nothing when item is null. Tax fields are copied
     * only while visible, and some are zeroed when hidden, so visibility set by
     * atualizarStatusComponentesItens decides what is stored. It runs before every form-driven tax
     * calculation and before saving.
     */
    private void atualizarObjeto() {

        if (item == null) {
            return;
        }

        // Pickup data: with an enterprise license it comes from the combos, otherwise from the
        // current branch and the user's work location.
        if (this.isExpedicaoAtiva()) {
            if (LicencaManager.getInstance().isEnterprise()) {
                item.setIdFilialRetirada(getComboFilialRetirada().getValorLong());
                item.setIdLocalEstoqueRetirada(getComboLocalEstoqueRetirada().getValorLong());
            } else {
                item.setIdFilialRetirada(Contexto.getInstance().getFilial().getId());
                item.setIdLocalEstoqueRetirada(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
            }
            item.setTipoRetiradaEntregaItem((TipoRetiradaEntregaItem) getComboTipoRetiradaEntregaItem().getValor());
        }

        BigDecimal preco = txtPrecoUnit.getValor();

        // A promotion discount follows a manual price change: promotion discount = surcharge price
        // − typed price, e.g. 12.00 − 11.00 = 1.00.
        if (item.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0) {
            if (item.getPrecoComAcrecimo().compareTo(preco) != 0) {
                item.setDescontoPromocao(item.getPrecoComAcrecimo().subtract(preco));
            }
        }

        // While editing, a unit change zeroes the map of typed prices, since they were set for the
        // old unit.
        if (this.idItem >= 0) {
            if (!item.getIdUnidadeMedida().equals(getComboUnidadeMedida().getIdUnidadeMedida())) {
                zeraPrecosMap(item.getMapPrecoUnitarioInformadoPorPauta());
            }

        }

        item.setPreco(preco);
        item.setPrecoComAcrecimo(preco);
        item.setNumeroPedidoCliente(getEditNumeroPedidoCliente().getValorString());

        item.setQuantidade(txtQtde.getValor());
        item.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());

        Unidademedida unidadeMedida;
        if ((unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(item.getIdUnidadeMedida())) != null) {
            item.setUnidadeMedida(unidadeMedida.getCodigo());
        }

        item.setIdEmbalagem(getComboUnidadeMedida().getValorLong());

        item.setInformacaoAdicional(getTxtInformacaoAdicionalProduto().getValorString());
        Long idUnidadeMedidaTributavel = null;
        Long idEmbalagemTributavel = null;
        // The taxable unit and packaging are taken only from a visible combo with a unit chosen;
        // otherwise both are cleared.
        if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
            if (!Util.longNullOuZero(getComboUnidadeMedidaProdutoTributavel().getIdUnidadeMedida())) {
                idUnidadeMedidaTributavel = getComboUnidadeMedidaProdutoTributavel().getIdUnidadeMedida();
                idEmbalagemTributavel = getComboUnidadeMedidaProdutoTributavel().getValorLong();
            }
        }

        item.setIdUnidadeMedidaTributavel(idUnidadeMedidaTributavel);
        item.setIdEmbalagemTributavel(idEmbalagemTributavel);

        // Taxable quantity is computed from quantity and both packagings when its field is
        // visible, else zero.
        if (getTxtQtdeProdutoTributavel().isVisible()) {
            item.setQuantidadeTributavel(NotaFiscalItemCommonRN.getInstance().calcularQuantidadeTributavel(getTxtQtde().getValor(), idEmbalagemTributavel, item.getIdEmbalagem()));
        } else {
            item.setQuantidadeTributavel(BigDecimal.ZERO);
        }

        if (visualizarDadosPedidoCompraItem()) {
            item.setNumeroPedidoCompra(getTxtNumeroPedidoCompraProduto().getValorString());
            item.setNumeroItemPedidoCompra(getTxtNumeroItemPedidoCompraProduto().getValorString());
        }

        if (isHabilitaPautaPrecoItem()) {
            item.setPautaPreco(getComboPautaPrecoItem().getValor());
        }

        // Quantity is rounded HALF_DOWN to the unit decimals, 2 when unknown: 1.005 with 2
        // decimals becomes 1.00.
        int scale = unidadeMedida != null ? unidadeMedida.getCasasdecimais().intValue() : 2;
        item.setQuantidade(item.getQuantidade().setScale(scale, RoundingMode.HALF_DOWN));

        // The conversion factor defaults to 1 and uses the packaging factor only with packaging
        // active system-wide.
        item.setFatorConversao(BigDecimal.ONE);
        Embalagem embalagemTemp;
        if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
            if ((embalagemTemp = CacheSistema.getInstance().getEmbalagem(item.getIdEmbalagem())) != null) {
                item.setFatorConversao(embalagemTemp.getFatorConversao());
            }
        }

        BigDecimal desconto = txtDesconto.getValor();

        item.setTipoValorDesconto(getComboTipoValorDescontoProduto().getSelectedIndex());
        // Percentage (index 0): the value is derived from price × quantity. Value (index 1): the
        // percentage is derived from the value over price × quantity. Any discount typed clears
        // the client-discount-applied flag; zero clears both discount fields.
        if (desconto.compareTo(BigDecimal.ZERO) > 0) {
            if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
                item.setPercentualdesconto(desconto);
                BigDecimal vlDesconto = Util.valorDesconto(preco.multiply(item.getQuantidade()), desconto, 2);
                item.setDesconto(vlDesconto);

            } else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
                item.setDesconto(desconto);
                BigDecimal percentual = Util.percentual(desconto, txtPrecoUnit.getValor().multiply(txtQtde.getValor()));
                item.setPercentualdesconto(percentual);
            }

            item.setDescontoClienteProdutoAplicado(false);
        } else {
            item.setDesconto(BigDecimal.ZERO);
            item.setPercentualdesconto(BigDecimal.ZERO);
        }

        // Outside tax mode, total = price × quantity − discount at cents, e.g. 4.50 × 3 − 1.35 =
        // 12.15; in tax mode the calculator sets it.
        if (!getFaturamentoView().isCalcularImpostos()) {
            item.setTotal(preco.multiply(item.getQuantidade()).subtract(item.getDesconto()).setScale(2, RoundingMode.HALF_EVEN));
        }

        // The quantity appended to the variations text is intValue, so any fraction is dropped.
        if (item.isVariacaoJaConfigurada()) {
            String variacoes = item.getVariacoes();

            // keeps the text up to the separator and appends the current quantity
            String temp = variacoes.substring(0, variacoes.indexOf(XorStringDecoderA.decryptWithFixedKey("")) + 1);
            StringBuilder sbVar = new StringBuilder();
            sbVar.insert(0, temp);
            sbVar.append(item.getQuantidade().intValue());

            item.setVariacoes(sbVar.toString());

        }
        if (getChkBrinde().isVisible()) {
            item.setBrinde((Integer) getChkBrinde().getValor());
        }

        if (getFaturamentoView().isCalcularImpostos()) {

            // CST goes to the Simples Nacional field or to the regular one depending on the branch
            // regime, only while the combo is enabled.
            if (getComboSituacaoTributariaProduto().isEnabled()) {
                if (Contexto.getInstance().getFilial().isSimplesNacional()) {
                    item.setSituacaotributariaSN((String) getComboSituacaoTributariaProduto().getValor());
                } else {
                    item.setSituacaotributaria((String) getComboSituacaoTributariaProduto().getValor());
                }
            }

            // A visible origin combo with nothing selected stores NACIONAL.
            if (getComboOrigemProduto().isVisible()) {
                Integer valor = (Integer) getComboOrigemProduto().getValor();
                if (valor == null) {
                    valor = OrigemProduto.NACIONAL.getId();
                }
                item.setOrigem(valor);
            }
            // CFOP id and code are copied together; the code is empty when none is selected or it
            // is not in the cache, and the CFOP decides whether the item counts towards the note
            // value.
            item.setIdCfop(getComboNaturezaOperacaoProduto().getValorLong());
            String codigoNatureza = "";
            NaturezaOperacao natureza;
            if ((getComboNaturezaOperacaoProduto().getValorLong() != null)) {

                if ((natureza = CacheSistema.getInstance().getNaturezaOperacao(getComboNaturezaOperacaoProduto().getValorLong())) != null) {
                    codigoNatureza = natureza.getCodigo();
                    item.setNaoConsiderarValorTotalNota(natureza.isNaoConsiderarVlNotaFiscalItem());
                }
            }
            item.setCodigoCfop(codigoNatureza);

            if (getTxtBaseIPIItem().isVisible()) {
                item.setBaseIpi(getTxtBaseIPIItem().getValor());
            }

            if (getComboCstIpi().isVisible()) {
                item.setSituacaoTributariaIPI(EnumUtils.getPorId(CstIPI.class, getComboCstIpi().getValor()));
            }

            if (getComboEnquadramentoIPI().isVisible()) {
                item.setIdEnquadramentoIPI(getComboEnquadramentoIPI().getValorLong());
            }

            // A hidden value-type combo stores 0, so the item is treated as carrying a rate.
            if (getComboTipoValorIpiProduto().isVisible()) {
                item.setTipoValorIPI(getComboTipoValorIpiProduto().getSelectedIndex());
            } else {
                item.setTipoValorIPI(0);
            }

            // Index 0 stores the field as IPI rate, index 1 as IPI amount; the other of the two is
            // left untouched.
            if (getTxtPercentualIPI().isVisible()) {
                if (getComboTipoValorIpiProduto().getSelectedIndex() == 0) {
                    item.setPercentualIpi(getTxtPercentualIPI().getValor());
                } else if (getComboTipoValorIpiProduto().getSelectedIndex() == 1) {
                    item.setIpi(getTxtPercentualIPI().getValor());
                }
            }

            if (getTxtBaseICMSItem().isVisible()) {
                item.setBaseIcms(getTxtBaseICMSItem().getValor());
            }

            // ICMS follows the same rule as IPI: hidden combo stores 0, and the field goes to rate
            // or amount by index.
            if (getComboTipoValorICMSProduto().isVisible()) {
                item.setTipoValorICMS(getComboTipoValorICMSProduto().getSelectedIndex());
            } else {
                item.setTipoValorICMS(0);
            }

            if (getTxtPercentualICMS().isVisible()) {
                if (getComboTipoValorICMSProduto().getSelectedIndex() == 0) {
                    item.setPercentualIcms(getTxtPercentualICMS().getValor());
                } else if (getComboTipoValorICMSProduto().getSelectedIndex() == 1) {
                    item.setIcms(getTxtPercentualICMS().getValor());
                }

            }

            if (getTxtAliquotaFcpInterno().isVisible()) {
                item.setPercIcmsFundoPobrezaInterno(getTxtAliquotaFcpInterno().getValor());
            }

            if (getTxtValorFcpInterno().isVisible()) {
                item.setIcmsFundoPobrezaInterno(getTxtValorFcpInterno().getValor());
            }

            if (getTxtAliquotaFcpST().isVisible()) {
                item.setPercentualIcmsFundoPobrezaST(getTxtAliquotaFcpST().getValor());
            }

            if (getTxtValorFcpST().isVisible()) {
                item.setIcmsFundoPobrezaST(getTxtValorFcpST().getValor());
            }

            if (getTxtPercentualICMSDiferido().isVisible()) {
                item.setPercentualIcmsDiferido(getTxtPercentualICMSDiferido().getValor());

            }

            if (getTxtValorBaseIcmsSTItem().isVisible()) {
                item.setBaseIcmsSubstituicao(getTxtValorBaseIcmsSTItem().getValor());
            }

            if (getComboModalidadeIcmsST().isVisible()) {
                item.setModalidadeIcmsSt((ModalidadeDeterminacaoBcIcmsSt) getComboModalidadeIcmsST().getValor());
            }

            if (getTxtValorMVAPauta().isVisible()) {
                item.setMargemValorAdicionado(getTxtValorMVAPauta().getValor());
            }

            if (getTxtAliquotaIcmsST().isVisible()) {
                item.setPercentualIcmsSubstituicao(getTxtAliquotaIcmsST().getValor());
            }

            if (getTxtValorIcmsSTItem().isVisible()) {
                item.setIcmsSubstituicao(getTxtValorIcmsSTItem().getValor());
            }

            if (getTxtValorBaseIcmsSTItemRetidoAnteriormente().isVisible()) {
                item.setBaseICMSSTAnterior(getTxtValorBaseIcmsSTItemRetidoAnteriormente().getValor());
            }

            if (getTxtValorIcmsSTItemRetidoAnteriormente().isVisible()) {
                item.setValorICMSSTAnterior(getTxtValorIcmsSTItemRetidoAnteriormente().getValor());
            }

            if (getTxtValorBaseFcpSTRetidoAnteriormente().isVisible()) {
                item.setBaseFcpSTAnterior(getTxtValorBaseFcpSTRetidoAnteriormente().getValor());
            }

            if (getTxtValorFcpSTRetidoAnteriormente().isVisible()) {
                item.setValorFcpSTAnterior(getTxtValorFcpSTRetidoAnteriormente().getValor());
            }

            // Destination-state ST base and value are zeroed when hidden, unlike most other tax
            // fields, which keep their previous value.
            if (getTxtBaseSTUFDestino().isVisible()) {
                item.setBaseSTUFDestino(getTxtBaseSTUFDestino().getValor());
            } else {
                item.setBaseSTUFDestino(BigDecimal.ZERO);
            }

            if (getEditBaseIcmsMonoRetAnt().isVisible()) {
                item.setBaseIcmsMonoRetAnterior(getEditBaseIcmsMonoRetAnt().getValor());
            }

            if (getEditAliquotaIcmsMonoRetAnt().isVisible()) {
                item.setAliquotaIcmsMonoRetAnterior(getEditAliquotaIcmsMonoRetAnt().getValor());
            }

            if (getEditValorIcmsMonoRetAnt().isVisible()) {
                item.setValorIcmsMonoRetAnterior(getEditValorIcmsMonoRetAnt().getValor());
            }

            if (getTxtValorSTUFDestino().isVisible()) {
                item.setValorSTUFDestino(getTxtValorSTUFDestino().getValor());
            } else {
                item.setValorSTUFDestino(BigDecimal.ZERO);
            }

            if (getTxtPercentualReducaoIcmsItem().isVisible()) {
                item.setPercentualReducaoIcms(getTxtPercentualReducaoIcmsItem().getValor());
            }

            if (getTxtBasePisProduto().isVisible()) {
                item.setBasePis(getTxtBasePisProduto().getValor());
            }

            if (getTxtBaseCofinsProduto().isVisible()) {
                item.setBaseCofins(getTxtBaseCofinsProduto().getValor());
            }

            // One CST combo fills both PIS and COFINS CSTs, and only while visible and enabled.
            if (getComboCstPisCofinsProduto().isVisible() && getComboCstPisCofinsProduto().isEnabled()) {
                String valor = getComboCstPisCofinsProduto().getValor() != null ? ((CstPisCofins) getComboCstPisCofinsProduto().getValor()).getId() : null;
                item.setCstPis(valor);
                item.setCstCofins(valor);
            }

            if (getEditAliquotaPisProduto().isVisible()) {
                item.setAliquotaPis(getEditAliquotaPisProduto().getValor());
            }

            if (getEditAliquotaCofinsProduto().isVisible()) {
                item.setAliquotaCofins(getEditAliquotaCofinsProduto().getValor());
            }

            if (getEditTipoCreditoProduto().isVisible()) {
                item.setIdTipoCredito(getEditTipoCreditoProduto().getValor() != null ? getEditTipoCreditoProduto().getValor().getId() : null);
            }

            if (getEditContribuicaoSocialProduto().isVisible()) {
                item.setIdContribuicaoSocialApurada(getEditContribuicaoSocialProduto().getValor() != null ? getEditContribuicaoSocialProduto().getValor().getId() : null);
            }

            if (getEditContribuicaoSocialProdutoCofins().isVisible()) {
                item.setIdContribuicaoSocialApurCofins(getEditContribuicaoSocialProdutoCofins().getValor() != null ? getEditContribuicaoSocialProdutoCofins().getValor().getId() : null);
            }

            if (getEditReceitaSemContribuicaoProduto().isVisible()) {
                item.setIdReceitaSemContribuicao(getEditReceitaSemContribuicaoProduto().getValor() != null ? getEditReceitaSemContribuicaoProduto().getValor().getId() : null);
            }
            
            
        }
        
        // Only the order subclass with its feature on stores the export NF-e key, through a cast
        // to PedidoItem.
        if(this instanceof PedidoViewItens && 
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INFORMAR_CHAVE_NFE_EXPORTACAO_DAF)) {
            ((PedidoItem)item).setChaveNfeRecebidaExportacao(getTxtChaveNfeRecebidaExportacao().getValorString());
        }
    }
    private KeyListener listenerCalcularDesconto;

    /**
     * LeitorRN may merge the item into an existing row and return it; that row is then
     * recalculated and repainted. A null result means no match, and the item is appended.
     */
    private void agruparEIncluirItemViaLeitor(E item) throws UnicoMensagemUsuarioException {
        E itemBuscado = (E) LeitorRN.getInstance().agruparItens(item, getTableItens().getFonteDados());
        if (itemBuscado != null) {
            calculaTotalItem(itemBuscado);
            calcularImpostos(itemBuscado);
            getTableItens().fireTableDataChanged();
        } else {
            addItem(item);
        }
    }

    /**
     * Stock is checked only for product-type products, and in tax mode not when the CFOP is marked
     * not to lower stock; a null product returns false.
     */
    protected boolean isVerificarEstoque(Produto produto, E item) {
        boolean retorno = true;
        if (getFaturamentoView().isCalcularImpostos()) {
            NaturezaOperacao noAux = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
            if (noAux != null) {
                retorno = !noAux.isNaoBaixarEstoque();
            }
        }
        return produto != null && TipoRegistroProduto.PRODUTO.equals(produto.getTipo()) && retorno;
    }

    /**
     * Builds a stock validation for the item against all rows and lets EstoqueNegativoRN decide.
     * An information exception is shown and the item passes; a question exception passes only when
     * the user confirms. Codes 75 (NFC-e items) and 1006 (others) are handed to
     * ValidacaoSaldoEstoque.
     */
    public boolean verificarEstoqueAoIncluirItem(E item, Produto produto, int casasDecimaisQtde) throws UnicoMensagemUsuarioException {
        if (isVerificarEstoque(produto, item)) {
            final Long idDavAtual = (getFaturamentoView().getObjetoOriginal() == null) ? null : getFaturamentoView().getObjetoOriginal().getId();
            Long idFilial = Contexto.getInstance().getFilial().getId();
            Long idLocalEstoque = getFaturamentoView().getComboLocalEstoque().getValorLong();
            NaturezaOperacao noAux = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());

            // With expedition, an enterprise license and a pickup branch on the item, stock is
            // read at that branch and location instead of the current branch and the view's
            // location.
            if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise() && Util.longNullOuZero(item.getIdFilialRetirada()) == false) {
                // Expedição ativa
                idFilial = item.getIdFilialRetirada();
                idLocalEstoque = item.getIdLocalEstoqueRetirada();
            }

            //atualiza o local de estoque do dav para nulo
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                // Without LOCAL_ESTOQUE the location is dropped, whichever source it came from.
                idLocalEstoque = null;
            }

            ValidacaoSaldoEstoque validacao;

            if (item instanceof VendaNfceItem) {
                validacao = new ValidacaoSaldoEstoque(75, getTableItens().getFonteDados());
            } else {
                validacao = new ValidacaoSaldoEstoque(1006, getTableItens().getFonteDados());
            }
            validacao.setDadosDav(idDavAtual, noAux, idFilial, idLocalEstoque, casasDecimaisQtde, item.getIdProduto(), item.getIdUnidadeMedida(), item.getIdEmbalagem(), item.getTipoKit(),
                                  item.getQuantidade(), item.getLotes(), item.getVariacoes());

            try {
                HashMap idRegraFilialEstadoAtualCache = new HashMap<>();
                HashMap cacheRegras = new HashMap<>();
                EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(), validacao, idRegraFilialEstadoAtualCache, cacheRegras);
            } catch (UnicoInformacaoUsuarioException e) {
                JanelaMensagemComDetalhe.showMensagemInformacao(e.getMessage(), e.getDetalhe(), e.getCodigoErro(), e.getIdentificadorMensagem());
            } catch (UnicoPerguntaUsuarioException ex) {
                int result = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(ex.getMessage(), ex.getDetalhe());
                if (result == JOptionPane.OK_OPTION) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * For kit parents, sums each component price (promotion when positive) × (kit quantity × item
     * quantity + what other rows already hold of that component) at price decimals. The save is
     * refused when that sum is below the typed total, unless property 205 is on. Example: a
     * component at 5.00, 2 per kit, 3 kits and none elsewhere sums 30.00, so a total of 31.00 is
     * refused.
     */
    private boolean verificarPrecoKitAoGravarItem(E item, Produto produto, int casasDecimaisValor) {
        Long idCategoriaCliente = (getFaturamentoView().getTxtCliente().getEntidade() != null ? getFaturamentoView().getTxtCliente().getEntidade().getIdCategoriaCliente() : null);

        if (TipoRegistroProduto.PRODUTO.equals(produto.getTipo()) && item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
            List<Kit> kits = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), item.getIdproduto());

            BigDecimal valorTotal = BigDecimal.ZERO;

            BigDecimal quantidadeTotal;
            for (Kit kit : kits) {
                quantidadeTotal = kit.getQuantidade().multiply(item.getQuantidade());
                quantidadeTotal = quantidadeTotal.add(this.getQuantidadePorIdProduto(kit.getIdproduto(), 0, -1));
                ConsultaPrecoProduto precoProdutoParams = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), kit.getIdproduto(), isHabilitaPautaPrecoItem() ? getComboPautaPrecoItem().getValor() : getFaturamentoView().getComboPautaPreco().getValor());
                precoProdutoParams.setIdCategoriaCliente(idCategoriaCliente);
                ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(precoProdutoParams);
                if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                    valorTotal = valorTotal.add(produtoPreco.getPrecoPromocao().multiply(quantidadeTotal).setScale(casasDecimaisValor, RoundingMode.HALF_EVEN));
                } else {
                    valorTotal = valorTotal.add(produtoPreco.getPreco().multiply(quantidadeTotal).setScale(casasDecimaisValor, RoundingMode.HALF_EVEN));
                }
            }

            if (valorTotal.compareTo(this.txtTotal.getValor()) < 0 && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 205)) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                return false;
            }
        }

        return true;
    }

    /**
     * True when another row (index other than row) holds the same product; row -1 checks all rows.
     */
    protected boolean existeProduto(Long id, int row) {
        List<E> itens = getTableItens().getFonteDados();
        for (int i = 0; i < itens.size(); i++) {
            E item = itens.get(i);
            if (item.getIdproduto() != null && item.getIdproduto().equals(id) && row != i){
                return true;
            }
        }
        return false;
    }

    /**
     * One listener is shared by the price, quantity and discount fields, but it acts only on key
     * releases in the quantity field other than Enter.
     */
    public KeyListener getListenerCalcularDesconto() {
        if (listenerCalcularDesconto == null) {
            listenerCalcularDesconto = new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    if (e.getComponent() == getTxtQtde() && e.getKeyCode() != KeyEvent.VK_ENTER) {
                        atualizaDesconto();
                    }
                }
            };
        }
        return listenerCalcularDesconto;
    }

    /**
     * Desconto recomputes the discount field for the new quantity, keeping the selected discount
     * type.
     */
    private void atualizaDesconto() {
        getTxtDesconto().setValor(Desconto.getInstance().atualizaDesconto(this.item, this.getTxtQtde().getValor(), this.getTxtDesconto().getValor(), this.getComboTipoValorDescontoProduto()));
    }

    private BigDecimal getPercentualDesconto() {
        // índice 0: desconto já informado em percentual
        if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
            return getTxtDesconto().getValor();
        } else {
            // For a value discount the percentage is the discount over price × quantity at cents
            // rounded HALF_DOWN, computed through Util.percentual; e.g. 3.00 over 4.00 × 5 =
            // 20.00.
            BigDecimal valor = getTxtPrecoUnit().getValor().multiply(getTxtQtde().getValor()).setScale(2, RoundingMode.HALF_DOWN);
            return Util.percentual(getTxtDesconto().getValor(), valor);
        }
    }

    /**
     * With a discount typed, Desconto.getDescontoPermitido returns the user allowed to grant it,
     * possibly after a prompt, or throws; that user's id is stored. With no discount and no
     * subtotal discount the stored user is cleared.
     */
    private void validaDesconto() throws UnicoMensagemUsuarioException {
        if (item == null) {
            return;
        }

        if (!Util.bigDecimalNullOrZero(getTxtDesconto().getValor())) {
            Usuario usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(), getPercentualDesconto(), this.getTxtProduto().getValor(), item.getIdEntidadeDesconto(), this.getFaturamentoView().getTxtCliente().getEntidade(), isHabilitaPautaPrecoItem() ? getComboPautaPrecoItem().getValor() : getFaturamentoView().getComboPautaPreco().getValor());
            this.item.setIdUsuarioDesconto(usuarioDesconto.getId());
        } else if (Util.bigDecimalNullOrZero(item.getDescontoSubTotal())) {
            this.item.setIdUsuarioDesconto(null);
        }
    }

    /**
     * For a product with quantity tiers, finds the tier reached by all its rows and applies it to
     * each row of that product.
     */
    private void atualizaProdutosAtacarejo(Produto produto) throws UnicoMensagemUsuarioException {
        if (!isProdutoTemPautaQuantidadeMinima(produto)) {
            return;
        }
        Long idPauta = buscaPautaAtacarejo(produto);
        for (AbstractFaturamentoItem item : getItens()) {
            if (item.getIdproduto().equals(produto.getId())) {
                atualizaFaturamentoItemAtacarejo((E) item, idPauta);
            }
        }
    }

    /**
     * Imports items from a data collector. In tax mode it needs fiscal parameters and a customer.
     * Each imported item gets its total and, in tax mode, a CFOP: per product from the fiscal
     * operation, or the product's preferred CFOP when found, otherwise the CFOP used for the
     * previous item. All items are computed before any is appended through addItem(E).
     */
    public ActionListener getListenerImportacao() {

        if (listenerImportacao == null) {
            listenerImportacao = e -> {
                try {
                    verificarLancamentoItem();

                    if (!getFaturamentoView().zerarDescontosSubtotal(true)) {
                        return;
                    }

                    ParametrosNotaFiscalInterface parametrosDocumento = null;
                    NaturezaOperacao noFiscal = null;

                    if (getFaturamentoView().isCalcularImpostos()) {
                        parametrosDocumento = getFaturamentoView().getParametrosNotaFiscal();
                        if (parametrosDocumento == null) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), getFaturamentoView().utilizaOperacaoFiscal() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
                        }
                        if (Util.longNullOuZero(getFaturamentoView().getTxtCliente().getValor())) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        }

                        // The carried CFOP starts as the document's nature of operation when the
                        // parameters are one; otherwise it starts as null and items without a
                        // preferred CFOP keep theirs.
                        noFiscal = parametrosDocumento instanceof NaturezaOperacao ? (NaturezaOperacao) parametrosDocumento : null;

                    }

                    JanelaImportaDadosColetor janela = getJanelaColetor(getFaturamentoView().getComboCondPagto().getValorLong(), getFaturamentoView().getComboPautaPreco().getValor(),
                            parametrosDocumento != null ? parametrosDocumento.getTipoValorPreco() : null);
                    janela.setVisible(true);

                    if (janela.isOk()) {
                        List<E> itens = getListaColetor(janela);
                        for (E item : itens) {
                            getRegraNegocioItem().calculaTotalItem(item);
                            if (getFaturamentoView().isCalcularImpostos()) {
                                if (getFaturamentoView().utilizaOperacaoFiscal()) {
                                    noFiscal = buscarNaturezaOperacaoDaOperacaoFiscal(item.getIdProduto(), true);
                                } else {
                                    NaturezaOperacao noFiscalProduto = buscaNaturezaOperacaoPreferencialItem(item.getIdProduto());
                                    if (noFiscalProduto != null) {
                                        noFiscal = noFiscalProduto;
                                    }
                                }
                                if (noFiscal != null) {
                                    item.setCodigoCfop(noFiscal.getCodigo());
                                    item.setIdCfop(noFiscal.getId());

                                }
                                calcularImpostos(item);
                            }
                        }
                        for (E item : itens) {
                            addItem(item);
                        }
                        getFaturamentoView().calcularTotalFaturamento();
                    }
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            };
        }

        return listenerImportacao;
    }

    /**
     * Recalculates every row with the initial mode for this panel type.
     */
    public void calcularImpostosItens() throws UnicoMensagemUsuarioException {
        for (E item : getTableItens().getFonteDados()) {
            calcularImpostos(TipoCalculoImposto.getTipoCalculoInicialImposto(tipo), item);
        }
    }

    /**
     * Form-driven calculation with the initial mode for this panel type.
     */
    final void calcularImpostos() throws UnicoMensagemUsuarioException {
        TipoCalculoImposto tipoCalculo = TipoCalculoImposto.getTipoCalculoInicialImposto(tipo);
        calcularImpostos(tipoCalculo);
    }

    /**
     * Calculates one row with the initial mode, without touching the form.
     */
    public void calcularImpostos(E item) throws UnicoMensagemUsuarioException {
        TipoCalculoImposto tipoCalculo = TipoCalculoImposto.getTipoCalculoInicialImposto(tipo);
        calcularImpostos(tipoCalculo, item);
    }

    /**
     * Form-driven calculation: form → item, compute, item → form. Field listeners pass the mode
     * matching the field edited; nothing happens while item is null.
     */
    private void calcularImpostos(TipoCalculoImposto tipoCalculo) throws UnicoMensagemUsuarioException {
        if (item == null) {
            return;
        }
        atualizarObjeto();
        calcularImpostos(tipoCalculo, item);
        setObjeto();
    }

    private void calcularImpostos(TipoCalculoImposto tipoCalculo, E item) throws UnicoMensagemUsuarioException {
        calcularImpostos(tipoCalculo, item, false);
    }

    /**
     * Does nothing outside tax mode. The calculation is always outgoing, own-issue and dated
     * today; the customer's address state is passed as the UF code, empty when unknown.
     */
    private void calcularImpostos(TipoCalculoImposto tipoCalculo, E item, boolean calcularTotal) throws UnicoMensagemUsuarioException {
        if (!getFaturamentoView().isCalcularImpostos()) {
            return;
        }
        final Entidade entidade = getFaturamentoView().getTxtCliente().getEntidade();
        final TipoNotaFiscal tipoNota = TipoNotaFiscal.SAIDA;
        final LocalDate data = DataHoraFactory.getData();
        final TipoEmissaoNotaFiscal tipoEmissao = TipoEmissaoNotaFiscal.PROPRIA;
        final ParametrosNotaFiscalInterface parametrosDocumento = getFaturamentoView().getParametrosNotaFiscal();
        String codigoUFEmitente = "";
        if (entidade != null) {
            Estado uf = CacheSistema.getInstance().getEstado(entidade.getEndereco().getIdEstado());
            if (uf != null) {
                codigoUFEmitente = uf.getCodigo();
            }
        }
        CalculoImposto calculoImposto = new CalculoImposto();
        calculoImposto.calcularImpostos(item, entidade, tipoCalculo, tipoNota, data, codigoUFEmitente, tipoEmissao, parametrosDocumento, Contexto.getInstance().getFilial(), calcularTotal, getOrigemDocumento());
    }

    /**
     * <b>descricao:</b> ajusta status dos tributos dos itens deste DAV
     */
    public void atualizarStatusComponentesItens() {
        // Asks ControleAcaoComponenteItemTributavelForm to enable and show each field in
        // getComponentes for the current product, CFOP, unit, CST/CSOSN, customer, kit, promotion
        // and client discount. Row breaks are then recomputed and, when it reports a change, the
        // panel repacks later on the event queue.
        if (!getFaturamentoView().isCalcularImpostos()) {
            return;
        }
        Long idProduto = (getTxtProduto().getValor() != null) ? getTxtProduto().getValor().getId() : null;
        String cstPis = (this.item != null) ? item.getCstPis() : null;
        Entidade entidade = getFaturamentoView().getTxtCliente().getEntidade();
        boolean existeItem = getTableItens().getFonteDados().size() > 0;
        int tipoKit = (this.item != null) ? item.getTipoKit() : 0;
        Long idPromocao = (this.item != null) ? item.getIdPromocao() : null;
        Long idEntidadeDesconto = (this.item != null) ? this.item.getIdEntidadeDesconto() : null;
        String cstIpi = getComboCstIpi().getTextoSelecionado();

        String cst = (this.item != null) ? this.item.getSituacaotributaria() : "";
        String csosn = (this.item != null) ? this.item.getSituacaotributariaSN() : "";

        // The CST is preferred; the CSOSN is used only when the CST is empty.
        String cstcsosn = !Util.stringNullOrEmpty(cst) ? cst : csosn;

        int modeloTransacao = (getFaturamentoView().getTransacao() != null) ? getFaturamentoView().getTransacao().getModo() : 0;

        final ParametrosNotaFiscalInterface parametrosNotaFiscal = getFaturamentoView().getParametrosNotaFiscal();
        boolean aux = ControleAcaoComponenteItemTributavelForm.getInstance().atualizarComponentesProduto(getComponentes(), parametrosNotaFiscal, idProduto, getComboNaturezaOperacaoProduto().getValorLong(), getFaturamentoView().utilizaOperacaoFiscal(), getComboUnidadeMedida().getIdUnidadeMedida(), modeloTransacao, 0, TipoNotaFiscal.SAIDA, cstcsosn, entidade, existeItem, null, tipoKit, TipoEmissaoNotaFiscal.PROPRIA, false, idPromocao, idEntidadeDesconto, cstPis, cstIpi, this.item);

        getPanelItemImpostos().atualizarQuebraDeLinhasDosImpostos();
        if (aux) {
            SwingUtilities.invokeLater(() -> {
                getPanelItemImpostos().repack();
            });
        }

    }
    private UnicoButton btnDetalhe;
    private UnicoComboBox comboTipoValorDescontoProduto;
    private UnicoTextField txtNumeroPedidoCompraProduto;
    private UnicoTextField txtNumeroItemPedidoCompraProduto;
    private UnicoTextField txtChaveNfeRecebidaExportacao;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProdutoTributavel;

    /**
     * The product prompt drives item entry. Per-item price list selection in the search is allowed
     * only with ATACAREJO off, and property 758 turns product search off.
     */
    public UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(tipo, true, true, TipoEmbalagem.VENDA);
            txtProduto.setValidaComponenteAoGravar(false);
            txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);

            txtProduto.setPermiteSelecaoPauta(isHabilitaPautaPrecoItem() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO));
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 758)) {
                txtProduto.desabilitarPesquisaProduto();
            }

            txtProduto.addPromptListener(item -> {
                if (item != null) {
                    // A price list picked in the search for this same product is copied to the
                    // combo and then cleared from the prompt.
                    if ((txtProduto.getPautaPrecoEscolhida() != null) && (txtProduto.getPautaPrecoEscolhida().getIdProduto().equals(item.getId()))) {
                        getComboPautaPrecoItem().setValor(txtProduto.getPautaPrecoEscolhida().getIdPauta());
                        getTxtProduto().setPautaPrecoEscolhida(null);
                    }

                    // In tax mode a customer and fiscal parameters are required; without them the
                    // form is cleared and the selection dropped.
                    if (getFaturamentoView().isCalcularImpostos() && (getFaturamentoView().getTxtCliente().getEntidade() == null)) {
                        MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode(""));
                        limpaCamposItem(true);
                        return;
                    }
                    if (getFaturamentoView().isCalcularImpostos() && (getFaturamentoView().getParametrosNotaFiscal() == null)) {
                        MensagemSistema.showMensagemAtencao(StringDecoder.decode(""), StringDecoder.decode("") + (getFaturamentoView().utilizaOperacaoFiscal() ? StringDecoder.decode("") : StringDecoder.decode("")));
                        limpaCamposItem(true);
                        return;
                    }
                    // Inactive products are refused unless property 91 allows them.
                    if (item.isInativo()) {
                        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 91)) {
                            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                    }

                    // All windows and checks are enabled here; the result and the serial window
                    // decide whether price, discount and units are refreshed.
                    boolean consultaPreco = carregaItem(item, true, true, true, true, true);
                    boolean chamouJanelaNumeroSerie = chamaJanelaNumeroSerie(item, this.item, idItem);
                    if (consultaPreco || chamouJanelaNumeroSerie) {

                        // A weight carried by the prompt replaces the quantity.
                        if (txtProduto.getPeso().compareTo(BigDecimal.ZERO) > 0) {
                            txtQtde.setValor(txtProduto.getPeso());
                        }

                        txtPrecoUnit.setValor(this.item.getPrecoComAcrecimo());

                        // An external discount rule may preselect the discount type and value and
                        // show a message.
                        Desconto desconto = Desconto.getInstance().getDescontoExterno(Contexto.getInstance().getSessao()
                                , getFaturamentoView().getObjeto(), this.item, getTxtQtde().getValor());
                        getComboTipoValorDescontoProduto().setSelectedIndex(desconto.getTipoDesconto());
                        getTxtDesconto().setValor(desconto.getPercentualDesconto());
                        if (!Util.stringNullOrEmpty(desconto.getMensagemComponente())){
                            MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), desconto.getMensagemComponente());
                        }

                        Long idEmbalagem = (getTxtProduto().getEmbalagem() != null) ? getTxtProduto().getEmbalagem().getId() : this.item.getIdEmbalagem();
                        getComboUnidadeMedida().setIdProduto(this.item.getIdproduto(), idEmbalagem);
                        if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
                            Long idEmbalagemTributavel = (getTxtProduto().getEmbalagem() != null) ? getTxtProduto().getEmbalagem().getId() : this.item.getIdEmbalagemTributavel();
                            getComboUnidadeMedidaProdutoTributavel().setIdProduto(this.item.getIdProduto(), idEmbalagemTributavel);
                        }
                    }

                    habilitarQuantidade(item, this.item);

                    boolean hasInformarDimensao = item.isInformarDimensao();
                    boolean informarSomenteQtde = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 113);
                    boolean possuiVariacao = VariacaoRN.getInstance().isVariacaoAtiva(item.getId());
                    boolean possuiVariacaoAtiva = !getTxtProduto().getVariacoes().isEmpty();

                    // The item is saved at once only with property 113 on and nothing else to ask:
                    // no dimensions, serial numbers, lots, pending variations or edit in progress.
                    // Otherwise focus moves on.
                    if (!informarSomenteQtde
                            || hasInformarDimensao
                            || controlaNumeroSerie(item)
                            || isProdutoUtilizaLote(item)
                            || (possuiVariacao && !(possuiVariacao && possuiVariacaoAtiva))
                            || idItem != -1) {
                        UtilDesktop.setFocoNoProximoComponente(getTxtProduto());
                    } else {

                        // Without weight or unit price from the prompt, quantity becomes one
                        // before the automatic save.
                        if (Util.bigDecimalNullOrZero(getTxtProduto().getPeso())
                                && Util.bigDecimalNullOrZero(txtProduto.getPrecoUnitario())) {
                            getTxtQtde().setValor(BigDecimal.ONE);
                        }

                        if (consultaPreco) {
                            calcularImpostos();
                            atualizarStatusComponentesItens();
                        }

                        // true marks the save as coming from a reader, so grouping with property
                        // 495 can apply.
                        gravarItem(true);
                    }

                    // After a successful save item is null, so calcularImpostos returns at once
                    // and only the field states refresh.
                    if (consultaPreco || chamouJanelaNumeroSerie) {
                        calcularImpostos();
                        atualizarStatusComponentesItens();
                    }
                } else {
                    getChkBrinde().setEnabled(false);
                    getChkBrinde().setSelected(false);
                }
            });
        }
        return txtProduto;
    }

    private boolean isProdutoUtilizaLote(Produto produto) {
        return (LoteRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto));
    }

    // retorna true quando a quantidade informada nos lotes difere da quantidade atual
    private boolean chamaJanelaLote(Produto produto, E itemFatura) {
        // Lots already used in rows of the same product are passed as taken. Expired lots are
        // allowed by the branch setting or, when that is off, by the fiscal parameters.
        boolean erroQuantidade = false;

        if (isProdutoUtilizaLote(produto)) {
            boolean baixarLotevencido = Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido();
            ParametrosNotaFiscalInterface parametrosNotaFiscal = getFaturamentoView().getParametrosNotaFiscal();
            if ((parametrosNotaFiscal != null) && !baixarLotevencido) {
                baixarLotevencido = parametrosNotaFiscal.isPermitirBaixarLoteVencido();
            }

            List lotesAdd = getTableItens().getFonteDados().stream().filter(item -> item.getIdProduto().equals(produto.getId())).flatMap(i -> i.getLotes().stream().map(l -> ((DavItemLote) l).getCodigoLote())).collect(Collectors.toList());

            Long idUnidadeMedida = null;
            if (getComboUnidadeMedida().isVisible()) {
                idUnidadeMedida = getComboUnidadeMedida().getValorLong();
            }
            // With expedition and an enterprise license the window offers a branch choice,
            // starting at the item's pickup branch.
            boolean habilitaCombo = isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise();
            JanelaLote lote = new JanelaLote(DavItemLote.class, produto, getFaturamentoView().getComboLocalEstoque().getValorLong(), TipoMovimento.SAIDA, false, itemFatura.getLotes(),
                    baixarLotevencido, lotesAdd, idUnidadeMedida, false, habilitaCombo);

            if (habilitaCombo && !Util.longNullOuZero(itemFatura.getIdFilialRetirada())) {
                lote.setIdFilial(itemFatura.getIdFilialRetirada());
            }

            lote.setVisible(true);
            if (lote.isOk()) {
                Long idEmbalagemLote;
                // A packaging picked in the lot window switches the unit combo, its decimals and
                // the price.
                if (!Util.longNullOuZero(idEmbalagemLote = lote.getIdEmbalagem()) && getComboUnidadeMedida().isVisible()) {
                    getComboUnidadeMedida().setValor(idEmbalagemLote);
                    ajustarDecimaisQuantidade();
                    executaTrocaDeUnidadeMedida();
                }
                itemFatura.setLotes(lote.getLotes());
                itemFatura.setQuantidade(lote.getQuantidadeTotal());
                if (habilitaCombo) {
                    itemFatura.setIdFilialRetirada(lote.getComboFilial().getValorLong());
                }

                // The quantity field takes the lot total; the return reports whether it differed.
                if (getTxtQtde().getValor().compareTo(itemFatura.getQuantidade()) != 0) {
                    erroQuantidade = true;
                }
                getTxtQtde().setValor(itemFatura.getQuantidade());

                // The chosen branch is copied to the pickup combo and locked, and the location
                // combo follows it.
                if (habilitaCombo) {
                    getComboFilialRetirada().setValor(itemFatura.getIdFilialRetirada());
                    getComboFilialRetirada().setEnabled(false);
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                        getComboLocalEstoqueRetirada().setIdFilial(itemFatura.getIdFilialRetirada());
                    }
                }
            } else {
                // On cancel, focus returns to the product field.
                getFaturamentoView().getTransacao().setUltimoComponenteComFoco(getTxtProduto());
                UtilDesktop.setFocoNoComponente(getTxtProduto());
            }
        }
        return erroQuantidade;
    }

    /**
     * Hook for subclasses; by default follows the product's serial number flag.
     */
    protected boolean controlaNumeroSerie(Produto produto) {
        return produto.isNumeroSerie();
    }

    /**
     * Outside tax mode, quantity is locked for products with variations, for serial-numbered
     * products on orders, and for lot products when isValidarLote holds.
     */
    private void habilitarQuantidade(Produto produto, E itemFatura) {
        if (!getFaturamentoView().isCalcularImpostos()) {
            boolean possuiVariacao = produto.isPossuiVariacao();
            boolean isNumeroSerieItemPedido = produto.isNumeroSerie() && (itemFatura instanceof PedidoItem);
            boolean isProdutoUtilizaLote = isProdutoUtilizaLote(produto);
            getTxtQtde().setEnabled(!possuiVariacao && !isNumeroSerieItemPedido && (!isProdutoUtilizaLote || !isValidarLote(produto)));
        }
    }

    public UnicoTextField getTxtDescProduto() {
        if (txtDescProduto == null) {
            txtDescProduto = new UnicoTextField(Dominio.NOME_PRODUTO.getTamanho(), StringDecoder.decode(""));
            txtDescProduto.setEnabled(false);
        }
        return txtDescProduto;
    }

    /**
     * Focusable only while enabled. On a non-temporary focus loss, decimals follow the unit, and a
     * changed selection reprices the item.
     */
    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
        if (comboUnidadeMedida == null) {
            comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox() {
                @Override
                public void setEnabled(boolean b) {
                    super.setEnabled(b);
                    setFocusable(b);
                }
            };
            comboUnidadeMedida.setEnabled(false);
            comboUnidadeMedida.setTipoEmbalagem(TipoEmbalagem.VENDA);
            comboUnidadeMedida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                int indiceAnterior = 0;

                @Override
                public void focusGained(FocusEvent e) {
                    indiceAnterior = comboUnidadeMedida.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (!Util.isTemporary(e)) {
                        ajustarDecimaisQuantidade();
                        if ((item != null) && (indiceAnterior != comboUnidadeMedida.getSelectedIndex())) {
                            executaTrocaDeUnidadeMedida();
                        }
                    }
                }
            });
        }
        return comboUnidadeMedida;
    }

    /**
     * Quantity and balance fields take the decimals of the selected unit.
     */
    private void ajustarDecimaisQuantidade() {
        int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(getComboUnidadeMedida().getIdUnidadeMedida());
        getTxtQtde().setCasasDecimais(casasDecimais);
        getTxtSaldo().setCasasDecimais(casasDecimais);
        getTxtSaldoPrevisto().setCasasDecimais(casasDecimais);
    }

    /**
     * Reprices for the selected unit: from the quantity tier (product, then family) when the view
     * enables atacarejo and the price type is permitted, else from the regular lookup with the
     * price type of the fiscal parameters or of the view. A positive promotion price wins, the
     * payment-condition factor is applied, then taxes rerun. It reads item, so callers check item
     * first.
     */
    private void executaTrocaDeUnidadeMedida() {
        try {
            ProdutoPreco precoProduto;
            Produto p = getTxtProduto().getValor();
            if (getFaturamentoView().isHabilitaAtacarejo() && getFaturamentoView().tipoPrecoPermitido()) {
                Long idPauta = buscaPautaAtacarejo(p);
                if (idPauta == null) {
                    idPauta = buscaPautaAtacarejoFamilia(p, FamiliaProdutoRN.getInstance().buscarPorId(p.getIdFamilia()));
                }
                precoProduto = getPrecoAtacarejo(idPauta, p, getComboUnidadeMedida().getValorLong());
            } else {
                ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), getTxtProduto().getValor().getId()
                        , isHabilitaPautaPrecoItem() ? getComboPautaPrecoItem().getValor() : getFaturamentoView().getComboPautaPreco().getValor()
                        , VariacaoRN.getInstance().stringToMap(item.getVariacoes()), getComboUnidadeMedida().getValorLong());
                consultaPreco.setTipoValorPreco(getFaturamentoView().isCalcularImpostos() && getFaturamentoView().getParametrosNotaFiscal() != null ? getFaturamentoView().getParametrosNotaFiscal().getTipoValorPreco() : getFaturamentoView().getTipoPreco());
                precoProduto = ProdutoRN.getInstance().getPreco(consultaPreco);
            }

            if (precoProduto != null) {
                BigDecimal preco = precoProduto.getPreco();
                if (!Util.bigDecimalNullOrZero(precoProduto.getPrecoPromocao())) {
                    preco = precoProduto.getPrecoPromocao();
                }
                getTxtPrecoUnit().setValor(calcularPrecoPorCondicaoPagamento(preco, p.getCasasDecimais(), item.getIdPromocao()));
            }

            calcularImpostos();
            atualizarStatusComponentesItens();

        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    /**
     * Taxable unit combo, created disabled with selling packagings.
     */
    public UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedidaProdutoTributavel() {
        if (comboUnidadeMedidaProdutoTributavel == null) {
            comboUnidadeMedidaProdutoTributavel = new UnicoUnidadeMedidaEmbalagemComboBox();
            comboUnidadeMedidaProdutoTributavel.setEnabled(false);
            comboUnidadeMedidaProdutoTributavel.setTipoEmbalagem(TipoEmbalagem.VENDA);
            comboUnidadeMedidaProdutoTributavel.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                int indiceAnterior = 0;

                @Override
                public void focusGained(FocusEvent e) {
                    indiceAnterior = comboUnidadeMedidaProdutoTributavel.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    // A changed selection copies the form to the item and back, then in tax mode
                    // recalculates taxes.
                    if ((item != null) && (indiceAnterior != comboUnidadeMedidaProdutoTributavel.getSelectedIndex())) {
                        atualizarObjeto();
                        setObjeto();
                        atualizarStatusComponentesItens();
                        if (getFaturamentoView().isCalcularImpostos()) {
                            try {
                                calcularImpostos();
                                atualizarStatusComponentesItens();
                            } catch (UnicoMensagemUsuarioException ex) {
                                UnicoTratamentoExcecao.tratarErro(ex);
                            }
                        } else {
                            // Outside tax mode only the taxable quantity decimals follow the unit,
                            // 4 when unknown.
                            Unidademedida um = CacheSistema.getInstance().getUnidadeMedida(comboUnidadeMedidaProdutoTributavel.getIdUnidadeMedida());
                            getTxtQtdeProdutoTributavel().setCasasDecimais(um != null ? um.getCasasdecimais().intValue() : 4);
                        }

                    }
                }
            });
        }
        return comboUnidadeMedidaProdutoTributavel;
    }
    private UnicoQuantidadeField txtQtdeProdutoTributavel;
    // fields IPI
    private UnicoTableComboBox comboNaturezaOperacaoProduto;
    private UnicoComboBox comboCstIpi;
    private UnicoTableComboBox comboEnquadramentoIPI;
    private UnicoNumberField txtBaseIPIItem;
    private UnicoComboBox comboTipoValorIpiProduto;

    /**
     * ICMS-ST group, including FCP-ST, earlier retained values, destination-state ST and the
     * monophasic fields.
     */
    public UnicoForm getFormItemIcmsST() {
        if (formItemIcmsST == null) {
            formItemIcmsST = new UnicoForm();
            formItemIcmsST.setMargem(0, 0, 0, 0);
            formItemIcmsST.setNaoConfiguravelUsuario(true);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaIcmsST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModalidadeIcmsST(), 28, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorMVAPauta(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorBaseIcmsSTItem(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIcmsSTItem(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAliquotaFcpST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFcpST(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorBaseIcmsSTItemRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorIcmsSTItemRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseSTUFDestino(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorSTUFDestino(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorBaseFcpSTRetidoAnteriormente(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFcpSTRetidoAnteriormente(), 10, false, false);

            //VALORES IMPOSTO MONOFASICO RETIDO ANTERIORMENTE E BASE CALCULO
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseIcmsMonoRetAnt(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaIcmsMonoRetAnt(), 10, false, false);
            formItemIcmsST.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcmsMonoRetAnt(), 10, false, false);
        }
        return formItemIcmsST;
    }

    private void adicionarCamposPisCofinsPanel() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemPisCofins(), true);
    }

    public UnicoForm getFormItemPisCofins() {
        if (formItemPisCofins == null) {
            formItemPisCofins = new UnicoForm();
            formItemPisCofins.setMargem(0, 0, 0, 0);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofinsProduto(), 50, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBasePisProduto(), 10, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseCofinsProduto(), 10, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPisProduto(), 10, false, false);
            formItemPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofinsProduto(), 10, false, false);
        }
        return formItemPisCofins;
    }

    private void adicionarCamposTabelasSpedPisCofinsPanel() {
        getPanelItemImpostos().addFormComponente(XorStringDecoderA.decode(""), getFormItemTabelasSpedPisCofins(), true);
    }

    /**
     * Filled only when property 166 is on; each prompt is paired with its description display. The
     * hint of the first field depends on property 253.
     */
    public UnicoForm getFormItemTabelasSpedPisCofins() {
        if (formItemTabelasSpedPisCofins == null) {
            formItemTabelasSpedPisCofins = new UnicoForm();
            formItemTabelasSpedPisCofins.setMargem(0, 0, 0, 0);
            if (isSPEDPisCofins()) {
                boolean habilitaContribuicaoSocialDiferente = isHabilitaContribuicaoSocialDiferente();
                // the hint of the contribution field depends on whether PIS and COFINS may differ
                String dicaContribuicaoSocial = habilitaContribuicaoSocialDiferente ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), dicaContribuicaoSocial, getEditContribuicaoSocialProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocialProduto().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditContribuicaoSocialProdutoCofins(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditContribuicaoSocialProdutoCofins().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditReceitaSemContribuicaoProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditReceitaSemContribuicaoProduto().getTextDisplay(), 40, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTipoCreditoProduto(), 12, false, false);
                formItemTabelasSpedPisCofins.addFormComponente(XorStringDecoderA.decode(""), null, getEditTipoCreditoProduto().getTextDisplay(), 40, false, false);
            }
        }
        return formItemTabelasSpedPisCofins;
    }

    /**
     * Outgoing CFOP grid searched in columns 1 and 2. Both the prompt selection and a
     * non-temporary focus loss recalculate taxes, each ignoring null and unchanged values.
     */
    public UnicoTableComboBox getComboNaturezaOperacaoProduto() {
        if (comboNaturezaOperacaoProduto == null) {
            comboNaturezaOperacaoProduto = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18);
            comboNaturezaOperacaoProduto.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null, null));
            comboNaturezaOperacaoProduto.setColunaPesquisa(1);
            comboNaturezaOperacaoProduto.setSearchColumnIndices(1, 2);
            comboNaturezaOperacaoProduto.setAjustarTableConformeColunas(false);
            comboNaturezaOperacaoProduto.setAcaoSelecaoPromptListener((valorAnterior, valorNovo) -> {
                try {
                    if (valorNovo == null || valorNovo.equals(valorAnterior)) {
                        return;
                    }
                    calcularImpostos();
                    atualizarStatusComponentesItens();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
            comboNaturezaOperacaoProduto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                Long valor = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = comboNaturezaOperacaoProduto.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento)) {
                            return;
                        }
                        if (comboNaturezaOperacaoProduto.getValorLong() == null || comboNaturezaOperacaoProduto.getValorLong().equals(valor)) {
                            return;
                        }
                        calcularImpostos();
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboNaturezaOperacaoProduto;
    }

    /**
     * Outgoing IPI CSTs with an empty first entry. Selected indexes are compared, so picking the
     * same CST again does nothing; a change runs the IPI mode and moves focus on.
     */
    public UnicoComboBox getComboCstIpi() {
        if (comboCstIpi == null) {
            comboCstIpi = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboCstIpi.setModel(new DefaultComboBoxModel<>(CstIPI.getArrayDeIdsSaida()));
            comboCstIpi.insertItemAt(null, 0);
            comboCstIpi.setVerifyInputWhenFocusTarget(false);
            comboCstIpi.setValorDefault(-1);
            comboCstIpi.addFocusListener(new FocusAdapter() {
                Integer valor = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = comboCstIpi.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento) || valor == comboCstIpi.getSelectedIndex()) {
                            return;
                        }
                        calcularImpostos(TipoCalculoImposto.MODO_CALCULO_IPI);
                        atualizarStatusComponentesItens();

                        UtilDesktop.setFocoNoProximoComponente(comboCstIpi);
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboCstIpi;
    }

    /**
     * Framing values come from EnquadramentoIPIRN, searched by column 1.
     */
    public UnicoTableComboBox getComboEnquadramentoIPI() {
        if (comboEnquadramentoIPI == null) {
            comboEnquadramentoIPI = new UnicoTableComboBox(XorStringDecoderA.decode(""), 1000047);
            comboEnquadramentoIPI.setColunaPesquisa(1);
            comboEnquadramentoIPI.setRegraNegocio(EnquadramentoIPIRN.getInstance());
        }
        return comboEnquadramentoIPI;
    }

    /**
     * Created hidden; its visibility is driven through getComponentes. A changed base recalculates
     * with the IPI rate mode.
     */
    public UnicoNumberField getTxtBaseIPIItem() {
        if (txtBaseIPIItem == null) {
            txtBaseIPIItem = new UnicoNumberField("", "");
            txtBaseIPIItem.setVisible(false);
            txtBaseIPIItem.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valor = txtBaseIPIItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (Util.isTemporary(evento)) {
                            return;
                        }
                        if (valor.compareTo(txtBaseIPIItem.getValor()) == 0) {
                            return;
                        }
                        calcularImpostos(TipoCalculoImposto.ALIQUOTA_IPI);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtBaseIPIItem;
    }

    /**
     * Not focusable, so the item listener drives it: a selection differing from the item's stored
     * value type recalculates IPI value.
     */
    public UnicoComboBox getComboTipoValorIpiProduto() {
        if (comboTipoValorIpiProduto == null) {
            comboTipoValorIpiProduto = new UnicoComboBox(XorStringDecoderA.decode(""));
            comboTipoValorIpiProduto.addItem(XorStringDecoderA.decode(""));
            comboTipoValorIpiProduto.addItem(XorStringDecoderA.decode(""));
            comboTipoValorIpiProduto.setFocusable(false);
            comboTipoValorIpiProduto.setValorDefault(0);
            comboTipoValorIpiProduto.addItemListener(evento -> {
                try {
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        if (item == null) {
                            return;
                        }
                        if (item.getTipoValorIPI() != comboTipoValorIpiProduto.getSelectedIndex()) {
                            calcularImpostos(TipoCalculoImposto.VALOR_IPI);
                            atualizarStatusComponentesItens();
                        }
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return comboTipoValorIpiProduto;
    }
    private UnicoNumberField txtPercentualIPI;
    // fields ICMS
    private UnicoComboBox comboSituacaoTributariaProduto;
    private UnicoComboBox comboOrigemProduto;
    private UnicoNumberField txtPercentualReducaoIcmsItem;
    private UnicoNumberField txtBaseICMSItem;
    private UnicoNumberField txtAliquotaFcpInterno;
    private UnicoNumberField txtValorFcpInterno;
    private UnicoNumberField txtAliquotaFcpST;
    private UnicoNumberField txtValorFcpST;
    private UnicoComboBox comboTipoValorICMSProduto;
    private UnicoNumberField txtPercentualICMSDiferido;
    private UnicoNumberField txtPercentualICMS;
    // fields ICMS-ST
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeIcmsST;
    private UnicoNumberField txtValorMVAPauta;
    private UnicoNumberField txtAliquotaIcmsST;
    private UnicoNumberField txtValorBaseIcmsSTItem;

    /**
     * A changed IPI rate or amount recalculates the IPI value.
     */
    public UnicoNumberField getTxtPercentualIPI() {
        if (txtPercentualIPI == null) {
            txtPercentualIPI = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtPercentualIPI.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtPercentualIPI.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || valor.compareTo((txtPercentualIPI.getValor())) == 0)
                            return;
                        calcularImpostos(TipoCalculoImposto.VALOR_IPI);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPercentualIPI;
    }

    /**
     * A changed origin recalculates from the ICMS CST step.
     */
    public UnicoComboBox getComboOrigemProduto() {
        if (comboOrigemProduto == null) {
            comboOrigemProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
            comboOrigemProduto.setModel(new DefaultComboBoxModel(EnumUtils.getArrayDeIds(OrigemProduto.class)));
            comboOrigemProduto.addFocusListener(new FocusAdapter() {
                Integer valor = 0;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = comboOrigemProduto.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || valor == comboOrigemProduto.getSelectedIndex())
                            return;
                        calcularImpostos(TipoCalculoImposto.CST_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboOrigemProduto;
    }

    /**
     * The list holds CSOSN codes for Simples Nacional branches and CST codes otherwise, fixed when
     * the combo is created.
     */
    public UnicoComboBox getComboSituacaoTributariaProduto() {
        if (comboSituacaoTributariaProduto == null) {
            comboSituacaoTributariaProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
            comboSituacaoTributariaProduto.setModel((Contexto.getInstance().getFilial().isSimplesNacional())
                    ? new DefaultComboBoxModel(EnumUtils.getArrayDeIds(CstSNICMS.class))
                    : new DefaultComboBoxModel(EnumUtils.getArrayDeIds(CstICMS.class)));
            comboSituacaoTributariaProduto.setVerifyInputWhenFocusTarget(false);
            comboSituacaoTributariaProduto.setValorDefault(-1);
            comboSituacaoTributariaProduto.addFocusListener(new FocusAdapter() {
                Integer valor = 0;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = comboSituacaoTributariaProduto.getSelectedIndex();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || valor == comboSituacaoTributariaProduto.getSelectedIndex())
                            return;
                        calcularImpostos(TipoCalculoImposto.REDUCAO_BASE_ICMS);
                        atualizarStatusComponentesItens();
                        UtilDesktop.setFocoNoProximoComponente(comboSituacaoTributariaProduto);
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return comboSituacaoTributariaProduto;
    }

    /**
     * Six decimals; a changed reduction recalculates the ICMS base.
     */
    public UnicoNumberField getTxtPercentualReducaoIcmsItem() {
        if (txtPercentualReducaoIcmsItem == null) {
            txtPercentualReducaoIcmsItem = new UnicoNumberField(9, 6, StringDecoder.decryptWithFixedKey(""));
            txtPercentualReducaoIcmsItem.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtPercentualReducaoIcmsItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || (valor.compareTo((txtPercentualReducaoIcmsItem.getValor()))) == 0)
                            return;
                        calcularImpostos(TipoCalculoImposto.BASE_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPercentualReducaoIcmsItem;
    }

    /**
     * A changed ICMS base recalculates from the deferral step.
     */
    public UnicoNumberField getTxtBaseICMSItem() {
        if (txtBaseICMSItem == null) {
            txtBaseICMSItem = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtBaseICMSItem.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtBaseICMSItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || (valor.compareTo((txtBaseICMSItem.getValor()))) == 0) return;
                        calcularImpostos(TipoCalculoImposto.PERCENTUAL_DIFERIMENTO_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtBaseICMSItem;
    }

    /**
     * Not focusable; a selection differing from the item's stored value type recalculates the ICMS
     * value.
     */
    public UnicoComboBox getComboTipoValorICMSProduto() {
        if (comboTipoValorICMSProduto == null) {
            comboTipoValorICMSProduto = new UnicoComboBox(StringDecoder.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.addItem(StringDecoder.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.addItem(StringDecoder.decryptWithFixedKey(""));
            comboTipoValorICMSProduto.setFocusable(false);
            comboTipoValorICMSProduto.setValorDefault(0);
            comboTipoValorICMSProduto.addItemListener(evento -> {
                try {
                    if (evento.getStateChange() != 1 || item == null || (item.getTipoValorICMS() == comboTipoValorICMSProduto.getSelectedIndex()))
                        return;
                    calcularImpostos(TipoCalculoImposto.VALOR_ICMS);
                    atualizarStatusComponentesItens();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return comboTipoValorICMSProduto;
    }

    /**
     * A changed deferral percentage recalculates from the ICMS rate step.
     */
    public UnicoNumberField getTxtPercentualICMSDiferido() {
        if (txtPercentualICMSDiferido == null) {
            txtPercentualICMSDiferido = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtPercentualICMSDiferido.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtPercentualICMSDiferido.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || (valor.compareTo((txtPercentualICMSDiferido.getValor())) == 0)) return;
                        calcularImpostos(TipoCalculoImposto.ALIQUOTA_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPercentualICMSDiferido;
    }

    /**
     * A changed ICMS rate or amount recalculates the ICMS value.
     */
    public UnicoNumberField getTxtPercentualICMS() {
        if (txtPercentualICMS == null) {
            txtPercentualICMS = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtPercentualICMS.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtPercentualICMS.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || (valor.compareTo((txtPercentualICMS.getValor()))) == 0) return;
                        calcularImpostos(TipoCalculoImposto.VALOR_ICMS);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtPercentualICMS;
    }

    /**
     * This listener does not filter temporary focus losses, unlike most fields here.
     */
    public UnicoNumberField getTxtAliquotaFcpInterno() {
        if (txtAliquotaFcpInterno == null) {
            txtAliquotaFcpInterno = new UnicoNumberField("PERCENTUAL", StringDecoder.decryptWithFixedKey(""));
            txtAliquotaFcpInterno.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtAliquotaFcpInterno.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if ((valor.compareTo((txtAliquotaFcpInterno.getValor()))) == 0) return;
                        calcularImpostos(TipoCalculoImposto.FCP_VALOR_INTERNO);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtAliquotaFcpInterno;
    }

    /**
     * A changed internal FCP value recalculates with the Simples Nacional use mode.
     */
    public UnicoNumberField getTxtValorFcpInterno() {
        if (txtValorFcpInterno == null) {
            txtValorFcpInterno = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtValorFcpInterno.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtValorFcpInterno.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if ((valor.compareTo(txtValorFcpInterno.getValor())) == 0) return;
                        calcularImpostos(TipoCalculoImposto.ICMS_APROVEITAMENTO_SN);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorFcpInterno;
    }

    /**
     * A changed FCP-ST rate recalculates the FCP-ST value.
     */
    public UnicoNumberField getTxtAliquotaFcpST() {
        if (txtAliquotaFcpST == null) {
            txtAliquotaFcpST = new UnicoNumberField("PERCENTUAL", StringDecoder.decryptWithFixedKey(""));
            txtAliquotaFcpST.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtAliquotaFcpST.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if ((valor.compareTo(txtAliquotaFcpST.getValor())) == 0) return;
                        calcularImpostos(TipoCalculoImposto.FCP_VALOR_ST);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtAliquotaFcpST;
    }

    /**
     * A changed FCP-ST value is kept as a manual adjustment.
     */
    public UnicoNumberField getTxtValorFcpST() {
        if (txtValorFcpST == null) {
            txtValorFcpST = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtValorFcpST.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtValorFcpST.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if ((valor.compareTo(txtValorFcpST.getValor())) == 0) return;
                        calcularImpostos(TipoCalculoImposto.AJUSTAR_FCP_ST_MANUAL);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorFcpST;
    }

    /**
     * A changed ST base recalculates from the presumed ST base step.
     */
    public UnicoNumberField getTxtValorBaseIcmsSTItem() {
        if (txtValorBaseIcmsSTItem == null) {
            txtValorBaseIcmsSTItem = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtValorBaseIcmsSTItem.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtValorBaseIcmsSTItem.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if (Util.isTemporary(event) || (valor.compareTo(txtValorBaseIcmsSTItem.getValor())) == 0) return;
                        calcularImpostos(TipoCalculoImposto.BASE_ICMS_ST_PRESUMIDO);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorBaseIcmsSTItem;
    }

    /**
     * A changed MVA or fixed base recalculates the ST base.
     */
    public UnicoNumberField getTxtValorMVAPauta() {
        if (txtValorMVAPauta == null) {
            txtValorMVAPauta = new UnicoNumberField("MOEDA", StringDecoder.decryptWithFixedKey(""));
            txtValorMVAPauta.addFocusListener(new FocusAdapter() {
                BigDecimal valor = null;

                @Override
                public void focusGained(FocusEvent event) {
                    valor = txtValorMVAPauta.getValor();
                }

                @Override
                public void focusLost(FocusEvent event) {
                    try {
                        if ((valor.compareTo(txtValorMVAPauta.getValor())) == 0) return;
                        calcularImpostos(TipoCalculoImposto.BASE_ICMS_ST);
                        atualizarStatusComponentesItens();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            });
        }
        return txtValorMVAPauta;
    }
    private UnicoNumberField txtValorIcmsSTItem;
    private UnicoNumberField txtValorBaseIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtValorIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField editBaseIcmsMonoRetAnt;
    private UnicoNumberField editAliquotaIcmsMonoRetAnt;
    private UnicoNumberField editValorIcmsMonoRetAnt;
    private UnicoNumberField txtBaseSTUFDestino;
    private UnicoNumberField txtValorSTUFDestino;
    private UnicoNumberField txtValorFcpSTRetidoAnteriormente;
    private UnicoNumberField txtValorBaseFcpSTRetidoAnteriormente;
    // fields PIS e COFINS
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsProduto;
    private UnicoNumberField txtBasePisProduto;
    private UnicoNumberField txtBaseCofinsProduto;
    private UnicoNumberField editAliquotaPisProduto;
    private UnicoNumberField editAliquotaCofinsProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProdutoCofins;
    private UnicoPromptTextFieldTipoCredito editTipoCreditoProduto;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoProduto;

	// Classe inner setada nos componentes de impostos que calculam o imposto ao atualizar focus lost pelo valor editado...
	private class FocusAdapterNumberFieldImpostoFaturamento extends FocusAdapterNumberFieldImposto {

		public FocusAdapterNumberFieldImpostoFaturamento(TipoCalculoImposto tipoCalculoImposto, UnicoNumberField numberField) {
			super(tipoCalculoImposto, numberField);
		}

		/**
		 * Routes the base adapter's recalculation to the outer panel's form-driven calculation and
		 * field refresh.
		 */
		@Override
        public void calcularAtualizarImpostos(TipoCalculoImposto tipoImposto) throws UnicoMensagemUsuarioException {
			AbstractFaturamentoViewItens.this.calcularImpostos(tipoImposto);
			AbstractFaturamentoViewItens.this.atualizarStatusComponentesItens();
		} 
		
	}

	/**
	 * Needs the LUCRO_BRUTO_PEDIDOS feature and the user's permission in program 126.
	 */
	protected boolean isExibirLucroTotal() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && 
				PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario()
						, 126, XorStringDecoderA.decryptWithFixedKey(""))) {
			return true;
		}
		return false;
	}

	/**
	 * Same feature and program 126, with its own permission action.
	 */
	protected boolean isExibirCustoTotal() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && 
				PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario()
						, 126, XorStringDecoderA.decryptWithFixedKey(""))) {
			return true;
		}
		return false;
	}

	/**
	 * Recomputes the Alter button from the selected row: disabled for gift rows when the user has
	 * client access, and for supervisor-released rows whose total is below a positive minimum
	 * price with that feature on. With no selection the previous state stays; the return needs the
	 * button enabled and visible.
	 */
	public boolean isHabilitaAlterar() {
		AbstractFaturamentoItem itemSelecionado = (AbstractFaturamentoItem) getTableItens()
				.getObjeto(getTableItens().getSelectedRow());
        if (itemSelecionado != null) {
            if (!isAcessoUsuario() && itemSelecionado.getBrinde() == EnumSimNao.SIM.getId().intValue()) {
                getBtnAlterar().setEnabled(false);
            } else if (isFuncionalidadePrecoMinimoHabilitada() && 
            		itemSelecionado.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && 
       					!Util.longNullOuZero(itemSelecionado.getIdSupervisorVenda()) && 
       						itemSelecionado.getTotal().compareTo(itemSelecionado.getPrecoMinimoVenda()) < 0) {
            	getBtnAlterar().setEnabled(false);
            } else {
            	if (!getBtnAlterar().isEnabled()) {
            		getBtnAlterar().setEnabled(true);
            	}
            } 
        }
        return getBtnAlterar().isEnabled() && getBtnAlterar().isVisible();
    }

	/**
	 * Retorna se o usuario tipo acesso é cliente para verificar se ela possui acesso para alterar ou não o item brinde
	 */
	public boolean isAcessoUsuario() {
		// Only client-type access is denied, and only with the TIPO_ACESSO feature on.
		boolean acesso = true;
	    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
	        Usuario usuario = Contexto.getInstance().getUsuario();
	        if (usuario.getTipoAcesso() != null 
	            && usuario.getTipoAcesso() == TipoAcesso.CLIENTE) {
	            acesso =  false;
	        }
	    }
	    
	    return acesso;
	}

	private boolean isFuncionalidadePrecoMinimoHabilitada() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_MININO_VENDA);
	}

	/**
	 * Bound to F6 in the constructor for every subclass.
	 */
	private UnicoButton getBtnRepesagem() {
		if (btnRepesar == null) {
			btnRepesar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.CommandBarMenu.BALANCA_EXPORTAR);
			btnRepesar.addActionListener((evento) -> {
				try {
					repesarItem();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnRepesar;
	}

	/**
	 * A changed ST rate recalculates from the ST base modality step.
	 */
	public UnicoNumberField getTxtAliquotaIcmsST() {
		if (this.txtAliquotaIcmsST == null) {
			this.txtAliquotaIcmsST = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			this.txtAliquotaIcmsST.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = txtAliquotaIcmsST.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (this.valor.compareTo(txtAliquotaIcmsST.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.MODALIDADE_BC_ST);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.txtAliquotaIcmsST;
	}

	/**
	 * The default index is -1; a changed modality recalculates the MVA/fixed-base step and moves
	 * focus on.
	 */
	public UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeIcmsST() {
		if (this.comboModalidadeIcmsST == null) {
			this.comboModalidadeIcmsST = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>(ModalidadeDeterminacaoBcIcmsSt.class, StringDecoder.decode(""));
			this.comboModalidadeIcmsST.setValorDefault(-1);

			this.comboModalidadeIcmsST.addFocusListener(new FocusAdapter() {
				Integer valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = comboModalidadeIcmsST.getSelectedIndex();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (this.valor.intValue() == comboModalidadeIcmsST.getSelectedIndex()) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.ALIQUOTA_PAUTA_MVA);
						atualizarStatusComponentesItens();

						UtilDesktop.setFocoNoProximoComponente(comboModalidadeIcmsST);
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.comboModalidadeIcmsST;
	}

	/**
	 * A changed ST value is kept as a manual adjustment.
	 */
	public UnicoNumberField getTxtValorIcmsSTItem() {
		if (this.txtValorIcmsSTItem == null) {
			this.txtValorIcmsSTItem = new UnicoNumberField("MOEDA", StringDecoder.decode(""));

			this.txtValorIcmsSTItem.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = txtValorIcmsSTItem.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (Util.isTemporary(e) || this.valor.compareTo(txtValorIcmsSTItem.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.AJUSTAR_ICMS_ST_MANUAL);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.txtValorIcmsSTItem;
	}

	/**
	 * Earlier retained ST fields have no listener; their values are copied only by
	 * atualizarObjeto.
	 */
	public UnicoNumberField getTxtValorBaseIcmsSTItemRetidoAnteriormente() {
		if (this.txtValorBaseIcmsSTItemRetidoAnteriormente == null) {
			this.txtValorBaseIcmsSTItemRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtValorBaseIcmsSTItemRetidoAnteriormente;
	}

	public UnicoNumberField getTxtValorIcmsSTItemRetidoAnteriormente() {
		if (this.txtValorIcmsSTItemRetidoAnteriormente == null) {
			this.txtValorIcmsSTItemRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtValorIcmsSTItemRetidoAnteriormente;
	}

	/**
	 * Four decimals; uses the shared adapter to recalculate the monophasic value.
	 */
	public UnicoNumberField getEditAliquotaIcmsMonoRetAnt() {
        if (this.editAliquotaIcmsMonoRetAnt == null) {
        	this.editAliquotaIcmsMonoRetAnt = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
        	this.editAliquotaIcmsMonoRetAnt.addFocusListener(new FocusAdapterNumberFieldImpostoFaturamento(TipoCalculoImposto.VALOR_ICMS_MONO_RET_ANT, editAliquotaIcmsMonoRetAnt));
        	this.editAliquotaIcmsMonoRetAnt.setCasasDecimais(4);
        }
        return this.editAliquotaIcmsMonoRetAnt;
	}

    /**
     * Uses the shared adapter to recalculate from the monophasic rate step.
     */
    public UnicoNumberField getEditBaseIcmsMonoRetAnt() {
        if (this.editBaseIcmsMonoRetAnt == null) {
        	this.editBaseIcmsMonoRetAnt = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
        	this.editBaseIcmsMonoRetAnt.addFocusListener(new FocusAdapterNumberFieldImpostoFaturamento(TipoCalculoImposto.ALIQUOTA_ICMS_MONO_RET_ANT, editBaseIcmsMonoRetAnt));
        }
        return this.editBaseIcmsMonoRetAnt;
	}

    /**
     * Disabled; only the calculator fills it.
     */
    public UnicoNumberField getEditValorIcmsMonoRetAnt() {
        if (this.editValorIcmsMonoRetAnt == null) {
        	this.editValorIcmsMonoRetAnt = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
        	this.editValorIcmsMonoRetAnt.setEnabled(false);
        }
        return this.editValorIcmsMonoRetAnt;
	} 

	public UnicoNumberField getTxtValorBaseFcpSTRetidoAnteriormente() {
		if (this.txtValorBaseFcpSTRetidoAnteriormente == null) {
			this.txtValorBaseFcpSTRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtValorBaseFcpSTRetidoAnteriormente;
	}

	public UnicoNumberField getTxtBaseSTUFDestino() {
		if (this.txtBaseSTUFDestino == null) {
			this.txtBaseSTUFDestino = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtBaseSTUFDestino;
	}

	public UnicoNumberField getTxtValorSTUFDestino() {
		if (this.txtValorSTUFDestino == null) {
			this.txtValorSTUFDestino = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtValorSTUFDestino;
	}

	public UnicoNumberField getTxtValorFcpSTRetidoAnteriormente() {
		if (this.txtValorFcpSTRetidoAnteriormente == null) {
			this.txtValorFcpSTRetidoAnteriormente = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
		}
		return this.txtValorFcpSTRetidoAnteriormente;
	}

	/**
	 * Non-outgoing CSTs are removed from the enum list.
	 */
	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsProduto() {
		if (this.comboCstPisCofinsProduto == null) {
			this.comboCstPisCofinsProduto = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class, StringDecoder.decode(""));

			// only output (saida) CSTs are offered
			for (CstPisCofins c : CstPisCofins.values()) {
				if (!c.getSaida()) {
					this.comboCstPisCofinsProduto.removeItem(c);
				}
			}

			// An empty first entry allows no CST.
			this.comboCstPisCofinsProduto.insertItemAt(null, 0);

			this.comboCstPisCofinsProduto.addFocusListener(new FocusAdapter() {
				String valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = (comboCstPisCofinsProduto.getSelectedItem() != null ? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId() : null);
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						String[] curSel = new String[1];
						curSel[0] = (comboCstPisCofinsProduto.getSelectedItem() != null ? ((CstPisCofins) comboCstPisCofinsProduto.getSelectedItem()).getId() : null);
						// A null previous value never matches, so a change from empty always
						// recalculates.
						if (Util.isTemporary(e) || ((this.valor != null) && this.valor.equals(curSel[0]))) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.BASE_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.comboCstPisCofinsProduto;
	}

	/**
	 * Created hidden, like the COFINS base; a change recalculates the PIS rate step.
	 */
	public UnicoNumberField getTxtBasePisProduto() {
		if (this.txtBasePisProduto == null) {
			this.txtBasePisProduto = new UnicoNumberField("MOEDA", "");
			this.txtBasePisProduto.setVisible(false);
			this.txtBasePisProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = txtBasePisProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (Util.isTemporary(e) || this.valor.compareTo(txtBasePisProduto.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.ALIQUOTA_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.txtBasePisProduto;
	}

	public UnicoNumberField getTxtBaseCofinsProduto() {
		if (this.txtBaseCofinsProduto == null) {
			this.txtBaseCofinsProduto = new UnicoNumberField("MOEDA", "");
			this.txtBaseCofinsProduto.setVisible(false);
			this.txtBaseCofinsProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = txtBaseCofinsProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (Util.isTemporary(e) || this.valor.compareTo(txtBaseCofinsProduto.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.ALIQUOTA_COFINS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.txtBaseCofinsProduto;
	}

	/**
	 * Four decimals; a change recalculates the PIS value.
	 */
	public UnicoNumberField getEditAliquotaPisProduto() {
		if (this.editAliquotaPisProduto == null) {
			this.editAliquotaPisProduto = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			this.editAliquotaPisProduto.setCasasDecimais(4);
			this.editAliquotaPisProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = editAliquotaPisProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (Util.isTemporary(e) || this.valor.compareTo(editAliquotaPisProduto.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.VALOR_PIS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.editAliquotaPisProduto;
	}

	/**
	 * Four decimals; a change recalculates the COFINS value.
	 */
	public UnicoNumberField getEditAliquotaCofinsProduto() {
		if (this.editAliquotaCofinsProduto == null) {
			this.editAliquotaCofinsProduto = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			this.editAliquotaCofinsProduto.setCasasDecimais(4);
			this.editAliquotaCofinsProduto.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;

				@Override
				public void focusGained(FocusEvent e) {
					this.valor = editAliquotaCofinsProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					try {
						if (Util.isTemporary(e) || this.valor.compareTo(editAliquotaCofinsProduto.getValor()) == 0) {
							return;
						}

						calcularImpostos(TipoCalculoImposto.VALOR_COFINS);
						atualizarStatusComponentesItens();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return this.editAliquotaCofinsProduto;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProduto() {
		if (this.editContribuicaoSocialProduto == null) {
			this.editContribuicaoSocialProduto = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return this.editContribuicaoSocialProduto;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialProdutoCofins() {
		if (this.editContribuicaoSocialProdutoCofins == null) {
			this.editContribuicaoSocialProdutoCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return this.editContribuicaoSocialProdutoCofins;
	}

	public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicaoProduto() {
		if (this.editReceitaSemContribuicaoProduto == null) {
			this.editReceitaSemContribuicaoProduto = new UnicoPromptTextFieldReceitaSemContribuicao();
		}
		return this.editReceitaSemContribuicaoProduto;
	}

	public UnicoPromptTextFieldTipoCredito getEditTipoCreditoProduto() {
		if (this.editTipoCreditoProduto == null) {
			this.editTipoCreditoProduto = new UnicoPromptTextFieldTipoCredito();
			this.editTipoCreditoProduto.setDica(StringDecoder.decode(""));
		}
		return this.editTipoCreditoProduto;
	}
    /**
     * Map from tax-field role to component, built once by getComponentes and read by the
     * field-state controller.
     */
    private HashMap<TipoComponenteItemTributavel, JComponent> componentes;

	/**
	 * Pushes the working item into the form, the inverse of atualizarObjeto. Price is set from
	 * preco and later overwritten with precoComAcrecimo, so the latter is shown. When a client
	 * discount is already applied, the discount fields are not written.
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

		if (!item.isDescontoClienteProdutoAplicado()) {
			getComboTipoValorDescontoProduto().setValor(item.getTipoValorDesconto());
			if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
				getTxtDesconto().setValor(item.getPercentualdesconto());
			} else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
				getTxtDesconto().setValor(item.getDesconto());
			}
		}

		Produto produto = CacheSistema.getInstance().getProduto(item.getIdproduto());
		Unidademedida unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(item.getIdUnidadeMedida());
		// Price decimals come from the product and quantity decimals from the unit, both 2 when
		// unknown.
		int casasDecimaisPreco = produto != null ? produto.getCasasDecimais().intValue() : 2;
		int casasDecimaisQtd = unidadeMedida != null ? unidadeMedida.getCasasdecimais().intValue() : 2;
		getTxtPrecoUnit().setCasasDecimais(casasDecimaisPreco);
		getTxtQtde().setCasasDecimais(casasDecimaisQtd);
		// Outside tax mode taxable quantity decimals follow the taxable unit, 4 by default.
		if (!getFaturamentoView().isCalcularImpostos()) {
			int casasDecimaisProdTributavel = 4;
			if(!Util.longNullOuZero(item.getIdUnidadeMedidaTributavel())) {
				casasDecimaisProdTributavel = CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(item.getIdUnidadeMedidaTributavel());
			}
			getTxtQtdeProdutoTributavel().setCasasDecimais(casasDecimaisProdTributavel);
		}
		
		getComboTipoRetiradaEntregaItem().setValor(item.getTipoRetiradaEntregaItem());
		// Pickup branch, location and lot lock run later on the event queue, and item is checked
		// again there since it may be cleared by then.
		SwingUtilities.invokeLater(() -> {
			if (item != null) {
				setFilialRetirada(item.getIdFilialRetirada());
				getComboLocalEstoqueRetirada().setValor(item.getIdLocalEstoqueRetirada());

				if(!Util.listNullOrEmpty(item.getLotes())) {
					getComboFilialRetirada().setEnabled(false);
				}
			}
		});
		
		getTxtPrecoUnit().setValor(item.getPrecoComAcrecimo());
		getTxtInformacaoAdicionalProduto().setValor(item.getInformacaoAdicional());
		if (getChkBrinde().isVisible()) {
			getChkBrinde().setValor(item.getBrinde());
		}

		if(visualizarDadosPedidoCompraItem()) {
			getTxtNumeroPedidoCompraProduto().setValor(item.getNumeroPedidoCompra());
			getTxtNumeroItemPedidoCompraProduto().setValor(item.getNumeroItemPedidoCompra());
		}
		
		// Every tax field is written only in tax mode, with the same rate/value index mapping as
		// atualizarObjeto.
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
			// The branch regime picks the CSOSN or CST stored on the item.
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
		
		if (this instanceof PedidoViewItens && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INFORMAR_CHAVE_NFE_EXPORTACAO_DAF)) {
			getTxtChaveNfeRecebidaExportacao().setValor(((PedidoItem) item).getChaveNfeRecebidaExportacao());	
		}
	}

	/**
	 * Built once; purchase-order fields are registered only when property 173 is on at that first
	 * call.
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
		 * Property 166 decides whether SPED PIS/COFINS table fields are placed.
		 */
		public boolean isSPEDPisCofins() {
			return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166);
		}

		/**
		 * Property 253 only changes the hint text of the first contribution field.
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
	 * The table data source itself, not a copy; changes show after a table refresh.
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
	 * Re-resolves each row's CFOP from the fiscal operation; rows with no match keep their CFOP
	 * and taxes.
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
	 * With fiscal operations, the CFOP comes from the operation, null when none matches, and an
	 * error clears it and is reported. Otherwise the product's preferred CFOP is used, or the
	 * view's nature of operation.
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
	 * Exceptional-taxation lookup using customer state and contributor type, branch state,
	 * document origin and fiscal parameters; empty state and null type for no customer.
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

	private NaturezaOperacao buscarNaturezaOperacaoDaOperacaoFiscal(Long idProduto) throws UnicoMensagemUsuarioException {
		return buscarNaturezaOperacaoDaOperacaoFiscal(idProduto, false);
		}

    /**
     * Flags for fixed price lists 1 to 4, read once in the constructor from branch properties 6,
     * 9, 12 and 15; used when PAUTA_PRECO_CADASTRO is off.
     */
    private final boolean pauta1Ativa;
    private final boolean pauta2Ativa;
    private final boolean pauta3Ativa;
    private final boolean pauta4Ativa;

	/**
	 * Retorna a natureza da operacao de acordo com o tipo de contribuinte
	 * do cliente, do estado de destino, e do CNPJ do cliente pessoa juridica
	 * 
	 * @param idOperacao
	 * @throws UnicoMensagemUsuarioException 
	 */
	private NaturezaOperacao buscarNaturezaOperacaoDaOperacaoFiscal(Long idOperacao, boolean geraRPS) throws UnicoMensagemUsuarioException {
		// Callers pass a product id as idOperacao; the operation itself comes from the view's
		// fiscal operation combo. The CNPJ/CPF is sent only for legal-person customers.
		TipoContribuinte tipoContribuinte = null;
		String uf = "";
		String inscricaoCliente = "";
		Entidade cliente = getFaturamentoView().getTxtCliente().getEntidade();
		Long idCliente = null;
		if (cliente != null) {
			Estado estado = null;
			if ((estado = CacheSistema.getInstance().getEstado(cliente.getEndereco().getIdEstado())) != null) {
				uf = estado.getCodigo();
			}
			if (TipoPessoa.JURIDICA.equals(cliente.getTipoPessoa())) {
				inscricaoCliente = cliente.getCnpjCpf();
			}
			tipoContribuinte = cliente.getTipoContribuinte();
			idCliente = cliente.getId();
		}
		return NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(idOperacao
				, getFaturamentoView().getComboOperacaoFiscal().getValorLong()
				, tipoContribuinte, uf, true, geraRPS, inscricaoCliente, Contexto.getInstance().getFilial(), idCliente, getOrigemDocumento());
	}

	/**
	 * Lot windows are offered only when the system controls lots.
	 */
	protected boolean isIncluirComponenteLoteView() {
		return LoteRN.getInstance().isSistemaControlaLote();
	}

	/**
	 * Needs the view's atacarejo flag and the branch not disabling it.
	 */
	private boolean isAtacarejoHabilitado() {
		if (!getFaturamentoView().isHabilitaAtacarejo() || Contexto.getInstance().getFilial().isDesabilitarAtacarejo()) {
			return false;
		} 
		return true;
	}

	/**
	 * Retorna a pauta da familia cuja quantidade minima e atendida pela quantidade total da familia nos itens.
	 */
	private Long buscaPautaAtacarejoFamilia(Produto produtoNovo, FamiliaProduto familia) {
		// Applies only when the family has tiers and the product has none. Quantity counts
		// non-cancelled family rows whose products lack their own tiers. Thresholds are walked in
		// ascending order, so the last reached wins: with 10 → list 2 and 50 → list 3, 60 units
		// give 3, 20 give 2 and 5 give null.
		if (isFamiliaTemPautaQuantidadeMinima(familia) && !isProdutoTemPautaQuantidadeMinima(produtoNovo)) { 
			BigDecimal quantidade = BigDecimal.ZERO;
			for (AbstractFaturamentoItem faturamentoItem : getItens()) {
				if (!faturamentoItem.isCancelado() && faturamentoItem.getIdFamilia() != null 
						&& faturamentoItem.getIdFamilia().equals(familia.getId())) {
					Produto produtoAnterior = CacheSistema.getInstance().getProduto(faturamentoItem.getIdproduto());
					if(produtoAnterior != null && !isProdutoTemPautaQuantidadeMinima(produtoAnterior)) {
						quantidade = quantidade.add(faturamentoItem.getQuantidade());
					}
				}
			}
			Map<BigDecimal, Long> mapaPauta = new TreeMap<BigDecimal, Long>();
			// Registered price lists come from FamiliaProdutoPautaPrecoRN; otherwise the active
			// fixed lists 1 to 4. Equal thresholds keep the later put.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				List<FamiliaProdutoPautaPreco> familiaProdutoPautaPrecoList;
				if (!Util.listNullOrEmpty(familiaProdutoPautaPrecoList = FamiliaProdutoPautaPrecoRN.getInstance()
						.buscarListaPorIdFamiliaFilial(familia.getId()))) {
					familiaProdutoPautaPrecoList.forEach(e -> mapaPauta.put(e.getQuantidade(), e.getIdPauta()));
				}
			} else {
				if (pauta1Ativa) {
					mapaPauta.put(familia.getQuantidadePauta1(), 1L);
				}
				if (pauta2Ativa) {
					mapaPauta.put(familia.getQuantidadePauta2(), 2L);
				}
				if (pauta3Ativa) {
					mapaPauta.put(familia.getQuantidadePauta3(), 3L);
				}
				if (pauta4Ativa) {
					mapaPauta.put(familia.getQuantidadePauta4(), 4L);
				}
			}
			Long idPautaAplicar = null;
			for (Map.Entry<BigDecimal, Long> entradaPauta : mapaPauta.entrySet()) {
				if (entradaPauta.getKey().compareTo(BigDecimal.ZERO) > 0 
						&& quantidade.compareTo(entradaPauta.getKey()) >= 0)
					idPautaAplicar = entradaPauta.getValue();
			}
			return idPautaAplicar;
		} else {
			return null;
		}
	}

	/**
	 * Os produtos da mesma familia devem ser atualizados de acordo com a quantidade total dessa familia no pedido, 
	 * desde que a familia possuie quantidade minima, se já houver quantidade minima definida no produto, a família não será considerada.
	 */
	private void atualizaProdutosAtacarejoFamilia(Produto produtoIncluido) throws UnicoMensagemUsuarioException {
		// Products with their own tiers are left to atualizaProdutosAtacarejo. Otherwise the
		// family tier, possibly null, is applied to every non-cancelled family row whose product
		// has no own tier; null reverts them to regular prices.
		if (isProdutoTemPautaQuantidadeMinima(produtoIncluido)) return;
		
		final FamiliaProduto familia;
		final Long idFamilia = produtoIncluido.getIdFamilia();
		if ((familia = FamiliaProdutoRN.getInstance().buscarPorId(idFamilia)) != null 
				&& isFamiliaTemPautaQuantidadeMinima(familia)) { 
			
			Long idPautaAplicar = buscaPautaAtacarejoFamilia(produtoIncluido, familia);
			
			for (AbstractFaturamentoItem faturamentoItem : getItens()) {
				if (!faturamentoItem.isCancelado() && faturamentoItem.getIdFamilia() != null 
						&& faturamentoItem.getIdFamilia().equals(produtoIncluido.getIdFamilia())) {
					Produto produtoAnterior = CacheSistema.getInstance().getProduto(faturamentoItem.getIdproduto());
					if(produtoAnterior != null && !isProdutoTemPautaQuantidadeMinima(produtoAnterior)) {
						atualizaFaturamentoItemAtacarejo((E)faturamentoItem, idPautaAplicar);
					}
				}
			}
		}
	}

	/**
	 * Retorna se o produto possui quantidade minima em alguma pauta de preço ativa.
	 * 
	 * @param produto
	 */
	private boolean isProdutoTemPautaQuantidadeMinima(Produto produto) {
		// With registered lists, the rule asks ProdutoPautaPrecoRN; otherwise the thresholds of
		// active fixed lists are summed and a positive sum means tiers.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			return ProdutoPautaPrecoRN.getInstance()
				.isPossuiQuantidadeMinima(produto.getId(), Contexto.getInstance().getFilial().getId());
		} else {
			BigDecimal quantidadeMinimaTotal = BigDecimal.ZERO;
			if (pauta1Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(produto.getQuantidadePauta1());
			}
			if (pauta2Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(produto.getQuantidadePauta2());
			}
			if (pauta3Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(produto.getQuantidadePauta3());
			}
			if (pauta4Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(produto.getQuantidadePauta4());
			}
			return quantidadeMinimaTotal.compareTo(BigDecimal.ZERO) > 0;
		}
	}

	/**
	 * Retorna se a familia de produtos possui quantidade minima em alguma pauta de preço ativa.
	 * 
	 * @param familia
	 */
	private boolean isFamiliaTemPautaQuantidadeMinima(FamiliaProduto familia) {
		// A null family has no tiers; otherwise the same rule as for products.
		if (familia == null) return false;
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			return FamiliaProdutoPautaPrecoRN.getInstance().isPossuiQuantidadeMinima(familia.getId());
		} else {
			BigDecimal quantidadeMinimaTotal = BigDecimal.ZERO;
			if (pauta1Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(familia.getQuantidadePauta1());
			}
			if (pauta2Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(familia.getQuantidadePauta2());
			}
			if (pauta3Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(familia.getQuantidadePauta3());
			}
			if (pauta4Ativa) {
				quantidadeMinimaTotal = quantidadeMinimaTotal.add(familia.getQuantidadePauta4());
			}
			return quantidadeMinimaTotal.compareTo(BigDecimal.ZERO) > 0;
		}
	}

	/**
	 * Only the constructor is called, with the working item as both lists; any effect comes from
	 * that call.
	 */
	private void validarPrecoMinimoAoIncluirAlterarItem() throws UnicoMensagemUsuarioException {
		if(getFaturamentoView().isFuncionalidadePrecoMinimoHabilitada()) {
			List<E> fonte = Collections.singletonList(item);
			new ValidadorPrecoMinimoDesktop<>(fonte, fonte, getTxtPrecoUnit());
		}
	}	

	/**
	 * Only rows with a discount lose it, along with their client discount, then their totals and
	 * taxes are recomputed.
	 */
	public void zerarDescontoDosItens() throws UnicoMensagemUsuarioException {
		for (E item : getTableItens().<E>getFonteDados()) {
			if (!Util.bigDecimalNullOrZero(item.getDesconto())) {
				item.setIdEntidadeDesconto(null);
				item.setPercentualdesconto(BigDecimal.ZERO);
				item.setDesconto(BigDecimal.ZERO);
				calculaTotalItem(item);
				calcularImpostos(item);
			}
		}
		
		getTableItens().fireTableDataChanged();
	}

	/**
	 * Uses the pickup branch when expedition shows it with a value, else the current branch; the
	 * user's work location only with LOCAL_ESTOQUE.
	 */
	private void atualizaSaldoEstoque(Produto produto) throws UnicoMensagemUsuarioException {
		Long filial = Contexto.getInstance().getFilial().getId();
		if (this.isExpedicaoAtiva() && this.getComboFilialRetirada().isVisible() 
				&& !Util.longNullOuZero(this.getComboFilialRetirada().getValorLong())) {
			filial = this.getComboFilialRetirada().getValorLong();
		}
		
		Long local = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			local = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}
		
		this.atualizaSaldoEstoque(produto, filial, local);
	}

	/**
	 * Fills the balance fields; kits and services get null. A missing branch or location falls
	 * back as in the one-argument version, and the location is dropped without LOCAL_ESTOQUE.
	 */
	final void atualizaSaldoEstoque(Produto produto, Long filial, Long local) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(filial)) {
			filial = Contexto.getInstance().getFilial().getId();
			if (this.isExpedicaoAtiva() && this.getComboFilialRetirada().isVisible() 
					&& !Util.longNullOuZero(this.getComboFilialRetirada().getValorLong())) {
				filial = this.getComboFilialRetirada().getValorLong();
			}
		}
		
		if (Util.longNullOuZero(local) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			local = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			local = null;
		}
		
		BigDecimal saldoAtual = null, saldoPrevisto = null;
		if (!produto.isKit() && produto.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
			ComponenteSaldoQuantidade compSaldo = ProdutoRN.getInstance().buscaSaldoQuantidadeComponente(Contexto.getInstance().getSessao()
					, filial, produto.getId()
					, this.getFaturamentoView().getObjetoOriginal() != null ? this.getFaturamentoView().getObjetoOriginal().getId() : null
					, local, !(this instanceof VendaNfceViewItens));
			saldoAtual = compSaldo.getSaldoAtual();
			saldoPrevisto = compSaldo.getSaldoPrevisto();
		}
		
		this.getTxtSaldo().setValor(saldoAtual);
		this.getTxtSaldoPrevisto().setValor(saldoPrevisto);
	}

	/**
	 * The location combo is reloaded for the branch after the branch is set.
	 */
	private void setFilialRetirada(Long filial) {
		this.getComboFilialRetirada().setValor(filial);
		this.getComboLocalEstoqueRetirada().setIdFilial(filial);
	}

    /**
     * Values become zero while keys stay, so atualizaFaturamentoItemAtacarejo finds zero for those
     * lists and looks up a fresh price.
     */
    private void zeraPrecosMap(Map<Long, BigDecimal> precos) {
        if (Util.mapNullOrEmpty(precos)) {
            return;
        }
        for (Map.Entry<Long, BigDecimal> entrySet : precos.entrySet()) {
            precos.put(entrySet.getKey(), BigDecimal.ZERO);
        }
    }

    /**
     * Applies the payment condition's factor when the condition allows discount or no release id
     * is given. A factor above 1 multiplies: 1.05 × 10.00 = 10.50. A factor between 0 and 1
     * subtracts factor × price: 0.10 on 10.00 gives 9.00. A factor of 0, 1 or below, or no
     * condition, leaves the price. Results truncate (DOWN) to the scale.
     */
    public BigDecimal calcularPrecoPorCondicaoPagamento(BigDecimal preco, int escala, Long idLiberacaoDesconto) {
        CondicaoPagamento condicao = CacheSistema.getInstance().getCondicaoPagamento((Long) getFaturamentoView().getComboCondPagto().getValor());
        if (condicao != null) {

            if (DescontoRN.getInstance().isPermiteDescontoCondicaoPagamento(Contexto.getInstance().getFilial(), condicao) || Util.longNullOuZero(idLiberacaoDesconto)) {
                if (condicao.getFator().compareTo(BigDecimal.ZERO) > 0) {
                    if (condicao.getFator().compareTo(BigDecimal.ONE) > 0) {
                        return condicao.getFator().multiply(preco).setScale(escala, RoundingMode.DOWN);
                    }

                    if (condicao.getFator().compareTo(BigDecimal.ONE) < 0) {
                        BigDecimal desconto = condicao.getFator().multiply(preco).setScale(escala, RoundingMode.DOWN);
                        return preco.subtract(desconto);
                    }
                }
            }
        }
        return preco;
    }

    /**
     * Método que encontra a pauta a ser utilizada pro atacarejo
     *
     * @param produto o produto do qual virá o preço
     * @return o id da pauta ou null caso não encontre nada
     */
    private Long buscaPautaAtacarejo(Produto produto) {
        // Sums the quantities of all rows of this product, cancelled ones included, in each row's
        // own unit. Fixed lists count only when they have a price.
        if (produto != null && isProdutoTemPautaQuantidadeMinima(produto)) {
            List<E> itens = getItens();
            //pra iterar nos itens e ver a quantidade que ele ta comprando
            BigDecimal quantidade = BigDecimal.ZERO;
            for (AbstractFaturamentoItem item : itens) {
                if (item.getIdproduto().equals(produto.getId())) {
                    quantidade = quantidade.add(item.getQuantidade());
                }
            }

            //busca a tabela de taxas das pautas
            Map<BigDecimal, Long> pautas = new TreeMap<>();
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                List<ProdutoPautaPreco> listaPautas = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProdutoFilial(produto.getId(), Contexto.getInstance().getSessao().getIdFilial());
                listaPautas.forEach(pautaProduto -> {
                    Long anterior = pautas.put(pautaProduto.getQuantidade(), pautaProduto.getIdPauta());
                });

            } else {

                if (pauta1Ativa && !(Util.bigDecimalNullOrZero(produto.getPrecoPauta1()))) {
                    pautas.put(produto.getQuantidadePauta1(), 1L);
                }
                if (pauta2Ativa && !(Util.bigDecimalNullOrZero(produto.getPrecoPauta2()))) {
                    pautas.put(produto.getQuantidadePauta2(), 2L);
                }

                if (pauta3Ativa && !(Util.bigDecimalNullOrZero(produto.getPrecoPauta3()))) {
                    pautas.put(produto.getQuantidadePauta3(), 3L);
                }
                if (pauta4Ativa && !(Util.bigDecimalNullOrZero(produto.getPrecoPauta4()))) {
                    pautas.put(produto.getQuantidadePauta4(), 4L);
                }
            }

            // Como o map é um TreeMap, ele ja mantém uma ordenação natural e a última pauta atingida prevalece
            Long idPauta = null;
            for (Map.Entry<BigDecimal, Long> entry : pautas.entrySet()) {
                // Example: thresholds 6 → list 1 and 12 → list 2 with 12 units give list 2; zero
                // thresholds are ignored.
                if (entry.getKey().compareTo(BigDecimal.ZERO) > 0 && quantidade.compareTo(entry.getKey()) >= 0) {
                    idPauta = entry.getValue();
                }
            }
            return idPauta;
        }

        return null;
    }

    /**
     * Método que retorna o preço
     *
     * @param idPauta, pauta da qual será buscado o preço
     * @param produto, o produto referente
     * @param idEmbalagem, id que determina se o item quer a unidade ou a embalagem
     * @return o preço encontrado
     */
    private ProdutoPreco getPrecoAtacarejo(Long idPauta, Produto produto, Long idEmbalagem) {
        //cria a instancia do preco e busca a embalagem
        ProdutoPreco preco = new ProdutoPreco();
        // A packaging with its own positive price returns at once, without tier or promotion.
        Embalagem embalagem = CacheSistema.getInstance().getEmbalagem(idEmbalagem);
        BigDecimal precoEnc;

        //verifica se a pessoa escolheu uma embalagem pra priorizar o preco da embalagem acima do produto 
        if ((embalagem != null) && !Util.bigDecimalNullOrZero((precoEnc = embalagem.getPreco()))) {
            preco.setPreco(precoEnc);
            return preco;
        }
        //verifica se o produto foi informado
        if (produto != null) {
            //escala do preco
            Integer casasDecimais = produto.getCasasDecimais();
            // A product with zero price decimals is priced at 2.
            if (casasDecimais == 0) {
                casasDecimais = 2;
            }
            //preco base definido 
            BigDecimal precoQuery = BigDecimal.ZERO, precoBase = produto.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);

            //busca o preco na formacaoPreco
            BigDecimal precoFormacao = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(Contexto.getInstance().getFilial().getId(), produto.getId());

            //se o preco existe, ele é usado como preco da filial
            if (precoFormacao != null) {
                precoQuery = precoFormacao;
            }
            precoQuery = precoQuery.setScale(casasDecimais, RoundingMode.HALF_EVEN);
            // With per-branch pricing, a positive branch formation price replaces the product
            // price.
            if (getFaturamentoView().habilitaPrecoPorFilial()) {
                if (precoQuery.compareTo(BigDecimal.ZERO) > 0) {
                    preco.setPreco(precoQuery);
                } else {
                    preco.setPreco(precoBase);
                }
            } else {
                preco.setPreco(precoBase);
            }

            // A tier replaces the base price: from ProdutoPautaPrecoRN with registered lists, else
            // from the product property named by a fixed prefix and the list number, read with
            // BeanUtil.
            if (idPauta != null && (idPauta >= 1 && idPauta <= 4 || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))) {//verifica se a pauta existe

                BigDecimal precoQTD = BigDecimal.ZERO;
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                    ProdutoPautaPreco pautaPreco = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(produto.getId(), Contexto.getInstance().getFilial().getId(), idPauta);
                    if (pautaPreco != null) {
                        precoQTD = pautaPreco.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder.decode(""));
                    sb.append(idPauta);
                    precoQTD = ((BigDecimal) BeanUtil.get(produto, sb.toString())).setScale(casasDecimais, RoundingMode.HALF_EVEN);
                }

                preco.setPreco(precoQTD);
            }
            // The promotion lookup may then adjust the price object before it is returned.
            PromocaoCommonRN.getInstance().buscaPromocaoProduto(Contexto.getInstance().getSessao(), preco, produto.getId(),
                    idPauta, null, produto.getIdHierarquia(), produto.getIdFornecedor(), produto.getIdFamilia(),
                    null, casasDecimais, TipoPromocao.VALOR, null, false);

        }
        return preco;
    }

    /**
     * Chama o Manager de Grade de Variações - Este metodo criara uma janela com as variações do produto, realizando a distribuição
     *
     * @param positivo - Somar quantidade ou subtrair quantidade do item
     * @param componente - Componente que deve receber o foco caso a grade não seja confirmada
     * @return true se a quantidade do item ou as variações foram alteradas
     */
    final boolean chamaJanelaGrade(boolean positivo, JComponent componente) {
        // Opens only for products with active variations not yet configured; otherwise returns
        // false.
        boolean alterouQuantidadeItemOuVariacao = false;
        //Caso o produto seja uma variação ativa
        if (VariacaoRN.getInstance().isVariacao(item.getIdproduto()) && VariacaoRN.getInstance().isVariacaoAtiva(item.getIdproduto()) && !item.isVariacaoJaConfigurada()) {
            // The sign tells the grade to add (1) or subtract (-1) quantity in the distribution.
            int sinal = -1;//Se for -1 a rotina irá SUBTRAIR quantidade na distribuição
            if (positivo) {
                sinal = 1;//Se for 1 a rotina irá SOMAR quantidade na distribuição
            }
            // Stock branch and location follow the pickup fields with expedition and an enterprise
            // license.
            Long idFilial = Contexto.getInstance().getFilial().getId();
            if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
                idFilial = getComboFilialRetirada().getValorLong();
            }
            GradeManager gm = new GradeManager(item.getIdproduto(), sinal, false);
            //Passando as variações já configuradas
            gm.setVariacoes(item.getVariacoes());
            //Enviando a filial para verificar o estoque
            gm.setIdFilial(idFilial);
            //Verificar se a funcionalidade LOCAL_ESTOQUE está ativa
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                gm.setIdLocalEstoque(getFaturamentoView().getComboLocalEstoque().getValorLong());
                if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
                    gm.setIdLocalEstoque(getComboLocalEstoqueRetirada().getValorLong());
                }

            }
            //Passando DavAlterada
            gm.setIdDavAlterada(getFaturamentoView().getObjetoOriginal() != null ? getFaturamentoView().getObjetoOriginal().getId() : null);

            // Origin 43 is used for quotes and 18 otherwise; stock checking with code 1006 is
            // skipped for quotes.
            gm.setOrigem((this instanceof OrcamentoFaturamentoViewItens) ? 43 : 18);
            gm.setVerificarEstoque((!(this instanceof OrcamentoFaturamentoViewItens)), 1006);
            // The validator counts quantities of other rows, ignoring the one being edited.
            gm.setValidador((p, i) -> {
                return getQuantidadePorIdProduto(p, i, idItem);
            });
            gm.setVisible(true);
            if (gm.isOk()) {
                item.setVariacoes(gm.getStringVariacoes());
                // The distributed quantity keeps only its integer part.
                BigDecimal qtdDistribuida = new BigDecimal(gm.getQuantidadeDistribuida().intValue());
                item.setQuantidade(qtdDistribuida);
                alterouQuantidadeItemOuVariacao = gm.isVariacaoAlterada() || getTxtQtde().getValor().compareTo(qtdDistribuida) != 0;
                getTxtQtde().setValor(item.getQuantidade());
            } else {
                // On cancel, focus goes back to the given component.
                getFaturamentoView().getTransacao().setUltimoComponenteComFoco(componente);
                UtilDesktop.setFocoNoComponente(componente);
            }

        }
        return alterouQuantidadeItemOuVariacao;
    }

    /**
     * Retorna a quantidade distribuida do produto nos itens da tabela
     *
     * @param idProduto - Id do produto que terá soma realizada
     * @param variacao - 0 para somar a quantidade total do produto, senão a variação cuja quantidade será somada
     * @param idItemIgnora - Índice da linha que não deve considerar
     * @return a quantidade somada
     */
    protected BigDecimal getQuantidadePorIdProduto(Long idProduto, int variacao, int idItemIgnora) {
        // Quantities are converted by packaging factor: 2 boxes of factor 12 count 24.
        // Per-variation counts are raw. Cancelled rows and the ignored index are skipped.
        int i = 0;
        BigDecimal quantidade = BigDecimal.ZERO;
        List< E> itens = getTableItens().getFonteDados();
        for (E item : itens) {
            boolean verificarIdProdEIdItem = item.getIdproduto() != null && item.getIdproduto().equals(idProduto) && !item.isCancelado() && idItemIgnora != i;
            //só entra se for o mesmo id do produto e não for nulo
            if (verificarIdProdEIdItem) {
                //Se a variacao == 0, soma a quantidade total do item
                if (variacao == 0) {
                    quantidade = quantidade.add(item.getQuantidade().multiply(item.getFatorConversao()));
                    //caso contrário, deve somar pela variacao enviada
                } else {
                    if ((!Util.stringNullOrEmpty(item.getVariacoes()))) {
                        Map<Integer, Integer> mapVar = VariacaoRN.getInstance().stringToMap(item.getVariacoes());
                        Integer qtd = mapVar.get(variacao);
                        //caso a variação exista no item, deve somar.
                        if (qtd != null) {
                            quantidade = quantidade.add(new BigDecimal(qtd));
                        }
                    }
                }
            }
            i++;
        }
        return quantidade;
    }

    public List<UnicoTableModelTwoColuna> getColunas(TipoRegistroProduto tipoRegistro){
        // The column set depends on panel type, property 318, conference mode, flex display and
        // tax mode.
        BigDecimalCellRenderer renderer5 = new BigDecimalCellRenderer();

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), TipoRegistroProduto.PRODUTO.equals(tipoRegistro) ? 150 : 200));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  80, renderer5));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  80, renderer5));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  40));
        if (TipoRegistroProduto.PRODUTO.equals(tipoRegistro)) {
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  40, new BigDecimalCellRenderer()));
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 318)) {
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  renderer5));
            }
        }

        // Conference mode adds two columns; the table's renderers match one of them by identifier.
        if (getFaturamentoView().isConferencia() && TipoRegistroProduto.PRODUTO.equals(tipoRegistro)) {
            colunas.add(new UnicoTableModelTwoColuna("", StringDecoder.decode(""),  70, renderer5, null, StringDecoder.decode("")));
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 70, renderer5, null, StringDecoder.decode("")));
        } else {
            colunas.add(new UnicoTableModelTwoColuna("", StringDecoder.decode(""),  70, renderer5));
        }
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  50, renderer5));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 60, renderer5));
        if (TipoRegistroProduto.PRODUTO.equals(tipoRegistro) && getFaturamentoView().isMostraFlexEcommerce()) {
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  50, renderer5));
        }
        if (!getFaturamentoView().isCalcularImpostos()) {
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 60, renderer5));
        } else {
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 60, renderer5));
            if (TipoRegistroProduto.PRODUTO.equals(tipoRegistro)) {
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, renderer5));
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, renderer5));
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50, renderer5));
            }
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 50));
        }

        if (TipoRegistroProduto.PRODUTO.equals(tipoRegistro)) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_PEDIDO_CLIENTE)) {
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  100));
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE)) {
                colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  40, new RendererTextBrinde()));
            }
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 150));
            colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""),  150));
        }
        return colunas;
    }



    /**
     * Stores the view and type, reads the price-list flags, then places the item form chosen by
     * tax mode, the button strip and totals, and binds F2 insert, F3 alter, F4 delete, F5 import
     * (with its feature), F9 discount and F6 reweigh.
     */
    public AbstractFaturamentoViewItens(V faturamentoView, TipoRegistroProduto tipo) {
        super(new BorderLayout());
        this.faturamentoView = faturamentoView;
        this.tipo = tipo;
        this.pauta1Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6);
        this.pauta2Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9);
        this.pauta3Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12);
        this.pauta4Ativa = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15);
        if (getFaturamentoView().isCalcularImpostos()) {
            this.add(getPanelItemImpostos(), StringDecoder.decode(""));
        } else {
            this.add(getFormItensSemImposto(), StringDecoder.decode(""));
        }
        this.add(getTableBotoesPanel(), StringDecoder.decode(""));

        this.add(getFormTotais(), StringDecoder.decode(""));
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBtnInserir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBtnAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBtnExcluir().getActionPerformed());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getListenerImportacao());
        }
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, getBtnDescontoItem().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBtnRepesagem().getActionPerformed());
    }

    /**
     * Builds a new totals form on each call; the caption depends on panel type, and the
     * quantity-per-unit label is only for products.
     */
    public UnicoForm getFormTotais() {
        UnicoForm formTotais = new UnicoForm();
        formTotais.addFormComponente(StringDecoder.decode(""), (StringDecoder.decode("") + (TipoRegistroProduto.PRODUTO.equals(tipo) ? StringDecoder.decode("") : StringDecoder.decode(""))), getTxtTotalProdutos(), 25, false, false);
        if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
            formTotais.addFormComponente(StringDecoder.decode(""), null, getLabelQuantidadePorUnidadeMedida(), 320, false, true);
        }
        return formTotais;
    }
    private UnicoNumberField txtTotalProdutos;
    private LabelQuantidadePorUnidadeMedida labelQuantidadePorUnidadeMedida;

    public UnicoNumberField getTxtTotalProdutos() {
        if (txtTotalProdutos == null) {
            txtTotalProdutos = new UnicoNumberField("", StringDecoder.decode(""));
            txtTotalProdutos.setEnabled(false);
        }
        return txtTotalProdutos;
    }

    public LabelQuantidadePorUnidadeMedida getLabelQuantidadePorUnidadeMedida() {
        if (labelQuantidadePorUnidadeMedida == null) {
            labelQuantidadePorUnidadeMedida = new LabelQuantidadePorUnidadeMedida();
            labelQuantidadePorUnidadeMedida.setFontLabel(this.getFont());
        }
        return labelQuantidadePorUnidadeMedida;
    }

    /**
     * Business rule used for item totals.
     */
    protected abstract RN getRegraNegocioItem();

    /**
     * Creates an empty item of the concrete type.
     */
    public abstract E getNovoObjeto();

    /**
     * Document origin used for permissions, CFOP lookups and tax calculation.
     */
    public abstract int getOrigemDocumento();

    public abstract List<E> getListaColetor(JanelaImportaDadosColetor<E> janela);

    public abstract JanelaImportaDadosColetor<E> getJanelaColetor(Long idEmpresa, Long idFilial, TipoValorPreco tipovalorpreco);

    private InformarDimensoesView viewInformarDimensoes;

    /**
     * Resets item, idItem and the pending replacement index, then every field. The discount type
     * comes from property 496 and the price list from the view. The dimensions window is dropped
     * so the next product starts fresh. In tax mode all tax fields are cleared and their states
     * refreshed.
     */
    public void limpaCamposItem(boolean posicionaCursor) {
        idItem = -1;
        idItemAlteradoParaExclusao = -1;
        item = null;

        getComboTipoValorDescontoProduto().setSelectedIndex(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 496));

        getComboPautaPrecoItem().setValor(getFaturamentoView().getComboPautaPreco().getValor());
        setFilialRetirada(Contexto.getInstance().getFilial().getId());
        if (isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
            getComboFilialRetirada().setEnabled(true);
        }
        getComboLocalEstoqueRetirada().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());

        getTxtProduto().setValor((Produto) null);
        getTxtProduto().setEnabled(true);
        getTxtDescProduto().setText(null);
        getTxtInformacaoAdicionalProduto().setValor( null);

        getComboUnidadeMedida().setValor(null);
        getComboUnidadeMedidaProdutoTributavel().setValor(null);
        getTxtQtdeProdutoTributavel().setValor(BigDecimal.ZERO);
        getComboUnidadeMedida().setEnabled(false);
        getTxtQtde().setEnabled(true);
        getTxtDesconto().setEnabled(true);

        getTxtQtde().aplicaValorDefault();
        getTxtPrecoUnit().setEnabled(Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarPreco());
        getTxtPrecoUnit().setValor(BigDecimal.ZERO);
        getTxtPrecoUltimaVenda().setValor(BigDecimal.ZERO);
        getTxtDesconto().setValor( BigDecimal.ZERO);
        getTxtTotal().setValor(BigDecimal.ZERO);
        getTxtSaldo().setValor(BigDecimal.ZERO);
        getTxtSaldoPrevisto().setValor(BigDecimal.ZERO);

        viewInformarDimensoes = null;
        if (getChkBrinde().isVisible()) {
            getChkBrinde().setSelected(false);
        }

        getFormItensSemImposto().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        if (posicionaCursor) {
            UtilDesktop.setFocoNoComponente(getTxtProduto());
        }

        getChkBrinde().setEnabled(podeDarBrinde());

        getEditNumeroPedidoCliente().setValor(null);

        if (visualizarDadosPedidoCompraItem()) {
            getTxtNumeroPedidoCompraProduto().setValor(null);
            getTxtNumeroItemPedidoCompraProduto().setValor(null);
        }
        if (((V) getFaturamentoView()).isCalcularImpostos()) {
            getComboOrigemProduto().setValor(null);
            getComboNaturezaOperacaoProduto().setValor(null);

            getTxtBaseIPIItem().setValor(null);
            getComboCstIpi().setValor(null);
            getComboEnquadramentoIPI().setValor(null);
            getComboTipoValorIpiProduto().setSelectedIndex(0);
            getTxtPercentualIPI().setValor(null);

            getComboSituacaoTributariaProduto().setValor(null);

            getTxtBaseICMSItem().setValor(null);
            getTxtValorBaseFcpSTRetidoAnteriormente().setValor(BigDecimal.ZERO);
            getTxtValorFcpSTRetidoAnteriormente().setValor(BigDecimal.ZERO);
            getTxtBaseSTUFDestino().setValor(BigDecimal.ZERO);
            getTxtValorSTUFDestino().setValor(BigDecimal.ZERO);
            getTxtAliquotaFcpInterno().setValor(0);
            getTxtValorFcpInterno().setValor(0);
            getTxtAliquotaFcpST().setValor(0);
            getTxtValorFcpST().setValor(0);
            getComboTipoValorICMSProduto().setSelectedIndex(0);
            getTxtPercentualICMS().setValor(null);

            getTxtValorBaseIcmsSTItem().setValor(null);
            getTxtPercentualICMSDiferido().setValor(null);
            getTxtValorIcmsSTItem().setValor(null);
            getTxtValorBaseIcmsSTItemRetidoAnteriormente().setValor(null);
            getTxtValorIcmsSTItemRetidoAnteriormente().setValor(null);
            getTxtPercentualReducaoIcmsItem().setValor(null);

            getTxtBasePisProduto().setValor(null);
            getTxtBaseCofinsProduto().setValor(null);
            getComboCstPisCofinsProduto().setValor(null);
            getEditAliquotaPisProduto().setValor(null);
            getEditAliquotaCofinsProduto().setValor(null);
            getEditTipoCreditoProduto().setValor((Long) null);
            getEditContribuicaoSocialProduto().setValor((Long) null);
            getEditContribuicaoSocialProdutoCofins().setValor((Long) null);
            getEditReceitaSemContribuicaoProduto().setValor((Long) null);
            getComboModalidadeIcmsST().setValor(BigDecimal.ZERO);
            getTxtValorMVAPauta().setValor(BigDecimal.ZERO);
            getTxtAliquotaIcmsST().setValor(BigDecimal.ZERO);
            getEditValorIcmsMonoRetAnt().setValor(BigDecimal.ZERO);
            getEditBaseIcmsMonoRetAnt().setValor(BigDecimal.ZERO);
            getEditAliquotaIcmsMonoRetAnt().setValor(BigDecimal.ZERO);
            atualizarStatusComponentesItens();

        }
        if (this instanceof PedidoViewItens) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INFORMAR_CHAVE_NFE_EXPORTACAO_DAF)) {
                getTxtChaveNfeRecebidaExportacao().setValor("");
            }
        }
    }

    /**
     * Reapplies tiers to every row with product tiers, optionally zeroing their typed prices
     * first; null is passed when the view disables atacarejo.
     */
    public void atualizaTodosProdutosAtacarejo(boolean zerarPrecosAtacarejo) throws UnicoMensagemUsuarioException {
        for (AbstractFaturamentoItem f : getItens()) {
            Produto p = CacheSistema.getInstance().getProduto(f.getIdproduto());
            if (isProdutoTemPautaQuantidadeMinima(p)) {
                if (zerarPrecosAtacarejo) {
                    zeraPrecosMap(f.getMapPrecoUnitarioInformadoPorPauta());
                }
                atualizaFaturamentoItemAtacarejo((E) f, getFaturamentoView().isHabilitaAtacarejo() ? buscaPautaAtacarejo(p) : null);
            }
        }
    }

    /**
     * Chooses a price: the tier price when a tier applies and atacarejo is on; else a fresh lookup
     * when the price stored for that list is zero or missing; else the stored price. Only when the
     * result differs from the current price are price, promotion, discounts, totals and taxes
     * updated.
     */
    private void atualizaFaturamentoItemAtacarejo(E item, Long idPauta) throws UnicoMensagemUsuarioException {
        ProdutoPreco pp = null;
        Produto p = CacheSistema.getInstance().getProduto(item.getIdproduto());
        Long idCategoriaCliente = getFaturamentoView().getTxtCliente().getEntidade() != null ? getFaturamentoView().getTxtCliente().getEntidade().getIdCategoriaCliente() : null;
        BigDecimal precoPauta = (BigDecimal) item.getMapPrecoUnitarioInformadoPorPauta().getOrDefault(idPauta, BigDecimal.ZERO);
        if (idPauta != null && isAtacarejoHabilitado() && getFaturamentoView().tipoPrecoPermitido()) {
            pp = getPrecoAtacarejo(idPauta, p, item.getIdEmbalagem());
        } else if (Util.bigDecimalNullOrZero(precoPauta)) {
            ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), item.getIdproduto(), idPauta, VariacaoRN.getInstance().stringToMap(item.getVariacoes()), item.getIdEmbalagem());
            consultaPreco.setIdCategoriaCliente(idCategoriaCliente);
            pp = ProdutoRN.getInstance().getPreco(consultaPreco);
        }

        BigDecimal preco, precoComAcrescimo;
        BigDecimal descPromocao = BigDecimal.ZERO;
        if (pp != null) {
            // A promotion counts only when positive and below the regular price.
            if (pp.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0 && pp.getPrecoPromocao().compareTo(pp.getPreco()) < 0) {
                preco = calcularPrecoPorCondicaoPagamento(pp.getPrecoPromocao(), p.getCasasDecimais(), item.getIdPromocao());
                precoComAcrescimo = preco;
                descPromocao = pp.getPreco().subtract(pp.getPrecoPromocao());
            } else {
                preco = calcularPrecoPorCondicaoPagamento(pp.getPreco(), p.getCasasDecimais(), item.getIdPromocao());
                precoComAcrescimo = preco;
            }
        } else {
            preco = precoPauta;
            precoComAcrescimo = preco;
        }

        if (preco.compareTo(item.getPreco()) != 0) {
            item.setPreco(precoComAcrescimo);
            item.setDescontoPromocao(descPromocao);
            if (pp != null) {
                item.setIdPromocao(pp.getIdPromocao());
                item.setPrecoOriginal(pp.getPreco());
            }
            item.setPrecoComAcrecimo(item.getPreco());

            // A tier without property 194 wipes all discounts.
            if (!Util.longNullOuZero(idPauta) &&
                    !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 194)) {
                item.setPercentualDesconto(BigDecimal.ZERO);
                item.setDesconto(BigDecimal.ZERO);
                item.setDescontoSubTotal(BigDecimal.ZERO);

            } else {
                // Otherwise the percentage is reapplied; with a client discount, its percentage is
                // used when positive, else its value.
                if (Util.longNullOuZero(item.getIdEntidadeDesconto())) {
                    item.setDescontoSubTotal(BigDecimal.ZERO);
                    item.setDesconto(Util.valorDesconto((item.getPreco().multiply(item.getQuantidade())), item.getPercentualdesconto(), 2));
                } else {
                    EntidadeDesconto entidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());
                    // Caso Percentual de desconto for maior que zero,
                    // utiliza o tipo percentual.
                    if (entidadeDesconto != null) {
                        if (entidadeDesconto.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
                            item.setTipoValorDesconto(TipoDescontoItem.PERCENTUAL.getId());
                            item.setPercentualDesconto(entidadeDesconto.getPercentualDesconto());
                            item.setDesconto(Util.valorDesconto((item.getPreco().multiply(item.getQuantidade())), item.getPercentualdesconto(), 2));
                            // Caso contrário utiliza o tipo Valor.
                        } else if (entidadeDesconto.getValorDesconto().compareTo(BigDecimal.ZERO) > 0) {
                            item.setTipoValorDesconto(TipoDescontoItem.VALOR.getId());
                            item.setDesconto(entidadeDesconto.getValorDesconto());
                            item.setPercentualDesconto(Util.percentual(item.getDesconto(), item.getQuantidade().multiply(item.getPreco())));
                        }
                    }
                }
            }

            calculaTotalItem(item);
            calcularImpostos(item);

            // The first price set for each list is remembered in the map.
            if (!item.getMapPrecoUnitarioInformadoPorPauta().containsKey(idPauta)) {
                item.getMapPrecoUnitarioInformadoPorPauta().put(idPauta, item.getPrecoComAcrecimo());
            }
            item.setPautaPreco(idPauta);
        }

    }

    public void calculaTotalDosItens() {
        for (AbstractFaturamentoItem i : getTableItens().getFonteDados()) {
            calculaTotalItem((E) i);
        }
    }

    /**
     * The total comes from the business rule returned by getRegraNegocioItem.
     */
    public void calculaTotalItem(E item) {
        getRegraNegocioItem().calculaTotalItem(item);
    }

    /**
     * Subtotal discounts are cleared first; after removal, tiers are recomputed for the removed
     * product and its family.
     */
    private boolean removeItem() throws UnicoMensagemUsuarioException {
        boolean ok = false;
        if (tableItens.getSelectedRow() > -1) {
            AbstractFaturamentoItem item = (AbstractFaturamentoItem) tableItens.getFonteDados().get(tableItens.getSelectedRow());
            if (!getFaturamentoView().zerarDescontosSubtotal(true)) {
                return ok;
            }
            ok = removeRow(tableItens.getSelectedRow());
            limpaCamposItem(true);
            ((V) getFaturamentoView()).getFormTransportadora().atualizarPesoVolumeNotaFiscal();
            if (isAtacarejoHabilitado() && getFaturamentoView().tipoPrecoPermitido()) {
                Produto p = CacheSistema.getInstance().getProduto(item.getIdproduto());
                atualizaProdutosAtacarejo(p);
                atualizaProdutosAtacarejoFamilia(p);
            }
        }

        return ok;
    }

    /**
     * Plain rows are removed alone; a kit parent removes itself and the following rows that belong
     * to it or have the same product, stopping at the first unrelated row. Removed rows go to
     * itensExcluidos. Rows not allowed to change show a warning and return false.
     */
    public boolean removeRow(int selectedRow) throws UnicoMensagemUsuarioException {
        boolean ok = false;
        AbstractFaturamentoItem item = (AbstractFaturamentoItem) getTableItens().getFonteDados().get(selectedRow);
        if (item != null) {
            if (item.isPodeAlterarExcluir()) {
                if (item.getTipoKit() == TipoKit.SEM_KIT.getId()) {
                    getTableItens().getFonteDados().remove(selectedRow);
                    itensExcluidos.add((E) item);
                } else if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    List lista = getTableItens().getFonteDados();

                    for (int i = 0; i < lista.size(); i++) {
                        if (lista.isEmpty()) {
                            break;

                        }
                        //remove o itens da grade
                        if (i >= selectedRow) {
                            AbstractFaturamentoItem itemPedido = (AbstractFaturamentoItem) lista.get(i);

                            if ((itemPedido.getIdProdutoKit() != null && itemPedido.getIdProdutoKit().equals(item.getIdproduto())) ||
                                    itemPedido.getIdproduto().equals(item.getIdproduto())) {
                                lista.remove(itemPedido);
                                i--;
                                itensExcluidos.add((E) itemPedido);
                            } else {
                                break;
                            }
                        }
                    }
                }
                getTableItens().fireTableDataChanged();
                ok = true;
                // With fiscal operations and an invalid operation combo, the view re-resolves
                // tributations.
                if (((V) getFaturamentoView()).isCalcularImpostos()) {
                    if (((V) getFaturamentoView()).utilizaOperacaoFiscal() && !((V) getFaturamentoView()).getComboOperacaoFiscal().isValido()) {
                        ((V) getFaturamentoView()).atualizarTributacoesOperacaoFiscal();
                    }
                }
            } else {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
        return ok;
    }

    /**
     * Opens the discount window on the selected row, except kit components. On confirm, the
     * returned item gets taxes, replaces the row and the total is refreshed; the form is cleared
     * in all cases.
     */
    private void chamaJanelaDesconto() throws UnicoMensagemUsuarioException {
        if (tableItens.getSelectedRow() < 0) {
            return;
        }
        AbstractFaturamentoItem item = (AbstractFaturamentoItem) getTableItens().getFonteDados().get(tableItens.getSelectedRow());
        if (item == null) {
            return;
        }
        if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()) {
            return;
        }
        JanelaDesconto janelaDesc = new JanelaDesconto(getFaturamentoView().getTxtCliente().getEntidade());
        janelaDesc.setItem(item);
        idItem = tableItens.getSelectedRow();
        janelaDesc.setVisible(true);
        if (janelaDesc.isOk()) {
            AbstractFaturamentoItem itemDesconto = (AbstractFaturamentoItem) janelaDesc.getItem();
            calcularImpostos((E) itemDesconto);
            updateItem((E) itemDesconto, idItem);
            getFaturamentoView().calcularTotalFaturamento();
        }
        limpaCamposItem(true);

    }

    /**
     * Kit parents are re-expanded: the old row and components are removed and the item appended,
     * moving it to the end. The same happens when the pending replacement row was a kit parent.
     */
    public void updateItem(E item, int selectedRow) throws UnicoMensagemUsuarioException {
        if (selectedRow > -1) {
            boolean alterouParaExclusao = false;
            if (idItemAlteradoParaExclusao > -1 && ((AbstractFaturamentoItem) getTableItens().getFonteDados().get(idItemAlteradoParaExclusao)).getTipoKit() == TipoKit.KIT_PAI.getId()) {
                idItem = -1;
                removeRow(selectedRow);
                alterouParaExclusao = true;
            }
            if (alterouParaExclusao) {
                addItem((E) item);

            } else {
                if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    idItem = -1;
                    removeRow(selectedRow);
                    addItem((E) item);
                } else {
                    getTableItens().getFonteDados().set(selectedRow, item);
                    getTableItens().fireTableDataChanged();
                }
            }
        }
    }

    /**
     * Appends; for a kit parent, clears its id, appends one component per kit entry and spreads
     * the total.
     */
    public void addItem(E item) throws UnicoMensagemUsuarioException {
        boolean kit = item.getTipoKit() == TipoKit.KIT_PAI.getId();
        getTableItens().getFonteDados().add(item);
        if (kit) {
            int row = getTableItens().getFonteDados().size() - 1;
            item.setId(null);
            List<Kit> listaKit = KitRN.getInstance().buscarListaPorIdProdutoKit(Contexto.getInstance().getSessao(), item.getIdproduto());
            for (Kit k : listaKit) {
                addItemKit(item, k);
            }

            calculaRateioTotalKit(row);
        }
        getTableItens().fireTableDataChanged();
    }

    /**
     * Mouse press and hover move focus away, so the field being edited commits through its focus
     * listener before the action runs.
     */
    protected UnicoButton getBtnGravaProduto() {
        if (btnGravaProduto == null) {
            btnGravaProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnGravaProduto.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evento) {
                    btnGravaProduto.transferFocus();
                    super.mousePressed(evento);
                }

                @Override
                public void mouseEntered(MouseEvent evento) {
                    btnGravaProduto.transferFocus();
                    super.mouseEntered(evento);
                }
            });
            btnGravaProduto.addActionListener(evento -> {
                // When the edit switched products, the original row is recorded as excluded before
                // saving.
                if (idItemAlteradoParaExclusao > -1) {
                    itensExcluidos.add(getTableItens().getFonteDados().get(idItemAlteradoParaExclusao));
                }
                gravarItem(false);
            });
        }
        return btnGravaProduto;
    }

    /**
     * Grava o item informado no documento, atualiza os preços de atacarejo quando habilitados,
     * recalcula os totais e limpa os campos do item.
     *
     * @param gravarNovo repassado para {@link AbstractFaturamentoViewItens#addItem(boolean)}
     */
    private void gravarItem(boolean gravarNovo) {
        // The product is captured before addItem clears the form so tiers can be refreshed for it.
        // limpaCamposItem runs after the attempt whether or not addItem accepted the item;
        // exceptions skip it.
        try {
            verificarLancamentoItem();
            Produto produtoParaAtualizar = getTxtProduto().getValor();
            if (addItem(gravarNovo)) {
                if (isAtacarejoHabilitado() && getFaturamentoView().tipoPrecoPermitido()) {
                    atualizaProdutosAtacarejo(produtoParaAtualizar);
                    atualizaProdutosAtacarejoFamilia(produtoParaAtualizar);
                }
                getFaturamentoView().calcularTotalFaturamento();
                getFaturamentoView().getFormTransportadora().atualizarPesoVolumeNotaFiscal();
            }
            limpaCamposItem(true);
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    public UnicoEnumComboBox<TipoRetiradaEntregaItem> getComboTipoRetiradaEntregaItem() {
        if (comboTipoRetiradaEntregaItem == null) {
            comboTipoRetiradaEntregaItem = new UnicoEnumComboBox<TipoRetiradaEntregaItem>(TipoRetiradaEntregaItem.class, XorStringDecoderA.decode(""));

            /* valor padrão: o tipo de expedição de carga do usuário, se definido; do contrário a
            propriedade 724 da filial */
            int tipoRetiradaEntregaItem;
            TipoRetiradaEntregaItem expedicaoCarga;
            if ( (expedicaoCarga = Contexto.getInstance().getUsuario().getExpedicaoCarga() ) != null ) {
                tipoRetiradaEntregaItem = expedicaoCarga.getId();
            } else {
                tipoRetiradaEntregaItem = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 724);
            }
            // Default pickup type: the user's, else branch property 724.
            comboTipoRetiradaEntregaItem.setValorDefault(EnumUtils.getPorId(TipoRetiradaEntregaItem.class, tipoRetiradaEntregaItem));

            comboTipoRetiradaEntregaItem.addItemListener(evento -> {

                // sem filial de retirada informada, assume a filial atual
                Long idFilial = getComboFilialRetirada().getValorLong();
                if (Util.longNullOuZero(idFilial)) {
                    idFilial = Contexto.getInstance().getFilial().getId();
                    setFilialRetirada(idFilial);
                }
            });
        }
        return comboTipoRetiradaEntregaItem;
    }

    /**
     * Loads branches of the company for the user's profile. On a branch change, reloads the
     * location combo and, on the event queue, selects the user's location on its own branch or the
     * first one, then refreshes balances.
     */
    public UnicoAutoCompletionComboBox getComboFilialRetirada() {
        if (comboFilialRetirada == null) {
            comboFilialRetirada = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboFilialRetirada.setCarregarComboboxListener(() -> FilialRN.getInstance().getCombo(
                Contexto.getInstance().getFilial().getIdEmpresa(),
                Contexto.getInstance().getUsuario().getIdPerfil()));

            comboFilialRetirada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                Long idFilialAnterior;

                @Override
                public void focusGained(FocusEvent evento) {
                    super.focusGained(evento);
                    idFilialAnterior = comboFilialRetirada.getValorLong() != null ? comboFilialRetirada.getValorLong() : 0L;
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    super.focusLost(evento);

                    Long idFilialAlterada = comboFilialRetirada.getValorLong() != null ? comboFilialRetirada.getValorLong() : 0L;

                    if (!idFilialAlterada.equals(idFilialAnterior)) {
                        Produto produto = getTxtProduto().getValor();

                        getComboLocalEstoqueRetirada().setIdFilial(idFilialAlterada);

                        SwingUtilities.invokeLater(() -> {
                            if (getComboLocalEstoqueRetirada().getItemCount() > 0) {
                                if (Contexto.getInstance().getFilial().getId().equals(idFilialAlterada)) {
                                    getComboLocalEstoqueRetirada().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
                                } else {
                                    getComboLocalEstoqueRetirada().setSelectedIndex(0);
                                }
                            }

                            if (produto != null) {
                                try {
                                    atualizaSaldoEstoque(produto, idFilialAlterada, getComboLocalEstoqueRetirada().getValorLong());
                                } catch (UnicoMensagemUsuarioException e) {
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
                        });
                    }
                }
            });

            // Without LOCAL_ESTOQUE, each focus loss may open the grade and, when it changes
            // something, recalculate taxes.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                comboFilialRetirada.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent evento) {
                        Produto produto = getTxtProduto().getValor();
                        if (item != null && produto != null) {
                            if (chamaJanelaGrade(produto.isNumeroSerie(), comboFilialRetirada)) {
                                try {
                                    calcularImpostos();
                                    atualizarStatusComponentesItens();
                                } catch (UnicoMensagemUsuarioException e) {
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
                        }
                    }
                });
            }
        }
        return comboFilialRetirada;
    }

    public UnicoLocalEstoqueComboBox getComboLocalEstoqueRetirada() {
        if (comboLocalEstoqueRetirada == null) {
            comboLocalEstoqueRetirada = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
            comboLocalEstoqueRetirada.setIdFilial(Contexto.getInstance().getFilial().getId());
            // The default location is set later on the event queue, after the branch's locations
            // load.
            SwingUtilities.invokeLater(() -> comboLocalEstoqueRetirada.setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho()));

            comboLocalEstoqueRetirada.getEditor().getEditorComponent().addFocusListener(new AbstractFaturamentoViewItensLocalEstoqueListener(this));
        }
        return comboLocalEstoqueRetirada;
    }

    /**
     * Opens per-branch balances for the chosen product; nothing happens without one.
     */
    public UnicoButton getBotaoVisualizarSaldoEstoquePorLoja() {
        if (botaoVisualizarSaldoEstoquePorLoja == null) {
            botaoVisualizarSaldoEstoquePorLoja = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.GRADEPRODUTO);
            botaoVisualizarSaldoEstoquePorLoja.setNomeAcao(XorStringDecoderA.decode(""));
            botaoVisualizarSaldoEstoquePorLoja.setFocusable(false);
            botaoVisualizarSaldoEstoquePorLoja.addActionListener(evento -> {

                Long produtoId = null;
                if (txtProduto.getValor() != null) {
                    produtoId = txtProduto.getValor().getId();
                }

                if (produtoId != null) {
                    ConsultaSaldoProdutoPorFilial view = new ConsultaSaldoProdutoPorFilial(produtoId, false);
                    view.setVisible(true);
                }
            });
        }
        return botaoVisualizarSaldoEstoquePorLoja;
    }

    public UnicoButton getBtnInserir() {
        if (btnInserir == null) {
            btnInserir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnInserir.setNomeAcao(XorStringDecoderA.decode(""));
            // Insert only clears the form; saving happens through the save button.
            btnInserir.addActionListener(evento -> limpaCamposItem(true));
        }
        return btnInserir;
    }

    public UnicoButton getBtnDescontoItem() {
        if (btnDescontoItem == null) {
            btnDescontoItem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DESCONTO_ITEM);
            btnDescontoItem.setNomeAcao(XorStringDecoderA.decode(""));
            btnDescontoItem.addActionListener(evento -> {
                try {
                    chamaJanelaDesconto();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnDescontoItem;
    }

    /**
     * Cria o botão sob demanda, na primeira chamada.
     *
     * @return UnicoButton
     */
    public UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            // Checks partial billing before loading the row.
            btnAlterar.addActionListener(evento -> {
                try {
                    verificarLancamentoItem();
                    updateItemVenda();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnAlterar;
    }

    /**
     * Cria o botão sob demanda, na primeira chamada.
     *
     * @return UnicoButton
     */
    public UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            // Totals are refreshed only when a row was removed.
            btnExcluir.addActionListener(evento -> {
                try {
                    verificarLancamentoItem();
                    if(removeItem()) {
                        getFaturamentoView().calcularTotalFaturamento();
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnExcluir;
    }

    /**
     * Método que mantém somente uma instância da tela
     *
     * @return InformarDimensoesView
     */
    public InformarDimensoesView getViewInformarDimensoes() {
        // Kept until limpaCamposItem drops it, so the same values reopen for one entry.
        if (viewInformarDimensoes == null) {
            viewInformarDimensoes = new InformarDimensoesView();
        }
        return viewInformarDimensoes;
    }

    /**
     * Cria, sob demanda, a tabela dos itens do documento, colorindo cada linha conforme a
     * situação do item (conferência, cancelamento ou kit).
     *
     * @return UnicoTable<E>
     */
    public UnicoTable<E> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTable<E>(getColunas(tipo)) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int linhaVisual, int colunaVisual) {
                    // Rows are read by visual index, with column reordering off.
                    Component comp = super.prepareRenderer(renderer, linhaVisual, colunaVisual);
                    E item = getFonteDados().get(linhaVisual);

                    if (!isRowSelected(linhaVisual)) {

                        ConferenciaDocumentoItemDivergencia conferencia = getObjeto(linhaVisual).getConferencia();
                        // em conferência, a coluna de situação recebe a cor do status da divergência
                        if (getFaturamentoView().isConferencia() && (conferencia != null) && (tableItens.getColumnModel().getColumn(colunaVisual).getIdentifier().equals(XorStringDecoderA.decode("")))) {
                            comp.setBackground(conferencia.getStatus().getPaleta().getCor());
                            comp.setForeground(Color.BLACK);
                        } else if (item.isCancelado() && (colunaVisual == 0)) {
                            // Cancelled rows are red; kit parents gray bold, components light
                            // gray.
                            comp.setBackground(Color.RED);
                            comp.setForeground(Color.BLACK);
                        } else if (item.isCancelado()) {
                            comp.setBackground(Color.RED);
                            comp.setForeground(Color.BLACK);
                        } else if (item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
                            comp.setBackground(Color.GRAY);
                            comp.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 12));
                            comp.setForeground(Color.BLACK);
                        } else if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
                            comp.setBackground(Color.LIGHT_GRAY);
                            comp.setForeground(Color.BLACK);
                        } else {
                            comp.setForeground(Color.BLACK);
                            comp.setBackground(Color.WHITE);
                        }
                    } else {
                        if (item.isCancelado() && (colunaVisual == 0)) {
                            comp.setBackground(Color.RED);
                            comp.setForeground(Color.BLACK);
                        }
                    }
                    return comp;
                }

                @Override
                public TableCellRenderer getCellRenderer(int row, int column) {
                    // The conference column uses the item's conference decimals.
                    TableCellRenderer tcellRenderer = super.getCellRenderer(row, column);
                    // a coluna de situação usa as casas decimais da conferência do item
                    if (tableItens.getColumnModel().getColumn(column).getIdentifier().equals(XorStringDecoderA.decode(""))) {
                        int decimais = 0;
                        ConferenciaDocumentoItemDivergencia conferencia = ((AbstractFaturamentoItem) getObjeto(row)).getConferencia();
                        if (conferencia != null) {
                            decimais = conferencia.getDecimais();
                        }
                        tcellRenderer = new BigDecimalCellRenderer(0,decimais);
                    }
                    return tcellRenderer;
                }
            };

            // Products turn auto-resize off so wide columns scroll.
            if (TipoRegistroProduto.PRODUTO.equals(tipo)) {
                tableItens.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }
            tableItens.getTableHeader().setReorderingAllowed(false);
            tableItens.setPreferredScrollableViewportSize(new Dimension(800, 180));
            tableItens.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    // Double-click edits only when isHabilitaAlterar allows.
                    if ((evento.getClickCount() == 2) && isHabilitaAlterar()) {
                        try {
                            updateItemVenda();
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
            // The discount button follows the selected row's permission.
            tableItens.getSelectionModel().addListSelectionListener(evento -> {
                AbstractFaturamentoItem item;
                if ((item = getTableItens().getObjetoSelecionado()) != null) {
                    getBtnDescontoItem().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getSessao().getFilial(), item, null));
                }
            });
        }
        return tableItens;
    }

    /**
     * Expedition depends on the EXPEDICAO module, read on every call.
     */
    protected boolean isExpedicaoAtiva() {
        return ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO);
    }
}
