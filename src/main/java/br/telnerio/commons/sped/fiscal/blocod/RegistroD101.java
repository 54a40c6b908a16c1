/*
 * Marks the D101 difal register; every field and the layout come from RegistroDifal, and this
 * class only binds the D101 code.
 */
package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.RegistroDifal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "D101", descricao = "")
public class RegistroD101 extends RegistroDifal {

	public static final long serialVersionUID = -3411829381405572613L;
}
