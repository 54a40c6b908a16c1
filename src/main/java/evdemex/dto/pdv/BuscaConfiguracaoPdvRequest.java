/*
 * Selects which parts of a PDV configuration to fetch, using three independent flags for the
 * global, local and laf parts, plus the PDV number and branch they apply to.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Busca da configuração do PDV: global, local e/ou aparência
public class BuscaConfiguracaoPdvRequest extends StatelessRequest {

    /**
     * All three flags are primitives that start false, so a request built without setters asks for
     * none of the parts.
     */
    private boolean global;
    private boolean local;
    private boolean laf;
    private Integer pdv;
    private String filial;

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isLaf() {
        return laf;
    }

    public void setLaf(boolean laf) {
        this.laf = laf;
    }

    public Integer getPdv() {
        return pdv;
    }

    public void setPdv(Integer pdv) {
        this.pdv = pdv;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }
}
