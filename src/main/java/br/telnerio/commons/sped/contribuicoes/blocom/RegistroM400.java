package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "M400", descricao = "")
public class RegistroM400 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = -1063678756822813134L;

	private Map<String, RegistroM410> registroM410 = new HashMap<>();
	private CstPisCofins cst;

	public Map<String, RegistroM410> getRegistroM410() {
		return registroM410;
	}

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getCst());
		appendFim(sb);
		return sb.toString();
	}
}
