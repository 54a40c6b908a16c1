package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.exceptions.UniTefException;

/**
 * Executa a função de finalização de transações aprovadas
 */
abstract class TefDiscadoFuncaoFim extends TefDiscadoFuncao {

    private final TefDiscadoTransacaoPendente pendencia;
    private final String header;

    TefDiscadoFuncaoFim(TefDiscadoTransacaoPendente pendencia, String header) {
        this.pendencia = pendencia;
        this.header = header;
    }

    public void exec() throws UniTefException {
        // A fresh sequence number is taken for every finalization; the reply is only awaited
        // through the status, and no return block is read.
        int sequencial = new TefDiscadoSequencial().add();
        addCampos(sequencial);
        gravar();
        aguardarStatus(sequencial);
    }

    /**
     * The identifying fields come from the stored pending record, so a record restored from its
     * file name can be finalized.
     */
    private void addCampos(int sequencial) {
        add("000-000", header);
        add("001-000", sequencial); // Identificação do Requerimento
        add("010-000", pendencia.getNomeRede()); // Nome da Rede
        add("012-000", pendencia.getNsuHost()); // NSU Host
        add("027-000", pendencia.getFinalizacao()); // Finalização da transação
        add("999-999", "0"); // Final do bloco de dados
    }

}
