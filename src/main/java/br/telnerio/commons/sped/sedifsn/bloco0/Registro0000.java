/*
 * Models the opening header line of the file: the declarant's identification, the format version,
 * the purpose enum and the period's start and end dates. It checks two of those values and
 * serializes all of them into one delimited line. Callers fill the fields through the setters,
 * then may call validarRegistro to gather errors and getLayout to render the line. Neither call
 * changes any field, so they can run in either order and more than once.
 */
package br.telnerio.commons.sped.sedifsn.bloco0;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSedifSnAnotacao(registro = "0000", descricao = "")
public class Registro0000 extends RegistroSedifSn {

	public static final long serialVersionUID = -4096791270601194277L;

	private String versao;
	private FinalidadeArquivo finalidadeArquivo;
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private String nomeEmpresarial;
	private String cnpj;
	private String uf;
	private String inscricaoEstadual;
	/**
	 * Boxed so that an unset code stays null. It is checked by isCodigoIBGEValido and written
	 * through the appendString overload that takes it directly.
	 */
	private Long codigoMunicipio;
	private String inscricaoMunicipal;
	private String suframa;

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public FinalidadeArquivo getFinalidadeArquivo() {
		return finalidadeArquivo;
	}

	public void setFinalidadeArquivo(FinalidadeArquivo finalidadeArquivo) {
		this.finalidadeArquivo = finalidadeArquivo;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public String getNomeEmpresarial() {
		return nomeEmpresarial;
	}

	public void setNomeEmpresarial(String nomeEmpresarial) {
		this.nomeEmpresarial = nomeEmpresarial;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public Long getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(Long codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	public String getInscricaoMunicipal() {
		return inscricaoMunicipal;
	}

	public void setInscricaoMunicipal(String inscricaoMunicipal) {
		this.inscricaoMunicipal = inscricaoMunicipal;
	}

	public String getSuframa() {
		return suframa;
	}

	public void setSuframa(String suframa) {
		this.suframa = suframa;
	}

	/**
	 * Collects errors only for the municipality code and the SUFRAMA entry; name, CNPJ, state,
	 * dates and the other fields are not checked here. Each inherited check's result goes through
	 * addErro, which decides whether it joins the list, and a fresh list is built on every call.
	 */
	@Override
	public List<UnicoException> validarRegistro() {
		List<UnicoException> erros = new ArrayList<>();
		addErro(erros, isCodigoIBGEValido(getCodigoMunicipio()));
		addErro(erros, isInscricaoSuframaValida(getSuframa()));
		return erros;
	}

	/**
	 * The order of the append calls fixes the column order of the output line, from the register
	 * code given by getRegistro to appendFim. A field moved or removed here shifts every column
	 * after it.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getVersao());
		appendEnum(sb, getFinalidadeArquivo());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendString(sb, getNomeEmpresarial());
		// CNPJ and, below, the state registration are replaced with an empty string when null
		// before they reach their formatters. The other text fields go to appendString as they
		// are.
		appendCnpj(sb, getCnpj() != null ? getCnpj() : "");
		appendString(sb, getUf());
		appendIE(sb, getInscricaoEstadual() != null ? getInscricaoEstadual() : "");
		appendString(sb, getCodigoMunicipio());
		appendString(sb, getInscricaoMunicipal());
		appendString(sb, getSuframa());
		appendFim(sb);
		return sb.toString();
	}
}
