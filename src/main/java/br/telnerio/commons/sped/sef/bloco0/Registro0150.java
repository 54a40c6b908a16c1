/*
 * Builds record "0150" for one participant: name, country, tax ids, state, registration, city code
 * and SUFRAMA. tipoPessoa decides which of the two id slots receives cnpjCpf, and the other slot
 * is left empty. Every other value is written as set, in the fixed order of getLayout.
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.sped.fiscal.TipoParticipante;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0150", descricao = "")
public class Registro0150 extends RegistroSef {

	public static final long serialVersionUID = 8949927379734323767L;

	/**
	 * The participant code, written right after the register code.
	 */
	private String codigo;
	private Long codigoIBGECidade;
	private boolean participanteJaIncluso;
	private boolean pertenceFilial;
	private String uf;
	private String codigoPais;
	private String nome;
	private String inscricaoEstadual;
	private TipoContribuinte tipoContribuinte;
	private TipoPessoa tipoPessoa;
	/**
	 * One field holds either a CNPJ or a CPF; getLayout chooses the slot it fills from tipoPessoa.
	 */
	private String cnpjCpf;
	private String inscricaoSuframa;
	private TipoParticipante tipoParticipante;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public Long getCodigoIBGECidade() {
		return codigoIBGECidade;
	}

	public void setCodigoIBGECidade(Long codigoIBGECidade) {
		this.codigoIBGECidade = codigoIBGECidade;
	}

	public boolean isParticipanteJaIncluso() {
		return participanteJaIncluso;
	}

	public void setParticipanteJaIncluso(boolean participanteJaIncluso) {
		this.participanteJaIncluso = participanteJaIncluso;
	}

	public boolean isPertenceFilial() {
		return pertenceFilial;
	}

	public void setPertenceFilial(boolean pertenceFilial) {
		this.pertenceFilial = pertenceFilial;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getCodigoPais() {
		return codigoPais;
	}

	public void setCodigoPais(String codigoPais) {
		this.codigoPais = codigoPais;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public TipoContribuinte getTipoContribuinte() {
		return tipoContribuinte;
	}

	public void setTipoContribuinte(TipoContribuinte tipoContribuinte) {
		this.tipoContribuinte = tipoContribuinte;
	}

	public TipoPessoa getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(TipoPessoa tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public String getInscricaoSuframa() {
		return inscricaoSuframa;
	}

	public void setInscricaoSuframa(String inscricaoSuframa) {
		this.inscricaoSuframa = inscricaoSuframa;
	}

	public TipoParticipante getTipoParticipante() {
		return tipoParticipante;
	}

	public void setTipoParticipante(TipoParticipante tipoParticipante) {
		this.tipoParticipante = tipoParticipante;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigo());
		appendString(sb, getNome());
		appendString(sb, getCodigoPais());
		// For example, FISICA with cnpjCpf set writes an empty CNPJ field, then the value through
		// appendCpf. Any other value, including a null tipoPessoa, since FISICA.equals(null) is
		// false, writes it through appendCnpj followed by an empty CPF field.
		if (TipoPessoa.FISICA.equals(getTipoPessoa())) {
			appendString(sb, "");
			appendCpf(sb, getCnpjCpf());
		} else {
			appendCnpj(sb, getCnpjCpf());
			appendString(sb, "");
		}
		// An empty placeholder between the id fields and the state.
		appendString(sb, "");
		appendString(sb, getUf());
		appendString(sb, getInscricaoEstadual());
		// An empty field between the state registration and the city code, and another after the
		// code, before SUFRAMA.
		appendString(sb, "");
		appendString(sb, getCodigoIBGECidade());
		appendString(sb, "");
		appendString(sb, getInscricaoSuframa());
		// appendFim ends the line after SUFRAMA, the last field.
		appendFim(sb);
		return sb.toString();
	}
}
