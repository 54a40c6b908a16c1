/*
 * Groups documents under one seller's code and name; the list starts empty and addDocumento
 * appends in call order, duplicates included.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.modulo.financeiro.relatorio.PosicaoFinanceiroRelatorio.RDocumento;

import java.util.ArrayList;
import java.util.List;

/**
 * Grupo do relatório de posição financeira com os seus documentos.
 */
class REntidadePosicaoFinanceiroVendedor {

    String codigo;
    String nome;
    List<RDocumento> documentos = new ArrayList<>();

    void addDocumento(RDocumento documento) {
        documentos.add(documento);
    }
}
