package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import java.math.BigDecimal;
import java.util.List;

public class InformacaoPagamentoFreteMDFE {

    private String nomeResponsavel;
    private String idEstrangeiroResponsavel;
    private String cpfResponsavel;
    private String cnpjResponsavel;
    private String indicadorFormaPagamento;
    private BigDecimal valorContrato;
    private BigDecimal valorAdiantamento;
    private int indicadorAltoDesempenho;
    private InformacaoBancoPagamentoFreteMDFE informacaoBancoPagamentoFreteMDFE;
    private List<ComponentePagamentoFreteMDFE> componentesPagamentoFreteMDFE;
    private List<InformacaoPagamentoPrazoFreteMDFE> informacoesPagamentoPrazoFreteMDFE;

    public void setNomeResponsavel(String value) {
        this.nomeResponsavel = value;
    }

    public void setIdEstrangeiroResponsavel(String value) {
        this.idEstrangeiroResponsavel = value;
    }

    public void setCpfResponsavel(String value) {
        this.cpfResponsavel = value;
    }

    public void setCnpjResponsavel(String value) {
        this.cnpjResponsavel = value;
    }

    public void setIndicadorFormaPagamento(String value) {
        this.indicadorFormaPagamento = value;
    }

    public void setValorContrato(BigDecimal value) {
        this.valorContrato = value;
    }

    public void setValorAdiantamento(BigDecimal value) {
        this.valorAdiantamento = value;
    }

    public void setIndicadorAltoDesempenho(int value) {
        this.indicadorAltoDesempenho = value;
    }

    public void setInformacaoBancoPagamentoFreteMDFE(InformacaoBancoPagamentoFreteMDFE value) {
        this.informacaoBancoPagamentoFreteMDFE = value;
    }

    public void setComponentesPagamentoFreteMDFE(List<ComponentePagamentoFreteMDFE> value) {
        this.componentesPagamentoFreteMDFE = value;
    }

    public void setInformacoesPagamentoPrazoFreteMDFE(List<InformacaoPagamentoPrazoFreteMDFE> value) {
        this.informacoesPagamentoPrazoFreteMDFE = value;
    }
}
