/*
 * Builds the K275 text line: register code, four empty fields and the line end, with no state of
 * its own.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "K275", descricao = "")
public class RegistroK275 extends RegistroSped {

	public static final long serialVersionUID = -2554793184263508859L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// Fields follow the code in layout order, so moving a call shifts every later column.
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // COD_ITEM
		appendString(sb, ""); // QTD_COR_POS
		appendString(sb, ""); // QTD_COR_NEG
		appendString(sb, ""); // COD_INS_SUBST
		appendFim(sb);
		return sb.toString();
	}
}
