/*
 * Queries over supplier fiscal documents for batch processing and checks. Most methods combine an
 * equality on a given id with a fixed state, such as no manifestation yet, XML pending or a column
 * still null, and return the matches ordered by id so the documents are processed in a stable
 * order. quantidadeRegistros counts rows above a limit. buscarDocumentosDeTransferenciaInvalidos
 * builds its own USelect with a joined reference and returns raw rows instead of entities.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.SituacaoManifestacaoDestinatario;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.SituacaoDocumentoFiscalFornecedor;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoFiscalFornecedor;

import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentoFiscalFornecedorDAO extends AbstractDAO<DocumentoFiscalFornecedor> {

    public List<DocumentoFiscalFornecedor> buscarDocumentosParaCienciaOperacao(Long id) {
        // Only documents still at SEM_MANIFESTACAO qualify, compared by that enum's id. Once a
        // manifestation is recorded, a document leaves this list.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoManifestacaoDestinatario.SEM_MANIFESTACAO.getId()));
    }

    public List<DocumentoFiscalFornecedor> buscarDocumentosParaDownloadXML(Long id) {
        // A document stays in this list while its situation remains XML_PENDENTE, compared by id.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, SituacaoDocumentoFiscalFornecedor.XML_PENDENTE.getId()));
    }

    public DocumentoFiscalFornecedor buscarPorChaveAcesso(String chaveAcesso, Long id) {
        // Both the access key and the id must match, and buscarPor returns a single document.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveAcesso), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public int quantidadeRegistros(Long idEmpresa, long limiteRegistro) {
        // MAIOR_QUE makes the limit exclusive. With a limit of 100, a row whose compared value is
        // 100 is not counted, while 101 is.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa), new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, limiteRegistro));
    }

    public List<DocumentoFiscalFornecedor> buscarPorIdNotaFiscal(Long idNotaFiscal) {
        // Every document linked to the given note id, in id order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }

    public List<DocumentoFiscalFornecedor> buscarDocumentosParaAtualizarNotaFiscal(Long id) {
        // The second condition keeps only rows whose column is still null, so filling that column
        // removes the document from later results.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id),
                new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
    }

    /**
     * Documentos de transferência entre filiais recebidos como documento de fornecedor sem a nota de saída
     * correspondente da filial emitente (ou duplicados), com a filial de destino, a chave e o emitente.
     */
    public List<MapResultSet> buscarDocumentosDeTransferenciaInvalidos() {
        // Selects from this DAO's own table, starting with the id column.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(CAMPO_ID));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The reference brings a second table into the query, so its columns can be filtered on
        // and returned alongside the document's.
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // One column required to be filled and another required to be empty narrow the rows to the
        // mismatch described above.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        // Sorting by this column and then by id keeps a deterministic order among rows that share
        // the first value.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(CAMPO_ID));
        // Rows come back as MapResultSet rather than DocumentoFiscalFornecedor entities, so
        // callers read the selected columns from each row.
        return transformarSqlParaListaMap(select);
    }
}
