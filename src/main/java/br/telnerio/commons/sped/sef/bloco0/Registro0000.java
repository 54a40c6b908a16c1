/*
 * Builds the opening record "0000" of the file from the taxpayer's identification and the period.
 * getLayout writes these values as one line in a fixed field order through the RegistroSef append
 * helpers. The caller sets every value beforehand, and a null enum becomes a null field instead of
 * failing.
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.sef.IndicadorConteudo;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

@RegistroSefAnotacao(registro = "0000", descricao = "")
public class Registro0000 extends RegistroSef {

	public static final long serialVersionUID = 2518824445263306358L;

	private String cnpj;
	private Long codigoMunicipio;
	private String cpfContribuinte;
	private String inscricaoEstadual;
	private String inscricaoMunicipal;
	private String nire;
	private String nomeEmpresarial;
	private String nomeFantasia;
	private String pais;
	private String suframa;
	private String uf;
	private String versao;
	private IndicadorConteudo conteudo;
	private LocalDate dataFinal;
	private LocalDate dataInicial;
	/**
	 * The content and purpose indicators are written by id only; see the null checks in getLayout.
	 */
	private FinalidadeArquivo finalidadeArquivo;

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public Long getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(Long codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	public String getCpfContribuinte() {
		return cpfContribuinte;
	}

	public void setCpfContribuinte(String cpfContribuinte) {
		this.cpfContribuinte = cpfContribuinte;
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

	public String getNire() {
		return nire;
	}

	public void setNire(String nire) {
		this.nire = nire;
	}

	public String getNomeEmpresarial() {
		return nomeEmpresarial;
	}

	public void setNomeEmpresarial(String nomeEmpresarial) {
		this.nomeEmpresarial = nomeEmpresarial;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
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

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public IndicadorConteudo getConteudo() {
		return conteudo;
	}

	public void setConteudo(IndicadorConteudo conteudo) {
		this.conteudo = conteudo;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public FinalidadeArquivo getFinalidadeArquivo() {
		return finalidadeArquivo;
	}

	public void setFinalidadeArquivo(FinalidadeArquivo finalidadeArquivo) {
		this.finalidadeArquivo = finalidadeArquivo;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// The register code from getRegistro is the first field, as in every record here.
		appendString(sb, getRegistro());
		// The second field is a constant text from XorStringDecoderB.decode, not a field of this
		// object.
		appendString(sb, XorStringDecoderB.decode(""));
		// The period start comes first, then the period end.
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendString(sb, getNomeEmpresarial());
		// The CNPJ goes through appendCnpj rather than appendString, and the CPF near the end
		// likewise uses appendCpf.
		appendCnpj(sb, getCnpj());
		appendString(sb, getUf());
		appendString(sb, getInscricaoEstadual());
		// The municipality code is passed to appendString as a Long, not as a String.
		appendString(sb, getCodigoMunicipio());
		appendString(sb, getInscricaoMunicipal());
		// An empty value here keeps SUFRAMA and the fields after it in their positions.
		appendString(sb, "");
		appendString(sb, getSuframa());
		appendString(sb, getVersao());
		// Enum ids are read behind a null check, so a missing finalidade or conteudo becomes a
		// null field instead of a NullPointerException.
		appendString(sb, getFinalidadeArquivo() == null ? null : getFinalidadeArquivo().getId());
		appendString(sb, getConteudo() == null ? null : getConteudo().getId());
		appendString(sb, getPais());
		appendString(sb, getNomeFantasia());
		appendString(sb, getNire());
		appendCpf(sb, getCpfContribuinte());
		// A trailing empty field follows the CPF.
		appendString(sb, "");
		// appendFim closes the line and must come after every field.
		appendFim(sb);
		return sb.toString();
	}
}
