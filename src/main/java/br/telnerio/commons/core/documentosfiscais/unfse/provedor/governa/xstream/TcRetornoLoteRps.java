/*
 * Top of a batch-submission response, pairing the validation outcome with the per-RPS result list.
 * Either part may be null if its element is missing.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.xstream;

public class TcRetornoLoteRps {

    private TcValidacaoLoteRps ValidacaoLoteRps;
    private TcRetornoRps RetornoRps;

    public TcValidacaoLoteRps getValidacaoLoteRps() {
        return ValidacaoLoteRps;
    }

    public TcRetornoRps getRetornoRps() {
        return RetornoRps;
    }
}
