/*
 * Builds the text line of register B510: the register code followed by five empty fields, then the
 * line ending from appendFim. The class keeps no state, so every instance produces the same line.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

@RegistroSpedFiscalAnotacao(registro = "B510", descricao = "")
public class RegistroB510 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = 8617573912782433105L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // IND_PROF
		appendString(sb, ""); // IND_ESC
		appendString(sb, ""); // IND_SOC
		appendString(sb, ""); // CPF
		appendString(sb, ""); // NOME
		appendFim(sb);
		return sb.toString();
	}
}
