/*
 * Builds the C180 line from the register code and ten empty fields. The class keeps no data, so
 * every instance yields the same line.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

@RegistroSpedFiscalAnotacao(registro = "C180", descricao = "")
public class RegistroC180 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -4698874488649659230L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // COD_RESP_RET
		appendString(sb, ""); // QUANT_CONV
		appendString(sb, ""); // UNID
		appendString(sb, ""); // VL_UNIT_CONV
		appendString(sb, ""); // VL_UNIT_ICMS_OP_CONV
		appendString(sb, ""); // VL_UNIT_BC_ICMS_ST_CONV
		appendString(sb, ""); // VL_UNIT_ICMS_ST_CONV
		appendString(sb, ""); // VL_UNIT_FCP_ST_CONV
		appendString(sb, ""); // COD_DA
		appendString(sb, ""); // NUM_DA
		// Removing one of the empty appends would shift every later field one position to the
		// left.
		appendFim(sb);
		return sb.toString();
	}
}
