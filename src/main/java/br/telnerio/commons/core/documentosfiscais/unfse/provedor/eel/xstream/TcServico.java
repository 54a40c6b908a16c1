package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import java.math.BigDecimal;

public class TcServico {

    private Object Aliquota;
    private Object CodigoCnae;
    private String CodigoServico116;
    private Object CodigoServicoMunicipal;
    private Object Descricao;
    private Object NumeroAlvara;
    private Object Quantidade;
    private Object Unidade;
    private BigDecimal ValorDesconto;
    private Object ValorIssqn;
    private Object ValorServico;

    public void setAliquota(Object value) {
        this.Aliquota = value;
    }

    public void setCodigoCnae(Object value) {
        this.CodigoCnae = value;
    }

    public void setCodigoServico116(String value) {
        this.CodigoServico116 = value;
    }

    public void setCodigoServicoMunicipal(Object value) {
        this.CodigoServicoMunicipal = value;
    }

    public void setDescricao(Object value) {
        this.Descricao = value;
    }

    public void setNumeroAlvara(Object value) {
        this.NumeroAlvara = value;
    }

    public void setQuantidade(Object value) {
        this.Quantidade = value;
    }

    public void setUnidade(Object value) {
        this.Unidade = value;
    }

    public void setValorDesconto(BigDecimal value) {
        this.ValorDesconto = value;
    }

    public void setValorIssqn(Object value) {
        this.ValorIssqn = value;
    }

    public void setValorServico(Object value) {
        this.ValorServico = value;
    }
}
