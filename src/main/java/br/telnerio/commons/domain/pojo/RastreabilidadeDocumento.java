package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.pvdav.Dav;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RastreabilidadeDocumento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoDocumento;
    private String tipo;
    private Long idDocumento;
    private AbstractPojo pojo;
    private String observacao;
    private LocalDate dataDocumento;
    private BigDecimal valorDocumento;
    private String nomeEntidade;

    public RastreabilidadeDocumento() {
    }

    public RastreabilidadeDocumento(Operacao valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(OrdemServico valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(NotaFiscal valor1, TipoRastreabilidadeDocumento valor2) {
        this.pojo = valor1;
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(RegistroProducao valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(Dav valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(OrcamentoFaturamento valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(PedidoCompra valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(RequisicaoCompra valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(CotacaoCompra valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(Devolucao valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(Object valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    public RastreabilidadeDocumento(Operacao valor1, TipoRastreabilidadeDocumento valor2, String valor3) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
        this.codigoDocumento = valor3;
    }

    public RastreabilidadeDocumento(NotaFiscal valor1, TipoRastreabilidadeDocumento valor2, String valor3) {
        this.pojo = valor1;
        // TODO p10 ctor valor2
        this.codigoDocumento = valor3;
    }

    public RastreabilidadeDocumento(AbstractPojo valor1, TipoRastreabilidadeDocumento valor2) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoDocumento() {
        return codigoDocumento;
    }

    public void setCodigoDocumento(String valor) {
        codigoDocumento = valor;
    }

    public String getTipo() {
        return tipo;
    }

    public Long getIdDocumento() {
        return idDocumento;
    }

    public AbstractPojo getPojo() {
        return pojo;
    }

    public void setPojo(AbstractPojo valor) {
        pojo = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setDataDocumento(LocalDate valor) {
        dataDocumento = valor;
    }

    public void setValorDocumento(BigDecimal valor) {
        valorDocumento = valor;
    }

    public void setNomeEntidade(String valor) {
        nomeEntidade = valor;
    }
}
