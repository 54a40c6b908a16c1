/*
 * Builds the MEI receipt for the PDF output of ImpressaoDanfePDF. It overrides the header and
 * consumer sections and leaves the NFC-e identification and QR code sections empty.
 */
package Sistema.MEI;

import Sistema.NFCE.ImpressaoComprovanteNfce;
import Sistema.RN.GeraHtmlValePresente;

import evdemex.nfce.ImpressaoDanfePDF;
import evdemex.pojo.nfce.DanfeNfce;

public class ComprovanteMeiPDF extends ImpressaoDanfePDF {

	public ComprovanteMeiPDF(DanfeNfce danfeNfce, Integer[] colunas) {
		super(danfeNfce, colunas);
	}

	@Override
	public void imprimirCabecalho() {
		getSb().append(getTraco());
		getSb().append(GeraHtmlValePresente.xorDecodeText("")).append(ImpressaoComprovanteNfce.decodeString(""));
		getSb().append(GeraHtmlValePresente.xorDecodeText("")).append(ImpressaoComprovanteNfce.decodeString(""));
		getSb().append(GeraHtmlValePresente.xorDecodeText("")).append(ImpressaoComprovanteNfce.decodeString(""));
		getSb().append(getTraco());
		// Number comes before serie here, the reverse of the text layouts, and number, serie and
		// date-time all go on one appended chain.
		getSb().append(GeraHtmlValePresente.xorDecodeText("")).append(getDanfeNfce().getNumero()).append(ImpressaoComprovanteNfce.decodeString("")).append(getDanfeNfce().getSerie()).append(GeraHtmlValePresente.xorDecodeText("")).append(getDanfeNfce().getDataHora()).append(ImpressaoComprovanteNfce.decodeString(""));
	}

	@Override
	public void imprimirConsumidor() {
		if (getDanfeNfce().getConsumidor() != null) {
			// The dash line is written before the consumer block, not after it, and with no
			// consumer nothing at all is added.
			getSb().append(getTraco());
			getSb().append(GeraHtmlValePresente.xorDecodeText("")).append(ImpressaoComprovanteNfce.decodeString(""));
			for (String item : this.getDanfeNfce().getConsumidor().split(GeraHtmlValePresente.xorDecodeText(""))) {
				// Each piece gets only a leading fragment, and one closing fragment follows the
				// loop.
				getSb().append(ImpressaoComprovanteNfce.decodeString("")).append(item);
			}
			getSb().append(GeraHtmlValePresente.xorDecodeText(""));
		}
	}

	@Override
	public void imprimirIdentificacaoNfce() {
		//Nao tera nenhum conteudo!!
	}
	
	@Override
	public void imprimirQrCode() {
		
	}
}
