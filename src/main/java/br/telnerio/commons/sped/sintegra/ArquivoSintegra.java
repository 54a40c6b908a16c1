/*
 * Collects text into a temporary file that is created and opened on the first append that needs
 * it. The file is handed back once its stream is closed. Call append any number of times, then
 * call getFileClosed once.
 */
package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.execoes.UnicoException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.XorStringDecoderB;

/**
 * Arquivo do SINTEGRA gravado em um arquivo temporario, linha a linha, enquanto os registros sao gerados.
 */
public class ArquivoSintegra {

	private File file;
	private FileOutputStream fs;

	public void append(String texto) {
		// Null text returns early without creating the file or the stream.
		if (texto == null) {
			return;
		}
		try {
			// getBytes() encodes with the platform default charset.
			getFs().write(texto.getBytes());
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	private FileOutputStream getFs() throws IOException {
		if (fs == null) {
			fs = new FileOutputStream(getFile());
		}
		return fs;
	}

	private File getFile() throws IOException {
		if (file == null) {
			file = File.createTempFile(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			// The file is marked for removal when the JVM exits, so the caller must use or copy it
			// before then.
			file.deleteOnExit();
		}
		return file;
	}

	public File getFileClosed() {
		try {
			// If nothing was appended, getFs still creates an empty file here before closing it.
			getFs().close();
			return getFile();
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}
}
