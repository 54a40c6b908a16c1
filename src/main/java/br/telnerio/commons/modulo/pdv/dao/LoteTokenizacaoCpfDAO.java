/*
 * Finds tokenization batches by their batch id or by pending status.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.LoteTokenizacaoCpf;
import br.telnerio.commons.domain.pojo.StatusTokenizacaoCpfLote;

import java.util.List;

import unnamed.XorStringDecoderB;

public class LoteTokenizacaoCpfDAO extends AbstractDAO<LoteTokenizacaoCpf> {

    /** Lotes enviados que ainda aguardam o resultado da tokenização. */
    public List<LoteTokenizacaoCpf> buscarListaProcessamentoPendentes() {
        // IN on the AGUARDANDO_PROCESSAMENTO and PROCESSANDO status ids; batches in any other
        // status are left out.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                StatusTokenizacaoCpfLote.AGUARDANDO_PROCESSAMENTO.getId(), StatusTokenizacaoCpfLote.PROCESSANDO.getId()));
    }

    public LoteTokenizacaoCpf buscarPorIdLote(String idLote) {
        // The batch id is a String compared by equality, and buscarPor yields one record for it.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLote));
    }
}
