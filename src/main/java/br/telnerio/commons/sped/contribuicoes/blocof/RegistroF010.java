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
	private String registroF150;
	private List<RegistroF700> registroF700 = new ArrayList<>();
	private String registroF800;
	private String registroF550;
	private String registroF560;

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

	public String getRegistroF150() {
		return registroF150;
	}

	public void setRegistroF150(String registroF150) {
		this.registroF150 = registroF150;
	}

	public List<RegistroF700> getRegistroF700() {
		return registroF700;
	}

	public String getRegistroF800() {
		return registroF800;
	}

	public void setRegistroF800(String registroF800) {
		this.registroF800 = registroF800;
	}

	public String getRegistroF550() {
		return registroF550;
	}

	public void setRegistroF550(String registroF550) {
		this.registroF550 = registroF550;
	}

	public String getRegistroF560() {
		return registroF560;
	}

	public void setRegistroF560(String registroF560) {
		this.registroF560 = registroF560;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCnpj());
		appendString(sb, getRegistroF150());
		appendString(sb, getRegistroF800());
		appendString(sb, getRegistroF550());
		appendString(sb, getRegistroF560());
		appendFim(sb);
		return sb.toString();
	}
}
