/*
 * Carries the client code, the reference date and the document types for a query of that client's
 * debt.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDate;

// Consulta da dívida de um cliente
public class ClienteDividaRequest extends StatelessRequest {

    private String codigoCliente;
    /**
     * A LocalDate holds no time or zone.
     */
    private LocalDate data;
    /**
     * Unlike the field of the same name in ListaDocumentoReceberRequest, this one has no
     * initializer and stays null until set.
     */
    private String tipoDocumentos;

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getTipoDocumentos() {
        return tipoDocumentos;
    }

    public void setTipoDocumentos(String tipoDocumentos) {
        this.tipoDocumentos = tipoDocumentos;
    }
}
