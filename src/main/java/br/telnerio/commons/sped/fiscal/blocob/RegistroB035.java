/*
 * Holds one "B035" register, kept by RegistroB030 in its registrosB035 map. Its amounts build up
 * through the soma methods, while the rate and the service code are set directly. Each soma method
 * ignores null, takes the first value as it is and adds later ones, so an amount that is never fed
 * stays null. getLayout writes the contabil amount, base, rate, ISS and exempt amount, then the
 * service code, which is not the field declaration order.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "B035", descricao = "")
public class RegistroB035 extends RegistroSped implements RegistroBlocoB {

	public static final long serialVersionUID = -7711584099632270995L;

	private String codigoServico;
	/**
	 * Set directly and never summed; if it is set twice, the last value is the one written.
	 */
	private BigDecimal aliquotaISS;
	private BigDecimal valorContabilParcela;
	private BigDecimal valorBaseCalculoISSParcela;
	private BigDecimal valorOperacoesIsentasISSParcela;
	private BigDecimal valorISSParcela;

	public String getCodigoServico() {
		return codigoServico;
	}

	public void setCodigoServico(String codigoServico) {
		this.codigoServico = codigoServico;
	}

	public BigDecimal getAliquotaISS() {
		return aliquotaISS;
	}

	public void setAliquotaISS(BigDecimal aliquotaISS) {
		this.aliquotaISS = aliquotaISS;
	}

	public BigDecimal getValorContabilParcela() {
		return valorContabilParcela;
	}

	public void setValorContabilParcela(BigDecimal valorContabilParcela) {
		this.valorContabilParcela = valorContabilParcela;
	}

	public BigDecimal getValorBaseCalculoISSParcela() {
		return valorBaseCalculoISSParcela;
	}

	public void setValorBaseCalculoISSParcela(BigDecimal valorBaseCalculoISSParcela) {
		this.valorBaseCalculoISSParcela = valorBaseCalculoISSParcela;
	}

	public BigDecimal getValorOperacoesIsentasISSParcela() {
		return valorOperacoesIsentasISSParcela;
	}

	public void setValorOperacoesIsentasISSParcela(BigDecimal valorOperacoesIsentasISSParcela) {
		this.valorOperacoesIsentasISSParcela = valorOperacoesIsentasISSParcela;
	}

	public BigDecimal getValorISSParcela() {
		return valorISSParcela;
	}

	public void setValorISSParcela(BigDecimal valorISSParcela) {
		this.valorISSParcela = valorISSParcela;
	}

	public void somaValorContabilParcela(BigDecimal valor) {
		if (valor != null) {
			this.valorContabilParcela = this.valorContabilParcela == null ? valor : this.valorContabilParcela.add(valor);
		}
	}

	public void somaValorBaseCalculoISSParcela(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculoISSParcela = this.valorBaseCalculoISSParcela == null ? valor : this.valorBaseCalculoISSParcela.add(valor);
		}
	}

	public void somaValorISSParcela(BigDecimal valor) {
		if (valor != null) {
			this.valorISSParcela = this.valorISSParcela == null ? valor : this.valorISSParcela.add(valor);
		}
	}

	public void somaValorOperacoesIsentasISSParcela(BigDecimal valor) {
		if (valor != null) {
			this.valorOperacoesIsentasISSParcela = this.valorOperacoesIsentasISSParcela == null ? valor : this.valorOperacoesIsentasISSParcela.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorContabilParcela(), 2);
		appendNumero(sb, getValorBaseCalculoISSParcela(), 2);
		// The rate sits between the base and the ISS amount, and the exempt amount comes after the
		// ISS, so reordering these calls shifts the meaning of each column.
		appendNumero(sb, getAliquotaISS(), 2);
		appendNumero(sb, getValorISSParcela(), 2);
		appendNumero(sb, getValorOperacoesIsentasISSParcela(), 2);
		appendString(sb, getCodigoServico());
		appendFim(sb);
		return sb.toString();
	}
}
