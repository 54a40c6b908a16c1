package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;

public class SaldoContabilBalancete extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String conta;
    private boolean possuiFilhos;
    private SaldoContabil saldoContabil;
    private BigDecimal saldoInicialAcumulado;
    private BigDecimal valorCreditoAcumulado;
    private BigDecimal valorDebitoAcumulado;
    @BDTransient
    private List movimentoAcumulado;
    private BigDecimal valorOrcadoAcumulado;
    private BigDecimal saldoFinalAcumulado;
    private boolean codigoExtenso;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getConta() {
        return conta;
    }

    public boolean isPossuiFilhos() {
        return possuiFilhos;
    }

    public void setPossuiFilhos(boolean valor) {
        possuiFilhos = valor;
    }

    public SaldoContabil getSaldoContabil() {
        return saldoContabil;
    }

    public void setSaldoContabil(SaldoContabil valor) {
        saldoContabil = valor;
    }

    public BigDecimal getSaldoInicialAcumulado() {
        return saldoInicialAcumulado;
    }

    public BigDecimal getValorCreditoAcumulado() {
        return valorCreditoAcumulado;
    }

    public BigDecimal getValorDebitoAcumulado() {
        return valorDebitoAcumulado;
    }

    public List getMovimentoAcumulado() {
        return movimentoAcumulado;
    }

    public BigDecimal getValorOrcadoAcumulado() {
        return valorOrcadoAcumulado;
    }

    public BigDecimal getSaldoFinalAcumulado() {
        return saldoFinalAcumulado;
    }

    public boolean getCodigoExtenso() {
        return codigoExtenso;
    }

    public void soma(Long valor1, String valor2, String valor3) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
