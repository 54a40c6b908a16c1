/*
 * Writes a production order line: start and conclusion dates, order code, produced item code and
 * produced quantity with 6 decimal places. It owns the K235 records for the inputs consumed by the
 * order, kept in a map filled through getRegistrosK235. The produced quantity can be set directly
 * or accumulated through somaQuantidadeProduto. The product type is only stored and returned by
 * its getter.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "K230", descricao = "")
public class RegistroK230 extends RegistroSped {

	public static final long serialVersionUID = 2143877720946148968L;

	/**
	 * The getter returns the map itself, so callers add and look up K235 children by a String key;
	 * putting a key that already exists replaces that child.
	 */
	private Map<String, RegistroK235> registrosK235 = new HashMap<>();
	private String codigoItemProduzido;
	private String codigoOrdemProducao;
	private LocalDate dataInicioProducao;
	private LocalDate dataConclusaoProducao;
	private TipoProduto tipoProduto;
	/**
	 * Starts as null, unlike the consumed quantity in K235, so an order that never receives a
	 * value passes null to appendNumero.
	 */
	private BigDecimal quantidadeProduto;

	public Map<String, RegistroK235> getRegistrosK235() {
		return registrosK235;
	}

	public String getCodigoItemProduzido() {
		return codigoItemProduzido;
	}

	public void setCodigoItemProduzido(String codigoItemProduzido) {
		this.codigoItemProduzido = codigoItemProduzido;
	}

	public String getCodigoOrdemProducao() {
		return codigoOrdemProducao;
	}

	public void setCodigoOrdemProducao(String codigoOrdemProducao) {
		this.codigoOrdemProducao = codigoOrdemProducao;
	}

	public LocalDate getDataInicioProducao() {
		return dataInicioProducao;
	}

	public void setDataInicioProducao(LocalDate dataInicioProducao) {
		this.dataInicioProducao = dataInicioProducao;
	}

	public LocalDate getDataConclusaoProducao() {
		return dataConclusaoProducao;
	}

	public void setDataConclusaoProducao(LocalDate dataConclusaoProducao) {
		this.dataConclusaoProducao = dataConclusaoProducao;
	}

	public TipoProduto getTipoProduto() {
		return tipoProduto;
	}

	public void setTipoProduto(TipoProduto tipoProduto) {
		this.tipoProduto = tipoProduto;
	}

	public BigDecimal getQuantidadeProduto() {
		return quantidadeProduto;
	}

	public void setQuantidadeProduto(BigDecimal quantidadeProduto) {
		this.quantidadeProduto = quantidadeProduto;
	}

	/**
	 * A null argument is ignored and the first non-null value becomes the quantity; 10 followed by
	 * 2.5 leaves 12.5.
	 */
	public void somaQuantidadeProduto(BigDecimal valor) {
		if (valor != null) {
			this.quantidadeProduto = this.quantidadeProduto == null ? valor : this.quantidadeProduto.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInicioProducao());
		appendData(sb, getDataConclusaoProducao());
		// The order code follows both dates and precedes the produced item code, an order that
		// differs from the field declarations.
		appendString(sb, getCodigoOrdemProducao());
		appendString(sb, getCodigoItemProduzido());
		appendNumero(sb, getQuantidadeProduto(), 6);
		appendFim(sb);
		return sb.toString();
	}
}
