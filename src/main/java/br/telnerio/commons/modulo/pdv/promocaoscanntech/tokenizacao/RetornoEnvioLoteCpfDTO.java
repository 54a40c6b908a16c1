/*
 * Batch id, status and error message from the JSON reply to a batch upload. The id is what
 * `consultaLoteTokenizacao` expects.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.tokenizacao;

public class RetornoEnvioLoteCpfDTO {

    private String idLote;
    private String status;
    private String mensagemErro;

    public String getIdLote() {
        return idLote;
    }

    public String getStatus() {
        return status;
    }

    public String getMensagemErro() {
        return mensagemErro;
    }

}
