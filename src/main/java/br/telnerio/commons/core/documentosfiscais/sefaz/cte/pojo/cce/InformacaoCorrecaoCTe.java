package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.cce;

public class InformacaoCorrecaoCTe {

    private String grupoAlterado;
    private String campoAlterado;
    private Integer numeroItemAlterado;
    private String valorAlterado;

    public String getGrupoAlterado() {
        return grupoAlterado;
    }

    public String getCampoAlterado() {
        return campoAlterado;
    }

    public Integer getNumeroItemAlterado() {
        return numeroItemAlterado;
    }

    public String getValorAlterado() {
        return valorAlterado;
    }
}
