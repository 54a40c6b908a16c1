/*
 * Transaction window that restores a backup file into a newly created database by running the
 * database command-line tools as external processes. The constructor refuses to open when no
 * database installation or configured path exists, and the save button is relabeled, so saving
 * starts the restore. grava validates the form, checks the file and the target name, then runs
 * restaurar in a SwingWorker while a progress window is shown. restaurar creates the target
 * database first and restores into it only if creation succeeded, and its exit code decides the
 * final message.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SenhaBanco;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.agendador.ProcessBuilderWrapper;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

/**
 * Restaura uma cópia de segurança (gerada pela cópia de segurança do sistema) numa base de dados
 * nova, com o utilitário de restauração do PostgreSQL instalado na estação (programa 509).
 * A base em uso nunca é o destino: a restauração cria outra base, para conferência ou troca.
 */
public class RestaurarBaseTransacao extends JanelaTransacao<RestaurarBaseView> {

	public static final long serialVersionUID = 1L;

	private final String diretorioPostgres;

	public RestaurarBaseTransacao() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
		// Checked before the view is built, so the window is never created without an installation
		// or configured path. The exception goes to the caller.
		if (!Util.isExisteInstalacaoPostgresOuCaminhoConfigurado()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		setFormPanel(new RestaurarBaseView());
		setUsarTransacaoAoGravar(false);
		getBtnGravar().setText(XorStringDecoderA.decode(""));
		// On Linux a fixed directory is used instead of the configured installation path.
		diretorioPostgres = Util.isLinux() ? "" : Util.getDiretorioPostgres();
	}

	@Override
	protected void grava(final Sessao sessao) throws UnicoMensagemUsuarioException {
		// validaForm runs first, so empty required fields are reported before the file and name
		// checks.
		getFormPanel().validaForm();
		final File arquivo = new File(getFormPanel().getTxtArquivo().getValorString());
		// The target name is trimmed before it is checked and placed in the commands.
		final String baseDestino = getFormPanel().getTxtBaseDestino().getValorString().trim();
		if (!arquivo.isFile()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + arquivo.getPath());
		}
		// The name must match the pattern and must differ, ignoring case, from the database of the
		// current connection, so the base in use is never the restore target.
		if (!baseDestino.matches(XorStringDecoderA.decode(""))
				|| baseDestino.equalsIgnoreCase(ConnectionSql.getConfiguraConexao().getBaseDados())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + baseDestino);
		}

		// The wait cursor and the progress window cover the whole run. done hides the window and
		// restores the cursor before reporting.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		final JanelaProgresso progresso = new JanelaProgresso();
		progresso.setTitle(XorStringDecoderA.decode(""));
		new SwingWorker<Integer, Void>() {
			@Override
			public Integer doInBackground() throws Exception {
				return restaurar(arquivo, baseDestino);
			}

			@Override
			public void done() {
				progresso.setVisible(false);
				setCursor(Cursor.getDefaultCursor());
				try {
					// Exit code 0 means both creation and restore succeeded. Any other code,
					// including a failed creation, is reported as an error naming the target base.
					if (get() == 0) {
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + baseDestino);
					} else {
						MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + baseDestino);
					}
				} catch (InterruptedException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				} catch (ExecutionException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}
		}.execute();
		// The window is shown after execute, so the restore has already started. Only done hides
		// the window.
		progresso.setVisible(true);
	}

	/** Cria a base de destino e restaura nela o arquivo; devolve o código de saída da restauração. */
	private int restaurar(File arquivo, String baseDestino) throws Exception {
		// The database user comes from the application properties. The password from SenhaBanco is
		// appended to a fixed prefix and handed to each process wrapper separately from the
		// command list.
		final String usuario = Contexto.getInstance().getProperties().getProperty("");
		final String ambiente = new StringBuilder().append(XorStringDecoderA.decode("")).append(new SenhaBanco().getPwd()).toString();
		File dir = new File(diretorioPostgres);

		List<String> criarBase = Arrays.asList(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				XorStringDecoderA.decode("") + usuario + XorStringDecoderA.decode("") + baseDestino);
		ProcessBuilderWrapper criacao = new ProcessBuilderWrapper(dir, criarBase, ambiente);
		// Each process's standard output and error are written to the system log before its status
		// is checked.
		LogSistema.escreve(Log.INFO, criacao.getInfos() + criacao.getErrors());
		// A non-zero creation status is returned at once, so the restore never runs against a base
		// that was not created.
		if (criacao.getStatus() != 0) {
			return criacao.getStatus();
		}

		// The backup is passed by absolute path, so the working directory dir does not affect
		// which file is read.
		List<String> restaurarBase = Arrays.asList(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				XorStringDecoderA.decode("") + usuario + XorStringDecoderA.decode("") + baseDestino
						+ XorStringDecoderA.decode("") + arquivo.getAbsolutePath() + XorStringDecoderA.decode(""));
		ProcessBuilderWrapper restauracao = new ProcessBuilderWrapper(dir, restaurarBase, ambiente);
		LogSistema.escreve(Log.INFO, restauracao.getInfos() + restauracao.getErrors());
		return restauracao.getStatus();
	}
}
