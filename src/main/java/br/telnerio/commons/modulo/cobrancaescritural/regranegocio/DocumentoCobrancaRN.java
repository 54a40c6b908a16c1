package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cobrancaescritural.dao.DocumentoCobrancaDAO;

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
        return (DocumentoCobrancaDAO) super.getDao();
    }


    /** Mesmo que getInstance (nome usado pela cobranca escritural). */
    public static DocumentoCobrancaRN getInstace() {
        return getInstance();
    }
}
