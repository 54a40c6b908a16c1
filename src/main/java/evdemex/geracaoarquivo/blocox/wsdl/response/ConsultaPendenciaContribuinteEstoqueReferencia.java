/*
 * Filled by BlocoXWS.consultarPendencias, one object per reference element under the stock block.
 * dataReferencia comes through the data helper, so it is null when missing or not an ISO date, and
 * pendencias comes from lerPendencias.
 */
package evdemex.geracaoarquivo.blocox.wsdl.response;

import java.time.LocalDate;
import java.util.List;

import evdemex.geracaoarquivo.blocox.BlocoXPendencia;

// Data de referência de estoque do contribuinte na consulta de pendências e as suas pendências
public class ConsultaPendenciaContribuinteEstoqueReferencia {

    private LocalDate dataReferencia;
    private List<BlocoXPendencia> pendencias;

    public LocalDate getDataReferencia() {
        return dataReferencia;
    }

    public void setDataReferencia(LocalDate dataReferencia) {
        this.dataReferencia = dataReferencia;
    }

    // nula quando a referência não tem pendências
    public List<BlocoXPendencia> getPendencias() {
        return pendencias;
    }

    public void setPendencias(List<BlocoXPendencia> pendencias) {
        this.pendencias = pendencias;
    }
}
