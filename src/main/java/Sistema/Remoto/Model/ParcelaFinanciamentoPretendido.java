/*
 * Serializable pair of a date and an amount, set together through the only constructor and
 * changeable afterwards through setters.
 */
package Sistema.Remoto.Model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

public class ParcelaFinanciamentoPretendido implements Serializable {

	static final long serialVersionUID = 1L;

	/**
	 * Neither argument is checked, so a null date or amount is stored as given.
	 */
	public ParcelaFinanciamentoPretendido(LocalDate data, BigDecimal valor) {
		this.data = data;
		this.valor = valor;
	}

	private LocalDate data;
	private BigDecimal valor;

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
