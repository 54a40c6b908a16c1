/*
 * Holds one C481 line, a daily summary of ECF documents for PIS, grouped by CST and item code.
 * Callers set the CST and the codes, then add amounts through the soma methods. getLayout writes
 * the fields in a fixed order into the builder shared from RegistroSped. validarRegistro gathers
 * SpedExceptions for inconsistent CST, tax and link ids. Both getLayout and validarRegistro go
 * through getValorImposto, which recomputes the tax from base and aliquota unless the CST charges
 * per unit, so both always see the tax derived from the current amounts.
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

/**
 * Resumo diário dos documentos emitidos por ECF – PIS
 */
@RegistroSpedFiscalAnotacao(registro = "C481", descricao = "Resumo di\u00e1rio dos documentos emitidos por ECF - PIS")
public class RegistroC481 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -68566236288280966L;

	/**
	 * Drives the layout branch, the tax recomputation and every validation rule; validarRegistro
	 * reports a null value as its only error.
	 */
	private CstPisCofins cst;
	/**
	 * The four amount fields start at zero so the soma methods can add to them without a null
	 * check; aliquota and aliquotaQuantidade start null and stay so until set.
	 */
	private BigDecimal valorItem = BigDecimal.ZERO;
	private BigDecimal valorBaseCalculo = BigDecimal.ZERO;
	private BigDecimal aliquota;
	private BigDecimal quantidadeBaseCalculo = BigDecimal.ZERO;
	private BigDecimal aliquotaQuantidade;
	private BigDecimal valorImposto = BigDecimal.ZERO;
	private String codigoItem;
	private String codigoConta;
	/**
	 * Link ids checked by validarRegistro; Util.longNullOuZero treats both null and zero as
	 * missing.
	 */
	private Long idReceitaSemContribuicao;
	private Long idContribuicaoSocialApurada;
	/**
	 * ncm, the previdenciária code and rate, and idContribuicaoSocialApuradaCofins are neither
	 * written by getLayout nor read by validarRegistro.
	 */
	private String ncm;
	private String codigoContribuicaoPrevidenciaria;
	private BigDecimal aliquotaContribuicaoPrevidenciaria;
	private Long idContribuicaoSocialApuradaCofins;

	/**
	 * @return the codigoContribuicaoPrevidenciaria
	 */
	public String getCodigoContribuicaoPrevidenciaria() {
		return codigoContribuicaoPrevidenciaria;
	}

	/**
	 * @param codigoContribuicaoPrevidenciaria
	 *            the codigoContribuicaoPrevidenciaria to set
	 */
	public void setCodigoContribuicaoPrevidenciaria(final String codigoContribuicaoPrevidenciaria) {
		this.codigoContribuicaoPrevidenciaria = codigoContribuicaoPrevidenciaria;
	}

	/**
	 * @return the aliquotaContribuicaoPrevidenciaria
	 */
	public BigDecimal getAliquotaContribuicaoPrevidenciaria() {
		return aliquotaContribuicaoPrevidenciaria;
	}

	/**
	 * @param aliquotaContribuicaoPrevidenciaria
	 *            the aliquotaContribuicaoPrevidenciaria to set
	 */
	public void setAliquotaContribuicaoPrevidenciaria(final BigDecimal aliquotaContribuicaoPrevidenciaria) {
		this.aliquotaContribuicaoPrevidenciaria = aliquotaContribuicaoPrevidenciaria;
	}

	public String getNcm() {
		return ncm;
	}

	public void setNcm(final String ncm) {
		this.ncm = ncm;
	}

	/**
	 * @return the cst
	 */
	public CstPisCofins getCst() {
		return cst;
	}

	/**
	 * @param cst
	 *            the cst to set
	 */
	public void setCst(final CstPisCofins cst) {
		this.cst = cst;
	}

	/**
	 * @return the valorItem
	 */
	public BigDecimal getValorItem() {
		return valorItem;
	}

	/**
	 * @param valorItem
	 *            the value to add to valorItem
	 */
	public void somaValorItem(final BigDecimal valorItem) {
		// Accumulates rather than replaces; the argument must be non-null because BigDecimal.add
		// throws NullPointerException on null, and the same holds for every soma method.
		this.valorItem = this.valorItem.add(valorItem);
	}

	/**
	 * @return the valorBaseCalculo
	 */
	public BigDecimal getValorBaseCalculo() {
		return valorBaseCalculo;
	}

	/**
	 * @param valorBaseCalculo
	 *            the valorBaseCalculo to set
	 */
	public void setValorBaseCalculo(final BigDecimal valorBaseCalculo) {
		// Replaces any running total built by somaValorBaseCalculo; passing null here makes later
		// soma calls and the tax recomputation fail.
		this.valorBaseCalculo = valorBaseCalculo;
	}

	/**
	 * @param valorBaseCalculo
	 *            the value to add to valorBaseCalculo
	 */
	public void somaValorBaseCalculo(final BigDecimal valorBaseCalculo) {
		this.valorBaseCalculo = this.valorBaseCalculo.add(valorBaseCalculo);
	}

	/**
	 * @return the aliquota
	 */
	public BigDecimal getAliquota() {
		return aliquota;
	}

	/**
	 * @param aliquota
	 *            the aliquota to set
	 */
	public void setAliquota(final BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	/**
	 * @return the quantidadeBaseCalculo
	 */
	public BigDecimal getQuantidadeBaseCalculo() {
		return quantidadeBaseCalculo;
	}

	/**
	 * @param quantidadeBaseCalculo
	 *            the quantidadeBaseCalculo to set
	 */
	public void setQuantidadeBaseCalculo(final BigDecimal quantidadeBaseCalculo) {
		// Replaces the total built by somaQuantidadeBaseCalculo; a null here breaks later
		// additions.
		this.quantidadeBaseCalculo = quantidadeBaseCalculo;
	}

	public void somaQuantidadeBaseCalculo(final BigDecimal quantidadeBaseCalculo) {
		this.quantidadeBaseCalculo = this.quantidadeBaseCalculo.add(quantidadeBaseCalculo);
	}

	/**
	 * @return the aliquotaQuantidade
	 */
	public BigDecimal getAliquotaQuantidade() {
		return aliquotaQuantidade;
	}

	/**
	 * @param aliquotaQuantidade
	 *            the aliquotaQuantidade to set
	 */
	public void setAliquotaQuantidade(final BigDecimal aliquotaQuantidade) {
		this.aliquotaQuantidade = aliquotaQuantidade;
	}

	/**
	 * Recalculated from base and aliquota unless the CST uses a rate per unit.
	 *
	 * @return the valorImposto
	 */
	public BigDecimal getValorImposto() {

		// cst must be set before this call. For every CST except TRIBUTAVEL_ALIQUOTA_POR_UNIDADE,
		// the stored tax is overwritten with Util.valorDesconto over base and aliquota at scale 2,
		// so values from setValorImposto or somaValorImposto are kept only for the per-unit CST.
		if (!this.getCst().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
			this.valorImposto = Util.valorDesconto(this.getValorBaseCalculo(), this.getAliquota(), 2);
		}
		return valorImposto;
	}

	/**
	 * @param valorImposto
	 *            the valorImposto to set
	 */
	public void setValorImposto(final BigDecimal valorImposto) {
		// Only lasts for the per-unit CST; for any other CST the next getValorImposto call
		// overwrites it.
		this.valorImposto = valorImposto;
	}

	/**
	 * @param valorImposto
	 *            the value to add to valorImposto
	 */
	public void somaValorImposto(final BigDecimal valorImposto) {
		this.valorImposto = this.valorImposto.add(valorImposto);
	}

	/**
	 * @return the codigoItem
	 */
	public String getCodigoItem() {
		return codigoItem;
	}

	/**
	 * @param codigoItem
	 *            the codigoItem to set
	 */
	public void setCodigoItem(final String codigoItem) {
		this.codigoItem = codigoItem;
	}

	/**
	 * @return the codigoConta
	 */
	public String getCodigoConta() {
		return codigoConta;
	}

	/**
	 * @param codigoConta
	 *            the codigoConta to set
	 */
	public void setCodigoConta(final String codigoConta) {
		this.codigoConta = codigoConta;
	}

	/**
	 * @return the idReceitaSemContribuicao
	 */
	public Long getIdReceitaSemContribuicao() {
		return idReceitaSemContribuicao;
	}

	/**
	 * @param idReceitaSemContribuicao
	 *            the idReceitaSemContribuicao to set
	 */
	public void setIdReceitaSemContribuicao(final Long idReceitaSemContribuicao) {
		this.idReceitaSemContribuicao = idReceitaSemContribuicao;
	}

	/**
	 * @return the idContribuicaoSocialApurada
	 */
	public Long getIdContribuicaoSocialApurada() {
		return idContribuicaoSocialApurada;
	}

	/**
	 * @param idContribuicaoSocialApurada
	 *            the idContribuicaoSocialApurada to set
	 */
	public void setIdContribuicaoSocialApurada(final Long idContribuicaoSocialApurada) {
		this.idContribuicaoSocialApurada = idContribuicaoSocialApurada;
	}

	/**
	 * @return the idContribuicaoSocialApuradaCofins
	 */
	public Long getIdContribuicaoSocialApuradaCofins() {
		return idContribuicaoSocialApuradaCofins;
	}

	/**
	 * @param idContribuicaoSocialApuradaCofins
	 *            the idContribuicaoSocialApuradaCofins to set
	 */
	public void setIdContribuicaoSocialApuradaCofins(final Long idContribuicaoSocialApuradaCofins) {
		this.idContribuicaoSocialApuradaCofins = idContribuicaoSocialApuradaCofins;
	}

	@Override
	public String getLayout() {

		// Columns go into the shared builder in layout order: register, CST, item value, base,
		// rate, quantity, rate per quantity, tax, item code, account code; appendFim closes the
		// line.
		this.appendString(this.getSb(), this.getRegistro());
		// Writes the CST id, or an empty field when cst is null.
		this.appendString(this.getSb(), this.getCst() != null ? this.getCst().getId() : "");
		this.appendNumero(this.getSb(), this.getValorItem(), 2);
		// Base and aliquota go through appendNumero only for the substitution CST; for every other
		// CST they go through appendNumeroEmBranco.
		if ((this.getCst() != null) && this.getCst().equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)) {
			this.appendNumero(this.getSb(), this.getValorBaseCalculo(), 2);
			this.appendNumero(this.getSb(), this.getAliquota(), 4);
		} else {
			this.appendNumeroEmBranco(this.getSb(), this.getValorBaseCalculo(), 2);
			this.appendNumeroEmBranco(this.getSb(), this.getAliquota(), 4);
		}
		// Quantity and per-unit rate always use appendNumeroEmBranco, whatever the CST.
		this.appendNumeroEmBranco(this.getSb(), this.getQuantidadeBaseCalculo(), 2);
		this.appendNumeroEmBranco(this.getSb(), this.getAliquotaQuantidade(), 4);
		// getValorImposto recomputes here, so the tax column follows the current base and
		// aliquota.
		this.appendNumero(this.getSb(), this.getValorImposto(), 2);
		this.appendString(this.getSb(), this.getCodigoItem());
		this.appendString(this.getSb(), this.getCodigoConta());
		this.appendFim(this.getSb());
		return this.getSb().toString();
	}

	@Override
	public List<SpedException> validarRegistro() throws SpedException {
		// Problems are passed to organizaRegistros instead of being thrown, so one call can report
		// several; each message includes codigoItem to identify the line.
		if (this.getCst() == null) {
			this.organizaRegistros(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), this.getClass(), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
					.append(this.getCodigoItem()).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
		} else {
			// The CST must be flagged as an output CST through getSaida.
			if (!this.getCst().getSaida()) {
				this.organizaRegistros(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), this.getClass(), new StringBuilder()
						.insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(this.getCodigoItem()).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
			}
			// A taxed CST with zero tax is reported only when the CST is per unit or the aliquota
			// is zero; a percentage CST with a positive aliquota and zero tax passes this check.
			if ((this.getCst().getTributado() != null) && this.getCst().getTributado() && (this.getValorImposto().compareTo(BigDecimal.ZERO) == 0)) {
				if (this.getCst().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) || (this.getAliquota().compareTo(BigDecimal.ZERO) == 0)) {
					this.organizaRegistros(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), this.getClass(), new StringBuilder()
							.insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(this.getCodigoItem()).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
				}
			} else if ((this.getCst().getTributado() != null) && !this.getCst().getTributado() && (this.getValorImposto().compareTo(BigDecimal.ZERO) > 0)) {
				// An untaxed CST must not carry a positive tax.
				this.organizaRegistros(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), this.getClass(), new StringBuilder()
						.insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(this.getCodigoItem()).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
			}

			// Caso o CST seja tributado ou o valor da aliquota maior que zero
			final boolean ind = (this.getCst().getTributado() != null) && this.getCst().getTributado() ? true
					: (this.getCst().getTributado() != null) && !this.getCst().getTributado() ? false
							: (this.getCst().getTributado() == null) && (this.getAliquota().compareTo(BigDecimal.ZERO) > 0) ? true : false;
			// ind follows getTributado when it is set; when it is null, ind is true only for a
			// positive aliquota. Example: tributado null with aliquota 0.65 gives true, and with
			// aliquota 0 gives false.
			if (ind) {
				// Taxed lines must point to a computed contribution.
				if (Util.longNullOuZero(this.getIdContribuicaoSocialApurada())) {
					this.organizaRegistros(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), this.getClass(), new StringBuilder()
							.insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(this.getCodigoItem()).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
				}
			} else if (ReceitaSemContribuicaoRN.getInstance().isObrigatorio(this.getCst(),
					this.getAliquota() == null ? this.getAliquotaQuantidade() : this.getAliquota()) && Util.longNullOuZero(this.getIdReceitaSemContribuicao())) {
				// For untaxed lines, ReceitaSemContribuicaoRN decides from the CST and the rate
				// (aliquota, or aliquotaQuantidade when aliquota is null) whether a
				// revenue-without-contribution id is required.
				this.organizaRegistros(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), this.getClass(), new StringBuilder()
						.insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(this.getCodigoItem()).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
			}

		}
		// Returns the inherited excecoes list as it is, and null when that list is null.
		return this.excecoes != null ? this.excecoes : null;

	}

}
