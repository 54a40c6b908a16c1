/*
 * Holds one CFOP of a state's entry within a rule, together with the tax characteristics that
 * apply under it. UfIMendes holds exactly one of these.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import java.util.List;

/**
 * CFOP da regra, com as características de tributação.
 */
public class CfopIMendes {

    private String cFOP;
    /**
     * Starts null, and the setter stores the caller's list itself, so later changes to that list
     * show here.
     */
    private List<CaracteristicaTributacaoIMendes> caracTrib;

    public String getcFOP() {
        return cFOP;
    }

    public void setcFOP(String cFOP) {
        this.cFOP = cFOP;
    }

    public List<CaracteristicaTributacaoIMendes> getCaracTrib() {
        return caracTrib;
    }

    public void setCaracTrib(List<CaracteristicaTributacaoIMendes> caracTrib) {
        this.caracTrib = caracTrib;
    }
}
