/*
 * Middle link of the cancellation chain: it wraps InfConfirmacaoCancelamento and is read-only
 * after parsing.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcConfirmacao1 {

    private TcInfConfirmacaoCancelamento1 InfConfirmacaoCancelamento;

    public TcInfConfirmacaoCancelamento1 getInfConfirmacaoCancelamento() {
        return InfConfirmacaoCancelamento;
    }
}
