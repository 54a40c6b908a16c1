package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0110", descricao = "")
public class Registro0110 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 4758157781863135260L;

	private boolean versao3;
	private IndicadorIncidenciaTributaria incidenciaTributaria;
	private String apropriacaoCredito;

	public boolean getVersao3() {
		return versao3;
	}

	public void setVersao3(boolean versao3) {
		this.versao3 = versao3;
	}

	public IndicadorIncidenciaTributaria getIncidenciaTributaria() {
		return incidenciaTributaria;
	}

	public void setIncidenciaTributaria(IndicadorIncidenciaTributaria incidenciaTributaria) {
		this.incidenciaTributaria = incidenciaTributaria;
	}

	public String getApropriacaoCredito() {
		return apropriacaoCredito;
	}

	public void setApropriacaoCredito(String apropriacaoCredito) {
		this.apropriacaoCredito = apropriacaoCredito;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendSimNao(sb, getVersao3());
		appendEnum(sb, getIncidenciaTributaria());
		appendString(sb, getApropriacaoCredito());
		appendFim(sb);
		return sb.toString();
	}
}
