/*
 * Runs a tray-resident background service that opens the database connection, loads licences and
 * session context, then registers scheduled jobs with a Quartz scheduler and shows a status
 * window. The constructor drives everything in a fixed order: carregaParametros fills the shared
 * Contexto with user, branch and properties, logInicio records a start event, and initComponents
 * builds the tray icon and opens the status window. Only then are jobs registered, each gated by a
 * licence check or a branch property, before scheduler.start() is called. Jobs are identified by
 * JobKey names, so registering a name twice fails; chamaJanelaStatus and isTarefaBackupAgendada
 * guard the backup job against that. sairC3PO is the exit path used by the menu and by the startup
 * checks, and it shuts down the scheduler and connection when a scheduler exists.
 */
package br.telnerio.desktop.modulo.c3po;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.agendador.JobBackup;
import br.telnerio.commons.domain.pojo.Agendamento;
import br.telnerio.commons.domain.pojo.BackupAgendado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.SMSAgendado;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.commons.modulo.c3po.bdtuning.BDTuningJob;
import br.telnerio.commons.modulo.c3po.bi.BIJob;
import br.telnerio.commons.modulo.c3po.ecommerce.ECommerceJob;
import br.telnerio.commons.modulo.c3po.schedules.EnumServico;
import br.telnerio.commons.modulo.c3po.sms.regranegocio.SMSAgendadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.AgendamentoRN;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.BackupAgendadoRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoRN;
import br.telnerio.commons.modulo.r2d2rest.PDVJob;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.modulo.c3po.cockpit.C3POCockpitController;
import br.telnerio.desktop.modulo.c3po.liberacaopreco.JobProgramacaoPreco;
import br.telnerio.desktop.modulo.c3po.reducaoz.AgendaTarefaValidacaoReducaoZ;
import br.telnerio.desktop.modulo.c3po.sms.agendamento.JobFilaSMSCliente;
import br.telnerio.desktop.modulo.c3po.sms.agendamento.JobRelatoriosSMS;
import br.telnerio.desktop.modulo.c3po.ww.JanelaStatusC3PO;
import br.telnerio.desktop.modulo.ferramentas.agendamento.JobListenerAgendamento;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ShortCutUtil;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.SystemUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.KeyMatcher;

import unnamed.XorStringDecoderA;

/**
 * Holds the scheduler plus the tray and window state that the menu, mouse and window callbacks
 * reach after the constructor returns; main creates one instance, which lives until sairC3PO calls
 * System.exit.
 */
@SuppressFBWarnings(value = "DM_EXIT", justification = "Não existe problema em chamar o System.exit")
public class C3PO {

	/**
	 * Used to build the startup-folder path checked in verificaLaucher, as the confirm dialog
	 * title, and as the target passed to ShortCutUtil.criarAtalho.
	 */
	private static final String EXECUTAVEL = "";
	/**
	 * Shortcut name passed together with EXECUTAVEL to ShortCutUtil.criarAtalho.
	 */
	private static final String NOME_ATALHO = "";
	/**
	 * Assigned only inside the constructor's try block, so code that runs before that point
	 * (initComponents, and sairC3PO on the early exits) sees it as null.
	 */
	private final Scheduler scheduler;
	/**
	 * Stays null when the system tray is unsupported, so callbacks that show balloon messages
	 * check it first.
	 */
	private TrayIcon trayIcon;
	/**
	 * Created on the first chamaJanelaStatus call and reused afterwards, because closing the
	 * window only hides it.
	 */
	private JanelaStatusC3PO janelaStatus;
	/**
	 * Lazily loaded cache of the scheduled backup record; chamaJanelaStatus clears it after
	 * refreshing an open window, so the next call reads it again.
	 */
	private BackupAgendado backupAgendado;

	/**
	 * Steps before the try block (parameters, start event, proxy, launcher check, UI) throw
	 * straight to main, while steps inside it are rewrapped into one user message. The scheduler
	 * starts only after every job is registered, so any failure leaves no trigger firing.
	 */
	public C3PO() throws UnicoMensagemUsuarioException {

		// Installs the theme before any dialog or window below is created.
		AbstractTema.setInstance(TemaFactory.getTema());

		LogSistema.iniciaLogErro(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderA.decryptWithFixedKey(""))).append(XorStringDecoderA.decryptWithFixedKey("")).toString());

		// Must run first: it opens the connection and fills Contexto's user, branch and
		// properties, which every later property lookup and cron builder reads.
		carregaParametros();

		logInicio();

		Util.configuraProxy();

		verificaLaucher();

		initComponents();

		try {

			// Without the module licence a warning is shown and the process exits; scheduler is
			// still null here, so sairC3PO skips the shutdown and only calls System.exit(0).
			if (!ModuloManager.getInstance().isAtivo(Modulo.C3PO)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				sairC3PO();
			}

			boolean ativo;
			// When boolean property 712 of the context branch is true, a timed informational
			// message is shown (5 is passed as its time argument) and the process exits before any
			// job is registered.
			if (ativo = (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 712))) {
				MensagemSistema.showMensagemInformacaoComTempo(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 5);
				sairC3PO();
			}

			// Uses the default StdSchedulerFactory configuration; jobs added below wait in standby
			// and none fire until start() at the end.
			scheduler = new StdSchedulerFactory().getScheduler();

			LogSistema.escreve("", XorStringDecoderA.decryptWithFixedKey(""), false, true);

			// Uses the record cached by carregaParametros; when no backup record exists, nothing
			// is scheduled.
			agendaTarefaBackup();

			AgendaTarefaValidacaoReducaoZ.agendar(scheduler);

			if (isLicencaAtiva(EnumServico.BI)) {
				agendaTarefaBI();
			}

			// BD tuning is gated by boolean property 626 rather than by isLicencaAtiva, which
			// returns true for BDTUNING unconditionally.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 626)) {
				agendaTarefaBDTuning();
			}

			// One SMS licence check covers both SMS jobs: the per-user report crons and the
			// one-minute queue job.
			if (isLicencaAtiva(EnumServico.SMS)) {
				agendaTarefaRelatoriosSMS();

				agendaTarefaFilaSMS();
			}

			if (isLicencaAtiva(EnumServico.FRANQUEADO)) {
				agendaTarefaPDV();
			}

			// The cockpit controller is started directly, outside Quartz, with events logged
			// before and after it; a separate event is logged when the licence is missing.
			if (isLicencaAtiva(EnumServico.COCKPIT)) {
				logString(XorStringDecoderA.decryptWithFixedKey(""));
				new C3POCockpitController().iniciar();
				logString(XorStringDecoderA.decryptWithFixedKey(""));

			} else {
				logString(XorStringDecoderA.decryptWithFixedKey(""));
			}

			if (ProgramacaoAlteracaoPrecoRN.getInstance().isLiberacaoAutomaticaPrecoHabilitada()) {
				agendaLiberacaoAutomaticaPreco();
			}

			LogSistema.escreve("", XorStringDecoderA.decryptWithFixedKey(""), false, true);

			// Registered after all fixed jobs, so a failing user-defined entry still prevents
			// start() from running.
			agendaTarefasVariadas();

			scheduler.start();

		} catch (UnicoMensagemUsuarioException | SchedulerException e) {
			// Schedule errors and user-message exceptions from the steps above are rewrapped into
			// one exception that keeps the original as its cause.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
		}

	}

	/**
	 * Applies only when the OS is neither Linux nor 64-bit; in that case it looks in the startup
	 * folder for the executable's shortcut file and offers to create it when the file is absent.
	 */
	private void verificaLaucher() throws UnicoMensagemUsuarioException {
		if (SystemUtils.IS_OS_LINUX || Util.isOS64bits()) {
			return;
		}

		boolean linkExiste = new File(new StringBuilder().append(ShortCutUtil.getDiretorioInicializar()).append(EXECUTAVEL).append(XorStringDecoderA.decryptWithFixedKey("")).toString()).exists();
		if (!linkExiste) {
			// Only an explicit Yes creates the shortcut; No or a closed dialog leaves the folder
			// unchanged, and startup continues either way.
			int result = JOptionPane.showConfirmDialog(null, XorStringDecoderA.decryptWithFixedKey(""), EXECUTAVEL, JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				ShortCutUtil.criarAtalho(EXECUTAVEL, NOME_ATALHO);
			}
		}

	}

	/**
	 * Maps each service to the licence source that governs it: functionality flags for SMS,
	 * FRANQUEADO and SCANNTECH, the module manager for ECOMMERCE, and the licence manager for
	 * COCKPIT and BI. BDTUNING is always true; any other value, null included, falls through to
	 * false.
	 */
	public static boolean isLicencaAtiva(EnumServico servico) {
		if (servico == EnumServico.SMS) {
			return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SMS);
		}

		if (servico == EnumServico.FRANQUEADO) {
			return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FRANQUEADO);
		}

		if (servico == EnumServico.ECOMMERCE) {
			return ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE);
		}

		if (servico == EnumServico.COCKPIT) {
			return LicencaManager.getInstance().temLicencaCockpit();
		}

		if (servico == EnumServico.BI) {
			return LicencaManager.getInstance().contemLicenca(ProdutoLicenca.BI);
		}

		if (servico == EnumServico.SCANNTECH) {
			return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH);
		}

		if (servico == EnumServico.BDTUNING) {
			return true;
		}

		return false;
	}

	/**
	 * Records one event for each of SMS and FRANQUEADO that is active; a failed write is only
	 * logged, so startup continues.
	 */
	private void logLicencasCarregadas() {
		if (isLicencaAtiva(EnumServico.SMS)) {

			try {

				EventoSistemaRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.C3PO, XorStringDecoderA.decryptWithFixedKey(""));

			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
		}

		if (isLicencaAtiva(EnumServico.FRANQUEADO)) {
			try {

				EventoSistemaRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.C3PO, XorStringDecoderA.decryptWithFixedKey(""));

			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
		}
	}

	/**
	 * Unlike logString, a failure here propagates and aborts the constructor before any UI is
	 * built.
	 */
	private void logInicio() throws UnicoMensagemUsuarioException {
		EventoSistemaRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.C3PO, XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Called from sairC3PO, where its exception is caught and logged.
	 */
	private void logFim() throws UnicoMensagemUsuarioException {
		EventoSistemaRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.C3PO, XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Best-effort event writer for progress messages; errors go to tratarErro instead of
	 * propagating to the caller.
	 */
	private void logString(String mensagem) {
		try {

			EventoSistemaRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.C3PO, mensagem);

		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * Checks the licence and installs the JIDE look and feel, then builds the tray icon and its
	 * popup menu and opens the status window. This runs before the scheduler exists.
	 */
	private void initComponents() throws UnicoMensagemUsuarioException {

		UtilDesktop.verificarLicenca();

		// Habilita o LookAndFeel das Jides
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

		// With no tray support there is no icon or menu: the status window opens with true passed
		// to setFinalizarSistema, and trayIcon stays null.
		if (!SystemTray.isSupported()) {
			JOptionPane.showMessageDialog(null, XorStringDecoderA.decryptWithFixedKey(""));
			chamaJanelaStatus(true);
			return;
		}
		final Image icon = IconesFactory.getImageIcon(IconesFactory.CommandBarMenu.BACKUP).getImage();

		JMenuItem statusItem = new JMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
		// Opens or refreshes the same window that a left click on the icon does.
		statusItem.addActionListener((ActionEvent evento) -> {
			try {
				chamaJanelaStatus(false);

			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		});

		// Manual BI sync calls BIJob.sync() directly on the event thread, outside the scheduler;
		// the item is added to the menu only when BI is licensed.
		JMenuItem sincBi = new JMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
		sincBi.addActionListener((evento) -> {
			executaSincronizacaoBi();
		});

		JMenuItem exitItem = new JMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
		exitItem.addActionListener((ActionEvent evento) -> {

			// The first of the two option labels is index 0, which equals JOptionPane.YES_OPTION,
			// so only that choice exits; the other choice or a dismissed dialog keeps the service
			// running.
			int resposta = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new String[] { XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") });

			if (resposta == JOptionPane.YES_OPTION) {
				sairC3PO();
			}
		});

		JPopupMenu menu = new JPopupMenu();

		menu.add(statusItem);
		if (isLicencaAtiva(EnumServico.BI)) {
			menu.add(sincBi);
		}
		menu.addSeparator();

		menu.add(exitItem);

		// No popup is attached to the TrayIcon itself; the Swing popup is shown by hand from the
		// mouse listener below.
		trayIcon = new TrayIcon(icon, "", null);
		trayIcon.setImageAutoSize(true);
		trayIcon.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evento) {
				// Left click opens the status window; right click shows the popup menu.
				if (evento.getButton() == MouseEvent.BUTTON1) {
					try {
						chamaJanelaStatus(false);

					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				} else if (evento.getButton() == MouseEvent.BUTTON3) {
					// The menu is its own invoker because no owning component exists. It is made
					// visible first so getHeight() returns its laid-out size, then moved so its
					// bottom edge sits at the click point. TrayIcon mouse coordinates are screen
					// coordinates.
					menu.setInvoker(menu);
					menu.setVisible(true);
					menu.setLocation(evento.getX(), evento.getY() - menu.getHeight());
				}
			}
		});

		SystemTray systemTray = SystemTray.getSystemTray();

		try {
			// If the tray rejects the icon, the user sees the AWT message and the constructor
			// fails with UnicoException before any job is scheduled.
			systemTray.add(trayIcon);
		} catch (AWTException e) {
			JOptionPane.showMessageDialog(null, new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(e.getMessage()).toString());
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}

		// Opens the status window at startup in tray mode, passing false.
		chamaJanelaStatus(false);

	}

	/**
	 * Shutdown runs only once the scheduler exists. If logFim throws, the scheduler shutdown and
	 * connection close are skipped because they share its try block, but the exception is logged
	 * and System.exit(0) still runs.
	 */
	private void sairC3PO() {
		if (scheduler != null) {
			try {
				logFim();
				scheduler.shutdown();
				ConnectionSql.closeConnection();
			} catch (SchedulerException | UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.logar(e);
			}
		}
		System.exit(0);
	}

	/**
	 * Schedules one JobRelatoriosSMS per stored SMS schedule, keyed by its sched name, with a cron
	 * built from the record and a context property. The record's user id goes into the trigger's
	 * JobDataMap, so each firing carries it. A SchedulerException on any record, such as a
	 * duplicate sched name, stops the loop and names the failing task.
	 */
	private void agendaTarefaRelatoriosSMS() throws UnicoMensagemUsuarioException {

		SMSAgendadoRN agendadoRN = SMSAgendadoRN.getInstance();

		List<SMSAgendado> agendadoList = agendadoRN.buscarLista();

		for (SMSAgendado agendado : agendadoList) {
			String nomeTarefa = agendado.getSchedName();
			try {
				JobKey jobKey = new JobKey(nomeTarefa);
				// The trigger name is the task name plus a fixed suffix, which keeps it apart from
				// the job name.
				TriggerKey triggerKey = new TriggerKey(new StringBuilder().append(nomeTarefa).append(XorStringDecoderA.decryptWithFixedKey("")).toString());

				JobDetail jobDetail = JobBuilder.newJob(JobRelatoriosSMS.class).withIdentity(jobKey).build();

				String cron = agendadoRN.getExpressaoCron(agendado, Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")));
				Trigger trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey).withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();
				trigger.getJobDataMap().put(XorStringDecoderA.decryptWithFixedKey(""), agendado.getIdUsuario());
				logString(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(agendado.getIdUsuario()).append(XorStringDecoderA.decryptWithFixedKey("")).append(triggerKey).append(XorStringDecoderA.decryptWithFixedKey("")).append(cron).toString());
				scheduler.scheduleJob(jobDetail, trigger);
			} catch (SchedulerException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(nomeTarefa).toString(), e);
			}
		}
	}

	/**
	 * The queue job fires every minute forever, starting as soon as the scheduler starts because
	 * the trigger sets no start time.
	 */
	private void agendaTarefaFilaSMS() throws UnicoMensagemUsuarioException {

		String nomeTarefa = XorStringDecoderA.decryptWithFixedKey("");
		try {
			JobKey jobKey = new JobKey(nomeTarefa);

			JobDetail jobDetail = JobBuilder.newJob(JobFilaSMSCliente.class).withIdentity(jobKey).build();

			Trigger trigger = TriggerBuilder.newTrigger().withIdentity(XorStringDecoderA.decryptWithFixedKey("")).withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMinutes(1).repeatForever()).build();

			scheduler.scheduleJob(jobDetail, trigger);
		} catch (SchedulerException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(nomeTarefa).toString(), e);
		}
	}

	/**
	 * The PDV job repeats forever at an interval of PDVJob.ITERATION_TIME seconds.
	 */
	private void agendaTarefaPDV() throws UnicoMensagemUsuarioException {

		try {
			JobKey jobKey = new JobKey(XorStringDecoderA.decryptWithFixedKey(""));

			JobDetail jobDetail = JobBuilder.newJob(PDVJob.class).withIdentity(jobKey).build();

			Trigger trigger = TriggerBuilder.newTrigger().withIdentity(XorStringDecoderA.decryptWithFixedKey("")).withSchedule(SimpleScheduleBuilder.repeatSecondlyForever(PDVJob.ITERATION_TIME.intValue())).build();

			scheduler.scheduleJob(jobDetail, trigger);
		} catch (SchedulerException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	@SuppressWarnings("unused")
	private void agendaTarefaECommerce() throws UnicoMensagemUsuarioException {

		try {
			JobKey jobKey = new JobKey(XorStringDecoderA.decryptWithFixedKey(""));

			JobDetail jobDetail = JobBuilder.newJob(ECommerceJob.class).withIdentity(jobKey).build();

			Trigger trigger = TriggerBuilder.newTrigger().withIdentity(XorStringDecoderA.decryptWithFixedKey("")).withSchedule(SimpleScheduleBuilder.repeatSecondlyForever(ECommerceJob.ITERATION_TIME.intValue())).build();

			scheduler.scheduleJob(jobDetail, trigger);
		} catch (SchedulerException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * The BI job fires on a fixed cron expression and runs on a scheduler worker thread, unlike
	 * the manual menu sync.
	 */
	private void agendaTarefaBI() throws UnicoMensagemUsuarioException {

		try {
			JobKey jobKey = new JobKey(XorStringDecoderA.decryptWithFixedKey(""));

			JobDetail jobDetail = JobBuilder.newJob(BIJob.class).withIdentity(jobKey).build();

			Trigger trigger = TriggerBuilder.newTrigger().withIdentity(XorStringDecoderA.decryptWithFixedKey("")).withSchedule(CronScheduleBuilder.cronSchedule(XorStringDecoderA.decryptWithFixedKey(""))).build();

			scheduler.scheduleJob(jobDetail, trigger);
		} catch (SchedulerException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	private void agendaTarefaBDTuning() throws UnicoMensagemUsuarioException {

		try {
			LogSistema.escreve("", XorStringDecoderA.decryptWithFixedKey(""), false, true);
			JobKey jobKey = new JobKey(XorStringDecoderA.decryptWithFixedKey(""));

			JobDetail jobDetail = JobBuilder.newJob(BDTuningJob.class).withIdentity(jobKey).build();

			String propriedade = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 625);

			// Branch property 625 must split into at least two parts; a shorter result throws
			// ArrayIndexOutOfBoundsException, which the SchedulerException handler does not catch.
			String[] hora = propriedade.split("");

			// Part index 1 is placed before part index 0, each between fixed pieces of the cron
			// text.
			Trigger trigger = TriggerBuilder.newTrigger().withIdentity(XorStringDecoderA.decryptWithFixedKey("")).withSchedule(CronScheduleBuilder.cronSchedule(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(hora[1]).append(XorStringDecoderA.decryptWithFixedKey("")).append(hora[0]).append(XorStringDecoderA.decryptWithFixedKey("")).toString())).build();

			scheduler.scheduleJob(jobDetail, trigger);
		} catch (SchedulerException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Sets the system type from the arguments first, then builds the service on the Swing event
	 * thread because the constructor creates dialogs and windows; a user-message exception from it
	 * is shown through tratarErro.
	 */
	public static void main(String[] args) {

		UnicoSistema.determinaTipoSistema(args);

		SwingUtilities.invokeLater(() -> {
			try {
				new C3PO();
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		});
	}

	/**
	 * Loads the record only while the cache is null; a null result is not cached, so each call
	 * repeats the lookup.
	 */
	private BackupAgendado getBackupAgendado() {
		if (backupAgendado == null) {
			backupAgendado = BackupAgendadoRN.getInstance().buscaBackupAgendado();
		}
		return backupAgendado;
	}

	/**
	 * Registers each user-defined agenda entry as a cron job of the class named by its task enum,
	 * skipping CALCULO_DE_CUSTO_MEDIO. One shared listener relays job progress to tray balloons
	 * and does nothing when there is no tray icon.
	 */
	private void agendaTarefasVariadas() throws UnicoMensagemUsuarioException {
		LogSistema.escreve("", XorStringDecoderA.decryptWithFixedKey(""), false, true);

		List<Agendamento> agendamentoLista = AgendamentoRN.getInstance().buscarLista();

		if (!Util.listNullOrEmpty(agendamentoLista)) {
			JobListenerAgendamento listener = new JobListenerAgendamento((titulo, mensagem) -> {
				if (trayIcon != null) {
					trayIcon.displayMessage(XorStringDecoderA.decryptWithFixedKey(""), titulo, mensagem);
				}
			});
			for (Agendamento agendamento : agendamentoLista) {

				// The sched name serves both as the enum id and as the job key.
				TarefaAgendamento tarefa = EnumUtils.getPorId(TarefaAgendamento.class, agendamento.getSchedName());

				if (tarefa == TarefaAgendamento.CALCULO_DE_CUSTO_MEDIO) {
					continue;
				}

				try {
					String cron = AgendamentoRN.getInstance().getExpressaoCron(agendamento, Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")));

					@SuppressWarnings("rawtypes")
					Class classe = Class.forName(tarefa.getClasse());

					LogSistema.escreve("", new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(tarefa).append(XorStringDecoderA.decryptWithFixedKey("")).append(cron).toString(), false, true);
					JobKey jobKey = new JobKey(agendamento.getSchedName());

					JobDetail jobDetail = JobBuilder.newJob(classe).withIdentity(jobKey).build();

					// The trigger name is the sched name plus a fixed suffix.
					Trigger trigger = TriggerBuilder.newTrigger().withIdentity(new StringBuilder().append(agendamento.getSchedName()).append(XorStringDecoderA.decryptWithFixedKey("")).toString()).withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();

					// JobListener para ouvir o andamento da Job: o agendador guarda um por nome, entao um so, com uma regra por tarefa
					if (!scheduler.getListenerManager().addJobListenerMatcher(listener.getName(), KeyMatcher.keyEquals(jobKey))) {
						scheduler.getListenerManager().addJobListener(listener, KeyMatcher.keyEquals(jobKey));
					}

					scheduler.scheduleJob(jobDetail, trigger);
				} catch (ClassNotFoundException | SchedulerException e) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
				}

			}
		}
	}

	/**
	 * Does nothing when no backup record is cached. Scheduling the same sched name twice raises a
	 * SchedulerException, which is why chamaJanelaStatus calls isTarefaBackupAgendada first.
	 */
	private void agendaTarefaBackup() throws UnicoMensagemUsuarioException {
		if (backupAgendado != null) {
			String nomeTarefa = backupAgendado.getSchedName();
			try {
				JobKey jobKey = new JobKey(nomeTarefa);
				// The trigger key is a fixed name, not derived from the record, so only one backup
				// trigger can exist.
				TriggerKey triggerKey = new TriggerKey(XorStringDecoderA.decryptWithFixedKey(""));

				JobDetail jobDetail = JobBuilder.newJob(JobBackup.class).withIdentity(jobKey).build();

				String cron = BackupAgendadoRN.getInstance().getExpressaoCron(backupAgendado, Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")));
				Trigger trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey).withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();
				scheduler.scheduleJob(jobDetail, trigger);
			} catch (SchedulerException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
			}
		}
	}

	/**
	 * When the cache is empty, this reloads the backup record and schedules it if no job exists
	 * under its name. The first call builds the window. Later calls pass the record to
	 * atualizaEspaco and then clear the cache, so the next call reloads and re-checks it. The SMS,
	 * cockpit and price-release panels refresh only when each is enabled, and the window is always
	 * made visible at the end.
	 */
	private void chamaJanelaStatus(final boolean executarEsperaLogin) throws UnicoMensagemUsuarioException {

		if (backupAgendado == null) {
			backupAgendado = getBackupAgendado();
			if (!isTarefaBackupAgendada()) {
				agendaTarefaBackup();
			}
		}

		if (janelaStatus == null) {
			janelaStatus = new JanelaStatusC3PO(getBackupAgendado());
			janelaStatus.setFinalizarSistema(executarEsperaLogin);
			janelaStatus.setLocationRelativeTo(null);
			// Closing hides the window instead of disposing it, so the next call reuses the same
			// instance; a balloon message is shown when a tray icon exists.
			janelaStatus.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent evento) {

					janelaStatus.setVisible(false);
					if (trayIcon != null) {
						trayIcon.displayMessage(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), TrayIcon.MessageType.INFO);
					}

				}
			});
		} else {
			janelaStatus.atualizaEspaco(getBackupAgendado());
			backupAgendado = null;
		}

		if (isLicencaAtiva(EnumServico.SMS)) {
			janelaStatus.atualizaSms();
		}

		if (isLicencaAtiva(EnumServico.COCKPIT)) {
			janelaStatus.atualizarStatusCockpit();
		}

		if (ProgramacaoAlteracaoPrecoRN.getInstance().isLiberacaoAutomaticaPrecoHabilitada()) {
			janelaStatus.atualizaStatusLiberacaoAutomaticaPreco();
		}

		janelaStatus.setVisible(true);
	}

	private void executaSincronizacaoBi() {
		new BIJob().sync();
	}

	/**
	 * Asks the factory's default scheduler whether a job is registered under the backup's sched
	 * name; a missing record or any SchedulerException counts as not scheduled.
	 */
	private boolean isTarefaBackupAgendada() {

		if (backupAgendado == null) {
			return false;
		}

		try {
			Scheduler scheduler = new StdSchedulerFactory().getScheduler();
			if (scheduler.getJobDetail(new JobKey(backupAgendado.getSchedName())) != null) {
				return true;
			}
			return false;
		} catch (SchedulerException e) {
			return false;
		}

	}

	/**
	 * The connection is opened before licences load, and the backup record, if present, decides
	 * the user and branch. The branch falls back to buscaMatriz when there is no record, when the
	 * user's working-branch id is null or zero, or when the lookup returns null; the user falls
	 * back to the default user. Contexto is filled only after both are settled, and licence events
	 * are logged last because they read the session.
	 */
	private void carregaParametros() throws UnicoMensagemUsuarioException {

		Usuario usuario = null;
		Filial filial;

		UnicoProperties properties = new UnicoProperties();

		iniciaConexao(properties);

		LicencaManager.getInstance().carregarLicencas();

		if (getBackupAgendado() != null) {

			usuario = UsuarioRN.getInstance().buscarPorId(getBackupAgendado().getIdUsuario());

			if (Util.longNullOuZero(usuario.getIdFilialTrabalho())) {
				filial = FilialRN.getInstance().buscaMatriz();

			} else {
				filial = FilialRN.getInstance().buscarPorId(usuario.getIdFilialTrabalho());
			}

		} else {
			filial = FilialRN.getInstance().buscaMatriz();
		}

		if (filial == null) {
			filial = FilialRN.getInstance().buscaMatriz();
		}

		if (usuario == null) {
			usuario = UsuarioRN.getInstance().getUsuarioDefault();
		}

		Contexto.getInstance().setUsuario(usuario);
		Contexto.getInstance().setFilial(filial);
		Contexto.getInstance().setProperties(properties);

		logLicencasCarregadas();
	}

	/**
	 * Here the properties feed only the log line; the connection itself is configured from
	 * NovoParametroConexao.
	 */
	private void iniciaConexao(UnicoProperties properties) throws UnicoMensagemUsuarioException {
		LogSistema.escreve("", new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(properties.getProperty(XorStringDecoderA.decryptWithFixedKey(""))).toString(), false, true);

		// Antes de fazer qualquer coisa configura a conexao
		ConnectionSql.setUtilizaPoolConexao(true);
		ConnectionSql.setAutoCommit(true);

		ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(""));

		try (Connection conn = ConnectionSql.getConnexaoDoC3po()) {
			// Abre e fecha uma conexao para validar o acesso ao banco
		} catch (SQLException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * The job and trigger share one key name; the cron comes from the price-programming rules for
	 * the current session.
	 */
	private void agendaLiberacaoAutomaticaPreco() throws UnicoMensagemUsuarioException {

		try {
			final String nomeTarefa = "";
			JobKey jobKey = new JobKey(nomeTarefa);
			TriggerKey triggerKey = new TriggerKey(nomeTarefa);

			JobDetail jobDetail = JobBuilder.newJob(JobProgramacaoPreco.class).withIdentity(jobKey).build();
			String cron = ProgramacaoAlteracaoPrecoRN.getInstance().getExpressaoCronLiberacaoAutomaticaPreco(Contexto.getInstance().getSessao());
			Trigger trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey).withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();
			scheduler.scheduleJob(jobDetail, trigger);

			// This property is read for the session's branch, while the other property lookups in
			// this class use Contexto's branch.
			String propriedade = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getSessao().getFilial(), 865);
			// A value that is empty, not exactly 5 characters long, or failing the contains check
			// is replaced by a fixed default. The result is only written to the log; the schedule
			// uses the cron computed above.
			if (Util.stringNullOrEmpty(propriedade) || propriedade.length() != 5 || !propriedade.contains("")) {
				propriedade = XorStringDecoderA.decryptWithFixedKey("");
			}

			LogSistema.escreve(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(propriedade).toString(), false);

		} catch (SchedulerException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), e);
		}
	}

}
