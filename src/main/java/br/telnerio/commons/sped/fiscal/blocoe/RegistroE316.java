/*
 * Holds one payment entry and renders it as a line. The entry has an obligation code, an amount, a
 * due date, a revenue code, process data, a description and a reference month. getLayout uses the
 * same field order as RegistroE250. The reference month can be stored as ready text or built from
 * a date with the LocalDate overload. Whichever setter runs last decides what is written.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "E316", descricao = "")
public class RegistroE316 extends RegistroSped {

	public static final long serialVersionUID = -2541987759746571426L;

	private String codigoReceita;
	private LocalDate dataVencimento;
	private String descricaoComplementar;
	private String mesReferencia;
	private BigDecimal valorRecolher;
	private String codigoObrigacao;
	private String numeroProcesso;
	private String indicadorProcesso;
	private String descricaoProcesso;

	public String getCodigoReceita() {
		return codigoReceita;
	}

	public void setCodigoReceita(String codigoReceita) {
		this.codigoReceita = codigoReceita;
	}

	public LocalDate getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(LocalDate dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public String getDescricaoComplementar() {
		return descricaoComplementar;
	}

	public void setDescricaoComplementar(String descricaoComplementar) {
		this.descricaoComplementar = descricaoComplementar;
	}

	public String getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(String mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	/** Mês de referência a partir de uma data do período (mês e ano, como o registro o leva). */
	public void setMesReferencia(LocalDate periodo) {
		// A null date stores null without calling the formatter. Any other date is formatted by
		// Util.formataDataHora with the pattern XorStringDecoderB.decode returns. The result
		// replaces anything the String overload stored.
		this.mesReferencia = periodo == null ? null : Util.formataDataHora(periodo, XorStringDecoderB.decode(""));
	}

	public BigDecimal getValorRecolher() {
		return valorRecolher;
	}

	public void setValorRecolher(BigDecimal valorRecolher) {
		this.valorRecolher = valorRecolher;
	}

	public String getCodigoObrigacao() {
		return codigoObrigacao;
	}

	public void setCodigoObrigacao(String codigoObrigacao) {
		this.codigoObrigacao = codigoObrigacao;
	}

	public String getNumeroProcesso() {
		return numeroProcesso;
	}

	public void setNumeroProcesso(String numeroProcesso) {
		this.numeroProcesso = numeroProcesso;
	}

	public String getIndicadorProcesso() {
		return indicadorProcesso;
	}

	public void setIndicadorProcesso(String indicadorProcesso) {
		this.indicadorProcesso = indicadorProcesso;
	}

	public String getDescricaoProcesso() {
		return descricaoProcesso;
	}

	public void setDescricaoProcesso(String descricaoProcesso) {
		this.descricaoProcesso = descricaoProcesso;
	}

	@Override
	public String getLayout() {
		// The write order differs from the declaration order: the obligation code comes first and
		// the reference month last. Only this call sequence decides field positions on the line.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoObrigacao());
		appendNumero(sb, getValorRecolher(), 2);
		appendData(sb, getDataVencimento());
		appendString(sb, getCodigoReceita());
		appendString(sb, getNumeroProcesso());
		appendString(sb, getIndicadorProcesso());
		appendString(sb, getDescricaoProcesso());
		appendString(sb, getDescricaoComplementar());
		appendString(sb, getMesReferencia());
		appendFim(sb);
		return sb.toString();
	}
}
