/*
 * Reads card data from a SiTef terminal through the CLISITEF interactive API. getBin starts a chip
 * or track read, then calls ContinuaFuncaoSiTefInterativo repeatedly while it returns 10000. Each
 * step's command code decides whether the text is stored in the result, sent to the listener, or
 * waited on with a countdown. The cancel flag is shared with the caller: it makes the next
 * continue call send -1 and also cuts a countdown short.
 */
package Sistema.Tef;

import Sistema.JNA.CLISITEF;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.evlarix.ContaStruct;

import br.telnerio.commons.core.util.Util;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class CapturaBinCartaoSitef {

	/**
	 * These single-element arrays let the native continue call write the command, field type and
	 * size limits back to Java, and they are reused on every step.
	 */
	private int[] comando = { 0 };
	private int[] tipoCampo = { 0 };
	private byte[] buffer = new byte[20000];
	private short[] tamMinimo = { 0 };
	private short[] tamMaximo = { 0 };

	/**
	 * Starts at 0, becomes -1 once cancellation is seen, and is passed with every continue call.
	 */
	private int continua;
	private Sitef sitef;
	private boolean credito;
	private Consumer<String> listener;
	private AtomicBoolean cancela;

	public CapturaBinCartaoSitef(Sitef sitef, boolean credito, Consumer<String> listener, AtomicBoolean cancela) {
		super();
		this.sitef = sitef;
		this.credito = credito;
		this.listener = listener;
		this.cancela = cancela;
	}

	public RetornoBinCartao getBin() {

		if(!sitef.inicializado("")) {
			return new RetornoBinCartao("");
		} 

		sitef.logTef(AuttarUtil.decodeXorString(""));
		CLISITEF cli = Sitef.getCliSitef();

		sitef.logTef(ContaStruct.decryptString(""));
		// Mode 3 is used for credit and 2 otherwise; only a return of 10000 lets the interaction
		// go on, and any other code becomes an error result.
		int retorno = cli.LeTrilhaChipInterativoEx(credito ? 3: 2, "");
		sitef.logTef(AuttarUtil.decodeXorString(""), retorno);

		if (retorno != 10000)
			return new RetornoBinCartao(sitef.getMensagemErro(retorno));

		RetornoBinCartao retornoBinCartao = new RetornoBinCartao();
		retornoBinCartao.setCredito(credito);

		while (retorno == 10000) {

			if (cancela.get()) {
				continua = -1;
			}

			sitef.logTef(ContaStruct.decryptString(""));
			retorno = cli.ContinuaFuncaoSiTefInterativo(comando, tipoCampo, tamMinimo, tamMaximo, buffer, buffer.length,
					continua);

			sitef.logTef(AuttarUtil.decodeXorString(""), retorno);

			final String texto = sitef.getBufferString(buffer);

			// A return of 0 ends the loop normally with the collected data; any code other than 0
			// or 10000 aborts with SiTef's error message.
			if (retorno != 10000 && retorno != 0)
				return new RetornoBinCartao(sitef.getMensagemErro(retorno));

			sitef.logTef(comando[0], ContaStruct.decryptString(""), tipoCampo[0], AuttarUtil.decodeXorString(""), texto);

			tratarConinuaSitefInterativo(retornoBinCartao, texto);
		}

		return retornoBinCartao;
	}

	private void tratarConinuaSitefInterativo(RetornoBinCartao retornoBinCartao, String texto) {
		// Command 0 routes the text to armazenar, 3 shows it through the listener and 22 pauses;
		// any other command is ignored.
		if (comando[0] == 0) {
			armazenar(retornoBinCartao, texto);
		} else if (comando[0] == 3) {
			listener.accept(texto);
		} else if (comando[0] == 22) {
			esperar(texto);
		}
	}

	private void esperar(String texto) {
		int segundos = 5;
		// Counts down from 5, sending the text plus the remaining seconds once per second (5, 4,
		// 3, 2, 1); a cancellation stops it at the next check.
		while (segundos > 0 && !cancela.get()) {
			listener.accept(
					new StringBuilder().append(texto).append(ContaStruct.decryptString("")).append(segundos--).append(AuttarUtil.decodeXorString("")).toString());
			Util.espera(1000);
		}
	}

	private void armazenar(RetornoBinCartao retornoBinCartao, String texto) {
		// Field types 136, 1190 and 1002 fill the bin, the last digits and the validity; any other
		// type is dropped.
		if (tipoCampo[0] == 136) {
			retornoBinCartao.setBin(sitef.getBufferString(buffer));
		} else if (tipoCampo[0] == 1190) {
			retornoBinCartao.setUltimosDigitos(texto);
		} else if (tipoCampo[0] == 1002) {
			retornoBinCartao.setValidade(texto);
		}
	}

	// Decodes a masked string by XORing its characters from the end, alternating two masks.
	public static String unmaskSitefText(String maskedSitefText) {
		// oddMask is 112 (7 << 4) and evenMask is 47 (40 ^ 7); as in unmaskAlternatingXor, the
		// last character always uses evenMask.
		final int oddMask = (2 ^ 5) << 4;
		final int evenMask = 5 << 3 ^ (2 ^ 5);

		int length = maskedSitefText.length();
		char[] chars = new char[length];

		int i = length - 1;

		while (i >= 0) {
			chars[i] = (char) (maskedSitefText.charAt(i--) ^ evenMask);

			if (i < 0) {
				break;
			}

			chars[i] = (char) (maskedSitefText.charAt(i--) ^ oddMask);
		}

		return new String(chars);
	}

	/**
	 * Returns its argument unchanged, as decodeString does.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}
}
