package br.telnerio.commons.modulo.vendas.relatorio;

public class RItemPeidoCarteiraGrupo {

    private String mapItemAgrupadoCarteira;
    private String decricao;
    private String codigo;

    public String getMapItemAgrupadoCarteira() {
        return mapItemAgrupadoCarteira;
    }

    public String getDecricao() {
        return decricao;
    }

    public void setDecricao(String decricao) {
        this.decricao = decricao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
