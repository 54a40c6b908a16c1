package br.telnerio.commons.domain.pojo.contabil;

public enum CampoContaContabilAlteracao {

    ;

    public String getCampo() {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
