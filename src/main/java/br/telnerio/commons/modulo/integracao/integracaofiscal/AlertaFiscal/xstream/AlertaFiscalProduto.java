package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream;

public class AlertaFiscalProduto {

    private String dadosProduto;
    private String federal;
    private String saida;
    private String detalhamento;

    public String getDadosProduto() {
        return dadosProduto;
    }

    public void setDadosProduto(String dadosProduto) {
        this.dadosProduto = dadosProduto;
    }

    public String getFederal() {
        return federal;
    }

    public void setFederal(String federal) {
        this.federal = federal;
    }

    public String getSaida() {
        return saida;
    }

    public void setSaida(String saida) {
        this.saida = saida;
    }

    public String getDetalhamento() {
        return detalhamento;
    }

    public void setDetalhamento(String detalhamento) {
        this.detalhamento = detalhamento;
    }
}
