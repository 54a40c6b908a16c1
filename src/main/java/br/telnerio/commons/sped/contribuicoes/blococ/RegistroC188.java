/*
 * Same shape as C111, but under code C188: everything except the register code and the block
 * marker comes from RegistroProcessoReferenciado.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C188", descricao = "")
public class RegistroC188 extends RegistroProcessoReferenciado implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 3544068783194207614L;
}
