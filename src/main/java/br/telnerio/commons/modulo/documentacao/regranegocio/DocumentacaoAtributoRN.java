package br.telnerio.commons.modulo.documentacao.regranegocio;

import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoAtributo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentacao.dao.DocumentacaoAtributoDAO;

public class DocumentacaoAtributoRN extends AbstractRegraNegocio<DocumentacaoAtributo, DocumentacaoAtributoDAO> {

    public DocumentacaoAtributoRN() {
        super(new DocumentacaoAtributoDAO());
    }

    public DocumentacaoAtributoRN(DocumentacaoAtributoDAO dao) {
        super(dao);
    }

    public static DocumentacaoAtributoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentacaoAtributoRN.class);
    }

    @Override
    public DocumentacaoAtributoDAO getDao() {
        return (DocumentacaoAtributoDAO) super.getDao();
    }
}
