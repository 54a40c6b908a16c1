package br.telnerio.commons.core.logtracker.service;

public class WrapperComunicationService {

    private String cliente;

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }
}
