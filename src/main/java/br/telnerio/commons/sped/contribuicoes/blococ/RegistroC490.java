package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C490", descricao = "")
public class RegistroC490 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -3223905472319193307L;

	private String registroC491;
	private String registroC495;
	private String registroC499;

	public String getRegistroC491() {
		return registroC491;
	}

	public void setRegistroC491(String registroC491) {
		this.registroC491 = registroC491;
	}

	public String getRegistroC495() {
		return registroC495;
	}

	public void setRegistroC495(String registroC495) {
		this.registroC495 = registroC495;
	}

	public String getRegistroC499() {
		return registroC499;
	}

	public void setRegistroC499(String registroC499) {
		this.registroC499 = registroC499;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistroC491());
		appendString(sb, getRegistroC495());
		appendString(sb, getRegistroC499());
		appendFim(sb);
		return sb.toString();
	}
}
