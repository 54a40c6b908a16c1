/*
 * Decides at startup whether the database schema needs upgrading by comparing the build stored in
 * the database with the running application version, and then runs that upgrade behind a progress
 * window. atualizarPeloRetaguarda first checks for a newer build to download when the key-712
 * configuration is true, and otherwise calls atualizar. atualizar checks preconditions, offers a
 * PostgreSQL backup, and runs SGBDManager.atualizarBase on a SwingWorker. buildSistema is shared
 * state that isAtualizarBase reloads on every call, and isVersaoMenor and getBuildSistema read
 * whatever value was loaded last.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ControleConexoes;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.ProcessoAtualizacaoBaseInterface;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.agendador.BackupResultado;
import br.telnerio.commons.core.util.agendador.ExecutarBackup;
import br.telnerio.commons.domain.dicionario.paf.TabelaFinanciamentoCondicoesPagamentoTB;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.AtualizadorBuild;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.swing.FolderChooser;
import com.jidesoft.utils.SwingWorker;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutionException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value="BAD_PRACTICE", justification="Poder dar exit")
public class AtualizacaoBase {
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static AtualizacaoBase instance;

	/**
	 * Holds the build read from the database; it is empty when the table or its first row is
	 * missing, and null before the first load.
	 */
	private String buildSistema;
	
	public static AtualizacaoBase getInstance() {
		if (instance == null) {
			instance = new AtualizacaoBase();
		}
		return instance;
	}

	/**
	 * Construtor da classe.
	 */
	private AtualizacaoBase() {}

	/**
	 * isAtualizarBase reloads buildSistema before it is passed to the download check. If that
	 * check returns false, or is skipped, the local upgrade path runs instead.
	 */
	public void atualizarPeloRetaguarda() throws UnicoMensagemUsuarioException {
		boolean isAtualizouPeloRetaguarda = false;
		if (isYodaHabilitado() && isAtualizarBase()) {
			isAtualizouPeloRetaguarda = AtualizadorBuild.verificarSePossuiBuildParaBaixar(buildSistema);
		}
		if (!isAtualizouPeloRetaguarda) {
			atualizar();
		}
	}
	
	public void atualizar() throws UnicoMensagemUsuarioException {
		atualizar(true, true);
	}
	
	/**
	 * Both flags go unchanged to SGBDManager.atualizarBase. When no upgrade is needed, the else
	 * branch runs instead.
	 */
	public void atualizar(boolean atualizarTodaBase, boolean atualizarChavesEstrangeiras) throws UnicoMensagemUsuarioException {
		if (isAtualizarBase()) {
			verificarSePodeAtualizar();
			int resposta;
			// Short-circuit evaluation shows the backup question only when a PostgreSQL
			// installation or path exists, and the backup runs only when the answer is OK_OPTION.
			if (Util.isExisteInstalacaoPostgresOuCaminhoConfigurado() && 
				    (resposta = MensagemSistema.showMensagemPerguntaYESNO(
													 XorStringDecoderA.decryptWithFixedKey(""),
					                               XorStringDecoderA.decryptWithFixedKey(""))
													 ) == JOptionPane.OK_OPTION) {
				backup();
			}
			final JanelaProgresso progresso = new JanelaProgresso(true, null, false);
			progresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
			// Registering the progress label as the upgrade callback lets SGBDManager report each
			// step. done() clears it again so later calls do not touch a hidden window.
			ProcessoAtualizacaoBaseInterface pabi = progresso::atualizaLabelAcao;
			SGBDManager.getInstance().setProcessoAtualizacaoBaseInterface(pabi);
			// The upgrade runs off the event thread, and done() runs on it. Any failure shows the
			// error and exits with status 1, so hiding the window and clearing the callback happen
			// only on success.
			new SwingWorker<Boolean, Void>() {
				@Override
				public Boolean doInBackground() throws UnicoMensagemUsuarioException {
					SGBDManager.getInstance().atualizarBase(atualizarTodaBase, atualizarChavesEstrangeiras);
					return true;
				}

				@Override
				public void done() {
					try {
						get();
					} catch (InterruptedException | ExecutionException e) {
						String s = XorStringDecoderA.decryptWithFixedKey("");
						UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(
								XorStringDecoderA.decryptWithFixedKey(""), s, e));
						System.exit(1);
					}
					progresso.setVisible(false);
					SGBDManager.getInstance().setProcessoAtualizacaoBaseInterface(null);
				}
			}.execute();
			// This is called after execute(), so the worker is already running; done() hides the
			// window.
			progresso.setVisible(true);
		} else {
			// The version guard applies only when the database build is newer than the
			// application, no PostgreSQL installation or path is set, and the context property
			// matches the fixed value. For example, converted values 205 (database) and 204
			// (application) throw unless property 712 is true.
			if (isVersaoMenor() && !Util.isExisteInstalacaoPostgresOuCaminhoConfigurado() && Contexto.getInstance()
					.getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")).equalsIgnoreCase("")) {
				boolean permitirIniciarVersaoBancoSuperior = PropriedadeRN.getInstance()
						.getPropriedadeBoolean((Filial) null, 712);
				if (Util.converteVersao(buildSistema) > Util.converteVersao(UnicoSistema.getVersao())
						&& !permitirIniciarVersaoBancoSuperior) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			}
			
			// This line is reached only when no upgrade is needed, and it registers this table
			// definition in the data dictionary.
			DicionarioDados.getInstance().addTabela(new TabelaFinanciamentoCondicoesPagamentoTB());
		}
	}
	
	/**
	 * The checks run in order: configuration and key-712 state, an upgrade already in progress,
	 * users on the previous version, and other active sessions. Each one can stop the upgrade by
	 * throwing or by shutting down.
	 */
	private void verificarSePodeAtualizar() throws UnicoMensagemUsuarioException {
		if (!Util.isExisteInstalacaoPostgresOuCaminhoConfigurado() && !Contexto.getInstance()
				.getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey("")).equalsIgnoreCase("")
				&& !isYodaHabilitado()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		if (ControleRN.getInstance().isAtualizandoBaseDados()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		} else {
			// Any positive count aborts with a message. The message gets an extra middle part when
			// the DASHBOARD licence is present.
			int usuariosAtivosVersaoAnterior = ControleConexoes.getInstance()
					.getNumeroUsuariosAtivos(ConnectionSql.getConnection(), XorStringDecoderA.decryptWithFixedKey(""));
			if (usuariosAtivosVersaoAnterior > 0) {
				boolean isDashboardHabilitado = LicencaManager.getInstance()
						.contemLicenca(ProdutoLicenca.DASHBOARD);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						new StringBuilder()
						.insert(0,
						XorStringDecoderA.decryptWithFixedKey(""))
						.append(isDashboardHabilitado ? XorStringDecoderA.decryptWithFixedKey("")
								: "")
						.append(XorStringDecoderA.decryptWithFixedKey("")).toString());
			}

			int totalUsuariosAtivos = ControleConexoes.getInstance()
					.getNumeroTodosUsuariosAtivos(ConnectionSql.getConnection());
			// A count of exactly 1 passes without asking, so the choice appears only from 2 active
			// users up.
			if (totalUsuariosAtivos > 1) {
				String[] options = { XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey("") };
				int n = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), 0,
						options);
				// n is the chosen option index. Index 1 drops every other user. Index 0, or any
				// value at or below 0, shuts the system down, and no value above 1 can come from
				// two options.
				if (n > 0) {
					if (n == 1) {
						ControleConexoes.getInstance()
								.derrubarTodosUsuariosMenosAtual(ConnectionSql.getConnection());
					}
				} else {
					SairSistema.getInstance().shutDown(false);
				}
			}
		}
	}

	/**
	 * The control table is refreshed before reading, and buildSistema is reset to empty first so a
	 * stale build never survives a failed lookup. Only the first row's column is used.
	 */
	void carregarDadosAtualizacaoBase() throws UnicoMensagemUsuarioException {
		SGBDManager.getInstance().atualizaTabelaControle();
		buildSistema = "";
		if (SGBDManager.getInstance().existeTabela(XorStringDecoderA.decryptWithFixedKey(""))) {
			SqlNativo sql = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""));
			sql.executaQuery();
			if (sql.next()) {
				buildSistema = sql.getString(XorStringDecoderA.decryptWithFixedKey(""));
			}
			sql.close();
		}
	}

	/**
	 * The result is true only when the database build is strictly older. For example, converted
	 * values 203 versus 204 give true, and equal values give false.
	 */
	public boolean isAtualizarBase() throws UnicoMensagemUsuarioException {
		carregarDadosAtualizacaoBase();
		if (Util.converteVersao(buildSistema) < Util.converteVersao(UnicoSistema.getVersao())) {
			return true;
		}
		return false;
	}
	
	/**
	 * The destination comes from property 18. If it is empty, missing, not a directory, or not
	 * writable, the user picks a folder starting from the application directory; cancelling
	 * requests shutdown.
	 */
	private void backup() {
		try {
			File file;
			String dir = (String) PropriedadeRN.getInstance().getPropriedade((Filial) null, 18);
			if (Util.stringNullOrEmpty(dir) || !Files.exists(Paths.get(dir)) || !Files.isDirectory(Paths.get(dir))
					|| !Files.isWritable(Paths.get(dir))) {
				FolderChooser dialogDir = new FolderChooser();
				dialogDir.setCurrentDirectory(new File(Util.getDiretorioAplicacao()));
				int result = dialogDir.showOpenDialog(null);
				if (result == JFileChooser.APPROVE_OPTION) {
					file = dialogDir.getSelectedFile();
					if (file != null) {
						dir = file.toString();
					}
				} else {
					SairSistema.getInstance().shutDown(false);
				}
			}

			final String baseDados = ConnectionSql.getConfiguraConexao().getBaseDados();
			final String diretorioPostgres = Util.getDiretorioPostgres();
			// Final copies are needed because the anonymous worker captures them.
			final String dirDestino = dir;
			final JanelaProgresso progresso = new JanelaProgresso(false, null, false);
			progresso.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
			new SwingWorker<BackupResultado, Void>() {
				@Override
				public BackupResultado doInBackground() throws UnicoMensagemUsuarioException {
					ExecutarBackup exeBackup = new ExecutarBackup();
					exeBackup.setDiretorioDestino1(dirDestino);
					return exeBackup.executa(baseDados, diretorioPostgres, false);
				}

				@Override
				public void done() {
					BackupResultado backupResultado;
					String mensagem = null;
					try {
						backupResultado = get();
						// A backup with a size difference only warns. A backup that was not
						// generated, or an exception, fills mensagem, and the exception is also
						// logged as fatal.
						if (backupResultado.isBackupGerado()) {
							if (backupResultado.isTamanhoDiferente()) {
								MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
										backupResultado.getMensagemRetorno());
							}
						} else {
							mensagem = backupResultado.getMensagemRetorno();
						}
					} catch (InterruptedException | ExecutionException e) {
						mensagem = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey(""))
								.append(e.getMessage()).toString();
						LogSistema.escreveErroFatal(e);
					}
					
					// For any failure message, answering NO shuts down, and any other answer
					// continues the upgrade without a backup.
					if (mensagem != null && ((MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
							new StringBuilder().insert(0, mensagem).append(XorStringDecoderA.decryptWithFixedKey(""))
					                                      .toString()
				                                                    )
					  )  == JOptionPane.NO_OPTION)) {
						try {
							SairSistema.getInstance().shutDown(false);
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
							// If shutdown itself fails, the error is shown and the process exits
							// with status 1.
							System.exit(1);
						}
					}
					progresso.setVisible(false);
				}
			}.execute();
			progresso.setVisible(true);
		} catch (Throwable e) {
			if ((MensagemSistema.showMensagemPerguntaYESNO(
					                                                     XorStringDecoderA.decryptWithFixedKey(""),
					                                                     XorStringDecoderA.decryptWithFixedKey(""))
			    == JOptionPane.NO_OPTION   )){
				try {
					SairSistema.getInstance().shutDown(false);
				} catch (UnicoMensagemUsuarioException e2) {
					UnicoTratamentoExcecao.tratarErro(e2);
					System.exit(1);
				}
			}
			UnicoTratamentoExcecao.logar(e);
		}
	}
	
	private boolean isVersaoMenor() {
		final long versaoAtualBuild = Util.converteVersao(buildSistema);
		// The result is true when the application version is strictly lower than the database
		// build. It uses the last loaded buildSistema without reloading it.
		if (Util.converteVersao(UnicoSistema.getVersao()) < versaoAtualBuild) {
			return true;
		}
		return false;
	}

	/**
	 * @return the buildSistema
	 */
	public String getBuildSistema() {
		return buildSistema;
	}
	
	private boolean isYodaHabilitado() {
		// The result is true only when key 712 exists and its value parses as true, ignoring case.
		// A missing entry or a null value gives false.
		Configuracao c = ConfiguracaoCommonRN.getInstance().buscarPorChave(712, null);
		if (c != null && Boolean.parseBoolean(c.getValor())) {
			return true;
		}
		return false;
	}

}
