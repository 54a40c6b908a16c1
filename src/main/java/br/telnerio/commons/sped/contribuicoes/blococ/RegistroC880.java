/*
 * Holds one C880 line that aggregates items sharing a code and CFOP, with a shared CST,
 * quantity-based PIS and COFINS rates, the amounts of both taxes and an analytic account. Callers
 * either set values or accumulate them with the soma* methods, which start from the first non-null
 * value and ignore nulls. Some values have two accessor names over one field: item value and total
 * share valorTotal, and both base-calculation pairs share valorBaseCalculo. Writing through either
 * name changes what the other returns. getLayout writes the CST and the base quantity twice, once
 * for the PIS group and once for the COFINS group.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C880", descricao = "")
public class RegistroC880 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -6142558542860909083L;

	private String cfop;
	private String codigoItem;
	private BigDecimal valorDesconto;
	private Long idContribuicaoSocialApurada;
	private Long idReceitaSemContribuicao;
	private CstPisCofins cst;
	private BigDecimal aliquotaPis;
	private BigDecimal aliquotaCofins;
	private BigDecimal aliquotaCofinsQuantidade;
	private BigDecimal aliquotaPisQuantidade;
	private BigDecimal valorPis;
	private BigDecimal valorCofins;
	private BigDecimal quantidadeBaseCalculo;
	/**
	 * Backing field for both getValorItem/setValorItem/somaValorItem and
	 * getValorTotal/setValorTotal; for example, setValorTotal(100) then somaValorItem(20) leaves
	 * both getters at 120.
	 */
	private BigDecimal valorTotal;
	/**
	 * Backing field for getBaseCalculo, setBaseCalculo, somaBaseCalculo, getValorBaseCalculo and
	 * setValorBaseCalculo alike.
	 */
	private BigDecimal valorBaseCalculo;
	private String contaAnalitica;

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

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

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(BigDecimal aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
	}

	public BigDecimal getAliquotaCofins() {
		return aliquotaCofins;
	}

	public void setAliquotaCofins(BigDecimal aliquotaCofins) {
		this.aliquotaCofins = aliquotaCofins;
	}

	public BigDecimal getAliquotaCofinsQuantidade() {
		return aliquotaCofinsQuantidade;
	}

	public void setAliquotaCofinsQuantidade(BigDecimal aliquotaCofinsQuantidade) {
		this.aliquotaCofinsQuantidade = aliquotaCofinsQuantidade;
	}

	public BigDecimal getAliquotaPisQuantidade() {
		return aliquotaPisQuantidade;
	}

	public void setAliquotaPisQuantidade(BigDecimal aliquotaPisQuantidade) {
		this.aliquotaPisQuantidade = aliquotaPisQuantidade;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	public void setValorPis(BigDecimal valorPis) {
		this.valorPis = valorPis;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	public BigDecimal getQuantidadeBaseCalculo() {
		return quantidadeBaseCalculo;
	}

	public void setQuantidadeBaseCalculo(BigDecimal quantidadeBaseCalculo) {
		this.quantidadeBaseCalculo = quantidadeBaseCalculo;
	}

	public BigDecimal getBaseCalculo() {
		return valorBaseCalculo;
	}

	public void setBaseCalculo(BigDecimal baseCalculo) {
		this.valorBaseCalculo = baseCalculo;
	}

	/**
	 * Reads valorTotal, the same value getValorTotal returns; getLayout writes the item value
	 * through this getter.
	 */
	public BigDecimal getValorItem() {
		return valorTotal;
	}

	/**
	 * Overwrites valorTotal, so any total set earlier through setValorTotal is lost.
	 */
	public void setValorItem(BigDecimal valorItem) {
		this.valorTotal = valorItem;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getValorBaseCalculo() {
		return valorBaseCalculo;
	}

	public void setValorBaseCalculo(BigDecimal valorBaseCalculo) {
		this.valorBaseCalculo = valorBaseCalculo;
	}

	/**
	 * Null-skipping accumulation used by all soma methods here. For example, discounts 1.00, null
	 * and 0.50 give 1.50, and a field never given a non-null value stays null.
	 */
	public void somaValorDesconto(BigDecimal valor) {
		if (valor != null) {
			this.valorDesconto = this.valorDesconto == null ? valor : this.valorDesconto.add(valor);
		}
	}

	public void somaValorPis(BigDecimal valor) {
		if (valor != null) {
			this.valorPis = this.valorPis == null ? valor : this.valorPis.add(valor);
		}
	}

	public void somaValorCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorCofins = this.valorCofins == null ? valor : this.valorCofins.add(valor);
		}
	}

	public void somaQuantidadeBaseCalculo(BigDecimal valor) {
		if (valor != null) {
			this.quantidadeBaseCalculo = this.quantidadeBaseCalculo == null ? valor : this.quantidadeBaseCalculo.add(valor);
		}
	}

	/**
	 * Adds into valorBaseCalculo, the same field that setValorBaseCalculo and setBaseCalculo
	 * overwrite, so calling a setter after summing discards the sum.
	 */
	public void somaBaseCalculo(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculo = this.valorBaseCalculo == null ? valor : this.valorBaseCalculo.add(valor);
		}
	}

	public void somaValorItem(BigDecimal valor) {
		if (valor != null) {
			this.valorTotal = this.valorTotal == null ? valor : this.valorTotal.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoItem());
		appendString(sb, getCfop());
		appendNumero(sb, getValorItem(), 2);
		appendNumero(sb, getValorDesconto(), 2);
		appendEnum(sb, getCst());
		// Quantity and quantity-based rate are written with appendNumeroEmBranco rather than
		// appendNumero, with 3 and 4 as their second arguments.
		appendNumeroEmBranco(sb, getQuantidadeBaseCalculo(), 3);
		appendNumeroEmBranco(sb, getAliquotaPisQuantidade(), 4);
		appendNumero(sb, getValorPis(), 2);
		// The single cst field is written again here, so the PIS and COFINS groups always carry
		// the same CST; the base quantity below is also repeated from the PIS group.
		appendEnum(sb, getCst());
		appendNumeroEmBranco(sb, getQuantidadeBaseCalculo(), 3);
		appendNumeroEmBranco(sb, getAliquotaCofinsQuantidade(), 4);
		appendNumero(sb, getValorCofins(), 2);
		appendString(sb, getContaAnalitica());
		appendFim(sb);
		return sb.toString();
	}

	public String getContaAnalitica() {
		return contaAnalitica;
	}

	public void setContaAnalitica(String contaAnalitica) {
		this.contaAnalitica = contaAnalitica;
	}
}
