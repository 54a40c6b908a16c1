package br.telnerio.tef.infraestrutura.discado;

class TefDiscadoFuncaoNCN extends TefDiscadoFuncaoFim {

    /**
     * Executa a função de cancelamentos de transações aprovadas
     */
    TefDiscadoFuncaoNCN(TefDiscadoTransacaoPendente pendencia) {
        // NCN reuses the finalization block with only a different header.
        super(pendencia, "NCN");
    }

}
