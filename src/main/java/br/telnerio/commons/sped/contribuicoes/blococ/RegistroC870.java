/*
 * Builds one C870 PIS/COFINS summary line and checks it. Callers can build running totals with the
 * soma* methods, which add to amounts that start at zero, or overwrite them with setters.
 * getLayout appends the fields to the inherited builder, using 2 decimals for amounts and 4 for
 * rates, and writes the single CST once for PIS and again for COFINS. validarRegistro checks the
 * CST, checks that the tax flag matches the PIS value and rate, and checks that the required
 * reference ids are set. Each problem goes through organizaRegistros.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "C870", descricao = "RESUMO DIÁRIO DE DOCUMENTOS EMITIDOS POR EQUIPAMENTO SAT-CF-E.")
public class RegistroC870 extends RegistroSped implements RegistroBlocoCPisCofins {

	private String cfop;
	/**
	 * Amounts start at ZERO so the soma* methods can add without a null check; setting one to null
	 * makes a later soma call on it throw NullPointerException.
	 */
	private BigDecimal valorTotal = BigDecimal.ZERO;
	private Long idReceitaSemContribuicao;
	private Long idContribuicaoSocialApurada;
	private String codigoItem;
	private CstPisCofins cst;
	private BigDecimal valorDesconto = BigDecimal.ZERO;
	private BigDecimal valorBasePis = BigDecimal.ZERO;
	private BigDecimal aliquotaPis = BigDecimal.ZERO;
	private BigDecimal valorPis = BigDecimal.ZERO;
	private BigDecimal valorBaseCofins = BigDecimal.ZERO;
	private BigDecimal aliquotaCofins = BigDecimal.ZERO;
	private BigDecimal valorCofins = BigDecimal.ZERO;
	private String contaAnalitica;

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	/**
	 * Each soma method returns nothing and replaces its field with the sum, because BigDecimal is
	 * immutable. Example: adding 10.00 then 5.50 to a zero total gives 15.50. A null argument
	 * makes BigDecimal.add throw NullPointerException.
	 */
	public void somaValorDesconto(BigDecimal desconto) {
		valorDesconto = valorDesconto.add(desconto);
	}

	public void somaValorPis(BigDecimal valorPis) {
		this.valorPis = this.valorPis.add(valorPis);
	}

	public void somaValorCofins(BigDecimal valorCofins) {
		this.valorCofins = this.valorCofins.add(valorCofins);
	}

	public void somaValorBaseCalculoPis(BigDecimal valorBasePis) {
		this.valorBasePis = this.valorBasePis.add(valorBasePis);
	}

	public void somaValorBaseCalculoCofins(BigDecimal valorBaseCofins) {
		this.valorBaseCofins = this.valorBaseCofins.add(valorBaseCofins);
	}

	public void somaValorItem(BigDecimal valorItem) {
		this.valorTotal = this.valorTotal.add(valorItem);
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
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

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public Long getIdReceitaSemContribuicao() {
		return idReceitaSemContribuicao;
	}

	public void setIdReceitaSemContribuicao(Long idReceitaSemContribuicao) {
		this.idReceitaSemContribuicao = idReceitaSemContribuicao;
	}

	public Long getIdContribuicaoSocialApurada() {
		return idContribuicaoSocialApurada;
	}

	public void setIdContribuicaoSocialApurada(Long idContribuicaoSocialApurada) {
		this.idContribuicaoSocialApurada = idContribuicaoSocialApurada;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public BigDecimal getValorBasePis() {
		return valorBasePis;
	}

	public void setValorBasePis(BigDecimal valorBasePis) {
		this.valorBasePis = valorBasePis;
	}

	public BigDecimal getAliquotaPis() {
		return aliquotaPis;
	}

	public void setAliquotaPis(BigDecimal aliquotaPis) {
		this.aliquotaPis = aliquotaPis;
	}

	public BigDecimal getValorPis() {
		return valorPis;
	}

	public void setValorPis(BigDecimal valorPis) {
		this.valorPis = valorPis;
	}

	public BigDecimal getValorBaseCofins() {
		return valorBaseCofins;
	}

	public void setValorBaseCofins(BigDecimal valorBaseCofins) {
		this.valorBaseCofins = valorBaseCofins;
	}

	public BigDecimal getAliquotaCofins() {
		return aliquotaCofins;
	}

	public void setAliquotaCofins(BigDecimal aliquotaCofins) {
		this.aliquotaCofins = aliquotaCofins;
	}

	public BigDecimal getValorCofins() {
		return valorCofins;
	}

	public void setValorCofins(BigDecimal valorCofins) {
		this.valorCofins = valorCofins;
	}

	public String getContaAnalitica() {
		return contaAnalitica;
	}

	public void setContaAnalitica(String contaAnalitica) {
		this.contaAnalitica = contaAnalitica;
	}

	/**
	 * Writes to the builder returned by getSb() rather than a local one, so the result depends on
	 * what that inherited builder already holds.
	 */
	@Override
	public String getLayout() {
		appendString(getSb(), getRegistro());
		appendString(getSb(), getCodigoItem());
		appendString(getSb(), getCfop());
		// Monetary values use scale 2 and the two rates use scale 4.
		appendNumero(getSb(), getValorTotal(), 2);
		appendNumero(getSb(), getValorDesconto(), 2);
		// getCst() is dereferenced without a null check, so a null CST throws NullPointerException
		// here; validarRegistro is where a missing CST is reported instead.
		appendString(getSb(), getCst().getId());
		appendNumero(getSb(), getValorBasePis(), 2);
		appendNumero(getSb(), getAliquotaPis(), 4);
		appendNumero(getSb(), getValorPis(), 2);
		// PIS and COFINS share the one cst field, so the same code is written in both positions.
		appendString(getSb(), getCst().getId());
		appendNumero(getSb(), getValorBaseCofins(), 2);
		appendNumero(getSb(), getAliquotaCofins(), 4);
		appendNumero(getSb(), getValorCofins(), 2);
		appendString(getSb(), getContaAnalitica());

		appendFim(getSb());

		return getSb().toString();
	}

	@Override
	public List<SpedException> validarRegistro() throws SpedException {

		// With no CST, every other check is skipped, because all of them call methods on the CST.
		if (getCst() == null) {
			organizaRegistros(new SpedException(XorStringDecoderB.decode(""), this.getClass(),
					XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("")));
		} else {

			// A CST whose getSaida() is false is reported, but the remaining checks still run.
			if (!getCst().getSaida()) {
				organizaRegistros(new SpedException(XorStringDecoderB.decode(""),
						this.getClass(),
						XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("")));
			}

			// A taxed CST with zero PIS is reported only when the CST is the per-unit one or the
			// PIS rate is also zero. Example: a taxed CST, valorPis 0 and aliquotaPis 1.65 that is
			// not per-unit raises nothing here. When getTributado() is null, neither this branch
			// nor the next one applies.
			if ((getCst().getTributado() != null && getCst().getTributado()) && getValorPis().compareTo(BigDecimal.ZERO) == 0) {
				if (getCst().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)
						|| (getAliquotaPis().compareTo(BigDecimal.ZERO) == 0)) {
					organizaRegistros(new SpedException(XorStringDecoderB.decode(""),
							this.getClass(),
							XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("")));
				}
			} else if ((getCst().getTributado() != null && !getCst().getTributado())
					&& (getValorPis().compareTo(BigDecimal.ZERO) > 0)) {
				organizaRegistros(new SpedException(XorStringDecoderB.decode(""),
						this.getClass(),
						XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("")));
			}

			// When the flag is null, the PIS rate decides whether the line counts as taxed.
			// Example: flag null and aliquotaPis 0.65 gives true, so idContribuicaoSocialApurada
			// must be set.
			boolean tempTributado = (getCst().getTributado() != null && getCst().getTributado())
					|| (getCst().getTributado() == null && getAliquotaPis().compareTo(BigDecimal.ZERO) > 0);

			if (tempTributado) {
				// Whether the id counts as missing is decided by Util.longNullOuZero.
				if (Util.longNullOuZero(getIdContribuicaoSocialApurada())) {
					organizaRegistros(new SpedException(XorStringDecoderB.decode(""), this.getClass(),
							XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("")));
				}
			} else if (ReceitaSemContribuicaoRN.getInstance().isObrigatorio(getCst(), getAliquotaPis())) {
				if (Util.longNullOuZero(getIdReceitaSemContribuicao())) {
					organizaRegistros(new SpedException(XorStringDecoderB.decode(""),
							this.getClass(), XorStringDecoderB.decode("")
									+ getCodigoItem() + XorStringDecoderB.decode("")));
				}
			}

		}

		// Returns the inherited excecoes field unchanged, so a caller can receive null and must
		// check for it.
		return excecoes == null ? null : excecoes;
	}
}
