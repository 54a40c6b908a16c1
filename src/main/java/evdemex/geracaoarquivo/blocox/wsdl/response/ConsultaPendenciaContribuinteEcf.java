/*
 * Filled by BlocoXWS.consultarPendencias, one object per ECF element under the reductions block.
 * numeroFabricacao holds that element's trimmed text, or null when it is missing, and pendencias
 * holds the list built by lerPendencias.
 */
package evdemex.geracaoarquivo.blocox.wsdl.response;

import java.util.List;

import evdemex.geracaoarquivo.blocox.BlocoXPendencia;

// ECF do contribuinte na consulta de pendências: o número de fabricação e as pendências de Redução Z
public class ConsultaPendenciaContribuinteEcf {

    private String numeroFabricacao;
    private List<BlocoXPendencia> pendencias;

    public String getNumeroFabricacao() {
        return numeroFabricacao;
    }

    public void setNumeroFabricacao(String numeroFabricacao) {
        this.numeroFabricacao = numeroFabricacao;
    }

    // nula quando o ECF não tem pendências
    public List<BlocoXPendencia> getPendencias() {
        return pendencias;
    }

    public void setPendencias(List<BlocoXPendencia> pendencias) {
        this.pendencias = pendencias;
    }
}
