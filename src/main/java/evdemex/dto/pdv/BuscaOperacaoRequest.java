/*
 * Identifies one PDV operation through alternative keys: serie with numero and tipoAmbiente, pdv
 * with coo, or a UUID, plus a flag that asks for its payments. The class does not choose which key
 * wins; every field is independent, and any combination may be filled.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;

import java.util.UUID;

// Busca de uma operação do PDV pelo documento (série/número, PDV/COO ou UUID)
public class BuscaOperacaoRequest extends StatelessRequest {

    private String serie;
    private String numero;
    private TipoAmbienteNfe tipoAmbiente;
    /**
     * pdv and coo are boxed Integers, so an unused pair stays null instead of 0.
     */
    private Integer pdv;
    private Integer coo;
    private UUID uuid;
    /**
     * This is a primitive flag and stays false unless a caller sets it.
     */
    private boolean carregaPagamentos;

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public TipoAmbienteNfe getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbienteNfe tipoAmbiente) {
        this.tipoAmbiente = tipoAmbiente;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer pdv) {
        this.pdv = pdv;
    }

    public Integer getCoo() {
        return coo;
    }

    public void setCoo(Integer coo) {
        this.coo = coo;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean isCarregaPagamentos() {
        return carregaPagamentos;
    }

    public void setCarregaPagamentos(boolean carregaPagamentos) {
        this.carregaPagamentos = carregaPagamentos;
    }
}
