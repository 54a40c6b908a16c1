/*
 * Lists purchase requisitions in a browse window and runs two batch actions on the rows the user
 * picks: processing and cancelling. Processing asks RequisicaoCompraRN to fill two maps, order
 * items keyed by a Long and quotation lists under string keys, and checks the order items. Inside
 * one transaction it then generates the orders, creates the quotation and marks each requisition
 * processed before committing. Afterwards a created quotation may be published online, and a
 * purchase order window opens when exactly one order results. Edit and delete stay enabled only
 * while the selected requisition has status ABERTA.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineResponse;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoCompra;
import br.telnerio.commons.domain.regranegocio.cotacaoonline.CotacaoOnlineRNSimplificada;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.RequisicaoCompraRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.IIiIIiiiiiiII;

public class RequisicaoCompraWW extends JanelaTrabalharCom<RequisicaoCompraRN> {

	private static final long serialVersionUID = 6874538796705680586L;
	private UnicoButton botaoProcessarRequisicoes;
	private UnicoButton botaoCancelarRequisicoes;

	/**
	 * The F6 and F7 shortcuts reach the buttons through their lazy getters, so both buttons exist
	 * before montaJanela runs and are the same instances later added as actions; configurarBotoes
	 * runs last and attaches to the table's selection model.
	 */
	public RequisicaoCompraWW() {
		super(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		setRegraNegocio(RequisicaoCompraRN.getInstance());
		setBtnExcluirVisible(true);
		setBtnImprimirVisible(true);
		configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoCancelarRequisicoes().getActionPerformed());
		configuraTeclaAtalho(KeyEvent.VK_F7, getBotaoProcessarRequisicoes().getActionPerformed());
		setColunaDescricao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		montaJanela();
		addButtonAcao(getBotaoProcessarRequisicoes());
		addButtonAcao(getBotaoCancelarRequisicoes());
		configurarBotoes();
	}

	private void configurarBotoes() {
		// Each selection change reloads the selected requisition through the business layer, so
		// the buttons follow its stored status rather than what the row shows.
		getTable().getSelectionModel().addListSelectionListener(evento -> {
			boolean podeAlterarExcluir = podeAlterarExcluir();
			getBtnAlterar().setEnabled(podeAlterarExcluir);
			getBtnExcluir().setEnabled(podeAlterarExcluir);
		});
	}

	/**
	 * podeAlterar and podeExcluir share one rule with the selection listener, so the base class
	 * checks match the enabled state of the buttons.
	 */
	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		return podeAlterarExcluir();
	}

	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return podeAlterarExcluir();
	}

	/**
	 * Returns null when no row is selected or the row's id is null or zero; otherwise it looks the
	 * requisition up by that id.
	 */
	private RequisicaoCompra getRequisicaoSelecionada() {

		if (this.isLinhaSelecionada()) {
			Long id = getValorFromLinhaSelecionadaLong("");
			if (!Util.longNullOuZero(id)) {
				return RequisicaoCompraRN.getInstance().buscarPorId(id);
			}
		}
		return null;
	}

	/**
	 * A null requisition, including no selection, counts as not editable, and any status other
	 * than ABERTA also returns false.
	 */
	private boolean podeAlterarExcluir() {
		RequisicaoCompra requisicao = getRequisicaoSelecionada();
		if (requisicao != null) {
			return StatusRequisicaoCompra.ABERTA.equals(requisicao.getStatus());
		}
		return false;
	}

	/**
	 * Created once and cached; user-facing errors from processar are passed to
	 * UnicoTratamentoExcecao instead of escaping the Swing listener.
	 */
	private UnicoButton getBotaoProcessarRequisicoes() {
		if (this.botaoProcessarRequisicoes == null) {
			this.botaoProcessarRequisicoes = new UnicoButton(
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IconesFactory.Botoes.PROCESSAR);
			this.botaoProcessarRequisicoes.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			this.botaoProcessarRequisicoes.addActionListener(evento -> {
				try {
					processar();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return this.botaoProcessarRequisicoes;
	}

	public UnicoButton getBotaoCancelarRequisicoes() {
		if (this.botaoCancelarRequisicoes == null) {
			this.botaoCancelarRequisicoes = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IconesFactory.Botoes.CANCELAR);
			this.botaoCancelarRequisicoes.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			// Cancellation is committed before the table refreshes, so the list shows the new
			// statuses.
			this.botaoCancelarRequisicoes.addActionListener(evento -> {
				try {
					ConnectionSql.inicioTransacao();
					cancelar();
					ConnectionSql.commit();
					atualizaTabela();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return this.botaoCancelarRequisicoes;
	}

	private void processar() throws UnicoMensagemUsuarioException {
		// An empty selection throws a user message, so nothing below ever runs with no ids.
		List<Long> idsSelecionados = this.getTablePanel().getIdsSelecionados("");
		if (Util.listNullOrEmpty(idsSelecionados)) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}

		// Both maps start empty and are filled by separaPedidoCompraCotacao; the quotation map is
		// read back below under two string keys as lists.
		HashMap<Long, List<RequisicaoCompraItem>> mapaPedidosCompras = new HashMap<>();
		Map mapaCotacoesRequisicao = new HashMap<>();

		RequisicaoCompraRN.getInstance().separaPedidoCompraCotacao(
				mapaPedidosCompras,
				mapaCotacoesRequisicao,
				idsSelecionados);

		List listaErros;
		if (!Util.mapNullOrEmpty(mapaPedidosCompras)) {
			// Order item problems are computed only when orders will be generated, using the
			// current branch and its state.
			listaErros = RequisicaoCompraRN.getInstance().getCriticasItensPedidoCompra(mapaPedidosCompras, Contexto.getInstance().getFilial().getEstado(), Contexto.getInstance().getFilial());
			if (!Util.listNullOrEmpty(listaErros)) {
				// Problems are shown only when the tax-calculation feature is active, and not
				// confirming the dialog aborts with a user message before any write; with the
				// feature off, the problems are ignored and processing continues.
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA)) {
					JanelaCriticasPedidoCompra janelaErros = new JanelaCriticasPedidoCompra(listaErros);
					janelaErros.setVisible(true);
					if (!janelaErros.isOk()) {
						throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
					}
				}
			}
		}
		// When neither map was filled, only a warning is shown and no transaction starts.
		if (Util.mapNullOrEmpty(mapaPedidosCompras) && Util.mapNullOrEmpty(mapaCotacoesRequisicao)) {
			MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		} else {
			ConnectionSql.inicioTransacao();
			// Stays null when no quotation is created, which skips publishing below.
			Long idCCGerada = null;
			if (!Util.mapNullOrEmpty(mapaPedidosCompras)) {
				PedidoCompraRN.getInstance().gerarPedidoCompraItensRequisicaoPorFornecedor(Contexto.getInstance().getSessao(), mapaPedidosCompras);
			}
			if (!Util.mapNullOrEmpty(mapaCotacoesRequisicao)) {
				idCCGerada = CotacaoCompraRN.getInstance().criarCotacoesRequisicaoCompra(
						Contexto.getInstance().getSessao(),
						(List) mapaCotacoesRequisicao.get(IIiIIiiiiiiII.iiiiIiiiIIiiI("")),
						(List) mapaCotacoesRequisicao.get(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
			}
			// Every selected id is marked processed in the same transaction as the generated
			// documents, whether or not it produced any order or quotation entry.
			for (Long idRequisicaoMarcada : idsSelecionados) {
				RequisicaoCompraRN.getInstance().marcarProcessada(Contexto.getInstance().getSessao(), idRequisicaoMarcada);
			}
			ConnectionSql.commit();
			MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			// Publishing runs after the commit, so a failure there leaves the orders, quotation
			// and processed statuses already saved.
			if (!Util.longNullOuZero(idCCGerada)) {
				this.publicarCotacoes(idCCGerada);
			}
		}
		atualizaTabela();
		// Also runs after the warning path, where the order map is empty and no window opens.
		verificaChamaPedidoCompra(mapaPedidosCompras);
	}

	private void verificaChamaPedidoCompra(HashMap<Long, List<RequisicaoCompraItem>> mapaPedidosCompras) throws UnicoMensagemUsuarioException {
		// Collects distinct purchase order ids that are neither null nor zero; for example items
		// pointing to orders 12, 12 and 15 give {12, 15}, and since that is two orders no window
		// opens.
		Set<Long> pedidosGerados = mapaPedidosCompras.values().stream()
				.flatMap(List::stream)
				.map(RequisicaoCompraItem::getIdPedidoCompra)
				.filter(idPedido -> {
					if (!Util.longNullOuZero(idPedido)) {
						return true;
					}
					return false;
				}).collect(Collectors.toSet());

		// Only a single resulting order opens automatically; zero or several leave the user on the
		// list.
		if (pedidosGerados.size() == 1) {
			PedidoCompra pedidoGerado = PedidoCompraRN.getInstance().buscarPorId(pedidosGerados.iterator().next());
			if (pedidoGerado != null) {
				PedidoCompraTransacao transacaoPedidoCompra = new PedidoCompraTransacao(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
				// Mode 1 is set before the form is shown and the binding id is assigned, then the
				// window is added as a document with the order code in its title.
				transacaoPedidoCompra.setModo(1);
				transacaoPedidoCompra.getFormPanel().eventoMostraFormPanel(transacaoPedidoCompra);
				transacaoPedidoCompra.eventoExibirTransacao();
				transacaoPedidoCompra.setIdBinding(pedidoGerado.getId());
				transacaoPedidoCompra.setComplementoTitulo(pedidoGerado.getCodigo().toString());
				TrabalharComFrame.addDocument(transacaoPedidoCompra);
			}
		}
	}

	private void publicarCotacoes(Long idCCGerada) throws UnicoMensagemUsuarioException {
		// Online publishing needs both an online quotation license for the branch CNPJ and branch
		// property 1050 set to true; otherwise only an informational message is shown.
		if (LicencaManager.getInstance().possuiLicencaCotacaoOnline(Contexto.getInstance().getFilial().getCnpj()) &&
				PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1050)) {
			CotacaoOnlineResponse response = CotacaoOnlineRNSimplificada.getInstance().publicarCotacao(Contexto.getInstance().getSessao(), idCCGerada);
			// A failed response becomes a user message carrying the service's error text, and no
			// notification window opens.
			if (!response.isSucesso()) {
				throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), response.getMensagemErro());
			}
			MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

			JanelaEnviarNotificacaoCotacaoCompra janelaNotificacao = new JanelaEnviarNotificacaoCotacaoCompra(idCCGerada, TipoNotificacao.EMAIL);
			janelaNotificacao.setVisible(true);
			// Only a confirmed notification window reloads the quotation and flags it as shared; a
			// failure saving that flag is logged with the quotation id instead of reaching the
			// user.
			if (janelaNotificacao.isOk()) {
				CotacaoCompra ccAtualizar = CotacaoCompraRN.getInstance().buscarPorId(idCCGerada);
				ccAtualizar.setCompartilhado(true);
				try {
					CotacaoCompraRN.getInstance().alterar(ccAtualizar, Contexto.getInstance().getSessao());
				} catch (UnicoMensagemUsuarioException ex) {
					LogSistema.escreve(Log.ERRO, IIiIIiiiiiiII.iiiiIiiiIIiiI("") + idCCGerada, true);
				}

			}
		} else {
			MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
	}

	/**
	 * Ids are read from the marked rows and cast to Long; with no marked rows an empty list is
	 * passed to cancelarRequisicoes.
	 */
	private void cancelar() throws UnicoMensagemUsuarioException {
		List<Long> requisicoesSelecionadas = new ArrayList<>();
		for (LinkedHashMap<String, Object> rowMarcada : (List<LinkedHashMap<String, Object>>) getTablePanel().getLinhasMarcadas()) {
			requisicoesSelecionadas.add((Long) rowMarcada.get(""));
		}

		RequisicaoCompraRN.getInstance().cancelarRequisicoes(Contexto.getInstance().getSessao(), requisicoesSelecionadas);
	}

	@Override
	protected JanelaTransacao<?> criaTransacaoFilha() {
		return new RequisicaoCompraTransacao(getId(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
	}

}
