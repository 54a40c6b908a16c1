/*
 * Models a record whose line carries its code and six empty fields, and holds the E531 records
 * that hang beneath it. Children are added to the list returned by getListaE531, since that getter
 * hands back the field itself rather than a copy.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "E530", descricao = "")
public class RegistroE530 extends RegistroSped {

	public static final long serialVersionUID = 4187018033237518239L;

	private List<RegistroE531> listaE531 = new ArrayList<>();

	public List<RegistroE531> getListaE531() {
		return listaE531;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // IND_AJ
		appendString(sb, ""); // VL_AJ
		appendString(sb, ""); // COD_AJ
		appendString(sb, ""); // IND_DOC
		appendString(sb, ""); // NUM_DOC
		appendString(sb, ""); // DESCR_AJ
		appendFim(sb);
		return sb.toString();
	}
}
