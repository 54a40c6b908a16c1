/*
 * Identifies one NFC-e by filial, serie and numero, all held as strings. It adds a flag for hiding
 * sensitive data and an optional pdv number.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Pedido do DANFE de uma NFC-e
public class DanfeNfceRequest extends StatelessRequest {

    private String filial;
    private String serie;
    private String numero;
    /**
     * A primitive boolean, so the flag is false whenever it is not set.
     */
    private boolean ocultarDadosSensiveis;
    /**
     * A boxed Integer, so null means no pdv was given. The flag above, by contrast, can never be
     * null.
     */
    private Integer pdv;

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

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public boolean isOcultarDadosSensiveis() {
        return ocultarDadosSensiveis;
    }

    public void setOcultarDadosSensiveis(boolean ocultarDadosSensiveis) {
        this.ocultarDadosSensiveis = ocultarDadosSensiveis;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer pdv) {
        this.pdv = pdv;
    }
}
