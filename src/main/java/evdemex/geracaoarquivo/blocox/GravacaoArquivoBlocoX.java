/*
 * Holds the folder rules for Bloco X XML files, letting each subclass choose the root folder
 * through getDiretorio. Every method resolves names against that folder on each call, and
 * gravarArquivo creates it before writing, while reads and checks assume it already exists. I/O
 * failures become UnicoMensagemUsuarioException carrying the absolute path.
 */
package evdemex.geracaoarquivo.blocox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.XorStringDecoderB;

/**
 * Gravação dos arquivos XML do Bloco X (redução Z e estoque) numa pasta; cada implementação define a pasta raiz.
 */
public abstract class GravacaoArquivoBlocoX {

	// pasta onde ficam os arquivos gerados e ainda não transmitidos
	protected abstract File getDiretorio();

	/**
	 * A path that already exists, even as a plain file, passes without error; only a failed mkdirs
	 * throws.
	 */
	public void criarDiretorios() throws UnicoMensagemUsuarioException {
		File diretorio = getDiretorio();
		if (!diretorio.exists() && !diretorio.mkdirs()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + diretorio.getAbsolutePath());
		}
	}

	public File getArquivo(String nomeArquivo) {
		return new File(getDiretorio(), nomeArquivo);
	}

	/**
	 * Files.write with no options creates the file or truncates an existing one, so the same name
	 * is overwritten.
	 */
	public File gravarArquivo(String nomeArquivo, String conteudo) throws UnicoMensagemUsuarioException {
		criarDiretorios();
		File arquivo = getArquivo(nomeArquivo);
		try {
			Files.write(arquivo.toPath(), conteudo.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo.getAbsolutePath(), e);
		}
		return arquivo;
	}

	/**
	 * A missing file surfaces as the IOException branch, not as null.
	 */
	public String lerArquivo(String nomeArquivo) throws UnicoMensagemUsuarioException {
		File arquivo = getArquivo(nomeArquivo);
		try {
			return new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo.getAbsolutePath(), e);
		}
	}

	/**
	 * Null names and directories both give false, since isFile is required.
	 */
	public boolean existeArquivo(String nomeArquivo) {
		return nomeArquivo != null && getArquivo(nomeArquivo).isFile();
	}

	// verdadeiro quando o arquivo foi excluído ou já não existia
	public boolean excluirArquivo(String nomeArquivo) {
		if (nomeArquivo == null) {
			return true;
		}
		File arquivo = getArquivo(nomeArquivo);
		return !arquivo.exists() || arquivo.delete();
	}
}
