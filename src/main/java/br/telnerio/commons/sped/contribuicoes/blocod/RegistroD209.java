/*
 * Declares the D209 process-reference line of bloco D. All of its fields and its layout come from
 * RegistroProcessoReferenciado, and the interface places it among the PIS/COFINS bloco D
 * registers.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "D209", descricao = "")
public class RegistroD209 extends RegistroProcessoReferenciado implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = 431072069024743187L;
}
