/*
 * Holds one C381 line: a CST, item, account and the amounts summed for them, which getLayout
 * writes as item value, base, rate, quantity, quantity rate and tax value. Callers build the
 * amounts either with the setters or with the soma methods, which treat a null total as empty and
 * ignore null input. Several fields, such as the two ids, the NCM and the social security code and
 * rate, are held on the object but are not written by getLayout.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C381", descricao = "")
public class RegistroC381 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 7558561837130770330L;

	private Long idReceitaSemContribuicao;
	private String codigoConta;
	private String codigoItem;
	private CstPisCofins cst;
	private String ncm;
	private String codigoContribuicaoPrevidenciaria;
	private BigDecimal aliquotaContribuicaoPrevidenciaria;
	/**
	 * These two start at zero while the other amounts start null, so they always have a value
	 * unless a setter passes null.
	 */
	private BigDecimal aliquotaQuantidade = BigDecimal.ZERO;
	private BigDecimal valorAliquota = BigDecimal.ZERO;
	private Long idContribuicaoSocialApurada;
	/**
	 * Null until the first set or soma call; the soma methods rely on that null to take the first
	 * value as it is.
	 */
	private BigDecimal valorItem;
	private BigDecimal valorPisCofins;
	private BigDecimal quantidade;
	private BigDecimal valorBase;

	public Long getIdReceitaSemContribuicao() {
		return idReceitaSemContribuicao;
	}

	public void setIdReceitaSemContribuicao(Long idReceitaSemContribuicao) {
		this.idReceitaSemContribuicao = idReceitaSemContribuicao;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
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

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	public String getCodigoContribuicaoPrevidenciaria() {
		return codigoContribuicaoPrevidenciaria;
	}

	public void setCodigoContribuicaoPrevidenciaria(String codigoContribuicaoPrevidenciaria) {
		this.codigoContribuicaoPrevidenciaria = codigoContribuicaoPrevidenciaria;
	}

	public BigDecimal getAliquotaContribuicaoPrevidenciaria() {
		return aliquotaContribuicaoPrevidenciaria;
	}

	public void setAliquotaContribuicaoPrevidenciaria(BigDecimal aliquotaContribuicaoPrevidenciaria) {
		this.aliquotaContribuicaoPrevidenciaria = aliquotaContribuicaoPrevidenciaria;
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

	public Long getIdContribuicaoSocialApurada() {
		return idContribuicaoSocialApurada;
	}

	public void setIdContribuicaoSocialApurada(Long idContribuicaoSocialApurada) {
		this.idContribuicaoSocialApurada = idContribuicaoSocialApurada;
	}

	public BigDecimal getValorItem() {
		return valorItem;
	}

	public void setValorItem(BigDecimal valorItem) {
		this.valorItem = valorItem;
	}

	public BigDecimal getValorPisCofins() {
		return valorPisCofins;
	}

	public void setValorPisCofins(BigDecimal valorPisCofins) {
		this.valorPisCofins = valorPisCofins;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getValorBase() {
		return valorBase;
	}

	public void setValorBase(BigDecimal valorBase) {
		this.valorBase = valorBase;
	}

	/**
	 * Null input leaves the total unchanged; a null total takes the value itself, otherwise the
	 * two are added. Example: starting from null, calls with 10.00 and then 5.50 give 10.00 and
	 * then 15.50.
	 */
	public void somaValorItem(BigDecimal valor) {
		if (valor != null) {
			this.valorItem = this.valorItem == null ? valor : this.valorItem.add(valor);
		}
	}

	/**
	 * Same null rules as somaValorItem; the result keeps the larger scale of the two operands, as
	 * BigDecimal.add does, so 1.5 plus 0.25 gives 1.75.
	 */
	public void somaValorPisCofins(BigDecimal valor) {
		if (valor != null) {
			this.valorPisCofins = this.valorPisCofins == null ? valor : this.valorPisCofins.add(valor);
		}
	}

	public void somaQuantidade(BigDecimal valor) {
		if (valor != null) {
			this.quantidade = this.quantidade == null ? valor : this.quantidade.add(valor);
		}
	}

	public void somaValorBase(BigDecimal valor) {
		if (valor != null) {
			this.valorBase = this.valorBase == null ? valor : this.valorBase.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Column order is fixed: CST, item code, item value with 2 decimals, base 2, rate 4,
		// quantity 3, quantity rate 4, tax value 2 and account; base, rate, quantity and quantity
		// rate go through the EmBranco variant, while item value and tax value use appendNumero.
		appendEnum(sb, getCst());
		appendString(sb, getCodigoItem());
		appendNumero(sb, getValorItem(), 2);
		appendNumeroEmBranco(sb, getValorBase(), 2);
		appendNumeroEmBranco(sb, getValorAliquota(), 4);
		appendNumeroEmBranco(sb, getQuantidade(), 3);
		appendNumeroEmBranco(sb, getAliquotaQuantidade(), 4);
		appendNumero(sb, getValorPisCofins(), 2);
		appendString(sb, getCodigoConta());
		appendFim(sb);
		return sb.toString();
	}
}
