/*
 * Summarises a range of documents of one model, series and subseries for one date: first and last
 * numbers, total value, PIS and COFINS totals, and an analytic account. Children sit in two maps,
 * C310 cancelled document numbers and C320 analytic groups, and in two item lists. All four start
 * empty, are returned live for callers to fill, and none is written by getLayout. Whether the PIS
 * and COFINS fields carry values depends on isEnviarDadosPisCofinsSpedFiscal from RegistroSped.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C300", descricao = "")
public class RegistroC300 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 1226620317706208924L;

	/**
	 * Keyed by string, so adding a child under an existing key replaces it.
	 */
	private Map<String, RegistroC310> registrosC310 = new HashMap<>();
	private Map<String, RegistroC320> registrosC320 = new HashMap<>();
	private LocalDate dataDocumento;
	private String codigoContaAnalitica;
	private ModeloNotaFiscal modeloNotaFiscal;
	/**
	 * Boxed Longs, so an unset start or end number reaches appendString as null rather than zero.
	 */
	private Long numeroDocumentoInicial;
	private Long numeroDocumentoFinal;
	private String serie;
	private String subSerie;
	private BigDecimal valorTotalDocumentos;
	private BigDecimal valorTotalCofins;
	private BigDecimal valorTotalPIS;
	/**
	 * Two item lists side by side, one of Item and one of NotaFiscalItem; nothing in this class
	 * relates them.
	 */
	private List<Item> itens = new ArrayList<>();
	private List<NotaFiscalItem> itensNotaFiscal = new ArrayList<>();

	public Map<String, RegistroC310> getRegistrosC310() {
		return registrosC310;
	}

	public Map<String, RegistroC320> getRegistrosC320() {
		return registrosC320;
	}

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}

	public String getCodigoContaAnalitica() {
		return codigoContaAnalitica;
	}

	public void setCodigoContaAnalitica(String codigoContaAnalitica) {
		this.codigoContaAnalitica = codigoContaAnalitica;
	}

	public ModeloNotaFiscal getModeloNotaFiscal() {
		return modeloNotaFiscal;
	}

	public void setModeloNotaFiscal(ModeloNotaFiscal modeloNotaFiscal) {
		this.modeloNotaFiscal = modeloNotaFiscal;
	}

	public Long getNumeroDocumentoInicial() {
		return numeroDocumentoInicial;
	}

	public void setNumeroDocumentoInicial(Long numeroDocumentoInicial) {
		this.numeroDocumentoInicial = numeroDocumentoInicial;
	}

	public Long getNumeroDocumentoFinal() {
		return numeroDocumentoFinal;
	}

	public void setNumeroDocumentoFinal(Long numeroDocumentoFinal) {
		this.numeroDocumentoFinal = numeroDocumentoFinal;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getSubSerie() {
		return subSerie;
	}

	public void setSubSerie(String subSerie) {
		this.subSerie = subSerie;
	}

	public BigDecimal getValorTotalDocumentos() {
		return valorTotalDocumentos;
	}

	public void setValorTotalDocumentos(BigDecimal valorTotalDocumentos) {
		this.valorTotalDocumentos = valorTotalDocumentos;
	}

	public BigDecimal getValorTotalCofins() {
		return valorTotalCofins;
	}

	public void setValorTotalCofins(BigDecimal valorTotalCofins) {
		this.valorTotalCofins = valorTotalCofins;
	}

	public BigDecimal getValorTotalPIS() {
		return valorTotalPIS;
	}

	public void setValorTotalPIS(BigDecimal valorTotalPIS) {
		this.valorTotalPIS = valorTotalPIS;
	}

	public List<Item> getItens() {
		return itens;
	}

	public List<NotaFiscalItem> getItensNotaFiscal() {
		return itensNotaFiscal;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// A null model writes null instead of throwing.
		appendString(sb, getModeloNotaFiscal() != null ? getModeloNotaFiscal().getModeloSpedFiscal() : null);
		appendString(sb, getSerie());
		appendString(sb, getSubSerie());
		// The range numbers are passed as Long to appendString, not to appendNumero like the
		// amounts.
		appendString(sb, getNumeroDocumentoInicial());
		appendString(sb, getNumeroDocumentoFinal());
		appendData(sb, getDataDocumento());
		appendNumero(sb, getValorTotalDocumentos(), 2);
		// When the flag is false, PIS and COFINS are both written as empty strings, which keeps
		// the account code in its position; dropping the else would shift it two fields left.
		if (isEnviarDadosPisCofinsSpedFiscal()) {
			appendNumero(sb, getValorTotalPIS(), 2);
			appendNumero(sb, getValorTotalCofins(), 2);
		} else {
			appendString(sb, "");
			appendString(sb, "");
		}
		appendString(sb, getCodigoContaAnalitica());
		appendFim(sb);
		return sb.toString();
	}
}
