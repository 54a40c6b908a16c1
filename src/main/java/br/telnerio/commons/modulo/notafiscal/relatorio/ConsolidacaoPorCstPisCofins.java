/*
 * Holds PIS/COFINS totals for one CST and movement direction. An instance is built from either a
 * report item or an F100 record, and instances are then summed together. Each constructor maps its
 * source into the same seven fields and turns null amounts into zero. accumulator adds another
 * instance's amounts into this one. get returns the instance itself, so it can be the starting
 * container of a collect and then receive accumulator calls.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF100;

import java.math.BigDecimal;
import java.util.function.Supplier;

/**
 * Consolidação de PIS/COFINS por CST e tipo de movimento (bloco M do SPED Contribuições).
 */
public class ConsolidacaoPorCstPisCofins implements Supplier<ConsolidacaoPorCstPisCofins> {

    /**
     * Null on a no-arg instance until setCst or the first accumulator call fills it. The
     * accumulator reads null here as the sign that nothing has been summed yet.
     */
    private String cst;
    private TipoMovimento tipoMovimento;
    /**
     * The five amounts start at zero so that accumulator can add to them at once. They must stay
     * non-null, because accumulator calls add on them directly and only passes the other
     * instance's values through valor.
     */
    private BigDecimal total = BigDecimal.ZERO;
    private BigDecimal basePis = BigDecimal.ZERO;
    private BigDecimal baseCofins = BigDecimal.ZERO;
    private BigDecimal pis = BigDecimal.ZERO;
    private BigDecimal cofins = BigDecimal.ZERO;

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public TipoMovimento getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(TipoMovimento tipoMovimento) {
        this.tipoMovimento = tipoMovimento;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getBasePis() {
        return basePis;
    }

    public void setBasePis(BigDecimal basePis) {
        this.basePis = basePis;
    }

    public BigDecimal getBaseCofins() {
        return baseCofins;
    }

    public void setBaseCofins(BigDecimal baseCofins) {
        this.baseCofins = baseCofins;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public void setPis(BigDecimal pis) {
        this.pis = pis;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCofins(BigDecimal cofins) {
        this.cofins = cofins;
    }

    public ConsolidacaoPorCstPisCofins() {
    }

    /** A consolidação de um item: CST de PIS/COFINS, entrada ou saída e os valores. */
    public ConsolidacaoPorCstPisCofins(ApuracaoImpostoItemRelatorio item) {
        this.cst = item.getTributacaoPisCofins();
        this.tipoMovimento = item.isEntrada() ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA;
        this.total = valor(item.getValorLiquido());
        this.basePis = valor(item.getBasePisCofins());
        // Both bases come from the same item getter, so for an item the PIS base and the COFINS
        // base are always equal.
        this.baseCofins = valor(item.getBasePisCofins());
        this.pis = valor(item.getPis());
        this.cofins = valor(item.getCofins());
    }

    /**
     * A consolidação de uma operação do registro F100 (demais documentos): receita é saída, o resto é entrada
     * (crédito).
     */
    public ConsolidacaoPorCstPisCofins(RegistroF100 registro) {
        this.cst = registro.getCstPis() != null ? registro.getCstPis().getId() : null;
        // A null operation counts as ENTRADA. Only an operation whose isReceita is true gives
        // SAIDA.
        this.tipoMovimento = registro.getOperacaoGeradoraContribuicao() != null && registro.getOperacaoGeradoraContribuicao().isReceita()
                ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA;
        this.total = valor(registro.getValorOperacao());
        this.basePis = valor(registro.getValorBasePis());
        this.baseCofins = valor(registro.getValorBaseCofins());
        this.pis = valor(registro.getValorPis());
        this.cofins = valor(registro.getValorCofins());
    }

    /** Ela mesma, como ponto de partida da soma ({@code stream.collect(new ConsolidacaoPorCstPisCofins(), ...)}). */
    @Override
    public ConsolidacaoPorCstPisCofins get() {
        return this;
    }

    /** Soma outra consolidação a esta. */
    public void accumulator(ConsolidacaoPorCstPisCofins outra) {
        // The CST and direction are taken from the first summed instance that arrives while this
        // CST is still null. Later instances add their amounts but never change the CST or
        // direction already set. If the other CST is also null, the next call tries again.
        if (cst == null) {
            cst = outra.getCst();
            tipoMovimento = outra.getTipoMovimento();
        }
        total = total.add(valor(outra.getTotal()));
        basePis = basePis.add(valor(outra.getBasePis()));
        baseCofins = baseCofins.add(valor(outra.getBaseCofins()));
        pis = pis.add(valor(outra.getPis()));
        cofins = cofins.add(valor(outra.getCofins()));
    }

    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
