/*
 * Records an advance posted for an entity, built once through the full constructor. Apart from id,
 * no field has a setter, so the values cannot change after construction, and the no-argument
 * constructor leaves them all null. origem and idOrigem together point to the record the advance
 * came from.
 */
package br.telnerio.commons.domain.pojo.entidade;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Origem;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;

import java.math.BigDecimal;
import java.time.LocalDate;

public class Adiantamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * origem is a raw Integer code, and nothing here checks its range.
     */
    private Integer origem;
    private Long idEntidade;
    /**
     * Named dataHora but typed LocalDate, so it carries a date with no time of day.
     */
    private LocalDate dataHoraAdiantamento;
    private TipoMovimentoContabil tipoMovimento;
    private BigDecimal valorAdiantamento;
    private Long idPlanoContas;
    private Long idOrigem;
    private String obs;

    public Adiantamento() {
    }

    /** Adiantamento de uma entidade: origem, entidade, data, credito ou debito, valor, conta do plano, id da origem e observacao. */
    public Adiantamento(Integer origem, Long idEntidade, LocalDate dataHoraAdiantamento, TipoMovimentoContabil tipoMovimento,
            BigDecimal valorAdiantamento, Long idPlanoContas, Long idOrigem, String obs) {
        this.origem = origem;
        this.idEntidade = idEntidade;
        this.dataHoraAdiantamento = dataHoraAdiantamento;
        this.tipoMovimento = tipoMovimento;
        this.valorAdiantamento = valorAdiantamento;
        this.idPlanoContas = idPlanoContas;
        this.idOrigem = idOrigem;
        this.obs = obs;
    }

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
