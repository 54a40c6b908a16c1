/*
 * Builds the opening line of the PIS/COFINS bookkeeping file: the company's identification, the
 * period covered, whether the file is original or a correction, and its legal-nature and
 * main-activity indicators. Values are filled through setters and read back only when getLayout
 * serialises them, in an order that differs from declaration order. The append helpers and
 * getRegistro come from RegistroSped, and the annotation binds the class to register "0000".
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contabil.IndicadorSituacaoEspecial;
import br.telnerio.commons.sped.contribuicoes.IndicadorAtividadePreponderante;
import br.telnerio.commons.sped.contribuicoes.IndicadorNaturezaPJ;
import br.telnerio.commons.sped.contribuicoes.TipoEscrituracao;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "0000", descricao = "")
public class Registro0000 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 6460611531585520876L;

	private String codigoVersao;
	private String codigoMunicipio;
	private String cnpj;
	/**
	 * dataFinal is declared before dataInicial, but the layout writes the start date first.
	 */
	private LocalDate dataFinal;
	private LocalDate dataInicial;
	private String nome;
	private String suframa;
	private String uf;
	private TipoEscrituracao tipoEscrituracao;
	/**
	 * Written right after the bookkeeping type and special-situation indicator; nothing in this
	 * class ties it to RETIFICADORA, so the caller decides when to fill it.
	 */
	private String numeroReciboAnteriorASerRetificado;
	/**
	 * IndicadorSituacaoEspecial is imported from the sped.contabil package rather than from
	 * contribuicoes.
	 */
	private IndicadorSituacaoEspecial indicadorSituacaoEspecial;
	private IndicadorNaturezaPJ indicadorNaturezaPJ;
	private IndicadorAtividadePreponderante indicadorAtividadePreponderante;

	public String getCodigoVersao() {
		return codigoVersao;
	}

	public void setCodigoVersao(String codigoVersao) {
		this.codigoVersao = codigoVersao;
	}

	public String getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(String codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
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

	public TipoEscrituracao getTipoEscrituracao() {
		return tipoEscrituracao;
	}

	public void setTipoEscrituracao(TipoEscrituracao tipoEscrituracao) {
		this.tipoEscrituracao = tipoEscrituracao;
	}

	public String getNumeroReciboAnteriorASerRetificado() {
		return numeroReciboAnteriorASerRetificado;
	}

	public void setNumeroReciboAnteriorASerRetificado(String numeroReciboAnteriorASerRetificado) {
		this.numeroReciboAnteriorASerRetificado = numeroReciboAnteriorASerRetificado;
	}

	public IndicadorSituacaoEspecial getIndicadorSituacaoEspecial() {
		return indicadorSituacaoEspecial;
	}

	public void setIndicadorSituacaoEspecial(IndicadorSituacaoEspecial indicadorSituacaoEspecial) {
		this.indicadorSituacaoEspecial = indicadorSituacaoEspecial;
	}

	public IndicadorNaturezaPJ getIndicadorNaturezaPJ() {
		return indicadorNaturezaPJ;
	}

	public void setIndicadorNaturezaPJ(IndicadorNaturezaPJ indicadorNaturezaPJ) {
		this.indicadorNaturezaPJ = indicadorNaturezaPJ;
	}

	public IndicadorAtividadePreponderante getIndicadorAtividadePreponderante() {
		return indicadorAtividadePreponderante;
	}

	public void setIndicadorAtividadePreponderante(IndicadorAtividadePreponderante indicadorAtividadePreponderante) {
		this.indicadorAtividadePreponderante = indicadorAtividadePreponderante;
	}

	@Override
	public String getLayout() {
		// Fields go out in a fixed order: register code, version, bookkeeping type, special
		// situation, prior receipt, start and end dates, name, CNPJ, UF, municipality, SUFRAMA,
		// legal nature and main activity. Reordering these calls moves every later value to a
		// different position in the line.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoVersao());
		appendEnum(sb, getTipoEscrituracao());
		appendEnum(sb, getIndicadorSituacaoEspecial());
		appendString(sb, getNumeroReciboAnteriorASerRetificado());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendString(sb, getNome());
		appendString(sb, getCnpj());
		appendString(sb, getUf());
		appendString(sb, getCodigoMunicipio());
		appendString(sb, getSuframa());
		appendEnum(sb, getIndicadorNaturezaPJ());
		appendEnum(sb, getIndicadorAtividadePreponderante());
		// appendFim is called once, after the last field, to finish the line.
		appendFim(sb);
		return sb.toString();
	}
}
