package br.telnerio.commons.sped.contribuicoes.blocof;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoFPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "F010", descricao = "")
public class RegistroF010 extends RegistroSped implements RegistroBlocoFPisCofins {

	public static final long serialVersionUID = -7882090719518351121L;

	private Map<Long, RegistroF100> registroF100 = new HashMap<>();
	private List<RegistroF120> listaRegistroF120 = new ArrayList<>();
	private List<RegistroF130> listaRegistroF130 = new ArrayList<>();
	private String cnpj;
	private Map<String, RegistroF600> registroF600 = new HashMap<>();

	public Map<Long, RegistroF100> getRegistroF100() {
		return registroF100;
	}

	public List<RegistroF120> getListaRegistroF120() {
		return listaRegistroF120;
	}

	public List<RegistroF130> getListaRegistroF130() {
		return listaRegistroF130;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public Map<String, RegistroF600> getRegistroF600() {
		return registroF600;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCnpj());
		appendFim(sb);
		return sb.toString();
	}
}
