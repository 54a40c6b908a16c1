/*
 * Holds one product's pricing state behind getters and setters: costs, markup, markdown and
 * contribution-margin percentages and values, the price and its previous value, the calculation
 * mode and a warning. The default methods derive figures from that state. They apply the ICMS/FCP
 * reduction, optionally cut PIS and COFINS by the reduced ICMS, and divide cost by what remains of
 * Util.CEM after the summed percentages to get a base. They also check that rates stay below
 * Util.CEM and store the mode's percentage or the price. Each default method reads only through
 * the implementor's getters, so every input it sums must be non-null.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.AvisoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

public interface PrecoProdutoInterface extends Serializable, Cloneable {

    /**
     * Built once when the interface is first initialized, so a failure to parse the decoded text
     * shows up at that moment.
     */
    public static final BigDecimal PERCENTUAL_LITMITE_MARKUP_SISTEMATICA_PE = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

	public Long getIdProduto();
	public void setIdProduto(final Long idProduto);

	public int getCasasDecimaisPreco();
	public void setCasasDecimaisPreco(int casasDecimaisPreco);

	public int getCasasDecimaisCusto();
	public void setCasasDecimaisCusto(int casasDecimaisCusto);

	public BigDecimal getCusto();
	public void setCusto(final BigDecimal custo);

	public BigDecimal getCustoAquisicao();
	public void setCustoAquisicao(final BigDecimal custoAquisicao);

    public BigDecimal getCustoOriginal();
    public void setCustoOriginal(final BigDecimal custoOriginal);

    public boolean isCustoAlterado();
    public void setCustoAlterado(boolean custoAlterado);

    /**
     * Uses compareTo rather than equals, so 1.0 and 1.00 do not count as a change; the
     * isCustoAlterado flag is neither read nor set here, and a null cost or original cost throws
     * NullPointerException.
     */
    public default boolean verificaCustoAlterado() {
        return getCusto().compareTo(getCustoOriginal()) != 0;
    }

    public ModoCalculoPreco getModoCalculo();
    public void setModoCalculo(final ModoCalculoPreco modoCalculo);

    public BigDecimal getPercentualMarkup();
    public void setPercentualMarkup(final BigDecimal percentualMarkup);

    public BigDecimal getValorMarkup();
    public void setValorMarkup(final BigDecimal valorMarkup);

    public BigDecimal getPercentualMinimoMarkup();
    public void setPercentualMinimoMarkup(final BigDecimal percentualMarkupMinimo);

    public BigDecimal getValorMinimoMarkup();
    public void setValorMinimoMarkup(final BigDecimal valorMarkupMinimo);

    public BigDecimal getPercentualMaximoMarkup();
    public void setPercentualMaximoMarkup(final BigDecimal percentualMarkupMaximo);

    public BigDecimal getValorMaximoMarkup();
    public void setValorMaximoMarkup(final BigDecimal valorMarkupMaximo);

    public BigDecimal getPercentualAtualMarkup();
    public void setPercentualAtualMarkup(final BigDecimal percentualAtualMarkup);

    public BigDecimal getValorAtualMarkup();
    public void setValorAtualMarkup(final BigDecimal valorAtualMarkup);

    public BigDecimal getPercentualMarkdown();
    public void setPercentualMarkdown(final BigDecimal percentualMarkdown);

    public BigDecimal getValorMarkdown();
    public void setValorMarkdown(final BigDecimal valorMarkdown);

    public BigDecimal getPercentualMinimoMarkdown();
    public void setPercentualMinimoMarkdown(final BigDecimal percentualMarkdownMinimo);

    public BigDecimal getValorMinimoMarkdown();
    public void setValorMinimoMarkdown(final BigDecimal valorMarkdownMinimo);

    public BigDecimal getPercentualMaximoMarkdown();
    public void setPercentualMaximoMarkdown(final BigDecimal percentualMarkdownMaximo);

    public BigDecimal getValorMaximoMarkdown();
    public void setValorMaximoMarkdown(final BigDecimal valorMarkdownMaximo);

    public BigDecimal getPercentualAtualMarkdown();
    public void setPercentualAtualMarkdown(final BigDecimal percentualAtualMarkdown);

    public BigDecimal getValorAtualMarkdown();
    public void setValorAtualMarkdown(final BigDecimal valorAtualMarkdown);

    public BigDecimal getPercentualReducaoIcmsFcpMargem();
    public void setPercentualReducaoIcmsFcpMargem(final BigDecimal percentualReducaoIcmsFcpMargem);

	public BigDecimal getPercentualIcmsFcpMargem();
	public void setPercentualIcmsFcpMargem(final BigDecimal percentualIcmsFcpMargem);

    public boolean isPropriedadeAbaterIcmsPisCofinsHabilitada();
    public void setPropriedadeAbaterIcmsPisCofinsHabilitada(boolean propriedadeAbaterIcmsPisCofinsHabilitada);

    /**
     * If Util.CEM is 100, ICMS 18 with a 50 reduction gives 18*50/100 = 9, so 18 - 9 = 9 at scale
     * 10; with no reduction, the stored percentage is returned as is, even null.
     */
    public default BigDecimal getPercentualIcmsFcpMargemComReducao(){
	    BigDecimal percentualIcmsFcpMargem = getPercentualIcmsFcpMargem();
	    // Only the reduction is tested, so a null ICMS percentage combined with a non-zero
	    // reduction throws NullPointerException.
	    if(!Util.bigDecimalNullOrZero(this.getPercentualReducaoIcmsFcpMargem())) {
	        percentualIcmsFcpMargem = percentualIcmsFcpMargem.subtract(percentualIcmsFcpMargem
                    .multiply(this.getPercentualReducaoIcmsFcpMargem())
                    .divide(Util.CEM, 10, BigDecimal.ROUND_HALF_EVEN)
                    .setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
	    return percentualIcmsFcpMargem;
    }

    /**
     * Returns cost divided by the fraction of Util.CEM not taken by the percentages. If Util.CEM
     * is 100, cost 50 with a sum of 30 plus profit 20 gives (100-50)/100 = 0.5 and a base of 100.
     * Passing false leaves profit out, so the same inputs give 50/0.7 ≈ 71.43.
     */
    public default BigDecimal getBasePercentuais(final boolean basePrecoSugerido){
        BigDecimal base;

        // PIS and COFINS enter already reduced by the reduced ICMS; BigDecimal.add rejects null,
        // so every percentage getter must return a value.
        BigDecimal somaPercentuais = getPercentualIcmsFcpMargemComReducao()
                .add(getPercentualCustoVariavelMargem())
                .add(getPercentualPisComReducao())
                .add(getPercentualCofinsComReducao())
                .add(getPercentualOutrasDespesasMargem())
                .add(getPercentualOutrosImpostosMargem())
                .add(getPercentualComissaoMargem());

        if (basePrecoSugerido)
            somaPercentuais = somaPercentuais.add(getPercentualLucroMargem());

        // The fraction is kept at scale 10 with HALF_EVEN so the later division does not hit a
        // non-terminating quotient.
        BigDecimal difPercentuais = Util.CEM.subtract(somaPercentuais).divide(Util.CEM, 10, RoundingMode.HALF_EVEN);

        // A sum that reaches or passes Util.CEM would make the divisor zero or negative, so zero
        // is returned instead of throwing ArithmeticException or giving a negative base.
        if (difPercentuais.compareTo(BigDecimal.ZERO) > 0) {
            base = getCusto().divide(difPercentuais, 10, BigDecimal.ROUND_HALF_EVEN);
        } else {
            base = BigDecimal.ZERO;
        }

        return base;
    }

	public BigDecimal getIcmsFcpMargem();
	public void setIcmsFcpMargem(final BigDecimal icmsFcpMargem);

	public BigDecimal getPercentualCustoVariavelMargem();
	public void setPercentualCustoVariavelMargem(final BigDecimal percentualCustoVariavelMargem);

    public BigDecimal getCustoVariavelMargem();
    public void setCustoVariavelMargem(final BigDecimal custoVariavelMargem);

    public BigDecimal getPercentualPisCofinsMargem();
    public void setPercentualPisCofinsMargem(final BigDecimal percentualPisMargem);

	public BigDecimal getPisCofinsMargem();
	public void setPisCofinsMargem(final BigDecimal pisCofinsMargem);

    public BigDecimal getPercentualCofinsMargem();
    public void setPercentualCofinsMargem(final BigDecimal percentualCofinsMargem);

    public BigDecimal getCofinsMargem();
    public void setCofinsMargem(final BigDecimal cofinsMargem);

    /**
     * The PIS share is taken from getPercentualPisCofinsMargem and passes through the same ICMS
     * cut as COFINS.
     */
    public default BigDecimal getPercentualPisComReducao() {
        return getPercentualPisCofinsComReducao(getPercentualPisCofinsMargem());
    }

    public default BigDecimal getPercentualCofinsComReducao() {
        return getPercentualPisCofinsComReducao(getPercentualCofinsMargem());
    }

    /**
     * The cut happens only when the property is enabled and both this percentage and the reduced
     * ICMS are non-zero per Util.bigDecimalNullOrZero. If Util.CEM is 100, PIS 1.65 with ICMS 18
     * gives 1.65*18/100 = 0.297, leaving 1.353. Otherwise the argument comes back untouched, null
     * included.
     */
    public default BigDecimal getPercentualPisCofinsComReducao(BigDecimal percentualPisCofins) {
        if(this.isPropriedadeAbaterIcmsPisCofinsHabilitada() && !Util.bigDecimalNullOrZero(percentualPisCofins) && !Util.bigDecimalNullOrZero(getPercentualIcmsFcpMargemComReducao())) {
            percentualPisCofins = percentualPisCofins.subtract(percentualPisCofins
                    .multiply(this.getPercentualIcmsFcpMargemComReducao())
                    .divide(Util.CEM, 10, BigDecimal.ROUND_HALF_EVEN)
                    .setScale(10, BigDecimal.ROUND_HALF_EVEN));
        }
        return percentualPisCofins;
    }

	public BigDecimal getPercentualOutrasDespesasMargem();
	public void setPercentualOutrasDespesasMargem(final BigDecimal percentualOutrasDespesas);

	public BigDecimal getOutrasDespesasMargem();
	public void setOutrasDespesasMargem(final BigDecimal outrasDespesasMargem);

	public BigDecimal getPercentualOutrosImpostosMargem();
	public void setPercentualOutrosImpostosMargem(final BigDecimal percentualOutrosImpostosMargem);

	public BigDecimal getOutrosImpostosMargem();
	public void setOutrosImpostosMargem(final BigDecimal outrosImpostosMargem);

	public BigDecimal getPercentualComissaoMargem();
	public void setPercentualComissaoMargem(final BigDecimal percentualComissaoMargem);

	public BigDecimal getComissaoMargem();
	public void setComissaoMargem(final BigDecimal comissaoMargem);

	public BigDecimal getPercentualLucroBrutoMargem();
	public void setPercentualLucroBrutoMargem(final BigDecimal percentualLucroBrutoMargem);

	public BigDecimal getLucroBrutoMargem();
	public void setLucroBrutoMargem(final BigDecimal lucroBruto);

	public BigDecimal getPercentualLucroMargem();
	public void setPercentualLucroMargem(final BigDecimal percentualLucroMargem);

	public BigDecimal getLucroMargem();
	public void setLucroMargem(final BigDecimal lucroMargem);

	public BigDecimal getPontoEquilibrioMargem();
	public void setPontoEquilibrioMargem(final BigDecimal ponto);

	public BigDecimal getPercentualMinimoMargem();
	public void setPercentualMinimoMargem(final BigDecimal percentualMargemMinimo);

	public BigDecimal getValorMinimoMargem();
	public void setValorMinimoMargem(final BigDecimal valorMargemMinimo);

	public BigDecimal getPercentualMaximoMargem();
	public void setPercentualMaximoMargem(final BigDecimal percentualMargemMaximo);

	public BigDecimal getValorMaximoMargem();
	public void setValorMaximoMargem(final BigDecimal valorMargemMaximo);

	public BigDecimal getPercentualAtualMargem();
	public void setPercentualAtualMargem(final BigDecimal percentualAtualMargem);

	public BigDecimal getValorAtualMargem();
	public void setValorAtualMargem(final BigDecimal valorAtualMargem);

    public BigDecimal getPreco();
    public void setPreco(final BigDecimal preco);

    public BigDecimal getCustoMercadoriaVendida();
    public void setCustoMercadoriaVendida(final BigDecimal custoMercadoriaVendida);

    public AvisoCalculoPreco getAvisoCalculoPreco();
    public void setAvisoCalculoPreco(final AvisoCalculoPreco avisoCalculoPreco);

    public BigDecimal getUltimoPreco();
    public void setUltimoPreco(final BigDecimal ultimoPreco);

    public boolean isPrecoAlterado();
    public void setPrecoAlterado(boolean precoAlterado);

    public default boolean verificaPrecoAlterado() {
        return getPreco().compareTo(getUltimoPreco()) != 0;
    }

    /**
     * Sums the same rates as getBasePercentuais(true), always including profit, and requires the
     * total to be strictly below Util.CEM. It differs in rounding the reduced ICMS to scale 2 and
     * skipping the reduction when ICMS is zero. PIS and COFINS still use the unrounded scale-10
     * ICMS, so a total at the edge can pass here while the base comes out zero, or the reverse.
     */
    public default boolean isAliquotasMargemValidas(){
        BigDecimal total = getPercentualIcmsFcpMargem();

	    // If Util.CEM is 100, ICMS 17 with reduction 33.33 gives 17 - 5.6661 = 11.3339, stored as
	    // 11.33.
	    if(!Util.bigDecimalNullOrZero(this.getPercentualReducaoIcmsFcpMargem()) && !Util.bigDecimalNullOrZero(this.getPercentualIcmsFcpMargem()))
            total = total.subtract(total
                    .multiply(this.getPercentualReducaoIcmsFcpMargem())
                    .divide(Util.CEM, 10, BigDecimal.ROUND_HALF_EVEN))
                    .setScale(2, BigDecimal.ROUND_HALF_EVEN);

		total = total.add(getPercentualCustoVariavelMargem())
                .add(getPercentualPisComReducao())
                .add(getPercentualCofinsComReducao())
				.add(getPercentualOutrasDespesasMargem())
				.add(getPercentualOutrosImpostosMargem())
				.add(getPercentualComissaoMargem())
				.add(getPercentualLucroMargem());
		// A total exactly equal to Util.CEM is rejected, matching the zero base getBasePercentuais
		// returns in that case.
		return ((total).compareTo(Util.CEM) < 0);
	}

	/**
	 * A null or zero markdown counts as valid; any markdown at or above Util.CEM is invalid, so a
	 * markdown that wipes out the whole price is refused.
	 */
	public default boolean isAliquotaMarkdownValida(){
		if (!Util.bigDecimalNullOrZero(getPercentualMarkdown()) &&
			getPercentualMarkdown().compareTo(Util.CEM) >= 0)
			return false;
		else
			return true;
	}

    /**
     * With calculation enabled, stores the incoming percentage for the active mode. In margin
     * mode, considerarLucroBruto picks the gross-profit percentage over the net one. The given
     * price is written only when that percentage is null or zero per Util.bigDecimalNullOrZero.
     * With calculation disabled, no percentage is stored and the price is always written.
     */
    public default void atualizarUltimosValores(boolean desabilitarCalculo, boolean considerarLucroBruto, final BigDecimal preco,
                                                final BigDecimal percentualMargem,
                                                final BigDecimal percentualMarkup,
                                                final BigDecimal percentualMarkdown,
                                                final BigDecimal percentualLucroBrutoMargem) {

        // Starts true so that a mode matching none of the three branches, or a null mode, still
        // writes the price.
        boolean alterarPreco = true;

        if (!desabilitarCalculo) {
            // The constant is the receiver of equals, so a null mode falls through every branch
            // without throwing.
            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(getModoCalculo())) {
                if (considerarLucroBruto) {
                    setPercentualLucroBrutoMargem(percentualLucroBrutoMargem);
                    // A non-zero percentage leaves the current price as it was; the arguments for
                    // the other modes are ignored.
                    alterarPreco = Util.bigDecimalNullOrZero(percentualLucroBrutoMargem);
                } else {
                    setPercentualLucroMargem(percentualMargem);
                    alterarPreco = Util.bigDecimalNullOrZero(percentualMargem);
                }
            } else if (ModoCalculoPreco.MARKUP.equals(getModoCalculo())) {
                setPercentualMarkup(percentualMarkup);
                alterarPreco = Util.bigDecimalNullOrZero(percentualMarkup);
            } else if (ModoCalculoPreco.MARKDOWN.equals(getModoCalculo())) {
                setPercentualMarkdown(percentualMarkdown);
                alterarPreco = Util.bigDecimalNullOrZero(percentualMarkdown);
            }
        }
        // The price is set after the percentage, so an implementor whose setters recompute values
        // sees the new percentage first.
        if (desabilitarCalculo || alterarPreco) {
            setPreco(preco);
        }
    }
}
