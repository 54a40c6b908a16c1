/*
 * Quartz job that configures the proxy, opens a database connection, runs one of two maintenance
 * SQL statements through SqlNativo, then disconnects. The date stored in the Controle record
 * decides which statement runs. When the full variant runs, that date is moved to today, so later
 * runs take the other statement until the interval passes again. Progress and handled errors
 * appear as system tray messages and are written to LogSistema. Anything else that is thrown
 * reaches execute, which logs it through BILogger.
 */
package br.telnerio.commons.modulo.c3po.bdtuning;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.EventoSistemaCommonRN;
import br.telnerio.commons.modulo.c3po.bi.util.BILogger;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Priority;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

import unnamed.XorStringDecoderB;

@DisallowConcurrentExecution
public class BDTuningJob implements Job {

	public static final String JOB_NAME = "";

	public static final String TRIGGER_NAME = "";
	
	/**
	 * Looked up on the first message and reused for every later message of this job instance.
	 */
	private TrayIcon trayIcon;
	
	@Override
	public void execute(JobExecutionContext jobExecutionContext) {
		// Catching Throwable keeps every failure, errors included, from reaching the Quartz
		// scheduler; the failure is only logged.
		try {
			sync();
		} catch (Throwable t) {
			BILogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decryptWithFixedKey(""), t);
		}

	}
	
	private void sync() {
		// The proxy is configured before startSync opens the connection.
		startConfig();
		startSync();
	}
	
	private void startConfig() {
		Util.configuraProxy();
	}
	
	@SuppressWarnings("deprecation")
	private void startSync() {
		try {
			iniciaConexao();
			
			setMensagem(XorStringDecoderB.decryptWithFixedKey(""), TrayIcon.MessageType.INFO);
			
			LocalDate data = DataHoraFactory.getData();
			LocalDate dataUltimoVacuumFull = ControleRN.getInstance().buscar().getDataUltimoVacuumFull();
			// full vacuum when it never ran or last ran more than 15 days ago
			boolean isFull = dataUltimoVacuumFull == null || ChronoUnit.DAYS.between(dataUltimoVacuumFull, data) > 15L;
			// For example, a last full run 16 days before today gives 16 > 15, so the full
			// statement runs; a last full run exactly 15 days before gives false.
			String sql = isFull ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
			
			SqlNativo sqlNativo = new SqlNativo(sql);
			sqlNativo.executaUpdate();
			sqlNativo.close();
			
			// Only the full branch saves a date, so a lighter run leaves the stored date unchanged
			// and the day count keeps growing. The record is fetched again and saved with the
			// current session.
			if(isFull) {
				Controle controle = ControleRN.getInstance().buscar();
				controle.setDataUltimoVacuumFull(data);
				
				ControleRN.getInstance().alterar(controle, SessaoUtil.getSessao());
			}
			
			// The success message carries the SQL text that was executed.
			setMensagem(XorStringDecoderB.decryptWithFixedKey("") + sql, TrayIcon.MessageType.INFO);
			
		} catch (UnicoMensagemUsuarioException e) {
			// Records an error event first; if that recording fails, the second failure is logged
			// and handling continues with the original exception.
			try {
				EventoSistemaCommonRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), true, 
						CategoriaEventoSistema.ERRO, XorStringDecoderB.decryptWithFixedKey(""));
			} catch (UnicoMensagemUsuarioException unicoMensagemUsuarioException) {
				LogSistema.escreveErroFatal(unicoMensagemUsuarioException);
			}
			
			LogSistema.escreveErroFatal(e);
			setMensagem(XorStringDecoderB.decryptWithFixedKey("") + e.getMessage(), TrayIcon.MessageType.ERROR);
		}
		
		// Reached after success and after a handled UnicoMensagemUsuarioException; any other
		// exception leaves startSync before this line.
		fechaConexao();
	}
	
	private void iniciaConexao() throws UnicoMensagemUsuarioException {
		// Parameters are set on the static ConnectionSql before connecting; a failed connect
		// throws, and startSync's catch handles it.
		ConnectionSql.setConfiguraConexao(new NovoParametroConexao().getUniplusTask(XorStringDecoderB.decryptWithFixedKey("")));
		if (!ConnectionSql.conectaBancoDados()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		try {
			// With auto-commit on, each statement commits as it runs; a failure to set it is only
			// logged and the run continues.
			ConnectionSql.getConnection().setAutoCommit(true);
		} catch (SQLException e) {
			BILogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decryptWithFixedKey(""), e);
		}
		
		// Gives the context a fresh UnicoProperties for this run.
		Contexto.getInstance().setProperties(new UnicoProperties());
	}
	
	private void fechaConexao() {
		ConnectionSql.desconectaBancoDados();
	}
	
	private void setMensagem(String mensagem, TrayIcon.MessageType messageType) {
		if(trayIcon == null) {
			SystemTray systemTray = SystemTray.getSystemTray();
			// Takes the first icon already added to the system tray. If the tray holds no icon,
			// get(0) throws IndexOutOfBoundsException.
			trayIcon = (TrayIcon) new ArrayList<TrayIcon>(Arrays.asList(systemTray.getTrayIcons())).get(0);
		}
		
		trayIcon.displayMessage(XorStringDecoderB.decryptWithFixedKey(""), mensagem, messageType);
		// Each message is also logged at INFO level, whatever its messageType.
		LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + mensagem);
	}
}
