/*
 * Carries one Entidade registered at the PDV to be saved, plus a flag asking for a duplicate
 * document check.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.Entidade;

// Cadastro de um cliente feito no PDV
public class GravaEntidadeRequest extends StatelessRequest {

    /**
     * Held by reference and not copied.
     */
    private Entidade entidade;
    /**
     * This is a primitive, so the duplicate-check flag is false unless set.
     */
    private boolean validarDocumentoDuplicado;

    public Entidade getEntidade() {
        return entidade;
    }

    public void setEntidade(Entidade entidade) {
        this.entidade = entidade;
    }

    public boolean isValidarDocumentoDuplicado() {
        return validarDocumentoDuplicado;
    }

    public void setValidarDocumentoDuplicado(boolean validarDocumentoDuplicado) {
        this.validarDocumentoDuplicado = validarDocumentoDuplicado;
    }
}
