/*
 * Generic call to the send-and-receive service, holding only the service name and a single string
 * of data.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

/**
 * Chamada ao serviço de envio e recebimento de dados: o nome do serviço e os seus dados (o CNPJ da filial com os
 * parâmetros da consulta, ou o json a enviar).
 */
public class EnviaRecebeDadosIMendesRequest extends UniRestRequest {

    private String nomeServico;
    /**
     * A single string, so any JSON or parameter set must be turned into text before it is set
     * here.
     */
    private String dados;

    public String getNomeServico() {
        return nomeServico;
    }

    public void setNomeServico(String nomeServico) {
        this.nomeServico = nomeServico;
    }

    public String getDados() {
        return dados;
    }

    public void setDados(String dados) {
        this.dados = dados;
    }

    public EnviaRecebeDadosIMendesRequest() {
    }

    /**
     * Stores both values unchanged. Neither one is checked for null or format.
     */
    public EnviaRecebeDadosIMendesRequest(String nomeServico, String dados) {
        this.nomeServico = nomeServico;
        this.dados = dados;
    }
}
