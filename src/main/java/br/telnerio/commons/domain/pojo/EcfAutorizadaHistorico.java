/*
 * Records one change-history entry for an EcfAutorizada: the idEcfAutorizada it belongs to, its
 * dataHora, the free-text historico and the idUsuario stored with it.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

/** Historico das alteracoes de uma ECF autorizada. */
public class EcfAutorizadaHistorico extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Links the entry to an EcfAutorizada by id only and holds no object reference, so loading the
     * ECF itself is left to the caller.
     */
    private Long idEcfAutorizada;
    private LocalDateTime dataHora;
    private String historico;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEcfAutorizada() {
        return idEcfAutorizada;
    }

    public void setIdEcfAutorizada(Long valor) {
        idEcfAutorizada = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
