/*
 * Business rules for collection documents. It wraps a DocumentoCobrancaDAO, exposes the pooled
 * instance under two method names, and adds lookups by document number and by remittance file.
 */
package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cobrancaescritural.dao.DocumentoCobrancaDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentoCobrancaRN extends AbstractRegraNegocio<DocumentoCobranca, DocumentoCobrancaDAO> {

    public DocumentoCobrancaRN() {
        super(new DocumentoCobrancaDAO());
    }

    public DocumentoCobrancaRN(DocumentoCobrancaDAO dao) {
        super(dao);
    }

    public static DocumentoCobrancaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentoCobrancaRN.class);
    }

    @Override
    public DocumentoCobrancaDAO getDao() {
        // The cast holds because both constructors supply a DocumentoCobrancaDAO.
        return (DocumentoCobrancaDAO) super.getDao();
    }


    /** Mesmo que getInstance (nome usado pela cobranca escritural). */
    public static DocumentoCobrancaRN getInstace() {
        return getInstance();
    }


    public DocumentoCobranca buscaDocumentoCobrancaPorNumeroDocumento(String numeroDocumento) {
        // Uses a single equality condition on the given number and returns the single entity that
        // buscarPor yields.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroDocumento));
    }

    /** Documentos de cobrança do arquivo de remessa informado (vazio sem arquivo). */
    public List<DocumentoCobranca> buscarPorArquivoRemessa(Long idArquivoRemessa) {
        // A null id returns a new, modifiable empty list without calling the DAO.
        if (idArquivoRemessa == null) {
            return new ArrayList<>();
        }
        return getDao().buscarPorArquivoRemessa(idArquivoRemessa);
    }
}
