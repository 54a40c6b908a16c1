/*
 * Models one M610 COFINS detail entry. Callers accumulate bases, quantities and adjustments
 * through soma methods, and the computed getters derive the contribution from whichever base is
 * filled in. getValorContribuicaoSocialApurada prefers a quantity-based result, then a rate
 * applied to the value base, and otherwise falls back to the stored amount;
 * getValorContribuicaoPeriodo builds on it, and getLayout prints both. isNaoCumulativo and
 * isCumulativo classify the entry against the incidence indicator, reading the rate for the mixed
 * regime.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofinsBlocoM;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.interfaces.InterfaceCumulatividadePisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "M610", descricao = "DETALHAMENTO DA CONTRIBUIÇÃO PARA A SEGURIDADE SOCIAL - COFINS DO PERÍODO")
public class RegistroM610 extends RegistroSped implements RegistroBlocoMPisCofins, InterfaceCumulatividadePisCofins {

    // campos
    private String codigoContribuicaoSocialApurada;
    private Long idContribuicaoSocialApurada;

    private BigDecimal valorReceitaBruta = BigDecimal.ZERO;
    private BigDecimal valorBaseCalculoContribuicao = BigDecimal.ZERO;
    /**
     * Unlike the amounts around it, this rate and the quantity rate start out null, which is why
     * the contribution getter and the classification methods test them before use.
     */
    private BigDecimal aliquota;
    private BigDecimal quantidadeBaseCalculo = BigDecimal.ZERO;
    private BigDecimal aliquotaQuantidade;
    private BigDecimal valorContribuicaoSocialApurada = BigDecimal.ZERO;
    /**
     * These two adjust the computed contribution in getValorContribuicaoPeriodo. The similarly
     * named valorAjusteAcrescimo and valorAjusteReducao further down instead adjust the value base
     * through getBaseCalculoAposAjuste.
     */
    private BigDecimal valorAjustesAcrescimos = BigDecimal.ZERO;
    private BigDecimal valorAjustesReducao = BigDecimal.ZERO;
    private BigDecimal valorContribuicaoDiferirPeriodo = BigDecimal.ZERO;
    private BigDecimal valorContribuicaoDiferidaAnterior = BigDecimal.ZERO;

    // novos campos 2019
    private BigDecimal valorAjusteAcrescimo = BigDecimal.ZERO;
    private BigDecimal valorAjusteReducao = BigDecimal.ZERO;

    // filhos
    private List<RegistroM620> registroM620 = new ArrayList<>();
    private List<RegistroM615> registroM615 = new ArrayList<>();
    private RegistroM611 m611;

    @Override
    public String getCodigoContribuicaoSocialApurada() {
        return codigoContribuicaoSocialApurada;
    }

    public void setCodigoContribuicaoSocialApurada(String valor) {
        this.codigoContribuicaoSocialApurada = valor;
    }

    public BigDecimal getValorReceitaBruta() {
        return valorReceitaBruta;
    }

    public void setValorReceitaBruta(BigDecimal valor) {
        this.valorReceitaBruta = valor;
    }

    public void somaValorReceitaBruta(BigDecimal valor) {
        this.valorReceitaBruta = this.valorReceitaBruta.add(valor);
    }

    public BigDecimal getValorBaseCalculoContribuicao() {
        return valorBaseCalculoContribuicao;
    }

    public void setValorBaseCalculoContribuicao(BigDecimal valor) {
        this.valorBaseCalculoContribuicao = valor;
    }

    /** Contribuição não cumulativa na apuração do indicador (na mista, pela alíquota básica não cumulativa). */
    public boolean isNaoCumulativo(IndicadorIncidenciaTributaria indicador) {
        // For the mixed indicator, the entry counts as non-cumulative only when its rate is set
        // and compares equal to GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_NAO_CUMULATIVO.
        // compareTo ignores scale, so a rate written with an extra trailing zero still matches.
        // Any other indicator, including null, returns false.
        if (IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1.equals(indicador)) {
            return true;
        }
        if (IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3.equals(indicador)) {
            return getAliquota() != null && getAliquota().compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_NAO_CUMULATIVO) == 0;
        }
        return false;
    }

    /**
     * Mirrors isNaoCumulativo. Under the mixed indicator each entry is exactly one of the two, and
     * an entry with no rate counts as cumulative. Under any indicator other than the three tested
     * across both methods, both return false.
     */
    public boolean isCumulativo(IndicadorIncidenciaTributaria indicador) {
        if (IndicadorIncidenciaTributaria.CUMULATIVO_2.equals(indicador)) {
            return true;
        }
        if (IndicadorIncidenciaTributaria.NAO_CUMULATIVO_E_CUMULATIVO_3.equals(indicador)) {
            return !isNaoCumulativo(indicador);
        }
        return false;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal valor) {
        this.aliquota = valor;
    }

    public BigDecimal getQuantidadeBaseCalculo() {
        return quantidadeBaseCalculo;
    }

    public void setQuantidadeBaseCalculo(BigDecimal valor) {
        this.quantidadeBaseCalculo = valor;
    }

    public BigDecimal getAliquotaQuantidade() {
        return aliquotaQuantidade;
    }

    public void setAliquotaQuantidade(BigDecimal valor) {
        this.aliquotaQuantidade = valor;
    }

    /**
     * Picks the first usable pair. Quantity base times quantity rate comes first when both are
     * non-zero by Util.bigDecimalNullOrZero, so quantity 1000 at rate 0.5 gives 500. Otherwise the
     * value base and percentage rate go through Util.valorDesconto, using the adjusted base when
     * is2019() is true. Only when neither pair is usable does it return the stored field, so
     * values given to the setter and to somaValorContribuicaoSocialApurada are ignored whenever a
     * base and rate are present.
     */
    public BigDecimal getValorContribuicaoSocialApurada() {
        
        if(!Util.bigDecimalNullOrZero(getQuantidadeBaseCalculo()) && !Util.bigDecimalNullOrZero(getAliquotaQuantidade())){
            return getQuantidadeBaseCalculo().multiply(getAliquotaQuantidade());
        }else if(!Util.bigDecimalNullOrZero(getValorBaseCalculoContribuicao()) && !Util.bigDecimalNullOrZero(getAliquota())){
            return Util.valorDesconto(is2019() ? getBaseCalculoAposAjuste() : getValorBaseCalculoContribuicao(), getAliquota(), 2);
            
        }else{
            return valorContribuicaoSocialApurada;
        }
        
        
    }

    public void setValorContribuicaoSocialApurada(BigDecimal valor) {
        this.valorContribuicaoSocialApurada = valor;
    }

    public BigDecimal getValorAjustesAcrescimos() {
        return valorAjustesAcrescimos;
    }

    public void somaValorAjustesAcrescimos(BigDecimal valor) {
        this.valorAjustesAcrescimos = this.valorAjustesAcrescimos.add(valor);
    }

    public BigDecimal getValorAjustesReducao() {
        return valorAjustesReducao;
    }

    public void somaValorAjustesReducao(BigDecimal valor) {
        this.valorAjustesReducao = this.valorAjustesReducao.add(valor);
    }

    public BigDecimal getValorContribuicaoDiferirPeriodo() {
        return valorContribuicaoDiferirPeriodo;
    }

    public void setValorContribuicaoDiferirPeriodo(BigDecimal valor) {
        this.valorContribuicaoDiferirPeriodo = valor;
    }

    public BigDecimal getValorContribuicaoDiferidaAnterior() {
        return valorContribuicaoDiferidaAnterior;
    }

    public void setValorContribuicaoDiferidaAnterior(BigDecimal valor) {
        this.valorContribuicaoDiferidaAnterior = valor;
    }

    /**
     * Adds the increases and the prior deferred amount, then subtracts the reductions and the
     * amount deferred now: 76 plus 10, minus 6, minus 20 deferred, plus 5 from before gives 65. It
     * reads the computed contribution, so it follows the same base-and-rate priority.
     */
    public BigDecimal getValorContribuicaoPeriodo() {
        return getValorContribuicaoSocialApurada()
                .add(getValorAjustesAcrescimos())
                .subtract(getValorAjustesReducao())
                .subtract(getValorContribuicaoDiferirPeriodo())
                .add(getValorContribuicaoDiferidaAnterior());
    }

    public List<RegistroM620> getRegistroM620() {
        // Recreates an empty list if a caller set null, so callers of this getter can add to it
        // without a check; getRegistroM615 has no such guard.
        if (this.registroM620 == null) {
            registroM620 = new ArrayList<>();
        }
        return registroM620;
    }

    public void setRegistroM620(List<RegistroM620> registroM620) {
        this.registroM620 = registroM620;
    }

    public void somaValorBaseCalculoContribuicao(BigDecimal valor) {
        this.valorBaseCalculoContribuicao = this.valorBaseCalculoContribuicao.add(valor);
    }

    public void somaQuantidadeBaseCalculo(BigDecimal valor) {
        this.quantidadeBaseCalculo = this.quantidadeBaseCalculo.add(valor);
    }

    public void somaValorContribuicaoSocialApurada(BigDecimal valor) {
        this.valorContribuicaoSocialApurada = this.valorContribuicaoSocialApurada.add(valor);
    }

    public RegistroM611 getM611() {
        return m611;
    }

    public void setM611(RegistroM611 m611) {
        this.m611 = m611;
    }

    public Long getIdContribuicaoSocialApurada() {
        return idContribuicaoSocialApurada;
    }

    public void setIdContribuicaoSocialApurada(Long s) {
        this.idContribuicaoSocialApurada = s;
    }

    public BigDecimal getValorAjusteAcrescimo() {
        return valorAjusteAcrescimo;
    }

    public void somaValorAjusteAcrescimo(BigDecimal valor) {
        this.valorAjusteAcrescimo = this.valorAjusteAcrescimo.add(valor);
    }

    public BigDecimal getValorAjusteReducao() {
        return valorAjusteReducao;
    }

    public void setValorAjusteReducao(BigDecimal valor) {
        this.valorAjusteReducao = valor;
    }

    /**
     * Returns the value base plus the base increase minus the base reduction, so 1000 + 100 - 50
     * gives 1050. The contribution getter uses it when is2019() is true, and getLayout prints it
     * in that case.
     */
    public BigDecimal getBaseCalculoAposAjuste() {
        return getValorBaseCalculoContribuicao().add(getValorAjusteAcrescimo()).subtract(getValorAjusteReducao());
    }

    public List<RegistroM615> getRegistroM615() {
        return registroM615;
    }

    public void setRegistroM615(List<RegistroM615> registroM615) {
        this.registroM615 = registroM615;
    }
    
    /**
     * When is2019() is true, the two base adjustments and the adjusted base are inserted after the
     * value base, adding three columns. The two rates, which may be null, go through
     * appendNumeroEmBranco with precision 4. The contribution and the period total come from the
     * computed getters, not from the stored field.
     */
    @Override
    public String getLayout() {
        appendString(this.getSb(), this.getRegistro());
        appendString(this.getSb(), this.getCodigoContribuicaoSocialApurada());
        
        appendNumero(this.getSb(), this.getValorReceitaBruta(),2);
        appendNumero(this.getSb(), this.getValorBaseCalculoContribuicao(),2);
        
        if (is2019()) {
            appendNumero(this.getSb(), this.getValorAjusteAcrescimo(),2);
            appendNumero(this.getSb(), this.getValorAjusteReducao(),2);
            appendNumero(this.getSb(), this.getBaseCalculoAposAjuste(),2);
        }

        appendNumeroEmBranco(this.getSb(), this.getAliquota(),4);
        appendNumero(this.getSb(), this.getQuantidadeBaseCalculo(),3);
        appendNumeroEmBranco(this.getSb(), this.getAliquotaQuantidade(),4);
        appendNumero(this.getSb(), this.getValorContribuicaoSocialApurada(),2);
        appendNumero(this.getSb(), this.getValorAjustesAcrescimos(),2);
        appendNumero(this.getSb(), this.getValorAjustesReducao(),2);
        appendNumero(this.getSb(), this.getValorContribuicaoDiferirPeriodo(),2);
        appendNumero(this.getSb(), this.getValorContribuicaoDiferidaAnterior(),2);
        appendNumero(this.getSb(), this.getValorContribuicaoPeriodo(),2);

        appendFim(this.getSb());
        return this.getSb().toString();
    }

   
}
