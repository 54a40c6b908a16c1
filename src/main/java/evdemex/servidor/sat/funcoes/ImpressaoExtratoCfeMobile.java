/*
 * Builds the mobile receipt by passing the receipt data and column widths to ImpressaoExtratoCfe,
 * with the fixed arguments false and 0.
 */
package evdemex.servidor.sat.funcoes;

import evdemex.pojo.sat.ExtratoCfe;

// Extrato do CF-e SAT para os terminais móveis: texto simples, o QR Code impresso pelo próprio terminal no fim
public class ImpressaoExtratoCfeMobile extends ImpressaoExtratoCfe {

	public ImpressaoExtratoCfeMobile(ExtratoCfe extrato, Integer[] colunas) {
		super(extrato, colunas, false, 0);
	}
}
