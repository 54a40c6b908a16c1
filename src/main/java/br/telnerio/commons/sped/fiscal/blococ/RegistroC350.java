/*
 * Models one C350 line of block C: the header of a sales note and its PIS and COFINS totals, which
 * callers build up with the soma methods. It also holds C370 item lines and a string-keyed map of
 * C390 summaries, which callers fill through the live collections the getters return. getLayout
 * writes the fields in a fixed order, so each position matters, and fields the class does not keep
 * are written as empty strings rather than left out. The PIS and COFINS positions carry values
 * only when isEnviarDadosPisCofinsSpedFiscal() holds.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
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

@RegistroSpedFiscalAnotacao(registro = "C350", descricao = "")
public class RegistroC350 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -7199373690026970415L;

	/**
	 * Item lines of the note. getItens returns this same list, so callers add children to it
	 * directly; there is no setter, so it is never null.
	 */
	private List<RegistroC370> itens = new ArrayList<>();
	/**
	 * C390 summaries under a caller-chosen key; putting a second summary under a key already
	 * present replaces the first one.
	 */
	private Map<String, RegistroC390> cfops = new HashMap<>();
	private String serieDocumento;
	private String numeroDocumento;
	private LocalDate dataEmissao;
	private String cnpjCpf;
	private BigDecimal valorTotalProduto;
	private BigDecimal valorTotalDocumento;
	private BigDecimal valorDesconto;
	private BigDecimal valorPIS;
	private BigDecimal valorCofins;
	/**
	 * Source items kept with the register. Unlike itens, this list has a setter, so a caller may
	 * replace it, including with null.
	 */
	private List<Item> itensOperacao = new ArrayList<>();
	private List<NotaFiscalItem> itensNotaFiscal = new ArrayList<>();

	public List<RegistroC370> getItens() {
		return itens;
	}

	public Map<String, RegistroC390> getCfops() {
		return cfops;
	}

	public String getSerieDocumento() {
		return serieDocumento;
	}

	public void setSerieDocumento(String serieDocumento) {
		this.serieDocumento = serieDocumento;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public BigDecimal getValorTotalProduto() {
		return valorTotalProduto;
	}

	public void setValorTotalProduto(BigDecimal valorTotalProduto) {
		this.valorTotalProduto = valorTotalProduto;
	}

	public BigDecimal getValorTotalDocumento() {
		return valorTotalDocumento;
	}

	public void setValorTotalDocumento(BigDecimal valorTotalDocumento) {
		this.valorTotalDocumento = valorTotalDocumento;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getValorPIS() {
		return valorPIS;
	}

	public void setValorPIS(BigDecimal valorPIS) {
		this.valorPIS = valorPIS;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	public List<Item> getItensOperacao() {
		return itensOperacao;
	}

	public void setItensOperacao(List<Item> itensOperacao) {
		this.itensOperacao = itensOperacao;
	}

	public List<NotaFiscalItem> getItensNotaFiscal() {
		return itensNotaFiscal;
	}

	public void setItensNotaFiscal(List<NotaFiscalItem> itensNotaFiscal) {
		this.itensNotaFiscal = itensNotaFiscal;
	}

	/**
	 * Null-tolerant accumulator: a null argument is ignored, and the first non-null value becomes
	 * the total. For example, starting from null, adding 1.20, then null, then 0.80 leaves 2.00.
	 * If only nulls arrive, the total stays null.
	 */
	public void somaValorPIS(BigDecimal valor) {
		if (valor != null) {
			this.valorPIS = this.valorPIS == null ? valor : this.valorPIS.add(valor);
		}
	}

	/**
	 * Same accumulation as somaValorPIS, applied to the COFINS total.
	 */
	public void somaValorCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorCofins = this.valorCofins == null ? valor : this.valorCofins.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// The append order below is the field order of the line; adding or dropping one append
		// shifts every later field.
		appendString(sb, getRegistro());
		appendString(sb, getSerieDocumento());
		// SUB_SER: the generator keeps no sub-series for this note
		appendString(sb, "");
		appendString(sb, getNumeroDocumento());
		appendData(sb, getDataEmissao());
		// The stored CNPJ or CPF is passed through Util.apenasNumeros only for output; the field
		// itself keeps the value as it was given.
		appendString(sb, Util.apenasNumeros(getCnpjCpf()));
		appendNumero(sb, getValorTotalProduto(), 2);
		appendNumero(sb, getValorTotalDocumento(), 2);
		appendNumero(sb, getValorDesconto(), 2);
		// When PIS and COFINS are not sent, two empty fields take their place, so COD_CTA stays in
		// the same position.
		if (isEnviarDadosPisCofinsSpedFiscal()) {
			appendNumero(sb, getValorPIS(), 2);
			appendNumero(sb, getValorCofins(), 2);
		} else {
			appendString(sb, "");
			appendString(sb, "");
		}
		// COD_CTA: no account is kept for this note
		appendString(sb, "");
		// appendFim closes the line and must come after every field.
		appendFim(sb);
		return sb.toString();
	}
}
