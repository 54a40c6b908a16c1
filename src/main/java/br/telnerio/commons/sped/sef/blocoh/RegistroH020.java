/*
 * Holds the inventory summary line of block H. getLayout writes the stock value, date and
 * inventory indicator, in that order, after the register code. All three fields start null and are
 * filled through setters, and getLayout reads them when it is called.
 */
package br.telnerio.commons.sped.sef.blocoh;

import br.telnerio.commons.sped.sef.IndicadorInventario;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSefAnotacao(registro = "H020", descricao = "")
public class RegistroH020 extends RegistroSef {

	public static final long serialVersionUID = -8287520130117554025L;

	private BigDecimal valorEstoque;
	private LocalDate data;
	private IndicadorInventario indicadorInventario;

	public BigDecimal getValorEstoque() {
		return valorEstoque;
	}

	public void setValorEstoque(BigDecimal valorEstoque) {
		this.valorEstoque = valorEstoque;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public IndicadorInventario getIndicadorInventario() {
		return indicadorInventario;
	}

	public void setIndicadorInventario(IndicadorInventario indicadorInventario) {
		this.indicadorInventario = indicadorInventario;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The stock value is written with two decimal places.
		appendNumero(sb, getValorEstoque(), 2);
		appendData(sb, getData());
		// A missing indicator is passed on as null rather than dereferenced, so an unset indicator
		// does not throw here.
		appendString(sb, getIndicadorInventario() == null ? null : getIndicadorInventario().getId());
		appendFim(sb);
		return sb.toString();
	}
}
