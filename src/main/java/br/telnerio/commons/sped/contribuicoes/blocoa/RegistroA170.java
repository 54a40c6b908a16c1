/*
 * Holds one item of a block A document and renders it as one line. The line carries the item
 * identity, the amounts and the credit classification, then a PIS group and a COFINS group, then
 * the account and cost center. Callers set values through plain setters, and nothing here computes
 * or checks one amount against another. registroA100 links back to the owning document but is not
 * part of the line.
 */
package br.telnerio.commons.sped.contribuicoes.blocoa;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.OrigemCredito;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoAPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "A170", descricao = "")
public class RegistroA170 extends RegistroSped implements RegistroBlocoAPisCofins {

	public static final long serialVersionUID = 153216752466128648L;

	/**
	 * Back reference to the parent. It is filled only through setRegistroA100, so an item added to
	 * a parent's list keeps null here until a caller sets it.
	 */
	private RegistroA100 registroA100;
	/**
	 * Rates are kept apart from the amounts because getLayout writes them with scale 4, while the
	 * amounts use scale 2.
	 */
	private BigDecimal aliquotaCofins;
	private BigDecimal aliquotaPis;
	private String cfop;
	private String codigoConta;
	private String codigoCusto;
	private String codigoItem;
	/**
	 * PIS and COFINS keep separate CST fields even though both use the CstPisCofins type, so each
	 * group can carry its own code.
	 */
	private CstPisCofins cstCofins;
	private CstPisCofins cstPis;
	private String descricaoComplementar;
	/**
	 * Kept as a String and passed to appendString unchanged, so any formatting must be applied
	 * before it is set.
	 */
	private String numeroItem;
	private BigDecimal valorBaseCalculoCofins;
	private BigDecimal valorBaseCalculoPis;
	private BigDecimal valorTotal;
	private BigDecimal valorPis;
	private BigDecimal valorCofins;
	private BigDecimal valorDesconto;
	private Long idContribuicaoSocialApurada;
	private Long idReceitaSemContribuicao;
	private Long idTipoCredito;
	private String codigoBaseCalculoCredito;
	private OrigemCredito origemCredito;

	public RegistroA100 getRegistroA100() {
		return registroA100;
	}

	public void setRegistroA100(RegistroA100 registroA100) {
		this.registroA100 = registroA100;
	}

	public BigDecimal getAliquotaCofins() {
		return aliquotaCofins;
	}

	public void setAliquotaCofins(BigDecimal aliquotaCofins) {
		this.aliquotaCofins = aliquotaCofins;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(BigDecimal aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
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

	public String getCodigoCusto() {
		return codigoCusto;
	}

	public void setCodigoCusto(String codigoCusto) {
		this.codigoCusto = codigoCusto;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public CstPisCofins getCstCofins() {
		return cstCofins;
	}

	public void setCstCofins(CstPisCofins cstCofins) {
		this.cstCofins = cstCofins;
	}

	public CstPisCofins getCstPis() {
		return cstPis;
	}

	public void setCstPis(CstPisCofins cstPis) {
		this.cstPis = cstPis;
	}

	public String getDescricaoComplementar() {
		return descricaoComplementar;
	}

	public void setDescricaoComplementar(String descricaoComplementar) {
		this.descricaoComplementar = descricaoComplementar;
	}

	public String getNumeroItem() {
		return numeroItem;
	}

	public void setNumeroItem(String numeroItem) {
		this.numeroItem = numeroItem;
	}

	public BigDecimal getValorBaseCalculoCofins() {
		return valorBaseCalculoCofins;
	}

	public void setValorBaseCalculoCofins(BigDecimal valorBaseCalculoCofins) {
		this.valorBaseCalculoCofins = valorBaseCalculoCofins;
	}

	public BigDecimal getValorBaseCalculoPis() {
		return valorBaseCalculoPis;
	}

	public void setValorBaseCalculoPis(BigDecimal valorBaseCalculoPis) {
		this.valorBaseCalculoPis = valorBaseCalculoPis;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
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

	public Long getIdTipoCredito() {
		return idTipoCredito;
	}

	public void setIdTipoCredito(Long idTipoCredito) {
		this.idTipoCredito = idTipoCredito;
	}

	public String getCodigoBaseCalculoCredito() {
		return codigoBaseCalculoCredito;
	}

	public void setCodigoBaseCalculoCredito(String codigoBaseCalculoCredito) {
		this.codigoBaseCalculoCredito = codigoBaseCalculoCredito;
	}

	public OrigemCredito getOrigemCredito() {
		return origemCredito;
	}

	public void setOrigemCredito(OrigemCredito origemCredito) {
		this.origemCredito = origemCredito;
	}

	@Override
	public String getLayout() {
		// The column order is fixed: number, item code, description, total, discount, credit base
		// code and origin, then the PIS and COFINS groups.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNumeroItem());
		appendString(sb, getCodigoItem());
		appendString(sb, getDescricaoComplementar());
		// Total and discount both use scale 2. The discount is written as its own column and is
		// not subtracted from the total here.
		appendNumero(sb, getValorTotal(), 2);
		appendNumero(sb, getValorDesconto(), 2);
		appendString(sb, getCodigoBaseCalculoCredito());
		appendEnum(sb, getOrigemCredito());
		// The PIS group is CST, base, rate and value, with the rate at scale 4. Each value is read
		// from its own field, so a value that disagrees with base times rate is still written
		// unchanged.
		appendEnum(sb, getCstPis());
		appendNumero(sb, getValorBaseCalculoPis(), 2);
		appendNumero(sb, getAliquotaPis(), 4);
		appendNumero(sb, getValorPis(), 2);
		// The COFINS group repeats the PIS order exactly, so the two groups must be kept aligned
		// if either one changes.
		appendEnum(sb, getCstCofins());
		appendNumero(sb, getValorBaseCalculoCofins(), 2);
		appendNumero(sb, getAliquotaCofins(), 4);
		appendNumero(sb, getValorCofins(), 2);
		// The account code and the cost center close the line, both as plain strings.
		appendString(sb, getCodigoConta());
		appendString(sb, getCodigoCusto());
		appendFim(sb);
		return sb.toString();
	}
}
