/*
 * Runs the cockpit: main loads connection, branch, licence and proxy settings, then starts a
 * controller and shows its view in a window. iniciar creates the view, registers the controller as
 * its listener, builds a Controle for each enabled widget and starts a background loop. Each loop
 * cycle queues updates for the shown category's widgets on a four-thread pool, rotates the
 * category about every 20 cycles unless paused, reloads the news marquee every 120 cycles and
 * ticks the view. The listener methods persist a widget change first and then bring the controles
 * map and the view in line with it.
 */
package br.telnerio.desktop.modulo.cockpit.core.app;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.RSS;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.commons.domain.pojo.enuns.CategoriaWidget;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.WidgetRN;
import br.telnerio.desktop.aparencia.TemaDefault;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.controle.Controle;
import br.telnerio.desktop.modulo.cockpit.core.app.widget.controle.ControleFactory;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.Font;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import unnamed.XorStringDecoderA;

/**
 * controlador principal do cockpit
 *
 */
public class CockpitController implements CockpitViewEventListener {

	/**
	 * Padding appended after every feed message so headlines stay apart in the marquee text.
	 */
	private static final String SEPARADOR_FEED = "                                            ";

	/**
	 * Length in milliseconds of the pause at the end of each update cycle; the carousel and feed
	 * intervals are counted in these cycles.
	 */
	private static final long granularidadeMS = 1000;

	/**
	 * rodando keeps the update loop alive until parar clears it; mostrarFeed is set once by
	 * iniciar; pausarGaleria is toggled from the view and read by the loop on every cycle.
	 */
	private boolean rodando, mostrarFeed, pausarGaleria;

	private CockpitSwingView view;

	/**
	 * Controls keyed by widget id; a concurrent map because the update thread iterates it while
	 * listener callbacks add and remove entries, and its iterators do not throw
	 * ConcurrentModificationException.
	 */
	private ConcurrentHashMap<Long, Controle> controles;

	private ExecutorService executors;

	/**
	 * Zero-based index of the category on screen; category ids are one-based, so comparisons and
	 * lookups use this index plus one.
	 */
	private int indexCategoriaAtual;

	/**
	 * inicia o controller por padrao
	 *
	 * @param exibirFeed        mostrar ou nao o feed
	 */
	public void iniciar(final boolean exibirFeed) {

		this.mostrarFeed = exibirFeed;

		this.view = new CockpitSwingView();
		this.view.setEventListener(this);

		// Set before the thread starts; otherwise the loop condition would be false on its first
		// check and the thread would end at once.
		this.rodando = true;

		this.iniciarUpdateThread();
	}

	/**
	 * interrompe a execucao
	 */
	public void parar() {

		// The loop stops at its next condition check; shutdown lets already queued tasks finish
		// but accepts no new ones.
		this.rodando = false;
		this.executors.shutdown();
	}

	/**
	 * retorna o objeto da view
	 *
	 * @return a view do cockpit
	 */
	public CockpitSwingView getView() {

		return this.view;
	}

	/**
	 * cria os controles dos widgets habilitados e inicia a thread de atualizacao
	 */
	private void iniciarUpdateThread() {

		// The map is created here, so the listener methods that use controles need iniciar to have
		// run first.
		this.controles = new ConcurrentHashMap<Long, Controle>();

		// Disabled widgets get no control now; alterarWidget builds one if they are enabled later.
		for (final Widget widget : WidgetRN.getInstance().buscarLista()) {

			if (widget.isHabilitado()) {

				this.construirControleEAdicionarWidgetNaTela(widget);
			}
		}

		// pool de threads que executa as atualizacoes
		this.executors = Executors.newFixedThreadPool(4);

		// A single loop thread drives the timing, while widget updates and feed reads run on the
		// pool so a slow one does not hold up the cycle.
		final Thread thread = new Thread(() -> {

			long counter = 0;

			// Worked example: the carousel advances at counter 0 and then whenever counter % 20 ==
			// 19, i.e. at 19, 39, 59; the feed reloads at 0, 119, 239.
			final long cyclesBetweenCarouselUpdates = 20;
			final long cyclesBetweenRSSUpdates = 120;

			// Reset on the loop thread before the first cycle; at counter 0 updates for category
			// id 1 are queued and then the carousel moves to index 1.
			this.indexCategoriaAtual = 0;

			while (CockpitController.this.rodando) {

				for (final Controle controle : CockpitController.this.controles.values()) {

					// Only widgets of the category currently on screen are refreshed; the others
					// wait until their category comes up.
					if (controle.getWidget().getCategoria().getId().equals(CockpitController.this.indexCategoriaAtual + 1)) {

						// Updates are queued, not awaited, so a control can have several pending
						// updates if atualizar takes longer than a cycle.
						CockpitController.this.executors.execute(controle::atualizar);
					}
				}

				// avança de tela
				if (((counter == 0) || ((counter % cyclesBetweenCarouselUpdates) == cyclesBetweenCarouselUpdates - 1)) && (!CockpitController.this.pausarGaleria)) {

					// Skipped while paused; counter keeps running, so after resuming the next
					// advance comes at the next tick where counter % 20 == 19.
					CockpitController.this.avancarCategoria();
				}

				// atualiza o feed de noticias
				if (CockpitController.this.mostrarFeed) {

					// The feed read runs as a pool task so it does not block the loop.
					if ((counter == 0) || ((counter % cyclesBetweenRSSUpdates) == cyclesBetweenRSSUpdates - 1)) {

						CockpitController.this.executors.execute(() -> {

							try {

								// The feed address is branch-level property 563, the same key
								// alterarFeedUrl writes.
								final String feedUrl = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 563);
								final List<String> mensagens = RSS.lerMensagens(feedUrl, 32);

								final StringBuilder builder = new StringBuilder();

								for (final String mensagem : mensagens) {

									builder.append(mensagem);
									builder.append(SEPARADOR_FEED);
								}

								// The whole marquee text is replaced on each reload; when the read
								// throws, the previous text stays.
								CockpitController.this.view.setTextoMarquee(builder.toString());

							} catch (UnicoMensagemUsuarioException erro) {
								CockpitLogger.erro(erro);
							}

						});
					}
				}

				// Called on every cycle with the running counter, after the category and feed
				// steps.
				CockpitController.this.view.atualizar(counter);

				Util.espera((int) granularidadeMS);

				counter++;
			}

		});

		thread.setName(XorStringDecoderA.decode(""));

		thread.start();
	}

	/**
	 * avanca entre as categorias da view
	 */
	private void avancarCategoria() {

		final CategoriaWidget[] values = CategoriaWidget.values();

		// Wraps around: with three categories, index 2 becomes (2 + 1) % 3 = 0, which shows id 1.
		this.indexCategoriaAtual = (this.indexCategoriaAtual + 1) % values.length;

		final CategoriaWidget novaCategoria = EnumUtils.getPorId(CategoriaWidget.class, this.indexCategoriaAtual + 1);

		this.view.exibirCategoria(novaCategoria);
	}

	/**
	 * regride entre as categorias da view
	 */
	private void retrocederCategoria() {

		final CategoriaWidget[] values = CategoriaWidget.values();

		// Java's % keeps the sign, so from index 0 this gives -1, and the check below wraps it to
		// the last index, e.g. 2 of 3.
		this.indexCategoriaAtual = (this.indexCategoriaAtual - 1) % values.length;

		if (this.indexCategoriaAtual < 0) {

			this.indexCategoriaAtual = values.length - 1;
		}

		final CategoriaWidget novaCategoria = EnumUtils.getPorId(CategoriaWidget.class, this.indexCategoriaAtual + 1);

		this.view.exibirCategoria(novaCategoria);
	}

	/**
	 * carrega as configuracoes do sistema: conexao, filial, licenca e proxy
	 *
	 * @param args argumentos da linha de comando
	 * @throws UnicoMensagemUsuarioException quando nao for possivel conectar ao banco
	 */
	private static void carregarConfiguracoesUnico(final String[] args) throws UnicoMensagemUsuarioException {
		// The steps run in this order: system type, connection, branch, licences, proxy; a missing
		// connection stops everything before the branch lookup.
		UnicoSistema.determinaTipoSistema(args);

		final UnicoProperties properties = new UnicoProperties();

		final NovoParametroConexao parametroConexao = new NovoParametroConexao();

		ConnectionSql.setConfiguraConexao(parametroConexao.getUniplusTask(XorStringDecoderA.decode("")));

		// A null connection means the configuration failed; the exception thrown here propagates
		// out of main.
		if (ConnectionSql.getConnectionSql() == null) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + properties.getProperty(XorStringDecoderA.decode("")));
		}

		final String nomeFilial = properties.getProperty(XorStringDecoderA.decode(""));

		Filial filial = null;

		if (!Util.stringNullOrEmpty(nomeFilial)) {

			filial = FilialRN.getInstance().buscarPorCodigo(nomeFilial);
		}

		// Falls back to the first listed branch when no code is configured or the code matches
		// nothing; an empty branch list makes get(0) throw.
		if (filial == null) {

			filial = FilialRN.getInstance().buscarLista().get(0);
		}

		// Stored in the shared context, from which the feed task later reads the branch.
		Contexto.getInstance().setFilial(filial);

		LicencaManager.getInstance().carregarLicencas();

		// Without a cockpit licence the error is shown and the process exits with status 0, so the
		// proxy is never configured.
		if (!LicencaManager.getInstance().temLicencaCockpit()) {

			final UnicoMensagemUsuarioException mensagemUsuarioException = new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

			UnicoTratamentoExcecao.tratarErro(mensagemUsuarioException);
			
			System.exit(0);
		}

		Util.configuraProxy();
	}

	/**
	 * ponto de entrada do cockpit
	 *
	 * @param args argumentos da linha de comando
	 * @throws UnicoMensagemUsuarioException quando a configuracao falhar
	 */
	public static void main(final String[] args) throws UnicoMensagemUsuarioException {

		// Configuration runs first so the context already holds the branch when the controller
		// loads widgets and starts its loop.
		CockpitController.carregarConfiguracoesUnico(args);

		final CockpitController controller = new CockpitController();
		controller.iniciar(true);

		CockpitController.inicializaJide();

		final JFrame frame = new JFrame(XorStringDecoderA.decode(""));
		// Fixed starting size of 1024 by 720; passing null to setLocationRelativeTo centres the
		// frame on the screen.
		frame.setSize(1024, 720);

		// encerra a aplicacao ao fechar a janela
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocationRelativeTo(null);

		frame.setIconImage(new TemaDefault().getIcone().getImage());

		frame.getContentPane().add(controller.getView());

		frame.setVisible(true);
	}

	/**
	 * configura o look and feel e as extensoes do JIDE conforme o sistema operacional
	 */
	private static void inicializaJide() {

		UtilDesktop.verificarLicenca();

		try {
			// Verifica qual é o tipo de Sistema Operacional

			if (Util.isLinux()) {

				// Linux and Mac get an explicit look and feel plus the JIDE extension and font
				// overrides; other systems use JIDE's default look and feel with its extension.
				UIManager.setLookAndFeel(XorStringDecoderA.decode(""));

				// Essa linha de código inicializa as classes
				// de extensões do JIDE Common Layer
				LookAndFeelFactory.installJideExtension(4);

				UIManager.put(XorStringDecoderA.decode(""), new Font(XorStringDecoderA.decode(""), Font.PLAIN, 10));
				UIManager.put(XorStringDecoderA.decode(""), new Font(XorStringDecoderA.decode(""), Font.PLAIN, 10));
				UIManager.put(XorStringDecoderA.decode(""), new Font(XorStringDecoderA.decode(""), Font.PLAIN, 11));

				UIManager.put(XorStringDecoderA.decode(""), new Font(XorStringDecoderA.decode(""), Font.PLAIN, 11));
				UIManager.put(XorStringDecoderA.decode(""), new Font(XorStringDecoderA.decode(""), Font.PLAIN, 11));
				UIManager.put(XorStringDecoderA.decode(""), new Font(XorStringDecoderA.decode(""), Font.PLAIN, 11));

				UIManager.put(XorStringDecoderA.decode(""), new Font(XorStringDecoderA.decode(""), Font.PLAIN, 11));
			}

			else if (Util.isMac()) {

				UIManager.setLookAndFeel(XorStringDecoderA.decode(""));

				LookAndFeelFactory.installJideExtension(4);

				UIManager.put(XorStringDecoderA.decode(""), new Font(XorStringDecoderA.decode(""), Font.PLAIN, 10));
				UIManager.put(XorStringDecoderA.decode(""), new Font(XorStringDecoderA.decode(""), Font.PLAIN, 10));

				System.setProperty(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

			else {

				LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
			}

		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {

			// The checked look-and-feel errors are rethrown wrapped in UnicoException, which needs
			// no throws clause here and so is unchecked.
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
	}

	@Override
	public boolean adicionarWidget(final Widget widget) {

		boolean sucesso = true;

		try {
			// The widget is persisted before its control is built; if incluir throws, nothing
			// reaches the screen and false is returned.
			WidgetRN.getInstance().incluir(widget, Contexto.getInstance().getSessao());

			// A null control from the factory is only logged, so the method still returns true in
			// that case.
			this.construirControleEAdicionarWidgetNaTela(widget);

		} catch (final UnicoMensagemUsuarioException e) {

			CockpitLogger.erro(XorStringDecoderA.decode("") + widget);

			sucesso = false;
		}

		return sucesso;
	}

	@Override
	public boolean alterarWidget(final Widget widget) {

		boolean sucesso = true;

		try {

			// The stored widget is updated first; if that fails, the old control stays on screen
			// and false is returned.
			WidgetRN.getInstance().alterar(widget, Contexto.getInstance().getSessao());

			if (this.controles.containsKey(widget.getId())) {

				final Controle controleAntigo = this.controles.get(widget.getId());

				// The old control and its view are always dropped, even when the widget stays
				// enabled, so the new settings take effect through a freshly built control.
				this.controles.remove(widget.getId());

				this.view.removeWidgetView(widget.getCategoria(), controleAntigo.getView());

				// só adiciona de novo ao agrupamento se o widget ainda tiver habilitado
				if (widget.isHabilitado()) {

					// força recarga
					widget.setHoraUltimaAtualizacao(null);

					this.construirControleEAdicionarWidgetNaTela(widget);
				}
			}

			// se não tem, e o widget está habilitado, cria um novo e adiciona
			// eh o caso do widget nunca ter sido habilitado antes de uma alteracao
			else if (widget.isHabilitado()) {
				this.construirControleEAdicionarWidgetNaTela(widget);
			}
			// (not in the controles) AND (not (Habilitado == true)) NOTHING

		} catch (final UnicoMensagemUsuarioException e) {

			CockpitLogger.erro(XorStringDecoderA.decode("") + widget);

			sucesso = false;
		}

		return sucesso;
	}

	/**
	 * constroi o controle do widget para ser exibido na view
	 *
	 * @param widget widget a ser exibido
	 */
	private void construirControleEAdicionarWidgetNaTela(final Widget widget) {

		// The factory may return null for a widget it cannot build; then nothing is stored or
		// shown.
		final Controle controle = ControleFactory.construirControleViewDekstop(widget);

		if (controle != null) {

			// put replaces any control already stored under the same id.
			this.controles.put(widget.getId(), controle);

			this.view.addWidgetView(widget.getCategoria(), controle.getView());
		}

		else {

			CockpitLogger.erro(XorStringDecoderA.decode("") + widget);
		}
	}

	@Override
	public boolean excluirWidget(final Widget widget) {

		boolean sucesso = true;

		try {
			// Deletion is persisted first; only after it succeeds is the control taken off the map
			// and the screen.
			WidgetRN.getInstance().excluir(widget, Contexto.getInstance().getSessao());

			// A widget with no control, such as a disabled one, needs only the stored record
			// removed.
			if (this.controles.containsKey(widget.getId())) {

				final Controle controle = this.controles.get(widget.getId());

				this.controles.remove(widget.getId());

				this.view.removeWidgetView(widget.getCategoria(), controle.getView());
			}

		} catch (final UnicoMensagemUsuarioException e) {

			CockpitLogger.erro(XorStringDecoderA.decode("") + widget);

			sucesso = false;
		}

		return sucesso;
	}

	@Override
	public void alterarFeedUrl(final String url) {

		try {

			final Sessao sessao = SessaoUtil.getSessao();

			// Writes property 563, the key the feed task reads on its reloads.
			PropriedadeRN.getInstance().setPropriedade(sessao, 563, url);

		} catch (final UnicoMensagemUsuarioException e) {

			// Failures are only logged; the caller gets no result either way.
			CockpitLogger.erro(XorStringDecoderA.decode("") + e.getMessage());
		}
	}

	@Override
	public void pausarGaleria() {

		// A toggle, so the same call pauses and resumes the carousel.
		this.pausarGaleria = !this.pausarGaleria;
	}

	@Override
	public void avancarGaleria() {

		// Manual navigation runs on the caller's thread and leaves counter untouched, so the
		// automatic advance keeps its schedule.
		this.avancarCategoria();
	}

	@Override
	public void retrocederGaleria() {

		this.retrocederCategoria();
	}
}
