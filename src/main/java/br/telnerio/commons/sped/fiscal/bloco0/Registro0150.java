/*
 * Holds one participant's registration data, filled by the caller through setters, and writes it
 * as a thirteen-field line in getLayout. tipoPessoa decides whether the document in cnpjCpf goes
 * to the CNPJ or the CPF column, and the municipality column takes codigoIBGECidade rather than
 * codigoCidade. Change records of type Registro0175 from the contribuicoes package are collected
 * in alteracoes through addAlteracao.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0175;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoParticipante;

import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "0150", descricao = "")
public class Registro0150 extends RegistroSped {

	public static final long serialVersionUID = -6533202190319113929L;

	private String codigo;
	private boolean pertenceFilial;
	private TipoPessoa tipoPessoa;
	/**
	 * codigoCidade and codigoIBGECidade have independent setters; nothing here derives one from
	 * the other.
	 */
	private Long codigoCidade;
	private Long codigoIBGECidade;
	private String estado;
	private String endereco;
	private String numeroEndereco;
	private String complemento;
	private String bairro;
	/**
	 * Holds either a CNPJ or a CPF; tipoPessoa decides which column receives it.
	 */
	private String cnpjCpf;
	private String inscricaoSuframa;
	private String codigoPais;
	private String nome;
	private String inscricaoEstadual;
	private TipoContribuinte tipoContribuinte;
	private TipoParticipante tipoParticipante;
	/**
	 * Starts as an empty ArrayList and has no setter, so getAlteracoes never returns null; it
	 * returns the live list, so additions or removals made by callers change this record.
	 */
	private List<Registro0175> alteracoes = new ArrayList<>();

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public boolean isPertenceFilial() {
		return pertenceFilial;
	}

	public void setPertenceFilial(boolean pertenceFilial) {
		this.pertenceFilial = pertenceFilial;
	}

	public TipoPessoa getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(TipoPessoa tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public Long getCodigoCidade() {
		return codigoCidade;
	}

	public void setCodigoCidade(Long codigoCidade) {
		this.codigoCidade = codigoCidade;
	}

	public Long getCodigoIBGECidade() {
		return codigoIBGECidade;
	}

	public void setCodigoIBGECidade(Long codigoIBGECidade) {
		this.codigoIBGECidade = codigoIBGECidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumeroEndereco() {
		return numeroEndereco;
	}

	public void setNumeroEndereco(String numeroEndereco) {
		this.numeroEndereco = numeroEndereco;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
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

	public TipoParticipante getTipoParticipante() {
		return tipoParticipante;
	}

	public void setTipoParticipante(TipoParticipante tipoParticipante) {
		this.tipoParticipante = tipoParticipante;
	}

	public List<Registro0175> getAlteracoes() {
		return alteracoes;
	}

	/**
	 * Appends in call order with no duplicate check, so the same Registro0175 added twice is held
	 * twice.
	 */
	public void addAlteracao(Registro0175 registro0175) {
		alteracoes.add(registro0175);
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// getRegistro comes from RegistroSped and is the first column of every line built in these
		// records.
		appendString(sb, getRegistro());
		appendString(sb, getCodigo());
		appendString(sb, getNome());
		// The columns run code, name, country code, CNPJ, CPF, state registration, IBGE code,
		// SUFRAMA, then the four address parts; inserting a column shifts every later one.
		appendString(sb, getCodigoPais());
		// With JURIDICA the document fills the CNPJ column and the CPF column is blank; with
		// FISICA it is the reverse; with a null or any other tipoPessoa both columns are empty.
		appendCnpj(sb, TipoPessoa.JURIDICA.equals(getTipoPessoa()) ? getCnpjCpf() : "");
		appendCpf(sb, TipoPessoa.FISICA.equals(getTipoPessoa()) ? getCnpjCpf() : "");
		appendString(sb, getInscricaoEstadual());
		appendString(sb, getCodigoIBGECidade());
		appendString(sb, getInscricaoSuframa());
		appendString(sb, getEndereco());
		appendString(sb, getNumeroEndereco());
		appendString(sb, getComplemento());
		appendString(sb, getBairro());
		appendFim(sb);
		return sb.toString();
	}
}
