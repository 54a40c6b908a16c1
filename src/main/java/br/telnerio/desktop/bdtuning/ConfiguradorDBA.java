/*
 * Tunes a database server by writing files under its data directory, through one shared instance.
 * configurar validates the requested memory and makes sure the main configuration file carries an
 * include line. It then deletes and rewrites an extra parameter file with memory values derived
 * from the operating system's memory, optionally appends logging settings, and informs the user.
 * removerConfiguracao deletes the extra file and strips matching lines from a second file. Every
 * path comes from getDiretorioPgData, and every failure surfaces as a
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.desktop.bdtuning;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class ConfiguradorDBA {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ConfiguradorDBA instance = null;

	public static ConfiguradorDBA getInstance() {
		if (instance == null) {
			instance = new ConfiguradorDBA();
		}
		return instance;
	}

	private ConfiguradorDBA() {
		// Construtor privado...
	}

	/**
	 * All three checks run before any file is touched, so a rejected value leaves the files as
	 * they were. memoriaDisponivel must be 1 to 512 inclusive and at most 30% of
	 * Util.getMemoriaOS(), truncated. With an OS value of 1000 the cap is 300, so 400 fails even
	 * though it is under 512.
	 */
	public void configurar(final boolean servidorDedicado, final boolean ativarLog, int memoriaDisponivel) throws UnicoMensagemUsuarioException {
		if (memoriaDisponivel <= 0) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}

		if (memoriaDisponivel > 512) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}

		// Limita a 30% da memoria do sistema operacional
		if (memoriaDisponivel > Double.valueOf(0.3 * Util.getMemoriaOS()).intValue()) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}

		// 1.Adiciona o include no arquivo de configuração
		adicionaIncludePgConf();

		// Any file already at this path is deleted before writing, because the writers that follow
		// open their targets in append mode and never truncate.
		final File arquivoConfiguracao = new File(getDiretorioPgData() + decryptWithFixedKey(""));

		// 2.Se já existir um arquivo de configuração, apaga ele
		if (arquivoConfiguracao.exists()) {
			// A failed delete stops the operation, but the include line from the previous step has
			// already been added by then.
			boolean apagou = arquivoConfiguracao.delete();
			if (!apagou) {
				throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
						decryptWithFixedKey(""));
			}
		}

		// 3.Cria um novo arquivo e grava a memoria reservada
		gravarConfiguracao(servidorDedicado, memoriaDisponivel);

		// 4.Se foi solicitado, grava as configurações de LOG
		if (ativarLog) {
			gravarAtivacaoLog();
		}

		MensagemSistema.showMensagemInformacao(decryptWithFixedKey(""),
				decryptWithFixedKey("") + Util.newLine() + decryptWithFixedKey(""));
	}

	/**
	 * Remove as configurações da memoria reservada e também do LOG
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	public void removerConfiguracao() throws UnicoMensagemUsuarioException {
		/*
		 * 1.Se houver um arquivo extra contendo os parametros do servidor, apaga ele.
		 */

		File arquivoConfiguracao = new File(getDiretorioPgData() + decryptWithFixedKey(""));
		// When this file is absent nothing happens and no message is shown, so the line filtering
		// below runs only if the file existed.
		if (arquivoConfiguracao.exists()) {
			try {
				Files.deleteIfExists(Paths.get(getDiretorioPgData() + decryptWithFixedKey("")));

				/*
				 * 2.Limpa as informações do LOG
				 */

				List<String> conteudo = Files.readAllLines(Paths.get(getDiretorioPgData() + decryptWithFixedKey("")));
				// Every line containing the marker text is dropped, not just the first match.
				conteudo.removeIf(linha -> linha.contains(decryptWithFixedKey("")));

				// The file is deleted before rewriting because StandardOpenOption.CREATE_NEW makes
				// Files.write fail if it still exists. Lines are joined with Util.newLine(), so
				// the rewritten file has no trailing line break.
				Files.deleteIfExists(Paths.get(getDiretorioPgData() + decryptWithFixedKey("")));
				
				Files.write(Paths.get(getDiretorioPgData() + decryptWithFixedKey("")),
						String.join(Util.newLine(), conteudo).getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE_NEW);

				MensagemSistema.showMensagemInformacao(decryptWithFixedKey(""),
						decryptWithFixedKey("") + Util.newLine() + decryptWithFixedKey(""));
			} catch (IOException e) {
				throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
						decryptWithFixedKey(""));
			}
		}

	}

	/**
	 * Adiciona o include ao arquivo de configuração, se ainda não existir
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void adicionaIncludePgConf() throws UnicoMensagemUsuarioException {
		/*
		 * Lê o arquivo de configuração para verificar se o include já foi adicionado anteriormente
		 */
		File arquivoPgconf;

		if (((arquivoPgconf = new File(getDiretorioPgData() + decryptWithFixedKey(""))).exists())) {
			String conteudoPgConf = Util.file2String(arquivoPgconf);
			// The file is opened in append mode, so existing content is kept. When the marker text
			// is already present nothing is written, which keeps repeated runs from adding the
			// include twice.
			try (BufferedWriter scritor = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(getDiretorioPgData() + decryptWithFixedKey(""), true), StandardCharsets.UTF_8))) {

				if (!conteudoPgConf.contains(decryptWithFixedKey(""))) {
					scritor.write(Util.newLine());
					scritor.write(decryptWithFixedKey(""));
					scritor.flush();
				}
			} catch (IOException e) {
				throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
						decryptWithFixedKey(""));
			}
		} else {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
	}

	/**
	 * Grava as configurações da memoria reservada
	 * 
	 * @param servidorDedicado
	 * @param memoriaDisponivel
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void gravarConfiguracao(boolean servidorDedicado, int memoriaDisponivel) throws UnicoMensagemUsuarioException {

		try (BufferedWriter scritor = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(getDiretorioPgData() + decryptWithFixedKey(""), true), StandardCharsets.UTF_8))) {

			// Conforme o tipo de banco, os valores calculados ficam limitados a 1024
			boolean limitaMemoria1024 = SGBDManager.getInstance().getTipoBanco().equalsIgnoreCase((decryptWithFixedKey("")));

			scritor.write(decryptWithFixedKey("") + memoriaDisponivel + decryptWithFixedKey(""));
			scritor.write(Util.newLine());

			scritor.write(decryptWithFixedKey(""));
			scritor.write(Util.newLine());

			scritor.write(decryptWithFixedKey(""));
			scritor.write(Util.newLine());

			scritor.write(decryptWithFixedKey(""));
			scritor.write(Util.newLine());
			scritor.write(Util.newLine());

			scritor.write(decryptWithFixedKey(""));
			scritor.write(Util.newLine());

			// Um sexto da memoria do sistema operacional
			int memoriaSexto = (Util.getMemoriaOS() / 6);

			if (memoriaSexto > 1024 && limitaMemoria1024) {
				memoriaSexto = 1024;
			}

			scritor.write(decryptWithFixedKey("") + memoriaSexto + decryptWithFixedKey(""));
			scritor.write(Util.newLine());

			scritor.write(decryptWithFixedKey(""));
			scritor.write(Util.newLine());

			// Um terço da memoria do sistema operacional, o dobro em servidor dedicado
			int memoriaTerco = Util.getMemoriaOS() / 3;

			// Doubling happens before the cap. 8192 / 3 = 2730, doubled to 5460 on a dedicated
			// server, then cut to 1024 if limitaMemoria1024 is set. An OS value of 1200 gives 400,
			// or 800 when dedicated, with no cap.
			if (servidorDedicado) {
				memoriaTerco *= 2;
			}

			if (memoriaTerco > 1024 && limitaMemoria1024) {

				memoriaTerco = 1024;
			}
			scritor.write(decryptWithFixedKey("") + memoriaTerco + decryptWithFixedKey(""));
			scritor.write(Util.newLine());

			scritor.write(decryptWithFixedKey(""));
			scritor.write(Util.newLine());
			scritor.write(decryptWithFixedKey(""));
			scritor.flush();

		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
	}

	/**
	 * Appends two blank lines and then a fixed block of eleven lines. An IOException becomes a
	 * user message, as in the other writers.
	 */
	private void gravarAtivacaoLog() throws UnicoMensagemUsuarioException {
		try (BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(getDiretorioPgData() + decryptWithFixedKey(""), true), StandardCharsets.UTF_8))) {

			writer.write(Util.newLine());
			writer.write(Util.newLine());

			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());
			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());
			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());
			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());
			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());
			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());
			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());
			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());
			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());
			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());
			writer.write(decryptWithFixedKey(""));
			writer.write(Util.newLine());

			writer.flush();

		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""),
					decryptWithFixedKey(""));
		}
	}

	/**
	 * Retorna o diretório do PGData
	 */
	private String getDiretorioPgData() {
		// Null is treated as empty and the value is trimmed, so a missing key or a blank value
		// both lead to the fallback.
		String repositoryPgData = Contexto.getInstance().getProperties().getProperty(decryptWithFixedKey(""));

		repositoryPgData = repositoryPgData != null ? repositoryPgData.trim() : "";

		String diretorioDados = "";

		// Falls back to the application directory plus a fixed suffix when the configured path is
		// empty or does not exist on disk.
		if (Util.stringNullOrEmpty(repositoryPgData) || !Files.exists(Paths.get(repositoryPgData))) {
			diretorioDados = Util.getDiretorioAplicacao() + decryptWithFixedKey("");
		} else {
			// In a configured path, every occurrence of one text is replaced by another, and a
			// fixed ending is added when the path lacks it.
			diretorioDados = repositoryPgData.replace(decryptWithFixedKey(""), decryptWithFixedKey(""));
			if (!diretorioDados.endsWith(decryptWithFixedKey(""))) {
				diretorioDados += decryptWithFixedKey("");
			}
		}

		// Both branches get the same final suffix; callers then append further text to form file
		// paths.
		diretorioDados += decryptWithFixedKey("");

		return diretorioDados;

	}

}
