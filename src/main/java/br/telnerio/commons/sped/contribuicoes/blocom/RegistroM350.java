/*
 * Writes a fixed M350 line made of the record code and five empty fields. The class keeps no
 * state, so every call produces the same text.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "M350", descricao = "")
public class RegistroM350 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = 1220287877126669941L;

	/**
	 * REG, VL_TOT_FOL, VL_EXC_BC, VL_TOT_BC, ALIQ_PIS_FOL e VL_TOT_CONT_FOL. Nenhum gerador preenche este registro (o
	 * modelo o deixa nulo): os campos vao em branco.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Each empty append still takes up one column, so removing one would change the number of
		// delimited fields on the line.
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
