/*
 * Drives the Evadin non-fiscal printer by appending ESC/POS-style command bytes through the
 * inherited add buffer. inicializa must run first: it stores the line count fed before each cut
 * and the code page that toBytes uses for all text and barcodes, opens the port, and optionally
 * queues setup and line spacing. escreve styles text with a single ESC ! mode mask. imprimeBitmap
 * and imprimeQRCode share enviaBitmap, which prints its captions through escreve. Setup, cutting,
 * drawer and beep bytes are queued only when verificaProperties passes.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.image.BufferedImage;
import java.io.File;

import unnamed.XorStringDecoderB;

/**
 * Implementacao do driver da Impressora Não Fiscal Evadin.
 *
 */
public class ImpressoraNaoFiscalEvadin extends ImpressoraNaoFiscal {

	/**
	 * Lines fed before the cut in acionaGuilhotinha; it is set from qtanLinhas in inicializa and
	 * is zero until then.
	 */
	protected int linhas;

	/**
	 * The charset name passed to toBytes for text and barcode data; a null or empty argument to
	 * inicializa falls back to a default.
	 */
	protected String codigoPagina;

	@Override
	public ModeloImpressoraNaoFiscal getModeloImpressoraNaoFiscal() {
		return ModeloImpressoraNaoFiscal.EVADIN;
	}

	@Override
	public void inicializa(final String _porta, final int qtanLinhas, final String _codigoPagina, final boolean sinaliza)
			throws UnicoMensagemUsuarioException {
		this.linhas = qtanLinhas;
		inicializaImpressora(_porta);

		if (verificaProperties(XorStringDecoderB.decryptWithFixedKey(""))) {
			add(new byte[] {  });
			add(new byte[] {  });
			add(bytesEspacamentoEntreLinhas(getEspacamentoEntreLinhas()));
		}

		this.codigoPagina = Util.stringNullOrEmpty(_codigoPagina) ? XorStringDecoderB.decryptWithFixedKey("") : _codigoPagina;
	}

	protected static byte[] bytesEspacamentoEntreLinhas(double espacamentoEntreLinhas) {
		// Non-positive spacing values are replaced by 1 before the command is built.
		if (espacamentoEntreLinhas <= 0.0) {
			espacamentoEntreLinhas = 1;
		}
		return new byte[] {  };
	}

	@Override
	public void finaliza() throws UnicoMensagemUsuarioException {
		verificaProperties(XorStringDecoderB.decryptWithFixedKey(""));

		finalizaImpressora();
	}

	@Override
	public void escreve(String texto, Fonte fonte, Efeito efeito, boolean quebraLinha) {
		// The ESC ! print-mode mask uses 8 for bold, 1 for condensed and 32 for expanded, e.g.
		// bold with condensed gives 9. Underline has its own on and off commands, and italic adds
		// nothing.
		int mascara = 0;

		if (efeito == Efeito.NEGRITO) {
			mascara = mascara + 8;
		}
		else if (efeito == Efeito.SUBLINHADO) {
			add(new byte[] {  });
		}

		if (fonte == Fonte.CONDENSADO) {
			mascara++;
		}
		else if (fonte == Fonte.EXPANDIDO) {
			mascara += 32;
		}

		if (mascara > 0) {
			add(new byte[] { 27, 33, (byte) mascara });
		}

		texto = removerTags(texto);
		add(toBytes(texto, codigoPagina));

		// The mode is reset only if one was set, so plain text gets no extra bytes.
		if (mascara > 0) {
			add(new byte[] {  });
		}

		if (efeito == Efeito.SUBLINHADO) {
			add(new byte[] {  });
		}

		if (quebraLinha) {
			add(LF);
		}
	}

	@Override
	public void acionaGuilhotinha() {
		// linhas lines are fed before the cut bytes are queued.
		avancaLinhas(linhas);
		if (verificaProperties(XorStringDecoderB.decryptWithFixedKey(""))) {
			add(new byte[] {  });
		}
	}

	@Override
	public void codigoBarras(final CodigoBarras tipo, final String codigo, final int altura) {
		int alturaTmp = altura;
		// The height is scaled by 80/1000 and narrowed to a byte, e.g. 500 gives 40.
		alturaTmp = (byte) ((alturaTmp * 80) / 1000);
		add(new byte[] {  });
		add(new byte[] {  });

		// GS k takes a system code and a length byte, then the data. Codes over 255 characters
		// wrap the length, and a type outside these six sends the data with no header.
		switch (tipo) {
			case EAN8:
				add(new byte[] { 29, 107, 68, (byte) codigo.length() });
				break;
			case EAN13:
				add(new byte[] { 29, 107, 67, (byte) codigo.length() });
				break;
			case UPCA:
				add(new byte[] { 29, 107, 65, (byte) codigo.length() });
				break;
			case UPCE:
				add(new byte[] { 29, 107, 66, (byte) codigo.length() });
				break;
			case CODE39:
				add(new byte[] { 29, 107, 69, (byte) codigo.length() });
				break;
			case CODE128:
				add(new byte[] { 29, (byte) 0x6B, (byte) 0x49, (byte) codigo.length() });
				break;
		}

		// The barcode data is encoded with codigoPagina, so inicializa must have set it.
		add(toBytes(codigo, codigoPagina));
	}

	@Override
	public void abreGaveta() {
		if (verificaProperties(XorStringDecoderB.decryptWithFixedKey(""))) {
			add(new byte[] {  });
		}
	}

	@Override
	public void imprimeBitmap(final BufferedImage img, final boolean centraliza, final String[] msgs) {
		enviaBitmap(new BitMapImage(img, 2), centraliza, msgs);
	}

	@Override
	public void imprimeBitmap(final File file, final boolean centraliza, final String[] msgs) {
		enviaBitmap(new BitMapImage(file, 2), centraliza, msgs);
	}

	/**
	 * Prints the image in 24-dot bands, three mapa rows per pass, with one caption after each
	 * band. Captions left after the last band print on their own lines.
	 */
	protected void enviaBitmap(final BitMapImage bmpi, final boolean centraliza, final String[] msgs) {
		int msgCounter = 0;

		int i;
		int j; // Colunas
		final int lsb, msb;

		if (verificaProperties(XorStringDecoderB.decryptWithFixedKey(""))) {
			add(new byte[] {  });
		}

		// The centring command wraps the whole image and its captions and is undone after them.
		if (centraliza) {
			add(new byte[] {  });
		}

		// The width is split for ESC * 33 nL nH, e.g. 300 gives msb 1 and lsb 44.
		msb = bmpi.width / 256;
		lsb = bmpi.width % 256;

		// Cada faixa impressa usa 3 linhas do mapa da imagem
		for (i = 0; i < bmpi.height2; i += 3) {
			add(new byte[] { 27, 42, 33, (byte) lsb, (byte) msb });
			for (j = 0; j < bmpi.width; j++) {
				// Para cada coluna tem 3 bytes por coluna da imagem
				add(new byte[] { bmpi.mapa[i][j] });
				add(new byte[] { bmpi.mapa[i + 1][j] });
				add(new byte[] { bmpi.mapa[i + 2][j] });
			}

			// Texto Simples
			if ((msgs != null) && (msgCounter < msgs.length)) {
				add(new byte[] {  });
				String msg = msgs[msgCounter];
				msg = isRemoveAcentos() ? Util.removerAcentos(msg) : msg;
				Efeito efeito = Efeito.NORMAL;
				if (msg.contains("")) {
					efeito = Efeito.NEGRITO;
				}
				escreve(msg, Fonte.CONDENSADO, efeito, false);
			}
			// The counter advances for every band, so leftover captions start after the last band.
			msgCounter++;
			add(LF);
		}

		if (msgs != null) {
			for (int msgLine = msgCounter; msgLine < msgs.length; msgLine++) {
				escreve(msgs[msgLine], Fonte.CONDENSADO, Efeito.NORMAL);
			}
		}

		if (centraliza) {
			add(new byte[] {  });
		}
		// The line spacing from getEspacamentoEntreLinhas is sent again after the image.
		if (verificaProperties(XorStringDecoderB.decryptWithFixedKey(""))) {
			add(bytesEspacamentoEntreLinhas(getEspacamentoEntreLinhas()));
		}
	}

	@Override
	public boolean isGavetaAberta() {
		return false;
	}

	@Override
	public void beep() {
		if (verificaProperties(XorStringDecoderB.decryptWithFixedKey(""))) {
			add(new byte[] {  });
		}
	}

	@Override
	public void imprimeQRCode(String text, int tamanho, String[] msgs) {
		final BitMapImage bmpi = new BitMapImage(BarCodeUtil.getQrCode(text, tamanho, true), 2);
		// The image is centred only when there are no captions.
		enviaBitmap(bmpi, null == msgs, msgs);
	}

	@Override
	public Integer[] getColunas() {
		// Three fixed column widths, 64, 48 and 24, one per array entry.
		return new Integer[] { 64, 48, 24 };
	}
}
