package br.telnerio.tef.infraestrutura.discado;

import static br.telnerio.tef.infraestrutura.discado.TefDiscadoConst.HEADER_CNF;

/**
 * Função de confirmação da transação do TEF Discado.
 * Função responsável por enviar a função CNF.
 */
class TefDiscadoFuncaoCNF extends TefDiscadoFuncaoFim {

    /**
     * Instancia a função de confirmação da transação do TEF Discado.
     *
     * @param pendencia pendência da transação
     */
    TefDiscadoFuncaoCNF(TefDiscadoTransacaoPendente pendencia) {
        // CNF has the same fields as the other final functions and differs only in its header.
        super(pendencia, HEADER_CNF);
    }

}
