/*
 * Builds and drives the invoice (nota fiscal) editing form. It has a header panel, a tabbed area
 * (products, services, subtotal, financial, optional commission, carrier, delivery, complementary
 * information) and a totals panel, each created lazily and given a reference back to this view.
 * populaView copies a NotaFiscal into those panels, populaViewOutrasOrigens does the same for a
 * note built from another origin, and getObjeto collects the panels back into a NotaFiscal. Fields
 * such as origemNotaImportada, tipoEmissao and naoEstornarFinanceiro carry state between those
 * steps. Tab listeners move focus and toggle the navigation and save buttons of the owning
 * NotaFiscalTransacao2.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoConfiguracaoEstoqueNegativo;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoContribuinteNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.SerieCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoRateioKitEntradaTerceiros;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.notafiscal.enuns.AbaNotaFiscalView;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDefensivoAgricolaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoReferenciadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalObsContribuinteRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalObsFiscoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SaldoFiscalBaixaRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.PainelPlanoContasCentroCustoRateio;
import br.telnerio.desktop.modulo.vendas.ww.ControleLiberacaoPorUsuarioSupervisor;
import br.telnerio.desktop.modulo.vendas.ww.VerificaDocumentosAtrasadosNaVenda;
import br.telnerio.desktop.modulo.vendas.ww.VerificaMensagemClienteNaVenda;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to NotaFiscal. Entry versus exit behaviour is fixed by tipoDocumento at
 * construction, while emission type, origin and import flags change as notes are loaded.
 */
public class NotaFiscalView2 extends UnicoFormPanel<NotaFiscal> {

	private UnicoFormPanel tabPanelGeral;
	private NotaFiscalViewInformacaoComplementar panelInformacoesComplementares;
	private NotaFiscalViewTransportadora panelTransportadora;
	private NotaFiscalViewFinanceiro panelFinanceiro;
	private TransacaoFinanceiraView panelFinanceiroTransacaoFinanceira;
	private PainelPlanoContasCentroCustoRateio panelRateioCentroCustoComTransacaoFinanceira;
	private PainelPlanoContasCentroCustoRateio panelRateioCentroCustoSemTransacaoFinanceira;
	private NotaFiscalViewComissao panelComissao;
	private NotaFiscalViewEntrega panelEntrega;
	private NotaFiscalViewSubTotal panelSubTotal;
	private NotaFiscalViewCabecalho panelCabecalho;
	private NotaFiscalViewProduto panelProduto;
	private NotaFiscalViewServico panelServico;
	private NotaFiscalViewTotal panelTotal;
	/**
	 * Note passed to populaViewOutrasOrigens; when it is set, getObjeto copies its NF-e key into
	 * the collected note.
	 */
	private NotaFiscal notaFiscalImportada;
	private final TipoNotaFiscal tipoDocumento;
	/**
	 * Defaults to PROPRIA. isEmissaoPropria, getNSU, the decimal-place choice and the save-button
	 * rules all read it, and getObjeto writes it into the collected note.
	 */
	private TipoEmissaoNotaFiscal tipoEmissao = TipoEmissaoNotaFiscal.PROPRIA;
	/**
	 * Series, model and note number as they were when populaView loaded the note; only exposed
	 * through getters, getObjeto does not read them.
	 */
	private String serieAntiga;
	private String modeloAntigo;
	private String numeroNotaAntigo;
	private boolean transferencia;
	/**
	 * True only while populaViewOutrasOrigens runs. gerarObservacaoNotaFiscal() skips its work
	 * while it is set, and it is cleared before the final observation pass.
	 */
	private boolean importandoNotaFiscal;
	private ChangeListener changeListenerTabNotaFiscalAtualizarBotoes;
	private ChangeListener changeListenerTabNotaFiscalFoco;
	private FocusAdapter focusListenerTabNotaFiscalFoco;
	/**
	 * Read by the financial-tab change listener: when true, the first document type is not
	 * auto-selected on entering the tab.
	 */
	private boolean tipoDocumentoFinanceiroImportado;
	private LocalDate dataPedido;
	/**
	 * Set by populaView when an edited third-party entry note or origin-6 exit note already has a
	 * financial settlement. It keeps the financial tab disabled through habilitarAbaFinanceiro and
	 * is written into the collected note.
	 */
	private boolean naoEstornarFinanceiro;
	private int diaFaturamentoContrato;
	private LocalDate dataVencimentoContrato;
	/**
	 * Origin code of the loaded note, set by populaView and populaViewOutrasOrigens; the import,
	 * kit, stock, coupon and plan-of-accounts branches compare it with fixed codes.
	 */
	private int origemNotaImportada;
	private final boolean mei;
	/**
	 * Optional id given at construction. getTransacaoFinanceira loads the record lazily, and
	 * isFinanceiroQuitadoTransacaoFinanceira uses it to pick which financial panel the tab shows.
	 */
	private final Long idTransacaoFinanceira;
	private TransacaoFinanceira transacaoFinanceira;

	// LIBERAÇÃO DE SUPERVISOR
	private ControleLiberacaoPorUsuarioSupervisor controleLiberacaoPorUsuarioSupervisor;
	private VerificaDocumentosAtrasadosNaVenda verificacaoClienteComAtraso;
	private VerificaMensagemClienteNaVenda verificaMensagemCliente;
	/**
	 * Created on first request by getCacheLocal and kept for the life of the view.
	 */
	private CacheLocal cacheLocal;

	/**
	 * Fields are assigned before initComponents because building the tab panel reads tipoDocumento
	 * (the commission tab exists only for exit notes) and idTransacaoFinanceira (which decides the
	 * financial panel added). The header's customer combo becomes both the default and the
	 * last-focused component.
	 */
	public NotaFiscalView2(TipoNotaFiscal tipoDocumento, boolean transferencia, boolean mei, Long idTransacaoFinanceira) {
		this.tipoDocumento = tipoDocumento;
		this.transferencia = transferencia;
		this.mei = mei;
		this.idTransacaoFinanceira = idTransacaoFinanceira;

		this.initComponents();
		this.setComponentDefault(this.getPanelCabecalho().getComboCliente());
		this.setUltimoComponentComFoco(this.getPanelCabecalho().getComboCliente());
		this.configuraTeclasDeAtalho();
	}

	/**
	 * Configura as teclas de atalho da tela, ligadas a <b>ActionNotaFiscalView</b>.
	 * Em notas de entrada também configura os atalhos de impressão de etiquetas
	 * (<b>ActionImpressaoEtiqueta</b>).
	 *
	 * @see ActionNotaFiscalView
	 * @see ActionImpressaoEtiqueta
	 */
	private void configuraTeclasDeAtalho() {
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, new ActionNotaFiscalView(KeyEvent.VK_F2, this));
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, new ActionNotaFiscalView(KeyEvent.VK_F3, this));
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, new ActionNotaFiscalView(KeyEvent.VK_F4, this));
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F9, 0, new ActionNotaFiscalView(KeyEvent.VK_F9, this));
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, new ActionNotaFiscalView(KeyEvent.VK_F6, this));
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F12, 0, new ActionNotaFiscalView(KeyEvent.VK_F12, this));
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F11, 0, new ActionNotaFiscalView(KeyEvent.VK_F11, this));

		// Label-printing shortcuts exist only for entry notes and receive the branch that is
		// current at construction.
		if (isNotaEntrada()) {
			Filial filial = Contexto.getInstance().getFilial();
			// Modifier masks are added; since CTRL_DOWN_MASK and SHIFT_DOWN_MASK are distinct
			// bits, the sum equals their bitwise OR. The index 0 to 3 given to each
			// ActionImpressaoEtiqueta tells the four shortcuts apart.
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK + InputEvent.SHIFT_DOWN_MASK, new ActionImpressaoEtiqueta(0, this, filial));
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK, new ActionImpressaoEtiqueta(1, this, filial));
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK + InputEvent.SHIFT_DOWN_MASK, new ActionImpressaoEtiqueta(2, this, filial));
			Janela.configuraTeclaAtalho(this, KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK, new ActionImpressaoEtiqueta(3, this, filial));
		}
	}

	/**
	 * Header, tabbed area and totals are added in that order; the tab panel getter triggers
	 * creation of every tab's panel as a side effect.
	 */
	private void initComponents() {
		this.add(XorStringDecoderA.decode(""), this.getPanelCabecalho(), true);
		this.add(XorStringDecoderA.decode(""), this.getTabPanelGeral(), true);
		this.add(XorStringDecoderA.decode(""), this.getPanelTotal(), false);
	}

	/**
	 * Built once; later calls return the same instance. Tabs are addressed through
	 * AbaNotaFiscalView ids rather than positions because the commission tab is optional, so the
	 * index of every later tab depends on whether it was added. The financial tab holds exactly
	 * one of the two financial panels, chosen here from isFinanceiroQuitadoTransacaoFinanceira;
	 * nothing in this class swaps it afterwards.
	 */
	public UnicoFormPanel getTabPanelGeral() {
		if (this.tabPanelGeral == null) {
			this.tabPanelGeral = new UnicoFormPanel(AbaNotaFiscalView.ABA_PRODUTO.getId(), "");
			this.tabPanelGeral.add(XorStringDecoderA.decode(""), this.getPanelProduto(), false);
			this.tabPanelGeral.addNovaTab(AbaNotaFiscalView.ABA_SERVICO.getId(), XorStringDecoderA.decode(""));
			this.tabPanelGeral.add(XorStringDecoderA.decode(""), this.getPanelServico(), false);
			this.tabPanelGeral.addNovaTab(AbaNotaFiscalView.ABA_SUBTOTAL.getId(), XorStringDecoderA.decode(""));
			this.tabPanelGeral.add(XorStringDecoderA.decode(""), this.getPanelSubTotal(), false);
			this.tabPanelGeral.addNovaTab(AbaNotaFiscalView.ABA_FINANCEIRO.getId(), XorStringDecoderA.decode(""));
			if (this.isFinanceiroQuitadoTransacaoFinanceira()) {
				this.tabPanelGeral.add(XorStringDecoderA.decode(""), this.getPanelFinanceiroTransacaoFinanceira(), false);
			} else {
				this.tabPanelGeral.add(XorStringDecoderA.decode(""), this.getPanelFinanceiro(), false);
			}
			// Commission tab only for exit notes with the COMISSAO module active and a user
			// preference allowing commission edits. getObjeto still reads the commission panel
			// whenever the module is active, creating it on demand.
			if (this.isNotaSaida() && ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) && Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteManipularComissaoNota()) {
				this.tabPanelGeral.addNovaTab(AbaNotaFiscalView.ABA_COMISSAO.getId(), XorStringDecoderA.decode(""));
				this.tabPanelGeral.add(XorStringDecoderA.decode(""), this.getPanelComissao(), false);
			}
			this.tabPanelGeral.addNovaTab(AbaNotaFiscalView.ABA_TRANSPORTADORA.getId(), XorStringDecoderA.decode(""));
			this.tabPanelGeral.add(XorStringDecoderA.decode(""), this.getPanelTransportadora(), false);
			this.tabPanelGeral.addNovaTab(AbaNotaFiscalView.ABA_ENTREGA.getId(), XorStringDecoderA.decode(""));
			this.tabPanelGeral.add(XorStringDecoderA.decode(""), this.getPanelEntrega(), false);
			this.tabPanelGeral.addNovaTab(AbaNotaFiscalView.ABA_INF_COMPLEMENTAR.getId(), XorStringDecoderA.decode(""));
			this.tabPanelGeral.add(XorStringDecoderA.decode(""), this.getPanelInformacoesComplementares(), false);

			// Listeners are attached inside the lazy block, so each is registered exactly once on
			// the tabbed pane.
			this.tabPanelGeral.getTabbedPane().addChangeListener(this.getChangeListenerTabNotaFiscalFoco());
			this.tabPanelGeral.getTabbedPane().addChangeListener(this.getChangeListenerTabNotaFiscalAtualizarBotoes());
			this.tabPanelGeral.getTabbedPane().addFocusListener(this.getFocusListenerTabNotaFiscalFoco());
		}
		return this.tabPanelGeral;
	}

	/**
	 * When the tabbed pane itself gains focus, focus moves to the first input of the selected tab.
	 * Carrier and complementary-information tabs have no branch here, so focus stays on the pane
	 * for them.
	 */
	public FocusAdapter getFocusListenerTabNotaFiscalFoco() {
		if (this.focusListenerTabNotaFiscalFoco == null) {
			this.focusListenerTabNotaFiscalFoco = new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent evento) {
					if (getTabPanelGeral().getTabbedPane().getSelectedIndex() == getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_PRODUTO.getId())) {
						UtilDesktop.setFocoNoComponente(getPanelProduto().getTxtProduto());
					} else if (getTabPanelGeral().getTabbedPane().getSelectedIndex() == getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_SERVICO.getId())) {
						UtilDesktop.setFocoNoComponente(getPanelServico().getTxtServico());
					} else if (getTabPanelGeral().getTabbedPane().getSelectedIndex() == getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_SUBTOTAL.getId())) {
						if (getPanelSubTotal().getTxtPercentualDescontoNota().isEnabled()) {
							UtilDesktop.setFocoNoComponente(getPanelSubTotal().getTxtPercentualDescontoNota());
						} else {
							UtilDesktop.setFocoNoComponente(getPanelSubTotal().getComboMotivoDescontoNota());
						}
					} else if (getTabPanelGeral().getTabbedPane().getSelectedIndex() == getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_FINANCEIRO.getId())) {
						UtilDesktop.setFocoNoComponente(getPanelFinanceiro().getTxtValorAVista());
					} else if (getTabPanelGeral().getTabbedPane().getSelectedIndex() == getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_COMISSAO.getId())) {
						UtilDesktop.setFocoNoComponente(getPanelComissao().getEditPercentualComissaoFaturamento());
					} else if (getTabPanelGeral().getTabbedPane().getSelectedIndex() == getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_ENTREGA.getId())) {
						UtilDesktop.setFocoNoComponente(getPanelEntrega().getTxtCEPEntrega());
					}
				}
			};
		}
		return this.focusListenerTabNotaFiscalFoco;
	}

	/**
	 * Does nothing in mode 2. Previous is disabled on the product tab; next is disabled only on
	 * the last tab by position, even when that tab is disabled. Reaching the last enabled tab
	 * turns save on through verificaSeHabilitaBotaoGravar; other tabs never turn it off here.
	 */
	public ChangeListener getChangeListenerTabNotaFiscalAtualizarBotoes() {
		if (this.changeListenerTabNotaFiscalAtualizarBotoes == null) {
			this.changeListenerTabNotaFiscalAtualizarBotoes = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent evento) {
					if (NotaFiscalView2.this.getTransacao().getModo() != 2) {
						NotaFiscalView2.this.getTransacao().getBtnAnterior().setEnabled(!NotaFiscalView2.this.isTabSelecionada(AbaNotaFiscalView.ABA_PRODUTO.getId()));
						NotaFiscalView2.this.getTransacao().getBtnProximo().setEnabled(NotaFiscalView2.this.getTabPanelGeral().getTabbedPane().getSelectedIndex() != NotaFiscalView2.this.getTabPanelGeral().getTabbedPane().getTabCount() - 1);
						// Example: eight tabs with only the last disabled give
						// getUltimaTabSelecionada() = 6, so selecting index 6 is what enables
						// save.
						if (NotaFiscalView2.this.getTabPanelGeral().getTabbedPane().getSelectedIndex() == NotaFiscalView2.this.getUltimaTabSelecionada()) {
							NotaFiscalView2.this.verificaSeHabilitaBotaoGravar(true);
						}
					}
				}
			};
		}
		return this.changeListenerTabNotaFiscalAtualizarBotoes;
	}

	/**
	 * Resolves the selected tab to its id and moves focus to that tab's first field; the financial
	 * branch also refreshes financial data.
	 */
	public ChangeListener getChangeListenerTabNotaFiscalFoco() {
		if (this.changeListenerTabNotaFiscalFoco == null) {
			this.changeListenerTabNotaFiscalFoco = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent evento) {
					String abaId = getTabPanelGeral().getTabID(getTabPanelGeral().getTabbedPane().getSelectedIndex());
					if (abaId.equals(AbaNotaFiscalView.ABA_PRODUTO.getId())) {
						UtilDesktop.setFocoNoComponente(getPanelProduto().getTxtProduto());
					} else if (abaId.equals(AbaNotaFiscalView.ABA_SERVICO.getId())) {
						UtilDesktop.setFocoNoComponente(getPanelServico().getTxtServico());
					} else if (abaId.equals(AbaNotaFiscalView.ABA_SUBTOTAL.getId())) {
						if (getPanelSubTotal().getTxtPercentualDescontoNota().isEnabled()) {
							UtilDesktop.setFocoNoComponente(getPanelSubTotal().getTxtPercentualDescontoNota());
						} else {
							UtilDesktop.setFocoNoComponente(getPanelSubTotal().getComboMotivoDescontoNota());
						}
					} else if (abaId.equals(AbaNotaFiscalView.ABA_FINANCEIRO.getId())) {
						try {
							UtilDesktop.setFocoNoComponente(getPanelFinanceiro().getTxtValorAVista());
							// On entering the financial tab the document total is refreshed from
							// getTotalFinanceiro before the panel's own update runs.
							getPanelFinanceiro().getTxtTotalDocumento().setValor(getPanelFinanceiro().getTotalFinanceiro());
							// The first document type is picked only when none is selected, the
							// list has items, the type was not imported, a transaction exists and
							// its mode is not 4. Errors are shown to the user instead of escaping
							// the listener.
							if (!NotaFiscalView2.this.isTipoDocumentoFinanceiroImportado() && getPanelFinanceiro().getComboTipoDocumento().getItemCount() > 0 && getPanelFinanceiro().getComboTipoDocumento().getSelectedItem() == null
									&& getTransacao() != null && getTransacao().getModo() != 4) {
								getPanelFinanceiro().getComboTipoDocumento().setSelectedIndex(0);
							}
							getPanelFinanceiro().atualizarDadosAoSelecionarAbaDoFinanceiro();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					} else if (abaId.equals(AbaNotaFiscalView.ABA_TRANSPORTADORA.getId())) {
						UtilDesktop.setFocoNoComponente(getPanelTransportadora().getComboTipoFrete());
					} else if (abaId.equals(AbaNotaFiscalView.ABA_ENTREGA.getId())) {
						UtilDesktop.setFocoNoComponente(getPanelEntrega().getComboLocalRetirada());
					} else if (abaId.equals(AbaNotaFiscalView.ABA_INF_COMPLEMENTAR.getId())) {
						UtilDesktop.setFocoNoComponente(getPanelInformacoesComplementares().getTxtObsPersonalizada());

					}
				}
			};
		}
		return this.changeListenerTabNotaFiscalFoco;
	}

	/**
	 * Panel getters below share one pattern: create on the first call with this view as owner,
	 * then keep returning the same instance.
	 */
	public NotaFiscalViewInformacaoComplementar getPanelInformacoesComplementares() {
		if (this.panelInformacoesComplementares == null) {
			this.panelInformacoesComplementares = new NotaFiscalViewInformacaoComplementar(this);
		}
		return this.panelInformacoesComplementares;
	}

	public NotaFiscalViewTransportadora getPanelTransportadora() {
		if (this.panelTransportadora == null) {
			this.panelTransportadora = new NotaFiscalViewTransportadora(this);
		}
		return this.panelTransportadora;
	}

	public NotaFiscalViewEntrega getPanelEntrega() {
		if (this.panelEntrega == null) {
			this.panelEntrega = new NotaFiscalViewEntrega(this);
		}
		return this.panelEntrega;
	}

	/**
	 * With both plan-of-accounts and cost-center features active, this financial panel embeds the
	 * rateio panel reserved for the variant without a financial transaction.
	 */
	public NotaFiscalViewFinanceiro getPanelFinanceiro() {
		if (this.panelFinanceiro == null) {
			if (isUtilizaPlanoContasCentroCusto()) {
				this.panelFinanceiro = new NotaFiscalViewFinanceiro(this, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPanelRateioCentroCustoSemTransacaoFinanceira());
			} else {
				this.panelFinanceiro = new NotaFiscalViewFinanceiro(this);
			}
		}
		return this.panelFinanceiro;
	}

	/**
	 * Variant used when the note is tied to a financial transaction that is not the company's own;
	 * it receives the transaction from getTransacaoFinanceira and its own rateio panel.
	 */
	public TransacaoFinanceiraView getPanelFinanceiroTransacaoFinanceira() {
		if (this.panelFinanceiroTransacaoFinanceira == null) {
			if (isUtilizaPlanoContasCentroCusto()) {
				this.panelFinanceiroTransacaoFinanceira = new TransacaoFinanceiraView(this, this.getTransacaoFinanceira(), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getPanelRateioCentroCustoComTransacaoFinanceira());
			} else {
				this.panelFinanceiroTransacaoFinanceira = new TransacaoFinanceiraView(this, this.getTransacaoFinanceira());
			}
		}
		return this.panelFinanceiroTransacaoFinanceira;
	}

	/**
	 * Two separate rateio panels exist, one per financial panel variant, so each variant keeps its
	 * own plan-of-accounts and split state.
	 */
	private PainelPlanoContasCentroCustoRateio getPanelRateioCentroCustoComTransacaoFinanceira() {
		if (this.panelRateioCentroCustoComTransacaoFinanceira == null) {
			this.panelRateioCentroCustoComTransacaoFinanceira = new PainelPlanoContasCentroCustoRateio(null, null, OrigemRateioCentroCusto.NOTA_FISCAL);
		}
		return this.panelRateioCentroCustoComTransacaoFinanceira;
	}

	private PainelPlanoContasCentroCustoRateio getPanelRateioCentroCustoSemTransacaoFinanceira() {
		if (this.panelRateioCentroCustoSemTransacaoFinanceira == null) {
			this.panelRateioCentroCustoSemTransacaoFinanceira = new PainelPlanoContasCentroCustoRateio(null, null, OrigemRateioCentroCusto.NOTA_FISCAL);
		}
		return this.panelRateioCentroCustoSemTransacaoFinanceira;
	}

	/**
	 * Returns the rateio panel of whichever financial panel getTabPanelGeral placed in the tab, by
	 * repeating the same test; populaView and getObjeto go through here.
	 */
	public PainelPlanoContasCentroCustoRateio getPanelRateioCentroCusto() {
		if (this.isFinanceiroQuitadoTransacaoFinanceira()) {
			return this.getPanelRateioCentroCustoComTransacaoFinanceira();
		}
		return this.getPanelRateioCentroCustoSemTransacaoFinanceira();
	}

	public NotaFiscalViewComissao getPanelComissao() {
		if (this.panelComissao == null) {
			this.panelComissao = new NotaFiscalViewComissao(this);
		}
		return this.panelComissao;
	}

	public NotaFiscalViewSubTotal getPanelSubTotal() {
		if (this.panelSubTotal == null) {
			this.panelSubTotal = new NotaFiscalViewSubTotal(this);
		}
		return this.panelSubTotal;
	}

	public NotaFiscalViewCabecalho getPanelCabecalho() {
		if (this.panelCabecalho == null) {
			this.panelCabecalho = new NotaFiscalViewCabecalho(this);
		}
		return this.panelCabecalho;

	}

	public NotaFiscalViewProduto getPanelProduto() {
		if (this.panelProduto == null) {
			this.panelProduto = new NotaFiscalViewProduto(this);
		}
		return this.panelProduto;
	}

	public NotaFiscalViewServico getPanelServico() {
		if (this.panelServico == null) {
			this.panelServico = new NotaFiscalViewServico(this);
		}
		return this.panelServico;
	}

	public NotaFiscalViewTotal getPanelTotal() {
		if (this.panelTotal == null) {
			this.panelTotal = new NotaFiscalViewTotal(this);
		}
		return this.panelTotal;
	}

	/**
	 * Copies a note into the panels in three phases: adjustments to the object before
	 * super.populaView, the generic binding itself, and loading the binding does not cover
	 * (series, dates, items, parcels, referenced documents, plan of accounts). A null note only
	 * configures combos, runs the binding and forces the emission checkbox on exit notes.
	 */
	@Override
	public void populaView(NotaFiscal objeto) throws UnicoMensagemUsuarioException {
		// Done before the null check, so the combos follow the current transaction mode even when
		// the view is cleared with null.
		this.getPanelCabecalho().getComboCliente().configurarComportamentoInativo(this.getTransacao().getModo(), this.isTransferencia());
		this.getPanelCabecalho().getTxtVendedor().configurarComportamentoInativo(this.getTransacao().getModo());
		this.getPanelTransportadora().getComboTransportadora().configurarComportamentoInativo(this.getTransacao().getModo());
		this.getPanelInformacoesComplementares().getComboEntidadeNotaFiscalReferenciada().configurarComportamentoInativo(this.getTransacao().getModo());
		this.getPanelInformacoesComplementares().getComboLocalEstoqueTransferencia().configurarComportamentoInativo(this.getTransacao().getModo());
		this.getPanelInformacoesComplementares().getComboLocalEstoque().configurarComportamentoInativo(this.getTransacao().getModo());
		if (isUtilizaPlanoContasCentroCusto()) {
			this.getPanelRateioCentroCustoSemTransacaoFinanceira().getComboPlanoContas().configurarComportamentoInativo(this.getTransacao().getModo());
		}

		if (objeto != null) {


			// Without cost/price management, modes 1 and 2 warn once: when the emission date is
			// before today, or otherwise when it is an entry note; the leading text differs
			// between the two modes.
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && (this.getTransacao().getModo() == 1 || this.getTransacao().getModo() == 2)) {
				String strNotaEditada = this.getTransacao().getModo() == 1 ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
				if (objeto.getEmissao().isBefore(DataHoraFactory.getData())) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), strNotaEditada + XorStringDecoderA.decode(""));
				} else if (isNotaEntrada()) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), strNotaEditada + XorStringDecoderA.decode(""));
				}
			}


			// Third-party entry notes and exit notes of origin 6 qualify for the settlement check
			// below.
			boolean isEstornarNotaFiscalEntrada = objeto.isNotaEntrada() && (objeto.isEmissaoTerceiros());
			boolean isEstornarNotaFiscalSaidaVO = objeto.isNotaSaida() && (objeto.getOrigemPrincipal() == 6);

			
			// In mode 1 such a note that already has a financial settlement is locked: the flag
			// stops financial reversal, the financial tab is disabled, and emission date, exit
			// date, customer and payment condition become read-only. The flag is never cleared in
			// this class, so it lasts for the life of the view.
			if ((isEstornarNotaFiscalEntrada || isEstornarNotaFiscalSaidaVO) && this.getTransacao().getModo() == 1 && NotaFiscalRN.getInstance().possuiBaixaFinanceiro(objeto.getId(), Contexto.getInstance().getSessao())) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				this.naoEstornarFinanceiro = true;
				this.habilitarAbaFinanceiro(false);
				this.getPanelCabecalho().habilitarTxtEmissao(false);
				this.getPanelCabecalho().habilitarTxtSaida(false);
				this.getPanelCabecalho().habilitarComboCliente(false);
				this.getPanelCabecalho().habilitarCondicaoPagamento(false);
			}
			// Values with no visible field are held here so getObjeto can write them back
			// unchanged.
			this.dataPedido = objeto.getDataPedido();
			this.diaFaturamentoContrato = objeto.getDiaFaturamentoContrato();
			this.dataVencimentoContrato = objeto.getDataVencimentoContrato();
			this.origemNotaImportada = objeto.getOrigemPrincipal();
			this.setTransferecia(objeto.isTransferencia());
			// The customer combo gets the entity id only when the note has an entity and either
			// its main origin is 3 or its stored origins include 3; the inner if has no braces and
			// governs just the next statement.
			if (!Util.longNullOuZero(objeto.getIdEntidade())) {				
				if(objeto.getOrigemPrincipal() == 3 || NotaFiscalOrigemRN.getInstance().isNotaFiscalOrigemDe(objeto.getId(), 3))
				this.getPanelCabecalho().getComboCliente().setIdEntidade(objeto.getIdEntidade());
			}
						
			this.getPanelCabecalho().setTipoEmissaoNotaFiscal(objeto.getTipoEmissao());
			this.setSerieAntiga(objeto.getSerie());
			this.setModeloAntigo(objeto.getModelo());
			this.setNumeroNotaAntigo(objeto.getNumeroNotaFiscal());
			// Person type follows the cleaned document length: 11 characters or fewer give FISICA,
			// more give JURIDICA, and a null document also gives JURIDICA. Example: a cleaned
			// value of 11 digits selects FISICA, one of 14 selects JURIDICA. The same test picks
			// the CPF or CNPJ mask and label for the carrier and the redispatch carrier.
			TipoPessoa tipoPessoa = (objeto.getCnpjCpf() != null && Util.limpaMascara(objeto.getCnpjCpf(), XorStringDecoderA.decode("")).length() <= 11) ? TipoPessoa.FISICA : TipoPessoa.JURIDICA;
			this.getPanelCabecalho().configurarLabelCampoCNPJCabecalho(objeto.getEstado(), tipoPessoa);
			boolean isCPF = objeto.getCnpjCpfTransportadora() != null && Util.limpaMascara(objeto.getCnpjCpfTransportadora(), XorStringDecoderA.decode("")).length() <= 11;
			this.getPanelTransportadora().getTxtCNPJTrans().setMascara(isCPF ? TipoMascara.CPF.getId() : TipoMascara.CNPJ.getId());
			this.getPanelTransportadora().getLbCnpjCpfTrans().setText(isCPF ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
			isCPF = (objeto.getCnpjCpfTranspRedesp() != null && Util.limpaMascara(objeto.getCnpjCpfTranspRedesp(), XorStringDecoderA.decode("")).length() <= 11);
			this.getPanelTransportadora().getTxtCNPJTransportadoraRedespacho().setMascara(isCPF ? TipoMascara.CPF.getId() : TipoMascara.CNPJ.getId());
			this.getPanelTransportadora().getLbCnpjCpfTransportadoraRedespacho().setText(isCPF ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
			// Mutates the incoming note before binding so freight never shows null; getObjeto
			// applies the same default.
			if (objeto.getTipoFrete() == null) {
				objeto.setTipoFrete(TipoFrete.SEMFRETE);
			}
			// For third-party entry notes the non-recoverable ICMS is added into the base and
			// value shown. Example: base 1000.00 plus 200.00 not recoverable shows 1200.00.
			// Because the object itself changes, calling populaView twice on the same instance
			// adds the amounts twice.
			if (objeto.isNotaEntrada() && objeto.getTipoEmissao().equals(TipoEmissaoNotaFiscal.TERCEIROS)) {
				objeto.setBaseIcms(objeto.getBaseIcms().add(objeto.getBaseIcmsNaoAproveitado()));
				objeto.setIcms(objeto.getIcms().add(objeto.getIcmsNaoAproveitado()));
			}

			// Only a warning; the inactive payment condition stays selected.
			CondicaoPagamento condPgto = CacheSistema.getInstance().getCondicaoPagamento(objeto.getIdCondicaoPagto());
			if (condPgto != null && condPgto.isInativo()) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + condPgto.getDescricao() + XorStringDecoderA.decode(""));
			}


			// Phone type is set before binding; the number itself is set later through
			// invokeLater.
			this.getPanelCabecalho().getComboTipoFone().setSelectedItem(objeto.getTipoTelefone());
		}

		// Generic binding of the remaining fields; it sees the adjustments made above.
		super.populaView(objeto);

		// Exit notes are always own emission: the checkbox is checked and locked, and the object's
		// emission type is overwritten after binding.
		if (this.isNotaSaida()) {
			this.getPanelCabecalho().getChkEmissao().setSelected(true);
			this.getPanelCabecalho().getChkEmissao().setEnabled(false);
			if (objeto != null) {
				objeto.setTipoEmissao(TipoEmissaoNotaFiscal.PROPRIA);
			}
		}

		if (objeto != null) {
			// Deferred until after the current event and any events already queued. The Runnable
			// can capture objeto because the parameter is never reassigned in this method and so
			// is effectively final.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					getPanelCabecalho().getTxtFone().setValor(objeto.getTelefone());
				}
			});
			this.getPanelCabecalho().getComboTipoContribuinte().setValor(TipoContribuinteNotaFiscal.getTipoContribuinteNotaFiscal(objeto.getTipoContribuinte()));
			// The series text field takes the note's modelo while the combo below takes its serie;
			// getObjeto reverses the pairing (setSerie from getModeloNota, setModelo from
			// getNumeroSerieNota), so both sides must change together.
			this.getPanelCabecalho().getTxtSerie().setText(objeto.getModelo());

			// Own emission selects the series by id when present, else by text; third-party notes
			// hold a ModeloNotaFiscal looked up with the serie value as its id.
			if (objeto.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA)) {
				if (!Util.longNullOuZero(objeto.getIdSerie())) {
					this.getPanelCabecalho().getComboSerie().setValor(objeto.getIdSerie());
				} else {
					this.getPanelCabecalho().getComboSerie().setTexto(objeto.getSerie());
				}
			} else {
				ModeloNotaFiscal modelo = EnumUtils.getPorId(ModeloNotaFiscal.class, objeto.getSerie());
				this.getPanelCabecalho().getComboSerie().setSelectedItem(modelo);
			}

			this.getPanelCabecalho().getTxtEmissao().setValor(objeto.getDataHoraEmissao());
			this.getPanelCabecalho().getTxtSaida().setValor(objeto.getDataHoraEntradaSaida());

			// Items are reloaded from storage by the note id rather than taken from the object.
			this.populaViewItensNota(objeto.getId());

			// Prenche a tabela de defensivos agrícolas
			if (!Util.longNullOuZero(objeto.getId())) {
				this.getPanelInformacoesComplementares().getFormDefensivosAgricolas().getTable().setFonteDados(NotaFiscalDefensivoAgricolaRN.getInstance().buscarListaPorNotaFiscal(objeto.getId()));
				this.getPanelInformacoesComplementares().getFormDefensivosAgricolas().getTable().fireTableDataChanged();
			}

			// The original à prazo value is stored before verificaLimiteDeCredito runs.
			this.getPanelTotal().setValorAPrazoOriginal(objeto.getAPrazo());
			this.getPanelTotal().verificaLimiteDeCredito();

			this.getPanelTransportadora().getTxtPesoBruto().setValor(objeto.getPesoBruto());
			this.getPanelTransportadora().getTxtPesoLiquido().setValor(objeto.getPesoLiquido());

			this.getPanelCabecalho().desabilitarComboSeUtilizarVendedorPreferencial();

			// Outside mode 0 the stored document type is recorded as the user's choice and as the
			// last type, before parcels are loaded and financial data is recomputed.
			if (getTransacao() != null && getTransacao().getModo() != 0) {
				this.getPanelFinanceiro().setTipoDocumentoAlteradoUsuario(true);
				this.getPanelFinanceiro().setUltimoIdTipoDocumento(objeto.getIdTipoDocumento());
			}

			this.getPanelFinanceiro().populaParcelas(objeto);

			this.getPanelFinanceiro().atualizarFinanceiro(null);

			// Saved notes read referenced documents from storage by type codes 1, 35, 42, -16 and
			// 2, plus fiscal and taxpayer observations; unsaved notes use the lists carried in the
			// object, and the two observation tables keep their previous contents.
			List docsRef, nfCe, sat, docsCte, nfRef;
			if (!Util.longNullOuZero(objeto.getId())) {
				docsRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(objeto.getId(), 1);
				nfCe = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(objeto.getId(), 35);
				sat = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(objeto.getId(), 42);
				docsCte = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(objeto.getId(), -16);
				nfRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(objeto.getId(), 2);

				this.getPanelInformacoesComplementares().getTableObsFisco().setFonteDados(NotaFiscalObsFiscoRN.getInstance().buscarPorNotaFiscal(objeto.getId()));
				this.getPanelInformacoesComplementares().getTableObservacoesContribuinte().setFonteDados(NotaFiscalObsContribuinteRN.getInstance().buscaListaPorNotaFiscal(objeto.getId()));

			} else {
				docsRef = objeto.getDocumentosReferenciadosOperacao();
				nfCe = objeto.getDocumentosReferenciadosNfce();
				sat = objeto.getDocumentosReferenciadosSat();
				docsCte = objeto.getDocumentosReferenciadosCteTerceiros();
				nfRef = objeto.getDocumentosReferenciadosNotaFiscal();
			}
			this.getPanelInformacoesComplementares().getTableOperacoes().setFonteDados(docsRef);
			this.getPanelInformacoesComplementares().getTableNfce().setFonteDados(nfCe);
			this.getPanelInformacoesComplementares().getTableSat().setFonteDados(sat);
			this.getPanelInformacoesComplementares().getTableCteTerceiros().setFonteDados(docsCte);
			this.getPanelInformacoesComplementares().getTableNotaReferenciada().setFonteDados(nfRef);

			// For XML imports or origin 10 the plan of accounts falls back in order: the note's,
			// then its entity's, then its CFOP's; the first non-empty id wins and nothing is set
			// if all are empty.
			if (this.isNotaImportadaXml() || objeto.getOrigemPrincipal() == 10) {
				if (!Util.longNullOuZero(objeto.getIdPlanoContas())) {
					this.getPanelRateioCentroCusto().setPlanoContas(objeto.getIdPlanoContas());
				} else {
					Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(objeto.getIdEntidade());
					if (entidade != null && !Util.longNullOuZero(entidade.getIdPlanoContas())) {
						this.getPanelRateioCentroCusto().setPlanoContas(entidade.getIdPlanoContas());
					} else {
						NaturezaOperacao natOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(objeto.getIdCfop());
						if (natOperacao != null && !Util.longNullOuZero(natOperacao.getIdplanocontas())) {
							this.getPanelRateioCentroCusto().setPlanoContas(natOperacao.getIdplanocontas());
						}
					}
				}
			}

			// Observations are regenerated only for saved notes, through the overload that does
			// nothing while the view is populating or a note is being imported.
			if (!Util.longNullOuZero(objeto.getId())) {
				this.gerarObservacaoNotaFiscal();
			}
		}
	}

	/**
	 * Collects the panels into a NotaFiscal. The header number is reloaded before super.getObjeto
	 * so the binding reads it, and subtotals are recalculated from the current items only in an
	 * editable transaction. Properties set after the binding replace whatever it stored in them.
	 */
	@Override
	public NotaFiscal getObjeto() throws UnicoMensagemUsuarioException {
		// Read first; the CFOP description set further down comes from these parameters.
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		this.getPanelCabecalho().carregaNumeroNotaFiscal();

		NotaFiscal objeto = super.getObjeto();
		objeto.setIdFilial(Contexto.getInstance().getFilial().getId());

		if (this.getTransacao().isTranscaoEditavel()) {
			NotaFiscalRN.getInstance().recalculaValoresSubtotal(objeto, this.getNotaFiscalItens());
		}

		objeto.setTipoTelefone((TipoTelefone) this.getPanelCabecalho().getComboTipoFone().getValor());
		objeto.setTransferencia(this.transferencia);
		objeto.setTipoDocumento(this.tipoDocumento);
		objeto.setTipoEmissao(this.tipoEmissao);
		objeto.setIdFilial(Contexto.getInstance().getFilial().getId());
		objeto.setDataPedido(this.dataPedido);
		objeto.setNaoEstornarFinanceiro(this.naoEstornarFinanceiro);
		objeto.setDiaFaturamentoContrato(this.diaFaturamentoContrato);
		objeto.setDataVencimentoContrato(this.dataVencimentoContrato);
		objeto.setNotaFiscalItens(this.getNotaFiscalItens());
		objeto.setDocumentosReferenciadosSat(this.getPanelInformacoesComplementares().getTableSat().getFonteDados());
		objeto.setObservacoesFisco(this.getPanelInformacoesComplementares().getTableObsFisco().getFonteDados());
		objeto.setObservacoesContribuinte(this.getPanelInformacoesComplementares().getTableObservacoesContribuinte().getFonteDados());
		objeto.setDocumentosReferenciadosNfce(this.getPanelInformacoesComplementares().getTableNfce().getFonteDados());
		objeto.setDocumentosReferenciadosNotaFiscal(this.getPanelInformacoesComplementares().getTableNotaReferenciada().getFonteDados());
		objeto.setDocumentosReferenciadosOperacao(this.getPanelInformacoesComplementares().getTableOperacoes().getFonteDados());
		objeto.setDocumentosReferenciadosCteTerceiros(this.getPanelInformacoesComplementares().getTableCteTerceiros().getFonteDados());
		// Crossed pairing: serie comes from getModeloNota and modelo from getNumeroSerieNota,
		// mirroring populaView.
		objeto.setSerie(this.getPanelCabecalho().getModeloNota());
		objeto.setIdSerie(this.getPanelCabecalho().getIdSerieNota());
		objeto.setModelo(this.getPanelCabecalho().getNumeroSerieNota());
		objeto.setDataHoraEmissao(this.getPanelCabecalho().getTxtEmissao().getLocalDateTime());
		objeto.setDataHoraEntradaSaida(this.getPanelCabecalho().getTxtSaida().getLocalDateTime());
		objeto.setTotalFinanceiroItens(this.getPanelFinanceiro().getTotalFinanceiro());
		objeto.setRazaoSocial(this.getPanelCabecalho().getNomeEntidade());
		objeto.setCidade(this.getPanelCabecalho().getComboCidade().getTextoSelecionado());
		objeto.setEstado(this.getPanelCabecalho().getComboEstado().getTextoSelecionado());
		objeto.setPautaPreco(this.getPanelCabecalho().getComboPautaPreco().getValor());
		objeto.setDefensivosAgricolas(this.getPanelInformacoesComplementares().getFormDefensivosAgricolas().getTable().getFonteDados());

		// Carrier names are taken from column 2 of the combo only when a carrier is selected;
		// otherwise the bound value stays.
		if (!Util.longNullOuZero(this.getPanelTransportadora().getComboTransportadora().getValorLong())) {
			objeto.setNomeTransportadora(Util.all2Atring(this.getPanelTransportadora().getComboTransportadora().getValorFromColuna(2)));
		}
		objeto.setCidadeTransportadora(this.getPanelTransportadora().getComboCidadeTrans().getTextoSelecionado());
		objeto.setEstadotransportadora(this.getPanelTransportadora().getComboEstadoTransportadora().getTextoSelecionado());
		objeto.setEstadoVeiculo(this.getPanelTransportadora().getComboEstadoVeiculo().getTextoSelecionado());

		if (!Util.longNullOuZero(this.getPanelTransportadora().getComboTransportadoraRedespacho().getValorLong())) {
			objeto.setNomeTranspRedesp(Util.all2Atring(this.getPanelTransportadora().getComboTransportadoraRedespacho().getValorFromColuna(2)));
		}
		objeto.setCidadeTranspRedesp(this.getPanelTransportadora().getComboCidadeTransportadoraRedespacho().getTextoSelecionado());
		objeto.setEstadoTranspRedesp(this.getPanelTransportadora().getComboEstadoTransportadoraRedespacho().getTextoSelecionado());
		objeto.setImpresso(false);
		objeto.setDescricaoCfop(parametrosNotaFiscal != null ? parametrosNotaFiscal.getDescricao() : null);
		// An existing NSU is kept (see getNSU); its timestamp is refreshed on every call for own
		// emission and cleared otherwise.
		objeto.setNsu(this.getNSU(objeto));
		objeto.setDataHoraNsu(this.isEmissaoPropria() ? DataHoraFactory.getDataHora() : null);
		if (this.notaFiscalImportada != null) {
			objeto.setChaveNfe(this.notaFiscalImportada.getChaveNfe());
		}
		if (objeto.getTipoFrete() == null) {
			objeto.setTipoFrete(TipoFrete.SEMFRETE);
		}

		// Financial documents are gathered in order: table rows, then POS cash documents, then POS
		// term documents; null or empty sources are skipped.
		List lstDocFinan = new ArrayList();

		if (!Util.listNullOrEmpty(this.getPanelFinanceiro().getTableFinanceiro().getFonteDados())) {
			lstDocFinan.addAll(this.getPanelFinanceiro().getTableFinanceiro().getFonteDados());
		}
		objeto.setListaDocumentoFinanceiro(lstDocFinan);

		if (!Util.listNullOrEmpty(this.getPanelFinanceiro().getListaDocumentosPOSAVista())) {
			lstDocFinan.addAll(this.getPanelFinanceiro().getListaDocumentosPOSAVista());
		}
		if (!Util.listNullOrEmpty(this.getPanelFinanceiro().getListaDocumentosPOSAPrazo())) {
			lstDocFinan.addAll(this.getPanelFinanceiro().getListaDocumentosPOSAPrazo());
		}

		// Mode 0 stamps inclusion user and time, mode 1 stamps alteration; other modes stamp
		// nothing.
		if (this.getTransacao().getModo() == 0) {
			objeto.setIdUsuarioInclusao(Contexto.getInstance().getUsuario().getId());
			objeto.setDataInclusao(DataHoraFactory.getDataHora());
		} else if (this.getTransacao().getModo() == 1) {
			objeto.setIdUsuarioAlteracao(Contexto.getInstance().getUsuario().getId());
			objeto.setDataAlteracao(DataHoraFactory.getDataHora());
		}

		// When the delivery tab is disabled every delivery field is cleared, so the note carries
		// no delivery data in that case.
		if (!this.isTabHabilitada(AbaNotaFiscalView.ABA_ENTREGA.getId())) {

			objeto.setCepEntrega(null);
			objeto.setEnderecoEntrega(null);
			objeto.setComplementoEntrega(null);
			objeto.setNumeroEnderecoEntrega(null);
			objeto.setBairroEntrega(null);
			objeto.setIdCidadeEntrega(null);
			objeto.setIdEstadoEntrega(null);
			objeto.setTelefoneEntrega(null);
			objeto.setCelularEntrega(null);
			objeto.setRazaoSocialNomeEntrega(null);
			objeto.setEmailEntrega(null);

		}

		// Commission percentages are read whenever the module is active, even when the commission
		// tab was not added, in which case the panel is created on demand here.
		if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
			objeto.setPercentualComissaoFaturamento(this.getPanelComissao().getEditPercentualComissaoFaturamento().getValor());
			objeto.setPercentualComissaoQuitacao(this.getPanelComissao().getEditPercentualComissaoQuitacao().getValor());
		}

		// Rateio type follows the panel's mode: value-based gives VALOR, otherwise PERCENTUAL.
		if (this.isUtilizaPlanoContasCentroCusto()) {
			objeto.setIdPlanoContas(this.getPanelRateioCentroCusto().getComboPlanoContas().getValor());
			objeto.setRateiosCentroCusto(this.getPanelRateioCentroCusto().getPainelRateio().getRateios(false));
			objeto.setTipoRateioCentroCusto(this.getPanelRateioCentroCusto().getPainelRateio().isRateioPorValor() ? TipoRateioCentroCusto.VALOR : TipoRateioCentroCusto.PERCENTUAL);
		}

		//LIBERAÇÃO DE SUPERVISOR
		if (Util.longNullOuZero(objeto.getIdUsuarioLiberouAtraso())) {
			objeto.setIdUsuarioLiberouAtraso(getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO));
		}

		if (Util.longNullOuZero(objeto.getIdUsuarioLiberouLimite())) {
			objeto.setIdUsuarioLiberouLimite(getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.ESTOURO_LIMITE_CREDITO));
		}

		return objeto;
	}

	/**
	 * Builds a fresh object through getObjeto, with its side effects such as reloading the note
	 * number and possibly drawing an NSU.
	 */
	public BigDecimal getTotalBrutoNotaFiscal() throws UnicoMensagemUsuarioException {
		return this.getTotalBrutoNotaFiscal(this.getObjeto());
	}

	public BigDecimal getTotalBrutoNotaFiscal(NotaFiscal notaFiscal) {
		return notaFiscal.getTotalProduto().add(notaFiscal.getTotalServicos());
	}

	/**
	 * Sums item gross values, skipping kit components and items flagged to stay out of the note
	 * total. The plain gross value is used for complementary or ICMS-credit notes, or when price
	 * or quantity is null or zero; otherwise the gross value with discount. Example: an item of
	 * 100.00 (95.00 after discount) plus a kit component of 30.00 give 95.00 on a normal note and
	 * 100.00 on a complementary one.
	 */
	public BigDecimal getTotalProdutosServicosSemDesconto(NotaFiscal notaFiscal) {
		boolean ignorarDesconto = this.isNotaComplementar() || isNotaCreditoOuTransferenciaCreditoIcms();
		BigDecimal totalProdutosServicosSemDesconto = BigDecimal.ZERO;
		if (!Util.listNullOrEmpty(notaFiscal.getNotaFiscalItens())) {
			totalProdutosServicosSemDesconto = notaFiscal.getNotaFiscalItens().stream()
					.filter(i -> (i.getTipoKit() != TipoKit.KIT_COMPONENTE.getId()
							&& !i.isNaoConsiderarValorTotalNota()))
					.map(i -> ((ignorarDesconto || Util.bigDecimalNullOrZero(i.getPrecoUnitario()) || Util.bigDecimalNullOrZero(i.getQuantidade())) ? i.getTotalBruto() : i.getTotalBrutoComDesconto()))
					.reduce(BigDecimal.ZERO, BigDecimal::add);
		}
		return totalProdutosServicosSemDesconto;
	}

	/**
	 * Third-party emission returns 0. Own emission reuses the note's NSU when present; otherwise
	 * FilialRN.getNSU is called, and the branch is reloaded and pushed to the main window through
	 * atualizaContextoFilial before the new value is returned.
	 */
	private Long getNSU(NotaFiscal objeto) throws UnicoMensagemUsuarioException {
		if (!this.isEmissaoPropria())
			return 0L;

		if (Util.longNullOuZero(objeto.getNsu())) {
			Long nsu = FilialRN.getInstance().getNSU(Contexto.getInstance().getSessao());
			this.atualizaContextoFilial(FilialRN.getInstance().buscarPorId(Contexto.getInstance().getFilial().getId()));
			return nsu;
		}
		return objeto.getNsu();
	}

	/**
	 * Adjusts fields to the note purpose from the fiscal parameters. Ordinary notes enable
	 * freight, insurance and other expenses unless a coupon import or a read-only mode blocks
	 * them. Complementary/adjustment and ICMS-credit notes reset freight and enable those three
	 * fields only for complementary/adjustment.
	 */
	public void configuraNotaComplementar() {
		boolean isNotaCreditoOuTransferenciaCredito = isNotaCreditoOuTransferenciaCreditoIcms();
		boolean isNotaComplementarAjuste = this.isNotaComplementarAjuste();
		boolean isNotaComplementar = this.isNotaComplementar();
		if (!isNotaComplementarAjuste && !isNotaCreditoOuTransferenciaCredito) {
			this.getPanelSubTotal().getTxtValorFrete().setEnabled(this.isHabilitarCamposImportacaoCupom());
			this.getPanelSubTotal().getTxtValorSeguro().setEnabled(this.isHabilitarCamposImportacaoCupom());
			this.getPanelSubTotal().getTxtValorOutrasDespesas().setEnabled(this.isHabilitarCamposImportacaoCupom());
		} else {
			// The financial tab is disabled for complementary/adjustment or ICMS-credit notes (not
			// transfer of credit) when the CFOP has no financial integration; it is not re-enabled
			// here in the other cases.
			if((isNotaComplementarAjuste || this.isNotaCreditoIcms()) && TipoIntegracaoFinanceiro.NENHUM.equals(getIntegracaoCFOP())) {
				habilitarAbaFinanceiro(false);
			}
			this.getPanelTransportadora().setFreteDefault();
			this.getPanelSubTotal().getTxtValorFrete().setEnabled(isNotaComplementarAjuste);
			this.getPanelSubTotal().getTxtValorSeguro().setEnabled(isNotaComplementarAjuste);
			this.getPanelSubTotal().getTxtValorOutrasDespesas().setEnabled(isNotaComplementarAjuste);
		}

		// Outside the start license the carrier tab is disabled for complementary notes only, not
		// for adjustment notes.
		if (!LicencaManager.getInstance().isStart()) {
			this.getTabPanelGeral().getTabbedPane().setEnabledAt(this.getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_TRANSPORTADORA.getId()), !isNotaComplementar);
		}

		this.getPanelSubTotal().habilitaCamposParaRateioDeImpostos();

		this.getPanelEntrega().verificarSeHabilitaTabEntrega();

	}

	/**
	 * Skipped while populating or importing; populaViewOutrasOrigens calls it again after clearing
	 * the import flag.
	 */
	public void gerarObservacaoNotaFiscal() throws UnicoMensagemUsuarioException {
		if (!this.isPopulandoView() && !this.isImportandoNotaFiscal()) {
			this.gerarObservacaoNotaFiscal(this.getObjeto());
		}
	}

	/**
	 * Editable transactions regenerate both texts from the note and the transaction's origin map;
	 * other modes show the texts stored on the note.
	 */
	public void gerarObservacaoNotaFiscal(NotaFiscal notaFiscal) {
		String infoCompl, infoFisco;
		if (this.getTransacao().isTranscaoEditavel()) {
			infoCompl = NotaFiscalRN.getInstance().gerarObservacaoNotaFiscal(notaFiscal, this.getTransacao().getMapOrigens());
			infoFisco = NotaFiscalRN.getInstance().gerarObservacaoFiscoNotaFiscal(notaFiscal);
		} else {
			infoCompl = notaFiscal.getInfoCompGerada();
			infoFisco = notaFiscal.getInfoFiscoGerada();
		}
		this.getPanelInformacoesComplementares().getTxtObsGerada().setValor(infoCompl);
		this.getPanelInformacoesComplementares().getTxtInformacoesFiscoGerada().setValor(infoFisco);
	}

	/**
	 * Resets the form each time it is shown: product tab selected, credit-limit checks off,
	 * default freight, and labels, numbering and series sources set for entry or exit.
	 * populaViewOutrasOrigens also calls it before loading an imported note.
	 */
	@Override
	public void eventoMostraFormPanel(Janela janela) {
		super.eventoMostraFormPanel(janela);
		boolean isNotaEntrada = this.isNotaEntrada();
		boolean isNotaSaida = this.isNotaSaida();

		this.setUltimoComponentComFoco(this.getPanelCabecalho().getComboCliente());

		this.getTabPanelGeral().getTabbedPane().setSelectedIndex(this.getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_PRODUTO.getId()));
		this.getPanelTotal().setVerificaLimiteCredito(false);
		this.getPanelTotal().habilitarCamposLimiteCredito(false);
		this.getPanelTransportadora().setFreteDefault();
		// Entity fields are editable when the transaction is not read-only and either the note is
		// not an exit note or branch property 131 is off.
		boolean habilitadoCamposEntidade = (!isNotaSaida || !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 131)) && !this.isTransacaoNaoEditavel();
		this.getPanelCabecalho().habilitarCamposEntidade(habilitadoCamposEntidade);
		this.getPanelCabecalho().getLbDataEmissao().setText(
				this.transferencia ? XorStringDecoderA.decode("")
						: (isNotaSaida
								? XorStringDecoderA.decode("")
								: XorStringDecoderA.decode("")));

		this.getPanelCabecalho().getLbDataHoraSaida().setText(isNotaSaida ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));

		this.getPanelCabecalho().getLabelEntidade().setText(this.transferencia ? XorStringDecoderA.decode("") : (isNotaSaida ? "" : ""));
		// Number and series are typed only on editable entry notes; the series is mandatory on
		// entry notes.
		this.getPanelCabecalho().getTxtNumeroNota().setEnabled(isNotaEntrada && this.getTransacao().isTranscaoEditavel());
		this.getPanelCabecalho().getTxtSerie().setEnabled(isNotaEntrada && this.getTransacao().isTranscaoEditavel());
		this.getPanelCabecalho().getTxtSerie().setObrigatorio(isNotaEntrada);
		this.getPanelCabecalho().setTipoEmissaoNotaFiscal(isNotaSaida ? TipoEmissaoNotaFiscal.PROPRIA : TipoEmissaoNotaFiscal.TERCEIROS);
		this.getPanelCabecalho().getChkEmissao().setSelected(isNotaSaida);

		// Exit notes load own series and the next number; entry notes refill the combo with
		// models, which is why isDocumentoEletronicoDeTerceiros expects a ModeloNotaFiscal there.
		if (isNotaSaida) {
			this.getPanelCabecalho().populaComboBoxSerie();
			this.getPanelCabecalho().carregaNumeroNotaFiscal();
			this.getPanelProduto().getComboTipoValorIpiProduto().setSelectedIndex(0);

		} else {
			this.getPanelCabecalho().getComboSerie().removeAllItems();
			this.getPanelCabecalho().populaComboModeloNotaEntrada();
		}

		this.getPanelEntrega().verificarSeHabilitaTabEntrega();

		// Outside the start license the service tab follows the SERVICO module; under it, entry
		// notes lose service, financial, carrier and delivery tabs.
		if (!LicencaManager.getInstance().isStart()) {
			this.getTabPanelGeral().getTabbedPane().setEnabledAt(this.getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_SERVICO.getId()), ModuloManager.getInstance().isAtivo(Modulo.SERVICO));
		}

		if (isNotaEntrada && LicencaManager.getInstance().isStart()) {
			this.getTabPanelGeral().getTabbedPane().setEnabledAt(this.getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_SERVICO.getId()), false);
			this.habilitarAbaFinanceiro(false);
			this.getTabPanelGeral().getTabbedPane().setEnabledAt(this.getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_TRANSPORTADORA.getId()), false);
			this.getTabPanelGeral().getTabbedPane().setEnabledAt(this.getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_ENTREGA.getId()), false);
		}
	}

	/**
	 * Tab helpers below translate an AbaNotaFiscalView id to its current index before acting.
	 */
	public boolean isTabHabilitada(String aba) {
		return this.getTabPanelGeral().getTabbedPane().isEnabledAt(this.getIndexTabPanelGeralById(aba));
	}

	public void habilitaTab(String aba, boolean b) {
		this.getTabPanelGeral().getTabbedPane().setEnabledAt(this.getIndexTabPanelGeralById(aba), b);
	}

	public boolean isTabSelecionada(String aba) {
		if (this.getTabPanelGeral().getTabbedPane().getSelectedIndex() == this.getIndexTabPanelGeralById(aba)) {
			return true;
		}
		return false;
	}

	public void selecionaTab(String aba) {
		this.getTabPanelGeral().getTabbedPane().setSelectedIndex(this.getIndexTabPanelGeralById(aba));
	}

	/**
	 * Returns the index of the last enabled tab by scanning all of them, or 0 when none is
	 * enabled. Example: tabs 0 to 7 with only 7 disabled give 6.
	 */
	private int getUltimaTabSelecionada() {
		int i = 0, valor = 0;
		for (i = valor; i < this.getTabPanelGeral().getTabbedPane().getTabCount(); i++) {
			if (this.getTabPanelGeral().getTabbedPane().isEnabledAt(i)) {
				valor = i;
			}
		}
		return valor;
	}

	/**
	 * Moves from index by modifier and keeps stepping in that direction past disabled tabs.
	 * isEnabledAt throws IndexOutOfBoundsException once the search leaves the pane, and the catch
	 * reselects the starting tab. Example: at tab 6 of 0..7 with 7 disabled, next tries 7, then 8,
	 * which throws, so tab 6 stays selected.
	 */
	private void selecionaTab(int index, int modifier) {
		// Enquanto a aba não estiver habilitada ele tenta a proxima.
		try {
			int novoIndex = index + modifier;
			while (!this.getTabPanelGeral().getTabbedPane().isEnabledAt(novoIndex)) {
				novoIndex += (modifier > 0) ? 1 : -1;
			}

			this.getTabPanelGeral().getTabbedPane().setSelectedIndex(novoIndex);
		} catch (IndexOutOfBoundsException e) {
			this.getTabPanelGeral().getTabbedPane().setSelectedIndex(index);
		}
	}

	public void doPassoAnterior() {
		this.selecionaTab(this.getTabPanelGeral().getTabbedPane().getSelectedIndex(), -1);
	}

	public void doProximoPasso() {
		this.selecionaTab(this.getTabPanelGeral().getTabbedPane().getSelectedIndex(), 1);
	}

	/**
	 * Compares the first three characters, trimmed, of the selected series text with a fixed code,
	 * ignoring case; text of three characters or fewer is compared whole.
	 */
	public boolean isModeloNfe() {
		String modelo = this.getPanelCabecalho().getComboSerie().getTextoSelecionado();
		if (modelo != null && modelo.length() > 2) {
			modelo = modelo.substring(0, 3).trim();
		}
		if (modelo != null && modelo.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
			return true;
		}
		return false;
	}

	/**
	 * True only for third-party emission whose series combo holds the electronic note,
	 * electric-energy electronic note or NFCOM model.
	 */
	public boolean isDocumentoEletronicoDeTerceiros() {
		boolean retorno = false;
		if (this.tipoEmissao.equals(TipoEmissaoNotaFiscal.TERCEIROS)) {
			Object obj = this.getPanelCabecalho().getComboSerie().getValor();
			if (obj instanceof ModeloNotaFiscal) {
				ModeloNotaFiscal modelo = (ModeloNotaFiscal) obj;
				retorno = ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(modelo) || ModeloNotaFiscal.NOTA_FISCAL_ENERGIA_ELETRICA_ELETRONICA.equals(modelo)
						|| ModeloNotaFiscal.NFCOM.equals(modelo);
			}
		}
		return retorno;
	}

	/**
	 * Only a Long value in the series combo is looked up; a missing id or unknown series gives
	 * false.
	 */
	public boolean isNFSe() {		
		if (this.getPanelCabecalho().getComboSerie().getValor() instanceof Long) {
			Long idSerie = this.getPanelCabecalho().getComboSerie().getValorLong();
			if (!Util.longNullOuZero(idSerie)) {
				Serie serie = SerieCommonRN.getInstance().buscarPorId(idSerie);
				if (serie != null) {
					return serie.isNotaFiscalServico();
				}
			}
		}
		return false;
	}
	
	/**
	 * Looks up the selected customer; no selection or unknown entity gives false.
	 */
	public boolean isEntidadePessoaFisica() {		
		Long idEntidade = this.getPanelCabecalho().getComboCliente().getValor();
		if (idEntidade != null) {
			Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
			if (entidade != null) {
				return TipoPessoa.FISICA.equals(entidade.getTipoPessoa());
			}
		}		
		return false;
	}

	/**
	 * After the generic close, item tables and financial discounts are cleared; errors are
	 * reported instead of propagated.
	 */
	@Override
	public void eventoFechaFormPanel(Janela janela) {
		super.eventoFechaFormPanel(janela);
		try {
			this.limpaDados();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * Falls back to NENHUM when no parameters are selected or they carry no integration, so
	 * callers never receive null.
	 */
	public TipoIntegracaoFinanceiro getIntegracaoCFOP() {
		ParametrosNotaFiscalInterface parametros = getParametrosNotaFiscal();
		if (parametros != null && parametros.getIntegracao() != null) {
			return parametros.getIntegracao();
		}
		return TipoIntegracaoFinanceiro.NENHUM;
	}

	public boolean possuiIntegracaoComFinanceiro() {
		if (!getIntegracaoCFOP().equals(TipoIntegracaoFinanceiro.NENHUM)) {
			return true;
		}
		return false;
	}

	/**
	 * Products first, then services; atualizarContadorListaItens runs over the merged list, so any
	 * counter it assigns follows that order.
	 */
	public List<NotaFiscalItem> getNotaFiscalItens() {
		List itens = new ArrayList();
		itens.addAll(this.getPanelProduto().getTableProduto().getFonteDados());
		itens.addAll(this.getPanelServico().getTableServico().getFonteDados());
		NotaFiscalItemRN.getInstance().atualizarContadorListaItens(itens);
		return itens;
	}

	/**
	 * Financial totals are recomputed after both item tables are emptied.
	 */
	public void limpaDados() throws UnicoMensagemUsuarioException {
		this.getPanelProduto().limpaCamposProduto(false);
		this.getPanelServico().limpaCamposServico(false);
		this.getPanelProduto().getTableProduto().getFonteDados().clear();
		this.getPanelServico().getTableServico().getFonteDados().clear();
		this.getPanelFinanceiro().zeraDescontosFinanceiro(false);
		this.getPanelFinanceiro().atualizarFinanceiro(null);
	}

	public void calculaTotalNotaFiscal() throws UnicoMensagemUsuarioException {
		this.calculaTotalNotaFiscal(this.getObjeto(), true);
	}

	/**
	 * Subtotal shows gross products plus services, the total without discount, and net as gross
	 * minus the note discount field. Example: gross 500.00 with discount 50.00 shows 450.00 net;
	 * the note total comes from the object itself.
	 */
	public void calculaTotalNotaFiscal(NotaFiscal notaFiscal, boolean gerarObservacoes) {

		BigDecimal totalProdutos = this.getTotalBrutoNotaFiscal(notaFiscal);
		BigDecimal totalProdutosSemDesconto = this.getTotalProdutosServicosSemDesconto(notaFiscal);

		this.getPanelSubTotal().getTxtTotalProdutoServico().setValor(totalProdutos);
		this.getPanelSubTotal().getTxtTotalSemDescontoProdutoServico().setValor(totalProdutosSemDesconto);
		this.getPanelSubTotal().getTxtValorLiquidoNota().setValor(totalProdutos.subtract(this.getPanelSubTotal().getTxtValorDescontoNota().getValor()));
		this.getPanelTotal().getTxtTotalNota().setValor(notaFiscal.getValorTotalNota());
		this.getPanelFinanceiro().atualizarTotalParcelas();

		if (gerarObservacoes) {
			this.gerarObservacaoNotaFiscal(notaFiscal);
		}

	}

	/**
	 * Loads stored items, rounds each unit price to the product's decimal places with half-even
	 * rounding, and routes items to the product or service table by type. For products it
	 * accumulates quantity per product id in a map reset at the start: two lines of one product
	 * with 2 and 3 units store 5. A null list leaves the tables as they are and skips totalling.
	 */
	public void populaViewItensNota(Long idNota) throws UnicoMensagemUsuarioException {
		this.getPanelProduto().setMapProdutoQuantidade(null);
		// The stored header is read only to decide the ICMS swap for each product item.
		NotaFiscal nfItem = NotaFiscalRN.getInstance().buscarPorId(idNota);
		List itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(idNota);

		if (itens == null) {
			return;
		}

		for (Iterator iterator = itens.iterator(); iterator.hasNext();) {
			NotaFiscalItem nfi = (NotaFiscalItem) iterator.next();
			nfi.setPrecoUnitario(nfi.getPrecoUnitario().setScale(this.getDecimaisProduto(nfi), BigDecimal.ROUND_HALF_EVEN));
			if (nfi.getTipo().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
				this.getPanelProduto().getTableProduto().adicionar(nfi);
				this.atualizaPreferenciaIcms1070(nfItem, nfi);

				BigDecimal qtdProduto = (BigDecimal) this.getPanelProduto().getMapProdutoQuantidade().get(nfi.getIdProduto());
				if (qtdProduto == null) {
					qtdProduto = BigDecimal.ZERO;
				}
				this.getPanelProduto().getMapProdutoQuantidade().put(nfi.getIdProduto(), qtdProduto.add(nfi.getQuantidade()));
			} else {
				this.getPanelServico().getTableServico().adicionar(nfi);
			}

			// SaldoFiscalItens para as Empresas que utilizam Estoque Terceiros.
			if (!Util.longNullOuZero(nfi.getId())) {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_TERCEIROS)) {
					nfi.setSaldoFiscalBaixa(SaldoFiscalBaixaRN.getInstance().buscaBaixaPorItemNotaFiscalSaida(nfi));
				}
			}
		}

		this.getPanelSubTotal().totalizaValores();
	}

	/**
	 * For third-party entry notes with branch property 209 on and a CST accepted by isCST1070, the
	 * item shows its non-recoverable ICMS figures (base, value, rate, reduction) in place of the
	 * regular ones; the internal poverty-fund figures are swapped too, but only when a
	 * non-recoverable FCP value exists.
	 */
	private void atualizaPreferenciaIcms1070(NotaFiscal nfi, NotaFiscalItem item) {
		if (nfi.isNotaEntrada() && nfi.getTipoEmissao().equals(TipoEmissaoNotaFiscal.TERCEIROS)
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 209)
				&& NotaFiscalItemCommonRN.getInstance().isCST1070(item, Contexto.getInstance().getFilial())) {
			item.setBaseIcms(item.getBaseIcmsNaoAproveitado());
			item.setIcms(item.getIcmsNaoAproveitado());
			item.setPercentualIcms(item.getPercentualIcmsNaoAproveitado());
			item.setPercentualReducaoIcms(item.getPercentualReducaoIcmsNaoAprov());
			if (!Util.bigDecimalNullOrZero(item.getIcmsFcpInternoNaoAprovaitado())) {
				item.setBaseFundoPobrezaInterno(item.getBaseFcpInternoNaoAproveitado());
				item.setIcmsFundoPobrezaInterno(item.getIcmsFcpInternoNaoAprovaitado());
				item.setPercIcmsFundoPobrezaInterno(item.getPercFcpInternoNaoAproveitado());
			}
		}
	}

	/**
	 * Exit notes use cost decimals when the price type is a cost kind, sale decimals otherwise;
	 * entry notes use sale decimals when the type is PRECO or absent on own emission, cost
	 * decimals otherwise; any other document type gets 2.
	 */
	private int getDecimaisProduto(NotaFiscalItem item) {
		TipoValorPreco tipoPreco = null;
		ParametrosNotaFiscalInterface parametros = this.getParametrosNotaFiscal();
		if (parametros != null) {
			tipoPreco = parametros.getTipoValorPreco();
		}
		int decimais = 2;
		if (this.isNotaSaida()) {
			if (TipoValorPreco.CUSTO.equals(tipoPreco) || TipoValorPreco.CUSTO_MEDIO.equals(tipoPreco)
					|| TipoValorPreco.CUSTO_AQUISICAO.equals(tipoPreco)) {
				decimais = CacheSistema.getInstance().getCasasDecimaisCustoProduto(item.getIdProduto());
			} else {
				decimais = CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto());
			}
		} else if (this.isNotaEntrada()) {
			if ((tipoPreco == null && this.isEmissaoPropria()) || TipoValorPreco.PRECO.equals(tipoPreco)) {
				decimais = CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto());
			} else {
				decimais = CacheSistema.getInstance().getCasasDecimaisCustoProduto(item.getIdProduto());
			}
		}
		return decimais;
	}

	/**
	 * Loads a note built from another origin. The import flag is set first so observation
	 * generation stays quiet while panels fill; eventoMostraFormPanel resets the form, the note is
	 * populated, items are added, subtotal and financial values are copied, and the flag is
	 * cleared before observations are generated once.
	 */
	public void populaViewOutrasOrigens(NotaFiscal nfImportada, int origem) throws UnicoMensagemUsuarioException {
		this.importandoNotaFiscal = true;
		this.notaFiscalImportada = nfImportada;
		this.origemNotaImportada = origem;
		this.dataPedido = nfImportada.getDataPedido();
		this.diaFaturamentoContrato = nfImportada.getDiaFaturamentoContrato();
		this.dataVencimentoContrato = nfImportada.getDataVencimentoContrato();
		// Origins 12, 21 and -24 count as transfers; every other origin clears the flag.
		this.transferencia = origem == 12 || origem == 21 || origem == -24;
		if (this.utilizaOperacaoFiscal()) {
			this.getPanelCabecalho().getComboOperacaoFiscal().atualizaDados();
		}
		this.eventoMostraFormPanel(this.getTransacao());

		// Emission date defaults to now unless the origin is 11 or a date exists; entry/exit date
		// is set to now for every origin except 3.
		if (origem != 11 && nfImportada.getDataHoraEmissao() == null) {
			nfImportada.setDataHoraEmissao(DataHoraFactory.getDataHora());
		}
		if (origem != 3) {
			nfImportada.setDataHoraEntradaSaida(DataHoraFactory.getDataHora());
		}
		nfImportada.setOrigemPrincipal(origem);
		this.populaView(nfImportada);
		this.getPanelCabecalho().setTipoEmissaoNotaFiscal(nfImportada.getTipoEmissao());
		this.getPanelCabecalho().atualizaCamposParaNotasDeOutrasOrigens(nfImportada);
		// Origin 2 is passed as the venda-offline case, which skips kit recalculation.
		this.populaViewItensNotaOutrasOrigens(nfImportada, origem == 2);

		this.getPanelSubTotal().getTxtValorDescontoNota().setValor(nfImportada.getDescontoSubtotal());
		this.getPanelSubTotal().getTxtValorFrete().setValor(nfImportada.getFrete());
		this.getPanelSubTotal().getTxtValorSeguro().setValor(nfImportada.getSeguro());
		this.getPanelSubTotal().getTxtValorOutrasDespesas().setValor(nfImportada.getOutrasDespesas());
		this.getPanelSubTotal().getTxtBaseSubsICMS().setValor(nfImportada.getBaseIcmsSubstituicao());
		this.getPanelSubTotal().getTxtValorSubsICMS().setValor(nfImportada.getIcmsSubstituicao());
		this.getPanelSubTotal().getTxtValorFCPST().setValor(nfImportada.getIcmsFundoPobrezaST());

		this.getPanelInformacoesComplementares().getTxtObsGerada().setValor(nfImportada.getInfoCompGerada());
		this.getPanelInformacoesComplementares().getTxtObsPersonalizada().setValor(nfImportada.getInfoCompPersonalizada());
		this.getPanelInformacoesComplementares().getEditChaveNfeEntrada().setValor(nfImportada.getChaveNfe());
		if (!Util.longNullOuZero(nfImportada.getIdTipoDocumento())) {
			this.getPanelFinanceiro().getComboTipoDocumento().setValor(nfImportada.getIdTipoDocumento());
			this.getPanelFinanceiro().setTipoDocumentoAlteradoUsuario(true);
			this.getPanelFinanceiro().setUltimoIdTipoDocumento(nfImportada.getIdTipoDocumento());
		}

		this.getPanelFinanceiro().criarFinanceiroNotaImportadaDeOutrasOrigens(nfImportada);

		this.getPanelSubTotal().totalizaValores();
		this.getPanelCabecalho().desabilitarComboSeUtilizarVendedorPreferencial();
		this.bloquearCamposDeNotaImportadaDePedido(nfImportada, origem);
		this.importandoNotaFiscal = false;
		this.gerarObservacaoNotaFiscal();
	}

	/**
	 * Only origin 18 locks anything, queued with invokeLater to run after pending events. Item
	 * editing is blocked; the customer combo stays open only when the note has no entity; the
	 * salesman is editable when the note has no representative and property 425 does not restrict
	 * a non-administrator; note discount fields open only when property 491 is off and a discount
	 * base exists.
	 */
	public void bloquearCamposDeNotaImportadaDePedido(final NotaFiscal nfImportada, final int origem) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (origem == 18) {
					getPanelCabecalho().habilitarComboCliente(Util.longNullOuZero(nfImportada.getIdEntidade()));

					getPanelProduto().getTableProduto().setEnabled(false);
					getPanelProduto().getBtnInserirProduto().setEnabled(false);
					getPanelProduto().getBtnAlterarProduto().setEnabled(false);
					getPanelProduto().getBtnExcluirProduto().setEnabled(false);
					getPanelProduto().getBtnDescontoProduto().setEnabled(false);
					getPanelProduto().getBtnNotaTerceiros().setEnabled(false);
					getPanelProduto().getBtnGravaProduto().setEnabled(false);

					if (KitRN.getInstance().isKitAtivoSistema()) {
						getPanelProduto().getBtnEditarKit().setEnabled(false);
					}

					getPanelServico().getTableServico().setEnabled(false);
					getPanelServico().getBtnInserirServico().setEnabled(false);
					getPanelServico().getBtnAlterarServico().setEnabled(false);
					getPanelServico().getBtnExcluirServico().setEnabled(false);
					getPanelServico().getBtnDescontoServico().setEnabled(false);
					getPanelServico().getBtnGravaServico().setEnabled(false);

					boolean habilitarVendedor = !(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
							&& !Contexto.getInstance().getUsuario().isAdministrador()) && Util.longNullOuZero(nfImportada.getIdRepresentante());

					getPanelCabecalho().getTxtVendedor().setEnabled(habilitarVendedor);
					getPanelCabecalho().getComboPautaPreco().setEnabled(false);

					boolean habilitarDesconto = !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 491);
					boolean temDesconto = !Util.bigDecimalNullOrZero(getPanelSubTotal().getTxtBaseDescontoSubtotal().getValor());

					getPanelSubTotal().getTxtPercentualDescontoNota().setEnabled(habilitarDesconto && temDesconto);
					getPanelSubTotal().getTxtPercentualDescontoNota().setFocusable(habilitarDesconto && temDesconto);

					getPanelSubTotal().getTxtValorDescontoNota().setEnabled(habilitarDesconto && temDesconto);
					getPanelSubTotal().getTxtValorLiquidoNota().setEnabled(habilitarDesconto && temDesconto);
				}
			}
		});
	}

	/**
	 * Checks stock, sets price status, then adds the imported items to the tables. Kit parents
	 * skip the stock and CFOP steps. The stock check runs only for exit notes whose negative-stock
	 * setting is PERGUNTAR, and only for PRODUTO items whose CFOP moves stock.
	 */
	public void populaViewItensNotaOutrasOrigens(NotaFiscal nfImportada, boolean isVendaOffline) throws UnicoMensagemUsuarioException {
		TipoConfiguracaoEstoqueNegativo configuracaoControleEstoqueNegativo = (TipoConfiguracaoEstoqueNegativo) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 75);
		boolean verificarProdutosSemEstoqueSuficiente = this.tipoDocumento.equals(TipoNotaFiscal.SAIDA) && configuracaoControleEstoqueNegativo.equals(TipoConfiguracaoEstoqueNegativo.PERGUNTAR);
		BigDecimal totalDesconto = BigDecimal.ZERO;
		List removerItens = new ArrayList();

		for (Iterator iterator = nfImportada.getNotaFiscalItens().iterator(); iterator.hasNext();) {
			NotaFiscalItem nfi = (NotaFiscalItem) iterator.next();

			if (nfi.getTipoKit() != TipoKit.KIT_PAI.getId()) {
				NaturezaOperacao noperacao = CacheSistema.getInstance().getNaturezaOperacao(nfi.getIdCfop());
				boolean permiteBaixarProduto = noperacao != null && !noperacao.isNaoBaixarEstoque();

				if (verificarProdutosSemEstoqueSuficiente) {
					Produto produto = CacheSistema.getInstance().getProduto(nfi.getIdProduto());
	
					if (produto.getTipo() == TipoRegistroProduto.PRODUTO && permiteBaixarProduto) {
						List idEntidades = (List) this.getTransacao().getMapOrigens().get(this.origemNotaImportada);
	
						Long idFilialAtualizada = Contexto.getInstance().getFilial().getId();
						Long idLocalEstoqueAtualizado = FuncionalidadeManager.getInstance()
								.isAtiva(Funcionalidade.LOCAL_ESTOQUE)
										? Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho()
										: null;
	
						// Se o módulo de expedição estiver ativo ele vai considerar o saldo do estoque de retirada/entrega.
						if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
							idFilialAtualizada = Util.longNullOuZero(nfi.getIdFilialRetiradaEntrega()) ? idFilialAtualizada : nfi.getIdFilialRetiradaEntrega();
							idLocalEstoqueAtualizado = Util.longNullOuZero(nfi.getIdLocalEstoqueRetiradaEntrega()) ? idLocalEstoqueAtualizado : nfi.getIdLocalEstoqueRetiradaEntrega();
						}
	
						BigDecimal saldoProduto = null;
	
						// Origins 18 and 5 pass the origin's entity ids in one slot, origin 8 in
						// another, and other origins query the current branch with no stock
						// location or ids.
						if (this.origemNotaImportada == 18 || this.origemNotaImportada == 5) {
							saldoProduto = ProdutoRN.getInstance().getSaldoEstoqueAtualOuPrevisto(false, Contexto.getInstance().getSessao(), idFilialAtualizada, idLocalEstoqueAtualizado, nfi.getIdProduto(), 0, idEntidades, null, null);
						} else if (this.origemNotaImportada == 8) {
							saldoProduto = ProdutoRN.getInstance().getSaldoEstoqueAtualOuPrevisto(false, Contexto.getInstance().getSessao(), idFilialAtualizada, idLocalEstoqueAtualizado, nfi.getIdProduto(), 0, null, idEntidades, null);
						} else {
							saldoProduto = ProdutoRN.getInstance().getSaldoEstoqueAtualOuPrevisto(false, Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), null, nfi.getIdProduto(), 0, null, null, null);
						}
	
						// Demand sums every line of the same product, not just this one. Example:
						// lines of 3 and 2 against a balance of 4 give 4 - 5 < 0.
						BigDecimal quantidadeItemNotaImportada = BigDecimal.ZERO;
						for (NotaFiscalItem item : nfImportada.getNotaFiscalItens()) {
							if (item.getIdProduto() != null && item.getIdProduto().equals(nfi.getIdProduto())) {
								quantidadeItemNotaImportada = quantidadeItemNotaImportada.add(item.getQuantidade());
							}
						}
	
						if (saldoProduto.subtract(quantidadeItemNotaImportada).compareTo(BigDecimal.ZERO) < 0) {
	
							// When the item is confirmed as blocking, the user is asked; any
							// answer but yes marks the item for removal and skips its remaining
							// steps.
							if (NotaFiscalItemCommonRN.getInstance().isBloqueiaProdutosSemSaldoInsumos(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), noperacao, nfi.getIdProduto(), quantidadeItemNotaImportada)) {								
								String mascaraQuantidade = Util.getMascaraQuantidade(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(nfi.getIdUnidadeMedida()));
	
								String mensagem = XorStringDecoderA.decode("");
								mensagem += Util.bigDecimal2String(saldoProduto, mascaraQuantidade);
								mensagem += XorStringDecoderA.decode("");
								mensagem += Util.bigDecimal2String(quantidadeItemNotaImportada, mascaraQuantidade);
	
								String msgProdutoSemSaldo = mensagem + XorStringDecoderA.decode("");
								msgProdutoSemSaldo += nfi.getProduto();
								msgProdutoSemSaldo += XorStringDecoderA.decode("");
	
								int opcaoEscolhida = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), msgProdutoSemSaldo + XorStringDecoderA.decode(""));
								if (opcaoEscolhida != JOptionPane.YES_OPTION) {
									removerItens.add(nfi);
									continue;
								}
							}
						}
					}
				}
				if (noperacao != null && noperacao.isDigitarTotalItemManualmente()) {
					nfi.setPrecoBruto(nfi.getPrecoBruto());
				}
			}

			// Without cost/price management each item becomes PRECO_ALTERADO when its per-unit
			// price differs from the purchase cost, except on ICMS-credit notes. Example: unit
			// price 12.00 over a package of 12 gives 1.000000, scaled to the cost decimals and
			// compared with a cost of 1.00, so the status stays SEM_ALTERACAO.
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
				CustoInterface custo = this.getPanelProduto().getCustoProduto(ProdutoRN.getInstance().buscarPorId(nfi.getIdProduto()));
				BigDecimal preco = custo.getPrecoCompra();
				StatusPrecoCompra statusPrecoItem = StatusPrecoCompra.SEM_ALTERACAO;
				boolean isNotaComplementarOuTrasnferenciaCreditoIcms = isNotaCreditoOuTransferenciaCreditoIcms();
				if (nfi.getPrecoUnitario().divide(nfi.getEmbalagem(), 6,
						BigDecimal.ROUND_HALF_EVEN).setScale(
								CacheSistema.getInstance().getCasasDecimaisCustoProduto(nfi.getIdProduto()),
								BigDecimal.ROUND_HALF_EVEN).compareTo(preco) != 0 &&
								!isNotaComplementarOuTrasnferenciaCreditoIcms) {
					statusPrecoItem = StatusPrecoCompra.PRECO_ALTERADO;
				}
				nfi.setStatusPrecoItem(statusPrecoItem);
			}
		}

		// Removal happens after the loop, so the list is not changed while it is being iterated.
		Iterator iteratorRemover = removerItens.iterator();
		while (iteratorRemover.hasNext()) {
			NotaFiscalItem nfi = (NotaFiscalItem) iteratorRemover.next();
			nfImportada.getNotaFiscalItens().remove(nfi);
		}

		for (Iterator iterator = nfImportada.getNotaFiscalItens().iterator(); iterator.hasNext();) {
			NotaFiscalItem nfi = (NotaFiscalItem) iterator.next();
			if (nfi.getTipo().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
				this.getPanelProduto().getTableProduto().adicionar(nfi);
			} else {
				this.getPanelServico().getTableServico().adicionar(nfi);
			}
		}

		// Kit recalculation is skipped for venda offline and for origins 18, 5, 43, 8 and 3.
		// Otherwise each kit parent row gets its totals re-split; third-party notes first
		// redistribute taxes, and child taxes are re-split for entry notes or for exit notes with
		// manual item taxes.
		boolean isOrigemEspecial = this.origemNotaImportada == 18 || this.origemNotaImportada == 5 || this.origemNotaImportada == 43
				|| this.origemNotaImportada == 8 || this.origemNotaImportada == 3;

		if (!isVendaOffline && !isOrigemEspecial) {
			for (NotaFiscalItem nfi : this.getPanelProduto().getTableProduto().getFonteDados()) {
				if (nfi.getTipoKit() == TipoKit.KIT_PAI.getId()) {
					int linha = this.getPanelProduto().getTableProduto().getFonteDados().indexOf(nfi);
					if (!this.isEmissaoPropria()) {
						divideImpostosKitEntradaTerceiros(linha, nfi);
					}
					this.getPanelProduto().calculaRateioTotalKit(linha);
					if (this.isNotaEntrada() || (this.isNotaSaida() && this.isDigitarImpostoItemManualmente())) {
						if (this.isEmissaoPropria()) {
							this.getPanelProduto().rateiaValoresImpostosKit(linha);
						} else {
							CalculoRateioKitEntradaTerceiros.getInstance().acertaBaseAliquotaItensKitNotaTerceiros(Contexto.getInstance().getFilial(), this.getTipoDocumento(), nfi, this.getPanelProduto().getNotaFiscalItensKit(linha));
						}
					}
				}
			}
		}
		nfImportada.setDescontoSubtotal(nfImportada.getDescontoSubtotal().add(totalDesconto));
	}

	/**
	 * Recomputes IPI for each child of the kit at the given row, lets
	 * CalculoRateioKitEntradaTerceiros spread the parent's taxes over them, then retotals the
	 * subtotal panel.
	 */
	private void divideImpostosKitEntradaTerceiros(int linha, NotaFiscalItem nfiPai) throws UnicoMensagemUsuarioException {
		List itensKit = this.getPanelProduto().getNotaFiscalItensKit(linha);
		for (Iterator iterator = itensKit.iterator(); iterator.hasNext();) {
			NotaFiscalItem item = (NotaFiscalItem) iterator.next();
			this.getPanelProduto().calcularImpostos(TipoCalculoImposto.CST_IPI, item);
		}
		CalculoRateioKitEntradaTerceiros.getInstance().divideImpostosKitNotaTerceiros(nfiPai, itensKit);
		this.getPanelSubTotal().totalizaValores();
	}

	public boolean isTransferencia() {
		return this.transferencia;
	}

	public boolean isMei() {
		return mei;
	}

	/**
	 * Setting true switches the customer combo to branch selection and refreshes item components;
	 * setting false only clears the flag and leaves those components as they are.
	 */
	public void setTransferecia(boolean transferencia) {
		this.transferencia = transferencia;
		if (this.transferencia) {
			this.getPanelCabecalho().getComboCliente().configurarComponenteParaEscolherFilial();
			this.getPanelServico().atualizarStatusComponentesItens();
			this.getPanelProduto().atualizarStatusComponentesItens();
		}
	}

	/**
	 * Returns true unless the user rejects the listing. Acts only without cost/price management,
	 * with the price-change micro feature on, for entry notes; the parameter is replaced by its
	 * pending-price items, and an empty result also returns true. Otherwise a window lists code,
	 * name, note price and purchase price; cancelling selects the product tab and returns false.
	 */
	public boolean identificarItensPrecoCompraAlterado(List<NotaFiscalItem> itens) {
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.IDENTIFICAR_MUDANCA_PRECO_NF_ENTRADA) && this.isNotaEntrada() && !Util.listNullOrEmpty(itens = itens.stream().filter(i -> i.isPrecoPendente()).collect(Collectors.toList()))) {
			JanelaMostrarItens janelaMostrarItens = new JanelaMostrarItens();
			StringBuilder stringBuilder = new StringBuilder();
			itens.forEach((i) -> {
				Produto produto = CacheSistema.getInstance().getProduto(i.getIdProduto());
				if (produto != null) {
					// The second setScale argument is the rounding constant 6, which is
					// BigDecimal.ROUND_HALF_EVEN.
					BigDecimal precoCompra = this.getPanelProduto().getCustoProduto(produto).getPrecoCompra().setScale(produto.getCasasDecimaisPrecoCusto().intValue(), 6);
					stringBuilder.append(XorStringDecoderA.decode(""))
							.append(Util.padl(produto.getCodigo(), 10))
							.append(XorStringDecoderA.decode(""))
							.append(Util.padl(produto.getNome(), 40))
							.append(XorStringDecoderA.decode(""))
							.append(Util.padr(Util.bigDecimal2String(i.getPrecoUnitario(), Util.getMascaraQuantidade(produto.getCasasDecimaisPrecoCusto().intValue())), 5)).
							append(XorStringDecoderA.decode(""))
							.append(Util.padr(Util.bigDecimal2String(precoCompra, Util.getMascaraQuantidade(produto.getCasasDecimaisPrecoCusto().intValue())), 5))
							.append(XorStringDecoderA.decode(""));
				}
			});
			janelaMostrarItens.setTexto(stringBuilder.toString());
			janelaMostrarItens.getMsgItens1().setText(XorStringDecoderA.decode(""));
			janelaMostrarItens.getMsgItens2().setText(XorStringDecoderA.decode(""));
			janelaMostrarItens.setVisible(true);

			if (!janelaMostrarItens.isOk()) {
				this.getTabPanelGeral().getTabbedPane().setSelectedIndex(this.getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_PRODUTO.getId()));
				return false;
			}
		}
		return true;
	}

	@Override
	protected void finalize() {
		super.finalize();
		this.setTransacao(null);
		this.getPanelProduto().setKeyListenerCalculaPreco(null);
	}

	public boolean isNotaEntrada() {
		return this.tipoDocumento.equals(TipoNotaFiscal.ENTRADA);
	}

	public boolean isNotaSaida() {
		return this.tipoDocumento.equals(TipoNotaFiscal.SAIDA);
	}

	public TipoNotaFiscal getTipoDocumento() {
		return this.tipoDocumento;
	}

	public boolean isEmissaoPropria() {
		return this.tipoEmissao.equals(TipoEmissaoNotaFiscal.PROPRIA);
	}

	public boolean isFilialSimplesNacional() {
		return TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(Contexto.getInstance().getFilial().getTipoEnquadramento());
	}

	public boolean isSPEDPisCofins() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166);
	}

	/**
	 * Mode 2 allows plain save only and mode 4 allows none. Otherwise habilita drives save;
	 * transmit also needs own emission and either an NF-e model or an NFS-e series with the NFS-e
	 * license; save-and-price needs third-party emission. Without a transaction nothing changes.
	 */
	public void verificaSeHabilitaBotaoGravar(boolean habilita) {
		if (this.getTransacao() != null) {
			if (this.getTransacao().getModo() == 2) {
				this.getTransacao().getBtnGravar().setEnabled(true);
				this.getTransacao().getBtnGravarTransmitir().setEnabled(false);
				this.getTransacao().getBtnGravarPrecificar().setEnabled(false);
			} else if (this.getTransacao().getModo() == 4) {
				this.getTransacao().getBtnGravar().setEnabled(false);
				this.getTransacao().getBtnGravarTransmitir().setEnabled(false);
				this.getTransacao().getBtnGravarPrecificar().setEnabled(false);
			} else {
				this.getTransacao().getBtnGravar().setEnabled(habilita);
				this.getTransacao().getBtnGravarTransmitir().setEnabled(habilita && this.isEmissaoPropria() && (this.isModeloNfe() || (this.isNFSe() && LicencaManager.getInstance().isNfse())));
				this.getTransacao().getBtnGravarPrecificar().setEnabled(habilita && !this.isEmissaoPropria());
			}
		}
	}

	@Override
	public NotaFiscalTransacao2 getTransacao() {
		return (NotaFiscalTransacao2) super.getTransacao();
	}

	public Boolean isTipoDocumentoFinanceiroImportado() {
		return this.tipoDocumentoFinanceiroImportado;
	}

	public void setTipoDocumentoFinanceiroImportado(boolean tipoDocumentoFinanceiroImportado) {
		this.tipoDocumentoFinanceiroImportado = tipoDocumentoFinanceiroImportado;
	}

	public boolean isNotaSped() {
		if (this.isNotaEntrada() && ModuloManager.getInstance().isAtivo(Modulo.SPED_FISCAL)) {
			return true;
		}
		return false;
	}

	/**
	 * False when the note came from origin 1 with branch property 325 on, or when the transaction
	 * is in mode 2 or 4; true otherwise.
	 */
	public boolean isHabilitarCamposImportacaoCupom() {
		boolean importacaoCupom = this.origemNotaImportada == 1
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 325);
		if (!importacaoCupom && !this.isTransacaoNaoEditavel()) {
			return true;
		}
		return false;
	}

	/**
	 * Same shape as above, for origin 3 with the devolution-balance feature active.
	 */
	public boolean isHabilitarCamposImportacaoDevolucao() {
		boolean importacaoDevolucao = this.isFinanceiroControlaSaldoDevolucao() && this.origemNotaImportada == 3;
		if (!importacaoDevolucao && !this.isTransacaoNaoEditavel()) {
			return true;
		}
		return false;
	}

	public boolean isFinanceiroControlaSaldoDevolucao() {
		return (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO));
	}

	private int getIndexTabPanelGeralById(String aba) {
		return this.getTabPanelGeral().getTabIndex(aba);
	}

	public boolean utilizaOperacaoFiscal() {
		return NotaFiscalRN.getInstance().utilizaOperacaoFiscal(this.isEmissaoPropria(), Contexto.getInstance().getFilial().getId());
	}

	/**
	 * The tab is enabled only when requested and naoEstornarFinanceiro is false, so once
	 * populaView sets that flag this method cannot re-enable it.
	 */
	public void habilitarAbaFinanceiro(boolean isHabilitada) {
		boolean isTabNaoEditavel = !this.isNaoEstornarFinanceiro();
		this.getTabPanelGeral().getTabbedPane().setEnabledAt(this.getIndexTabPanelGeralById(AbaNotaFiscalView.ABA_FINANCEIRO.getId()), isHabilitada && isTabNaoEditavel);
	}

	/**
	 * Source depends on utilizaOperacaoFiscal: the selected fiscal operation or the selected CFOP,
	 * both read from the system cache. Many checks in this class answer false or NENHUM when this
	 * returns null.
	 */
	public ParametrosNotaFiscalInterface getParametrosNotaFiscal() {
		if (this.utilizaOperacaoFiscal()) {
			return CacheSistema.getInstance().getOperacaoFiscal(this.getPanelCabecalho().getComboOperacaoFiscal().getValorLong());
		} else {
			NaturezaOperacao natOpercao = CacheSistema.getInstance().getNaturezaOperacao((Long) this.getPanelCabecalho().getComboNaturezaOperacao().getValor());
			return natOpercao;
		}
	}

	/**
	 * Returns the same combo that getParametrosNotaFiscal reads.
	 */
	public Component getComponenteFiscal() {
		if (this.utilizaOperacaoFiscal()) {
			return this.getPanelCabecalho().getComboOperacaoFiscal();
		} else {
			return this.getPanelCabecalho().getComboNaturezaOperacao();
		}
	}

	public LocalDate getDataPedido() {
		return this.dataPedido;
	}

	public int getDiaFaturamentoContrato() {
		return this.diaFaturamentoContrato;
	}

	public LocalDate getDataVencimentoContrato() {
		return this.dataVencimentoContrato;
	}

	/**
	 * Only for entry notes in an editable transaction whose parameters ask for manual totals.
	 */
	public boolean isInformarValoresSubtotalManualmente() {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null && this.isNotaEntrada() && this.getTransacao().isTranscaoEditavel() && parametrosNotaFiscal.isInformarTotaisManualmente()) {
			return true;
		}
		return false;
	}

	public boolean isHabilitadoPautaPrecoItem() {
		if (this.isNotaSaida() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM)) {
			return true;
		}
		return false;
	}

	public int getOrigemNotaImportada() {
		return origemNotaImportada;
	}

	/**
	 * True for a new note (mode 0) imported from origin 18, or an edited note (mode 1) whose
	 * stored origins include 18.
	 */
	public boolean isNotaOriginadaDePedido() {
		boolean novoPedido = this.getTransacao().getModo() == 0 && this.getOrigemNotaImportada() == 18;
		boolean pedidoEditado = (this.getTransacao().getModo() == 1 && NotaFiscalOrigemCommonRN.getInstance().isNotaFiscalOrigemDe(this.getObjetoOriginal().getId(), 18));
		if (!pedidoEditado && !novoPedido) {
			return false;
		}
		return true;
	}

	public boolean isDigitarImpostoItemManualmente() {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null) {
			return parametrosNotaFiscal.isDigitarImpostosItemNotaSaida();

		}
		return false;
	}

	public boolean isImportandoNotaFiscal() {
		return importandoNotaFiscal;
	}

	public TipoEmissaoNotaFiscal getTipoEmissaoNotaFiscal() {
		return tipoEmissao;
	}

	public void setTipoEmissao(TipoEmissaoNotaFiscal tipoEmissao) {
		this.tipoEmissao = tipoEmissao;
	}

	/**
	 * Accepts COMPLEMENTAR or AJUSTE; isNotaComplementar below accepts only COMPLEMENTAR.
	 */
	public boolean isNotaComplementarAjuste() {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null) {
			if (parametrosNotaFiscal.getFinalidadeEmissaoNfe() == FinalidadeEmissaoNfeCFOP.COMPLEMENTAR || parametrosNotaFiscal.getFinalidadeEmissaoNfe() == FinalidadeEmissaoNfeCFOP.AJUSTE) {
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean isNotaComplementar() {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null) {
			if (parametrosNotaFiscal.getFinalidadeEmissaoNfe() == FinalidadeEmissaoNfeCFOP.COMPLEMENTAR) {
				return true;
			}
			return false;
		}
		return false;
	}

	public String getSerieAntiga() {
		return serieAntiga;
	}

	public void setSerieAntiga(String serieAntiga) {
		this.serieAntiga = serieAntiga;
	}

	public String getModeloAntigo() {
		return modeloAntigo;
	}

	public void setModeloAntigo(String modeloAntigo) {
		this.modeloAntigo = modeloAntigo;
	}

	public String getNumeroNotaAntigo() {
		return numeroNotaAntigo;
	}

	public void setNumeroNotaAntigo(String numeroNotaAntigo) {
		this.numeroNotaAntigo = numeroNotaAntigo;
	}

	public boolean isImportacao() {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null && parametrosNotaFiscal.isImportacao() && this.isNotaEntrada()) {
			return true;
		}
		return false;
	}

	public boolean isExportacao() {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null && parametrosNotaFiscal.isExportacao() && this.isNotaSaida()) {
			return true;
		}
		return false;
	}

	/**
	 * Exit notes always need it; entry notes only for own emission that is neither an import nor
	 * set to manual totals.
	 */
	public boolean isNecessarioRecalcularImpostoAoZerarDesconto() {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		boolean totaisInformadosManualmente = (parametrosNotaFiscal != null && parametrosNotaFiscal.isInformarTotaisManualmente());

		if (this.isNotaSaida() || (this.isNotaEntrada() && this.isEmissaoPropria() && !this.isImportacao() && !totaisInformadosManualmente)) {
			return true;
		}
		return false;
	}

	/**
	 * Modes 4 and 2 are read-only; every other mode counts as editable here.
	 */
	public boolean isTransacaoNaoEditavel() {
		if (this.getTransacao().getModo() == 4 || this.getTransacao().getModo() == 2) {
			return true;
		}
		return false;
	}

	/**
	 * Exit notes with third-party stock active and without fiscal-operation mode.
	 */
	public boolean utilizaSaldoFiscal() {
		if (this.isNotaSaida()) {
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_TERCEIROS) && !utilizaOperacaoFiscal()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Either credit purpose; the two methods below test each one alone.
	 */
	public boolean isNotaCreditoOuTransferenciaCreditoIcms() {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null) {
			if (FinalidadeEmissaoNfeCFOP.TRANSFERENCIA_CREDITO_ICMS.equals(parametrosNotaFiscal.getFinalidadeEmissaoNfe())
					|| FinalidadeEmissaoNfeCFOP.CREDITO_ICMS.equals(parametrosNotaFiscal.getFinalidadeEmissaoNfe())) {
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean isNotaTransferenciaCreditoIcms() {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null) {
			if (FinalidadeEmissaoNfeCFOP.TRANSFERENCIA_CREDITO_ICMS.equals(parametrosNotaFiscal.getFinalidadeEmissaoNfe())) {
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean isNotaCreditoIcms() {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = this.getParametrosNotaFiscal();
		if (parametrosNotaFiscal != null) {
			if (FinalidadeEmissaoNfeCFOP.CREDITO_ICMS.equals(parametrosNotaFiscal.getFinalidadeEmissaoNfe())) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * All four must hold: exit note, transfer, stock-location feature active and branch property
	 * 98 on.
	 */
	public boolean habilitaCampoLocalEstoqueNotaTransferencia() {
		if (this.isNotaSaida() && this.isTransferencia() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 98)) {
			return true;
		}
		return false;
	}

	public boolean isNotaImportadaXml() {
		return this.origemNotaImportada == 11;
	}

	public boolean isUtilizaPlanoContasCentroCusto() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
			return true;
		}
		return false;
	}

	public boolean isNaoEstornarFinanceiro() {
		return naoEstornarFinanceiro;
	}

	/**
	 * Updates the main window only when the given branch has the same id as the context branch and
	 * a launcher exists; otherwise nothing changes.
	 */
	public void atualizaContextoFilial(Filial filial) {
		if (Contexto.getInstance() != null && Contexto.getInstance().getFilial() != null && Contexto.getInstance().getFilial().getId().equals(filial.getId()) && Launcher.getLauncher() != null) {
			Launcher.getLauncher().getJanelaPrincipal().setFilial(filial);
		}
	}

	public CacheLocal getCacheLocal() {
		if (this.cacheLocal == null) {
			this.cacheLocal = new CacheLocal();
		}
		return cacheLocal;
	}

	public Long getIdTransacaoFinanceira() {
		return idTransacaoFinanceira;
	}

	/**
	 * Created on first use; getObjeto asks it for the supervisor ids of overdue-customer and
	 * credit-limit releases.
	 */
	public ControleLiberacaoPorUsuarioSupervisor getControleLiberacaoPorUsuarioSupervisor() {
		if (this.controleLiberacaoPorUsuarioSupervisor == null) {
			this.controleLiberacaoPorUsuarioSupervisor = new ControleLiberacaoPorUsuarioSupervisor();
		}
		return this.controleLiberacaoPorUsuarioSupervisor;
	}

	public VerificaDocumentosAtrasadosNaVenda getVerificacaoClienteComAtraso() {
		if (this.verificacaoClienteComAtraso == null) {
			this.verificacaoClienteComAtraso = new VerificaDocumentosAtrasadosNaVenda();
		}
		return this.verificacaoClienteComAtraso;
	}

	public VerificaMensagemClienteNaVenda getVerificaMensagemCliente() {
		if (this.verificaMensagemCliente == null) {
			this.verificaMensagemCliente = new VerificaMensagemClienteNaVenda();
		}
		return this.verificaMensagemCliente;
	}

	/**
	 * Loaded at most once when an id was given; a lookup that returns null is repeated on the next
	 * call.
	 */
	public TransacaoFinanceira getTransacaoFinanceira() {
		if (this.transacaoFinanceira == null && !Util.longNullOuZero(idTransacaoFinanceira)) {
			this.transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(this.idTransacaoFinanceira);
		}
		return this.transacaoFinanceira;
	}

	/**
	 * True only when a transaction exists and is not marked as the company's own financial record;
	 * getTabPanelGeral and getPanelRateioCentroCusto both decide on it.
	 */
	public Boolean isFinanceiroQuitadoTransacaoFinanceira() {
		TransacaoFinanceira transacaoFinanceira = this.getTransacaoFinanceira();
		return transacaoFinanceira != null && !transacaoFinanceira.isFinanceiroProprio();
	}
}
