/*
 * Validation outcome of a batch. It has the same shape as TcValidaConsultaRPS: Validado defaults
 * to false, and DescricaoOcorrencia may be null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcValidacaoLoteRps {

    private boolean Validado;
    private String DescricaoOcorrencia;

    public boolean isValidado() {
        return Validado;
    }

    public String getDescricaoOcorrencia() {
        return DescricaoOcorrencia;
    }
}
