package br.telnerio.commons.sped.sedifsn.bloco9;

import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

@RegistroSedifSnAnotacao(registro = "9020", descricao = "")
public class Registro9020 extends RegistroSedifSn {

	public static final long serialVersionUID = -1931931776054557391L;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendFim(sb);
		return sb.toString();
	}
}
