/*
 * Chooses which DANFE NFC-e printer class renders a note from a PDF flag, the printer's column
 * count and a layout code, and also carries a helper that XORs a string's characters with two
 * alternating keys.
 */
package Sistema.NFCE;

import evdemex.nfce.AbstractImpressaoDanfeNfce;
import evdemex.nfce.ImpressaoDanfe;
import evdemex.nfce.ImpressaoDanfe32Colunas;
import evdemex.nfce.ImpressaoDanfeCompacta;
import evdemex.nfce.ImpressaoDanfeLayoute3;
import evdemex.nfce.ImpressaoDanfePDF;
import evdemex.pojo.nfce.DanfeNfce;

public class DanfeNfceFactory {
	private DanfeNfceFactory() {
	}

	/**
	 * PDF output takes precedence over everything else. Otherwise the second element of colunas
	 * decides the width, so colunas must hold at least two entries. For example, 32 gives the
	 * 32-column printer whatever the layout, while 48 with layout 2 gives ImpressaoDanfeLayoute3.
	 */
	public static AbstractImpressaoDanfeNfce getImpressao(DanfeNfce danfe, Integer[] colunas, boolean danfePdf, int layout) {
		if (danfePdf) {
			return new ImpressaoDanfePDF(danfe, colunas);
		} else {
			if (colunas[1].intValue() <= 32) {
				return new ImpressaoDanfe32Colunas(danfe, colunas);
			} else {
				if(layout == 1){
					return new ImpressaoDanfeCompacta(danfe, colunas);
				} else if(layout == 2){
					return new ImpressaoDanfeLayoute3(danfe, colunas);
				}else{
					return new ImpressaoDanfe(danfe, colunas);
				}
			}
		}

	}

	// Decodes a string by XOR-ing its characters, from the end, with two alternating keys
	public static String decodeString(String text) {
		int unused = 2 ^ 5;
		int length = text.length();
		char[] chars = new char[length];
		int secondKey = 4 << 3 ^ (3 ^ 5);
		int index;
		int position = index = length - 1;
		int firstKey = 2;
		for (; position >= 0; position = index) {
			int current = index;
			char character = text.charAt(current);
			index--;
			chars[current] = (char) (character ^ firstKey);
			if (index < 0) {
				break;
			}
			int previous = index;
			index--;
			chars[previous] = (char) (text.charAt(previous) ^ secondKey);
		}
		return new String(chars);
	}

}
