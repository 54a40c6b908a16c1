/*
 * Builds the K255 text line from the register code, four empty fields and the line end; the class
 * keeps no data of its own.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "K255", descricao = "")
public class RegistroK255 extends RegistroSped {

	public static final long serialVersionUID = 274949076773121954L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// Field order is the layout order, so moving a call shifts every later column.
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // DT_CONS
		appendString(sb, ""); // COD_ITEM
		appendString(sb, ""); // QTD
		appendString(sb, ""); // COD_INS_SUBST
		appendFim(sb);
		return sb.toString();
	}
}
