/*
 * Runs a price-check server for terminals driven through the SC504GER native library. run loads
 * the library and starts its server. While the running flag inherited from CPServidor stays true,
 * it hands every pending scan from GetSerial to a new worker thread, then sleeps 500 ms. Each
 * worker looks the code up with getProduto and paints the terminal: a blue fill, then yellow text
 * lines placed by getX and packed by toByte into DisplaySC504GER records. When the flag is
 * cleared, the loop ends, tc_finishserver is called and the finished flag is set.
 */
package br.telnerio.desktop.modulo.terminalconsulta.gertec.dll;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.jna.SC504GER;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.CPLogListener;
import br.telnerio.desktop.modulo.terminalconsulta.gertec.CPServidor;

import unnamed.XorStringDecoderA;

public class CPGertecTC506 extends CPServidor implements Thread.UncaughtExceptionHandler {
	private static final short AZUL = 0x010C;
	private static final short AMARELO = 0x010B;
	private static final float CONSTANTE_DEJAVU_SANS_MONO = 0.64f;
	private static final int LARGURA_VISOR = 480;

	/**
	 * Native handle set once by run; worker threads read it, and they are only started after it
	 * has been loaded.
	 */
	private SC504GER instance;

	/**
	 * Out-parameters reused by every GetSerial call on the polling thread: id[0] is the terminal
	 * and len[0] the byte count of the scanned code in buffer. Workers get their own copies as
	 * method arguments, never these arrays.
	 */
	private int[] id = new int[4];
	private int[] porta = new int[4];
	private byte[] buffer = new byte[256];
	private int[] len = new int[2];

	public CPGertecTC506(CPLogListener log) {
		super(log);
	}

	public void run() {
		instance = SC504GER.loadLibrary();

		if (instance == null) {
			log.erro(XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		int tcStartserver;
		// A result of zero or below means the server did not start; the value is logged and run
		// returns without setting the running flag.
		if ((tcStartserver = instance.tc_startserver(null, 0, 0)) <= 0) {
			log.erro(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(tcStartserver).toString());
			return;
		}

		setExecutando(true);

		while (isExecutando()) {
			// The inner loop drains every queued scan, one per true result, before the next 500 ms
			// sleep.
			while (instance.GetSerial(id, porta, buffer, len)) {
				// Only the first len[0] bytes are decoded, with the platform default charset, so
				// bytes left over from a longer earlier code are ignored.
				runEnviarProduto(id[0], new String(buffer, 0, len[0]));
			}

			Util.espera(500);
		}

		log.info(XorStringDecoderA.decryptWithFixedKey(""));

		instance.tc_finishserver();

		log.info(XorStringDecoderA.decryptWithFixedKey(""));

		setFinalizado(true);
	}

	private void runEnviarProduto(final int id, final String produto) {
		// One thread per scan, so a slow product lookup does not stall polling; checked lookup
		// errors are logged here and anything else reaches uncaughtException.
		Thread t = new Thread(() -> {
			try {
				enviarProduto(id, produto);
			} catch (UnicoMensagemUsuarioException e) {
				log.erro(e);
			}
		}, XorStringDecoderA.decryptWithFixedKey(""));
		t.setUncaughtExceptionHandler(this);
		t.start();
	}

	/**
	 * A missing or inactive product gets its own screen and the method stops. Otherwise four lines
	 * are drawn at y 40, 80, 130 and 165: the name, the scanned code, a fixed label and the
	 * formatted price in the largest font.
	 */
	private void enviarProduto(final int id, final String codigo) throws UnicoMensagemUsuarioException {
		Produto produto;

		if ((produto = getProduto(codigo)) == null) {
			produtoNaoEncontrado(id, codigo);
			return;
		} else if (produto.isInativo()) {
			produtoInativo(id, codigo);
			return;
		}

		final String preco = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(Util.formataNumero(produto.getPreco(),
				Util.getMascaraPreco(produto.getCasasDecimais()), 0)).toString();

		log.info(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(produto.getNome()).append(XorStringDecoderA.decryptWithFixedKey(""))
				.append(preco).toString());

		DisplaySC504GER display;

		// Filling the whole screen first clears what the previous scan left, since each text
		// record only covers its own line.
		instance.tc_fillscreen(id, AZUL);

		display = new DisplaySC504GER();
		display.setY((short) 40);
		display.setX((short) getX(produto.getNome(), 23));
		display.setText(toByte(produto.getNome(), 128));
		display.setFont(toByte(XorStringDecoderA.decryptWithFixedKey(""), 32));
		display.setFontSize((short) 23);
		display.setBgColor(AZUL);
		display.setFgColor(AMARELO);
		instance.tc_sendtext(id, display);

		display = new DisplaySC504GER();
		display.setY((short) 80);
		display.setX((short) getX(codigo, 15));
		display.setText(toByte(codigo, 128));
		display.setFont(toByte(XorStringDecoderA.decryptWithFixedKey(""), 32));
		display.setFontSize((short) 15);
		display.setBgColor(AZUL);
		display.setFgColor(AMARELO);
		instance.tc_sendtext(id, display);

		display = new DisplaySC504GER();
		display.setY((short) 130);
		display.setX((short) getX(XorStringDecoderA.decryptWithFixedKey(""), 23));
		display.setText(toByte(XorStringDecoderA.decryptWithFixedKey(""), 128));
		display.setFont(toByte(XorStringDecoderA.decryptWithFixedKey(""), 32));
		display.setFontSize((short) 23);
		display.setBgColor(AZUL);
		display.setFgColor(AMARELO);
		instance.tc_sendtext(id, display);

		display = new DisplaySC504GER();
		display.setY((short) 165);
		display.setX((short) getX(preco, 39));
		display.setText(toByte(preco, 128));
		display.setFont(toByte(XorStringDecoderA.decryptWithFixedKey(""), 32));
		display.setFontSize((short) 39);
		display.setBgColor(AZUL);
		display.setFgColor(AMARELO);
		instance.tc_sendtext(id, display);
	}

	private void produtoNaoEncontrado(final int id, final String codigo) {
		log.info(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(codigo).toString());

		DisplaySC504GER display;

		instance.tc_fillscreen(id, AZUL);

		display = new DisplaySC504GER();
		display.setY((short) 70);
		display.setX((short) getX(XorStringDecoderA.decryptWithFixedKey(""), 38));
		display.setText(toByte(XorStringDecoderA.decryptWithFixedKey(""), 128));
		display.setFont(toByte(XorStringDecoderA.decryptWithFixedKey(""), 32));
		display.setFontSize((short) 38);
		display.setBgColor(AZUL);
		display.setFgColor(AMARELO);
		instance.tc_sendtext(id, display);

		display = new DisplaySC504GER();
		display.setY((short) 120);
		display.setX((short) getX(XorStringDecoderA.decryptWithFixedKey(""), 38));
		display.setText(toByte(XorStringDecoderA.decryptWithFixedKey(""), 128));
		display.setFont(toByte(XorStringDecoderA.decryptWithFixedKey(""), 32));
		display.setFontSize((short) 38);
		display.setBgColor(AZUL);
		display.setFgColor(AMARELO);
		instance.tc_sendtext(id, display);
	}

	private void produtoInativo(final int id, final String codigo) {
		log.info(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(codigo).toString());

		DisplaySC504GER display;

		instance.tc_fillscreen(id, AZUL);

		display = new DisplaySC504GER();
		display.setY((short) 95);
		display.setX((short) getX(XorStringDecoderA.decryptWithFixedKey(""), 38));
		display.setText(toByte(XorStringDecoderA.decryptWithFixedKey(""), 128));
		display.setFont(toByte(XorStringDecoderA.decryptWithFixedKey(""), 32));
		display.setFontSize((short) 38);
		display.setBgColor(AZUL);
		display.setFgColor(AMARELO);
		instance.tc_sendtext(id, display);
	}

	// Horizontal position that centers the text, estimating the glyph width of a monospaced font
	private int getX(final String text, final int fontSize) {
		// Example for size 23: 480 / 0.64 = 750, and 750 / 23 = 32.6, truncated to 32 columns of
		// 480 / 32 = 15 pixels. A 10 character name gives (32 - 10) / 2 = 11 columns, so x = 165.
		// Text longer than the column count yields a negative x.
		final int columns = (int) (LARGURA_VISOR / CONSTANTE_DEJAVU_SANS_MONO / fontSize);
		final int widthPerColumn = LARGURA_VISOR / columns;

		return ((columns - text.length()) / 2) * widthPerColumn;
	}

	/**
	 * Returns an array of exactly maxLength bytes, zero-filled past the text. Longer strings are
	 * cut at maxLength, and each char keeps only its low 8 bits, so characters above 255 change.
	 */
	private byte[] toByte(final String string, final int maxLength) {
		final int len = string.length() > maxLength ? maxLength : string.length();
		final byte[] bytes = new byte[maxLength];

		int i = 0;
		while (i < len) {
			bytes[i] = (byte) string.charAt(i++);
		}

		return bytes;
	}

	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		log.erro(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(t.getName()).toString());
		log.erro(e);
	}
}
