/*
 * Builds one "B030" register from many block B documents, widening a document-number range and
 * accumulating totals as documents are fed in. Each call to setNumeroDocumento may move the lowest
 * or the highest number. The soma methods add amounts into nullable totals, and B035 children go
 * into a map the caller fills through getRegistrosB035. getLayout writes only the two range ends,
 * never the last number set.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "B030", descricao = "")
public class RegistroB030 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = -3277785955259177925L;

	private ModeloNotaFiscal codigoModelo;
	private String serieDocumento;
	private LocalDate dataEmissaoDocumentos;
	/**
	 * Holds only the most recent number passed to setNumeroDocumento; getLayout does not write it.
	 */
	private String numeroDocumento;
	/**
	 * Lowest and highest numbers seen so far. Both stay null until a non-blank number is set, and
	 * no method shrinks or resets the range.
	 */
	private String numeroDocumentoInicial;
	private String numeroDocumentoFinal;
	/**
	 * B035 children keyed by a caller-chosen string. The getter returns this same map, so callers
	 * add to it directly, and this register's getLayout does not write them.
	 */
	private Map<String, RegistroB035> registrosB035 = new HashMap<>();
	private BigDecimal valorTotal;
	private BigDecimal valorAcumuladoISSIsento;
	private BigDecimal valorAcumuladoBaseISS;
	private BigDecimal valorAcumuladoISSDestacado;
	private int quantidadeDocumentosCancelados;

	public ModeloNotaFiscal getCodigoModelo() {
		return codigoModelo;
	}

	public void setCodigoModelo(ModeloNotaFiscal codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	public String getSerieDocumento() {
		return serieDocumento;
	}

	public void setSerieDocumento(String serieDocumento) {
		this.serieDocumento = serieDocumento;
	}

	public LocalDate getDataEmissaoDocumentos() {
		return dataEmissaoDocumentos;
	}

	public void setDataEmissaoDocumentos(LocalDate dataEmissaoDocumentos) {
		this.dataEmissaoDocumentos = dataEmissaoDocumentos;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
		// The register covers a range of documents: keep the lowest and highest number seen
		if (numeroDocumento != null && !numeroDocumento.trim().isEmpty()) {
			// Example: setting "9", "10", then "2" leaves the range at "2" to "10". "9" fills both
			// ends, "10" compares above "9" and becomes the final, and "2" compares below "9" and
			// becomes the initial.
			if (numeroDocumentoInicial == null || compararNumeros(numeroDocumento, numeroDocumentoInicial) < 0) {
				numeroDocumentoInicial = numeroDocumento;
			}
			if (numeroDocumentoFinal == null || compararNumeros(numeroDocumento, numeroDocumentoFinal) > 0) {
				numeroDocumentoFinal = numeroDocumento;
			}
		}
	}

	/**
	 * When both strings returned by Util.apenasNumeros are non-empty, they are compared as
	 * BigDecimal values, so "10" ranks above "9" where a text comparison would put it below.
	 * Otherwise the trimmed inputs are compared as text. Both arguments are non-null here because
	 * of the checks in setNumeroDocumento.
	 */
	private static int compararNumeros(String numero, String outro) {
		String a = Util.apenasNumeros(numero);
		String b = Util.apenasNumeros(outro);
		if (!a.isEmpty() && !b.isEmpty()) {
			return new BigDecimal(a).compareTo(new BigDecimal(b));
		}
		return numero.trim().compareTo(outro.trim());
	}

	public String getNumeroDocumentoInicial() {
		return numeroDocumentoInicial;
	}

	public String getNumeroDocumentoFinal() {
		return numeroDocumentoFinal;
	}

	public Map<String, RegistroB035> getRegistrosB035() {
		return registrosB035;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getValorAcumuladoISSIsento() {
		return valorAcumuladoISSIsento;
	}

	public void setValorAcumuladoISSIsento(BigDecimal valorAcumuladoISSIsento) {
		this.valorAcumuladoISSIsento = valorAcumuladoISSIsento;
	}

	public BigDecimal getValorAcumuladoBaseISS() {
		return valorAcumuladoBaseISS;
	}

	public void setValorAcumuladoBaseISS(BigDecimal valorAcumuladoBaseISS) {
		this.valorAcumuladoBaseISS = valorAcumuladoBaseISS;
	}

	public BigDecimal getValorAcumuladoISSDestacado() {
		return valorAcumuladoISSDestacado;
	}

	public void setValorAcumuladoISSDestacado(BigDecimal valorAcumuladoISSDestacado) {
		this.valorAcumuladoISSDestacado = valorAcumuladoISSDestacado;
	}

	public int getQuantidadeDocumentosCancelados() {
		return quantidadeDocumentosCancelados;
	}

	public void setQuantidadeDocumentosCancelados(int quantidadeDocumentosCancelados) {
		this.quantidadeDocumentosCancelados = quantidadeDocumentosCancelados;
	}

	/**
	 * A null argument is ignored, and the first non-null value becomes the total, with later
	 * values added to it. A total that is never fed stays null and reaches appendNumero as null.
	 * The other soma methods with an argument follow the same rule.
	 */
	public void somaValorTotal(BigDecimal valor) {
		if (valor != null) {
			this.valorTotal = this.valorTotal == null ? valor : this.valorTotal.add(valor);
		}
	}

	public void somaValorAcumuladoBaseISS(BigDecimal valor) {
		if (valor != null) {
			this.valorAcumuladoBaseISS = this.valorAcumuladoBaseISS == null ? valor : this.valorAcumuladoBaseISS.add(valor);
		}
	}

	public void somaValorAcumuladoISSDestacado(BigDecimal valor) {
		if (valor != null) {
			this.valorAcumuladoISSDestacado = this.valorAcumuladoISSDestacado == null ? valor : this.valorAcumuladoISSDestacado.add(valor);
		}
	}

	/**
	 * Counts one cancelled document per call, starting from the int default of 0.
	 */
	public void somaQuantidadeDocumentosCancelados() {
		this.quantidadeDocumentosCancelados++;
	}

	public void somaValorAcumuladoISSIsento(BigDecimal valor) {
		if (valor != null) {
			this.valorAcumuladoISSIsento = this.valorAcumuladoISSIsento == null ? valor : this.valorAcumuladoISSIsento.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// A missing model gives null for this field instead of a NullPointerException.
		appendString(sb, getCodigoModelo() != null ? getCodigoModelo().getModeloSpedFiscal() : null);
		appendString(sb, getSerieDocumento());
		appendString(sb, getNumeroDocumentoInicial());
		appendString(sb, getNumeroDocumentoFinal());
		appendData(sb, getDataEmissaoDocumentos());
		appendString(sb, getQuantidadeDocumentosCancelados());
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorAcumuladoISSIsento(), 2);
		appendNumero(sb, getValorAcumuladoBaseISS(), 2);
		appendNumero(sb, getValorAcumuladoISSDestacado(), 2);
		// COD_INF_OBS: the generator keeps no observation for this register
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
