/*
 * Static builders for the sale and cancellation receipt printers; both always enable markup.
 */
package evdemex.servidor.sat.funcoes;

import evdemex.pojo.sat.ExtratoCfe;
import evdemex.pojo.sat.ExtratoCfeCancelamento;

// Escolhe a impressão do extrato nas larguras da impressora; a térmica e a PDF entendem as marcações (condensado, QR Code)
public final class ExtratoCfeFactory {

	private ExtratoCfeFactory() {
	}

	// posicaoQrCode: 0 imprime o QR Code no fim do extrato, 1 logo após a chave de acesso
	public static IImpressaoExtrato getImpressaoCfe(ExtratoCfe extrato, boolean pdf, Integer[] colunas, int posicaoQrCode) {
		// Any value other than 1 puts the QR code at the end.
		return new ImpressaoExtratoCfe(extrato, colunas, true, posicaoQrCode);
	}

	/**
	 * The cancellation layout prints both QR codes in fixed places.
	 */
	public static IImpressaoExtrato getImpressaoCancelamento(ExtratoCfeCancelamento extrato, boolean pdf, Integer[] colunas) {
		return new ImpressaoExtratoCfeCancelamento(extrato, colunas, true);
	}
}
