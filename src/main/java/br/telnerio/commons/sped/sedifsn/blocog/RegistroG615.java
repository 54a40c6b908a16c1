/*
 * Binds code G615 to the ICMS payment layout of RegistroRecolhimentoIcms, without adding fields of
 * its own.
 */
package br.telnerio.commons.sped.sedifsn.blocog;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "G615", descricao = "")
public class RegistroG615 extends RegistroRecolhimentoIcms {

	public static final long serialVersionUID = -2724558053968306856L;
}
