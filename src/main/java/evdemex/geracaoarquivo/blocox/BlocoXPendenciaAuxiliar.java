/*
 * Carries the two outputs of BlocoXRN.getListaPendenciaDesenvolvedor: the report lines and the
 * contract clients that atualizarDadosBlocoXContratos later writes back.
 */
package evdemex.geracaoarquivo.blocox;

import java.util.ArrayList;
import java.util.List;

/** Resultado da montagem da lista de pendências do desenvolvedor: as linhas e os contratos a atualizar. */
public class BlocoXPendenciaAuxiliar {

    private List<BlocoXPendenciaDesenvolvedor> pendencias = new ArrayList<>();
    /**
     * Both lists start empty and BlocoXRN fills them through the getters, so the no-establishments
     * case returns one line and no contracts.
     */
    private List<ContratoVendaClienteFinalPOJO> contratosAtualizar = new ArrayList<>();

    public List<BlocoXPendenciaDesenvolvedor> getPendencias() {
        return pendencias;
    }

    public void setPendencias(List<BlocoXPendenciaDesenvolvedor> pendencias) {
        this.pendencias = pendencias;
    }

    public List<ContratoVendaClienteFinalPOJO> getContratosAtualizar() {
        return contratosAtualizar;
    }

    public void setContratosAtualizar(List<ContratoVendaClienteFinalPOJO> contratosAtualizar) {
        this.contratosAtualizar = contratosAtualizar;
    }
}
