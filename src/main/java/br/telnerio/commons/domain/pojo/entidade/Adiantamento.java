package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Origem;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Adiantamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer origem;
    private Long idEntidade;
    private LocalDate dataHoraAdiantamento;
    private TipoMovimentoContabil tipoMovimento;
    private BigDecimal valorAdiantamento;
    private Long idPlanoContas;
    private Long idOrigem;
    private String obs;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getOrigem() {
        return origem;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public LocalDate getDataHoraAdiantamento() {
        return dataHoraAdiantamento;
    }

    public TipoMovimentoContabil getTipoMovimento() {
        return tipoMovimento;
    }

    public BigDecimal getValorAdiantamento() {
        return valorAdiantamento;
    }

    public Long getIdPlanoContas() {
        return idPlanoContas;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public String getObs() {
        return obs;
    }
}
