package br.telnerio.commons.domain.pojo;

import java.util.UUID;

public class IEvlarixIntegracaoPedido extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private UUID hashContaCliente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public UUID getHashContaCliente() {
        return hashContaCliente;
    }
}
