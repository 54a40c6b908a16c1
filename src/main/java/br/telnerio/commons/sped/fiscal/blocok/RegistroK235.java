/*
 * Writes one input consumed by a production order: exit date, item code, consumed quantity with 6
 * decimal places, and the code of the input it substitutes. The product ids and the product type
 * are only stored and read back through getters; getLayout writes none of them.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "K235", descricao = "")
public class RegistroK235 extends RegistroSped {

	public static final long serialVersionUID = 6419068717423144608L;

	private String codigoItem;
	private LocalDate dataSaida;
	private Long idProduto;
	private Long idInsumoSubstituido;
	private String codigoInsumoSubstituido;
	/**
	 * Starts at zero instead of null, so a record that never receives a quantity still passes a
	 * zero value to appendNumero. There is no summing method like the one in K230, so
	 * setQuantidadeConsumida replaces the old value, and it can also set null.
	 */
	private BigDecimal quantidadeConsumida = BigDecimal.ZERO;
	private TipoProduto tipoProduto;

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public LocalDate getDataSaida() {
		return dataSaida;
	}

	public void setDataSaida(LocalDate dataSaida) {
		this.dataSaida = dataSaida;
	}

	public Long getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}

	public Long getIdInsumoSubstituido() {
		return idInsumoSubstituido;
	}

	public void setIdInsumoSubstituido(Long idInsumoSubstituido) {
		this.idInsumoSubstituido = idInsumoSubstituido;
	}

	public String getCodigoInsumoSubstituido() {
		return codigoInsumoSubstituido;
	}

	public void setCodigoInsumoSubstituido(String codigoInsumoSubstituido) {
		this.codigoInsumoSubstituido = codigoInsumoSubstituido;
	}

	public BigDecimal getQuantidadeConsumida() {
		return quantidadeConsumida;
	}

	public void setQuantidadeConsumida(BigDecimal quantidadeConsumida) {
		this.quantidadeConsumida = quantidadeConsumida;
	}

	public TipoProduto getTipoProduto() {
		return tipoProduto;
	}

	public void setTipoProduto(TipoProduto tipoProduto) {
		this.tipoProduto = tipoProduto;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataSaida());
		appendString(sb, getCodigoItem());
		appendNumero(sb, getQuantidadeConsumida(), 6);
		// The substituted input goes last, after the quantity, and is written from its code field
		// only; idInsumoSubstituido stays out of the line.
		appendString(sb, getCodigoInsumoSubstituido());
		appendFim(sb);
		return sb.toString();
	}
}
