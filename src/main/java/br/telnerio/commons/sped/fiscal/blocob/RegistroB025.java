/*
 * Holds one breakdown of a service document by ISS rate and service code and writes it as a single
 * line. The four amount fields start at zero and only grow through their soma methods, so a caller
 * builds them by adding each item's share in turn. The rate and the service code are set directly.
 * getLayout writes the code, five numbers each with a scale argument of 2 and the service code,
 * ending with appendFim.
 */
package br.telnerio.commons.sped.fiscal.blocob;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoB;

import java.math.BigDecimal;

/**
 * Representa o registro "B025".
 * 
 * 
 */
@RegistroSpedFiscalAnotacao(registro = "B025", descricao = "DETALHAMENTO POR COMBINAÇÃO DE ALÍQUOTA E ITEM DA LISTA DE SERVIÇOS DA LC 116/2003")
public class RegistroB025 extends RegistroSped implements RegistroBlocoB {

	/**
	 * Valor correspondente à parcela do "Valor Total do Documento Fiscal"
	 * (Registro B020)
	 */
	private BigDecimal parcelaValorContabil = BigDecimal.ZERO;

	/** Valor correspondente à parcela da "Base de Cálculo" (Registro B020) */
	private BigDecimal parcelaValorBaseCalculoISS = BigDecimal.ZERO;

	/** Alíquota ISS do serviço prestado */
	private BigDecimal aliquotaISS = BigDecimal.ZERO;

	/** Valor correspondente à parcela do "Valor do ISS" (Registro B020) */
	private BigDecimal parcelaValorISS = BigDecimal.ZERO;

	/** Valor correspondente às operações isentas */
	private BigDecimal parcelaValorOperacaoIsentaISS = BigDecimal.ZERO;

	/** Código do serviço tabela LC 116/2003 */
	private String codigoServico;

	public BigDecimal getParcelaValorContabil() {
		return parcelaValorContabil;
	}

	/**
	 * Adds valor to the running total, e.g. shares of 200.00 and 75.25 give 275.25; a null valor
	 * makes BigDecimal.add throw NullPointerException.
	 */
	public void somaParcelaValorContabil(BigDecimal valor) {
		this.parcelaValorContabil = this.parcelaValorContabil.add(valor);
	}

	public BigDecimal getParcelaValorBaseCalculoISS() {
		return parcelaValorBaseCalculoISS;
	}

	public void somaParcelaValorBaseCalculoISS(BigDecimal valor) {
		this.parcelaValorBaseCalculoISS = this.parcelaValorBaseCalculoISS.add(valor);
	}

	public BigDecimal getAliquotaISS() {
		return aliquotaISS;
	}

	/**
	 * The only numeric setter: the rate replaces the previous value rather than accumulating, and
	 * it defaults to zero.
	 */
	public void setAliquotaISS(BigDecimal aliquotaISS) {
		this.aliquotaISS = aliquotaISS;
	}

	public BigDecimal getParcelaValorISS() {
		return parcelaValorISS;
	}

	public void somaParcelaValorISS(BigDecimal valor) {
		this.parcelaValorISS = this.parcelaValorISS.add(valor);
	}

	public BigDecimal getParcelaValorOperacaoIsentaISS() {
		return parcelaValorOperacaoIsentaISS;
	}

	public void somaParcelaValorOperacaoIsentaISS(BigDecimal valor) {
		this.parcelaValorOperacaoIsentaISS = this.parcelaValorOperacaoIsentaISS.add(valor);
	}

	public String getCodigoServico() {
		return codigoServico;
	}

	public void setCodigoServico(String codigoServico) {
		this.codigoServico = codigoServico;
	}

	@Override
	public String getLayout() {
		StringBuilder linha = new StringBuilder();
		appendString(linha, getRegistro());
		appendNumero(linha, getParcelaValorContabil(), 2);
		appendNumero(linha, getParcelaValorBaseCalculoISS(), 2);
		// The rate passes the same scale argument of 2 as the amounts.
		appendNumero(linha, getAliquotaISS(), 2);
		appendNumero(linha, getParcelaValorISS(), 2);
		appendNumero(linha, getParcelaValorOperacaoIsentaISS(), 2);
		// The service code has no default, so it reaches appendString as null if never set.
		appendString(linha, getCodigoServico());
		appendFim(linha);
		return linha.toString();
	}
}
