/*
 * Plain mutable bean for one NFC-e record: id, branch, date, status and environment enums, series
 * and number. It extends AbstractPojo and plugs its own id field into the superclass getId/setId
 * contract. Every other field is independent and nullable, with no validation or defaults applied
 * here.
 */
package evdemex.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;

import java.time.LocalDate;

// NFC-e acompanhada pelo monitor do servidor: a operação, a filial, a data, a situação na SEFAZ e a numeração
public class DocumentoNfce extends AbstractPojo {

    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String filial;
    private LocalDate data;
    private StatusNfce statusNfce;
    private TipoAmbienteNfe tipoAmbiente;
    /**
     * Series and number are kept as text, so leading zeros survive exactly as received and any
     * comparison between them is textual rather than numeric.
     */
    private String serie;
    private String numero;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public StatusNfce getStatusNfce() {
        return statusNfce;
    }

    public void setStatusNfce(StatusNfce statusNfce) {
        this.statusNfce = statusNfce;
    }

    public TipoAmbienteNfe getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbienteNfe tipoAmbiente) {
        this.tipoAmbiente = tipoAmbiente;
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
}
