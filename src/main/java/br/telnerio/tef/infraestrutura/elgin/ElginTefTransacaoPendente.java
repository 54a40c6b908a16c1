/*
 * Adds the Elgin sequence number to a pending TEF transaction and uses it both as the control file
 * name and as the one field decoded from a stored record.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.model.TefTransacaoPendente;

/**
 * Transação realizada numa sessão do TEF Elgin e ainda não confirmada. Guarda o sequencial com que
 * a DLL identifica a transação, usado para confirmá-la ou desfazê-la (ConfirmarOperacaoTEF).
 */
class ElginTefTransacaoPendente extends TefTransacaoPendente {

    private int sequencial;

    public int getSequencial() {
        return sequencial;
    }

    public void setSequencial(int sequencial) {
        this.sequencial = sequencial;
    }

    @Override
    public String getNomeArquivo() {
        // The file name is built from the sequence number alone, passed through the inherited
        // join.
        return join(toString(sequencial));
    }

    @Override
    protected void decodeArray(String[] partes, int i) {
        // Only the part at index i is read; any later parts are ignored.
        sequencial = toInt(partes[i++]);
    }

}
