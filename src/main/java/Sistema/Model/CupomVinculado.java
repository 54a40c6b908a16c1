/*
 * Mutable holder for a linked receipt: number, value, the finalizer used, COO and total
 * installments, with accessors only and no checks.
 */
package Sistema.Model;

import java.math.BigDecimal;

public class CupomVinculado {

	private int numero;
	private BigDecimal valor;
	private FinalizadorPdv finalizador;
	private int coo;
	private int totalParcelas;

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public FinalizadorPdv getFinalizador() {
		return finalizador;
	}

	public void setFinalizador(FinalizadorPdv finalizador) {
		this.finalizador = finalizador;
	}

	public int getCoo() {
		return coo;
	}

	public void setCoo(int coo) {
		this.coo = coo;
	}

	public int getTotalParcelas() {
		return totalParcelas;
	}

	public void setTotalParcelas(int totalParcelas) {
		this.totalParcelas = totalParcelas;
	}
		
}
