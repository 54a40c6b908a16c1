/*
 * Emits a 1050 line made only of the register code followed by blank fields; the class holds no
 * data of its own.
 */
package br.telnerio.commons.sped.contribuicoes.bloco1;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco1PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "1050", descricao = "")
public class Registro1050 extends RegistroSped implements RegistroBloco1PisCofins {

	public static final long serialVersionUID = 37433001402499141L;

	/**
	 * REG, DT_REF, IND_AJ_BC, CNPJ, VL_AJ_TOT, VL_AJ_CST01 a VL_AJ_CST09, VL_AJ_CST49, VL_AJ_CST99, IND_APROP, NUM_REC e
	 * INFO_COMPL. Nenhum gerador preenche este registro (a lista do modelo so e escrita): os campos vao em branco.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Eighteen blank appends, one for each field after REG in the layout listed above; adding
		// or removing one would shift every later column and change the line's field count.
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
