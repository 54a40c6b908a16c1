/*
 * Holds one product from the tax-alert response: product data, detail, federal taxation and
 * outbound taxation. It has plain getters and setters and computes nothing, so any part missing
 * from the response stays null.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream;

import br.telnerio.commons.domain.pojo.alertafiscal.DadosProduto;
import br.telnerio.commons.domain.pojo.alertafiscal.Detalhamento;
import br.telnerio.commons.domain.pojo.alertafiscal.TributacaoFederal;
import br.telnerio.commons.domain.pojo.alertafiscal.TributacaoSaida;

/**
 * Um produto do retorno do serviço do alerta fiscal: dados do produto, detalhamento (NCM, origem) e as tributações
 * federal e de saída.
 */
public class AlertaFiscalProduto {

    private DadosProduto dadosProduto;
    private TributacaoFederal federal;
    private TributacaoSaida saida;
    private Detalhamento detalhamento;

    public DadosProduto getDadosProduto() {
        return dadosProduto;
    }

    public void setDadosProduto(DadosProduto dadosProduto) {
        this.dadosProduto = dadosProduto;
    }

    public TributacaoFederal getFederal() {
        return federal;
    }

    public void setFederal(TributacaoFederal federal) {
        this.federal = federal;
    }

    public TributacaoSaida getSaida() {
        return saida;
    }

    public void setSaida(TributacaoSaida saida) {
        this.saida = saida;
    }

    public Detalhamento getDetalhamento() {
        return detalhamento;
    }

    public void setDetalhamento(Detalhamento detalhamento) {
        this.detalhamento = detalhamento;
    }
}
