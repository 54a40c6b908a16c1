/*
 * One rejected customer with its error messages, as found inside `RetornoEnvioClienteDTO`.
 * `setErrors` lets callers replace the list after parsing.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.upload;

import java.util.List;

/**
 * Cliente recusado no envio ao CRM da Scanntech, com as mensagens de erro.
 */
public class ErrosEnvioClientesDTO {

    private ClienteScanntechDTO client;
    private List<String> errors;

    public ClienteScanntechDTO getClient() {
        return client;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
