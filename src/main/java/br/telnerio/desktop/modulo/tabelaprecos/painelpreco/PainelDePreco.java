/*
 * Runs a price display panel. The constructor loads connection, licence and panel settings, builds
 * the view, wires input handlers, and then starts four java.util.Timer tasks. Those tasks page
 * through products, rotate images, refresh a scrolling feed and recalculate prices, all from one
 * shared CatalogoTabelaPrecos. The tasks read the fields configuracao, catalogo and view on every
 * run, so those must be set before iniciarThreads. configurar reloads the settings and calls
 * iniciarThreads again, which cancels and replaces each timer. The counters senha and
 * senhaPreferencial change through spinners, keys or mouse clicks, and increases are announced on
 * a single-thread executor.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoYodaNaoDisponivelException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ControleConexoes;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.util.RSS;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoPainelDePreco;
import br.telnerio.commons.domain.pojo.ProdutoPainelPreco;
import br.telnerio.commons.domain.pojo.TabelaPrecoPainelImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoCodigoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;
import br.telnerio.commons.domain.pojo.enuns.TipoSenhaPainelPreco;
import br.telnerio.commons.modulo.tabelapreco.regranegocio.ConfiguracaoPainelDePrecoRN;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.util.AtualizadorBuild;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evdemex.AparenciaEvdeMex;

import unnamed.StringDecoder;

/**
 * The suppression covers the System.exit call the constructor makes when startup fails.
 */
@SuppressFBWarnings(value = "BAD_PRACTICE", justification = "Poder dar exit")
public class PainelDePreco {

	/**
	 * Appended after every feed message, the last one included, so consecutive headlines stay
	 * spaced apart in the marquee.
	 */
	private static final String SEPARADOR_FEED = "                                            ";
	/**
	 * Passed as the user argument when verificaSeExisteLicenca counts active connections.
	 */
	private static final String USUARIO_BANCO = "";
	private ParametrosLF parametrosLF;
	private ParametroConexao parametroConexao;
	private ConfiguracaoPainelDePreco configuracao;
	private ConfiguracaoPainelPrecoApp configuracaoApp;
	private ConfiguradorPainelPrecoApp configuradorApp;
	private PainelDePrecoView view;
	/**
	 * Written by the spinner listeners, the key post-processor and the mouse listener. Increments
	 * and decrements go through incrementarSenha(int,int), which wraps out-of-range values to 0,
	 * but spinner values are stored as they come.
	 */
	private int senha;
	private int senhaPreferencial;
	/**
	 * Each starter cancels the previous timer before creating its replacement, so after a
	 * reconfiguration only one task of each kind keeps running.
	 */
	private Timer timerImagens;
	private Timer timerProdutos;
	private Timer timerFeed;
	private Timer timerPrecos;
	/**
	 * A single worker thread makes announcements run one after another, in the order they were
	 * submitted, instead of overlapping.
	 */
	private ExecutorService falaExecutor;
	/**
	 * Replaced on every iniciarThreads call, together with freshly created timer tasks that read
	 * this field.
	 */
	private CatalogoTabelaPrecos catalogo;

	/**
	 * The order matters. carregarConfiguracoes fills parametrosLF, configuracaoApp and
	 * configuracao, which the view constructor, configurarView, registrarEventos and the timers
	 * all read. The executor must exist before any handler can announce a number.
	 */
	public PainelDePreco(String[] args) {
		try {
			carregarConfiguracoes(args);
			falaExecutor = Executors.newFixedThreadPool(1);
			view = new PainelDePrecoView(parametrosLF);
			view.setFullscreen(configuracaoApp.isIniciarFullscreen());
			view.setSenhaFullscreen(configuracaoApp.isSenhaFullscreen());
			view.getConfigBtn().addActionListener(ev -> configurar());
			configurarView();
			registrarEventos();
			iniciarThreads();
			view.exibir();
		} catch (UnicoMensagemUsuarioException e) {
			// Startup failures are logged, shown to the user, and end the process with status -1.
			PainelDePrecoLogger.erro(StringDecoder.decode(""));
			PainelDePrecoLogger.erro(e);
			UnicoTratamentoExcecao.tratarErro(e);
			System.exit(-1);
		}
	}

	/**
	 * Nothing is reloaded unless the dialog reports the settings as saved. After a save, the app
	 * settings, panel settings, view header and all timers are refreshed in that order, because
	 * the timers are scheduled from the reloaded configuracao.
	 */
	private void configurar() {
		ConfiguracaoPainelPrecoView config = new ConfiguracaoPainelPrecoView(configuracaoApp, configuradorApp.getSessao());
		if (!config.isConfiguracoesSalvas())
			return;
		
		configuradorApp.atualizarConfig();
		carregarConfiguracoesDoPainel();
		configurarView();
		iniciarThreads();
	}
	
	private void configurarView() {
		view.setTitulo(configuracao.getTitulo());
		view.setLogo(configuracao.getLogo());
		view.setTipoSenha(configuracao.getTipoSenha());
	}

	/**
	 * Builds a new catalogue, loads its tables on a SwingWorker background thread while an
	 * indeterminate progress window is shown, and then restarts all four timers.
	 */
	private void iniciarThreads() {		
		catalogo = new CatalogoTabelaPrecos(configuradorApp.getSessao(), parametroConexao, configuracaoApp.getIdTabelaPreco());
		
		JanelaProgresso janelaProgresso = new JanelaProgresso();
		janelaProgresso.setTitle(StringDecoder.decode(""));
		janelaProgresso.getProgressBar().setIndeterminate(true);
		
		SwingWorker<Boolean, Void> task = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
				catalogo.carregarTabelas();
				return true;
			}
			
			@Override
			protected void done() {
				janelaProgresso.setVisible(false);
			}
		};
		
		// The worker is started before the window is made visible, so loading begins at once.
		task.execute();
		janelaProgresso.setVisible(true);
		
		view.setSegundosSenhaFullscreen(configuracaoApp.getTempoSenhaFullscreen());

		iniciarThreadDeFeed();
		iniciarThreadDeProdutos();
		iniciarThreadDeImagens();
		iniciarThreadPrecos();
	}

	/**
	 * Closes the shared database connection when this object is garbage-collected.
	 */
	@Override
	protected void finalize() {
		ConnectionSql.desconectaBancoDados();
	}

	/**
	 * inicia uma thread para a exibicao das imagens do painel de preco.
	 */
	private void iniciarThreadDeImagens() {
		// Without this cancel, a reconfiguration would leave two image rotations running side by
		// side.
		if (timerImagens != null) {
			timerImagens.cancel();
		}

		timerImagens = new Timer(StringDecoder.decode(""));  // //$NON-NLS-1$

		// The task runs immediately and then every getImgTempoTrocaEmSegundos seconds, a value
		// forced to at least 10 when the configuration gives 0.
		timerImagens.schedule(new TimerTask() {

			// These fields live inside the task, so they start over whenever the timer is
			// recreated.
			int indexImagem = 0;
			Long idUltimaTabela = 0L;

			@Override
			public void run() {
				CatalogoTabelaPrecos.TabelaProdutos tabelaPrecos = catalogo.getTabela(false);
				List<TabelaPrecoPainelImagem> imagens = tabelaPrecos.getImagens();
				
				// The image position goes back to 0 when this tick's table id differs from the one
				// seen on the previous tick.
				if (idUltimaTabela != tabelaPrecos.getIdTabela()) {
					indexImagem = 0;
				}
				
				idUltimaTabela = tabelaPrecos.getIdTabela();
				
				// With no images the view is cleared. The index stays at 0, because 0 is not below
				// size 0 and the else branch runs.
				if (imagens.isEmpty()) {
					view.setImagem(null);
				}
				
				// With 3 images, ticks show indexes 0, 1 and 2. On the fourth tick the index is 3,
				// which resets it to 0 without showing anything, so each round has one tick with
				// no change.
				if (indexImagem < imagens.size()) {
					TabelaPrecoPainelImagem imagem = imagens.get(indexImagem);
					// carregarImagem fills the entry's image. After it is handed to the view, the
					// reference is cleared, so the image is loaded again on its next turn.
					catalogo.carregarImagem(imagem);
					if (imagem.getImagem() != null) {
						view.setImagem(imagem.getImagem());
						imagem.setImagem(null);
					}
					indexImagem++;
				} else {
					indexImagem = 0;
				}
			}
		}, 0, PainelDePrecoUtil.secToMs(configuracao.getImgTempoTrocaEmSegundos()));
	}
	
	private void iniciarThreadPrecos() {
		if (timerPrecos != null) {
			timerPrecos.cancel();
		}
		
		// The period is fixed at 5 minutes, and the first recalculation happens one period after
		// start rather than immediately.
		int tempoMinutos = 5;
		long periodoMillis = PainelDePrecoUtil.minToMs(tempoMinutos);
		timerPrecos = new Timer(StringDecoder.decode(""));  // //$NON-NLS-1$
		timerPrecos.schedule(new TimerTask() {

			@Override
			public void run() {
				catalogo.recalcularPrecos();
			}
		}, periodoMillis, periodoMillis);
	}

	private void iniciarThreadDeProdutos() {
		if (timerProdutos != null) {
			timerProdutos.cancel();
		}

		timerProdutos = new Timer(""); //$NON-NLS-1$

		timerProdutos.schedule(new TimerTask() {

			// lidos is the index of the next product to show. Starting with an empty table makes
			// the first tick find nothing remaining and fetch a table.
			int lidos = 0;
			CatalogoTabelaPrecos.TabelaProdutos tabelaProdutos = new CatalogoTabelaPrecos.TabelaProdutos();

			@Override
			public void run() {
				// The page size is the number of rows that fit on screen, or the smaller of that
				// and the configured count. For example, if 12 rows fit, a setting of 8 gives 8
				// and a setting of 20 gives 12.
				int numeroVisiveis = view.calcularNumeroMaximoDeProdutosVisiveis();
				int numProdutosPorPagina = numeroVisiveis;

				if (configuracao.isNumProdutosPersonalizado()) {
					numProdutosPorPagina = Math.min(numeroVisiveis, configuracao.getNumProdutosPorPagina());
				}

				int restantes = tabelaProdutos.getProdutos().size() - lidos;
				
				// Once the current table is used up, a table is fetched with getTabela(true) and
				// reading restarts at 0. With 20 products and pages of 8, the ticks show 0–7, 8–15
				// and then 16–19 (AQuantidade 4) before fetching again. An empty new table gives
				// an empty page.
				if (restantes <= 0) {
					tabelaProdutos = catalogo.getTabela(true);
					lidos = 0;
					restantes = tabelaProdutos.getProdutos().size();
				}

				int AQuantidade = restantes >= numProdutosPorPagina ? numProdutosPorPagina : restantes;
				
				List<ProdutoPainelPreco> AListaProduto = new ArrayList<>(AQuantidade);

				for (int index = lidos; index < (lidos + AQuantidade); index++) {

					ProdutoPainelPreco produto = tabelaProdutos.getProdutos().get(index);
					
					String codigoProduto = produto.getCodigo();
					// The EAN replaces the code only when EAN mode is configured and the product
					// has a non-empty EAN. setCodigo writes the result back into the catalogue's
					// product object.
					if (configuracao.getTipoCodigoProduto().equals(TipoCodigoProduto.CODIGO_EAN) && !Util.stringNullOrEmpty(produto.getEan())) {
						codigoProduto = produto.getEan();
					}

					produto.setCodigo(codigoProduto);				

					AListaProduto.add(produto);
				}

				view.exibirProdutos(AListaProduto);
				view.setTituloTabela(tabelaProdutos.getNomeTabela());
				// lidos is advanced only after the page is displayed, so the next tick continues
				// right after the last shown product.
				lidos = lidos + AQuantidade;
			}
		}, 0, PainelDePrecoUtil.secToMs(configuracao.getProdTempoTrocaPaginaEmSegundos()));
	}

	/**
	 * Loads the panel settings for the session's branch, falling back to a new default object when
	 * none exist. Zero intervals are set to 10 because Timer.schedule rejects a non-positive
	 * period.
	 */
	private void carregarConfiguracoesDoPainel() {
		Sessao sessao = configuradorApp.getSessao();
		
		ConfiguracaoPainelDePrecoRN configRN = ConfiguracaoPainelDePrecoRN.getInstance();
		configuracao = configRN.buscarPorIdFilial(sessao.getIdFilial());

		if (configuracao == null) {
			configuracao = new ConfiguracaoPainelDePreco();
		}

		if (configuracao.getFeedTempoAtualizacaoEmMinutos() == 0) {
			configuracao.setFeedTempoAtualizacaoEmMinutos(10);
		}

		if (configuracao.getFeedNumeroMaximoDeNoticias() == 0) {
			configuracao.setFeedNumeroMaximoDeNoticias(10);
		}

		if (configuracao.getImgTempoTrocaEmSegundos() == 0) {
			configuracao.setImgTempoTrocaEmSegundos(10);
		}

		if (configuracao.getProdTempoTrocaPaginaEmSegundos() == 0) {
			configuracao.setProdTempoTrocaPaginaEmSegundos(10);
		}

		if (configuracao.getTipoCodigoProduto() == null) {
			configuracao.setTipoCodigoProduto(TipoCodigoProduto.CODIGO_INTERNO);
		}
		
		// The look-and-feel settings are loaded first, and then the theme colours are copied into
		// a fresh ParametrosLF. Row B of the table uses a darker shade of the row A colour.
		AparenciaEvdeMex.get().carregaConfiguracoesLaf();
		parametrosLF = new ParametrosLF();
		parametrosLF.BackgroundCabecalho = AparenciaEvdeMex.getTema().getCorCabecalhoFundo();
		parametrosLF.BackgroundRodape = AparenciaEvdeMex.getTema().getCorCabecalhoFundo();
		parametrosLF.ForegroundTitulo = AparenciaEvdeMex.getTema().getCorCabecalhoFrente();
		parametrosLF.ForegroundMarquee = AparenciaEvdeMex.getTema().getCorCabecalhoFrente();
		parametrosLF.BackgroundTabela = AparenciaEvdeMex.getTema().getCorTabelaFundo();
		parametrosLF.ForegroundLinhasTabela = AparenciaEvdeMex.getTema().getCorTabelaFrente(); 
		parametrosLF.BackgroundCentro = AparenciaEvdeMex.getTema().getCorTemaFundo();
		parametrosLF.BackgroundLinhaATabela = AparenciaEvdeMex.getTema().getCorTabelaFundo();
		parametrosLF.BackgroundLinhaBTabela = parametrosLF.BackgroundLinhaATabela.darker();
		parametrosLF.BackgroundCabecalhoTabela = AparenciaEvdeMex.getTema().getCorMolduraFundo();
		parametrosLF.ForegroundCabecalhoTabela = AparenciaEvdeMex.getTema().getCorMolduraFrente();
		parametrosLF.ForegroundSenha = AparenciaEvdeMex.getTema().getCorRotuloFrente();
		parametrosLF.BordaSenha = AparenciaEvdeMex.getTema().getCorRotuloFrente();
		parametrosLF.BackgroundLinhaProdutoPromocao = AparenciaEvdeMex.getTema().getCorJanelaFundo();
		parametrosLF.ForegroundLinhaProdutoPromocao = AparenciaEvdeMex.getTema().getCorCabecalhoFrente();
		parametrosLF.TamanhoFonteTabelaProdutos = configuracao.getTamanhoFonteTabelaProdutos();
		parametrosLF.TamanhoFonteTituloTabela = configuracao.getTamanhoFonteTituloTabela();

		
		// A background image is used only for theme numbers below 7. It is read from the theme's
		// file and scaled to the screen size. If the read fails, the error is logged and no image
		// is set, but the opacity is still copied.
		if (AparenciaEvdeMex.getTema().getTema() < 7) {
			Image imgFundo = null;
			try {
				imgFundo = ImageIO.read(new File(AparenciaEvdeMex.getTema().getArquivoFundo()));
				if (imgFundo != null) {
					Dimension monitor = Toolkit.getDefaultToolkit().getScreenSize();
					imgFundo = imgFundo.getScaledInstance(monitor.width, monitor.height, Image.SCALE_SMOOTH);
				}

			} catch (IOException ex) {
				imgFundo = null;
				PainelDePrecoLogger.erro(StringDecoder.decode(""));
				PainelDePrecoLogger.erro(ex);
			}
			parametrosLF.ImagemCentro = imgFundo;
			parametrosLF.AlphaCentro = AparenciaEvdeMex.getTema().getOpacidade();
		}
	}

	private void iniciarThreadDeFeed() {
		if (timerFeed != null) {
			timerFeed.cancel();
		}

		// The feed runs immediately and then every getFeedTempoAtualizacaoEmMinutos minutes, which
		// defaults to 10.
		timerFeed = new Timer(StringDecoder.decode(""));  // //$NON-NLS-1$

		timerFeed.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					// At most getFeedNumeroMaximoDeNoticias messages are read. An empty list sets
					// the marquee to nothing, while a read failure is only logged and leaves the
					// previous text in place.
					List<String> mensagens = RSS.lerMensagens(configuracao.getFeedUrl(), configuracao.getFeedNumeroMaximoDeNoticias());
					StringBuilder tm = new StringBuilder();

					for (String msg : mensagens) {
						tm.append(msg);
						tm.append(SEPARADOR_FEED);
					}

					view.setTextoMarquee(tm.toString());
				} catch (UnicoMensagemUsuarioException ex) {
					PainelDePrecoLogger.erro(StringDecoder.decode(""));
					PainelDePrecoLogger.erro(ex);
				}
			}
		}, 0, PainelDePrecoUtil.minToMs(configuracao.getFeedTempoAtualizacaoEmMinutos()));
	}

	/**
	 * The system type and theme are set from the arguments before any connection is made. The rest
	 * runs only when a connection was obtained: app settings, licence checks, proxy setup, build
	 * update and panel settings, in that order. Without a connection, the method throws a message
	 * that includes a property value.
	 */
	private void carregarConfiguracoes(String[] args) throws UnicoMensagemUsuarioException {		
		UnicoSistema.determinaTipoSistema(args);
		AbstractTema.setInstance(TemaFactory.getTema());
		
		UnicoProperties uniproperties = new UnicoProperties();
		parametroConexao = new NovoParametroConexao().getTabelaPreco();
		ConnectionSql.setConfiguraConexao(parametroConexao);

		if (ConnectionSql.getConnectionSql() != null) {
			configuradorApp = new ConfiguradorPainelPrecoApp(uniproperties);			
			configuracaoApp = configuradorApp.getConfig();
			
			UtilDesktop.verificarLicenca();
			LicencaManager.getInstance().carregarLicencas();
			
			verificaSeExisteLicenca();			
			Util.configuraProxy();
			
			try {
				AtualizadorBuild atualizadorBuild = new AtualizadorBuild();
				// If the update service is unavailable, the error is reported and startup
				// continues.
				atualizadorBuild.atualizar(TipoEstacao.TABELA_PRECOS);
			} catch (UnicoYodaNaoDisponivelException ex) {
				UnicoTratamentoExcecao.tratarErro(ex);
			}
		
			carregarConfiguracoesDoPainel();
			
		} else {
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),  // //$NON-NLS-1$
					StringDecoder.decode("") + uniproperties.getProperty(StringDecoder.decode(""))); //$NON-NLS-1$

		}

	}

	/**
	 * Metodo responsavel por verificar se a estacao atingiu a quantidade maxima de conexoes
	 * permitida pela licenca
	 */
	private void verificaSeExisteLicenca() throws UnicoMensagemUsuarioException {

		// The allowed number of connections is the licensed price-table user count times 3. For
		// example, 2 licences allow 6 connections, so a seventh active one is refused.
		// Demonstration licences skip both checks, and zero licensed users is refused outright.
		int nrConexoes = ControleConexoes.getInstance().getNumeroUsuariosAtivos(ConnectionSql.getConnection(), USUARIO_BANCO);
		int conexoesPermitidas = LicencaManager.getInstance().getNumeroUsuariosTabelaPreco() * 3;
		
		if (!LicencaManager.getInstance().isDemonstracao()) {
			if (conexoesPermitidas == 0) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("")); //$NON-NLS-1$
			} else if (nrConexoes > conexoesPermitidas) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
			
		}
	}
	
	private void registrarEventos() {
		// The listeners below act only in the APENAS_SENHA and SENHA_E_SENHA_PREFERENCIAL modes.
		// The preferential spinner listener is added in both of those modes.
		boolean isApenasSenha = configuracao.getTipoSenha() == TipoSenhaPainelPreco.APENAS_SENHA;
		boolean isSenhaESenhaPreferencial = configuracao.getTipoSenha() == TipoSenhaPainelPreco.SENHA_E_SENHA_PREFERENCIAL;
    	
    	if (isApenasSenha || isSenhaESenhaPreferencial) {
    		view.getSenhaSpinner().addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent ev) {
                    // A spinner edit updates the field and the display without announcing the
                    // number.
                    senha = (int) view.getSenhaSpinner().getValue();
                    mudarSenha(senha, false);
                }
            });
            
    		view.getSenhaPreferencialSpinner().addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent ev) {
                    senhaPreferencial = (int) view.getSenhaPreferencialSpinner().getValue();
                    mudarSenhaPreferencial(senhaPreferencial, false);
                }
            });
            
            // Eventos
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(
                new KeyEventPostProcessor() {
            		
                    // Only KEY_PRESSED events are handled, and returning true marks the key as
                    // handled. The normal counter's keys are tested first, so if a preferential
                    // shortcut matches one of them, the normal action wins.
                    public boolean postProcessKeyEvent(KeyEvent e) {
                        if(e.getID() == KeyEvent.KEY_PRESSED) {
                        	int keyCode = e.getKeyCode();
                        	
                        	if(keyCode == getKeyCodeSenha()) {    
                           		incrementarSenha();
                           		return true;
                            } else if(keyCode == getKeyCodeDecrementarSenha()) {
                            	decrementarSenha();
                            	return true;
                            } else if(keyCode == getKeyCodeZerarSenha()) {    
                            	zerarSenha();
                            	return true;
                            } else if (isSenhaESenhaPreferencial) {
                            	if(keyCode == getKeyCodeSenhaPreferencial()) {
                                	incrementarSenhaPreferencial();
                                	return true;
                            	} else if(keyCode == getKeyCodeDecrementarSenhaPreferencial()) {
                                	decrementarSenhaPreferencial();
                                	return true;
                                } else if(keyCode == getKeyCodeZerarSenhaPreferencial()) {    
                                	zerarSenhaPreferencial();
                               		return true;
                                }
                            }
                        }
                        
                        return false;
                    } 
                }
            );
    	}
    	
    	// Eventos do Mouse
    	Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent event) {
                if(event instanceof MouseEvent) {
                    MouseEvent mouseEvent = (MouseEvent)event;
                    // A click counts only when the main frame or the ticket frame has focus, and
                    // only below the header. For example, with the header at screen y 0 and height
                    // 80, a click at y 100 counts (100 > 80) and a click at y 50 is ignored.
                    if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED
                            && 
                            (
                            	view.getFramePrincipal().isFocused()
                            	|| 
                            	(
                            		view.getFrameSenha() != null
                            		&&
                            		view.getFrameSenha().isFocused()
                            	)
                            )
                       ) {
                    		
                    	JPanel panel = view.getCabecalho();
                    		
                        if((int) (mouseEvent.getYOnScreen() - panel.getLocationOnScreen().getY()) > panel.getBounds().height) {
                            // A left click increases the normal counter. Any other button
                            // increases the preferential counter, but only in the two-counter
                            // mode.
                            if(SwingUtilities.isLeftMouseButton(mouseEvent)) {
                            	if (isApenasSenha || isSenhaESenhaPreferencial) {
                                    incrementarSenha();
                            	}
                           } else if (isSenhaESenhaPreferencial) {
                                incrementarSenhaPreferencial();
                           }
                        }
                    }
                }
            }
        }
        , AWTEvent.MOUSE_EVENT_MASK);
    }
	
	private int getKeyCodeSenha()
	{
		// A value of 0 means no shortcut is configured, and the key then defaults to Enter.
		int keyCode = configuracaoApp.getAtalhoSenha();
		if (keyCode == 0) {
			keyCode = KeyEvent.VK_ENTER;
		}
		
		return keyCode;
	}
	
	private int getKeyCodeZerarSenha()
	{
		// This getter and the preferential ones below have no default and return the configured
		// code as it is.
		return configuracaoApp.getAtalhoZerarSenha();
	}
	
	private int getKeyCodeDecrementarSenha()
	{
		// A value of 0 defaults to the keypad minus key.
		int keyCode = configuracaoApp.getAtalhoDecrementarSenha();
		if (keyCode == 0) {
			keyCode = KeyEvent.VK_SUBTRACT;
		}
		
		return keyCode;
	}
	private int getKeyCodeSenhaPreferencial()
	{
		return configuracaoApp.getAtalhoSenhaPreferencial();
	}
	
	private int getKeyCodeDecrementarSenhaPreferencial()
	{
		return configuracaoApp.getAtalhoDecrementarSenhaPreferencial();
	}

	private int getKeyCodeZerarSenhaPreferencial()
	{
		return configuracaoApp.getAtalhoZerarSenhaPreferencial();
	}
	
	/**
	 * Out-of-range results wrap to 0. For example, 9999 + 1 gives 0, and 0 − 1 gives −1, which
	 * also becomes 0, so decrementing at zero stays at zero.
	 */
	private static int incrementarSenha(int senhaAtual, int val)
	{
		senhaAtual += val;
		if (senhaAtual < 0 || senhaAtual > 9999) {
			senhaAtual = 0;
        }
		
		return senhaAtual;
	}
	private void decrementarSenha() {
		senha = incrementarSenha(senha, -1);
		mudarSenha(senha, false);
	}
	
	private void zerarSenha() {
		senha = 0;
		mudarSenha(senha, false);
	}
	
	/**
	 * Only increments pass true, so only they trigger the spoken and full-screen announcement.
	 */
	private void incrementarSenha() {
		senha = incrementarSenha(senha, 1);

		mudarSenha(senha, true);
	}
	
	private void incrementarSenhaPreferencial() {
		senhaPreferencial = incrementarSenha(senhaPreferencial, 1);
		mudarSenhaPreferencial(senhaPreferencial, true);
	}
	
	private void decrementarSenhaPreferencial() {
		senhaPreferencial = incrementarSenha(senhaPreferencial, -1);
		mudarSenhaPreferencial(senhaPreferencial, false);
	}
	
	private void zerarSenhaPreferencial() {
		senhaPreferencial = 0;
		mudarSenhaPreferencial(senhaPreferencial, false);
	}
	
	private void mudarSenhaPreferencial(int senhaPreferencial, boolean anunciar) {
		mudarSenha(senhaPreferencial, anunciar, true);
	}
	
	private void mudarSenha(int novaSenha, boolean anunciar) {
		mudarSenha(novaSenha, anunciar, false);
	}
	
	/**
	 * The view is updated at once on the caller's thread. The announcement captures the value, so
	 * later changes do not alter what is spoken. Showing the full-screen number, the Fala calls
	 * and hiding it again run in sequence on the executor thread.
	 */
	private void mudarSenha(int novaSenha, boolean anunciar, boolean modoSenhaPreferencial) {
		view.setSenha(novaSenha, modoSenhaPreferencial);

		if (anunciar) {
			final int AValorInt = novaSenha;
			Runnable AThread = () -> {
				view.mostraSenhaFullScreen(AValorInt);
				Fala.senha();
				Fala.numero(AValorInt);
				view.ocultaSenhaFullScreen();
			};
			falaExecutor.execute(AThread);
		}
	}
}
