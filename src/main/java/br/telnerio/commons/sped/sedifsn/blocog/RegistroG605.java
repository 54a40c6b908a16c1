/*
 * Binds code G605 to the ICMS payment layout inherited from RegistroRecolhimentoIcms, without
 * adding fields of its own.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "G605", descricao = "")
public class RegistroG605 extends RegistroRecolhimentoIcms {

	public static final long serialVersionUID = 2287064289084170326L;
}
