/*
 * Deletes and lists NotaFiscalDefensivoAgricola rows tied to one nota fiscal id. Each method
 * builds a single equality Condicao on that id and passes it to the inherited AbstractDAO
 * excluirLista or buscarLista.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDefensivoAgricola;

import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDefensivoAgricolaDAO extends AbstractDAO<NotaFiscalDefensivoAgricola> {

    /**
     * Removes every matching row through the caller's Sessao, and the id goes into the condition
     * unchanged.
     */
    public void excluirPorNotaFiscal(Sessao sessao, Long id) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    /**
     * Results come back in CAMPO_ID order, filtered by the same equality on the nota id used by
     * the delete.
     */
    public List<NotaFiscalDefensivoAgricola> buscarListaPorNotaFiscal(Long id) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }
}
