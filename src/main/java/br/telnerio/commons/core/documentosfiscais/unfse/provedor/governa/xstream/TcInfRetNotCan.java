/*
 * Reply to a Governa cancellation; RetornoImportacao reads false when the element is missing,
 * since it is a primitive.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcInfRetNotCan {

    private boolean RetornoImportacao;
    private String DescricaoOcorrencia;

    public boolean isRetornoImportacao() {
        return RetornoImportacao;
    }

    public String getDescricaoOcorrencia() {
        return DescricaoOcorrencia;
    }
}
