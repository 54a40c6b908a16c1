/*
 * Pending-transaction record stored by the control store, adding nothing beyond the inherited
 * request field.
 */
package br.telnerio.tef.infraestrutura.scope;

import br.telnerio.tef.domain.model.TefTransacaoPendente;

class ScopeTransacaoPendente extends TefTransacaoPendente {

    @Override
    public String getNomeArquivo() {
        return join((String[]) null);
    }

    @Override
    protected void decodeArray(String[] partes, int i) {
    }

}
