/*
 * Request carrying the keys that identify the sale an exchange starts from: coo, pdv, serie and
 * numero. It also carries the nfceSat flag and a TipoAmbienteNfe. The type extends
 * StatelessRequest and adds only plain fields with getters and setters.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;

// Busca da venda de origem de uma troca
public class OperacaoTrocaRequest extends StatelessRequest {

    /**
     * coo and pdv are boxed Integer, so either may be null when it is not sent.
     */
    private Integer coo;
    private Integer pdv;
    private String serie;
    private String numero;
    /**
     * Primitive flag, so it is false when not set.
     */
    private boolean nfceSat;
    private TipoAmbienteNfe tipoAmbiente;

    public Integer getCoo() {
        return coo;
    }

    public void setCoo(Integer coo) {
        this.coo = coo;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer pdv) {
        this.pdv = pdv;
    }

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

    public boolean isNfceSat() {
        return nfceSat;
    }

    public void setNfceSat(boolean nfceSat) {
        this.nfceSat = nfceSat;
    }

    public TipoAmbienteNfe getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbienteNfe tipoAmbiente) {
        this.tipoAmbiente = tipoAmbiente;
    }
}
