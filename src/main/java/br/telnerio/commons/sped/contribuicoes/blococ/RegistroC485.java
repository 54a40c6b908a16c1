/*
 * Holds one C485 line, the per-CST totals of a C405 day: item value, base, rate, quantity base,
 * quantity rate and tax value, then item code and account. Amounts are built with the setters or
 * with the soma methods, which skip null input and take the first value as the starting total. The
 * two ids are kept on the object, but getLayout does not write them.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C485", descricao = "")
public class RegistroC485 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -3400945572480252232L;

	private Long idContribuicaoSocialApurada;
	private Long idReceitaSemContribuicao;
	private String codigoItem;
	private CstPisCofins cst;
	/**
	 * Unlike C381 and C385, both rates start null and have no soma method, so they hold whatever
	 * was last set.
	 */
	private BigDecimal aliquotaQuantidade;
	private BigDecimal aliquota;
	/**
	 * The four summed amounts start null; the soma methods use that null to adopt the first value
	 * instead of adding it to zero.
	 */
	private BigDecimal quantidadeBaseCalculo;
	private BigDecimal valorImposto;
	private BigDecimal valorBaseCalculo;
	private BigDecimal valorItem;
	private String codigoConta;

	public Long getIdContribuicaoSocialApurada() {
		return idContribuicaoSocialApurada;
	}

	public void setIdContribuicaoSocialApurada(Long idContribuicaoSocialApurada) {
		this.idContribuicaoSocialApurada = idContribuicaoSocialApurada;
	}

	public Long getIdReceitaSemContribuicao() {
		return idReceitaSemContribuicao;
	}

	public void setIdReceitaSemContribuicao(Long idReceitaSemContribuicao) {
		this.idReceitaSemContribuicao = idReceitaSemContribuicao;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public BigDecimal getAliquotaQuantidade() {
		return aliquotaQuantidade;
	}

	public void setAliquotaQuantidade(BigDecimal aliquotaQuantidade) {
		this.aliquotaQuantidade = aliquotaQuantidade;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public BigDecimal getQuantidadeBaseCalculo() {
		return quantidadeBaseCalculo;
	}

	public void setQuantidadeBaseCalculo(BigDecimal quantidadeBaseCalculo) {
		this.quantidadeBaseCalculo = quantidadeBaseCalculo;
	}

	public BigDecimal getValorImposto() {
		return valorImposto;
	}

	public void setValorImposto(BigDecimal valorImposto) {
		this.valorImposto = valorImposto;
	}

	public BigDecimal getValorBaseCalculo() {
		return valorBaseCalculo;
	}

	public void setValorBaseCalculo(BigDecimal valorBaseCalculo) {
		this.valorBaseCalculo = valorBaseCalculo;
	}

	public BigDecimal getValorItem() {
		return valorItem;
	}

	public void setValorItem(BigDecimal valorItem) {
		this.valorItem = valorItem;
	}

	/**
	 * Example: null, then 2.000, then 1.500 gives 2.000 and then 3.500; a null argument leaves the
	 * total as it was.
	 */
	public void somaQuantidadeBaseCalculo(BigDecimal valor) {
		if (valor != null) {
			this.quantidadeBaseCalculo = this.quantidadeBaseCalculo == null ? valor : this.quantidadeBaseCalculo.add(valor);
		}
	}

	/**
	 * Same pattern as the other soma methods; nothing here rounds, so the scale grows to the
	 * widest one passed.
	 */
	public void somaValorImposto(BigDecimal valor) {
		if (valor != null) {
			this.valorImposto = this.valorImposto == null ? valor : this.valorImposto.add(valor);
		}
	}

	public void somaValorBaseCalculo(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculo = this.valorBaseCalculo == null ? valor : this.valorBaseCalculo.add(valor);
		}
	}

	public void somaValorItem(BigDecimal valor) {
		if (valor != null) {
			this.valorItem = this.valorItem == null ? valor : this.valorItem.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getCst());
		// Unlike C381, every amount here goes through appendNumero, with item value and base at 2
		// decimals, rate 4, quantity 3, quantity rate 4 and tax 2. The item code comes after the
		// tax value rather than after the CST.
		appendNumero(sb, getValorItem(), 2);
		appendNumero(sb, getValorBaseCalculo(), 2);
		appendNumero(sb, getAliquota(), 4);
		appendNumero(sb, getQuantidadeBaseCalculo(), 3);
		appendNumero(sb, getAliquotaQuantidade(), 4);
		appendNumero(sb, getValorImposto(), 2);
		appendString(sb, getCodigoItem());
		appendString(sb, getCodigoConta());
		appendFim(sb);
		return sb.toString();
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}
}
