/*
 * Sends a PDV configuration to be saved: the branch, the PDV number, the laf string and the global
 * and local models. It shares pdvLaf and both models with BuscaConfiguracaoPdvResponse. It differs
 * in naming the branch by a string and adding the PDV number, and it has no finalizers or basePdv
 * flag.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.pdvconf.model.PdvConfLocalModel;

// Configuração global/local do PDV a gravar no servidor
public class GravaConfiguracaoPdvRequest extends StatelessRequest {

    private String filial;
    /**
     * A boxed Integer, so an absent PDV number stays null rather than 0.
     */
    private Integer pdv;
    private String pdvLaf;
    private PdvConfGlobalModel modelGlobal;
    private PdvConfLocalModel modelLocal;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer pdv) {
        this.pdv = pdv;
    }

    public String getPdvLaf() {
        return pdvLaf;
    }

    public void setPdvLaf(String pdvLaf) {
        this.pdvLaf = pdvLaf;
    }

    public PdvConfGlobalModel getModelGlobal() {
        return modelGlobal;
    }

    public void setModelGlobal(PdvConfGlobalModel modelGlobal) {
        this.modelGlobal = modelGlobal;
    }

    public PdvConfLocalModel getModelLocal() {
        return modelLocal;
    }

    public void setModelLocal(PdvConfLocalModel modelLocal) {
        this.modelLocal = modelLocal;
    }
}
