/*
 * Names a series by two strings, filial and serie, the same pair DanfeNfceRequest uses together
 * with a numero. No numero is carried here, since the number is the result being sought.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Consulta do último número emitido numa série de NFC-e
public class ConsultaUltimoDocumento extends StatelessRequest {

    private String filial;
    private String serie;

    public ConsultaUltimoDocumento() {
    }

    public ConsultaUltimoDocumento(String filial, String serie) {
        this.filial = filial;
        this.serie = serie;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }
}
