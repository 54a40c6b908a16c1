/*
 * Lists and deletes the RegraFiscalNcm rows of one regra fiscal. buscarRegras matches the
 * operation's NCM and ex against these rows.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalNcm;

import java.util.List;

import unnamed.XorStringDecoderB;

public class RegraFiscalNcmDAO extends AbstractDAO<RegraFiscalNcm> {

    /**
     * Results are returned in CAMPO_ID order, and an empty list makes the regra accept any NCM.
     */
    public List<RegraFiscalNcm> buscarPorIdRegra(Long idRegra) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegra));
    }

    /**
     * Removes all NCM entries of the regra through the given Sessao.
     */
    public void excluirPorIdRegra(Sessao usuarioSessao, Long idRegraFiscal) {
        excluirLista(usuarioSessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegraFiscal));
    }
}
