/*
 * Builds the profile C fiscal file by reusing profile B generation as it is. The class adds
 * nothing beyond its constructor.
 */
package br.telnerio.commons.sped.fiscal;

/**
 * Fiscal file for profile C. Its block C has the layout of profile B; the generators already leave
 * out of the model the records that profile C does not carry (C425 summaries and the like).
 */
public class ArquivoSpedFiscalPerfilC extends ArquivoSpedFiscalPerfilB {

	public ArquivoSpedFiscalPerfilC(GeradorSpedFiscalModel model) {
		super(model);
	}
}
