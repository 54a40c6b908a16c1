/*
 * Constructing the monitor starts a named background thread. Every 60 seconds, while a
 * configuration flag equals 1, it scans a directory for files whose names match a pattern and that
 * were modified within the last qtdDiasReplicar days. Each file is sent only if no marker file
 * with the same name exists in a second directory, and a marker is created once the upload
 * returns. Uploading zips the file, splits the zip into volumes and sends each volume with the
 * original file's MD5. arquivosMovimentoEcfCopiado, shared under the instance lock, governs
 * whether the next round scans again.
 */
package Sistema.BaseRemota;

import Sistema.Control.PdvControl;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.Remoto.ClientReplicacao;
import Sistema.Remoto.ClientEvlarixSpringProxy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.regex.Pattern;

import evdemex.ZipUtil;

/**
 * Monitor de arquivos de ECF. Replica estes arquivos para o servidor PAF se possível.
 */
public class MonitorArquivosPafUnico extends MonitorArquivosPaf {

	/**
	 * Fields initialize in declaration order at construction, so pdvControl must come first
	 * because the fields after it read from it.
	 */
	private final PdvControl pdvControl = PdvControl.getPdvControl();

	private final boolean replicarMovimentoEcf = pdvControl.getConfiguracao().getInt(ClientEvlarixSpringProxy.decodeText(""), 0) == 1;

	/**
	 * Defaults to 7 days when not configured.
	 */
	private final long qtdDiasReplicar = pdvControl.getConfiguracao().getInt(EnvioCouponMercafacil.decodeText(""), 7);
	private final ClientReplicacao clientReplicacao = pdvControl.getRemotoClient().getClientReplicacao();

	private boolean arquivosMovimentoEcfCopiado;

	public MonitorArquivosPafUnico() {
		new Thread(new MonitorRun(), getClass().getSimpleName()).start();
	}

	private class MonitorRun implements Runnable {

		@Override
		public void run() {
			loop();
		}

		private void loop() {
			// The loop never ends, and catching Throwable keeps the thread alive after any failure
			// in a round.
			while(true) {
				if(replicarMovimentoEcf) {
					try {
						replicarArquivosMovimentEcf();
					} catch(Throwable e) {
						pdvControl.getLog().escreveErro("", e);
					}
				}
				Util.espera(60000);
			}
		}

	}

	private synchronized void replicarArquivosMovimentEcf() {
		if (arquivosMovimentoEcfCopiado) {
			return;
		}
		Pattern pattern = Pattern.compile(ClientEvlarixSpringProxy.decodeText(""));
		// With the default of 7, the cutoff is now minus 7 × 86,400,000 = 604,800,000 ms.
		long mostrarTambemAntesDe = System.currentTimeMillis() - qtdDiasReplicar * 24 * 60 * 60 * 1000L;

		File diretorio = new File(EnvioCouponMercafacil.decodeText(""));
		// listFiles returns null if the directory is missing or cannot be read, which the null
		// check below covers.
		File[] listFiles = diretorio.listFiles(arquivo -> {
			if (pattern.matcher(arquivo.getName()).matches()
					&& arquivo.lastModified() >= mostrarTambemAntesDe) {
				return true;
			}
			return false;
		});
		// The flag is set before sending. After one successful send it is reset and the method
		// returns, so each round sends at most one file. If no file needs sending, the flag stays
		// true and later rounds skip the scan.
		arquivosMovimentoEcfCopiado = true;
		if (listFiles != null) {
			for (File file : listFiles) {
				boolean acabou = replicarArquivoMovimentEcf(file);
				if (acabou) {
					arquivosMovimentoEcfCopiado = false;
					return;
				}
			}
		}
	}

	@Override
	public synchronized boolean replicarArquivoMovimentEcf(File file) {
		// The marker file's existence means this file was already sent, so it is skipped.
		File fileOk = new File(ClientEvlarixSpringProxy.decodeText(""), file.getName());
		if (fileOk.exists()) {
			return false;
		}
		pdvControl.getLog().escreve("", EnvioCouponMercafacil.decodeText("")+ file+ClientEvlarixSpringProxy.decodeText(""));

		int pos = file.getName().indexOf(EnvioCouponMercafacil.decodeText(""));
		// The eight characters just before the first occurrence of a decoded substring in the name
		// are parsed as the file's date.
		LocalDate data = DataHoraFactory.string2LocalDate(file.getName().substring(pos - 8, pos), "");
		// The destination path is a fixed prefix followed by that date, formatted.
		String origemPath = ClientEvlarixSpringProxy.decodeText("")+Util.formataDataHora(data, EnvioCouponMercafacil.decodeText(""));
		try {
			// Replica o arquivo ecf
			replicarArquivo(origemPath, file);
			// Cria um arquivo marcador indicando que o arquivo já foi copiado
			if(!fileOk.createNewFile()) {
				// This is logged when createNewFile returns false, meaning the marker already
				// existed. The method still reports success.
				pdvControl.getLog().escreve("", ClientEvlarixSpringProxy.decodeText("")+fileOk.getPath());
			}
		} catch (IOException | UnicoMensagemUsuarioException e) {
			// Tem que tentar de novo na próxima rodada, pois o arquivo não foi copiado.
			arquivosMovimentoEcfCopiado = false;
			// Clearing the flag makes the next round scan and retry this file.
			pdvControl.getLog().escreveErro("", e);
			return false;
		}
		return true;

	}

	@Override
	public void replicarArquivo(String origemPath, File arquivo) throws UnicoMensagemUsuarioException {
		// The MD5 is taken from the uncompressed file and sent with every volume.
		String md5 = Util.getMd5String(arquivo);
		File parent = new File(EnvioCouponMercafacil.decodeText(""));
		File arquivoZip = new File(parent, arquivo.getName()+ClientEvlarixSpringProxy.decodeText(""));
		ZipUtil.compactar(arquivoZip, arquivo);

		File[] volumes = ZipUtil.criarVolumes(arquivoZip);
		try {
			int i = 1;
			for(File zip: volumes) {
				byte[] conteudo = Util.file2ByteArray(zip);
				// Volumes are numbered from 1 and sent with the total count. A false reply stops
				// the remaining volumes without an exception.
				if(!clientReplicacao.arquivo(volumes.length, i, conteudo, md5, origemPath, arquivo.getName())) {
					break;
				}
				i++;
			}
		} catch(UnicoMensagemUsuarioException e) {
			throw e;
		} finally {
			// The zip and its volumes are deleted whether sending succeeds or throws.
			Util.excluirArquivo(arquivoZip);
			ZipUtil.excluirVolumes(arquivoZip);
		}

	}
}
