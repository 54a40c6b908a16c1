/*
 * Carries one row of aggregated task statistics with plain getters and setters. The class computes
 * nothing, so the averages, maxima, total and failure percentage are whatever the producer
 * supplied, and none is checked against the others.
 */
package br.telnerio.commons.domain.pojo.batch;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

/**
 * Estatistica das tarefas executadas no periodo, por tipo de tarefa: quantidade, tempos de espera na fila e de
 * execucao (em milissegundos) e o percentual de execucoes com falha.
 */
public class EstatisticaTarefaYoda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    /**
     * Boxed Long, like the time fields below, so each is null until set rather than zero.
     */
    private Long quantidade;
    private Long tempoMedioFila;
    private Long tempoMaximoFila;
    private Long tempoMedioExecucao;
    private Long tempoMaximoExecucao;
    /**
     * Stored independently of quantidade and tempoMedioExecucao. For 4 tasks averaging 250 ms the
     * total would be 1000, but this class neither computes nor checks that.
     */
    private Long tempoTotalExecucao;
    /**
     * BigDecimal rather than Long, so fractional percentages are kept exactly at whatever scale
     * the setter received.
     */
    private BigDecimal percentualFalhas;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public Long getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Long valor) {
        quantidade = valor;
    }

    public Long getTempoMedioFila() {
        return tempoMedioFila;
    }

    public void setTempoMedioFila(Long valor) {
        tempoMedioFila = valor;
    }

    public Long getTempoMaximoFila() {
        return tempoMaximoFila;
    }

    public void setTempoMaximoFila(Long valor) {
        tempoMaximoFila = valor;
    }

    public Long getTempoMedioExecucao() {
        return tempoMedioExecucao;
    }

    public void setTempoMedioExecucao(Long valor) {
        tempoMedioExecucao = valor;
    }

    public Long getTempoMaximoExecucao() {
        return tempoMaximoExecucao;
    }

    public void setTempoMaximoExecucao(Long valor) {
        tempoMaximoExecucao = valor;
    }

    public Long getTempoTotalExecucao() {
        return tempoTotalExecucao;
    }

    public void setTempoTotalExecucao(Long valor) {
        tempoTotalExecucao = valor;
    }

    public BigDecimal getPercentualFalhas() {
        return percentualFalhas;
    }

    public void setPercentualFalhas(BigDecimal valor) {
        percentualFalhas = valor;
    }
}
