/*
 * Declares register C101 with no members of its own; its fields and its layout come entirely from
 * RegistroDifal.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroDifal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

@RegistroSpedFiscalAnotacao(registro = "C101", descricao = "")
public class RegistroC101 extends RegistroDifal implements RegistroBlocoC {

	public static final long serialVersionUID = 7273920607240001446L;
}
