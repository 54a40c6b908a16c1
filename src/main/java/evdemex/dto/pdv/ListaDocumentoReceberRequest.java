/*
 * Filters the list of receivable documents for one client by document types, date, an amount and
 * an overdue-only flag, and states whether partial receipt is accepted.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.math.BigDecimal;
import java.time.LocalDate;

// Filtro da lista de documentos a receber de um cliente
public class ListaDocumentoReceberRequest extends StatelessRequest {

    private String codigoCliente;
    /**
     * Initialized to an empty string, so the getter returns a non-null value until a caller passes
     * null to the setter. The field of the same name in ClienteDividaRequest has no such
     * initializer.
     */
    private String tipoDocumentos = "";
    private LocalDate data;
    private boolean aceitaRecebimentoParcial;
    /**
     * A BigDecimal amount kept with the scale it was given; it is null when not set.
     */
    private BigDecimal valor;
    private boolean apenasVencidos;

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getTipoDocumentos() {
        return tipoDocumentos;
    }

    public void setTipoDocumentos(String tipoDocumentos) {
        this.tipoDocumentos = tipoDocumentos;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public boolean isAceitaRecebimentoParcial() {
        return aceitaRecebimentoParcial;
    }

    public void setAceitaRecebimentoParcial(boolean aceitaRecebimentoParcial) {
        this.aceitaRecebimentoParcial = aceitaRecebimentoParcial;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public boolean isApenasVencidos() {
        return apenasVencidos;
    }

    public void setApenasVencidos(boolean apenasVencidos) {
        this.apenasVencidos = apenasVencidos;
    }
}
