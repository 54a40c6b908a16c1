/*
 * Binds the C111 register code to the fields and layout of RegistroProcessoReferenciado and marks
 * the record as part of block C; it adds nothing else.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C111", descricao = "")
public class RegistroC111 extends RegistroProcessoReferenciado implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 9204188123290261776L;
}
