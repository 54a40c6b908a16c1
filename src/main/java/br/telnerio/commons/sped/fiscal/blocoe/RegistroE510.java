/*
 * Writes the register code followed by five empty fields on one line. The class holds no data of
 * its own.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "E510", descricao = "")
public class RegistroE510 extends RegistroSped {

	public static final long serialVersionUID = 8734262385704246770L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // CFOP
		appendString(sb, ""); // CST_IPI
		appendString(sb, ""); // VL_CONT_IPI
		appendString(sb, ""); // VL_BC_IPI
		appendString(sb, ""); // VL_IPI
		appendFim(sb);
		return sb.toString();
	}
}
