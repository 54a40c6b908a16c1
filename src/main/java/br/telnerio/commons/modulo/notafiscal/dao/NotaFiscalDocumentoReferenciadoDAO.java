/*
 * Manages NotaFiscalDocumentoReferenciado rows by nota fiscal, optionally narrowed by an int
 * origem. Each method composes one or two equality Condicao objects and passes them to the
 * inherited excluirLista or buscarLista.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;

import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDocumentoReferenciadoDAO extends AbstractDAO<NotaFiscalDocumentoReferenciado> {

    /**
     * Deletes all referenced documents of the nota whatever their origem.
     */
    public void excluirPorNotaFiscal(Sessao sessao, Long id) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    /**
     * Both conditions are passed together, so only rows that match the id and also the origem are
     * removed, and rows of other origens stay.
     */
    public void excluirPorNotaFiscalOrigem(Sessao sessao, Long id, int origem) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
    }

    /**
     * valor is matched by a second equality condition, as origem is in the delete above. Results
     * follow CAMPO_ID order.
     */
    public List<NotaFiscalDocumentoReferenciado> buscarPorNotaFiscal(Long id, int valor) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }
}
