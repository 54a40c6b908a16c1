package br.telnerio.commons.sped.sedifsn.bloco9;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "9020", descricao = "")
public class Registro9020 extends RegistroSedifSn {

	public static final long serialVersionUID = -1931931776054557391L;

	private String lista9030;

	public String getLista9030() {
		return lista9030;
	}

	public void setLista9030(String lista9030) {
		this.lista9030 = lista9030;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getLista9030());
		appendFim(sb);
		return sb.toString();
	}
}
