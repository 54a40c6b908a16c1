/*
 * Holds one establishment of the company and owns its child registers: keyed maps of Registro0150,
 * 0190, 0200, 0400 and 0450 entries, plus an optional Registro0145. getLayout writes only the
 * establishment's own identification; the maps and registro0145 never appear in its line.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "0140", descricao = "")
public class Registro0140 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 4135087964083947804L;

	private String codigoEstabelecimento;
	/**
	 * Every map is created with the object and has no setter, so its getter never returns null.
	 * Callers add entries by changing the returned map; a second value under the same String key
	 * replaces the first, and HashMap iteration order is unspecified.
	 */
	private Map<String, Registro0450Contribuicoes> registro0450 = new HashMap<>();
	private String cnpj;
	private String codigoMunicipio;
	private String inscricaoEstadual;
	private String inscricaoMunicipal;
	private String nome;
	private String suframa;
	private String uf;
	private Map<String, Registro0150Contribuicoes> registro0150 = new HashMap<>();
	private Map<String, Registro0190Contribuicoes> registro0190 = new HashMap<>();
	private Map<String, Registro0200Contribuicoes> registro0200 = new HashMap<>();
	private Map<String, Registro0400Contribuicoes> registro0400 = new HashMap<>();
	/**
	 * The only child held as a single value; it stays null unless setRegistro0145 is called.
	 */
	private Registro0145 registro0145;

	public String getCodigoEstabelecimento() {
		return codigoEstabelecimento;
	}

	public void setCodigoEstabelecimento(String codigoEstabelecimento) {
		this.codigoEstabelecimento = codigoEstabelecimento;
	}

	public Map<String, Registro0450Contribuicoes> getRegistro0450() {
		return registro0450;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(String codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getInscricaoMunicipal() {
		return inscricaoMunicipal;
	}

	public void setInscricaoMunicipal(String inscricaoMunicipal) {
		this.inscricaoMunicipal = inscricaoMunicipal;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSuframa() {
		return suframa;
	}

	public void setSuframa(String suframa) {
		this.suframa = suframa;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public Map<String, Registro0150Contribuicoes> getRegistro0150() {
		return registro0150;
	}

	public Map<String, Registro0190Contribuicoes> getRegistro0190() {
		return registro0190;
	}

	public Map<String, Registro0200Contribuicoes> getRegistro0200() {
		return registro0200;
	}

	public Map<String, Registro0400Contribuicoes> getRegistro0400() {
		return registro0400;
	}

	public Registro0145 getRegistro0145() {
		return registro0145;
	}

	public void setRegistro0145(Registro0145 registro0145) {
		this.registro0145 = registro0145;
	}

	@Override
	public String getLayout() {
		// Columns run register, establishment code, name, CNPJ, UF, state registration,
		// municipality, municipal registration, SUFRAMA; this does not follow the order in which
		// the fields are declared.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoEstabelecimento());
		appendString(sb, getNome());
		appendString(sb, getCnpj());
		appendString(sb, getUf());
		appendString(sb, getInscricaoEstadual());
		appendString(sb, getCodigoMunicipio());
		appendString(sb, getInscricaoMunicipal());
		appendString(sb, getSuframa());
		appendFim(sb);
		return sb.toString();
	}
}
