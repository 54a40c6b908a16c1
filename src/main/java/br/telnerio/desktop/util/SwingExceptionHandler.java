/*
 * Handles an uncaught exception and then ends the application. It first runs a cleanup on the
 * event dispatch thread: roll back the open SQL work, clear CacheSistema, and send the stack trace
 * through LogManager when a Launcher exists and the internet check passes. Then it disposes the
 * windows owned by the main frame and calls TrabalharComFrame.removeTodas. showMessage logs the
 * trace, shows an error window, releases the session user's AlteracaoCadastroCommonRN changes and
 * calls System.exit(1).
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AlteracaoCadastroCommonRN;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.postgresql.util.PSQLException;

import unnamed.XorStringDecoderA;

public class SwingExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread t, final Throwable erro) {

		// The cleanup must run on the event dispatch thread. It runs directly when already there;
		// otherwise invokeAndWait blocks the failing thread until the cleanup finishes.
		if (SwingUtilities.isEventDispatchThread()) {
			
			// && binds tighter than ||, so the null check on getConfiguraConexao guards
			// isFetchSize. Rollback happens when a transaction is open or fetch size is on.
			if(ConnectionSql.isTransacaoIniciada() 
					|| ConnectionSql.getConfiguraConexao()!= null && ConnectionSql.getConfiguraConexao().isFetchSize()){
				ConnectionSql.rollback();
			}
			CacheSistema.getInstance().limparCache();
			if (Launcher.getLauncher() != null && Util.existeConexaoInternet(XorStringDecoderA.decode(""))){
				LogManager.getInstance().enviarLog(geraStackTrace(erro));
			}
			
		} else {
			
			try {
				
				SwingUtilities.invokeAndWait(
           		() -> {
           	
           			if(ConnectionSql.isTransacaoIniciada() 
           					|| ConnectionSql.getConfiguraConexao()!= null && ConnectionSql.getConfiguraConexao().isFetchSize()){
           				ConnectionSql.rollback();
           			}
           			CacheSistema.getInstance().limparCache();
           			if (Launcher.getLauncher() != null && Util.existeConexaoInternet(XorStringDecoderA.decode(""))){
           				LogManager.getInstance().enviarLog(geraStackTrace(erro));
           			}
						
           		});
           	
				
			} catch (InterruptedException interEx) {
			    // Restores the interrupt flag. Handling then goes on to close windows and exit
			    // without waiting for the cleanup.
			    Thread.currentThread().interrupt();
				
			} catch (InvocationTargetException e) {
				// A failure inside the cleanup arrives wrapped. Its cause is printed and the
				// handler still continues to the message and exit.
				e.getCause().printStackTrace();
			}

		}
		
		// Only windows whose owner is the main frame are disposed; the main frame itself stays
		// until exit.
		if(Launcher.getLauncher() != null &&
				Launcher.getLauncher().getJanelaPrincipal()!= null){
			for(Window w : Window.getWindows()){
				if(w.getOwner() != null && w.getOwner().equals(Launcher.getLauncher().getJanelaPrincipal().getFrame())){
					w.dispose();
				}
			}
		}

		TrabalharComFrame.removeTodas();
		
		showMessage(erro);
	}

	private String geraStackTrace(Throwable erro){
		return Util.getStackTrace(erro);
	}

	/**
	 * Ends the JVM with status 1, so uncaughtException does not return to the failing thread.
	 */
	@SuppressFBWarnings(value = "DM_EXIT",justification = "Não se aplica")
	private void showMessage(final Throwable erro) {
		
		String strErro = geraStackTrace(erro);
		
		System.out.println(strErro);
		LogSistema.escreveStackTrace(Log.ERROFATAL,erro);

		// Only the direct cause is checked for a PSQLException. An SQLState not mapped by
		// getMensagemErroPostgreSQL returns an empty string, which falls through to the generic
		// text built around erro.getMessage().
		String strMess = "";
		if(erro.getCause() instanceof PSQLException){
			PSQLException pe = (PSQLException)erro.getCause();
			String sqlState = pe.getSQLState();
			strMess = getMensagemErroPostgreSQL(sqlState);
		}
		
		if(strMess.isEmpty()){
			strMess = XorStringDecoderA.decode("")
					+ erro.getMessage()
					+ XorStringDecoderA.decode("");
		}
			
		JanelaMensagemComDetalhe.showMensagemErro(strMess, strErro);
		
		// Changes are released only when a session exists. Any failure is logged and swallowed so
		// System.exit still runs.
		if(Contexto.getInstance().getSessao() != null) {
			try {
				AlteracaoCadastroCommonRN.getInstance().liberarTodasAlteracoes(Contexto.getInstance().getSessao(),
						Contexto.getInstance().getSessao().getIdUsuario(),Util.getIpLocal());
			} catch (Throwable ex) {
				UnicoTratamentoExcecao.logar(ex);
			}
		}
		
		System.exit(1);
	}

	/**
	 * Compares case-insensitively against four SQLState values, two of which share one message.
	 * Any other state yields an empty string.
	 */
	private String getMensagemErroPostgreSQL(String sqlState) {
		if (sqlState.equalsIgnoreCase(XorStringDecoderA.decode(""))
				|| sqlState.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
			return XorStringDecoderA.decode("");
		}
		if (sqlState.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
			return XorStringDecoderA.decode("");
		}
		if (sqlState.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
			return XorStringDecoderA.decode("");
		}
		else return "";
	}

}
