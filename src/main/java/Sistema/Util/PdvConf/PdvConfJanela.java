/*
 * Builds the PDV configuration launcher window: a column of buttons on one side and a
 * PdvConfPanelGeral in the middle, with function-key shortcuts bound to both. Construction runs
 * inicializar first, which creates the PdvControl, applies the look and feel, connects and updates
 * the local database, loads licences and configuration, and fills the shared Contexto with a
 * default user and the configured branch. Most buttons go through runForrest, which checks the
 * branch code and PDV number, asks the remote server for a BuscaConfiguracaoPdvResponse and then
 * opens the matching view. The class also acts as a Consumer<Boolean> so the enabled state of its
 * buttons can be switched from outside.
 */
package Sistema.Util.PdvConf;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Model.Configuracao;
import Sistema.RN.BuscaConfiguracaoPdv;
import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.Remoto.ClientPdv;
import Sistema.Sql.ConexaoEvdeMex;
import Sistema.Util.PdvConf.Aparencia.PdvConfAparenciaView;
import Sistema.View.ForcarCargaBase;
import Sistema.View.JanelaAutorizarEcfWS;
import Sistema.View.Pdv;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.WindowListenerBuilder;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;

public class PdvConfJanela extends JFrame implements Consumer<Boolean> {

	/**
	 * Controller created in inicializar; it gives confirmation dialogs, messages, the log and the
	 * fiscal printer used at shutdown.
	 */
	private PdvControl pc;
	/**
	 * Shared Configuracao singleton; its ControlePdv supplies the branch code, PDV number and
	 * network-mode flag read by several buttons.
	 */
	private Configuracao configuracao;
	/**
	 * Each button is created lazily by its getter, so the first call decides its text, listener
	 * and initial enabled state.
	 */
	private UnicoButton btnGlobal, btnLocal, btnNumeracaoNfce, btnAparenciaGlobal, btnAparenciaLocal, btnAutorizaECF,
			btnConfiguraECF, btnCargaBase, btnSair;
	/**
	 * Created at the end of inicializar and given this window as the Boolean consumer;
	 * criarContentePanel needs it, so it must exist before the content pane is built.
	 */
	private PdvConfPanelGeral panelGeral;

	public PdvConfJanela() {
		super(ValidaPeriodoFechamentoAberto.decodeText(""));

		// Must run before criarContentePanel, because the layout and the Alt shortcuts read
		// panelGeral and configuracao, which inicializar sets.
		this.inicializar();

		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setContentPane(this.criarContentePanel());
		setIconImage(new ImageIcon(Pdv.getIcone16(false)).getImage());
		pack();
		setLocationRelativeTo(null);

		// Closing the window, including dispose from the exit button, reaches sair, which ends the
		// JVM.
		addWindowListener(new WindowListenerBuilder().closed(evento -> this.sair()).getListener());
	}

	private JPanel criarContentePanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(this.getPanelBotoes(), MetricasGourmetSelfCheckout.xorDecodeText(""));
		panel.add(this.panelGeral, ValidaPeriodoFechamentoAberto.decodeText(""));

		// teclas de atalho dos botões
		this.teclaAtalho(panel, KeyEvent.VK_F2, 0, this.getBtnGlobal().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_F3, 0, this.getBtnLocal().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_F4, 0, this.getBtnNumeracaoNfce().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_F5, 0, this.getBtnAparenciaGlobal().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_F6, 0, this.getBtnAparenciaLocal().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_F7, 0, this.getBtnAutorizaECF().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_F8, 0, this.getBtnConfiguraECF().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_F9, 0, this.getBtnCargaBase().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_ESCAPE, 0, this.getBtnSair().getActionPerformed());

		// teclas de atalho dos botões do panel
		this.teclaAtalho(panel, KeyEvent.VK_T, KeyEvent.ALT_DOWN_MASK, this.panelGeral.getBtnTestar().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_G, KeyEvent.ALT_DOWN_MASK, this.panelGeral.getBtnGravar().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_A, KeyEvent.ALT_DOWN_MASK, this.panelGeral.getBtnAlterar().getActionPerformed());
		this.teclaAtalho(panel, KeyEvent.VK_C, KeyEvent.ALT_DOWN_MASK, this.panelGeral.getBtnCancelar().getActionPerformed());
		return panel;
	}

	private void teclaAtalho(JPanel painel, int tecla, int modificador, ActionListener listener) {
		// Binds the keystroke to the panel itself, so the listener runs whether or not the
		// matching button is visible or focused.
		painel.registerKeyboardAction(listener, KeyStroke.getKeyStroke(tecla, modificador), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private JPanel getPanelBotoes() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(""));
		// A vertical BoxLayout stacks the buttons in a single column with 5-pixel struts between
		// them, in the same order as the F2 to F9 shortcuts.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(this.getBtnGlobal());
		panel.add(Box.createVerticalStrut(5));
		panel.add(this.getBtnLocal());
		panel.add(Box.createVerticalStrut(5));
		panel.add(this.getBtnNumeracaoNfce());
		panel.add(Box.createVerticalStrut(5));
		panel.add(this.getBtnAparenciaGlobal());
		panel.add(Box.createVerticalStrut(5));
		panel.add(this.getBtnAparenciaLocal());
		panel.add(Box.createVerticalStrut(5));
		panel.add(this.getBtnAutorizaECF());
		panel.add(Box.createVerticalStrut(5));
		panel.add(this.getBtnConfiguraECF());
		panel.add(Box.createVerticalStrut(5));
		panel.add(this.getBtnCargaBase());
		panel.add(Box.createVerticalStrut(5));
		panel.add(this.getBtnSair());
		return panel;
	}

	private UnicoButton getBtnGlobal() {
		if (this.btnGlobal == null) {
			this.btnGlobal = this.criarBotao(MetricasGourmetSelfCheckout.xorDecodeText(""));
			this.btnGlobal.addActionListener(evento -> this.viewGlobal());
		}
		return this.btnGlobal;
	}

	private UnicoButton getBtnLocal() {
		if (this.btnLocal == null) {
			this.btnLocal = this.criarBotao(ValidaPeriodoFechamentoAberto.decodeText(""));
			this.btnLocal.addActionListener(evento -> this.viewLocal());
		}
		return this.btnLocal;
	}

	private UnicoButton getBtnNumeracaoNfce() {
		if (this.btnNumeracaoNfce == null) {
			this.btnNumeracaoNfce = this.criarBotao(MetricasGourmetSelfCheckout.xorDecodeText(""));
			this.btnNumeracaoNfce.addActionListener(evento -> this.viewNumeracaoNfce());
		}
		return this.btnNumeracaoNfce;
	}

	private UnicoButton getBtnAparenciaGlobal() {
		if (this.btnAparenciaGlobal == null) {
			this.btnAparenciaGlobal = this.criarBotao(ValidaPeriodoFechamentoAberto.decodeText(""));
			this.btnAparenciaGlobal.addActionListener(evento -> this.viewAparenciaGlobal());
		}
		return this.btnAparenciaGlobal;
	}

	private UnicoButton getBtnAparenciaLocal() {
		if (this.btnAparenciaLocal == null) {
			this.btnAparenciaLocal = this.criarBotao(MetricasGourmetSelfCheckout.xorDecodeText(""));
			this.btnAparenciaLocal.addActionListener(evento -> this.viewAparenciaLocal());
		}
		return this.btnAparenciaLocal;
	}

	private UnicoButton getBtnAutorizaECF() {
		if (this.btnAutorizaECF == null) {
			this.btnAutorizaECF = this.criarBotao(ValidaPeriodoFechamentoAberto.decodeText(""));
			this.btnAutorizaECF.addActionListener(evento -> this.autorizarECF());
		}
		return this.btnAutorizaECF;
	}

	private UnicoButton getBtnConfiguraECF() {
		if (this.btnConfiguraECF == null) {
			this.btnConfiguraECF = this.criarBotao(MetricasGourmetSelfCheckout.xorDecodeText(""));
			this.btnConfiguraECF.addActionListener(evento -> this.viewECF());
		}
		return this.btnConfiguraECF;
	}

	private UnicoButton getBtnCargaBase() {
		if (this.btnCargaBase == null) {
			this.btnCargaBase = this.criarBotao(ValidaPeriodoFechamentoAberto.decodeText(""));
			this.btnCargaBase.addActionListener(evento -> this.perguntaCargaBase());
			// habilita no modo REDE
			this.btnCargaBase.setEnabled(this.configuracao.getControlePdv().isModoRede());
		}
		return this.btnCargaBase;
	}

	private UnicoButton getBtnSair() {
		if (this.btnSair == null) {
			this.btnSair = this.criarBotao(MetricasGourmetSelfCheckout.xorDecodeText(""));
			// dispose fires the window-closed event, so this button ends up in sair and
			// System.exit as well.
			this.btnSair.addActionListener(evento -> this.dispose());
		}
		return this.btnSair;
	}

	private UnicoButton criarBotao(String texto) {
		// Preferred and maximum sizes are both 150x35 so BoxLayout cannot stretch buttons to the
		// column width, keeping every button the same size.
		Dimension dimension = new Dimension(150, 35);
		UnicoButton button = new UnicoButton(texto, texto, "");
		button.setPreferredSize(dimension);
		button.setMaximumSize(dimension);
		button.setFocusable(false);
		button.setAlignmentX(Component.CENTER_ALIGNMENT);
		button.setAlignmentY(Component.CENTER_ALIGNMENT);
		button.setButtonStyle(1);
		button.setHorizontalTextPosition(SwingConstants.LEFT);
		button.setHorizontalAlignment(SwingConstants.LEFT);

		return button;
	}

	/**
	 * Replaces the session with the default user on the branch id returned by the server, then
	 * looks that id up in the local database.
	 */
	private void atualizarContextoForcarCargaBase(BuscaConfiguracaoPdvResponse response) {
		Sessao sessao = Sessao.createSessao(UsuarioRN.ID_USUARIO_DEFAULT, response.getFilial().getId());
		Contexto.getInstance().setSessao(sessao);
		//busca a filial na base local 
		Filial filial = FilialRN.getInstance().buscarPorId(response.getFilial().getId());

		//forca a carga de base
		if (filial == null) {
			this.cargaBase();
		}
	}

	private void viewGlobal() {
		// runForrest shows a wait cursor and turns user-message exceptions into a dialog, so a
		// failed lookup simply opens no window.
		this.runForrest(() -> {
			ClientPdv clientPdv = this.panelGeral.getClientPdv();
			BuscaConfiguracaoPdvResponse response;
			// Flags (global true, local false, appearance false) ask the server only for the
			// global part of the configuration.
			if ((response = this.carregarConfiguracoes(clientPdv, true, false, false)) != null) {
				this.atualizarContextoForcarCargaBase(response);
				new PdvConfGlobalView(response, clientPdv).setVisible(true);
			}
		});
	}

	private void viewLocal() {
		this.runForrest(() -> {
			ClientPdv clientPdv = this.panelGeral.getClientPdv();
			BuscaConfiguracaoPdvResponse response;
			// Asks for both global and local parts; the ECF configuration button makes the same
			// request.
			if ((response = this.carregarConfiguracoes(clientPdv, true, true, false)) != null) {
				this.atualizarContextoForcarCargaBase(response);
				new PdvConfLocalView(response, clientPdv).setVisible(true);
			}
		});
	}

	private void viewNumeracaoNfce() {
		this.runForrest(() -> {
			// No server configuration lookup here; the view gets the branch code and PDV number
			// directly after the same two checks that carregarConfiguracoes runs.
			ClientPdv clientPdv = this.panelGeral.getClientPdv(false);
			String filial = this.configuracao.getControlePdv().getFilial();
			int pdv = this.configuracao.getControlePdv().getNumero();
			this.lancarExcecaoSeFilialEmBranco(filial);
			this.lancarExcecaoSePdvIgualZero(pdv);
			new NumeracaoNfceView(clientPdv, filial, pdv).setVisible(true);
		});
	}

	private void viewAparenciaGlobal() {
		this.runForrest(() -> {
			ClientPdv clientPdv = this.panelGeral.getClientPdv();
			BuscaConfiguracaoPdvResponse response;
			// Only the appearance (laf) flag is set, so the response carries the remote appearance
			// data for PdvConfAparenciaView.
			if ((response = this.carregarConfiguracoes(clientPdv, false, false, true)) != null) {
				this.atualizarContextoForcarCargaBase(response);
				new PdvConfAparenciaView(response, clientPdv).setVisible(true);
			}
		});

	}

	private void viewAparenciaLocal() {
		// Opens the no-argument appearance view without any server call, which is why this action
		// skips runForrest and the branch and PDV checks.
		new PdvConfAparenciaView().setVisible(true);
	}

	private void viewECF() {
		this.runForrest(() -> {
			ClientPdv clientPdv = this.panelGeral.getClientPdv();
			BuscaConfiguracaoPdvResponse response;
			// The ECF model is connected before the configuration window opens, using the local
			// model from the response.
			if ((response = this.carregarConfiguracoes(clientPdv, true, true, false)) != null) {
				this.atualizarContextoForcarCargaBase(response);
				//Conecta no modelo de ECF
				new PdvConfConectaECF(response.getModelLocal()).conectar();
				//Exibir a janela de configuração
				new PdvConfECFView(response, clientPdv).setVisible(true);
			}
		});
	}

	private void autorizarECF () {
		this.runForrest(() -> {
			ClientPdv clientPdv = this.panelGeral.getClientPdv();
			BuscaConfiguracaoPdvResponse response;
			// Only the local part is requested, since authorization needs only the local ECF
			// model.
			if ((response = this.carregarConfiguracoes(clientPdv, false, true, false)) != null) {
				// When the emulator path is chosen the return leaves the lambda only, skipping the
				// authorization window but still reaching the button refresh below.
				if (isHabilitarEmuladorEcf()) {
					new AutorizaEmuladorECF(response.getModelLocal(), clientPdv).autorizar();
					return;
				}

				//Exibir a janela de autorização
				new JanelaAutorizarEcfWS(pc, response.getModelLocal(), clientPdv).setVisible(true);
			}
		});
		// Runs after every attempt, successful or not, so the two ECF buttons follow whether the
		// authorization marker file now exists.
		habilitarBotoesECF(true);
	}

	private void perguntaCargaBase() {
		// Forces a base load only after the user confirms the dialog shown by PdvControl.
		if (pc.confirma(ValidaPeriodoFechamentoAberto.decodeText(""), "",
				MetricasGourmetSelfCheckout.xorDecodeText(""))) {
			this.cargaBase();
		}
	}

	public void cargaBase() {
		// The constructor of ForcarCargaBase starts the load; nothing is kept from it.
		new ForcarCargaBase();
	}

	private boolean isHabilitarEmuladorEcf () {
		// The emulator is offered only when the ECF is not yet authorized (marker file absent) and
		// the licence enables the emulator; the user must still confirm it.
		if (!this.isEcfAutorizada() && LicencaManager.getInstance().isEmuladorEcf()) {
			if (pc.confirma(ValidaPeriodoFechamentoAberto.decodeText(""),
					MetricasGourmetSelfCheckout.xorDecodeText(""),
					ValidaPeriodoFechamentoAberto.decodeText(""))) {
				return true;
			}
		}
		return false;
	}

	private void habilitarBotoesECF (boolean habilitar) {
		// Example: with the marker file present and habilitar true, authorize is disabled and
		// configure is enabled; with habilitar false both are disabled.
		boolean autorizada = this.isEcfAutorizada();
		this.getBtnAutorizaECF().setEnabled(!autorizada && habilitar);
		this.getBtnConfiguraECF().setEnabled(autorizada && habilitar);
	}

	//Carrega do servidor remoto as informações
	private BuscaConfiguracaoPdvResponse carregarConfiguracoes (ClientPdv clientPdv, boolean global, boolean local, boolean laf) throws UnicoMensagemUsuarioException {
		// Both values are checked before any request, so an unconfigured PDV gets a user message
		// instead of a server call.
		String filial = this.configuracao.getControlePdv().getFilial();
		int pdv = this.configuracao.getControlePdv().getNumero();
		this.lancarExcecaoSeFilialEmBranco(filial);
		this.lancarExcecaoSePdvIgualZero(pdv);

		//Efetua a consulta no servidor remoto
		BuscaConfiguracaoPdvRequest request = new BuscaConfiguracaoPdvRequest();
		// The three flags choose which parts of the configuration the server fills; callers
		// combine them per screen, and none asks for all three.
		request.setGlobal(global);
		request.setLocal(local);
		request.setLaf(laf);
		request.setPdv(pdv);
		request.setFilial(filial);

		// Callers treat a null result as "nothing to show" and open no window.
		return new BuscaConfiguracaoPdv(clientPdv).buscar(request);
	}

	private void lancarExcecaoSeFilialEmBranco (String filial) throws UnicoMensagemUsuarioException {
		// Expects a non-null code; only a blank value turns into the user-facing exception that
		// runForrest reports.
		if (filial.isEmpty()) {
			throw new UnicoMensagemUsuarioException(MetricasGourmetSelfCheckout.xorDecodeText(""),
					ValidaPeriodoFechamentoAberto.decodeText(""));
		}
	}

	private void lancarExcecaoSePdvIgualZero (int pdv) throws UnicoMensagemUsuarioException {
		// PDV number zero is taken as not configured and stops the action with a message.
		if (pdv == 0) {
			throw new UnicoMensagemUsuarioException(MetricasGourmetSelfCheckout.xorDecodeText(""),
					ValidaPeriodoFechamentoAberto.decodeText(""));
		}
	}

	/**
	 * Inicializa o controle, tema e conexão com a base de dados.
	 */
	private void inicializar() {
		// Built with a null argument and then given the shared configuration, which the later
		// steps rely on.
		this.pc = new PdvControl(null);
		this.configuracao = Configuracao.getInstance();
		this.pc.setConfiguracao(configuracao);
		// inicia o tema
		this.inicializarTema();
		this.conectarBaseDados();
		this.atualizarBaseDados();
		// Runs before configuration is loaded; it only depends on the marker file, and it creates
		// the two ECF buttons early through their getters.
		this.habilitarBotoesECF(true);

		//carrega as licenças
		LicencaManager.getInstance().carregarLicencas();

		// carrega as configuracoes
		this.configuracao.carregar(false);

		this.panelGeral = new PdvConfPanelGeral(this.pc, this);

		this.inicializarContexto();
	}

	private void inicializarContexto() {
		// carrega a filial e salvar no contexto
		String codigo = this.configuracao.getControlePdv().getFilial();
		Filial filial;
		// A branch missing from the local base only triggers a message; start-up continues with a
		// null branch.
		if ((filial = FilialRN.getInstance().buscarPorCodigo(codigo)) == null) {
			this.pc.exibeMensagem(MetricasGourmetSelfCheckout.xorDecodeText(""),
					new StringBuilder()
							.append(ValidaPeriodoFechamentoAberto.decodeText(""))
							.append(codigo)
							.append(MetricasGourmetSelfCheckout.xorDecodeText("")).toString());
		}

		Usuario usuario = new Usuario();
		usuario.setId(UsuarioRN.ID_USUARIO_DEFAULT);
		// The default user gets profile id -1, a fixed value used only for this launcher's
		// session.
		usuario.setIdPerfil(-1L);

		// Falls back to branch id -999 for the session when the lookup failed, while setFilial
		// stores the possibly null branch.
		Contexto.getInstance().setSessao(Sessao.createSessao(usuario.getId(), filial != null ? filial.getId() : -999L));
		Contexto.getInstance().setUsuario(usuario);
		Contexto.getInstance().setFilial(filial);
	}

	/**
	 * Conecta com a database.
	 */
	private void conectarBaseDados() {
		try {
			// conecta no database
			ConexaoEvdeMex.conectarBaseLocal();
		} catch (UnicoMensagemUsuarioException e) {
			// The error is logged first so it is recorded even if erroFatal ends the program.
			this.pc.getLog().escreveErro("", e);
			this.pc.erroFatal(ValidaPeriodoFechamentoAberto.decodeText(""),
					MetricasGourmetSelfCheckout.xorDecodeText(""));
		}

	}

	/**
	 * Atualiza a database.
	 */
	private void atualizarBaseDados() {

		try {
			// Runs right after the connection step; if conectarBaseDados had failed, erroFatal has
			// already been called for it.
			ConexaoEvdeMex.atualizarBaseDados();
		} catch (UnicoMensagemUsuarioException e) {
			this.pc.getLog().escreveErro("", e);
			this.pc.erroFatal(ValidaPeriodoFechamentoAberto.decodeText(""),
					MetricasGourmetSelfCheckout.xorDecodeText(""), e);
		}
	}

	/**
	 * Inicializa o tema.
	 */
	private void inicializarTema() {
		// The desktop licence check runs before any look-and-feel change.
		UtilDesktop.verificarLicenca();

		try {
			// Linux and macOS get an explicit look and feel with JIDE extension style 4 plus font
			// overrides; any other OS uses the JIDE default look and extension.
			if (Util.isLinux()) {
				UIManager.setLookAndFeel(ValidaPeriodoFechamentoAberto.decodeText(""));
				LookAndFeelFactory.installJideExtension(4);
				UIManager.put(MetricasGourmetSelfCheckout.xorDecodeText(""), new Font(ValidaPeriodoFechamentoAberto.decodeText(""), Font.PLAIN, 10));
				UIManager.put(MetricasGourmetSelfCheckout.xorDecodeText(""), new Font(ValidaPeriodoFechamentoAberto.decodeText(""), Font.PLAIN, 10));
				UIManager.put(MetricasGourmetSelfCheckout.xorDecodeText(""), new Font(ValidaPeriodoFechamentoAberto.decodeText(""), Font.PLAIN, 11));
				UIManager.put(MetricasGourmetSelfCheckout.xorDecodeText(""), new Font(ValidaPeriodoFechamentoAberto.decodeText(""), Font.PLAIN, 11));
				UIManager.put(MetricasGourmetSelfCheckout.xorDecodeText(""), new Font(ValidaPeriodoFechamentoAberto.decodeText(""), Font.PLAIN, 11));
				UIManager.put(MetricasGourmetSelfCheckout.xorDecodeText(""), new Font(ValidaPeriodoFechamentoAberto.decodeText(""), Font.PLAIN, 11));
				UIManager.put(MetricasGourmetSelfCheckout.xorDecodeText(""), new Font(ValidaPeriodoFechamentoAberto.decodeText(""), Font.PLAIN, 11));
			} else if (Util.isMac()) {
				UIManager.setLookAndFeel(MetricasGourmetSelfCheckout.xorDecodeText(""));
				LookAndFeelFactory.installJideExtension(4);

				UIManager.put(ValidaPeriodoFechamentoAberto.decodeText(""), new Font(MetricasGourmetSelfCheckout.xorDecodeText(""), Font.PLAIN, 10));
				UIManager.put(ValidaPeriodoFechamentoAberto.decodeText(""), new Font(MetricasGourmetSelfCheckout.xorDecodeText(""), Font.PLAIN, 10));
				// Only the macOS branch sets a JVM system property here, after the look and feel
				// is installed.
				System.setProperty(ValidaPeriodoFechamentoAberto.decodeText(""), MetricasGourmetSelfCheckout.xorDecodeText(""));
			} else {
				LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
			}

		} catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			// Look-and-feel failures are rethrown unchecked, so they escape the constructor and no
			// window is created.
			throw new UnicoException(ValidaPeriodoFechamentoAberto.decodeText(""), e);
		}
	}

	private void sair() {
		try {
			// The fiscal printer is finalized only if the controller holds one, before the
			// database is disconnected.
			if (this.pc.getImpressoraFiscal() != null) {
				this.pc.getImpressoraFiscal().finaliza();
			}

			ConexaoEvdeMex.desconectar();
		} catch (UnicoMensagemUsuarioException e) {
			this.pc.getLog().escreveErro("", e);
		} finally {
			// The finally block ends the JVM with status 0 even when finalizing or disconnecting
			// threw.
			System.exit(0);
		}
	}

	private boolean isEcfAutorizada() {
		// ECF authorization is judged only by whether this file exists; no other state is checked.
		return new File(MetricasGourmetSelfCheckout.xorDecodeText("")).exists();
	}

	@Override
	public void accept(Boolean b) {
		this.getBtnGlobal().setEnabled(b);
		this.getBtnLocal().setEnabled(b);
		this.getBtnAparenciaGlobal().setEnabled(b);
		this.getBtnNumeracaoNfce().setEnabled(b);
		// Even when enabling, base load stays disabled outside network mode.
		this.getBtnCargaBase().setEnabled(b && this.configuracao.getControlePdv().isModoRede());

		// The ECF pair follows the marker file, so at most one of the two is enabled at a time.
		this.habilitarBotoesECF(b);
	}

	private void runForrest(UnicoConsumerInterface acao) {
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Other exception types pass up to the caller, but the finally block still restores
			// the cursor.
			acao.consumir();
		} catch (UnicoMensagemUsuarioException e) {
			this.pc.exibeMensagem(e);
		} finally {
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

}
