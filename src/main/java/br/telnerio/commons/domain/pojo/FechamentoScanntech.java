package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class FechamentoScanntech extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private LocalDate dataFechamento;
    private String pdv;
    private BigDecimal quantidadeMovimento;
    private BigDecimal quantidadeCancelado;
    private BigDecimal totalLiquido;
    private BigDecimal totalCancelado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public LocalDate getDataFechamento() {
        return dataFechamento;
    }

    public String getPdv() {
        return pdv;
    }

    public BigDecimal getQuantidadeMovimento() {
        return quantidadeMovimento;
    }

    public BigDecimal getQuantidadeCancelado() {
        return quantidadeCancelado;
    }

    public BigDecimal getTotalLiquido() {
        return totalLiquido;
    }

    public BigDecimal getTotalCancelado() {
        return totalCancelado;
    }
}
