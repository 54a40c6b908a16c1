/*
 * Looks up one payable document by its identifier. It also carries a numeric document-type
 * property, a type string and a flag asking for a pending-processing check.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Busca de um documento a pagar pelo identificador
public class DocumentoPagarRequest extends StatelessRequest {

    private String identificador;
    /**
     * This is a primitive int, so 0 is sent when it was never set.
     */
    private int propriedadeTipoDocumento;
    /**
     * This is separate from propriedadeTipoDocumento, and the two are set independently.
     */
    private String tipo;
    /**
     * The flag starts false and changes only when a caller sets it.
     */
    private boolean validarPendenciaProcessamento;

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public int getPropriedadeTipoDocumento() {
        return propriedadeTipoDocumento;
    }

    public void setPropriedadeTipoDocumento(int propriedadeTipoDocumento) {
        this.propriedadeTipoDocumento = propriedadeTipoDocumento;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean isValidarPendenciaProcessamento() {
        return validarPendenciaProcessamento;
    }

    public void setValidarPendenciaProcessamento(boolean validarPendenciaProcessamento) {
        this.validarPendenciaProcessamento = validarPendenciaProcessamento;
    }
}
