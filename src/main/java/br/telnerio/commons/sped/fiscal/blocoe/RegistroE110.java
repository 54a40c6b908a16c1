package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "E110", descricao = "")
public class RegistroE110 extends RegistroSped {

	public static final long serialVersionUID = -6303097172863667148L;

	private BigDecimal valorSaldoCredorAnterior;
	private BigDecimal valorAjusteCreditos;
	private BigDecimal valorTotalDeducoes;
	private BigDecimal valorAjusteDebitos;
	private BigDecimal valorTotalAjusteDebitos;
	private BigDecimal valorEstornoCreditos;
	private BigDecimal valorTotalAjusteCreditos;
	private BigDecimal valorEstornoDebitos;

	public BigDecimal getValorSaldoCredorAnterior() {
		return valorSaldoCredorAnterior;
	}

	public void setValorSaldoCredorAnterior(BigDecimal valorSaldoCredorAnterior) {
		this.valorSaldoCredorAnterior = valorSaldoCredorAnterior;
	}

	public BigDecimal getValorAjusteCreditos() {
		return valorAjusteCreditos;
	}

	public void setValorAjusteCreditos(BigDecimal valorAjusteCreditos) {
		this.valorAjusteCreditos = valorAjusteCreditos;
	}

	public BigDecimal getValorTotalDeducoes() {
		return valorTotalDeducoes;
	}

	public void setValorTotalDeducoes(BigDecimal valorTotalDeducoes) {
		this.valorTotalDeducoes = valorTotalDeducoes;
	}

	public BigDecimal getValorAjusteDebitos() {
		return valorAjusteDebitos;
	}

	public void setValorAjusteDebitos(BigDecimal valorAjusteDebitos) {
		this.valorAjusteDebitos = valorAjusteDebitos;
	}

	public BigDecimal getValorTotalAjusteDebitos() {
		return valorTotalAjusteDebitos;
	}

	public void setValorTotalAjusteDebitos(BigDecimal valorTotalAjusteDebitos) {
		this.valorTotalAjusteDebitos = valorTotalAjusteDebitos;
	}

	public BigDecimal getValorEstornoCreditos() {
		return valorEstornoCreditos;
	}

	public void setValorEstornoCreditos(BigDecimal valorEstornoCreditos) {
		this.valorEstornoCreditos = valorEstornoCreditos;
	}

	public BigDecimal getValorTotalAjusteCreditos() {
		return valorTotalAjusteCreditos;
	}

	public void setValorTotalAjusteCreditos(BigDecimal valorTotalAjusteCreditos) {
		this.valorTotalAjusteCreditos = valorTotalAjusteCreditos;
	}

	public BigDecimal getValorEstornoDebitos() {
		return valorEstornoDebitos;
	}

	public void setValorEstornoDebitos(BigDecimal valorEstornoDebitos) {
		this.valorEstornoDebitos = valorEstornoDebitos;
	}

	public void somaValorSaldoCredorAnterior(BigDecimal valor) {
		if (valor != null) {
			this.valorSaldoCredorAnterior = this.valorSaldoCredorAnterior == null ? valor : this.valorSaldoCredorAnterior.add(valor);
		}
	}

	public void somaValorAjusteCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjusteCreditos = this.valorAjusteCreditos == null ? valor : this.valorAjusteCreditos.add(valor);
		}
	}

	public void somaValorTotalDeducoes(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalDeducoes = this.valorTotalDeducoes == null ? valor : this.valorTotalDeducoes.add(valor);
		}
	}

	public void somaValorAjusteDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjusteDebitos = this.valorAjusteDebitos == null ? valor : this.valorAjusteDebitos.add(valor);
		}
	}

	public void somaValorTotalAjusteDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalAjusteDebitos = this.valorTotalAjusteDebitos == null ? valor : this.valorTotalAjusteDebitos.add(valor);
		}
	}

	public void somaValorEstornoCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorEstornoCreditos = this.valorEstornoCreditos == null ? valor : this.valorEstornoCreditos.add(valor);
		}
	}

	public void somaValorTotalAjusteCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalAjusteCreditos = this.valorTotalAjusteCreditos == null ? valor : this.valorTotalAjusteCreditos.add(valor);
		}
	}

	public void somaValorEstornoDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorEstornoDebitos = this.valorEstornoDebitos == null ? valor : this.valorEstornoDebitos.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorSaldoCredorAnterior(), 2);
		appendNumero(sb, getValorAjusteCreditos(), 2);
		appendNumero(sb, getValorTotalDeducoes(), 2);
		appendNumero(sb, getValorAjusteDebitos(), 2);
		appendNumero(sb, getValorTotalAjusteDebitos(), 2);
		appendNumero(sb, getValorEstornoCreditos(), 2);
		appendNumero(sb, getValorTotalAjusteCreditos(), 2);
		appendNumero(sb, getValorEstornoDebitos(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
