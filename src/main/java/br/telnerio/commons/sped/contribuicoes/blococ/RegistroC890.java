/*
 * Declares the C890 record, a process reference under C880 data. Its fields and line come entirely
 * from RegistroProcessoReferenciado, and it adds only its record code through the annotation.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C890", descricao = "")
public class RegistroC890 extends RegistroProcessoReferenciado implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -8155253419512899301L;
}
