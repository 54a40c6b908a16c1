package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;

public class ObjetoSerializado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private byte[] objeto;

    public ObjetoSerializado() {
    }

    public ObjetoSerializado(Long valor1, TipoObjetoSerializado valor2, byte[] valor3) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
        this.objeto = valor3;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getObjeto() {
        return objeto;
    }

    public void setObjeto(byte[] valor) {
        objeto = valor;
    }
}
