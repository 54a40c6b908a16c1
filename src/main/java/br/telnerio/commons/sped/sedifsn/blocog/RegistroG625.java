/*
 * Binds code G625 to the ICMS payment layout of RegistroRecolhimentoIcms, without adding fields of
 * its own.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "G625", descricao = "")
public class RegistroG625 extends RegistroRecolhimentoIcms {

	public static final long serialVersionUID = -4316618857708562373L;
}
