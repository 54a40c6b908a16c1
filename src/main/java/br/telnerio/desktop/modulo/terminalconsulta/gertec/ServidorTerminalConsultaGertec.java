/*
 * Runs the desktop price-check terminal server: a Swing window that shows a rolling log and starts
 * one background CPServidor thread per configured terminal family. main prepares the system type,
 * connection settings and theme, then executa validates the database, updates the build, picks the
 * branch, loads licenses and fills the Contexto that the servers read when they look up products.
 * The comma-free list in property 855 is turned into terminal models, and conflicting models are
 * reduced before any thread starts. Every message goes to PdvLog and, except Throwable errors, to
 * the on-screen list; closing stops all servers and ends the process.
 */
package br.telnerio.desktop.modulo.terminalconsulta.gertec;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.periferico.ModeloBuscaPreco;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.desktop.MouseClickedListener;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.dll.CPGertecTC506;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.dll.CPServidorDLL;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.dll.CPSmakSklMtc;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.protocolo.CPServidorProtocolo;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.AtualizadorBuild;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import evdemex.servidor.PdvLog;

import unnamed.XorStringDecoderA;

/**
 * Servidor central do Coletor de Preço.
 *
 */
@SuppressFBWarnings(value = {"DM_DEFAULT_ENCODING", "BAD_PRACTICE"}, justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class ServidorTerminalConsultaGertec extends JFrame implements CPLogListener { // NOSONAR

	// Receives every message; erro(Throwable) writes only here and never reaches the on-screen
	// list.
	private static final PdvLog log = new PdvLog(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")); // NOSONAR

	private DefaultListModel model;
	private JList lista;
	private JScrollPane scrolPanel;

	private TrayIcon trayIcon;
	// Starts true and is cleared by criarTrayIcon when the platform has no system tray, so
	// iconifying then just minimizes.
	private boolean criaSysTray = true;

	// Keyed by server class, so at most one running server exists per class; fechar walks these
	// values to stop them.
	private Map<Class<? extends CPServidor>, CPServidor> servidores = new HashMap<>(); // NOSONAR

	/**
	 * Construtor nuclear.
	 */
	public ServidorTerminalConsultaGertec() {
		// The theme must already be set, which main does before building the window.
		setIconImage(AbstractTema.getInstance().getIcone().getImage());
		setTitle(XorStringDecoderA.decryptWithFixedKey(""));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getScrolPanel(), XorStringDecoderA.decryptWithFixedKey(""));

		// Runs fechar before EXIT_ON_CLOSE acts, so server loops are told to stop and the pool is
		// closed first.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evento) {
				fechar();
			}
		});

		setSize(new Dimension(600, 400));
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Método principal.
	 *
	 * @param args String[] Lista de argumentos informado na inicialização do programa.
	 */
	public static void main(String[] args) {  // NOSONAR

		// Must precede the connection setup, which depends on the system type.
		UnicoSistema.determinaTipoSistema(args);
		ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decryptWithFixedKey("")));
		AbstractTema.setInstance(TemaFactory.getTema());

		new ServidorTerminalConsultaGertec().executa();
	}

	private void executa() {
		info(XorStringDecoderA.decryptWithFixedKey(""));
		String codigoFilial = new UnicoProperties().getProperty(XorStringDecoderA.decryptWithFixedKey(""));
		// Ends the process if no connection can be obtained, so nothing below runs without a
		// database.
		conectaBaseDados();

		try {
			AtualizadorBuild atualizadorBuild = new AtualizadorBuild();
			atualizadorBuild.atualizar(TipoEstacao.TSGERTEC);
		} catch (final UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}

		Filial filial = null;
		if (!Util.stringNullOrEmpty(codigoFilial)) {
			filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
		}

		// Falls back to the first listed branch when no code is configured or it is not found; at
		// least one branch must exist.
		if (filial == null) {
			filial = FilialRN.getInstance().buscarLista().get(0);
		}

		LicencaManager.getInstance().carregarLicencas(); // Carrega as licenças.
		Contexto.getInstance().setFilial(filial);
		// Servers run their lookups with this context's session, so it must be filled before any
		// thread starts.
		Contexto.getInstance().setUsuario(UsuarioRN.getInstance().buscaUsuarioAleatoriamente());

		String modelo = (String) PropriedadeRN.getInstance().getPropriedade(filial, 855);
		// Releases this thread's connection; each server's lookup opens and closes its own.
		ConnectionSql.closeConnection();

		List<ModeloBuscaPreco> modelos = getModelosConfigurados(modelo);

		info(XorStringDecoderA.decryptWithFixedKey(""));
		modelos.forEach(modeloColetor -> {
			info(modeloColetor.getDescricao());

			CPServidor servidor = getServidor(modeloColetor);

			// Two models sharing a class start only one thread: for example TANCA_VP240W and
			// GERTEC_PROTOCOLO both yield CPServidorProtocolo, so the second instance is built but
			// never stored or started.
			servidores.computeIfAbsent(servidor.getClass(), servidorInstancia -> {
				new Thread(servidor, servidorInstancia.getSimpleName()).start(); // NOSONAR
				return servidor;
			});
		});

		// The tray icon must exist before the iconify listener is added, and setState then fires
		// that listener so the window goes to the tray at startup.
		criarTrayIcon();
		adicionarListeners();
		setState(JFrame.ICONIFIED);
	}

	private CPServidor getServidor(ModeloBuscaPreco modeloBuscaPreco) {
		// GERTEC_DLL and any model not listed fall to the default DLL server.
		switch (modeloBuscaPreco) {
			case GERTEC_PROTOCOLO:
			case TANCA_VP240W:
				return new CPServidorProtocolo(this);

			case GERTEC_TC506:
				return new CPGertecTC506(this);

			case SMAK_SKL_MTC:
				return new CPSmakSklMtc(this);

			default:
				return new CPServidorDLL(this);
		}
	}

	// modelo must not be null; each piece is parsed as an integer id and mapped to its
	// ModeloBuscaPreco.
	private List<ModeloBuscaPreco> getModelosConfigurados(String modelo) { //NOSONAR
		List<ModeloBuscaPreco> modelos = new ArrayList<>();
		for (String id : modelo.split(XorStringDecoderA.decryptWithFixedKey(""))) {
			modelos.add(EnumUtils.getPorId(ModeloBuscaPreco.class, Util.string2Integer(id)));
		}

		boolean modeloProtocolo = modelos.stream().anyMatch(modeloCp -> modeloCp == ModeloBuscaPreco.GERTEC_PROTOCOLO);
		boolean modeloDLL = modelos.stream().anyMatch(modeloCp -> modeloCp == ModeloBuscaPreco.GERTEC_DLL);
		boolean modeloTANCA = modelos.stream().anyMatch(modeloCp -> modeloCp == ModeloBuscaPreco.TANCA_VP240W); //NOSONAR

		// The protocol server replaces the DLL one when both are configured, so GERTEC_DLL is
		// dropped and the list returned at once.
		if (modeloProtocolo && modeloDLL) { //NOSONAR
			info(XorStringDecoderA.decryptWithFixedKey("") + ModeloBuscaPreco.GERTEC_DLL.getDescricao() +
					XorStringDecoderA.decryptWithFixedKey("") + ModeloBuscaPreco.GERTEC_PROTOCOLO.getDescricao());
			modelos.removeIf(modeloCp -> modeloCp == ModeloBuscaPreco.GERTEC_DLL);
			return modelos;
		}

		// Reached only without GERTEC_PROTOCOLO, so adding it cannot duplicate it; for example
		// [GERTEC_DLL, TANCA_VP240W] becomes [TANCA_VP240W, GERTEC_PROTOCOLO], and both map to one
		// protocol server.
		if (modeloTANCA && modeloDLL) { //NOSONAR
			info(XorStringDecoderA.decryptWithFixedKey("") + ModeloBuscaPreco.GERTEC_DLL.getDescricao() +
					XorStringDecoderA.decryptWithFixedKey("") + ModeloBuscaPreco.GERTEC_PROTOCOLO.getDescricao());
			modelos.removeIf(modeloCp -> modeloCp == ModeloBuscaPreco.GERTEC_DLL);
			modelos.add(ModeloBuscaPreco.GERTEC_PROTOCOLO);
		}

		return modelos;
	}

	private void conectaBaseDados() {
		info(XorStringDecoderA.decryptWithFixedKey(""));
		// Enables pooling before the test connection, so later connections come from the same pool
		// that fechar closes.
		ConnectionSql.setUtilizaPoolConexao(true);

		// Try-with-resources opens and returns one pooled connection purely to prove the database
		// is reachable.
		try (Connection conexao = ConnectionSql.getConnexaoDoC3po()) {
			// Apenas valida que a conexão pode ser obtida.
		} catch (SQLException | UnicoMensagemUsuarioException e) {
			erro(XorStringDecoderA.decryptWithFixedKey(""));
			erro(e);
			// Exits with status zero after logging the failure.
			System.exit(0);
		} finally {
			ConnectionSql.closeConnection();
		}

		info(XorStringDecoderA.decryptWithFixedKey(""));
	}

	private DefaultListModel getModel() {
		if (model == null) {
			model = new DefaultListModel();
		}
		return model;
	}

	private JList getLista() {
		if (lista == null) {
			lista = new JList(getModel());
		}
		return lista;
	}

	private void addMensagem(String mensagem) {
		// Server threads call this, so the model is changed only on the Swing event thread.
		SwingUtilities.invokeLater(() -> {
			getModel().addElement(mensagem);
			// Caps the list at 300 lines: the 301st message removes the oldest at index 0.
			if (getModel().size() > 300) {
				getModel().remove(0);
			}
		});
	}

	private void criarTrayIcon() {
		// Without tray support the window is left as a normal frame.
		if (!SystemTray.isSupported()) {
			criaSysTray = false;
			return;
		}

		PopupMenu popupMenu = new PopupMenu();

		MenuItem abrirItem = new MenuItem(XorStringDecoderA.decryptWithFixedKey(""));
		// Leaving the tray means removing the icon before showing the window, so the icon is not
		// added twice on the next iconify.
		abrirItem.addActionListener(evento -> {
			SystemTray.getSystemTray().remove(trayIcon);
			setVisible(true);
		});

		MenuItem sairItem = new MenuItem(XorStringDecoderA.decryptWithFixedKey(""));
		sairItem.addActionListener(evento -> {
			// Exits only after the user confirms with Yes.
			if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == JOptionPane.YES_OPTION) {
				fechar();
			}
		});

		popupMenu.add(abrirItem);
		popupMenu.addSeparator();
		popupMenu.add(sairItem);

		trayIcon = new TrayIcon(AbstractTema.getInstance().getIcone().getImage(), XorStringDecoderA.decryptWithFixedKey(""), popupMenu);
		trayIcon.setImageAutoSize(true);
		// A double click restores the window the same way as the open menu item.
		trayIcon.addMouseListener((MouseClickedListener) evento -> {
			if (evento.getClickCount() == 2) {
				SystemTray.getSystemTray().remove(trayIcon);
				setVisible(true);
			}
		});
	}

	private void adicionarATray() {
		try {
			// dispose hides the frame; setVisible from the tray actions brings it back.
			this.dispose();
			SystemTray.getSystemTray().add(trayIcon);
			trayIcon.displayMessage(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), TrayIcon.MessageType.INFO);
		} catch (AWTException erro) {
			// Logged only to PdvLog, since erro(Throwable) does not touch the list.
			erro(erro);
		}
	}

	private void adicionarListeners() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowIconified(WindowEvent evento) {
				// Skips the tray when criarTrayIcon found it unsupported, leaving trayIcon null.
				if (criaSysTray) {
					adicionarATray();
				}
			}
		});
	}

	private void fechar() {
		// Only signals the loops; isFinalizado is not checked, so shutdown relies on the fixed
		// pause below.
		servidores.values().forEach(servidor -> servidor.setExecutando(false));

		Util.espera(100);

		// Closed after the pause so servers finishing a lookup still have the pool.
		ConnectionSql.fecharConexaoC3po();
		this.dispose();

		System.exit(0);
	}

	/**
	 * Retorna o Scroll que contém a Lista de Mensagens de log.
	 *
	 * @return JScrollPane O Scroll que contém a Lista de Mensagens de log.
	 */
	public JScrollPane getScrolPanel() {
		if (scrolPanel == null) {
			scrolPanel = new JScrollPane(getLista());
			// Every scroll adjustment snaps the bar to its maximum, keeping the newest message in
			// view.
			scrolPanel.getVerticalScrollBar().addAdjustmentListener(evento -> {
				evento.getAdjustable().setValue(evento.getAdjustable().getMaximum());
			});
		}
		return scrolPanel;
	}

	/**
	 * Reporta um erro ocorrido no servidor.
	 *
	 * @param throwable Objeto erro ocorrido.
	 */
	@Override
	public void erro(Throwable throwable) {
		log.erro(throwable);
	}

	/**
	 * Reporta uma mensagem informativa.
	 *
	 * @param mensagem String Texto da mensagem informativa.
	 */
	@Override
	public void info(String mensagem) {
		log.info(mensagem);
		addMensagem(mensagem);
	}

	/**
	 * Reporta uma mensagem de erro.
	 *
	 * @param mensagem String Texto da mensagem de erro.
	 */
	@Override
	public void erro(String mensagem) {
		log.erro(mensagem);
		addMensagem(mensagem);
	}

}
