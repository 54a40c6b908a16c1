package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "E500", descricao = "")
public class RegistroE500 extends RegistroSped {

	public static final long serialVersionUID = 7330887356165819440L;

	private String resumo;
	private String apuracao;

	public String getResumo() {
		return resumo;
	}

	public void setResumo(String resumo) {
		this.resumo = resumo;
	}

	public String getApuracao() {
		return apuracao;
	}

	public void setApuracao(String apuracao) {
		this.apuracao = apuracao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getResumo());
		appendString(sb, getApuracao());
		appendFim(sb);
		return sb.toString();
	}
}
