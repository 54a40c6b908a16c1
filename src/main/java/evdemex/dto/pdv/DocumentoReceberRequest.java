/*
 * Looks up one receivable document by its number text, with a default due date carried alongside
 * it.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDate;

// Busca de um documento a receber pelo número
public class DocumentoReceberRequest extends StatelessRequest {

    /**
     * A LocalDate with no time part; it is null unless set.
     */
    private LocalDate dataVencimentoPadrao;
    /**
     * Held as a string, so leading zeros or separators survive exactly as given.
     */
    private String documento;

    public LocalDate getDataVencimentoPadrao() {
        return dataVencimentoPadrao;
    }

    public void setDataVencimentoPadrao(LocalDate dataVencimentoPadrao) {
        this.dataVencimentoPadrao = dataVencimentoPadrao;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }
}
