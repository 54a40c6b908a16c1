/*
 * Checks an FTP server for a build newer than the running one and, when there is one, downloads
 * its zip installer into the application directory and unpacks it there. grava offers the user two
 * choices. The second one disables the form, shows a wait cursor and starts
 * AtualizacaoInternetTransacaoDownloadWorker through conectaFTP. getUltimoBuild and Download both
 * fetch the remote build file and store its first line in ultimaBuild. verificaBuild compares that
 * value with the running version, and getNomeArquivo uses it to name the installer.
 * tamanhoArquivo, set just before the installer transfer, feeds streamListener, which moves the
 * view's progress bar.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.AtualizacaoInternetStatus;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.sistema.UnicoCommandBar;
import br.telnerio.desktop.tooltip.MensagemSistema;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

import unnamed.XorStringDecoderA;

/******************************************************
 * Funcionalidade: Controlar a lógica das operações de atualização do sistema
 * via internet por FTP.
 ******************************************************/
@SuppressFBWarnings(value="DM_DEFAULT_ENCODING", justification="Melhor não corrigir este bug para evitar problemas posteriores")
public class AtualizacaoInternetTransacao extends JanelaTransacao<AtualizacaoInternetView> {

	public static final long serialVersionUID = -4386780955982259007L;

	/**
	 * Package-visible so other classes in this package can read or set it; conectaFTP returns
	 * whatever value it holds at that moment.
	 */
	AtualizacaoInternetStatus status;

	public static final int PORTA_PADRAO_FTP = 21;
	private static final String USUARIO_PADRAO_FTP = "";
	private static final String SENHA_PADRAO_FTP = "";
	private static final String SERVIDOR = "";
	private static final String DIRETORIO = "";
	private static final String ARQUIVOULTIMOBUILD = "";

	/**
	 * Read once, when the instance is built; verificaBuild compares every remote build against
	 * this value.
	 */
	private String buildAtual = UnicoSistema.getVersao(); 
	/**
	 * Shared state: written by getUltimoBuild and Download, then read by getNomeArquivo, so it
	 * must be set before an installer name is built.
	 */
	private String ultimaBuild;
	/**
	 * Size of the remote installer, used as the divisor in streamListener; it is set right before
	 * the installer transfer starts.
	 */
	private Long tamanhoArquivo;
	
	/**
	 * Transient, so the live FTP connection is left out when the window is serialized. It is used
	 * only by getUltimoBuild; Download works on the client passed to it.
	 */
	transient FTPClient ftp;
	/**
	 * Computed once when the class loads and ends with the platform separator, so file names can
	 * be appended directly.
	 */
	private static final String diretorioDestino = Util.getDiretorioAplicacao() + Util.fileSeparator;

	private JProgressBar progressBar;

	JLabel labelStatus;

	public AtualizacaoInternetTransacao() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		// The view must be set before the progress bar and status label are taken from it below.
		setFormPanel(new AtualizacaoInternetView());
		
		getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
		
		progressBar = getFormPanel().getProgressBar();
		labelStatus = getFormPanel().getLabelStatus();		

		// Turns off the prompt about saving changed data, since this window has no data to save.
		this.setPerguntaSeDesejaSalvarDadosAlterados(false);

		setComponenteDefault(getBtnGravar());
		
		// Saving here only starts a download, so no transaction is opened around grava.
		setUsarTransacaoAoGravar(false);
	}
	
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Labels for the two choice buttons; index 0 is the option the check below treats as the
		// first choice.
		String[] msg = new String[2];
		msg[0] = XorStringDecoderA.decryptWithFixedKey("");
		msg[1] = XorStringDecoderA.decryptWithFixedKey("");

		// showMensagemEscolha returns the index of the chosen option. A return of 0 opens the
		// window of program 503 from the command bar; any other return starts the download path.
		if (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""),
				(XorStringDecoderA.decryptWithFixedKey("")) + Util.newLine()
						+ (XorStringDecoderA.decryptWithFixedKey("")), 0, msg) == 0) {
			TrabalharComFrame.addDocument(UnicoCommandBar.getInstance().getPrograma().get(503).getJanela());
		} else {
			// Fields are disabled and the wait cursor is set before the worker starts, so the user
			// cannot trigger a second run.
			configuraCampos(this, false, false);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			conectaFTP();
		}
	}

	/**
	 * Empty override, so no after-save step runs from this class.
	 */
	@Override
	protected void sairDepoisGravar() {
	}

	/**
	 * grava never reads its session argument, so null is passed.
	 */
	public void doGrava() throws UnicoMensagemUsuarioException {
		grava(null);
	}

	/**
	 * Returns the status field as it stands once execute returns, not a result produced by the
	 * worker.
	 */
	public AtualizacaoInternetStatus conectaFTP() {
		new AtualizacaoInternetTransacaoDownloadWorker(this).execute();

		return status;
	}
	
	/**
	 * Works on a fresh client and downloads only the build file. It returns the file's first line,
	 * or null when the listing has no file with that name or its transfer fails.
	 */
	public String getUltimoBuild() throws UnicoMensagemUsuarioException {
		ultimaBuild = null;
		
		try {
			
			ftp = new FTPClient();

			ftp.setConnectTimeout(20000);
			ftp.setDefaultTimeout(20000);
			
			ftp.connect(SERVIDOR, PORTA_PADRAO_FTP);

			// These timeouts are set after connect because the socket only exists once the
			// connection is open.
			ftp.setSoTimeout(5000);
			ftp.setDataTimeout(5000);
			
			// A non-positive reply from the server ends the session here, and no login is tried.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
				ftp.disconnect();
			} else {
				ftp.login(USUARIO_PADRAO_FTP, SENHA_PADRAO_FTP);
				ftp.setFileType(FTP.BINARY_FILE_TYPE);

				FTPFile arquivos[] = ftp.listFiles(DIRETORIO);

				for (FTPFile remotefile : arquivos) {
					String fileName = remotefile.getName();

					// The first successful transfer of the matching file stops the loop; if the
					// transfer fails, the scan goes on to the next entry.
					if (fileName.equals(ARQUIVOULTIMOBUILD)) {
						File arquivoUltimoBuild = new File(diretorioDestino + (XorStringDecoderA.decryptWithFixedKey("")) + ARQUIVOULTIMOBUILD);
						FileOutputStream output = new FileOutputStream(arquivoUltimoBuild);
						if (ftp.retrieveFile(XorStringDecoderA.decryptWithFixedKey(""), output)) {
							output.close();

							ultimaBuild = carregaBuild(arquivoUltimoBuild);

							break;
						}
					}
				}
			}
			ftp.noop();

			ftp.logout();
			
		} catch (IOException e) {
			// Any I/O failure becomes a user message carrying the could-not-connect status
			// description.
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), AtualizacaoInternetStatus.RETORNO_NAO_CONECTOU_SERVIDOR.getDescricao()); 
		} finally {
			// Runs on every path, so the connection is closed whether the lookup succeeded or
			// threw.
			if (ftp.isConnected()) {
				try {
					ftp.disconnect();
				} catch (IOException ioe) {
					throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), ioe);
				}
			}
		}
		
		return ultimaBuild;
	}

	@SuppressWarnings("unused") 
	final AtualizacaoInternetStatus Download(FTPClient ftp) throws UnicoMensagemUsuarioException {

		labelStatus.setText(XorStringDecoderA.decryptWithFixedKey(""));
		AtualizacaoInternetStatus status = AtualizacaoInternetStatus.RETORNO_NAO_PRECISOU_ATUALIZAR;
		File arquivoUltimoBuild = null;
		File arquivoInstalador = null;
		FileOutputStream output = null;
		FileOutputStream arquivo = null;

		Object o = null;
		try {
			FTPFile arquivos[] = ftp.listFiles(DIRETORIO);

			for (int i = 0; i < arquivos.length; i++) {
				String fileName = null;
				FTPFile remotefile = arquivos[i];

				if (remotefile.isFile()) {
					fileName = remotefile.getName();

					// The status guard stops the build file from being fetched again after the
					// scan restarts. Example: running build 1.2.3 and remote 1.2.4 set the status
					// to OK, so on the second pass only the installer name is compared.
					if (fileName.equals(ARQUIVOULTIMOBUILD) && !(status == AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_OK)) {
						labelStatus.setText(XorStringDecoderA.decryptWithFixedKey(""));
						arquivoUltimoBuild = new File(diretorioDestino + (XorStringDecoderA.decryptWithFixedKey("")) + ARQUIVOULTIMOBUILD);
						output = new FileOutputStream(arquivoUltimoBuild);
						if (ftp.retrieveFile(XorStringDecoderA.decryptWithFixedKey(""), output)) {
							output.close();

							ultimaBuild = carregaBuild(arquivoUltimoBuild);

							// An empty or missing first line cannot name an installer, so the run
							// fails right away.
							if (Util.stringNullOrEmpty(ultimaBuild))
								return AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_FALHOU;

							if (verificaBuild(ultimaBuild))
								status = AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_OK;
							else 
								return status;

							// Reinicia a varredura dos arquivos (a partir do primeiro) em busca do instalador
							i = -1;
						}

						delete(arquivoUltimoBuild);
						
					}

					// Runs on the same iteration as the build-file check, so it only matches once
					// a newer build has been confirmed.
					if ((status == AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_OK) && fileName.equals(getNomeArquivo())) {
						labelStatus.setText(XorStringDecoderA.decryptWithFixedKey(""));
						// The target path is checked against the destination directory before any
						// bytes are written.
						arquivoInstalador = dentroDoDiretorio(diretorioDestino, new File(diretorioDestino + getNomeArquivo()));
						arquivo = new FileOutputStream(arquivoInstalador);
						// Must be set before the listener is attached, because bytesTransferred
						// divides by it.
						tamanhoArquivo = remotefile.getSize();
						ftp.setCopyStreamListener(streamListener);
						if (ftp.retrieveFile(DIRETORIO + getNomeArquivo(), arquivo)) {
							arquivo.close();

							boolean descompactou = descompactaArquivo(getNomeArquivo(), diretorioDestino);
							delete(arquivoInstalador);
							// The zip is deleted whether or not extraction succeeded; the result
							// depends only on extraction.
							return descompactou ? AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_OK
									: AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_FALHOU;
						}
					}
				}
			}
		} catch (IOException e) {
			// Streams are closed before the partial files below are deleted.
			try {
				if( output != null )
					output.close();
				if( arquivo != null )
					arquivo.close();
			} catch (IOException ioe) {
				throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), ioe);
			}
			
			if ((arquivoUltimoBuild != null) && arquivoUltimoBuild.exists())
				Util.excluirArquivo(arquivoUltimoBuild);
			if ((arquivoInstalador != null) && arquivoInstalador.exists())
				Util.excluirArquivo(arquivoInstalador);
			LogSistema.escreve(XorStringDecoderA.decryptWithFixedKey(""), AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_FALHOU.getDescricao());
			// The failure is logged and returned as a status rather than thrown.
			status = AtualizacaoInternetStatus.RETORNO_ATUALIZACAO_FALHOU;
		}

		return status;
	}

	@SuppressFBWarnings(value={"RV_RETURN_VALUE_IGNORED_BAD_PRACTICE", "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE"}, justification="Rotina complexa e não vale o esforço")
	private void delete(File arquivo) {
		if (arquivo.isDirectory()) {
			if (arquivo.list().length == 0) {
				arquivo.delete();
			} else {
				String files[] = arquivo.list();

				for (String temp : files) {
					File fileDelete = new File(arquivo, temp);
					
					delete(fileDelete);
				}

				if (arquivo.list().length == 0) {
					arquivo.delete();
				}
			}

		} else {
			arquivo.delete();
		}
	}

	/**
	 * Returns the first line of the file read with the platform default charset, or null for an
	 * empty file. Read or close errors become a user message exception.
	 */
	private String carregaBuild(File arquivo) throws UnicoMensagemUsuarioException {
		FileInputStream fis = null;
		BufferedReader reader = null;
		String linha = null;

		try {
			fis = new FileInputStream(arquivo);
			reader = new BufferedReader(new InputStreamReader(fis));

			if ((linha = reader.readLine()) != null) {
				return linha;
			}
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException((XorStringDecoderA.decryptWithFixedKey("")), (XorStringDecoderA.decryptWithFixedKey("")));
		} finally {
			if (reader != null) {
				try {
					reader.close();
					if (fis != null)
						fis.close();
				} catch (IOException ioe) {
					throw new UnicoMensagemUsuarioException((XorStringDecoderA.decryptWithFixedKey("")), (XorStringDecoderA.decryptWithFixedKey("")));
				}
			}
		}
		
		return linha;
	}

	/**
	 * Any case-insensitive difference counts as newer, including an older remote value. For
	 * example, 1.0 against 1.0 gives false, and both 1.1 and 0.9 give true.
	 */
	public boolean verificaBuild(String build) {

		if (!buildAtual.equalsIgnoreCase(build)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the installer name as a prefix, ultimaBuild and a suffix. The prefix and suffix come
	 * from the branch chosen by UnicoSistema.isPlus.
	 */
	private String getNomeArquivo() {
		Object o = null;
		if (UnicoSistema.isPlus()) {
			return (XorStringDecoderA.decryptWithFixedKey("")) + ultimaBuild + (XorStringDecoderA.decryptWithFixedKey(""));
		} else {
			return (XorStringDecoderA.decryptWithFixedKey("")) + ultimaBuild + (XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	/**
	 * Extracts every entry under diretorio and returns true only when all entries are written. An
	 * entry whose path resolves outside diretorio raises an IOException, which is logged and
	 * turned into false.
	 */
	private boolean descompactaArquivo(String nomeArquivo, String diretorio) {

		labelStatus.setText(XorStringDecoderA.decryptWithFixedKey(""));
		Object o = null;
		try {

			byte[] bufferByte = new byte[1024];
			ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(diretorio + nomeArquivo)));
			ZipEntry zipEntry;

			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if (zipEntry.isDirectory()) {
					File dir = dentroDoDiretorio(diretorio, new File(diretorio + (XorStringDecoderA.decryptWithFixedKey("")) + zipEntry.getName()));
					Util.criarDiretorio(dir);
				} else {
					File destino = dentroDoDiretorio(diretorio, new File(diretorio + (XorStringDecoderA.decryptWithFixedKey("")) + zipEntry.getName()));
					// For a file entry such as a/b/c.txt, the part before the last slash (a/b) is
					// created first, so the output stream can be opened.
					int ultimoSeparador = zipEntry.getName().lastIndexOf('/');
					if (ultimoSeparador != -1) {
						Util.criarDiretorio(dentroDoDiretorio(diretorio, new File(diretorio + (XorStringDecoderA.decryptWithFixedKey("")) + zipEntry.getName().substring(0, ultimoSeparador))));
					}
					FileOutputStream fileOutputStream = new FileOutputStream(destino);
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

					int count;
					// Copies the entry's bytes in 1024-byte chunks; read returns -1 at the end of
					// the current entry.
					while ((count = zipInputStream.read(bufferByte)) != -1) {
						bufferedOutputStream.write(bufferByte, 0, count);
					}

					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				}
			}

			zipInputStream.close();

			return true;

		} catch (IOException e) {
			UnicoTratamentoExcecao.logar(e);
			return false;
		}
	}

	/**
	 * Both paths are made canonical, so .. segments and links are resolved before the comparison.
	 * Path.startsWith compares whole name elements, so /app2/x is not inside /app. For example,
	 * /app/../etc/x resolves to /etc/x and throws.
	 */
	static File dentroDoDiretorio(String diretorio, File arquivo) throws IOException {
		File base = new File(diretorio).getCanonicalFile();
		File destino = arquivo.getCanonicalFile();
		if (!destino.toPath().startsWith(base.toPath())) {
			throw new IOException(arquivo.getPath());
		}
		return destino;
	}

	transient CopyStreamAdapter streamListener = new CopyStreamAdapter() {

		@Override
		public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
			// Percent of the installer received so far; for example, 512 of 2048 bytes gives 25.
			long percent = totalBytesTransferred * 100 / tamanhoArquivo;
			stateChanged((int) percent);
		}

	};

	private void stateChanged(int valor) {
		progressBar.setValue(valor);
	}

	@SuppressFBWarnings(value={"DM_EXIT"}, justification="Não existe problema em sair do sistema")
	final void shutDown() {
		ConnectionSql.desconectaBancoDados();

		if (Launcher.getLauncher().getUnicoMonitorUsuariosClient() != null)
			Launcher.getLauncher().getUnicoMonitorUsuariosClient().desconecta();

		LogSistema.escreve(Log.INFO, (XorStringDecoderA.decryptWithFixedKey("")));

		System.exit(0);
	}

}
