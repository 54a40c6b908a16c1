/*
 * Request holding the date, serial number and crz that identify one Bloco X file.
 */
package evdemex.dto.blocox;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDate;

// Geração/envio de um arquivo do Bloco X (redução Z ou estoque)
public class BlocoXRequest extends StatelessRequest {

    private LocalDate data;
    private String numeroSerie;
    /**
     * crz is a primitive int, so an unset value reads as 0 rather than null, unlike data and
     * numeroSerie, which stay null until set.
     */
    private int crz;

    public BlocoXRequest() {
    }

    public BlocoXRequest(LocalDate data, String numeroSerie, int crz) {
        this.data = data;
        this.numeroSerie = numeroSerie;
        this.crz = crz;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public int getCrz() {
        return crz;
    }

    public void setCrz(int crz) {
        this.crz = crz;
    }
}
