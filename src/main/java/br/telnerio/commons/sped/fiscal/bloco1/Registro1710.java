/*
 * Writes a 1710 record line made of the record code and two empty columns; it holds no state of
 * its own and is kept in a Registro1700 map.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "1710", descricao = "")
public class Registro1710 extends RegistroSped {

	public static final long serialVersionUID = -6110275873920043157L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// nenhum gerador preenche os dados deste registro: os campos do leiaute seguem vazios
		appendString(sb, ""); // NUM_DOC_INI
		appendString(sb, ""); // NUM_DOC_FIN
		appendFim(sb);
		return sb.toString();
	}
}
