/*
 * Carries the parameters for requesting the extract of one CF-e: its number, the branch, the
 * satSerie value and whether sensitive data should be hidden. It is a mutable holder that extends
 * StatelessRequest, and each field is read and written only through its plain getter and setter.
 */
package evdemex.dto.doceletronico;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Pedido do extrato de um CF-e SAT
public class ExtratoCfeRequest extends StatelessRequest {

    private String numero;
    private String filial;
    /**
     * This flag is a primitive, so a request built without calling its setter has false here.
     */
    private boolean ocultarDadosSensiveis;
    private String satSerie;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public boolean isOcultarDadosSensiveis() {
        return ocultarDadosSensiveis;
    }

    public void setOcultarDadosSensiveis(boolean ocultarDadosSensiveis) {
        this.ocultarDadosSensiveis = ocultarDadosSensiveis;
    }

    public String getSatSerie() {
        return satSerie;
    }

    public void setSatSerie(String satSerie) {
        this.satSerie = satSerie;
    }
}
