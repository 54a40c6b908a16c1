/*
 * Models a record whose output line carries only its code and seven empty fields, while it also
 * holds a list of child E530 records. getLayout builds the line through the inherited append
 * helpers and closes it with appendFim, so the children do not affect this line.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "E520", descricao = "")
public class RegistroE520 extends RegistroSped {

	public static final long serialVersionUID = 4418301927650551309L;

	/**
	 * Callers fill this list through getAjustes, which returns the list itself rather than a copy,
	 * so anything added there stays attached to this record.
	 */
	private List<RegistroE530> ajustes = new ArrayList<>();

	public List<RegistroE530> getAjustes() {
		return ajustes;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // VL_SD_ANT_IPI
		appendString(sb, ""); // VL_DEB_IPI
		appendString(sb, ""); // VL_CRED_IPI
		appendString(sb, ""); // VL_OD_IPI
		appendString(sb, ""); // VL_OC_IPI
		appendString(sb, ""); // VL_SC_IPI
		appendString(sb, ""); // VL_SD_IPI
		appendFim(sb);
		return sb.toString();
	}
}
