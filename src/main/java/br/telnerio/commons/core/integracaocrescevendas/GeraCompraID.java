/*
 * Derives the purchase identifier from an operation.
 */
package br.telnerio.commons.core.integracaocrescevendas;

import br.telnerio.commons.domain.pojo.Operacao;

/**
 * Identificador da compra na CresceVendas: o identificador único da operação, o mesmo no envio e no cancelamento.
 */
public class GeraCompraID {

    public String gerar(Operacao operacao) {
        // Falls back to the numeric id when there is no uuid; a null id then yields the text
        // "null".
        return operacao.getUuid() != null ? operacao.getUuid().toString() : String.valueOf(operacao.getId());
    }
}
