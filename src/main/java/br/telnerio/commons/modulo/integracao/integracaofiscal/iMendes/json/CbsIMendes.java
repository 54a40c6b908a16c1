/*
 * Holds the tax classification string of a group's CBS data, which starts null and is read and
 * written only through its getter and setter.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

public class CbsIMendes {

    private String classificacaoTributaria;

    public String getClassificacaoTributaria() {
        return classificacaoTributaria;
    }

    public void setClassificacaoTributaria(String classificacaoTributaria) {
        this.classificacaoTributaria = classificacaoTributaria;
    }
}
