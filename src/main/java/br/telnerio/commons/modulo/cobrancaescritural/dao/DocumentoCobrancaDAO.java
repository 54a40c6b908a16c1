/*
 * Data-access object for DocumentoCobranca. It adds a lookup of the documents linked to one
 * remittance file.
 */
package br.telnerio.commons.modulo.cobrancaescritural.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;

import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentoCobrancaDAO extends AbstractDAO<DocumentoCobranca> {

    /** Documentos de cobrança enviados no arquivo de remessa informado, na ordem em que foram gravados. */
    public List<DocumentoCobranca> buscarPorArquivoRemessa(Long idArquivoRemessa) {
        // The ordering is by id without the flag.
        return buscarLista(new Ordem(CAMPO_ID),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idArquivoRemessa));
    }
}
