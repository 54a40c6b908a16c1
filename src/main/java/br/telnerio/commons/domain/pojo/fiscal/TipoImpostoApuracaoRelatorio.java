package br.telnerio.commons.domain.pojo.fiscal;

public enum TipoImpostoApuracaoRelatorio {

    ;

    public String getDescricao() {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
