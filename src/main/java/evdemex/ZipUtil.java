/*
 * Packs files into a flat zip, unpacks a zip while rejecting entries that resolve outside the
 * target folder, and splits a zip into numbered volumes of at most 1 MiB, which excluirVolumes
 * later deletes. All stream copying goes through copiar, which stops at a byte limit or at the end
 * of input. Every IOException is rethrown as UnicoMensagemUsuarioException carrying the path
 * involved and the cause.
 */
package evdemex;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.XorStringDecoderB;

// Compactação de arquivos (cargas de base e replicação) e divisão do arquivo compactado em volumes para o envio
public final class ZipUtil {

	// tamanho de cada volume enviado ao servidor
	private static final int TAMANHO_VOLUME = 1024 * 1024;

	private ZipUtil() {
	}

	/**
	 * Null items and anything that is not a regular file are skipped, so the zip can end up with
	 * no entries. Entries keep only the file name, so two files with the same name make
	 * ZipOutputStream fail with a duplicate-entry error, which is wrapped like any other
	 * IOException.
	 */
	public static void compactar(File destino, File... arquivos) {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destino))) {
			for (File arquivo : arquivos) {
				if (arquivo == null || !arquivo.isFile()) {
					continue;
				}
				zip.putNextEntry(new ZipEntry(arquivo.getName()));
				Files.copy(arquivo.toPath(), zip);
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + destino, e);
		}
	}

	// extrai o arquivo compactado na pasta de destino, sem permitir caminhos fora dela
	public static void descompactar(File destino, File arquivoZip) {
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(arquivoZip))) {
			String pastaDestino = destino.getCanonicalPath() + File.separator;
			ZipEntry entrada;
			while ((entrada = zip.getNextEntry()) != null) {
				File arquivo = new File(destino, entrada.getName());
				// Both paths are canonical, so "../" segments are resolved before the prefix test.
				// The trailing separator keeps a sibling folder such as "destino2" from passing,
				// and it also rejects an entry that resolves to the folder itself.
				if (!arquivo.getCanonicalPath().startsWith(pastaDestino)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entrada.getName());
				}
				if (entrada.isDirectory()) {
					arquivo.mkdirs();
				} else {
					// A file entry may come without an entry for its folder, so parent folders are
					// created here.
					File pasta = arquivo.getParentFile();
					if (pasta != null) {
						pasta.mkdirs();
					}
					try (OutputStream saida = new FileOutputStream(arquivo)) {
						// ZipInputStream reports end of input at the end of the current entry, so
						// the unbounded limit still copies only this entry.
						copiar(zip, saida, Long.MAX_VALUE);
					}
				}
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivoZip, e);
		}
	}

	// divide o arquivo em volumes numerados (arquivo.001, arquivo.002...); um arquivo pequeno fica num só volume
	public static File[] criarVolumes(File arquivoZip) {
		List<File> volumes = new ArrayList<>();
		try (InputStream entrada = new FileInputStream(arquivoZip)) {
			// Example: a 2.5 MiB file gives .001 and .002 of 1 MiB each and .003 of 0.5 MiB. An
			// empty file still yields one empty .001, because the do-while body runs once.
			long restante = arquivoZip.length();
			int numero = 1;
			do {
				File volume = getVolume(arquivoZip, numero++);
				try (OutputStream saida = new FileOutputStream(volume)) {
					copiar(entrada, saida, Math.min(TAMANHO_VOLUME, restante));
				}
				restante -= volume.length();
				volumes.add(volume);
			} while (restante > 0);
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivoZip, e);
		}
		return volumes.toArray(new File[0]);
	}

	public static void excluirVolumes(File arquivoZip) {
		// Deletion stops at the first missing number, so volumes after a gap are left in place.
		for (int numero = 1; ; numero++) {
			File volume = getVolume(arquivoZip, numero);
			if (!volume.exists()) {
				return;
			}
			Util.excluirArquivo(volume);
		}
	}

	private static File getVolume(File arquivoZip, int numero) {
		return new File(arquivoZip.getParentFile(), arquivoZip.getName() + '.' + Util.zeroEsquerda(numero, 3));
	}

	private static void copiar(InputStream entrada, OutputStream saida, long limite) throws IOException {
		byte[] buffer = new byte[8192];
		long copiados = 0;
		int lidos;
		// Each read is capped to what is left of the limit, so no byte past the limit is taken
		// from the input. This lets criarVolumes start the next volume from the same open stream.
		while (copiados < limite && (lidos = entrada.read(buffer, 0, (int) Math.min(buffer.length, limite - copiados))) > 0) {
			saida.write(buffer, 0, lidos);
			copiados += lidos;
		}
	}
}
