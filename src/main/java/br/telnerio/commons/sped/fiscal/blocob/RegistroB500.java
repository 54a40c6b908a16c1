package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

@RegistroSpedFiscalAnotacao(registro = "B500", descricao = "")
public class RegistroB500 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = 4929027004337857854L;

	private String registrosB510;

	public String getRegistrosB510() {
		return registrosB510;
	}

	public void setRegistrosB510(String registrosB510) {
		this.registrosB510 = registrosB510;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistrosB510());
		appendFim(sb);
		return sb.toString();
	}
}
