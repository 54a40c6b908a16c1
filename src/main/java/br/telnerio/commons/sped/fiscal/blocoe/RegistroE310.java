package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "E310", descricao = "")
public class RegistroE310 extends RegistroSped {

	public static final long serialVersionUID = 3081416655650964113L;

	private BigDecimal valorSaldoCredorPeriodoAnterior;
	private List<RegistroE311> ajustes = new ArrayList<>();
	private BigDecimal valorAjustesDebitos;
	private BigDecimal valorAjustesCreditos;
	private String pagamentos;
	private BigDecimal valorDebitos;
	private BigDecimal valorCreditos;
	private BigDecimal valorSaldoTransportar;
	private BigDecimal valorRecolher;

	public BigDecimal getValorSaldoCredorPeriodoAnterior() {
		return valorSaldoCredorPeriodoAnterior;
	}

	public void setValorSaldoCredorPeriodoAnterior(BigDecimal valorSaldoCredorPeriodoAnterior) {
		this.valorSaldoCredorPeriodoAnterior = valorSaldoCredorPeriodoAnterior;
	}

	public List<RegistroE311> getAjustes() {
		return ajustes;
	}

	public BigDecimal getValorAjustesDebitos() {
		return valorAjustesDebitos;
	}

	public void setValorAjustesDebitos(BigDecimal valorAjustesDebitos) {
		this.valorAjustesDebitos = valorAjustesDebitos;
	}

	public BigDecimal getValorAjustesCreditos() {
		return valorAjustesCreditos;
	}

	public void setValorAjustesCreditos(BigDecimal valorAjustesCreditos) {
		this.valorAjustesCreditos = valorAjustesCreditos;
	}

	public String getPagamentos() {
		return pagamentos;
	}

	public void setPagamentos(String pagamentos) {
		this.pagamentos = pagamentos;
	}

	public BigDecimal getValorDebitos() {
		return valorDebitos;
	}

	public void setValorDebitos(BigDecimal valorDebitos) {
		this.valorDebitos = valorDebitos;
	}

	public BigDecimal getValorCreditos() {
		return valorCreditos;
	}

	public void setValorCreditos(BigDecimal valorCreditos) {
		this.valorCreditos = valorCreditos;
	}

	public BigDecimal getValorSaldoTransportar() {
		return valorSaldoTransportar;
	}

	public void setValorSaldoTransportar(BigDecimal valorSaldoTransportar) {
		this.valorSaldoTransportar = valorSaldoTransportar;
	}

	public BigDecimal getValorRecolher() {
		return valorRecolher;
	}

	public void setValorRecolher(BigDecimal valorRecolher) {
		this.valorRecolher = valorRecolher;
	}

	public void somaValorSaldoCredorPeriodoAnterior(BigDecimal valor) {
		if (valor != null) {
			this.valorSaldoCredorPeriodoAnterior = this.valorSaldoCredorPeriodoAnterior == null ? valor : this.valorSaldoCredorPeriodoAnterior.add(valor);
		}
	}

	public void somaValorAjustesDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjustesDebitos = this.valorAjustesDebitos == null ? valor : this.valorAjustesDebitos.add(valor);
		}
	}

	public void somaValorAjustesCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorAjustesCreditos = this.valorAjustesCreditos == null ? valor : this.valorAjustesCreditos.add(valor);
		}
	}

	public void somaValorDebitos(BigDecimal valor) {
		if (valor != null) {
			this.valorDebitos = this.valorDebitos == null ? valor : this.valorDebitos.add(valor);
		}
	}

	public void somaValorCreditos(BigDecimal valor) {
		if (valor != null) {
			this.valorCreditos = this.valorCreditos == null ? valor : this.valorCreditos.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorSaldoCredorPeriodoAnterior(), 2);
		appendNumero(sb, getValorAjustesDebitos(), 2);
		appendNumero(sb, getValorAjustesCreditos(), 2);
		appendString(sb, getPagamentos());
		appendNumero(sb, getValorDebitos(), 2);
		appendNumero(sb, getValorCreditos(), 2);
		appendNumero(sb, getValorSaldoTransportar(), 2);
		appendNumero(sb, getValorRecolher(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
