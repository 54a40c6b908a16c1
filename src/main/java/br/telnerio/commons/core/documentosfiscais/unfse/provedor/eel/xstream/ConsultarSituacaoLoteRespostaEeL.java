/*
 * Reads the lot status as a primitive int, so an absent element yields 0 rather than null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class ConsultarSituacaoLoteRespostaEeL {

    private int SituacaoLoteRps;

    public int getSituacaoLoteRps() {
        return SituacaoLoteRps;
    }
}
