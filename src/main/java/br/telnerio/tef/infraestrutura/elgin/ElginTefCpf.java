/*
 * Asks the PIN pad to collect the customer's CPF and returns it, or "" if the reply lacks it.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.exceptions.UniTefException;

class ElginTefCpf {
    private ElginTef tef;

    public ElginTefCpf(final ElginTef tef) {
        this.tef = tef;
    }

    public String getCpf() throws UniTefException {
        final var result = tef.getClient().realizarColetaPinPad(ElginTefConst.COLETA_CPF, false);
        if (!result.isOk()) {
            throw new UniTefException(result.getMensagemErro());
        }
        return result.getTef().getString("resultadoCapturaPinPad", "");
    }
}
