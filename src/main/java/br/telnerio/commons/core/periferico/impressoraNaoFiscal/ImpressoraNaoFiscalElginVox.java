/*
 * Turns the generic non-fiscal printer calls into raw command bytes for the Elgin Vox, and each
 * method appends its bytes through the inherited add buffer. inicializa opens the port before any
 * setup bytes are queued. escreve, codigoBarras and enviaBitmap build text, barcodes and raster
 * images. imprimeBitmap and imprimeQRCode both lead into enviaBitmap, which calls escreve for its
 * captions. Optional steps such as setup, cutting, drawer and beep are queued only when
 * verificaProperties passes.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UnsupportedEncodingException;

import unnamed.XorStringDecoderB;

/**
 * Implementacao do driver da Impressora Não Fiscal Elgin Vox.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class ImpressoraNaoFiscalElginVox extends ImpressoraNaoFiscal {

	@Override
	public ModeloImpressoraNaoFiscal getModeloImpressoraNaoFiscal() {
		return ModeloImpressoraNaoFiscal.ELGIN_VOX;
	}

	@Override
	public Integer[] getColunas() {
		// Three fixed column widths, 56, 42 and 21, one per array entry.
		return new Integer[] { 56, 42, 21 };
	}

	@Override
	@SuppressWarnings("unused")
	public void inicializa(final String _porta, final int qtanLinhas, final String _codigoPagina, final boolean sinaliza)
			throws UnicoMensagemUsuarioException {
		// The port is opened before config queues its bytes, and config runs only when the
		// properties check passes.
		inicializaImpressora(_porta);

		if (verificaProperties(XorStringDecoderB.decryptWithFixedKey(""))) {
			config();
		}
	}

	@Override
	public void finaliza() throws UnicoMensagemUsuarioException {
		verificaProperties(XorStringDecoderB.decryptWithFixedKey(""));

		finalizaImpressora();
		// config is queued again after finalizaImpressora, so its bytes follow the finalization
		// step.
		config();
	}

	private void config() throws UnicoMensagemUsuarioException {
		add(new byte[] {  });
		add(new byte[] {  });
		add(new byte[] {  });
		add(new byte[] {  });
	}

	@Override
	public void escreve(String texto, Fonte fonte, Efeito efeito, boolean quebraLinha) {
		// Effect and font opening codes go before the text, and the matching closing codes go
		// after it in reverse order (font, then effect), so the styles nest around the text.
		if (efeito == Efeito.ITALICO) {
			add(new byte[] {  });
		}
		else if (efeito == Efeito.NEGRITO) {
			add(new byte[] {  });
		}
		else if (efeito == Efeito.SUBLINHADO) {
			add(new byte[] {  });
		}

		if (fonte == Fonte.CONDENSADO) {
			add(new byte[] {  });
		}
		else if (fonte == Fonte.EXPANDIDO) {
			add(new byte[] {  });
		}

		try {
			texto = removerTags(texto);
			// The text is encoded with a named charset; an unknown name raises
			// UnsupportedEncodingException, which is rethrown unchecked as UnicoException.
			add(texto.getBytes(XorStringDecoderB.decryptWithFixedKey("")));
		} catch (final UnsupportedEncodingException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
		}

		if (fonte == Fonte.CONDENSADO) {
			add(new byte[] {  });
		}
		else if (fonte == Fonte.EXPANDIDO) {
			add(new byte[] {  });
		}

		if (efeito == Efeito.ITALICO) {
			add(new byte[] {  });
		}
		else if (efeito == Efeito.SUBLINHADO) {
			add(new byte[] {  });
		}
		else if (efeito == Efeito.NEGRITO) {
			add(new byte[] {  });
		}

		if (quebraLinha) {
			// The line feed uses the platform default encoding, which the class-level
			// DM_DEFAULT_ENCODING suppression covers.
			add("\n".getBytes());
		}
	}

	@Override
	public void acionaGuilhotinha() {
		if (verificaProperties(XorStringDecoderB.decryptWithFixedKey(""))) {
			add(new byte[] {  });
		}
	}

	@Override
	public void codigoBarras(final CodigoBarras tipo, final String codigo, int altura) {
		// The height is scaled by 80/1000 and narrowed to a byte, e.g. 500 gives 40, while 2000
		// gives 160, which wraps to -96.
		altura = (byte) ((altura * 80) / 1000);
		add(new byte[] {  });
		add(new byte[] {  });

		// ESC/POS GS k takes a system code and a length byte n, then n data bytes. The length is
		// cast to byte, so codes longer than 255 characters wrap, and a type outside these six
		// sends the data with no header.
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
				add(new byte[] { 29, 107, (byte) 0x49, (byte) codigo.length() });
				break;
		}

		add(codigo.getBytes());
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
	 * Prints the image in 24-dot bands: each pass takes three rows of mapa, one byte of 8 vertical
	 * dots each, for every column. One caption from msgs follows each band, and captions left
	 * after the last band print on their own lines.
	 */
	protected void enviaBitmap(final BitMapImage bmpi, boolean centraliza, final String[] msgs) {
		int msgCounter = 0;
		int i;
		int j; // Colunas
		final int lsb, msb;
		if (verificaProperties(XorStringDecoderB.decryptWithFixedKey(""))) {
			add(new byte[] {  });
		}
		int espacos = 0;

		if (centraliza) {
			// The space count returned here is written before every band to shift it toward the
			// centre.
			espacos = centralizarImagem(bmpi);
		}

		// The column count is split for ESC * 33 nL nH, e.g. width 300 gives msb 1 and lsb 44.
		msb = bmpi.width / 256;
		lsb = bmpi.width % 256;

		// Cada faixa impressa usa 3 linhas do mapa da imagem
		for (i = 0; i < bmpi.height2; i += 3) {
			// Numero de espaços necessários para centralizar a imagem
			for (int k = 0; k < espacos; k++) {
				add(new byte[] { 32 });
			}
			// Numero de colunas
			add(new byte[] { 27, 42, 33, (byte) lsb, (byte) msb });
			// Row i + 2 is read, so mapa must have rows up to the next multiple of 3 at or above
			// height2.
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
			// The counter advances for every band, even without a caption, so the trailing loop
			// starts after the last band.
			msgCounter++;
			add("\n".getBytes());
		}

		if (msgs != null) {
			for (int linha = msgCounter; linha < msgs.length; linha++) {
				// Leftover captions use the three-argument escreve as plain condensed text.
				escreve(msgs[linha], Fonte.CONDENSADO, Efeito.NORMAL);
			}
		}
		if (verificaProperties(XorStringDecoderB.decryptWithFixedKey(""))) {
			add(new byte[] {  });
		}
	}

	@Override
	public boolean isGavetaAberta() {
		// The drawer state is not queried, so this always reports closed.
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
		enviaBitmap(bmpi, (null == msgs), msgs);
	}
}
