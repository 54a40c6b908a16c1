/*
 * Names one operation of one branch, by their ids, whose points are to be sent again.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Reenvio à Dotz dos pontos de uma operação da filial
public class EnvioDotzRequest extends StatelessRequest {

    private Long idFilial;
    private Long idOperacao;

    /**
     * Leaves both ids null; they must then be filled by the setters.
     */
    public EnvioDotzRequest() {
    }

    /**
     * Fills both ids at once; either one may still be passed as null.
     */
    public EnvioDotzRequest(Long idFilial, Long idOperacao) {
        this.idFilial = idFilial;
        this.idOperacao = idOperacao;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long idOperacao) {
        this.idOperacao = idOperacao;
    }
}
