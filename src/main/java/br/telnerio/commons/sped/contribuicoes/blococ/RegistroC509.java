/*
 * Declares the C509 record, a process reference under a C500 document. All its data and its line
 * come from RegistroProcessoReferenciado; this class adds only the record code through its
 * annotation.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C509", descricao = "")
public class RegistroC509 extends RegistroProcessoReferenciado implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 4442042477000197096L;
}
