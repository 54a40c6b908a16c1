/*
 * Immutable holder of the consumer document, which ClientCresceVendas appends to the lookup path.
 */
package br.telnerio.commons.core.integracaocrescevendas.model.request;

/**
 * Consulta do consumidor na CresceVendas pelo CPF ou CNPJ.
 */
public class ConsultaUsuarioCresceVendas {

    private final String registration;

    public ConsultaUsuarioCresceVendas(String registration) {
        this.registration = registration;
    }

    public String getRegistration() {
        return registration;
    }
}
