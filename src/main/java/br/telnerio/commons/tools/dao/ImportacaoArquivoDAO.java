/*
 * Data access for ImportacaoArquivo records. It adds a lookup of the record whose stored file type
 * matches the id of a TipoArquivoRecursoExterno.
 */
package br.telnerio.commons.tools.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;
import br.telnerio.commons.domain.pojo.importacao.ImportacaoArquivo;

import unnamed.XorStringDecoderB;

public class ImportacaoArquivoDAO extends AbstractDAO<ImportacaoArquivo> {

    public ImportacaoArquivo buscarImportacaoArquivoPorTipoArquivo(TipoArquivoRecursoExterno tipo) {
        // A null type returns null without querying.
        if (tipo == null) {
            return null;
        }
        // Filters by equality against the type's id through the inherited buscarPor.
        return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.getId()));
    }
}
