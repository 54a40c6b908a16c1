/*
 * Reads and deletes the NotaFiscalItemComissao rows of one nota fiscal item id, using a single
 * equality condition handed to AbstractDAO.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemComissao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemComissaoDAO extends AbstractDAO<NotaFiscalItemComissao> {

    /**
     * Returns the item's commissions in CAMPO_ID order.
     */
    public List<NotaFiscalItemComissao> buscarListaPorItem(Long idNotaFiscalItem) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
    }

    /**
     * Deletes every commission of the item through the caller's Sessao.
     */
    public void excluirPorItem(Sessao sessao, Long idNotaFiscalItem) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
    }
}
