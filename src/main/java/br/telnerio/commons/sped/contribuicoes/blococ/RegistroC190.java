package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "C190", descricao = "")
public class RegistroC190 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 6584235760089417357L;

	private String registroC191;
	private String registroC195;
	private String registroC198;

	public String getRegistroC191() {
		return registroC191;
	}

	public void setRegistroC191(String registroC191) {
		this.registroC191 = registroC191;
	}

	public String getRegistroC195() {
		return registroC195;
	}

	public void setRegistroC195(String registroC195) {
		this.registroC195 = registroC195;
	}

	public String getRegistroC198() {
		return registroC198;
	}

	public void setRegistroC198(String registroC198) {
		this.registroC198 = registroC198;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getRegistroC191());
		appendString(sb, getRegistroC195());
		appendString(sb, getRegistroC198());
		appendFim(sb);
		return sb.toString();
	}
}
