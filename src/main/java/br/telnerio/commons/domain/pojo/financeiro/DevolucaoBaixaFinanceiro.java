/*
 * Holds one write-off against a return: the return id, the write-off date and amount, the linked
 * event id, and a flag saying whether the return balance has been calculated. The fields are set
 * and read only through the accessors.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DevolucaoBaixaFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDevolucao;
    private LocalDate dataBaixa;
    private BigDecimal valorBaixa;
    /**
     * Primitive flag, false until set; like idEvento it has a setter but no getter in this class.
     */
    private boolean saldoDevolucaoCalculado;
    private Long idEvento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdDevolucao() {
        return idDevolucao;
    }

    public LocalDate getDataBaixa() {
        return dataBaixa;
    }

    public BigDecimal getValorBaixa() {
        return valorBaixa;
    }

    public void setSaldoDevolucaoCalculado(boolean valor) {
        saldoDevolucaoCalculado = valor;
    }

    public void setDataBaixa(LocalDate valor) {
        dataBaixa = valor;
    }

    public void setIdDevolucao(Long valor) {
        idDevolucao = valor;
    }

    public void setValorBaixa(BigDecimal valor) {
        valorBaixa = valor;
    }

    public void setIdEvento(Long valor) {
        idEvento = valor;
    }
}
