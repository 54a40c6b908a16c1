/*
 * Runs an HTTPS REST server from a desktop process, with a Swing window that lists recent log
 * lines and, where the platform allows, a tray icon with an exit menu. iniciar drives startup in a
 * fixed order: remove listed library files, build the GUI, open the database and load context,
 * switch to pooled connections, check licences, then create the import model, start Jetty and
 * subscribe to log events. checkLicense both gates startup and builds R2D2_SERVICES_PACKAGES,
 * which startJetty then hands to the Jersey servlet. Every log call goes to RESTLogger and also,
 * through appendMessage, to the on-screen list.
 */
package br.telnerio.desktop.modulo.r2d2rest;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.eventBus.R2D2RestEvents;
import br.telnerio.commons.core.eventBus.RxBus;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.importacao.ImportacaoLeituraArquivo;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.r2d2rest.util.RESTLogger;
import br.telnerio.desktop.aparencia.TemaDefault;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.sun.jersey.spi.container.servlet.ServletContainer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import io.reactivex.disposables.Disposable;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileDeleteStrategy;
import org.apache.log4j.Priority;
import org.eclipse.jetty.server.DispatcherType;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ssl.SslSocketConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlets.GzipFilter;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import unnamed.XorStringDecoderA;

/**
 * Single application object kept in restMain; the FindBugs suppression covers the many System.exit
 * calls on startup failures and exit actions.
 */
@SuppressFBWarnings(value = "DM_EXIT", justification = "Utilizada somente no desktop")
public class R2D2REST {
	private Disposable logRegister;

	private JList lista;

	private DefaultListModel model;

	private Server server;

	/**
	 * Accumulates with += in checkLicense, so it holds the packages of one startup only if
	 * checkLicense runs once; startJetty reads it afterwards.
	 */
	private static String R2D2_SERVICES_PACKAGES = "";

	/**
	 * Null until startModel runs, which happens only after the licence check passes; getILA can
	 * therefore return null during early startup.
	 */
	private static ImportacaoLeituraArquivo ila;

	private static final String UUID = "";

	private static R2D2REST restMain;

	/**
	 * Lazily runs the whole startup on first use. Because iniciar assigns restMain before calling
	 * the start steps, calls to getInstance made during startup return the partly started object
	 * instead of starting again.
	 */
	public static R2D2REST getInstance() {
		if (restMain == null)
			restMain = iniciar();
		return restMain;
	}

	public static void main(String[] args) {
		// The system type must be set from the arguments before iniciar, since the later steps
		// read global system state.
		UnicoSistema.determinaTipoSistema(args);
		iniciar();
	}

	/**
	 * Only UnicoMensagemUsuarioException is caught and turned into exit code 1; unchecked
	 * exceptions such as the UnicoException thrown by startGui propagate to the caller.
	 * checkLicense either returns true or ends the process, so the last three steps run whenever
	 * it returns.
	 */
	private static R2D2REST iniciar() {
		try {
			cleanLibs();
			Util.configuraProxy();
			AbstractTema.setInstance(TemaFactory.getTema());
			restMain = new R2D2REST();
			restMain.startGui();
			restMain.startProps();
			restMain.startPool();
			if (restMain.checkLicense()) {
				restMain.startModel();
				restMain.startJetty();
				restMain.logRegister();
			}

		} catch (UnicoMensagemUsuarioException erro) {
			RESTLogger.getInstance().getLogger().log(Priority.ERROR,
					XorStringDecoderA.decryptWithFixedKey(""), erro);
			System.exit(1);
		}
		return restMain;
	}

	/**
	 * Realiza o registro do listener de log do r2d2
	 */
	private void logRegister() {
		// The null check keeps repeated calls from adding a second RxBus subscription, which would
		// log every event twice.
		if (logRegister == null) {
			// Events posted from any thread are routed to log, which hands the list update to the
			// Swing event thread.
			logRegister = RxBus.getInstance().register(R2D2RestEvents.LogEvent.class,
					event -> (R2D2REST.getInstance()).log(event.getInfoInt(),
							event.getMessage(), event.getException()));
		}

	}

	private void startGui() {
		JFrame frm = new JFrame();
		frm.setIconImage(new TemaDefault().getIcone().getImage());
		frm.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frm.getContentPane().setLayout(new BorderLayout());
		frm.getContentPane().add(new JScrollPane(getLista()), XorStringDecoderA.decryptWithFixedKey(""));
		frm.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				// With no system tray, closing the window means shutting down: the server is
				// stopped first, and a failing stop is logged and ends the process with code 1
				// instead of 0.
				if (!SystemTray.isSupported()) {
					if (R2D2REST.this.server != null) {
						try {
							R2D2REST.this.server.stop();
						} catch (Throwable e) {
							R2D2REST.this.log(20000,
									XorStringDecoderA
											.decryptWithFixedKey(""));
							System.exit(1);
						}
					}
					System.exit(0);
				} else
					evt.getWindow().setVisible(false);
			}
		});

		frm.setSize(new Dimension(800, 400));
		frm.setLocationRelativeTo(null);
		frm.setVisible(true);

		// Without tray support the user is told and the tray setup below is skipped, so the window
		// is the only control left.
		if (!SystemTray.isSupported()) {
			JOptionPane
					.showMessageDialog(
							null,
							XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		final Image img = IconesFactory
				.getImageIcon(IconesFactory.CommandBarMenu.BACKUP).getImage();
		final JMenuItem menuItem = new JMenuItem(
				XorStringDecoderA.decryptWithFixedKey(""));
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// showMensagemEscolha returns the index of the chosen option; only index 0, the
				// single option offered, stops the server and exits.
				if (MensagemSistema
						.showMensagemEscolha(
								XorStringDecoderA.decryptWithFixedKey(""),
								XorStringDecoderA.decryptWithFixedKey(""),
								new String[] { XorStringDecoderA.decryptWithFixedKey("") }) == 0) {
					if (R2D2REST.this.server != null) {
						try {
							R2D2REST.this.server.stop();
						} catch (Throwable erro) {
							R2D2REST.this.log(20000,
									XorStringDecoderA
											.decryptWithFixedKey(""));
							System.exit(1);
						}
					}
					System.exit(0);
				}
			}
		});

		final JPopupMenu popup = new JPopupMenu();
		popup.add(menuItem);
		final TrayIcon trayIcon = new TrayIcon(img,
				XorStringDecoderA.decryptWithFixedKey(""), null);
		trayIcon.setImageAutoSize(true);
		trayIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// Left clicks do nothing; a right click shows the popup with its bottom edge at
				// the click point by shifting it up by its own height.
				if (e.getButton() == MouseEvent.BUTTON1)
					return;
				if (e.getButton() == MouseEvent.BUTTON3) {
					// Setting the popup as its own invoker lets a JPopupMenu be shown from a
					// TrayIcon, which is not a Swing component.
					popup.setInvoker(popup);
					popup.setVisible(true);
					popup.setLocation(e.getX(), e.getY() - popup.getHeight());
				}
			}
		});

		final SystemTray tray = SystemTray.getSystemTray();
		try {
			// If the icon cannot be added, the user sees the AWT message and the UnicoException
			// escapes iniciar, which does not catch it.
			tray.add(trayIcon);
		} catch (AWTException e1) {
			JOptionPane.showMessageDialog(
					null,
					XorStringDecoderA.decryptWithFixedKey("") + e1.getMessage());
			throw new UnicoException(
					XorStringDecoderA.decryptWithFixedKey(""), e1);
		}
	}

	private boolean checkLicense() {
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
		// Licences must be loaded before isFranquia and isUniMobileVendas are asked, or both
		// answers come from an empty licence state.
		LicencaManager.getInstance().carregarLicencas();

		boolean hasLicencaFranquia = LicencaManager.getInstance().isFranquia();
		boolean hasLicencaUniMobile = LicencaManager.getInstance()
				.isUniMobileVendas();
		// The first two package entries are added for every licence; the two below are added per
		// licence type, so with both licences four entries are joined.
		R2D2_SERVICES_PACKAGES += XorStringDecoderA
				.decryptWithFixedKey("");
		R2D2_SERVICES_PACKAGES += XorStringDecoderA
				.decryptWithFixedKey("");
		if (hasLicencaFranquia) {
			R2D2_SERVICES_PACKAGES += XorStringDecoderA
					.decryptWithFixedKey("");
			log(20000,
					XorStringDecoderA
							.decryptWithFixedKey(""));
		}
		if (hasLicencaUniMobile) {
			R2D2_SERVICES_PACKAGES += XorStringDecoderA
					.decryptWithFixedKey("");
			log(20000,
					XorStringDecoderA
							.decryptWithFixedKey(""));
		}
		// Neither licence means the process ends with code 0 before the server starts.
		if ((!hasLicencaFranquia) && (!hasLicencaUniMobile)) {
			log(20000,
					XorStringDecoderA
							.decryptWithFixedKey(""));
			System.exit(0);
		}
		// Reads property 712 for the branch that startProps placed in Contexto; when true, a
		// message is shown for 5 and the process exits with code 0.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(
				Contexto.getInstance().getFilial(),
				712)) {
			MensagemSistema
					.showMensagemInformacaoComTempo(
							XorStringDecoderA
									.decryptWithFixedKey(""),
							XorStringDecoderA
									.decryptWithFixedKey(""),
							5);
			System.exit(0);
		}
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
		return true;
	}

	/**
	 * Configures the connection, stops the process with code 0 if none is obtained, updates the
	 * database schema, then fills Contexto with an empty Usuario, the head branch and its
	 * properties. It ends by disconnecting, so later steps reopen connections through the pool set
	 * up in startPool.
	 */
	private void startProps() throws UnicoMensagemUsuarioException {
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));

		ConnectionSql.setConfiguraConexao(new NovoParametroConexao()
				.getUniplusTask(XorStringDecoderA.decryptWithFixedKey("")));
		if (ConnectionSql.getConnectionSql() == null) {
			log(40000,
					XorStringDecoderA
							.decryptWithFixedKey(""));
			System.exit(0);
		}
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
		SGBDManager.getInstance().atualizarBase();
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
		Contexto.getInstance().setUsuario(new Usuario());
		Contexto.getInstance().setFilial(FilialRN.getInstance().buscaMatriz());
		PropriedadeRN.getInstance().carregaValores(
				Contexto.getInstance().getSessao());
		ConnectionSql.desconectaBancoDados();
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Static and run before any instance exists, so it writes to RESTLogger directly rather than
	 * through log, which also needs the Swing list.
	 */
	private static void cleanLibs() {
		RESTLogger.getInstance().getLogger()
				.log(Priority.INFO,
						XorStringDecoderA
								.decryptWithFixedKey(""));
		ArrayList<String> libs = new ArrayList<>();
		libs.add(XorStringDecoderA
				.decryptWithFixedKey(""));
		libs.add(XorStringDecoderA
				.decryptWithFixedKey(""));
		libs.add(XorStringDecoderA
				.decryptWithFixedKey(""));
		libs.add(XorStringDecoderA
				.decryptWithFixedKey(""));
		libs.add(XorStringDecoderA
				.decryptWithFixedKey(""));
		libs.add(XorStringDecoderA
				.decryptWithFixedKey(""));
		libs.add(XorStringDecoderA
				.decryptWithFixedKey(""));
		String _path = Util.getDiretorioAplicacao();
		String RELATIVO = XorStringDecoderA
				.decryptWithFixedKey("");
		String libPath = _path + Util.fileSeparator + RELATIVO
				+ Util.fileSeparator;
		for (String lib : libs) {
			File file = new File(libPath + lib);
			// Directories and missing entries are skipped; each listed file is handled on its own,
			// and an IOException on one is logged while the loop goes on.
			if ((!file.isDirectory()) && (file.exists())) {
				try {
					if (!file.delete()) {
						RESTLogger
								.getInstance()
								.getLogger()
								.log(Priority.INFO,
										XorStringDecoderA
												.decryptWithFixedKey("")
												+ libPath + lib
												+ XorStringDecoderA
														.decryptWithFixedKey(""));
					}
					// Runs whether or not the plain delete worked; when the file is already gone,
					// the forced delete has nothing left to remove and the success line is still
					// logged.
					FileDeleteStrategy.FORCE.delete(file);
					RESTLogger
							.getInstance()
							.getLogger()
							.log(Priority.INFO,
									XorStringDecoderA
											.decryptWithFixedKey("")
											+ libPath + lib);
				} catch (IOException erro) {
					RESTLogger
							.getInstance()
							.getLogger()
							.log(Priority.ERROR,
									XorStringDecoderA
											.decryptWithFixedKey("")
											+ libPath + lib
											+ XorStringDecoderA
													.decryptWithFixedKey(""),
									erro);
				}
			}
		}
		RESTLogger.getInstance().getLogger()
				.log(Priority.INFO,
						XorStringDecoderA
								.decryptWithFixedKey(""));
	}

	private void startPool() {
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
		UnicoProperties prop = new UnicoProperties();
		// Connections opened after this point come from a pool; startProps has already released
		// its direct connection.
		ConnectionSql.setUtilizaPoolConexao(true);

		Contexto.getInstance().setProperties(prop);

		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Inserts one row through native SQL with four bound parameters only when the product lookup
	 * returns null, commits and closes the statement; the connection is closed in both cases.
	 */
	private void startConfig() {
		if (ProdutoRN.getInstance().buscarPorCodigo(
				XorStringDecoderA.decryptWithFixedKey("")) == null) {
			SqlNativo sql = new SqlNativo(
					XorStringDecoderA.decryptWithFixedKey(""));
			sql.setLong(1, 0L);
			sql.setString(
					2,
					XorStringDecoderA.decryptWithFixedKey(""));
			sql.setString(
					3,
					XorStringDecoderA.decryptWithFixedKey(""));
			sql.setInt(4, 1);
			sql.executaUpdate();
			ConnectionSql.commitOrRollBack(true);
			sql.close();
		}
		ConnectionSql.closeConnection();
	}

	private void startModel() {
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
		ila = new ImportacaoLeituraArquivo();
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
	}

	private void startJetty() {
		log(20000,
				XorStringDecoderA.decryptWithFixedKey(""));
		// Jersey's ServletContainer serves the REST resources; the package list built in
		// checkLicense is passed in as one of its init parameters.
		ServletHolder servletHolder = new ServletHolder(new ServletContainer());
		servletHolder
				.setInitParameter(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
		servletHolder
				.setInitParameter(
						XorStringDecoderA.decryptWithFixedKey(""),
						R2D2_SERVICES_PACKAGES);
		servletHolder
				.setInitParameter(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
		servletHolder
				.setInitParameter(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
		// A positive init order makes Jetty load the servlet at server start instead of on the
		// first request.
		servletHolder.setInitOrder(1);
		SslContextFactory keystoreFactory = new SslContextFactory(
				XorStringDecoderA.decryptWithFixedKey(""));
		keystoreFactory.setKeyStorePassword("");
		// The keystore is opened from the path given to SslContextFactory; the connector accepts
		// HTTPS on port 8443 and may rebind an address still in TIME_WAIT.
		SslSocketConnector connector = new SslSocketConnector(keystoreFactory);
		connector.setReuseAddress(true);
		connector.setPort(8443);

		// Setup the basic application "context" for this application
		ServletContextHandler context = new ServletContextHandler(1);
		context.setDisplayName(XorStringDecoderA
				.decryptWithFixedKey(""));
		context.setContextPath(XorStringDecoderA
				.decryptWithFixedKey(""));
		FilterHolder fhGzipFilter = new FilterHolder(GzipFilter.class);
		// These init parameters are set after the holder was built but before server.start, which
		// is when the servlet reads them.
		servletHolder
				.setInitParameter(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
		servletHolder
				.setInitParameter(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
		servletHolder
				.setInitParameter(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
		// The gzip filter is applied only to direct REQUEST dispatches, not to forwards or
		// includes.
		context.addFilter(fhGzipFilter,
				XorStringDecoderA.decryptWithFixedKey(""),
				EnumSet.of(DispatcherType.REQUEST));

		context.addServlet(
				servletHolder,
				XorStringDecoderA.decryptWithFixedKey(""));

		this.server = new Server();
		server.setHandler(context);
		server.addConnector(connector);
		try {
			// Any Throwable while starting, such as the port being in use or a keystore that
			// cannot be read, is logged at error level and ends the process with code 1.
			this.server.start();
			log(20000,
					XorStringDecoderA
							.decryptWithFixedKey(""));
			log(
					20000,
					XorStringDecoderA.decryptWithFixedKey(""));
		} catch (Throwable t) {
			log(40000,
					XorStringDecoderA.decryptWithFixedKey(""), t);
			System.exit(1);
		}
	}

	/**
	 * level is a log4j priority integer; the callers pass 20000 (INFO) or 40000 (ERROR), which
	 * Priority.toPriority maps back to the matching Priority.
	 */
	public void log(Integer level, String msg) {
		RESTLogger.getInstance().getLogger().log(Priority.toPriority(level), msg);
		appendMessage(msg);
	}

	public void log(Integer level, String msg, Throwable thr) {
		RESTLogger.getInstance().getLogger().log(Priority.toPriority(level), msg, thr);
		appendMessage(msg);
	}

	// Keeps only the most recent 100 messages in the on-screen list
	private void appendMessage(final String m) {
		SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						getModel().addElement(m);
						if (getModel().size() > 100)
							getModel().remove(0);
					}
				});
	}

	/**
	 * Created on first use and shared by getLista and appendMessage, so messages logged before the
	 * window exists are still kept.
	 */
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

	public static ImportacaoLeituraArquivo getILA() {
		return ila;
	}

	/**
	 * Any Throwable, including the NullPointerException raised when startModel has not yet created
	 * ila, is logged at error level and not rethrown.
	 */
	public static void cleanILA() {
		try {
			ila.getModel().clear();
		} catch (Throwable e) {
			RESTLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}
}
