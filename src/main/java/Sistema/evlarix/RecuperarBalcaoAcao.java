/*
 * Lists cancelled counter ("balcão") accounts that await recovery, page by page, and reopens the
 * one the operator selects as a new open account. The constructor fixes the search filter in the
 * shared request, which then carries the current page number between calls. Menu keys reach
 * trataRequisicaoFuncao, which turns each into a page offset for carregarPagina, a period change
 * or a recovery. Each page is fetched from the server in a SwingWorker while a progress window is
 * shown, and the result lands in contas. Recovery copies the account and its items inside one
 * persistence transaction and hands the new account to a counter terminal action.
 */
package Sistema.evlarix;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Tef.Destaxa.DestaxaColeta;
import Sistema.Tef.DocumentoCorrespondenteBancario;
import Sistema.View.JanelaPeriodo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;
import br.telnerio.desktop.util.JanelaProgresso;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evlarix.pojo.ConsultaConta;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteRN;

public class RecuperarBalcaoAcao extends AbstractAcao {

	private static final int FUNCAO_PAGINA_ANTERIOR = 1;
	private static final int FUNCAO_PROXIMA_PAGINA  = 2;
	private static final int FUNCAO_PRIMEIRA_PAGINA = 3;
	private static final int FUNCAO_MUDAR_PERIODO   = 4;
	private static final int FUNCAO_RECUPERAR       = 5;

	private PainelRecuperarBalcao painelRecuperarBalcao;

	/**
	 * Last page returned by the server; a failed fetch only logs the error and leaves the previous
	 * value here.
	 */
	private List<ConsultaConta> contas;
	/**
	 * Search filter reused by every query; its page number is the page currently shown.
	 */
	private ParametrosConsultaConta request;

	public RecuperarBalcaoAcao() {
		// Default period covers the last 30 days, ending today.
		LocalDate data = DataHoraFactory.getData();
		this.request = new ParametrosConsultaConta();
		this.request.setTipo(TipoPedidoEvlarix.BALCAO);
		this.request.setPeriodoFinal(data);
		this.request.setPeriodoInicial(data.minusDays(30));
		this.request.setStatusAguardarVenda(StatusAguardarVenda.AGUARDANDO_RECUPERACAO);
		this.request.setStatus(Arrays.asList(StatusContaCliente.CANCELADA));
		this.request.setIdFilial(getPC().getSessao().getIdFilial());

		this.painelRecuperarBalcao = new PainelRecuperarBalcao();
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());

		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(DestaxaColeta.decodeString(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_PAGINA_ANTERIOR, DocumentoCorrespondenteBancario.decodeText(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_PROXIMA_PAGINA, DestaxaColeta.decodeString(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_PRIMEIRA_PAGINA, DocumentoCorrespondenteBancario.decodeText(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_MUDAR_PERIODO, DestaxaColeta.decodeString(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_RECUPERAR, DocumentoCorrespondenteBancario.decodeText(""), TipoBotaoPdv.POSITIVO);

		getPC().ampliaPainelAreaDisplay();
		getPC().setaAreaDisplay(painelRecuperarBalcao);

		// Offset 0 reloads the page already stored in request.
		carregarPagina(0);
	}

	private synchronized void carregarContasServidor(int pagina) {
		JanelaProgresso jp = new JanelaProgresso(true, null, false, true);
		jp.setTitle(DestaxaColeta.decodeString(""));
		jp.atualizaLabelAcao(DocumentoCorrespondenteBancario.decodeText(""));
		jp.setIconImage(getPC().getPdv().getIconImage());
		jp.setProgressoIndeterminado(true);
		jp.setLocationRelativeTo(getPC().getPdv());

		new SwingWorker<List<ConsultaConta>, Void>() {
			@Override
			public List<ConsultaConta> doInBackground() throws UnicoMensagemUsuarioException {
				// The page is written into the shared request only here, so request.getPagina()
				// still holds the previous page while carregarPagina computes the next one.
				request.setPagina(pagina);
				return getPC().getClientEvlarix().consultarContas(request);
			}

			@Override
			public void done() {
				try {
					contas = get();
				} catch (InterruptedException | ExecutionException e) {
					getPC().getLog().escreveErro("", e);
				} finally {
					// Hiding the progress window in finally also happens when the fetch fails.
					jp.setVisible(false);
				}
			}
		}.execute();

		jp.setVisible(true);
	}

	/**
	 * The argument is an offset from the current page, not an absolute page number.
	 */
	private synchronized void carregarPagina(int pagina) {
		// Example: on page 0 an offset of -1 gives -1, so nothing is loaded.
		if ((pagina = pagina + request.getPagina()) < 0)
			return;

		// Moving forward is refused when the last page came back null or empty, so paging stops
		// after the final results.
		if (pagina > request.getPagina() && Util.listNullOrEmpty(contas))
			return;

		carregarContasServidor(pagina);
		// A null list means no page has ever loaded, and a message is shown instead of the list.
		if (contas != null) {
			painelRecuperarBalcao.exibeLista(contas);
			painelRecuperarBalcao.atualizarLabelPaginaAtual(pagina);
		} else {
			getPC().exibeMensagem(DestaxaColeta.decodeString(""), DocumentoCorrespondenteBancario.decodeText(""));
		}
	}

	@Override
	public synchronized void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
		if (funcao == FUNCAO_PAGINA_ANTERIOR) {
			carregarPagina(-1);
		} else if (funcao == FUNCAO_PROXIMA_PAGINA) {
			carregarPagina(1);
		} else if (funcao == FUNCAO_PRIMEIRA_PAGINA) {
			// Offset equal to minus the current page always lands on page 0; on page 3, for
			// example, it passes -3.
			carregarPagina(-request.getPagina());
		} else if (funcao == FUNCAO_MUDAR_PERIODO) {
			mudarPeriodo();
		} else if (funcao == FUNCAO_RECUPERAR) {
			recuperar();
		}
	}

	private void mudarPeriodo() {
		JanelaPeriodo periodo = new JanelaPeriodo(getPC(), DestaxaColeta.decodeString(""));
		periodo.getTextDataInicial().setValor(request.getPeriodoInicial());
		periodo.getTextDataFinal().setValor(request.getPeriodoFinal());
		periodo.setVisible(true);
		if (periodo.isOk()) {
			request.setPeriodoInicial(periodo.getTextDataInicial().getValor());
			request.setPeriodoFinal(periodo.getTextDataFinal().getValor());
			// A new period restarts paging at page 0.
			carregarPagina(-request.getPagina());
		}
	}

	@Override
	public void trataRequisicaoControle(int tecla) {
		if (tecla == KeyEvent.VK_ESCAPE) {
			getPC().restauraPainelAreaDisplay();
			// Escape restores the display area and goes back to the main Evlarix action.
			getPC().executaAcao(EvlarixAcao.get());
		} else if (tecla == KeyEvent.VK_UP) {
			painelRecuperarBalcao.moveParaCima();
		} else if (tecla == KeyEvent.VK_DOWN) {
			painelRecuperarBalcao.moveParaBaixo();
		}
	}

	private void recuperar() throws UnicoMensagemUsuarioException {
		ConsultaConta contaSelecionada = painelRecuperarBalcao.getContaSelecionada();
		if (contaSelecionada == null) return;

		// Both reading the original and writing the copy run inside a single persistence call.
		ContaCliente cliente = UnicoTransacao.persistir(() -> reabrirConta(contaSelecionada.getHash()));

		getPC().restauraPainelAreaDisplay();
		getPC().executaAcao(TerminalFactory.criaTerminalBalcao(cliente));
	}

	/**
	 * Builds a new account from the stored one; the original record is only read and is referenced
	 * from the copy by its hash.
	 */
	private ContaCliente reabrirConta(UUID hash) throws UnicoMensagemUsuarioException {
		ContaCliente cliente = getPC().getClientEvlarix().buscarContaPorHash(hash);
		List<ContaClienteItem> itens = getPC().getClientEvlarix().buscarItensPorHashConta(hash);

		ContaCliente novaConta = (ContaCliente) cliente.clonar();
		// Clearing id, hash and account number lets abrirConta treat the clone as a new account,
		// and numero 0 leaves the number to be assigned.
		novaConta.setId(null);
		novaConta.setHash(null);
		novaConta.setSituacao(SituacaoEvlarix.EM_PEDIDO);
		novaConta.setStatus(StatusContaCliente.ABERTA);
		novaConta.setStatusAguardarVenda(null);
		novaConta.setNumeroConta(0L);
		novaConta.setHashContaRecuperada(cliente.getHash());
		OperacoesEvlarix.abrirConta(novaConta);

		for (ContaClienteItem item : itens) {
			item.setId(null);
			item.setHash(null);
			// Read after abrirConta, so each item gets whatever id that call left on novaConta.
			item.setIdContaCliente(novaConta.getId());

			// Child records also drop their ids and parent links so they are written as new rows
			// for the copied item.
			for (ContaClienteItemOpcional opcional : item.getOpcionaisTipoCom()) {
				opcional.setId(null);
				opcional.setIdItem(null);
			}

			for (ContaClienteItemOpcional opcional : item.getOpcionaisTipoSem()) {
				opcional.setId(null);
				opcional.setIdItem(null);
			}

			for (ContaClienteItemCombinacao combinacao : item.getCombinados()) {
				combinacao.setId(null);
				combinacao.setIdItem(null);
			}

			ContaClienteRN.getInstance().incluirItemNaConta(getPC().getSessao(), novaConta, item);
		}

		return novaConta;
	}
}
