/*
 * Accumulates one consolidated block C line from several sources and renders it. Identifying
 * fields are set directly. Quantity, tax, base and item value grow through the soma methods, each
 * of which ignores null and starts from the first value it receives. getLayout writes CST, CFOP,
 * item value, a zero discount, base, rate, quantity, quantity rate, tax and account code, in that
 * order.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C185", descricao = "")
public class RegistroC185 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 5808896117132929905L;

	private String codigoItem;
	private Long idContribuicaoSocialApurada;
	private Long idReceitaSemContribuicao;
	private CstPisCofins cst;
	private String cfop;
	/**
	 * The account code is written last, after the tax amount.
	 */
	private String codigoConta;
	private BigDecimal aliquotaQuantidade;
	/**
	 * valorAliquota is set, not summed, and is written with scale 4 between the base and the
	 * quantity.
	 */
	private BigDecimal valorAliquota;
	private BigDecimal quantidade;
	private BigDecimal valorImposto;
	private BigDecimal valorBase;
	private BigDecimal valorItem;

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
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

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public BigDecimal getAliquotaQuantidade() {
		return aliquotaQuantidade;
	}

	public void setAliquotaQuantidade(BigDecimal aliquotaQuantidade) {
		this.aliquotaQuantidade = aliquotaQuantidade;
	}

	public BigDecimal getValorAliquota() {
		return valorAliquota;
	}

	public void setValorAliquota(BigDecimal valorAliquota) {
		this.valorAliquota = valorAliquota;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getValorImposto() {
		return valorImposto;
	}

	public void setValorImposto(BigDecimal valorImposto) {
		this.valorImposto = valorImposto;
	}

	public BigDecimal getValorBase() {
		return valorBase;
	}

	public void setValorBase(BigDecimal valorBase) {
		this.valorBase = valorBase;
	}

	public BigDecimal getValorItem() {
		return valorItem;
	}

	public void setValorItem(BigDecimal valorItem) {
		this.valorItem = valorItem;
	}

	/**
	 * Running sum: null leaves the total unchanged, a first value is stored as is, and later ones
	 * are added. Starting from null, 3 then 2.000 gives 5.000.
	 */
	public void somaQuantidade(BigDecimal valor) {
		if (valor != null) {
			this.quantidade = this.quantidade == null ? valor : this.quantidade.add(valor);
		}
	}

	/**
	 * The tax total uses the same rule. Calling setValorImposto afterwards overwrites the sum
	 * rather than adding to it.
	 */
	public void somaValorImposto(BigDecimal valor) {
		if (valor != null) {
			this.valorImposto = this.valorImposto == null ? valor : this.valorImposto.add(valor);
		}
	}

	/**
	 * The base total uses the same rule. A caller that passes the same source twice gets it
	 * counted twice, since nothing tracks what was already added.
	 */
	public void somaValorBase(BigDecimal valor) {
		if (valor != null) {
			this.valorBase = this.valorBase == null ? valor : this.valorBase.add(valor);
		}
	}

	/**
	 * Item value total, written with scale 2 by getLayout.
	 */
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
		appendString(sb, getCfop());
		// Item value and tax use appendNumero; the four columns between them use
		// appendNumeroEmBranco, with scales 2, 4, 3 and 4.
		appendNumero(sb, getValorItem(), 2);
		// VL_DESC: o registro nao guarda desconto
		appendNumero(sb, BigDecimal.ZERO, 2);
		appendNumeroEmBranco(sb, getValorBase(), 2);
		appendNumeroEmBranco(sb, getValorAliquota(), 4);
		// Quantity is the only column with scale 3.
		appendNumeroEmBranco(sb, getQuantidade(), 3);
		appendNumeroEmBranco(sb, getAliquotaQuantidade(), 4);
		appendNumero(sb, getValorImposto(), 2);
		appendString(sb, getCodigoConta());
		appendFim(sb);
		return sb.toString();
	}
}
