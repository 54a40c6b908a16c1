/*
 * Command-line backup entry point. main checks the licence, installs the look-and-feel, sets the
 * Gnio flag from the file name of Launcher's code source, configures and opens a connection, and
 * loads branch and properties into Contexto. It then schedules construction of Backup on the Swing
 * event thread. The constructor runs a BackupTransacao with finishing messages turned off and ends
 * the JVM.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.desktop.sistema.Launcher;

import com.jidesoft.plaf.LookAndFeelFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class Backup {
	/**
	 * Exits with 0 once grava returns, and with 1 only when the BackupTransacao constructor
	 * throws, for example when no PostgreSQL installation or configured path exists. grava
	 * receives a null session.
	 */
	@SuppressFBWarnings(value = "DM_EXIT", justification = "Não existe problema em sair do sistema")
	public Backup() {

		try {
			BackupTransacao bTrans = new BackupTransacao();
			bTrans.setMostraMensagemFinalizacao( false );
			bTrans.grava( null );
			System.exit( 0 );
		} catch (UnicoMensagemUsuarioException exc) {
			System.exit( 1 );
		}
	}

	/**
	 * SneakyThrows lets checked exceptions raised in main propagate without a throws clause.
	 */
	@SneakyThrows
	public static void main(String[] args) {

		UtilDesktop.verificarLicenca();

		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

		boolean ehGnio = false;
		try {
			// ehGnio becomes true only when the file name of Launcher's code-source location
			// equals a decoded name, ignoring case; a bad URI aborts startup with UnicoException.
			File arquivo = new File( Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI() );
			ehGnio = arquivo.getName().equalsIgnoreCase( XorStringDecoderA.decode( "" ) );
		} catch (URISyntaxException e) {
			throw new UnicoException( XorStringDecoderA.decode( "" ), e );
		}

		UnicoSistema.setGnio( ehGnio );
		// The connection settings from getUniplusTask are set before the getConnectionSql call
		// that follows depends on them.
		ConnectionSql.setConfiguraConexao( new NovoParametroConexao().getUniplusTask( XorStringDecoderA.decode( "" ) ) );
		// With no connection, a decoded line is appended to a file and startup continues; only an
		// IOException while writing exits with 1.
		if ( ConnectionSql.getConnectionSql() == null ) {
			try {
				try (FileWriter writer = new FileWriter( new File( XorStringDecoderA.decode( "" ) ), true )) {
					writer.write( XorStringDecoderA.decode( "" ) );
					writer.flush();
				}
			} catch (IOException ex) {
				Logger.getLogger( Backup.class.getName() ).log( Level.SEVERE, null, ex );
				System.exit( 1 );
			}
		}

		try {
			// If either lookup throws, the rest of this block is skipped, the error goes to
			// tratarErro, and the backup is still started.
			Filial filial = FilialCommonRN.getInstance().buscarFilial();
			Contexto.getInstance().setFilial( filial );

			Contexto.getInstance().setProperties( new UnicoProperties() );
			PropriedadeRN.getInstance().carregaValores( Contexto.getInstance().getSessao() );
		} catch (UnicoMensagemUsuarioException exc) {
			UnicoTratamentoExcecao.tratarErro( exc );
		}

		// Backup builds Swing components, so it is constructed on the event dispatch thread.
		EventQueue.invokeLater( () -> new Backup() );
	}
}
