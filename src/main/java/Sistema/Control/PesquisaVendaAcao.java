/*
 * Lists past sales fetched from the remote service one page at a time for a date range, and acts
 * on the sale the operator selects: reprint its receipt document, email it, or print its credit
 * receipt. The date range starts as the last 30 days up to today. Shared state is `request`, which
 * holds the period and current page, and `operacoes`, which holds the last fetched list. Function
 * keys reach `trataRequisicaoFuncao`, which moves the page through `carregarPagina`. That method
 * calls `carregarVendasServidor` and then reads `operacoes` right away, so it relies on that call
 * returning only after the worker's `done` has stored the result.
 */
package Sistema.Control;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.View.JanelaPeriodo;
import Sistema.View.PainelPesquisaVenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.desktop.util.JanelaProgresso;

import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.dto.pdv.PesquisarVendasRequest;

public class PesquisaVendaAcao extends AbstractAcao
{
	private static final int FUNCAO_PAGINA_ANTERIOR = 1;
	private static final int FUNCAO_PROXIMA_PAGINA = 2;
	private static final int FUNCAO_PRIMEIRA_PAGINA = 3;
	private static final int FUNCAO_MUDAR_PERIODO = 4;

	private static final int FUNCAO_REIMPRIMIR = 5;
	private static final int FUNCAO_ENVIAR_POR_EMAIL = 6;
	private static final int FUNCAO_COMPROVANTE_CREDIARIO = 7;


	// Acao que sera retornada ao finalizar esta acao
	private Acao retorno;

	private PainelPesquisaVenda painelSelecaoVenda;

	private List<Operacao> operacoes;
	private PesquisarVendasRequest request;
	/**
	 * True only when the configuration value read in the constructor equals 1; a missing value
	 * defaults to 0, which gives false.
	 */
	private boolean imprimirDanfeReduzida;


	/**
	 * Builds the search request with the period from today minus 30 days to today and the current
	 * session; the page number is left as the new request holds it.
	 */
	public PesquisaVendaAcao(Acao retorno)
	{
		LocalDate data = DataHoraFactory.getData();

		this.retorno = retorno;
		this.request = new PesquisarVendasRequest();
		this.request.setPeriodoFinal(data);
		this.request.setPeriodoInicial(data.minusDays(30));
		this.request.setSessao(getPC().getSessao());
		painelSelecaoVenda = new PainelPesquisaVenda();
		imprimirDanfeReduzida = getPC().getConfiguracao().getInt(ConsultaOptinDotz.IIiIiiiIIIII(""), 0) == 1;
	}


	@Override
	public void executa()
	{
		getPC().getLog().escreve("", this.getClass().getSimpleName());

		// The menu is rebuilt from scratch, so only ESC and the seven functions below are offered
		// while this screen is active.
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(UsuarioPdv.IIiIiiiIIIII(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_PAGINA_ANTERIOR, ConsultaOptinDotz.IIiIiiiIIIII(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_PROXIMA_PAGINA, UsuarioPdv.IIiIiiiIIIII(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_PRIMEIRA_PAGINA, ConsultaOptinDotz.IIiIiiiIIIII(""));
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_MUDAR_PERIODO, UsuarioPdv.IIiIiiiIIIII(""));

		getPC().getPainelMenu().habilitaOpcao(FUNCAO_REIMPRIMIR, ConsultaOptinDotz.IIiIiiiIIIII(""), TipoBotaoPdv.POSITIVO);
		getPC().getPainelMenu().habilitaOpcao(FUNCAO_ENVIAR_POR_EMAIL, UsuarioPdv.IIiIiiiIIIII(""), TipoBotaoPdv.POSITIVO);

		getPC().getPainelMenu().habilitaOpcao(FUNCAO_COMPROVANTE_CREDIARIO, ConsultaOptinDotz.IIiIiiiIIIII(""), TipoBotaoPdv.POSITIVO);

		// Widens the display area for the list; ESC undoes this with `restauraPainelAreaDisplay`.
		getPC().ampliaPainelAreaDisplay();
		getPC().setaAreaDisplay(painelSelecaoVenda);
		// An offset of 0 reloads the request's current page rather than moving.
		carregarPagina(0);
	}


	/**
	 * Runs the remote search off the event thread while a progress window is shown, so the UI does
	 * not freeze during the call.
	 */
	private synchronized void carregarVendasServidor(int pagina)
	{
		final JanelaProgresso jp = new JanelaProgresso(true, null, false, true);
		jp.setTitle(UsuarioPdv.IIiIiiiIIIII(""));
		jp.atualizaLabelAcao(ConsultaOptinDotz.IIiIiiiIIIII(""));
		jp.setIconImage(getPC().getPdv().getIconImage());
		jp.setProgressoIndeterminado(true);
		jp.setLocationRelativeTo(getPC().getPdv());

		// Inicia a task do swingworker
		new SwingWorker<List<Operacao>, Void>()
		{

			@Override
			public List<Operacao> doInBackground() throws UnicoMensagemUsuarioException
			{
				// The page is written into the shared request here, in the background thread, so
				// `request.getPagina()` changes only once the search runs.
				request.setPagina(pagina);
				return getPC().getRemotoClient().pesquisarVendas(request);
			}


			@Override
			public void done()
			{
				try
				{
					// On success the new list replaces `operacoes`; on failure the error is logged
					// and `operacoes` is left as it was.
					operacoes = get();
				}
				catch (InterruptedException | ExecutionException e)
				{
					getPC().getLog().escreveErro("", e);
				}
				finally
				{
					// Hiding the window in `finally` closes the progress display whether the
					// search succeeded or failed.
					jp.setVisible(false);
				}
			}

		}.execute();

		jp.setVisible(true);
	}


	/**
	 * Treats the argument as an offset from the current page. For example, on page 2, -1 gives 1
	 * and -2 gives 0. Any result below 0 does nothing, so "previous" on page 0 is ignored.
	 */
	private synchronized void carregarPagina(int paginar)
	{
		int index = request.getPagina() + paginar;
		if (index >= 0)
		{
			// Blocks moving forward when the last fetch returned nothing, so "next" cannot step
			// past an empty page. Moving back or staying put is still allowed.
			if(index > request.getPagina() && Util.listNullOrEmpty(operacoes))
				return;

			carregarVendasServidor(index);
			if (operacoes != null)
			{
				painelSelecaoVenda.exibeLista(operacoes);
				painelSelecaoVenda.atualizarLabelPaginaAtual(index);
			}
			else
				getPC().exibeMensagem(UsuarioPdv.IIiIiiiIIIII(""), ConsultaOptinDotz.IIiIiiiIIIII(""));
		}
	}


	@Override
	public synchronized void trataRequisicaoFuncao(int Funcao) throws UnicoMensagemUsuarioException
	{
		if (Funcao == FUNCAO_PAGINA_ANTERIOR)
		{
			carregarPagina(-1);
			return;
		}
		else if (Funcao == FUNCAO_PROXIMA_PAGINA)
		{
			carregarPagina(1);
			return;
		}
		else if (Funcao == FUNCAO_PRIMEIRA_PAGINA)
		{
			// Passing the negative of the current page always lands on page 0; for example, page 3
			// with -3 gives index 0.
			carregarPagina(-request.getPagina());
			return;
		}
		else if (Funcao == FUNCAO_MUDAR_PERIODO)
		{
			mudarPeriodo();
			return;
		}
		else if (Funcao == FUNCAO_REIMPRIMIR)
		{
			reimprimir();
			return;
		}
		else if (Funcao == FUNCAO_ENVIAR_POR_EMAIL)
		{
			enviarPorEmail();
			return;
		}
		else if (Funcao == FUNCAO_COMPROVANTE_CREDIARIO)
		{
			comprovanteCrediario();
			return;
		}
	}


	private void mudarPeriodo()
	{
		JanelaPeriodo periodo = new JanelaPeriodo(getPC(), UsuarioPdv.IIiIiiiIIIII(""));
		periodo.getTextDataInicial().setValor(request.getPeriodoInicial());
		periodo.getTextDataFinal().setValor(request.getPeriodoFinal());
		periodo.setVisible(true);

		if(periodo.isOk())
		{
			request.setPeriodoInicial(periodo.getTextDataInicial().getValor());
			request.setPeriodoFinal(periodo.getTextDataFinal().getValor());
			// After the period changes, the list goes back to page 0 so paging starts over in the
			// new range.
			carregarPagina(-request.getPagina());
		}

	}


	@Override
	public void trataRequisicaoControle(int controle)
	{
		if (controle == KeyEvent.VK_ESCAPE)
		{
			getPC().restauraPainelAreaDisplay();
			getPC().executaAcao(this.retorno);
			return;
		}
		else if (controle == KeyEvent.VK_UP)
		{
			painelSelecaoVenda.moveParaCima();
			return;
		}
		else if (controle == KeyEvent.VK_DOWN)
		{
			painelSelecaoVenda.moveParaBaixo();
			return;
		}
	}


	/**
	 * Does nothing when no sale is selected; otherwise reprints by NFC-e series and number, in
	 * reduced form if the configuration asks for it.
	 */
	private void reimprimir()
	{
		Operacao operacaoSelecionada;

		if ((operacaoSelecionada = painelSelecaoVenda.getOperacaoSelecionada()) == null)
			return;

		new ReimprimeDocumentoHelper().imprimirDanfe(operacaoSelecionada.getSerieNfce(),
				operacaoSelecionada.getNumeroNfce(),
				imprimirDanfeReduzida);

	}


	private void enviarPorEmail()
	{
		Operacao operacaoSelecionada;

		if ((operacaoSelecionada = painelSelecaoVenda.getOperacaoSelecionada()) == null)
			return;

		new ReimprimeDocumentoHelper().enviarDanfePorEmail(operacaoSelecionada.getSerieNfce(),
				operacaoSelecionada.getNumeroNfce());
	}


	/**
	 * Unlike the other two document actions, this one also passes the sale's register and COO and
	 * may throw a user-message exception up to the caller.
	 */
	private void comprovanteCrediario() throws UnicoMensagemUsuarioException
	{
		Operacao operacaoSelecionada;

		if ((operacaoSelecionada = painelSelecaoVenda.getOperacaoSelecionada()) == null)
			return;

		new ReimprimeDocumentoHelper().imprimirComprovanteCredito(operacaoSelecionada.getSerieNfce(),
				operacaoSelecionada.getNumeroNfce(),
				operacaoSelecionada.getPdv(),
				operacaoSelecionada.getCoo());
	}

}
