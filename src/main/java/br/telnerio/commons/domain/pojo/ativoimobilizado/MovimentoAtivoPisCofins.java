/*
 * Holds one posted PIS/COFINS installment for a fixed asset. It links to the asset and to the
 * RegistroAtivoImobilizado period by id, and stores the amounts together with the rates, CST,
 * method and installment settings used for them. Every value is stored exactly as given, so the
 * arithmetic that produces these amounts lives with the callers.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorNumeroParcelas;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.MetodoApropriacaoPisCofinsAtivo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class MovimentoAtivoPisCofins extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate dataMovimentacao;
    /**
     * MovimentoCiap and MovimentoDepreciacao carry the same pair of ids: the asset and the
     * RegistroAtivoImobilizado period.
     */
    private Long idAtivoImobilizado;
    private Long idRegistroAtivoImobilizado;
    /**
     * numeroParcela and numeroParcelas are both primitive ints, so both read 0 until set. A caller
     * that sees 0 cannot tell an unset value from a real zero.
     */
    private int numeroParcela;
    /**
     * Nothing here works out valorPis or valorCofins from valorBaseCalculo and the rates, so
     * callers must keep these amounts consistent.
     */
    private BigDecimal valorBaseCalculo;
    private BigDecimal valorCofins;
    private BigDecimal valorOperacao;
    private BigDecimal valorPis;
    /**
     * These settings have the same types as Bem's PIS/COFINS settings.
     */
    private BigDecimal aliquotaPis;
    private BigDecimal aliquotaCofins;
    private CstPisCofins cst;
    private MetodoApropriacaoPisCofinsAtivo metodoApropriacao;
    private IndicadorNumeroParcelas indicadorParcelas;
    private int numeroParcelas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setDataMovimentacao(LocalDate valor) {
        dataMovimentacao = valor;
    }

    public void setIdAtivoImobilizado(Long valor) {
        idAtivoImobilizado = valor;
    }

    public void setIdRegistroAtivoImobilizado(Long valor) {
        idRegistroAtivoImobilizado = valor;
    }

    public void setNumeroParcela(int valor) {
        numeroParcela = valor;
    }

    public void setValorBaseCalculo(BigDecimal valor) {
        valorBaseCalculo = valor;
    }

    public void setValorCofins(BigDecimal valor) {
        valorCofins = valor;
    }

    public BigDecimal getValorOperacao() {
        return valorOperacao;
    }

    public void setValorOperacao(BigDecimal valor) {
        valorOperacao = valor;
    }

    public void setValorPis(BigDecimal valor) {
        valorPis = valor;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public CstPisCofins getCst() {
        return cst;
    }

    public void setCst(CstPisCofins valor) {
        cst = valor;
    }

    public MetodoApropriacaoPisCofinsAtivo getMetodoApropriacao() {
        return metodoApropriacao;
    }

    public void setMetodoApropriacao(MetodoApropriacaoPisCofinsAtivo valor) {
        metodoApropriacao = valor;
    }

    public IndicadorNumeroParcelas getIndicadorParcelas() {
        return indicadorParcelas;
    }

    public void setIndicadorParcelas(IndicadorNumeroParcelas valor) {
        indicadorParcelas = valor;
    }

    public int getNumeroParcelas() {
        return numeroParcelas;
    }

    public void setNumeroParcelas(int valor) {
        numeroParcelas = valor;
    }
}
