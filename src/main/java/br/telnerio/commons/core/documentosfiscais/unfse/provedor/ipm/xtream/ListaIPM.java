package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

public class ListaIPM {

    private Object Aliquota_item_lista_servico;
    private Object Codigo_item_lista_servico;
    private String Codigo_local_prestacao_servico;
    private Object Descritivo;
    private Object Situacao_tributaria;
    private Object Valor_tributavel;
    private Object Valor_deducao;
    private Object Valor_issrf;
    private Object Tributa_municipio_prestador;
    private Object Unidade_codigo;
    private Object Unidade_quantidade;
    private BigDecimal Unidade_valor_unitario;
    private Object Codigo_nbs;
    private Object Codigo_atividade;
    private String Cno;

    public void setAliquota_item_lista_servico(Object value) {
        this.Aliquota_item_lista_servico = value;
    }

    public void setCodigo_item_lista_servico(Object value) {
        this.Codigo_item_lista_servico = value;
    }

    public void setCodigo_local_prestacao_servico(String value) {
        this.Codigo_local_prestacao_servico = value;
    }

    public void setDescritivo(Object value) {
        this.Descritivo = value;
    }

    public void setSituacao_tributaria(Object value) {
        this.Situacao_tributaria = value;
    }

    public void setValor_tributavel(Object value) {
        this.Valor_tributavel = value;
    }

    public void setValor_deducao(Object value) {
        this.Valor_deducao = value;
    }

    public void setValor_issrf(Object value) {
        this.Valor_issrf = value;
    }

    public void setTributa_municipio_prestador(Object value) {
        this.Tributa_municipio_prestador = value;
    }

    public void setUnidade_codigo(Object value) {
        this.Unidade_codigo = value;
    }

    public void setUnidade_quantidade(Object value) {
        this.Unidade_quantidade = value;
    }

    public void setUnidade_valor_unitario(BigDecimal value) {
        this.Unidade_valor_unitario = value;
    }

    public void setCodigo_nbs(Object value) {
        this.Codigo_nbs = value;
    }

    public void setCodigo_atividade(Object value) {
        this.Codigo_atividade = value;
    }

    public void setCno(String value) {
        this.Cno = value;
    }
}
