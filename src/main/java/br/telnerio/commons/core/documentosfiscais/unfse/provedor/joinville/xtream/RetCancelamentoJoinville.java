/*
 * The RetCancelamento part of a Joinville cancellation reply, holding the NfseCancelamento child's
 * text.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville.xtream;

public class RetCancelamentoJoinville {

    private String NfseCancelamento;

    public String getNfseCancelamento() {
        return NfseCancelamento;
    }
}
