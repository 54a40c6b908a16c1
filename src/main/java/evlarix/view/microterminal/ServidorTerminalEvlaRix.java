/*
 * Runs a desktop window that accepts micro-terminal socket connections and starts a MicroTerminal
 * thread for each one. Construction first prepares the database connection, the branch context,
 * licences and the default scale and print settings. It then builds the window and enters an
 * accept loop on the brand's default port, which only ends on an I/O error or an interruption.
 * Each accepted connection looks up a per-IP configuration to pick its scale and print point,
 * falling back to the defaults. SMAK terminals with a scale are held by IP until both their serial
 * socket and their terminal socket have arrived. All output goes through one shared
 * TerminalListener, which writes to log files and to the window's message list and error area.
 */
package evlarix.view.microterminal;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoYodaNaoDisponivelException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.ConfiguraJspWin;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.util.AtualizadorBuild;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.list.DefaultDualListModel;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.utils.Lm;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import evlarix.impressao.ConfiguracaoImpressaoPedido;
import evlarix.microterminal.ConexaoTerminal;
import evlarix.microterminal.MarcaTerminal;
import evlarix.microterminal.MicroTerminal;
import evlarix.microterminal.MicroTerminalFactory;
import evlarix.microterminal.TerminalListener;
import evlarix.pojo.ConfiguracaoMicroTerminal;
import evlarix.regranegocio.ConfiguracaoMicroTerminalRN;

import unnamed.XorStringDecoderA;

/**
 * Server window whose constructor blocks inside the accept loop for as long as the server runs.
 */
@SuppressFBWarnings(value = "DM_EXIT", justification = "Não existe problema em chamar o System.exit")
public class ServidorTerminalEvlaRix extends JFrame {

	private JTextArea textErros;
	private JList lista;
	private DefaultListModel model;
	private UnicoButton botaoFechar;

	/**
	 * Created lazily by getListener and handed to every terminal, so all terminal threads report
	 * through this one instance.
	 */
	private TerminalListener listener;
	/**
	 * Set only when the property read into modeloBalanca is positive; otherwise null, so
	 * connections without a per-IP configuration get no scale.
	 */
	private UnicoBalanca balancaConfigurada;
	/**
	 * A single instance passed to every terminal; a per-IP configuration with a print point writes
	 * its code and layout into this same object before passing it on.
	 */
	private ConfiguracaoImpressaoPedido configImpressao;
	private MarcaTerminal marcaTerminal;

	/**
	 * SMAK terminals still waiting for their second socket, keyed by remote IP; an entry is
	 * removed once both sockets are set and the thread has started.
	 */
	private Map<String, MicroTerminal> conexoes = new HashMap<String, MicroTerminal>();

	private Log log;

	/**
	 * iniciarConfiguracoesUnico must run first, because the brand lookup below reads the branch
	 * that it stores in Contexto. Only UnicoMensagemUsuarioException is caught, for example a
	 * failed database connection, and in that case no window is built.
	 */
	public ServidorTerminalEvlaRix() {
		try {

			iniciarConfiguracoesUnico();

			log = new Log(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
					+ Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderA.decode("")) + XorStringDecoderA.decode(""));

			// The brand id comes from a branch property; an id with no matching MarcaTerminal
			// gives null, and the code then uses GERTEC.
			int marca = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 135);
			marcaTerminal = EnumUtils.getPorId(MarcaTerminal.class, marca);
			if (marcaTerminal == null) {
				marcaTerminal = MarcaTerminal.GERTEC;
			}

			setTitle(XorStringDecoderA.decode("") + marcaTerminal.getDescricao());
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			setContentPane(getPanelCentral());
			setSize(new Dimension(600, 300));
			setLocationRelativeTo(null);
			setVisible(true);

			setIconImage(AbstractTema.getInstance().getIcone().getImage());
			// Does not return while the server is accepting, so the constructor only finishes
			// after the loop fails.
			inicializa();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	private void inicializa() {
		limparLogs();

		// try-with-resources closes the listening socket when an exception leaves the loop.
		try (ServerSocket serverSocket = new ServerSocket(marcaTerminal.getPortaPadrao())) {
			while (true) {
				ConexaoTerminal terminal = new ConexaoTerminal(serverSocket.accept());

				Thread.sleep(500L);

				getListener().log(
						null,
						XorStringDecoderA.decode("") + terminal.getIp() + XorStringDecoderA.decode("") + terminal.getPorta());

				UnicoBalanca balanca = null;

				// Looked up by the client's IP; null means there is no per-IP row, so the default
				// scale is used instead.
				ConfiguracaoMicroTerminal configuracaoMicroTerminal = ConfiguracaoMicroTerminalRN.getInstance().getPorIp(
						terminal.getIp());

				if (configuracaoMicroTerminal != null) {
					// When a configuration exists but names no scale model, the scale stays null
					// rather than falling back to balancaConfigurada.
					if (configuracaoMicroTerminal.getModeloBalanca() != null) {
						balanca = new UnicoBalanca();
						balanca.setModelo(configuracaoMicroTerminal.getModeloBalanca());
						balanca.setDividePor(new BigDecimal(configuracaoMicroTerminal.getDividirPor()));
						balanca.setMultiplicaPor(new BigDecimal(configuracaoMicroTerminal.getMultiplicarPor()));
						balanca.setPortaSerial(configuracaoMicroTerminal.getPortaSerial());
					}

					// The print point is copied only when its code is neither null nor zero;
					// otherwise the shared object keeps its current values.
					if (!Util.longNullOuZero(configuracaoMicroTerminal.getCodigoPontoImpressao())) {
						configImpressao.setCodigoPontoImpressao(String.valueOf(configuracaoMicroTerminal.getCodigoPontoImpressao()));
						configImpressao.setLayout(configuracaoMicroTerminal.getLayoutImpressao());
					}
				} else {
					balanca = balancaConfigurada;
				}

				if (marcaTerminal == MarcaTerminal.SMAK) {
					inicializaTerminalSmak(terminal, balanca, configImpressao);
				} else {
					inicializaOutrosTerminais(terminal, balanca, configImpressao);
				}

				// Releases the database connection used by the lookup before blocking on the next
				// accept.
				ConnectionSql.closeConnection();
			}
		} catch (IOException | InterruptedException e) {
			// An accept or sleep failure ends the loop for good, so the server stops accepting
			// after reporting it.
			getListener().erro(null, e);
		}
	}

	/**
	 * Deletes files in the folder named by a system property whose names start with a fixed prefix
	 * and were last modified before the millisecond value of the date three days earlier. For
	 * example, on the 10th the cutoff is the value for the 7th. listFiles returns null when the
	 * folder is missing, which the check below handles.
	 */
	private void limparLogs() {
		File pasta = new File(System.getProperty(XorStringDecoderA.decode("")) + XorStringDecoderA.decode(""));

		File[] arquivos = pasta.listFiles(new FileFilter() {
			@Override
			public boolean accept(File arquivo) {
				return arquivo.getName().startsWith(XorStringDecoderA.decode(""));
			}
		});

		LocalDate dataAtual = DataHoraFactory.getData();
		LocalDate dataDesejada = dataAtual.minusDays(3);

		long millisDataDesejeda = DataHoraFactory.localDate2Millis(dataDesejada);

		if (arquivos != null) {
			for (File arquivo : arquivos) {
				if (arquivo.lastModified() < millisDataDesejeda) {
					Util.excluirArquivo(arquivo);
				}
			}
		}
	}

	/**
	 * Starts one thread per connection. If conexao.inicializa leaves the connection uninitialised,
	 * nothing is started and no further message is logged.
	 */
	private void inicializaOutrosTerminais(ConexaoTerminal conexao, UnicoBalanca balanca, ConfiguracaoImpressaoPedido config) {
		inicializaConexao(conexao);

		if (conexao.isInicializada()) {
			MicroTerminal terminal = MicroTerminalFactory.get(marcaTerminal, getListener());

			terminal.setSocketTerminal(conexao);
			terminal.setBalanca(balanca);
			terminal.setConfigImpressao(config);
			terminal.setName(marcaTerminal + XorStringDecoderA.decode("") + conexao.getIp() + "" + conexao.getPorta());
			terminal.start();

			if (balanca != null) {
				// A scale with no model is logged with empty brand and model text.
				String modeloBalanca = balanca.getModelo() != null ? balanca.getModelo().getDescricao()
						: "";
				String marca = balanca.getModelo() != null ? balanca.getModelo().getMarca().getDescricao()
						: "";

				getListener().log(null,
						XorStringDecoderA.decode("") + conexao.getIp() + XorStringDecoderA.decode("") + marca
								+ XorStringDecoderA.decode("") + modeloBalanca);
			} else {
				getListener().log(null, XorStringDecoderA.decode("") + conexao.getIp() + XorStringDecoderA.decode(""));
			}
		}
	}

	private void inicializaTerminalSmak(ConexaoTerminal conexao, UnicoBalanca balanca, ConfiguracaoImpressaoPedido config) {
		if (balanca == null) {
			inicializaOutrosTerminais(conexao, null, config);
			return;
		}

		MicroTerminal terminal = conexoes.get(conexao.getIp());

		if (terminal == null) {
			terminal = MicroTerminalFactory.get(marcaTerminal, getListener());
			conexoes.put(conexao.getIp(), terminal);
		}

		inicializaConexao(conexao);

		if (conexao.isInicializada()) {
			try {
				MicroTerminal microTerminal;

				if (terminal.isSocketSerial(conexao)) {
					microTerminal = terminal;

					microTerminal.setSocketSerial(conexao);
				} else {
					microTerminal = terminal;

					microTerminal.setSocketTerminal(conexao);
				}

				if (microTerminal.getSocketSerial() != null && terminal.getSocketTerminal() != null) {
					conexoes.remove(conexao.getIp());

					terminal.setBalanca(balanca);
					terminal.setConfigImpressao(config);

					terminal.start();

					getListener().log(
							null,
							XorStringDecoderA.decode("") + conexao.getIp() + XorStringDecoderA.decode("")
									+ balanca.getModelo().getMarca() + XorStringDecoderA.decode("")
									+ balanca.getModelo());
				}
			} catch (UnsupportedOperationException | ClassCastException | NullPointerException | IllegalThreadStateException ex) {
				getListener().log(null, XorStringDecoderA.decode("") + conexao.getIp() + XorStringDecoderA.decode("") + conexao.getPorta());
				getListener().erro(null, ex);
				conexao.close();
			}
		}
	}

	/**
	 * Logs first so the attempt is recorded even when inicializa fails; callers check
	 * isInicializada afterwards.
	 */
	private void inicializaConexao(ConexaoTerminal conexao) {
		getListener().log(null, XorStringDecoderA.decode("") + conexao.getIp() + XorStringDecoderA.decode("") + conexao.getPorta());
		conexao.inicializa();
	}

	private JPanel getPanelCentral() {
		JPanel comp = new JPanel(new BorderLayout());
		comp.add(new JScrollPane(getLista()), XorStringDecoderA.decode(""));
		comp.add(new JScrollPane(getTextErros()), XorStringDecoderA.decode(""));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(comp, XorStringDecoderA.decode(""));
		panel.add(getPanelRodape(), XorStringDecoderA.decode(""));

		return panel;
	}

	private JPanel getPanelRodape() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(getBotaoFechar());
		return panel;
	}

	/**
	 * The component getters below create their component on first call and return the same
	 * instance afterwards.
	 */
	private JList getLista() {
		if (lista == null) {
			lista = new JList();
			lista.setModel(getModel());
		}
		return lista;
	}

	private JTextArea getTextErros() {
		if (textErros == null) {
			textErros = new JTextArea();
			textErros.setEditable(false);
			textErros.setForeground(Color.RED);
		}
		return textErros;
	}

	/**
	 * The button disposes the window and ends the JVM with status 0, just as closing the window
	 * does through EXIT_ON_CLOSE.
	 */
	private UnicoButton getBotaoFechar() {
		if (botaoFechar == null) {
			botaoFechar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FECHAR);
			botaoFechar.setText(XorStringDecoderA.decode(""));
			botaoFechar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					dispose();

					System.exit(0);
				}
			});
		}
		return botaoFechar;
	}

	private DefaultListModel getModel() {
		if (model == null) {
			model = new DefaultDualListModel();
		}
		return model;
	}

	/**
	 * Terminal threads call these methods from outside the Swing thread, so every change to the
	 * list or text area is posted with invokeLater.
	 */
	public TerminalListener getListener() {
		if (listener == null) {
			listener = new TerminalListener() {

				@Override
				public void mensagem(MicroTerminal terminal, String mensagem) {
					String texto = Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderA.decode(""))
							+ XorStringDecoderA.decode("");

					if (terminal != null) {
						// With a terminal given, the message is prefixed with that terminal's
						// socket IP.
						texto += XorStringDecoderA.decode("") + terminal.getSocketTerminal().getIp() + XorStringDecoderA.decode("");
					}

					addMsg(texto + mensagem);
				}

				@Override
				public void erro(MicroTerminal terminal, Throwable ex) {
					String stack = Util.getStackTrace(ex);

					if (terminal != null) {
						terminal.getLog().escreve(Log.ERROFATAL, getThreadInfo(Thread.currentThread()) + stack);
					}

					ServidorTerminalEvlaRix.this.log.escreve(Log.ERROFATAL, getThreadInfo(Thread.currentThread()) + stack);

					SwingUtilities.invokeLater(() -> {
						getTextErros().setText(stack);
					});
				}

				@Override
				public void log(MicroTerminal terminal, String mensagem) {
					String texto = Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderA.decode(""))
							+ XorStringDecoderA.decode("");

					if (terminal != null) {
						texto += XorStringDecoderA.decode("") + terminal.getSocketTerminal().getIp() + XorStringDecoderA.decode("");

						terminal.getLog().escreve(Log.INFO, getThreadInfo(Thread.currentThread()) + mensagem);
					} else {
						ServidorTerminalEvlaRix.this.log.escreve(Log.INFO, getThreadInfo(Thread.currentThread()) + mensagem);
					}

					addMsg(texto + mensagem);
				}

				// Keeps the list at 100 entries: the 101st add removes the entry at index 0.
				private void addMsg(String msg) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getModel().addElement(msg);
							if (getModel().getSize() > 100) {
								getModel().remove(0);
							}
						}
					});
				}
			};
		}
		return listener;
	}

	/**
	 * Prefix identifying the calling thread by name and id, used in log file entries.
	 */
	private static String getThreadInfo(Thread t) {
		return XorStringDecoderA.decode("") + t.getName() + XorStringDecoderA.decode("") + t.getId() + XorStringDecoderA.decode("");
	}

	/**
	 * Order matters here. The pool and auto-commit settings come before connecting. Contexto gets
	 * the branch and user before licences and properties load. The scale and print defaults are
	 * read only after the properties are loaded. A failed connection throws, while a failed build
	 * update is handled and setup continues.
	 */
	private void iniciarConfiguracoesUnico() throws UnicoMensagemUsuarioException {
		ConnectionSql.setUtilizaPoolConexao(true);
		ConnectionSql.setAutoCommit(true);

		Lm.verifyLicense(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

		ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decode("")));

		if (!ConnectionSql.conectaBancoDados()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		SGBDManager.getInstance().atualizarBase();

		Usuario usuario = new Usuario();
		// A user with id -1 and an empty code stands in for the session user.
		usuario.setId(-1L);
		usuario.setCodigo("");

		Filial filial = null;

		UnicoProperties up = new UnicoProperties();
		String codFilial = up.getProperty(XorStringDecoderA.decode(""));

		if (!Util.stringNullOrEmpty(codFilial)) {
			filial = FilialRN.getInstance().buscarPorCodigo(codFilial);
		}

		// When the configured branch code is blank or not found, buscarFilial picks the branch.
		if (filial == null) {
			filial = FilialRN.getInstance().buscarFilial();
		}

		Contexto.getInstance().setFilial(filial);
		Contexto.getInstance().setUsuario(usuario);

		LicencaManager.getInstance().carregarLicencas();

		PropriedadeRN.getInstance().carregaValores(Contexto.getInstance().getSessao());

		try {
			new AtualizadorBuild().atualizar(TipoEstacao.MTUNICHEF);
		} catch (UnicoYodaNaoDisponivelException e1) {
			UnicoTratamentoExcecao.tratarErro(e1);
		}

		// The default scale is built from four branch properties, but only when the model id is
		// positive.
		int modeloBalanca = PropriedadeRN.getInstance().getPropriedadeInt(filial, 187);
		int divideQtd = PropriedadeRN.getInstance().getPropriedadeInt(filial, 188);
		int multiplicaQtd = PropriedadeRN.getInstance().getPropriedadeInt(filial, 189);
		int porta = PropriedadeRN.getInstance().getPropriedadeInt(filial, 192);

		if (modeloBalanca > 0) {
			balancaConfigurada = new UnicoBalanca();
			balancaConfigurada.setModelo(ModeloBalanca.getPorId(modeloBalanca));
			balancaConfigurada.setDividePor(new BigDecimal(divideQtd));
			balancaConfigurada.setMultiplicaPor(new BigDecimal(multiplicaQtd));
			balancaConfigurada.setPortaSerial(porta);
		}

		configImpressao = new ConfiguracaoImpressaoPedido();
		configImpressao.setCodigoPontoImpressao(PropriedadeRN.getInstance().getPropriedadeString(filial, 1037));
		configImpressao.setLayout(PropriedadeRN.getInstance().getPropriedadeInt(filial, 1038));

		// Setup leaves no database connection open; inicializa opens one again for each lookup.
		ConnectionSql.closeConnection();
	}

	/**
	 * The system type, Windows configuration and theme must be set before construction, because
	 * the constructor reads AbstractTema.getInstance().
	 */
	public static void main(String[] args) {
		UnicoSistema.determinaTipoSistema(args);
		ConfiguraJspWin.configurar();
		AbstractTema.setInstance(TemaFactory.getTema());

		if (args != null) {
			for (String arg : args) {
				// The arguments are lowercased, so the flag comparisons ignore case.
				String param = arg.toLowerCase();
				if (param.equals("")) {
					UnicoSistema.setGnio(true);
				}
				if (param.equals(XorStringDecoderA.decode(""))) {
					UnicoSistema.setPlus(true);
				}
			}
		}

		new ServidorTerminalEvlaRix();
	}
}
