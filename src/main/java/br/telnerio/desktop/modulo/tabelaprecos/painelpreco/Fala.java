/*
 * Plays the called number as a sequence of sound clips on the calling thread. numero splits the
 * value with partesPorExtenso and adicionaCentenas. tocar maps each part to a classpath resource
 * and streams it to an audio line, one clip after another. Each part is a number string such as
 * 200 or 40, or the word from getConectivo or getCento.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import unnamed.StringDecoder;

/**
 * Anuncia em voz a senha chamada no painel: a palavra "senha" e o número por extenso,
 * montado com os arquivos de som de cada parte (centenas, dezenas, unidades e o "e").
 * Toca de forma síncrona: quem chama espera a fala terminar.
 */
public final class Fala {

	/**
	 * Chunk size for copying audio into the line: 64 KiB per read.
	 */
	private static final int TAMANHO_BUFFER = 64 * 1024;

	private Fala() {
	}

	/** Fala a palavra que anuncia a senha. */
	public static void senha() {
		tocar(StringDecoder.decode(""));
	}

	/** Fala o número por extenso (0 a 9999; acima disso, algarismo a algarismo). */
	public static void numero(int numero) {
		for (String parte : partesPorExtenso(numero)) {
			tocar(parte);
		}
	}

	/** Partes faladas do número, cada uma o nome de um arquivo de som. */
	static List<String> partesPorExtenso(int numero) {
		List<String> partes = new ArrayList<>();
		// Negative values are spoken as their absolute value, e.g. -15 as 15.
		if (numero < 0) {
			numero = -numero;
		}
		if (numero > 9999) {
			// Each digit becomes its own part, e.g. 12345 gives 1, 2, 3, 4, 5.
			for (char algarismo : String.valueOf(numero).toCharArray()) {
				partes.add(String.valueOf(algarismo));
			}
			return partes;
		}
		if (numero == 0) {
			partes.add(String.valueOf(0));
			return partes;
		}
		// 2005 gives 2, 1000, connector, 5, while 1000 alone gives just 1000, because a single
		// thousand omits the leading 1.
		int milhar = numero / 1000;
		int resto = numero % 1000;
		if (milhar > 0) {
			if (milhar > 1) {
				partes.add(String.valueOf(milhar));
			}
			partes.add(String.valueOf(1000));
			// The connector follows the thousand only when the rest is below 100 or a round
			// hundred: 1200 gives 1000, connector, 200, but 1250 gives 1000, 200, connector, 50.
			if (resto > 0 && (resto < 100 || resto % 100 == 0)) {
				partes.add(getConectivo());
			}
		}
		if (resto > 0) {
			adicionaCentenas(partes, resto);
		}
		return partes;
	}

	private static void adicionaCentenas(List<String> partes, int numero) {
		// Takes 1 to 999: 115 gives the getCento word, connector, 15, while 100 alone gives 100.
		int centena = numero / 100;
		int dezenas = numero % 100;
		if (centena > 0) {
			// cem sozinho; seguido de dezenas, "cento"
			partes.add(centena == 1 && dezenas > 0 ? getCento() : String.valueOf(centena * 100));
			if (dezenas > 0) {
				partes.add(getConectivo());
			}
		}
		if (dezenas > 0) {
			// Values below 20 and round tens have their own clip; others split into tens,
			// connector and units, e.g. 47 gives 40, connector, 7.
			if (dezenas < 20 || dezenas % 10 == 0) {
				partes.add(String.valueOf(dezenas));
			} else {
				partes.add(String.valueOf(dezenas / 10 * 10));
				partes.add(getConectivo());
				partes.add(String.valueOf(dezenas % 10));
			}
		}
	}

	private static String getCento() {
		return StringDecoder.decode("");
	}

	private static String getConectivo() {
		return StringDecoder.decode("");
	}

	/** Toca o arquivo de som da parte; sem o arquivo ou sem saída de áudio, segue calado. */
	private static void tocar(String parte) {
		String recurso = StringDecoder.decode("") + parte + StringDecoder.decode("");
		InputStream entrada = Fala.class.getResourceAsStream(recurso);
		if (entrada == null) {
			// The missing clip is logged by its path and skipped, so the rest of the number still
			// plays.
			PainelDePrecoLogger.erro(recurso);
			return;
		}
		try (AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(entrada))) {
			AudioFormat formato = audio.getFormat();
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, formato);
			try (SourceDataLine linha = (SourceDataLine) AudioSystem.getLine(info)) {
				linha.open(formato);
				linha.start();
				byte[] buffer = new byte[TAMANHO_BUFFER];
				int lidos;
				while ((lidos = audio.read(buffer, 0, buffer.length)) != -1) {
					linha.write(buffer, 0, lidos);
				}
				// drain waits until the buffered audio has played, so stop does not cut the clip's
				// tail and the next part starts afterwards.
				linha.drain();
				linha.stop();
			}
		} catch (Exception e) {
			// Catching every failure here lets numero move on to the next part.
			PainelDePrecoLogger.erro(e);
		}
	}
}
