/*
 * Filters a DAV query by numeric document type, client name, a date range and a page number.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDate;

// Filtro da consulta de DAVs
public class ConsultaDavRequest extends StatelessRequest {

    /**
     * This is an int, so when unset it reads 0 rather than null.
     */
    private int tipoDocumento;
    private String nomeCliente;
    /**
     * Either end of the range may be null, and the setters accept a final date earlier than the
     * initial one.
     */
    private LocalDate periodoFinal;
    private LocalDate periodoInicial;
    /**
     * This primitive page index starts at 0 when not set.
     */
    private int pagina;

    public int getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(int tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public LocalDate getPeriodoFinal() {
        return periodoFinal;
    }

    public void setPeriodoFinal(LocalDate periodoFinal) {
        this.periodoFinal = periodoFinal;
    }

    public LocalDate getPeriodoInicial() {
        return periodoInicial;
    }

    public void setPeriodoInicial(LocalDate periodoInicial) {
        this.periodoInicial = periodoInicial;
    }

    public int getPagina() {
        return pagina;
    }

    public void setPagina(int pagina) {
        this.pagina = pagina;
    }
}
