package br.telnerio.commons.modulo.r2d2rest.pojo;

public class Head {

    private boolean idModeloImpressao;

    public boolean getIdModeloImpressao() {
        return idModeloImpressao;
    }
}
