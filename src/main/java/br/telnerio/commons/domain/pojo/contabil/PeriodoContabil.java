package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.enuns.contabil.SituacaoPeridoContabil;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class PeriodoContabil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idUsuarioUltimaAbertura;
    private LocalDate dataUltimaAbertura;
    private Long idUsuarioUltimoFechamento;
    private LocalDate dataUltimoFechamento;
    private SituacaoPeridoContabil situacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdUsuarioUltimaAbertura() {
        return idUsuarioUltimaAbertura;
    }

    public LocalDate getDataUltimaAbertura() {
        return dataUltimaAbertura;
    }

    public Long getIdUsuarioUltimoFechamento() {
        return idUsuarioUltimoFechamento;
    }

    public LocalDate getDataUltimoFechamento() {
        return dataUltimoFechamento;
    }

    public SituacaoPeridoContabil getSituacao() {
        return situacao;
    }
}
