/*
 * Builds the server's main window, with a tabbed pane, a right-aligned close button and a menu
 * that creates a desktop shortcut through JShellLink. The general tab is always present, and the
 * NFCe and SAT tabs appear only when their parameters are filled. When the tray option is on, the
 * constructor builds a TrayIcon, installs window listeners and iconifies the frame. From then on,
 * minimizing or closing disposes the window and puts the icon in the system tray, and the tray's
 * show item or a double click removes the icon and shows the window again. Closing through the
 * button or the tray menu shuts the connection pool and ends the JVM.
 */
package evdemex.view.servidor;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import net.jimmc.jshortcut.JShellLink;

import evdemex.servidor.ParametrosNfceSatServidor;
import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderA;

/**
 * View construida com todos os diferentes parametros NFCe e SAT.
 * 
 */
public class ServidorPdvView extends JFrame {

	/**
	 * Shared server log; used here only to record failures when adding the icon to the tray.
	 */
	private final PdvLog LOG = PdvSrvLog.PDV_SRV;

	private UnicoButton botaoFechar;
	private JTabbedPane tabbedPane;

	private TrayIcon trayIcon;
	/**
	 * Starts true and is cleared only by criarTrayIcon when the system tray is unsupported; after
	 * that the window listeners no longer send the window to the tray, so the null trayIcon is
	 * never used.
	 */
	private boolean criaSysTray = true;
	/**
	 * Stored before getTabbedPane runs in the constructor, because the general tab reads it when
	 * it is built.
	 */
	private boolean secundario;

	/**
	 * Construtor basico da classe
	 * 
	 * @param exibirTrayIcon
	 *            Define se e para ser exibido o Tray Icon no sistema
	 * @param secundario
	 *            Define se o servidor e um servidor secundario
	 */
	public ServidorPdvView(boolean exibirTrayIcon, boolean secundario) {
		super(XorStringDecoderA.decode(""));

		UtilDesktop.verificarLicenca();

		this.secundario = secundario;

		try {
			// The look and feel is set before any component is created, so the menu bar, tabs and
			// button built below use it; any failure is wrapped in UnicoException and aborts
			// construction.
			UIManager.setLookAndFeel(XorStringDecoderA.decode(""));
			LookAndFeelFactory.installJideExtension(4);
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException loginException) {
			throw new UnicoException(XorStringDecoderA.decode(""), loginException);
		}

		// The window's own close control only disposes the frame and does not call fechar; with
		// the tray enabled, windowClosing also moves it to the tray.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(900, 500);

		setJMenuBar(criarMenuBar());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getTabbedPane(), XorStringDecoderA.decode(""));
		getContentPane().add(getPanelBotoesView(), XorStringDecoderA.decode(""));

		setLocationRelativeTo(null);
		setVisible(true);
		setIconImage(AbstractTema.getInstance().getIcone().getImage());

		// Order matters: the icon must exist before the listeners can add it, and
		// setState(ICONIFIED) triggers windowIconified, so the server starts hidden in the tray.
		if (exibirTrayIcon) {
			criarTrayIcon();
			adicionarListeners();
			setState(Frame.ICONIFIED);
		}
	}

	// ------------------------------ Componentes Graficos ------------------------------//

	private JTabbedPane getTabbedPane() {
		// Built once and reused on later calls.
		if (tabbedPane == null) {
			// Crio um objeto com as abas.
			tabbedPane = new JTabbedPane();
			tabbedPane.addTab(XorStringDecoderA.decode(""), new ServidorPdvViewGeral(secundario));
			// Caso o parametro NFCe esteja preenchido, adiciono a aba de NFCe.
			if (!ParametrosNfceSatServidor.isParametroNfceVazio()) {
				tabbedPane.addTab(XorStringDecoderA.decode(""), new ServidorPdvViewNfce());
			}
			// Caso o parametro Sat esteja preenchido, adiciono a aba de Sat.
			if (!ParametrosNfceSatServidor.isParametroSatVazio()) {
				tabbedPane.addTab(XorStringDecoderA.decode(""), new ServidorPdvViewSat());
			}
		}
		return tabbedPane;
	}

	private JPanel getPanelBotoesView() {
		JPanel panelBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelBotoes.add(getBotaoFechar());
		return panelBotoes;
	}

	private UnicoButton getBotaoFechar() {
		if (botaoFechar == null) {
			botaoFechar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FECHAR);
			// fechar ends the whole application, not just this window.
			botaoFechar.addActionListener(eventoFechar -> fechar());
		}
		return botaoFechar;
	}

	private JMenuBar criarMenuBar() {
		JMenu menu = new JMenu(XorStringDecoderA.decode(""));
		menu.add(getMenuCriarAtalho());

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		return menuBar;
	}

	private JMenuItem getMenuCriarAtalho() {
		JMenuItem criarAtalho = new JMenuItem(XorStringDecoderA.decode(""));
		criarAtalho.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Only a result of 0 goes on; any other answer returns without creating the
					// shortcut.
					if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != 0) {
						return;
					}
					criarAtalho();
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				} catch (Throwable e2) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), e2.getMessage());
				}
			}
		});
		return criarAtalho;
	}

	// ------------------------------ Metodos ------------------------------//

	private void criarAtalho() throws UnicoMensagemUsuarioException {
		// Placeholder only; both branches below overwrite it.
		String pasta = "";
		String sistemaOperacional = System.getProperty(XorStringDecoderA.decode(""));

		// Without the system property the target folder cannot be chosen, so a user-facing
		// exception is thrown and shown by the menu handler.
		if (sistemaOperacional == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		// The property is compared with one fixed value: a match takes one JShellLink directory,
		// and anything else takes another, each with a suffix appended.
		if (sistemaOperacional.equals(XorStringDecoderA.decode(""))) {
			pasta = JShellLink.getDirectory(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");
		} else {
			pasta = JShellLink.getDirectory(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");
		}

		// The shortcut points to a fixed path under the application directory.
		String caminho = Util.getDiretorioAplicacao() + XorStringDecoderA.decode("");

		JShellLink link = new JShellLink();
		link.setFolder(pasta);
		link.setName(XorStringDecoderA.decode(""));
		link.setPath(caminho);
		link.save();
	}

	/**
	 * Adiciona os Listeners pertinentes para o componente
	 */
	private void adicionarListeners() {
		// Minimizing and closing both send the window to the tray while criaSysTray holds.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowIconified(WindowEvent e) {
				if (criaSysTray) {
					adicionarATray();
				}
			}

			@Override
			public void windowClosing(WindowEvent evento) {
				if (criaSysTray) {
					adicionarATray();
				}
			}
		});
	}

	/**
	 * Cria o Tray Icon
	 */
	private void criarTrayIcon() {
		// Checa se o SystemTray e suportado.
		if (!SystemTray.isSupported()) {
			// trayIcon stays null here; the cleared flag keeps adicionarATray from being called
			// with it.
			criaSysTray = false;
			return; // Se o Tray Icon nao for suportado, nao deve ser aberto.
		}

		final PopupMenu popup = new PopupMenu();
		final MenuItem itemMostrar = new MenuItem(XorStringDecoderA.decode(""));
		itemMostrar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evento) {
				// The icon is removed before showing the window, because SystemTray.add rejects an
				// icon that is already present and the next minimize adds it again.
				SystemTray.getSystemTray().remove(trayIcon);
				setVisible(true);
			}
		});
		final MenuItem itemFechar = new MenuItem(XorStringDecoderA.decode(""));
		itemFechar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evento) {
				// Asks for confirmation; only 0 closes the application.
				if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 0) {
					fechar();
				}
			}
		});

		popup.add(itemMostrar);
		popup.addSeparator();
		popup.add(itemFechar);

		trayIcon = new TrayIcon(AbstractTema.getInstance().getIcone().getImage(), XorStringDecoderA.decode(""), popup);
		// Scales the theme image to the tray's icon size.
		trayIcon.setImageAutoSize(true);

		trayIcon.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evento) {
				// Only double clicks restore the window; single clicks do nothing here.
				if (evento.getClickCount() == 2) {
					SystemTray.getSystemTray().remove(trayIcon);
					setVisible(true);
				}
			}
		});
	}

	/**
	 * Adiciona o Tray Icon para a Area de Notificacoes do Sistemas Operacional
	 */
	private void adicionarATray() {
		try {
			// Disposing hides the frame and frees its native resources; setVisible(true) from the
			// tray recreates them.
			dispose();

			SystemTray.getSystemTray().add(trayIcon);
			// Shows an INFO balloon each time the window goes to the tray.
			trayIcon.displayMessage(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), TrayIcon.MessageType.INFO);

		} catch (AWTException e) {
			LOG.erro(e);
		}
	}

	@SuppressFBWarnings(value = "BAD_PRACTICE", justification = "Poder dar exit")
	private void fechar() {
		// The pool is closed before exiting so its connections are released; System.exit also
		// stops background threads such as the 60-second refresh loop in ServidorPdvViewGeral.
		ConnectionSql.fecharConexaoC3po();
		dispose();
		System.exit(0);
	}
}
