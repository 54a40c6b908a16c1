/*
 * Builds the text of a MEI receipt for wide non-fiscal printers by overriding sections of the
 * ImpressaoDanfe layout and writing into the shared builder from getSb(). The header and consumer
 * sections are replaced, and the NFC-e identification and QR code sections are left empty.
 */
package Sistema.MEI;

import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.Util.PdvConf.Controle.TesteImpressao;

import br.telnerio.commons.core.util.Util;

import evdemex.nfce.ImpressaoDanfe;
import evdemex.pojo.nfce.DanfeNfce;

public class ComprovanteMei extends ImpressaoDanfe{

	public ComprovanteMei(DanfeNfce danfeNfce, Integer[] colunas) {
		super(danfeNfce, colunas);
	}

	@Override
	public void imprimirCabecalho() {
		getSb().append(getTraco());
		getSb().append(TotalizadoresOperacao.decodeString("")).append(TesteImpressao.decryptString(""));
		getSb().append(TotalizadoresOperacao.decodeString("")).append(TesteImpressao.decryptString(""));
		getSb().append(TotalizadoresOperacao.decodeString("")).append(TesteImpressao.decryptString(""));
		getSb().append(getTraco());
		
		String serie = new StringBuilder().append(TotalizadoresOperacao.decodeString("")).append(getDanfeNfce().getSerie()).append(TesteImpressao.decryptString("")).append(getDanfeNfce().getNumero()).toString();
		String dataEmissao = new StringBuilder().append(TotalizadoresOperacao.decodeString("")).append(getDanfeNfce().getDataHora()).toString();
		// The remaining width is getTamanhoNormal() minus the length of serie, and it is given to
		// Util.padr with the date text. For a width of 48 and a 20-character serie, 28 is passed.
		getSb().append(serie).append(Util.padr(dataEmissao, getTamanhoNormal() - serie.length())).append(TesteImpressao.decryptString(""));
	}

	@Override
	public void imprimirConsumidor() {
		// A null consumer skips the whole block, including its closing dash line.
		if(getDanfeNfce().getConsumidor()!=null){
	        getSb().append(TotalizadoresOperacao.decodeString("")).append(TesteImpressao.decryptString(""));
	        // The consumer text is split on a separator from decodeString, and each piece is
	        // wrapped between two fixed fragments.
	        for (String item : getDanfeNfce().getConsumidor().split(TotalizadoresOperacao.decodeString(""))) {
	            getSb().append(TesteImpressao.decryptString("")).append(item).append(TotalizadoresOperacao.decodeString(""));
	        }
	        getSb().append(getTraco());
		}
	}

	@Override
	public void imprimirIdentificacaoNfce() {
		
	}

	@Override
	public void imprimirQrCode() {

	}
}
