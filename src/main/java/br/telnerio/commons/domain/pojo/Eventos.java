/*
 * Records one event against a stored record: the record id, a numeric status, the TypeEvent kind,
 * the user and the moment it happened. Every field is written through a setter, and only id can be
 * read back through this class.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.TypeEvent;

import java.time.LocalDateTime;

public class Eventos extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idRegistro;
    private Integer status;
    private TypeEvent evento;
    private Long idUsuario;
    private LocalDateTime dataHora;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdRegistro(Long valor) {
        idRegistro = valor;
    }

    public void setStatus(Integer valor) {
        status = valor;
    }

    public void setEvento(TypeEvent valor) {
        evento = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }
}
