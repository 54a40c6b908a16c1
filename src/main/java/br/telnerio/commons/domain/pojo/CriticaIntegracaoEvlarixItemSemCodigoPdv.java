/*
 * Extends the base integration record with the id and name of an item that came without a PDV code
 * and a text for its solution, all kept as strings and null until set; id, types, order code and
 * solved flag come from the parent.
 */
package br.telnerio.commons.domain.pojo;

public class CriticaIntegracaoEvlarixItemSemCodigoPdv extends CriticaIntegracaoEvlarix {

    private static final long serialVersionUID = 1L;

    private String idItemSemCodigoPdv;
    private String nomeItemSemCodigoPdv;
    private String solucaoItemSemCodigoPdv;

    public String getIdItemSemCodigoPdv() {
        return idItemSemCodigoPdv;
    }

    public void setIdItemSemCodigoPdv(String valor) {
        idItemSemCodigoPdv = valor;
    }

    public String getNomeItemSemCodigoPdv() {
        return nomeItemSemCodigoPdv;
    }

    public void setNomeItemSemCodigoPdv(String valor) {
        nomeItemSemCodigoPdv = valor;
    }

    public String getSolucaoItemSemCodigoPdv() {
        return solucaoItemSemCodigoPdv;
    }

    public void setSolucaoItemSemCodigoPdv(String valor) {
        solucaoItemSemCodigoPdv = valor;
    }
}
