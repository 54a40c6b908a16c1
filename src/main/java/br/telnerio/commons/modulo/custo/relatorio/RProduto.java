package br.telnerio.commons.modulo.custo.relatorio;

import java.util.List;

public class RProduto {

    private List<Object> dadosProduto;
    private int casasDecimaisCusto;
    private String descricaoProduto;
    private int casasDecimaisUnidade;

    public List<Object> getDadosProduto() {
        return dadosProduto;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int casasDecimaisCusto) {
        this.casasDecimaisCusto = casasDecimaisCusto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public void setCasasDecimaisUnidade(int casasDecimaisUnidade) {
        this.casasDecimaisUnidade = casasDecimaisUnidade;
    }
}
