/*
 * Main PDV window. The constructor registers the frame with PdvControl and builds the layout: the
 * display area in the centre, and a right column with the auxiliary areas above the input/output
 * area. Around them sit the top panel (hidden until requested), the function menu on the left and
 * the info footer below; the last three panels and the input panel come from the controller. The
 * close button and the Fechar item both go through WINDOW_CLOSING to sairSistema. Keys reaching
 * the frame or the input panel go through teclaPressionada, which chooses between the current
 * action, the function menu and the controller.
 */
package Sistema.View;

import Requisitos.View.MenuFiscal.AbstractMenuFiscal;

import Sistema.Control.AbstractAcao;
import Sistema.Control.ImportarAcao;
import Sistema.Control.LogoutAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.RecargaBaseLocalAcao;
import Sistema.Control.TefAdministrativaAcao;
import Sistema.View.SelfCheckout.JanelaPwdSelfCheckout;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

/**
 * Janela principal do PDV: menu, painel superior, área de display, áreas auxiliares e os painéis de
 * entrada/saída, menu de funções e informações, que o PdvControl fornece.
 */
public class Pdv extends JFrame {

	/**
	 * Preferred size of the display area, also returned as a copy by
	 * getPainelAreaDisplayDimension.
	 */
	private static final Dimension DIMENSAO_AREA_DISPLAY = new Dimension(640, 420);

	/**
	 * Read once at class load from the system property whose name is decoded here; it is true only
	 * when that property holds "true", ignoring case.
	 */
	private static boolean debug = Boolean.getBoolean(XorStringDecoderA.decode(""));
	/**
	 * Set only through setPdvDemoJar and false otherwise.
	 */
	private static boolean pdvDemoJar;

	private final PdvControl pc;

	private final JPanel painelSuperior = new JPanel(new BorderLayout());
	private final JPanel painelAreaDisplay = new JPanel(new BorderLayout());
	private final JPanel painelAreaAuxiliar1 = new JPanel(new BorderLayout());
	private final JPanel painelAreaAuxiliarNorte = new JPanel();
	private final JPanel painelCentro = new JPanel(new BorderLayout(4, 4));
	private final JPanel painelDireita = new JPanel(new BorderLayout(4, 4));
	private final JPanel painelAreaEntradaSaida = new JPanel(new BorderLayout());

	private final JMenuBar barraMenu = new JMenuBar();
	private final JMenu menuPdv = new JMenu(XorStringDecoderA.decode(""));
	private final JMenuItem menuCargaBase = new JMenuItem(XorStringDecoderA.decode(""));
	private final JMenuItem menuCancelarCargaBase = new JMenuItem(XorStringDecoderA.decode(""));
	private final JMenuItem menuDav = new JMenuItem(XorStringDecoderA.decode(""));
	private final JMenuItem menuTefAdm = new JMenuItem(XorStringDecoderA.decode(""));
	private final JMenuItem menuFechar = new JMenuItem(XorStringDecoderA.decode(""));
	private AbstractMenuFiscal menuFiscal;

	/**
	 * A plain flag stored for callers; nothing in this class reads it.
	 */
	private boolean modoEvlarix;

	public Pdv(PdvControl pdvControl) {
		super(XorStringDecoderA.decode(""));
		this.pc = pdvControl;
		// Registered before montaTela, which already asks the controller for its panels.
		pdvControl.setPdv(this);
		// The frame never closes by itself; the WINDOW_CLOSING listener below runs sairSistema
		// instead.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setIconImage(getIcone16(pdvControl.isParametroEvlarix()));
		montaTela();
	}

	private void montaTela() {
		menuPdv.add(menuCargaBase);
		menuPdv.add(menuCancelarCargaBase);
		menuPdv.add(menuDav);
		menuPdv.add(menuTefAdm);
		menuPdv.addSeparator();
		menuPdv.add(menuFechar);
		// Reloading the base and importing a DAV both go through the supervisor check, with the
		// current action passed along, while TEF administration runs directly.
		menuCargaBase.addActionListener(e -> pc.executaAcaoVerificaSupervisor(new RecargaBaseLocalAcao(), pc.getAcaoAtual()));
		// o cancelamento só vale durante a carga da base, que habilita o item (CargaBaseLocalUnico)
		menuCancelarCargaBase.setEnabled(false);
		menuCancelarCargaBase.addActionListener(e -> pc.setCancelarCargaBase(true));
		menuDav.addActionListener(e -> pc.executaAcaoVerificaSupervisor(new ImportarAcao(0), pc.getAcaoAtual()));
		menuTefAdm.addActionListener(e -> pc.executaAcao(new TefAdministrativaAcao()));
		// Fechar pede o fechamento da janela; o fechamento segue a saída do sistema, que decide se o PDV pode sair
		menuFechar.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				sairSistema();
			}
		});
		// as teclas chegam à janela ou ao painel de entrada, que o PDV mantém com o foco
		KeyAdapter teclado = new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				teclaPressionada(e);
			}
		};
		addKeyListener(teclado);
		// The same listener sits on the input panel, so keys typed while it holds the focus are
		// routed too.
		pc.getPainelEntradaSaida().addKeyListener(teclado);
		barraMenu.add(menuPdv);
		// No fiscal menu is added when getMenuFiscal returns null.
		menuFiscal = AbstractMenuFiscal.getMenuFiscal(null, pc.isRestaurante());
		if (menuFiscal != null) {
			barraMenu.add(menuFiscal);
		}
		setJMenuBar(barraMenu);

		painelAreaAuxiliarNorte.setLayout(new BoxLayout(painelAreaAuxiliarNorte, BoxLayout.Y_AXIS));
		painelAreaDisplay.setPreferredSize(DIMENSAO_AREA_DISPLAY);

		painelAreaEntradaSaida.add(pc.getPainelEntradaSaida(), BorderLayout.CENTER);
		painelDireita.add(painelAreaAuxiliarNorte, BorderLayout.NORTH);
		painelDireita.add(painelAreaAuxiliar1, BorderLayout.CENTER);
		painelDireita.add(painelAreaEntradaSaida, BorderLayout.SOUTH);

		painelCentro.add(painelAreaDisplay, BorderLayout.CENTER);
		painelCentro.add(painelDireita, BorderLayout.EAST);

		JPanel conteudo = new JPanel(new BorderLayout(4, 4));
		conteudo.add(painelSuperior, BorderLayout.NORTH);
		conteudo.add(painelCentro, BorderLayout.CENTER);
		conteudo.add(pc.getPainelMenu(), BorderLayout.WEST);
		conteudo.add(pc.getPainelInfo(), BorderLayout.SOUTH);
		// Stays hidden until setaPainelSuperiorVisivel shows it.
		painelSuperior.setVisible(false);
		setContentPane(conteudo);

		setSize(getScreenSize());
		setExtendedState(MAXIMIZED_BOTH);
	}

	// Saída do sistema: no self-checkout com a senha (como a carga da base); nas demais telas, a opção de sair do
	// sistema do menu de funções, tratada pela ação corrente (supervisor, confirmação e logout)
	private void sairSistema() {
		try {
			if (pc.isSelfCheckout()) {
				JanelaPwdSelfCheckout janela = new JanelaPwdSelfCheckout(XorStringDecoderA.decode(""));
				janela.setVisible(true);
				// Logout runs only after the password is accepted; otherwise the PDV keeps
				// running.
				if (janela.isSenhaOk()) {
					pc.executaAcao(new LogoutAcao());
				}
			} else if (pc.getPainelMenu().isSairSistema(16)) {
				pc.requisitaFuncao(16);
			} else {
				// Otherwise the close is turned into an ESC for the controller.
				pc.teclaPressionada(KeyEvent.VK_ESCAPE);
			}
		} catch (UnicoMensagemUsuarioException e) {
			pc.exibeMensagem(e);
		}
	}

	// ESC, setas e DEL vão só ao controle do PDV (PagamentoPosIntegradoAcao passa as teclas que vê ao seu controle:
	// o ESC seria tratado duas vezes); as demais a ação corrente vê primeiro (e a consome, se a tratou); depois
	// F1..F12 (com ALT, 13..24), HOME e END são as opções do menu de funções, ALT+F4 fica com o fechamento da janela
	// (sairSistema) e as demais teclas vão ao controle do PDV
	private void teclaPressionada(KeyEvent e) {
		// The converted code drives all the routing, but the current action receives the original
		// event e.
		int tecla = pc.getTeclado().converte(e.getKeyCode());
		// The range from VK_PAGE_UP to VK_DOWN also covers PAGE_DOWN, HOME, END and the four
		// arrows, so HOME and END never reach the action either. The configured key from
		// getTeclaDelete is treated like DEL.
		boolean controle = tecla == KeyEvent.VK_ESCAPE || (tecla >= KeyEvent.VK_PAGE_UP && tecla <= KeyEvent.VK_DOWN)
				|| tecla == KeyEvent.VK_DELETE || tecla == pc.getTeclaDelete();
		if (!controle && pc.getAcaoAtual() instanceof AbstractAcao) {
			((AbstractAcao) pc.getAcaoAtual()).keyPressedAcao(e);
			if (e.isConsumed()) {
				return;
			}
		}
		if (tecla >= KeyEvent.VK_F1 && tecla <= KeyEvent.VK_F12) {
			// Example: F3 gives function 3, ALT+F3 gives 15 and ALT+F4 gives 16.
			int funcao = tecla - KeyEvent.VK_F1 + (e.isAltDown() ? 13 : 1);
			if (!pc.getPainelMenu().isSairSistema(funcao)) {
				pc.getPainelMenu().teclaPressionada(funcao);
			}
		} else if (tecla == KeyEvent.VK_HOME || tecla == KeyEvent.VK_END) {
			// HOME and END pass their key codes, not a function number, to the menu.
			pc.getPainelMenu().teclaPressionada(tecla);
		} else {
			try {
				pc.teclaPressionada(tecla);
			} catch (UnicoMensagemUsuarioException ex) {
				pc.exibeMensagem(ex);
			}
		}
	}

	public static boolean isDebug() {
		return debug;
	}

	public static boolean isPdvDemoJar() {
		return pdvDemoJar;
	}

	public static void setPdvDemoJar(boolean demoJar) {
		pdvDemoJar = demoJar;
	}

	// Ícone da janela; sem a imagem, um quadro em branco
	public static Image getIcone16(boolean evlarix) {
		return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	}

	public static Dimension getPainelAreaDisplayDimension() {
		// A new copy is returned on each call, so callers can't change the constant.
		return new Dimension(DIMENSAO_AREA_DISPLAY);
	}

	public JPanel getPainelAreaDisplay() {
		return painelAreaDisplay;
	}

	public JPanel getPainelAreaAuxiliar1() {
		return painelAreaAuxiliar1;
	}

	public JPanel getPainelAreaAuxiliarNorte() {
		return painelAreaAuxiliarNorte;
	}

	public Dimension getScreenSize() {
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	public int getResolucaoMonitor() {
		return pc.getResolucaoMonitor();
	}

	public JMenuItem getMenuCargaBase() {
		return menuCargaBase;
	}

	public JMenuItem getMenuCancelarCargaBase() {
		return menuCancelarCargaBase;
	}

	public JMenuItem getMenuTefAdm() {
		return menuTefAdm;
	}

	public JMenuItem getMenuFechar() {
		return menuFechar;
	}

	public AbstractMenuFiscal getMenuFiscal() {
		return menuFiscal;
	}

	public void habilitaMenus(boolean habilita) {
		for (int i = 0; i < barraMenu.getMenuCount(); i++) {
			// getMenu returns null for bar components that aren't a JMenu, and those are skipped.
			if (barraMenu.getMenu(i) != null) {
				barraMenu.getMenu(i).setEnabled(habilita);
			}
		}
	}

	public void habilitaMenuDav(boolean habilita) {
		menuDav.setEnabled(habilita);
	}

	public void setMenuBarEnabled(boolean habilita) {
		barraMenu.setEnabled(habilita);
		// Disables the bar itself and also each of its menus.
		habilitaMenus(habilita);
	}

	public boolean isEvlaRix() {
		return pc.isParametroEvlarix();
	}

	public boolean isModoEvlarix() {
		return modoEvlarix;
	}

	public void setModoEvlarix(boolean modoEvlarix) {
		this.modoEvlarix = modoEvlarix;
	}

	public void setCliente(String cliente) {
		// Goes through setaMensagem, so a non-empty client text is also written to the log.
		pc.getPainelInfo().setaMensagem(cliente);
	}

	public void setaPainelSuperior(Component componente) {
		painelSuperior.removeAll();
		if (componente != null) {
			painelSuperior.add(componente, BorderLayout.CENTER);
		}
		painelSuperior.revalidate();
		painelSuperior.repaint();
	}

	public void setaPainelSuperiorVisivel(boolean visivel, int altura) {
		// The preferred height is the given altura, and the width follows the frame's current
		// width.
		painelSuperior.setPreferredSize(new Dimension(getWidth(), altura));
		painelSuperior.setVisible(visivel);
		revalidate();
	}

	// Monitor em pé (retrato): altura maior que a largura
	public boolean isMonitorVertical() {
		Dimension tela = getScreenSize();
		// Example: 1080x1920 counts as vertical, while 1920x1080 and a square screen do not.
		return tela.height > tela.width;
	}

	public void esconderPainelEntrada() {
		painelAreaEntradaSaida.setVisible(false);
		atualizaLayout();
	}

	public void mostrarPainelEntrada() {
		painelAreaEntradaSaida.setVisible(true);
		atualizaLayout();
	}

	// Troca o conteúdo da área de entrada/saída (o painel de entrada do PDV ou outro, como o botão do self-checkout)
	public void setaAreaEntradaSaida(Component componente) {
		painelAreaEntradaSaida.removeAll();
		if (componente != null) {
			painelAreaEntradaSaida.add(componente, BorderLayout.CENTER);
			// The new content is made visible, whatever state it was left in.
			componente.setVisible(true);
		}
		atualizaLayout();
	}

	public void esconderPainelDireita() {
		painelDireita.setVisible(false);
		atualizaLayout();
	}

	public void mostrarPainelDireita() {
		painelDireita.setVisible(true);
		atualizaLayout();
	}

	public void esconderPainelAuxiliar() {
		painelAreaAuxiliarNorte.setVisible(false);
		painelAreaAuxiliar1.setVisible(false);
		atualizaLayout();
	}

	public void mostrarPainelAuxiliar() {
		painelAreaAuxiliarNorte.setVisible(true);
		painelAreaAuxiliar1.setVisible(true);
		atualizaLayout();
	}

	// A área de display ocupa o espaço das áreas auxiliares; fica só a entrada/saída ao lado
	public void ampliaPainelAreaDisplay() {
		// With the auxiliary areas hidden, the right column shrinks to the input area and the
		// centre display takes the freed width.
		esconderPainelAuxiliar();
	}

	// Layout do self-checkout: sem menu de funções, painel direito com as áreas auxiliares e a entrada
	public void reconfigurarPaineisSelfCheckOut() {
		pc.getPainelMenu().setVisible(false);
		painelSuperior.setVisible(false);
		painelDireita.setVisible(true);
		painelAreaAuxiliarNorte.setVisible(true);
		painelAreaAuxiliar1.setVisible(true);
		painelAreaEntradaSaida.setVisible(true);
		atualizaLayout();
	}

	// Volta o layout padrão: painel de entrada visível e sem painel superior
	public void restauraPainelAreaDisplay() {
		// The input panel is put back only when another component, or nothing, is there, which
		// avoids a needless removeAll and re-add.
		if (painelAreaEntradaSaida.getComponentCount() == 0
				|| painelAreaEntradaSaida.getComponent(0) != pc.getPainelEntradaSaida()) {
			setaAreaEntradaSaida(pc.getPainelEntradaSaida());
		}
		painelAreaEntradaSaida.setVisible(true);
		painelAreaAuxiliarNorte.setVisible(true);
		painelAreaAuxiliar1.setVisible(true);
		painelDireita.setVisible(true);
		painelSuperior.setVisible(false);
		atualizaLayout();
	}

	private void atualizaLayout() {
		// Revalidate recomputes sizes after visibility or content changes, and repaint redraws the
		// areas left behind by hidden panels.
		revalidate();
		repaint();
	}
}
