/*
 * Shows a paged list of scheduled delivery orders for the current branch and runs actions on the
 * selected orders: alter, cancel, finalize, send to production, print a delivery receipt and
 * conference. executa sets up the menu, swaps this panel into the display area and loads the
 * current page. carregarPagina asks carregarContasServidor to query the Evlarix client in a
 * background worker, then reads the shared contas field and hands it to the panel. paginaAtual,
 * contas and filtros live on the single instance from getInstance, so the page, list and filters
 * persist between openings. Function numbers arrive from the menu or from F1–F12 on the filter
 * buttons.
 */
package Sistema.evlarix;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.InicioOperacao;
import Sistema.RN.RateioOperacao;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.desktop.util.JanelaProgresso;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evlarix.pojo.ConsultaConta;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;

public class AgendamentosDeliveryAcao extends AbstractAcao implements
		PainelAgendamentosDelivery.AgendamentosDeliveryListener {

	/**
	 * Function numbers match F-keys through configurarMenuKeyAdapter: 1 is F1 and so on up to 12,
	 * which is F12.
	 */
	private static final int FUNCAO_PAGINA_ANTERIOR = 1;
	private static final int FUNCAO_PROXIMA_PAGINA = 2;
	private static final int FUNCAO_PRIMEIRA_PAGINA = 3;
	private static final int FUNCAO_SELECIONAR_TODOS = 4;
	private static final int FUNCAO_INCLUIR = 5;
	private static final int FUNCAO_ALTERAR = 6;
	private static final int FUNCAO_ENVIAR_PRODUCAO = 7;
	private static final int FUNCAO_CANCELAR = 8;
	private static final int FUNCAO_FINALIZAR = 9;
	private static final int FUNCAO_CONTROLE_ENTREGA = 10;
	private static final int FUNCAO_COMPROVANTE_ENTREGA = 11;
	private static final int FUNCAO_CONFERENCIA = 12;

	private PainelAgendamentosDelivery painel;
	/**
	 * Last list returned by the server. A failed query leaves the previous list in place, and
	 * carregarPagina uses it to block moving forward past an empty page.
	 */
	private List<ConsultaConta> contas;
	/**
	 * Runs before the constructor body, so the default date range is today's date at the moment
	 * the singleton is first built.
	 */
	private Filtros filtros = this.getFiltroPadrao();
	/**
	 * Zero-based page index. carregarContasServidor updates it on the worker thread before the
	 * query runs, whether or not the query succeeds.
	 */
	private int paginaAtual;
	private static AgendamentosDeliveryAcao instance;

	private AgendamentosDeliveryAcao() {
		super();
		painel = new PainelAgendamentosDelivery(this);
		this.configurarMenuKeyAdapter();
	}

	@Override
	public void executa() {
		this.getPC().getLog().escreve("", this.getClass().getSimpleName());
		this.getPC().getPainelMenu().iniciaMenu();

		this.getPC().getPainelMenu()
				.habilitaESC(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""));
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_PAGINA_ANTERIOR, RateioOperacao.IIiIiiiIIIII(""));
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_PROXIMA_PAGINA, ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""));
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_PRIMEIRA_PAGINA, RateioOperacao.IIiIiiiIIIII(""));
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_SELECIONAR_TODOS, ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""));
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_INCLUIR, RateioOperacao.IIiIiiiIIIII(""),
						TipoBotaoPdv.POSITIVO);
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_ALTERAR, ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""),
						TipoBotaoPdv.POSITIVO);
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_ENVIAR_PRODUCAO, RateioOperacao.IIiIiiiIIIII(""),
						TipoBotaoPdv.POSITIVO);
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_CANCELAR, ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""),
						TipoBotaoPdv.NEGATIVO);
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_FINALIZAR, RateioOperacao.IIiIiiiIIIII(""),
						TipoBotaoPdv.POSITIVO);
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_CONTROLE_ENTREGA, ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""));
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_COMPROVANTE_ENTREGA, RateioOperacao.IIiIiiiIIIII(""));
		this.getPC().getPainelMenu()
				.habilitaOpcao(FUNCAO_CONFERENCIA, ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""));

		// The panel must be in the display area before carregarPagina calls exibeLista on it.
		this.getPC().ampliaPainelAreaDisplay();
		this.getPC().setaAreaDisplay(painel);
		this.carregarPagina(0);
	}

	/**
	 * Builds the query from the current filtros and paginaAtual. Results reach contas only through
	 * done(). carregarPagina reads contas right after this returns, so it sees the new list only
	 * if setVisible(true) waits until done() hides the window.
	 */
	private synchronized void carregarContasServidor(final int pagina) {

		final JanelaProgresso jp = new JanelaProgresso(true, null, false, true);
		jp.setTitle(RateioOperacao.IIiIiiiIIIII(""));
		jp.atualizaLabelAcao(ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""));
		jp.setIconImage(this.getPC().getPdv().getIconImage());
		jp.setProgressoIndeterminado(true);
		jp.setLocationRelativeTo(this.getPC().getPdv());

		final SwingWorker<List<ConsultaConta>, Void> sw = new SwingWorker<List<ConsultaConta>, Void>() {
			@Override
			public List<ConsultaConta> doInBackground()
					throws UnicoMensagemUsuarioException {

				AgendamentosDeliveryAcao.this.paginaAtual = pagina;

				ParametrosConsultaConta conta = new ParametrosConsultaConta();

				conta.setTipo(TipoPedidoEvlarix.DELIVERY);
				conta.setIdFilial(AbstractAcao.getPC().getSessao()
						.getIdFilial());
				conta.setTipoOrdenacao(ParametrosConsultaConta.TipoOrdenacao.AGENDAMENTO);
				// Uses the field just set from the argument, so the query and paginaAtual always
				// agree.
				conta.setPagina(AgendamentosDeliveryAcao.this.paginaAtual);
				conta.setNomeCliente(filtros.getNome());
				conta.setSituacao(filtros.getSituacao());
				conta.setTipoIntegracao(filtros.getOrigem());
				conta.setAgendamentoInicial(filtros.getAgendamentoInicial());
				conta.setAgendamentoFinal(filtros.getAgendamentoFinal());
				conta.setEntregaInicial(filtros.getEntregaInicial());
				conta.setEntregaFinal(filtros.getEntregaFinal());
				conta.setRetiradaBalcao(filtros.getRetiradaBalcao());

				// A single chosen status is sent as a one-item list. When it is null, no status
				// restriction is set on the query.
				if (filtros.getStatus() != null) {
					conta.setStatus(Arrays.asList(filtros.getStatus()));
				}

				return AbstractAcao.getPC().getClientEvlarix()
						.consultarContas(conta);
			}

			@Override
			public void done() {
				try {
					AgendamentosDeliveryAcao.this.contas = this.get();
				} catch (InterruptedException | ExecutionException e) {
					AbstractAcao.getPC().getLog().escreveErro("", e);
				} finally {
					jp.setVisible(false);
				}
			}
		};
		sw.execute();
		jp.setVisible(true);
	}

	/**
	 * The argument is an offset from paginaAtual, not an absolute page. From page 2, -1 loads page
	 * 1, +1 loads page 3, and -paginaAtual loads page 0. An offset of 0 reloads the current page.
	 */
	private synchronized void carregarPagina(int pagina) {
		pagina = this.paginaAtual + pagina;

		// A negative target such as page 0 with -1 is ignored and nothing reloads.
		if (pagina >= 0) {
			// Forward moves are refused when the current page came back null or empty. For
			// example, page 3 empty plus +1 gives 4 > 3, so the method returns and stays on page
			// 3.
			if (pagina > this.paginaAtual
					&& Util.listNullOrEmpty(this.contas)) {
				return;
			}

			this.carregarContasServidor(pagina);
			// contas is null only if no query has ever succeeded. The panel then keeps whatever it
			// showed before.
			if (this.contas == null) {
				this.getPC().exibeMensagem(RateioOperacao.IIiIiiiIIIII(""),
						ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""));
				return;
			}
			this.painel.exibeLista(this.contas);
			this.painel.atualizarLabelPaginaAtual(pagina);
		}
	}

	/**
	 * Any number without a case, including the 13–24 produced by Alt+F-keys, is ignored.
	 */
	@Override
	public synchronized void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
		switch (funcao) {
		case FUNCAO_PAGINA_ANTERIOR:
			this.carregarPagina(-1);
			break;

		case FUNCAO_PROXIMA_PAGINA:
			this.carregarPagina(+1);
			break;

		case FUNCAO_PRIMEIRA_PAGINA:
			this.carregarPagina(-this.paginaAtual);
			break;

		case FUNCAO_SELECIONAR_TODOS:
			this.painel.selecionarTodos();
			break;

		case FUNCAO_ALTERAR:
			this.alterar();
			break;

		case FUNCAO_CANCELAR:
			this.cancelar();
			break;

		case FUNCAO_FINALIZAR:
			this.finalizar();
			break;

		case FUNCAO_CONTROLE_ENTREGA:
			this.controleEntrega();
			break;

		case FUNCAO_INCLUIR:
			this.incluir();
			break;

		case FUNCAO_ENVIAR_PRODUCAO:
			this.enviarProducao();
			break;

		case FUNCAO_COMPROVANTE_ENTREGA:
			this.comprovanteEntrega();
			break;

		case FUNCAO_CONFERENCIA:
			this.conferencia();
			break;
		}
	}

	/**
	 * Only Escape, Up and Down are handled. Escape returns to the Evlarix screen, and all other
	 * keys are ignored.
	 */
	@Override
	public void trataRequisicaoControle(final int tecla) {
		if (tecla == KeyEvent.VK_ESCAPE) {
			EvlarixAcao.get().voltar();
			return;
		} else if (tecla == KeyEvent.VK_UP) { // Cima
			this.painel.moveParaCima();
			return;
		} else if (tecla == KeyEvent.VK_DOWN) { // Baixo
			this.painel.moveParaBaixo();
			return;
		}
	}

	/**
	 * Reloads with offset 0, so the new filters apply to the page number already in use rather
	 * than restarting at page 0.
	 */
	@Override
	public void aplicarFiltros(Filtros filtros) {
		this.filtros = filtros;
		this.carregarPagina(0);
	}

	@Override
	public Filtros getFiltroPadrao() {
		LocalDate hoje = DataHoraFactory.getData();

		Filtros filtrosPadrao = new Filtros();
		filtrosPadrao.setAgendamentoInicial(hoje.atStartOfDay());
		// LocalTime.MAX is 23:59:59.999999999, so the range covers all of today. Status is left
		// unset, and the other fields are explicitly null, with an empty name.
		filtrosPadrao.setAgendamentoFinal(hoje.atTime(LocalTime.MAX));
		filtrosPadrao.setNome("");
		filtrosPadrao.setOrigem(null);
		filtrosPadrao.setSituacao(null);
		filtrosPadrao.setEntregaInicial(null);
		filtrosPadrao.setEntregaFinal(null);
		filtrosPadrao.setRetiradaBalcao(null);

		return filtrosPadrao;
	}

	private void alterar() throws UnicoMensagemUsuarioException {

		final ConsultaConta contaSelecionada = this.painel
				.getContaSelecionada();

		if (contaSelecionada == null) {
			return;
		}
		DeliveryAcao.get().alterarPedido(contaSelecionada.getNumero());
	}

	/**
	 * Needs a selected order. A new sale operation is started and the fiscal printer's coupon
	 * totals are initialized before the synchronized cancel call runs.
	 */
	private void cancelar() {
		final ConsultaConta cc = this.painel.getContaSelecionada();

		if (cc == null) {
			return;
		}

		(new InicioOperacao()).iniciaNovaOperacao(TipoOperacao.VENDA);
		this.getPC().getImpressoraFiscal()
				.inicializaTotalizadoresCupomFiscal();

		OperacoesEvlarix.cancelarContaSincronizado(cc.getNumero(),
				cc.getTipo(), true);
	}

	/**
	 * Does nothing without a selection. Otherwise it passes the order number and type to
	 * DeliveryAcao.
	 */
	private void finalizar() throws UnicoMensagemUsuarioException {
		final ConsultaConta cc = this.painel.getContaSelecionada();

		if (cc == null) {
			return;
		}

		DeliveryAcao.finalizarPedido(cc.getNumero(), cc.getTipo());
	}

	private void controleEntrega() {
		this.getPC().executaAcao(new EntregaAcao());
	}

	/**
	 * Handles every checked row, not just the highlighted one. It returns early when nothing is
	 * checked.
	 */
	private void enviarProducao() {
		final List<UUID> contasHash = this.painel.getContasSelecionadas();

		if (Util.listNullOrEmpty(contasHash)) {
			return;
		}

		for (UUID hash : contasHash) {
			try {
				ContaCliente conta = SincronizadorEvlarix.get().buscarConta(
						hash, true);
				Entidade cliente = this.getPC().getClientEntidade()
						.buscarEntidadePorId(conta.getIdCliente());

				// Each order is printed first, then marked as printed, then gets a production
				// order. If any step throws, the later steps for that order are skipped.
				ImpressaoEvlarix.imprimirPedido(this.getPC().getSessao(), conta, conta.getItens(), cliente, false, 1);
				this.getPC().getClientEvlarix().marcarContaComoImpressa(conta.getHash());
				this.getPC().getClientEvlarix().gerarOrdemDeProducaoPorHashConta(conta.getHash());
			} catch (UnicoMensagemUsuarioException e) {
				this.getPC().exibeMensagem(e);
			}
		}

		// Reloads the current page so the list reflects the printed and production state.
		this.carregarPagina(0);
	}

	private void incluir() {
		this.getPC().executaAcao(new IncluirAgendamentoDeliveryAcao());
	}

	private void conferencia() {
		final ConsultaConta cc = this.painel.getContaSelecionada();

		if (cc == null) {
			return;
		}

		try {
			// Conference is allowed only when the order's status is in the open set. Otherwise the
			// thrown message is caught below and shown to the user.
			if (!StatusContaCliente.getAbertos().contains(cc.getStatus())) {
				throw new UnicoMensagemUsuarioException(RateioOperacao.IIiIiiiIIIII(""),
						ElginTefInicioOperacaoDTO.IIiIiiiIIIII(""));
			}

			OperacoesEvlarix.conferirContaSincronizado(cc.getNumero(), cc.getTipo());
		} catch (UnicoMensagemUsuarioException e) {
			this.getPC().exibeMensagem(e);
		}
	}

	/**
	 * Reloads the full account by hash from the synchronizer before printing, because the list row
	 * holds only summary data.
	 */
	private void comprovanteEntrega() {
		final ConsultaConta cc = this.painel.getContaSelecionada();

		if (cc == null) {
			return;
		}

		try {
			ContaCliente conta = SincronizadorEvlarix.get().buscarConta(
					cc.getHash(), true);
			ImpressaoEvlarix.imprimirComprovanteEntrega(conta);
		} catch (UnicoMensagemUsuarioException e) {
			this.getPC().exibeMensagem(e);
		}
	}

	@Override
	public void encerra() {
		this.getPC().restauraPainelAreaDisplay();
	}

	/**
	 * Attached to the two filter buttons so function keys and Escape still work while focus sits
	 * on them.
	 */
	private void configurarMenuKeyAdapter() {
		final KeyAdapter o = new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent evento) {
				try {
					final int keyCode = evento.getKeyCode();

					if (keyCode >= KeyEvent.VK_F1
							&& keyCode <= KeyEvent.VK_F12) {
						// VK_F1 is 112, so F1 maps to 1 and F12 to 12, matching the FUNCAO_
						// constants.
						int i = keyCode - 111;
						// Alt shifts the range to 13–24. No case in trataRequisicaoFuncao handles
						// these numbers.
						if (evento.isAltDown()) {
							i = i + 12;
						}
						// The key goes to whichever action PdvControl considers current, not
						// necessarily this instance.
						PdvControl.getPdvControl().getAcaoAtual()
								.trataRequisicaoFuncao(i);
						return;
					}

					switch (keyCode) {
					case KeyEvent.VK_ESCAPE:
						PdvControl.getPdvControl().getAcaoAtual()
								.trataRequisicaoControle(keyCode);
						break;
					}
				} catch (UnicoMensagemUsuarioException e) {
					PdvControl.getPdvControl().getLog().escreveErro("", e);
				}
			}
		};

		this.painel.getBtnFiltrar().addKeyListener(o);
		this.painel.getBtnLimparFiltro().addKeyListener(o);
	}

	/**
	 * The first call builds the panel and key listeners. Later calls return the same instance, so
	 * page, filters and list survive between uses.
	 */
	public static AgendamentosDeliveryAcao getInstance() {
		if (instance == null) {
			instance = new AgendamentosDeliveryAcao();
		}
		return instance;
	}

	/**
	 * Holds the filter values the panel sends to aplicarFiltros. Null fields are passed to the
	 * query as null, except status, which is omitted when null.
	 */
	public static class Filtros {
		private LocalDateTime agendamentoInicial;
		private LocalDateTime agendamentoFinal;
		private String nome;
		private TipoIntegracaoEvlarix origem;
		private StatusContaCliente status;
		private SituacaoEvlarix situacao;
		private LocalDateTime entregaInicial;
		private LocalDateTime entregaFinal;
		private EnumSimNao retiradaBalcao;

		public LocalDateTime getAgendamentoInicial() {
			return agendamentoInicial;
		}

		public void setAgendamentoInicial(LocalDateTime data) {
			this.agendamentoInicial = data;
		}

		public LocalDateTime getAgendamentoFinal() {
			return agendamentoFinal;
		}

		public void setAgendamentoFinal(LocalDateTime data) {
			this.agendamentoFinal = data;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}

		public TipoIntegracaoEvlarix getOrigem() {
			return origem;
		}

		public void setOrigem(TipoIntegracaoEvlarix origem) {
			this.origem = origem;
		}

		public SituacaoEvlarix getSituacao() {
			return situacao;
		}

		public void setSituacao(SituacaoEvlarix situacao) {
			this.situacao = situacao;
		}

		public LocalDateTime getEntregaInicial() {
			return entregaInicial;
		}

		public void setEntregaInicial(LocalDateTime data) {
			this.entregaInicial = data;
		}

		public LocalDateTime getEntregaFinal() {
			return entregaFinal;
		}

		public void setEntregaFinal(LocalDateTime data) {
			this.entregaFinal = data;
		}

		public StatusContaCliente getStatus() {
			return status;
		}

		public void setStatus(StatusContaCliente status) {
			this.status = status;
		}

		public EnumSimNao getRetiradaBalcao() {
			return retiradaBalcao;
		}

		public void setRetiradaBalcao(EnumSimNao retiradaBalcao) {
			this.retiradaBalcao = retiradaBalcao;
		}
	}
}
