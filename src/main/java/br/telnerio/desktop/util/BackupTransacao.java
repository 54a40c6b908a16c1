/*
 * Backup window. The constructor refuses to build when no PostgreSQL installation or configured
 * path exists, installs the BackupView form and caches the database name and PostgreSQL directory.
 * grava checks the destination directory typed in the form, then runs ExecutarBackup in a
 * SwingWorker while a progress window is shown. When the backup succeeds, done() saves the
 * directory as property 18 and closes the document, and results are reported unless finishing
 * messages are disabled. The fields set once in the constructor are read by grava and the worker.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.agendador.BackupResultado;
import br.telnerio.commons.core.util.agendador.ExecutarBackup;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.io.File;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
public class BackupTransacao extends JanelaTransacao<BackupView> {

	public static final long serialVersionUID = -6017213554577758173L;

	String diretorioPostgres;
	BackupTransacao eumesmo;
	String nomeBaseDados;
	private Boolean mostraMensagemFinalizacao;

	public BackupTransacao() throws UnicoMensagemUsuarioException {
		super( null, XorStringDecoderA.decode( "" ) );

		if ( !Util.isExisteInstalacaoPostgresOuCaminhoConfigurado() ) {
			throw new UnicoMensagemUsuarioException( XorStringDecoderA.decode( "" ), XorStringDecoderA.decode( "" ) );
		}
		setFormPanel( new BackupView() );
		// Turned off because grava opens its own transaction only around the property write after
		// a successful backup.
		setUsarTransacaoAoGravar( false );

		getBtnGravar().setText( XorStringDecoderA.decode( "" ) );

		eumesmo = this;
		nomeBaseDados = ConnectionSql.getConfiguraConexao().getBaseDados();

		// On Linux an empty directory is passed to ExecutarBackup; elsewhere the path comes from
		// Util.getDiretorioPostgres.
		if ( Util.isLinux() ) {
			diretorioPostgres = "";
		} else {
			diretorioPostgres = Util.getDiretorioPostgres();
		}
	}

	@Override
	protected void grava(final Sessao sessao) {

		// Form controls are switched off before any check and switched back on with the true flag
		// when validation fails or no backup is generated.
		configuraCampos( eumesmo, false, false );

		final String valorString = getFormPanel().getTxtDiretorio().getValorString();
		// Empty text shows one error, and a path that is not an existing directory shows another;
		// both fall through to the re-enable at the end.
		if ( !valorString.equals( "" ) ) {
			final File diretorioDestino = new File( valorString );
			if ( diretorioDestino.isDirectory() ) {
				setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );

				final JanelaProgresso progresso = new JanelaProgresso();
				progresso.setTitle( XorStringDecoderA.decode( "" ) );
				// doInBackground runs off the event thread so the backup does not block the
				// window; done() runs back on the event thread.
				new SwingWorker<BackupResultado, Void>() {
					@Override
					public BackupResultado doInBackground() throws UnicoMensagemUsuarioException {

						final ExecutarBackup exeBackup = new ExecutarBackup();
						exeBackup.setDiretorioDestino1( valorString );
						return exeBackup.executa( nomeBaseDados, diretorioPostgres, false );
					}

					@Override
					public void done() {
						try {
							// get() rethrows a failure from doInBackground wrapped in
							// ExecutionException, which the first catch reports.
							final BackupResultado backupResultado = get();

							if ( backupResultado.isBackupGerado() ) {
								ConnectionSql.inicioTransacao();
								// Stores the chosen directory as property 18 with flag true,
								// committed before the document is removed.
								PropriedadeRN.getInstance().setPropriedade( Contexto.getInstance().getSessao(), 18, valorString,
										true );
								ConnectionSql.commit();
								TrabalharComFrame.removeDocument( getId() );
								setCursor( Cursor.getDefaultCursor() );
								if ( isMostraMensagemFinalizacao() ) {
									// A size mismatch is shown as a warning instead of an
									// information message, both carrying the result text.
									if ( backupResultado.isTamanhoDiferente() ) {
										MensagemSistema.showMensagemAtencao( XorStringDecoderA.decode( "" ), backupResultado.getMensagemRetorno() );
									} else {
										MensagemSistema.showMensagemInformacao( XorStringDecoderA.decode( "" ), backupResultado.getMensagemRetorno() );
									}
								}
							} else {
								configuraCampos( eumesmo, true, false );
								setCursor( Cursor.getDefaultCursor() );
								if ( isMostraMensagemFinalizacao() ) {
									MensagemSistema.showMensagemErro( XorStringDecoderA.decode( "" ), backupResultado.getMensagemRetorno() );
								}
							}
						} catch (InterruptedException | ExecutionException exc) {
							UnicoTratamentoExcecao.tratarErro( new UnicoMensagemUsuarioException( XorStringDecoderA.decode( "" ), XorStringDecoderA.decode( "" ), exc ) );
						} catch (UnicoMensagemUsuarioException exc) {
							UnicoTratamentoExcecao.tratarErro( exc );
						}
						// The progress window is hidden on every path through done, including the
						// caught exceptions.
						progresso.setVisible( false );
					}

				}.execute();

				// The early return skips the re-enable below, because done() handles the controls
				// and cursor once the worker finishes.
				progresso.setVisible( true );
				return;
			} else {
				MensagemSistema.showMensagemErro( XorStringDecoderA.decode( "" ), XorStringDecoderA.decode( "" ) );
			}
		} else {
			MensagemSistema.showMensagemErro( XorStringDecoderA.decode( "" ), XorStringDecoderA.decode( "" ) );
		}
		configuraCampos( eumesmo, true, false );
		setCursor( Cursor.getDefaultCursor() );
	}

	public void setMostraMensagemFinalizacao(Boolean mostraMensagemFinalizacao) {
		this.mostraMensagemFinalizacao = mostraMensagemFinalizacao;
	}

	/**
	 * Null means unset; the first call fixes it to true, so messages show unless a caller such as
	 * Backup sets false first.
	 */
	public Boolean isMostraMensagemFinalizacao() {
		if ( mostraMensagemFinalizacao == null ) {
			mostraMensagemFinalizacao = true;
		}
		return mostraMensagemFinalizacao;
	}
}
