/*
 * Writes a fixed M615 line: the record code followed by nine empty fields. No state is kept, so
 * each call yields identical text.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "M615", descricao = "")
public class RegistroM615 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = 4191647931567174073L;

	/**
	 * REG, IND_AJ_BC, VL_AJ_BC, COD_AJ_BC, NUM_DOC, DESCR_AJ_BC, DT_REF, COD_CTA, CNPJ e INFO_COMPL. Nenhum gerador
	 * preenche este registro (a lista do M610 so e escrita): os campos vao em branco.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Nine empty appends, one per column after REG. The count, not the content, keeps the
		// number of fields on the line right, so adding or dropping one changes the layout.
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
