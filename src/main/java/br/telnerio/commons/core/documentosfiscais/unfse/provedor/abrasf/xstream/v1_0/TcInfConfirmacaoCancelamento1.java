/*
 * Holds the success flag of a cancellation confirmation read from XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcInfConfirmacaoCancelamento1 {

    private boolean Sucesso;

    public boolean isSucesso() {
        return Sucesso;
    }
}
