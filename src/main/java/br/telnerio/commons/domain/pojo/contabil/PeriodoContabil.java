/*
 * Holds the state of an accounting period: its situacao and, for both the last opening and the
 * last closing, who did it and when. Each user id pairs with the timestamp beside it, and the
 * opening pair is kept apart from the closing pair. Only getters are declared here, so the class
 * offers no setters for these fields.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.enuns.contabil.SituacaoPeridoContabil;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;

public class PeriodoContabil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idUsuarioUltimaAbertura;
    private LocalDateTime dataUltimaAbertura;
    private Long idUsuarioUltimoFechamento;
    private LocalDateTime dataUltimoFechamento;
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

    public LocalDateTime getDataUltimaAbertura() {
        return dataUltimaAbertura;
    }

    public Long getIdUsuarioUltimoFechamento() {
        return idUsuarioUltimoFechamento;
    }

    public LocalDateTime getDataUltimoFechamento() {
        return dataUltimoFechamento;
    }

    public SituacaoPeridoContabil getSituacao() {
        return situacao;
    }
}
