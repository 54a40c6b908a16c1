/*
 * Holds the configuration returned for a PDV: the global and local models, the laf string, the
 * branch, the list of finalizers and the basePdv flag. Unlike the request types, it does not
 * extend StatelessRequest. It is a plain mutable holder: setters store the given references and
 * getters return those same objects.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.domain.pojo.Filial;

import java.util.List;

import evdemex.pdvconf.model.FinalizadorPdvConf;
import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.pdvconf.model.PdvConfLocalModel;

// Configuração do PDV devolvida pelo servidor
public class BuscaConfiguracaoPdvResponse {

    /**
     * This is a primitive, so it reads false when the sender never set it.
     */
    private boolean basePdv;
    private String pdvLaf;
    private Filial filial;
    private PdvConfLocalModel modelLocal;
    private PdvConfGlobalModel modelGlobal;
    /**
     * The getter returns the stored list itself, so changes made through it alter this response;
     * it is null when never set.
     */
    private List<FinalizadorPdvConf> finalizadores;

    public boolean isBasePdv() {
        return basePdv;
    }

    public void setBasePdv(boolean basePdv) {
        this.basePdv = basePdv;
    }

    public String getPdvLaf() {
        return pdvLaf;
    }

    public void setPdvLaf(String pdvLaf) {
        this.pdvLaf = pdvLaf;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public PdvConfLocalModel getModelLocal() {
        return modelLocal;
    }

    public void setModelLocal(PdvConfLocalModel modelLocal) {
        this.modelLocal = modelLocal;
    }

    public PdvConfGlobalModel getModelGlobal() {
        return modelGlobal;
    }

    public void setModelGlobal(PdvConfGlobalModel modelGlobal) {
        this.modelGlobal = modelGlobal;
    }

    public List<FinalizadorPdvConf> getFinalizadores() {
        return finalizadores;
    }

    public void setFinalizadores(List<FinalizadorPdvConf> finalizadores) {
        this.finalizadores = finalizadores;
    }
}
