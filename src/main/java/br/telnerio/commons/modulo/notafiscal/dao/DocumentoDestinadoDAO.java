/*
 * Lookups over stored destination documents, built on DocumentoDestinadoCommonDAO. The int
 * overload of buscarPorChaveAcesso maps 0 to null and delegates to the Integer overload. The
 * Integer overload turns null into an IS NULL test on the event-type column and otherwise tests
 * for equality. buscarPorTipo lists the documents of one registry type, ordered by id.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.DocumentoDestinadoCommonDAO;
import br.telnerio.commons.domain.pojo.DocumentoDestinado;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroConsultaDocumentoDestinatario;

import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentoDestinadoDAO extends DocumentoDestinadoCommonDAO {

    /** Sem tipo de evento (null): o documento da NF-e (resumo ou nfeProc), que e gravado sem tipo de evento. */
    public DocumentoDestinado buscarPorChaveAcesso(String chaveAcesso, Integer valor, Long id) {
        // A null value becomes IS NULL rather than an equality with null, so documents stored
        // without an event type can be found.
        Condicao tipoEvento = valor == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
                : new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor);
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso), tipoEvento, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    /** Tipo de evento 0 (nenhum): o documento da NF-e, gravado sem tipo de evento. */
    public DocumentoDestinado buscarPorChaveAcesso(String chaveAcesso, int valor, Long id) {
        // Example: 0 becomes null and matches only rows without an event type, while 5 becomes
        // Integer 5 and matches rows whose type equals 5.
        return buscarPorChaveAcesso(chaveAcesso, valor == 0 ? null : Integer.valueOf(valor), id);
    }

    /** Documentos destinados do tipo de registro da consulta (resumo, cancelamento…). */
    public List<DocumentoDestinado> buscarPorTipo(TipoRegistroConsultaDocumentoDestinatario tipo) {
        // A null tipo is not rejected. It becomes an equality against null.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo == null ? null : tipo.getId()));
    }
}
