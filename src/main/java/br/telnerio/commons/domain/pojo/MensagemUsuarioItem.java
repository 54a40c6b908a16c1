/*
 * One recipient of a user message, tied to the user by id, with the time it was read.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

public class MensagemUsuarioItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idUsuario;
    private LocalDateTime dataLeitura;

    public MensagemUsuarioItem() {
    }

    /**
     * idUsuario has no setter, so this constructor is the only way to give it a value; dataLeitura
     * stays null until setDataLeitura is called.
     */
    public MensagemUsuarioItem(Long idUsuario) {
        this.idUsuario = idUsuario;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public LocalDateTime getDataLeitura() {
        return dataLeitura;
    }

    public void setDataLeitura(LocalDateTime valor) {
        dataLeitura = valor;
    }
}
