/*
 * Reads and deletes the rows that tie CRM customer groups to promotions, always selecting by
 * promotion identifiers through the inherited AbstractDAO helpers.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PromocaoScanntechCrmGrupoCliente;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoScanntechCrmGrupoClienteDAO extends AbstractDAO<PromocaoScanntechCrmGrupoCliente> {

    /**
     * Deletes every row whose filter column equals id, using the Sessao the caller passes in.
     */
    public void excluirPorIdPromocao(Sessao sessao, Long id) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public List<PromocaoScanntechCrmGrupoCliente> buscarListaPorIdsPromocao(List<Long> idsPromocao) {
        // idsPromocao must not be null, because toArray is called on it; matching rows come back
        // ordered by CAMPO_ID.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsPromocao.toArray()));
    }
}
