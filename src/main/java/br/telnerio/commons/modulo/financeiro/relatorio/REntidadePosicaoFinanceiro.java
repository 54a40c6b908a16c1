/*
 * Collects one group's documents for the financial position report, together with the contact and
 * address fields shown for it.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.modulo.financeiro.relatorio.PosicaoFinanceiroRelatorio.RDocumento;

import java.util.ArrayList;
import java.util.List;

/**
 * Grupo do relatório de posição financeira com os seus documentos.
 */
class REntidadePosicaoFinanceiro {

    Long id;
    String codigo;
    String nome;
    String telefone;
    String celular;
    String whatsapp;
    String endereco;
    String numero;
    String complemento;
    String bairro;
    String cidade;
    String estado;
    /**
     * All three lists start empty and never null; addDocumento fills only documentos, so this
     * class never adds to documentosAnteriores or documentosProximos.
     */
    List<RDocumento> documentosAnteriores = new ArrayList<>();
    List<RDocumento> documentosProximos = new ArrayList<>();
    List<RDocumento> documentos = new ArrayList<>();

    void addDocumento(RDocumento documento) {
        documentos.add(documento);
    }
}
