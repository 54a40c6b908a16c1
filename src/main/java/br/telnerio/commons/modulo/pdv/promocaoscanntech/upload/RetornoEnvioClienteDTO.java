/*
 * Holds the reply id and the list of rejected customers, each an `ErrosEnvioClientesDTO`. The list
 * is null until it is parsed or set.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import java.util.List;

/**
 * Resposta do CRM da Scanntech ao envio de clientes.
 */
public class RetornoEnvioClienteDTO {

    private String responseId;
    private List<ErrosEnvioClientesDTO> errors;

    public String getResponseId() {
        return responseId;
    }

    public List<ErrosEnvioClientesDTO> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrosEnvioClientesDTO> errors) {
        this.errors = errors;
    }
}
