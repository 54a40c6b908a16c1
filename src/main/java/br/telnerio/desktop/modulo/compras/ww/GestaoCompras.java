/*
 * Builds the purchase-management window. The constructor checks the GESTAO_COMPRAS licence against
 * the branch list from FilialRN, then mounts a GestaoComprasView whose items table decides whether
 * the quotation (F9) and purchase-order (F10) buttons are enabled. Each of those actions reads the
 * current user's AnaliseCompraFiltro for the supplier chosen in the view and opens a data dialog.
 * Only when that dialog is confirmed does it pass a copy of the table rows to AnaliseComprasRN,
 * then empty the table and reload pending requisitions. Generated quotations then go through
 * publicarCotacoes, and closing the window first asks what to do with any draft items kept in the
 * filter.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineResponse;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraFiltro;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.regranegocio.AnaliseCompraFiltroRN;
import br.telnerio.commons.domain.regranegocio.cotacaoonline.CotacaoOnlineRNSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.compras.regranegocio.AnaliseComprasRN;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class GestaoCompras extends Janela {
	/**
	 * Window identifier handed to the Janela superclass constructor.
	 */
	public static final String ID_JANELA_GESTAO_DE_COMPRAS = "";

	/**
	 * Final and assigned once in the constructor, as an anonymous subclass that overrides the
	 * button-state hook.
	 */
	private final GestaoComprasView view;	

	/**
	 * These buttons are created lazily by their getters, so other code must go through
	 * getBtnPedidoCompra, getBtnCotacao and getBtnConfiguracoes rather than read these fields
	 * directly.
	 */
	private UnicoButton btnPedidoCompra;
	private UnicoButton btnCotacao;	
	private UnicoButton btnConfiguracoes;	

	public GestaoCompras() throws UnicoMensagemUsuarioException {
		super(null, ID_JANELA_GESTAO_DE_COMPRAS);	
		
		// If this call throws, construction stops before any panel or button exists.
		LicencaManager.getInstance().validarLicencaPorFilial(ProdutoLicenca.GESTAO_COMPRAS, FilialRN.getInstance().buscarLista());
		
		// The hook override enables both generation buttons only when the items table's data
		// source is neither null nor empty, and disables them otherwise.
		view = new GestaoComprasView() {
			
			@Override
			public void habilitaDesabilitaBotoesGeracaoPedidoCotacao() {
				// Button state is changed on the Swing event thread, as Swing components require.
				SwingUtilities.invokeLater(() -> {
					boolean possuiItems = !Util.listNullOrEmpty(GestaoCompras.this.view.getTableListaCompras().getFonteDados());
					GestaoCompras.this.getBtnPedidoCompra().setEnabled(possuiItems);
					GestaoCompras.this.getBtnCotacao().setEnabled(possuiItems);
				});
				
			}
		};
		addPainelTrabalho(view);
		
		setComponenteDefault(view.getComponenteEmpresaFilialReposicao().getComboMultiFilial());
		
		// Calling the getters here creates both action buttons and registers their F9 and F10
		// shortcuts. The quotation button is added before the order button.
		addButtonAcao(getBtnCotacao());
		addButtonAcao(getBtnPedidoCompra());	
		
		addButtonDefault(getBtnConfiguracoes());
		
		// Both action buttons start disabled until the items table reports rows through the hook
		// above.
		SwingUtilities.invokeLater(() -> {
			getBtnPedidoCompra().setEnabled(false);	
			getBtnCotacao().setEnabled(false);
		});
	}

	/**
	 * Creates the purchase-order button once, starting disabled. A click or F10 runs
	 * gerarPedidoCompra, and any UnicoMensagemUsuarioException it throws is handed to
	 * UnicoTratamentoExcecao instead of escaping the listener.
	 */
	private UnicoButton getBtnPedidoCompra(){
		if (btnPedidoCompra == null) {
			btnPedidoCompra = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.CommandBarMenu.PEDIDO_COMPRA);
			btnPedidoCompra.setEnabled(false);
			btnPedidoCompra.addActionListener((evento) -> {
				try {
					gerarPedidoCompra();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
			
			configuraTeclaAtalho(KeyEvent.VK_F10, btnPedidoCompra.getActionPerformed());
		}
		return btnPedidoCompra;
	}
	
	/**
	 * Creates the quotation button once, starting disabled. A click or F9 runs gerarCotacao, with
	 * the same exception handling as the order button.
	 */
	private UnicoButton getBtnCotacao(){
		if (btnCotacao == null) {
			btnCotacao = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.CommandBarMenu.CONTACORRENTEMOVIMENTO);
			btnCotacao.setEnabled(false);
			btnCotacao.addActionListener((evento) -> {
				try {
					gerarCotacao();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
			
			configuraTeclaAtalho(KeyEvent.VK_F9, btnCotacao.getActionPerformed());
		}
		return btnCotacao;
	}
	
	/**
	 * Lazily created like the other buttons, but never disabled. Its click opens the configuration
	 * dialog.
	 */
	public UnicoButton getBtnConfiguracoes() {
		if (btnConfiguracoes == null) {
			btnConfiguracoes = new UnicoButton(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					IconesFactory.Botoes.CONFIG);

			btnConfiguracoes.addActionListener((evento) -> {
				abrirConfiguracoes();
			});
		}

		return btnConfiguracoes;
	}
	
	/**
	 * A new dialog is built on every opening, so its field is reloaded from the stored property
	 * each time.
	 */
	private void abrirConfiguracoes() {
		JanelaConfiguracaoGestaoCompras janela = new JanelaConfiguracaoGestaoCompras();
		janela.setVisible(true);
	}
	
	/**
	 * The filter is fetched before the dialog opens, keyed by the logged user and by the supplier
	 * in the view's field (null when none is chosen). Cancelling the dialog leaves the table and
	 * data untouched.
	 */
	private void gerarCotacao() throws UnicoMensagemUsuarioException {
		Long idFornecedor = view.getTxtFornecedor().getValor() != null ? view.getTxtFornecedor().getValor().getId() : null;
		AnaliseCompraFiltro filtro = AnaliseCompraFiltroRN.getInstance().buscaFiltroPorUsuario(Contexto.getInstance().getUsuario().getId(), idFornecedor);
		
		JanelaDadosGeracaoCotacaoCompra dados = new JanelaDadosGeracaoCotacaoCompra(view.getTxtFornecedor().getValor());
		dados.setVisible(true);
		if (dados.isOk()) {
			// The table rows are copied into a new ArrayList, so the list handed over does not
			// depend on the table's data source, which is cleared right after. The returned ids
			// feed publicarCotacoes.
			List<Long> cotacoes = AnaliseComprasRN.getInstance().gerarCotacaoAnaliseCompra(Contexto.getInstance().getSessao(), new ArrayList<>(view.getTableListaCompras().getFonteDados()),
					dados.getFornecedores(), dados.isCompraCentralizada(), dados.isGerarRequisicoesTransferencia(), dados.getIdFilialCotacao(), dados.getDescricao(), dados.getObservacao(), filtro);
			
			// Clearing the source and firing the change empties the grid. The pending requisitions
			// are then reloaded from the view.
			view.getTableListaCompras().setFonteDados(null);
			view.getTableListaCompras().getModelo().fireTableDataChanged();
			
			view.carregaTableRequisicoesPendentes();
			// Publishing comes last, so a publication failure surfaces only after the quotations
			// have been generated and the table cleared.
			publicarCotacoes(cotacoes);
		}
	}
	
	/**
	 * Handles each generated id in order. It publishes the quotation online, informs the user, and
	 * offers an e-mail notification dialog.
	 */
	private void publicarCotacoes(List<Long> idsCotacoes) throws UnicoMensagemUsuarioException {
		// Publishing requires the online quotation licence and the property 1050 enabled for the branch
		if(LicencaManager.getInstance().possuiLicencaCotacaoOnline(Contexto.getInstance().getFilial().getCnpj())
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1050)) {
			CotacaoOnlineResponse response;
			// An empty id list opens no dialogs at all.
			for(Long idCotacao : idsCotacoes) {
				response = CotacaoOnlineRNSimplificada.getInstance().publicarCotacao(Contexto.getInstance().getSessao(), idCotacao);
				// A failure aborts the whole loop. With ids [7, 8, 9] and 8 failing, 7 stays
				// published and 9 is never attempted.
				if(!response.isSucesso()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							response.getMensagemErro());
				}
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""));

				JanelaEnviarNotificacaoCotacaoCompra backdrop = new JanelaEnviarNotificacaoCotacaoCompra(idCotacao, TipoNotificacao.EMAIL);
				backdrop.setVisible(true);

				// Only a confirmed notification marks the quotation as shared. The entity is
				// reloaded by id before the flag is set.
				if (backdrop.isOk()) {
					CotacaoCompra cotacao = CotacaoCompraRN.getInstance().buscarPorId(idCotacao);
					cotacao.setCompartilhado(true);
					// A failure to save the shared flag is only logged with the id, so the loop
					// carries on with the next quotation.
					try {
						CotacaoCompraRN.getInstance().alterar(cotacao, Contexto.getInstance().getSessao());
					} catch (UnicoMensagemUsuarioException e) {
						LogSistema.escreve(Log.ERRO, XorStringDecoderA.decode("") + idCotacao, true);
					}
				}
			}
		}else {
			// Without the licence or the property, no id is published and only an informational
			// message is shown.
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
	}
	
	/**
	 * Follows the same flow as gerarCotacao, without publication. The data dialog receives only
	 * the supplier id, and the order is built from a copy of the table rows with the branch,
	 * supplier, buyer, payment terms, delivery date and CFOP chosen in the dialog.
	 */
	private void gerarPedidoCompra() throws UnicoMensagemUsuarioException {
		Long idFornecedor = view.getTxtFornecedor().getValor() != null ? view.getTxtFornecedor().getValor().getId() : null;
		AnaliseCompraFiltro filtro = AnaliseCompraFiltroRN.getInstance().buscaFiltroPorUsuario(Contexto.getInstance().getUsuario().getId(), idFornecedor);
		
		JanelaDadosGeracaoPedidoCompra dados = new JanelaDadosGeracaoPedidoCompra(view.getTxtFornecedor().getValor() != null ? view.getTxtFornecedor().getValor().getId() : null);
		dados.setVisible(true);
		if (dados.isOk()) {
			AnaliseComprasRN.getInstance().gerarPedidoCompraAnalise(Contexto.getInstance().getSessao(), 
					dados.getIdFilialPedido(), dados.getIdForncedor(), new ArrayList<>(view.getTableListaCompras().getFonteDados()),
					dados.getIdComprador(), dados.getIdCondicaoPagamento(), dados.getDataPrevisaoEntrega(), dados.isCompraCentralizada(), 
					dados.isGerarRequisicoesTransferencia(), dados.getIdCfop(), filtro);
			
			view.getTableListaCompras().setFonteDados(null);
			view.getTableListaCompras().getModelo().fireTableDataChanged();
			view.carregaTableRequisicoesPendentes();;
			
			// Shown only when generation returned without throwing and the table has been cleared
			// and reloaded.
			MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Before closing, looks up the user's filter. If it holds draft items, the user chooses among
	 * three options: 0 clears the draft and closes, 1 cancels the close, and any other returned
	 * value closes while keeping the draft.
	 */
	@Override
	public void fechar() throws UnicoMensagemUsuarioException {
		Long idFornecedor = view.getTxtFornecedor().getValor() != null ? view.getTxtFornecedor().getValor().getId() : null;
		AnaliseCompraFiltro filtro = AnaliseCompraFiltroRN.getInstance().buscaFiltroPorUsuario(Contexto.getInstance().getSessao().getIdUsuario(), idFornecedor);
		
		// A null filter, or one with no draft items, closes straight away.
		if (filtro != null && !Util.listNullOrEmpty(filtro.getItensRascunho())) {
			int selectedOption = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 1, new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")});
			if (selectedOption == 0) {
				AnaliseCompraFiltroRN.getInstance().limpaRascunhoUtilizado(Contexto.getInstance().getSessao(), filtro);
				
			} else if (selectedOption == 1)
				return;
		}
		
		super.fechar();
	}
}
