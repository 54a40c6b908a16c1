/*
 * Business rules for DocumentoEcf records, delegating to a DocumentoEcfDAO created in the
 * constructor and exposing the documents selected for replication. Callers use the pooled instance
 * from getInstance.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.DocumentoEcfDAO;

import java.util.List;

public class DocumentoEcfRN extends AbstractRegraNegocio<DocumentoEcf, DocumentoEcfDAO> {

    public DocumentoEcfRN() {
        super(new DocumentoEcfDAO());
    }

    /**
     * The valor argument is passed to the DAO unchanged; the DAO query decides what it selects.
     */
    public List<DocumentoEcf> buscarDocumentosParaReplicar(int valor) {
        return getDao().buscarDocumentosParaReplicar(valor);
    }

    public static DocumentoEcfRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentoEcfRN.class);
    }
}
