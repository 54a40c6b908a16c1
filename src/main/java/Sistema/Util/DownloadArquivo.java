/*
 * Downloads a URL to a local file. When a process panel exists and the server reports a content
 * length, a second thread also writes progress to one panel line once a second. download opens the
 * connection with a 20 s connect and 30 s read timeout and applies the given socket factory only
 * to HTTPS connections. downlaodArquivo copies the stream and updates a shared ControleDownload,
 * which runEstatistica polls until its fim flag is set. The calling thread joins the progress
 * thread, so the final message is written before download returns.
 */
package Sistema.Util;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.Tef.Elgin.ElginTefColeta;
import Sistema.View.PainelProcesso;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class DownloadArquivo {
	private static final int MB = 1024 * 1024;
	private final PdvControl pc = PdvControl.getPdvControl();

	public void download(String url, File destino, SSLSocketFactory socketFactory) throws IOException {
		try {
			URL spec = new URL(url);
			URLConnection c = spec.openConnection();
			c.setConnectTimeout(20 * 1000);
			c.setReadTimeout(30 * 1000);
			if (c instanceof HttpsURLConnection) {
				((HttpsURLConnection) c).setSSLSocketFactory(socketFactory);
			}
			ControleDownload controle = new ControleDownload();
			// getContentLengthLong returns -1 when the length is unknown; iniciarThreadEstatistica
			// then starts no thread, so percentages never divide by that value.
			controle.tamanho = c.getContentLengthLong();
			Thread t = iniciarThreadEstatistica(controle);
			downlaodArquivo(destino, c, controle);
			if (t != null) {
				// Waits for the progress thread to see fim and write its last message; an
				// interrupt during this wait is rethrown as UnicoException.
				t.join();
			}
		} catch (InterruptedException e) {
			throw new UnicoException(ElginTefColeta.decodeString(""), e);
		}
	}

	private void downlaodArquivo(File destino, URLConnection c, ControleDownload controle) throws IOException {
		try (InputStream is = c.getInputStream();
				BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(destino))) {
			// Set only after getInputStream returns, so the progress loop skips its samples until
			// bytes can actually flow.
			controle.inicio = System.currentTimeMillis();
			int cnt;
			byte[] data = new byte[2048];
			while ((cnt = is.read(data)) > -1) {
				dest.write(data, 0, cnt);
				controle.lido += cnt;
			}
		} catch (IOException e) {
			controle.erro = true;
			throw e;
		} finally {
			// In finally so the progress loop ends on success and failure alike; on failure erro
			// was already set in the catch, so the loop's exit sees it.
			controle.fim = true;
		}
	}

	private Thread iniciarThreadEstatistica(ControleDownload controle) {
		PainelProcesso p = pc.getPainelProcesso();
		if (p == null) {
			return null;
		}
		if (controle.tamanho <= 0) {
			p.esperaEscreveSaida(IdentificaConsumidor.decodeString(""));
			return null;
		}
		Thread thread = new Thread(() -> runEstatistica(controle, p), ElginTefColeta.decodeString(""));
		thread.start();
		return thread;
	}

	private void runEstatistica(ControleDownload controle, PainelProcesso p) {
		p.esperaEscreveSaida(IdentificaConsumidor.decodeString(""));
		// Remembers the line just written so every later update overwrites that line instead of
		// appending a new one.
		int l = p.getLinha();
		long anterior = 0, timeAnt = 0;
		while (!controle.fim) {
			Util.espera(1000);
			if (controle.inicio == 0) {
				continue;
			}
			long time = System.currentTimeMillis();
			long atual = controle.lido;
			long tempoDec = time - controle.inicio;
			float percent = (atual / (float) controle.tamanho);
			float velocidade = -1;
			long tempoRestante = 0;
			// The first sample has no previous one, so speed stays -1 and remaining time 0.
			if (anterior > 0) {
				float diferenca = (float) atual - anterior;
				float diferencaTempo = (time - timeAnt) / 1000.0f;
				// aproximação simples do tempo restante
				long restante = controle.tamanho - atual;
				velocidade = (diferenca / diferencaTempo);
				// Uses the average rate since inicio, not the last-second speed: 5 MB read of 20
				// MB after 10000 ms gives 15 MB * 10000 / 5 MB = 30000 ms, so 30 s.
				tempoRestante = (restante * tempoDec / atual) / 1000;
			}
			anterior = atual;
			timeAnt = time;
			String msg = String.format(ElginTefColeta.decodeString(""), percent * 100,
					embelezarTempo(tempoRestante), embelezarVelocidade(velocidade));
			p.atualizaUltimaSaida(l, msg);
		}
		if (controle.erro) {
			p.atualizaUltimaSaida(l, IdentificaConsumidor.decodeString(""));
			return;
		}
		p.atualizaUltimaSaida(l, ElginTefColeta.decodeString(""));
	}

	private String embelezarTempo(long tempoSegundos) {
		// Splits seconds into minutes and leftover seconds, e.g. 125 gives 2 and 5.
		return (tempoSegundos / 60) + IdentificaConsumidor.decodeString("") + (tempoSegundos % 60)
				+ ElginTefColeta.decodeString("");
	}

	private String embelezarVelocidade(float velocidade) {
		if (velocidade == -1) {
			return IdentificaConsumidor.decodeString("");
		}
		// A rate of 2097152 bytes/s reaches MB and is shown as 2.0; smaller rates are divided by
		// 1024 instead.
		if (velocidade >= (float) MB) {
			return String.format(ElginTefColeta.decodeString(""), velocidade / (float) MB);
		}
		return String.format(IdentificaConsumidor.decodeString(""), velocidade / 1024);
	}

	/**
	 * Shared between the downloading thread and the progress thread; lido only grows while the
	 * copy runs.
	 */
	private static class ControleDownload {
		long inicio, tamanho, lido;
		boolean fim, erro;
	}

	public static String decodeString(String scrambled) {
		int chaveA = 0x5 << 0x4 ^ (0x2 << 0x2 ^ 0x3);
		int chaveB = 0x3 << 0x3 ^ 0x2;
		int tamanho = scrambled.length();
		char[] arr = new char[tamanho];
		// Walks from the last character backwards, XORing characters alternately with chaveB and
		// chaveA; for an odd length the first character gets chaveB and the loop then breaks.
		for (int i = tamanho - 1; i >= 0; i--) {
			arr[i] = (char) (scrambled.charAt(i) ^ chaveB);
			i--;
			if (i < 0) {
				break;
			}
			arr[i] = (char) (scrambled.charAt(i) ^ chaveA);
		}
		return new String(arr);
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String decodificar(String s) {
		return s;
	}
}
