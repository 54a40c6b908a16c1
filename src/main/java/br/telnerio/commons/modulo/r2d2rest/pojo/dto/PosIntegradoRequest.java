/*
 * Request from an integrated POS, extending StatelessRequest with a record id, the equipment
 * details, a branch id and the authentication type. Only idFilial has a setter, id can also come
 * from the constructor, and the other two fields have no setter at all.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.enuns.TipoAutenticacaoPosIntegrado;

public class PosIntegradoRequest extends StatelessRequest {

    private Long id;
    private DetalhesEquipamentoPOS detalhesEquipamentoPOS;
    private Long idFilial;
    private TipoAutenticacaoPosIntegrado tipoAutenticacao;

    /**
     * Leaves every field null.
     */
    public PosIntegradoRequest() {
    }

    /**
     * Sets only id; equipment details, branch and authentication type stay null.
     */
    public PosIntegradoRequest(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public DetalhesEquipamentoPOS getDetalhesEquipamentoPOS() {
        return detalhesEquipamentoPOS;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public TipoAutenticacaoPosIntegrado getTipoAutenticacao() {
        return tipoAutenticacao;
    }
}
