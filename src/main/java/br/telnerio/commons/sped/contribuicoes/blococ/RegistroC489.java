/*
 * Marks RegistroProcessoReferenciado as the C489 register of block C; the body is empty, so all
 * its fields and its layout come from that superclass.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C489", descricao = "")
public class RegistroC489 extends RegistroProcessoReferenciado implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 412304526443692177L;
}
