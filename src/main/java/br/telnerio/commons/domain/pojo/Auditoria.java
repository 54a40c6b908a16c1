/*
 * Audit log entry: a timestamp as a primitive long, the log text, its type, a build string and the
 * user id, all of which can only be set.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoLog;

public class Auditoria extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A primitive long, unlike the LocalDateTime used in AuditoriaRegistro, so it reads 0 when
     * never set.
     */
    private long dataHora;
    private String log;
    private TipoLog tipo;
    private String build;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setDataHora(long valor) {
        dataHora = valor;
    }

    public void setLog(String valor) {
        log = valor;
    }

    public void setTipo(TipoLog valor) {
        tipo = valor;
    }

    public void setBuild(String valor) {
        build = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
