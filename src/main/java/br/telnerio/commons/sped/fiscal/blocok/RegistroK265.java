/*
 * Builds the K265 text line: register code, three empty fields and the line end, with no state
 * beyond RegistroSped.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "K265", descricao = "")
public class RegistroK265 extends RegistroSped {

	public static final long serialVersionUID = 7144084740630692374L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// Field order after the code is the layout order, so moving a call shifts every later
		// column.
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // COD_ITEM
		appendString(sb, ""); // QTD_CONS
		appendString(sb, ""); // QTD_RET
		appendFim(sb);
		return sb.toString();
	}
}
