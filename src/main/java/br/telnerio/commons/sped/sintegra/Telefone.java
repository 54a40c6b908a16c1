/*
 * Extracts an area code and an eight-digit local number from fixed positions of a phone string;
 * strings shorter than 16 characters are dropped, and both getters then return "".
 */
package br.telnerio.commons.sped.sintegra;

public class Telefone {
    
    private String numero;

    /**
     * numero must not be null, because its length is read first.
     */
    public Telefone(String numero) {
        super();
        if(numero.length() >= 16) {
            this.numero = numero;
        } else {
            this.numero = null;
        }
    }

    public String getDDD() {
        return (this.numero == null) ? "" : this.numero.substring(4, 6);
    }

    public String getNumero() {
        // Joins characters 7–10 and 12–15, skipping the one at index 11.
        return (this.numero == null) ? "" : this.numero.substring(7, 11) + this.numero.substring(12, 16);
    }
}
