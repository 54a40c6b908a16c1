/*
 * Wraps one DocumentoEcf so it can be replicated to the server.
 */
package evdemex.dto.pdv.replicacao;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;

// Documento do ECF replicado ao servidor
public class DocumentoEcfRequest extends StatelessRequest {

    private DocumentoEcf documentoEcf;

    /**
     * The no-argument form leaves the document null until setDocumentoEcf is called.
     */
    public DocumentoEcfRequest() {
    }

    public DocumentoEcfRequest(DocumentoEcf documentoEcf) {
        this.documentoEcf = documentoEcf;
    }

    public DocumentoEcf getDocumentoEcf() {
        return documentoEcf;
    }

    public void setDocumentoEcf(DocumentoEcf documentoEcf) {
        this.documentoEcf = documentoEcf;
    }
}
