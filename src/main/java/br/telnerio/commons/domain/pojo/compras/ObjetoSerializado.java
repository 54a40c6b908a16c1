/*
 * Stores a byte array tagged with a user id and a TipoObjetoSerializado. The three-argument
 * constructor fills these fields and leaves the id null.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;

public class ObjetoSerializado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private byte[] objeto;
    private Long idUsuario;
    private TipoObjetoSerializado tipo;

    public ObjetoSerializado() {
    }

    public ObjetoSerializado(Long idUsuario, TipoObjetoSerializado tipo, byte[] objeto) {
        this.idUsuario = idUsuario;
        this.tipo = tipo;
        this.objeto = objeto;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into the returned array alter the
     * bytes this object holds.
     */
    public byte[] getObjeto() {
        return objeto;
    }

    public void setObjeto(byte[] valor) {
        objeto = valor;
    }
}
