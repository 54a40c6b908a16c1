/*
 * Reply to the tax-rule query: a header plus the product groups, each carrying its rules and tax
 * data in a GrupoIMendes. Both fields start null and are filled only through the setters.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ConsultaIMendesResponse extends UniRestResponse {

    private List<GrupoIMendes> grupos;
    private CabecalhoIMendes cabecalho;

    public List<GrupoIMendes> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<GrupoIMendes> grupos) {
        this.grupos = grupos;
    }



    public CabecalhoIMendes getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(CabecalhoIMendes cabecalho) {
        this.cabecalho = cabecalho;
    }
}
