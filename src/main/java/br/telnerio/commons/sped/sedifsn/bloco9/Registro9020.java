/*
 * Models a block 9 line that groups Registro9030 entries in a list. The list starts empty and the
 * setter can replace it as a whole.
 */
package br.telnerio.commons.sped.sedifsn.bloco9;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSedifSnAnotacao(registro = "9020", descricao = "")
public class Registro9020 extends RegistroSedifSn {

	public static final long serialVersionUID = -2810244934274021437L;

	private List<Registro9030> lista9030 = new ArrayList<>();

	public List<Registro9030> getLista9030() {
		return lista9030;
	}

	public void setLista9030(List<Registro9030> lista9030) {
		this.lista9030 = lista9030;
	}

	/**
	 * Only the register code is written; this method does not render the 9030 entries.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
