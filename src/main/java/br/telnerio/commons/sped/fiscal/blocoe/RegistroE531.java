/*
 * Models a leaf record with no fields of its own: getLayout writes the inherited record code, then
 * nine empty fields in the fixed order the trailing comments name, and ends the line with
 * appendFim.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "E531", descricao = "")
public class RegistroE531 extends RegistroSped {

	public static final long serialVersionUID = 2871394402191186233L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // COD_PART
		appendString(sb, ""); // COD_MOD
		appendString(sb, ""); // SER
		appendString(sb, ""); // SUB
		appendString(sb, ""); // NUM_DOC
		appendString(sb, ""); // DT_DOC
		appendString(sb, ""); // COD_ITEM
		appendString(sb, ""); // VL_AJ_ITEM
		appendString(sb, ""); // CHV_NFE
		appendFim(sb);
		return sb.toString();
	}
}
