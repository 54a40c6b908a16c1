/*
 * Queries over the events recorded for supplier fiscal documents. buscarEvento finds one event by
 * four equality filters. buscarQuantidadeEventos counts the events of one id whose type belongs to
 * a given set.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoFiscalFornecEvento;

import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentoFiscalFornecEventoDAO extends AbstractDAO<DocumentoFiscalFornecEvento> {

    public DocumentoFiscalFornecEvento buscarEvento(Long id, String codigo, String codigo2, Integer valor) {
        // All four values must match; buscarPor returns a single event.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo2), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }

    public Integer buscarQuantidadeEventos(Long id, List<TipoEventoNFE> valor) {
        // The enum list is turned into an array of ids for CONTIDO_EM. Example: types with ids 1
        // and 2 give [1, 2], and events of either type are counted. The list itself must not be
        // null, since stream() is called on it.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, valor.stream().map(TipoEventoNFE::getId).toArray()));
    }
}
