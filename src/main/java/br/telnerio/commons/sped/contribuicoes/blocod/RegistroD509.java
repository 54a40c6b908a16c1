/*
 * Declares the D509 process-reference line for D500 documents. Its fields and layout are inherited
 * from RegistroProcessoReferenciado, and the interface marks it as part of the PIS/COFINS bloco D.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "D509", descricao = "")
public class RegistroD509 extends RegistroProcessoReferenciado implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = 3323798505464059697L;
}
