/*
 * Keeps separate DIFAL and FCP totals for one period and renders both on one line. Each side nets
 * its debits against its credits plus its prior credit in its own getSaldoApuracao method, with
 * unset totals counted as zero. A positive net becomes the amount to pay and a negative one
 * becomes the credit carried forward. Explicit setter values override either. getLayout writes an
 * indicator, then a ten-field DIFAL block, then an FCP block of the same shape. Derived values are
 * computed on each call, so the soma calls must come first.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares the same register code as RegistroE310. The two classes are alternative shapes for one
 * line, and RegistroE300 can hold either.
 */
@RegistroSpedFiscalAnotacao(registro = "E310", descricao = "")
public class RegistroE310Novo extends RegistroSped {

	public static final long serialVersionUID = 4734136830017916370L;

	private BigDecimal saldoCredorAnteriorDifal;
	private BigDecimal saldoCredorAnteriorFcp;
	/**
	 * Created eagerly and exposed only as a live list that callers fill. getLayout writes neither
	 * this list nor pagamentos.
	 */
	private List<RegistroE311> ajustes = new ArrayList<>();
	private BigDecimal valorOutrosDebitosDifal;
	private BigDecimal valorOutrosDebitosFcp;
	private BigDecimal valorOutrosCreditosDifal;
	private BigDecimal valorOutrosCreditosFcp;
	private List<RegistroE316> pagamentos = new ArrayList<>();
	private BigDecimal valorTotalDebitosDifal;
	private BigDecimal valorTotalCreditosDifal;
	private BigDecimal valorSaldoTransportarDifal;
	private BigDecimal valorSaldoTransportarFcp;
	private BigDecimal valorRecolherDifal;
	private BigDecimal valorRecolherFcp;
	private BigDecimal valorTotalDebitosFcp;
	private BigDecimal valorTotalCreditosFcp;

	public BigDecimal getSaldoCredorAnteriorDifal() {
		return saldoCredorAnteriorDifal;
	}

	public void setSaldoCredorAnteriorDifal(BigDecimal saldoCredorAnteriorDifal) {
		this.saldoCredorAnteriorDifal = saldoCredorAnteriorDifal;
	}

	public BigDecimal getSaldoCredorAnteriorFcp() {
		return saldoCredorAnteriorFcp;
	}

	public void setSaldoCredorAnteriorFcp(BigDecimal saldoCredorAnteriorFcp) {
		this.saldoCredorAnteriorFcp = saldoCredorAnteriorFcp;
	}

	public List<RegistroE311> getAjustes() {
		return ajustes;
	}

	public BigDecimal getValorOutrosDebitosDifal() {
		return valorOutrosDebitosDifal;
	}

	public void setValorOutrosDebitosDifal(BigDecimal valorOutrosDebitosDifal) {
		this.valorOutrosDebitosDifal = valorOutrosDebitosDifal;
	}

	public BigDecimal getValorOutrosDebitosFcp() {
		return valorOutrosDebitosFcp;
	}

	public void setValorOutrosDebitosFcp(BigDecimal valorOutrosDebitosFcp) {
		this.valorOutrosDebitosFcp = valorOutrosDebitosFcp;
	}

	public BigDecimal getValorOutrosCreditosDifal() {
		return valorOutrosCreditosDifal;
	}

	public void setValorOutrosCreditosDifal(BigDecimal valorOutrosCreditosDifal) {
		this.valorOutrosCreditosDifal = valorOutrosCreditosDifal;
	}

	public BigDecimal getValorOutrosCreditosFcp() {
		return valorOutrosCreditosFcp;
	}

	public void setValorOutrosCreditosFcp(BigDecimal valorOutrosCreditosFcp) {
		this.valorOutrosCreditosFcp = valorOutrosCreditosFcp;
	}

	public List<RegistroE316> getPagamentos() {
		return pagamentos;
	}

	public BigDecimal getValorTotalDebitosDifal() {
		return valorTotalDebitosDifal;
	}

	public void setValorTotalDebitosDifal(BigDecimal valorTotalDebitosDifal) {
		this.valorTotalDebitosDifal = valorTotalDebitosDifal;
	}

	public BigDecimal getValorTotalCreditosDifal() {
		return valorTotalCreditosDifal;
	}

	public void setValorTotalCreditosDifal(BigDecimal valorTotalCreditosDifal) {
		this.valorTotalCreditosDifal = valorTotalCreditosDifal;
	}

	/**
	 * An explicit value wins. Otherwise a negative DIFAL balance is flipped positive. Example:
	 * debits 300 against prior credit 100 and credits 250 gives -50, so 50 is carried forward and
	 * the DIFAL amount to pay is zero.
	 */
	public BigDecimal getValorSaldoTransportarDifal() {
		if (valorSaldoTransportarDifal != null) {
			return valorSaldoTransportarDifal;
		}
		// Saldo credor do DIFAL passa para o periodo seguinte
		BigDecimal saldo = getSaldoApuracaoDifal();
		return saldo.signum() < 0 ? saldo.negate() : BigDecimal.ZERO;
	}

	public void setValorSaldoTransportarDifal(BigDecimal valorSaldoTransportarDifal) {
		this.valorSaldoTransportarDifal = valorSaldoTransportarDifal;
	}

	public BigDecimal getValorSaldoTransportarFcp() {
		if (valorSaldoTransportarFcp != null) {
			return valorSaldoTransportarFcp;
		}
		// Saldo credor do FCP passa para o periodo seguinte
		BigDecimal saldo = getSaldoApuracaoFcp();
		return saldo.signum() < 0 ? saldo.negate() : BigDecimal.ZERO;
	}

	public void setValorSaldoTransportarFcp(BigDecimal valorSaldoTransportarFcp) {
		this.valorSaldoTransportarFcp = valorSaldoTransportarFcp;
	}

	/**
	 * Only a positive DIFAL balance is returned. Example: total debits 300 against prior credit
	 * 100, total credits 150 and other credits 20 nets 30, which is returned, and nothing is
	 * carried forward.
	 */
	public BigDecimal getValorRecolherDifal() {
		if (valorRecolherDifal != null) {
			return valorRecolherDifal;
		}
		// Saldo devedor do DIFAL no periodo (sem deducoes)
		BigDecimal saldo = getSaldoApuracaoDifal();
		return saldo.signum() > 0 ? saldo : BigDecimal.ZERO;
	}

	public void setValorRecolherDifal(BigDecimal valorRecolherDifal) {
		this.valorRecolherDifal = valorRecolherDifal;
	}

	public BigDecimal getValorRecolherFcp() {
		if (valorRecolherFcp != null) {
			return valorRecolherFcp;
		}
		// Saldo devedor do FCP no periodo (sem deducoes)
		BigDecimal saldo = getSaldoApuracaoFcp();
		return saldo.signum() > 0 ? saldo : BigDecimal.ZERO;
	}

	/** Debitos do DIFAL menos os creditos e o saldo credor anterior do DIFAL. */
	private BigDecimal getSaldoApuracaoDifal() {
		// Uses only the DIFAL fields, so FCP totals never offset DIFAL debits. Each side can owe
		// and carry credit independently of the other.
		return valor(valorTotalDebitosDifal).add(valor(valorOutrosDebitosDifal))
				.subtract(valor(saldoCredorAnteriorDifal).add(valor(valorTotalCreditosDifal)).add(valor(valorOutrosCreditosDifal)));
	}

	/** Debitos do FCP menos os creditos e o saldo credor anterior do FCP. */
	private BigDecimal getSaldoApuracaoFcp() {
		// Example: FCP debits 40 against an FCP prior credit of 60 nets -20.
		// getValorSaldoTransportarFcp then returns 20 and getValorRecolherFcp returns zero.
		return valor(valorTotalDebitosFcp).add(valor(valorOutrosDebitosFcp))
				.subtract(valor(saldoCredorAnteriorFcp).add(valor(valorTotalCreditosFcp)).add(valor(valorOutrosCreditosFcp)));
	}

	private static BigDecimal valor(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}

	public void setValorRecolherFcp(BigDecimal valorRecolherFcp) {
		this.valorRecolherFcp = valorRecolherFcp;
	}

	/**
	 * A null argument is skipped. The first non-null value is stored directly and later calls add
	 * to it. The other soma methods below repeat this rule for their own field.
	 */
	public void somaSaldoCredorAnteriorDifal(BigDecimal valor) {
		if (valor != null) {
			this.saldoCredorAnteriorDifal = this.saldoCredorAnteriorDifal == null ? valor : this.saldoCredorAnteriorDifal.add(valor);
		}
	}

	public void somaSaldoCredorAnteriorFcp(BigDecimal valor) {
		if (valor != null) {
			this.saldoCredorAnteriorFcp = this.saldoCredorAnteriorFcp == null ? valor : this.saldoCredorAnteriorFcp.add(valor);
		}
	}

	public void somaValorOutrosDebitosDifal(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrosDebitosDifal = this.valorOutrosDebitosDifal == null ? valor : this.valorOutrosDebitosDifal.add(valor);
		}
	}

	public void somaValorOutrosDebitosFcp(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrosDebitosFcp = this.valorOutrosDebitosFcp == null ? valor : this.valorOutrosDebitosFcp.add(valor);
		}
	}

	public void somaValorOutrosCreditosDifal(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrosCreditosDifal = this.valorOutrosCreditosDifal == null ? valor : this.valorOutrosCreditosDifal.add(valor);
		}
	}

	public void somaValorOutrosCreditosFcp(BigDecimal valor) {
		if (valor != null) {
			this.valorOutrosCreditosFcp = this.valorOutrosCreditosFcp == null ? valor : this.valorOutrosCreditosFcp.add(valor);
		}
	}

	public void somaValorTotalDebitosDifal(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalDebitosDifal = this.valorTotalDebitosDifal == null ? valor : this.valorTotalDebitosDifal.add(valor);
		}
	}

	public void somaValorTotalCreditosDifal(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalCreditosDifal = this.valorTotalCreditosDifal == null ? valor : this.valorTotalCreditosDifal.add(valor);
		}
	}

	public void somaValorTotalDebitosFcp(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalDebitosFcp = this.valorTotalDebitosFcp == null ? valor : this.valorTotalDebitosFcp.add(valor);
		}
	}

	public void somaValorTotalCreditosFcp(BigDecimal valor) {
		if (valor != null) {
			this.valorTotalCreditosFcp = this.valorTotalCreditosFcp == null ? valor : this.valorTotalCreditosFcp.add(valor);
		}
	}

	/**
	 * Returns true at the first non-zero input among the ten DIFAL and FCP totals and prior
	 * credits. Zero and null count alike, so a line with all inputs unset is written with
	 * indicator 0.
	 */
	private boolean isComMovimento() {
		for (BigDecimal valor : new BigDecimal[] { saldoCredorAnteriorDifal, saldoCredorAnteriorFcp, valorTotalDebitosDifal, valorTotalDebitosFcp,
				valorTotalCreditosDifal, valorTotalCreditosFcp, valorOutrosDebitosDifal, valorOutrosDebitosFcp, valorOutrosCreditosDifal, valorOutrosCreditosFcp }) {
			if (valor != null && valor.signum() != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getLayout() {
		// The DIFAL block and then the FCP block each write ten fields in the same order. That
		// order is prior credit, total debits, other debits, total credits, other credits, the
		// positive balance, a zero, amount to pay, carried credit and a final zero. Changing one
		// block's order without the other breaks that symmetry.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, isComMovimento() ? 1 : 0);
		appendNumero(sb, getSaldoCredorAnteriorDifal(), 2);
		appendNumero(sb, getValorTotalDebitosDifal(), 2);
		appendNumero(sb, getValorOutrosDebitosDifal(), 2);
		appendNumero(sb, getValorTotalCreditosDifal(), 2);
		appendNumero(sb, getValorOutrosCreditosDifal(), 2);
		// VL_SLD_DEV_ANT_DIFAL: debit balance before deductions
		appendNumero(sb, getSaldoApuracaoDifal().signum() > 0 ? getSaldoApuracaoDifal() : BigDecimal.ZERO, 2);
		// Constant zeros fill this position and the last one of each block. No field feeds them.
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, getValorRecolherDifal(), 2);
		appendNumero(sb, getValorSaldoTransportarDifal(), 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		// The FCP block starts here. It reads only the FCP fields and the FCP getters, so it is
		// unaffected by anything set on the DIFAL side.
		appendNumero(sb, getSaldoCredorAnteriorFcp(), 2);
		appendNumero(sb, getValorTotalDebitosFcp(), 2);
		appendNumero(sb, getValorOutrosDebitosFcp(), 2);
		appendNumero(sb, getValorTotalCreditosFcp(), 2);
		appendNumero(sb, getValorOutrosCreditosFcp(), 2);
		// VL_SLD_DEV_ANT_FCP: debit balance before deductions
		appendNumero(sb, getSaldoApuracaoFcp().signum() > 0 ? getSaldoApuracaoFcp() : BigDecimal.ZERO, 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumero(sb, getValorRecolherFcp(), 2);
		appendNumero(sb, getValorSaldoTransportarFcp(), 2);
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendFim(sb);
		return sb.toString();
	}

	public BigDecimal getValorTotalDebitosFcp() {
		return valorTotalDebitosFcp;
	}

	public void setValorTotalDebitosFcp(BigDecimal valorTotalDebitosFcp) {
		this.valorTotalDebitosFcp = valorTotalDebitosFcp;
	}

	public BigDecimal getValorTotalCreditosFcp() {
		return valorTotalCreditosFcp;
	}

	public void setValorTotalCreditosFcp(BigDecimal valorTotalCreditosFcp) {
		this.valorTotalCreditosFcp = valorTotalCreditosFcp;
	}
}
