package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class MetaVendas extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List cadastroMetasFilial;
    @BDTransient
    private List cadastroMetasVendedor;
    @BDTransient
    private List cadastroMetasGeralFilial;
    @BDTransient
    private List cadastroMetasGrupoFilial;
    @BDTransient
    private List cadastroMetasSubGrupoFilial;
    @BDTransient
    private List cadastroMetasFamiliaFilial;
    @BDTransient
    private List cadastroMetasProdutoFilial;
    @BDTransient
    private List cadastroMetasGeralVendedor;
    @BDTransient
    private List cadastroMetasGrupoVendedor;
    @BDTransient
    private List cadastroMetasSubGrupoVendedor;
    @BDTransient
    private List cadastroMetasFamiliaVendedor;
    @BDTransient
    private List cadastroMetasProdutoVendedor;
    private String cadastroMetasVendedorGeralItemFaixa;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List getCadastroMetasFilial() {
        return cadastroMetasFilial;
    }

    public List getCadastroMetasVendedor() {
        return cadastroMetasVendedor;
    }

    public List getCadastroMetasGeralFilial() {
        return cadastroMetasGeralFilial;
    }

    public List getCadastroMetasGrupoFilial() {
        return cadastroMetasGrupoFilial;
    }

    public List getCadastroMetasSubGrupoFilial() {
        return cadastroMetasSubGrupoFilial;
    }

    public List getCadastroMetasFamiliaFilial() {
        return cadastroMetasFamiliaFilial;
    }

    public List getCadastroMetasProdutoFilial() {
        return cadastroMetasProdutoFilial;
    }

    public List getCadastroMetasGeralVendedor() {
        return cadastroMetasGeralVendedor;
    }

    public List getCadastroMetasGrupoVendedor() {
        return cadastroMetasGrupoVendedor;
    }

    public List getCadastroMetasSubGrupoVendedor() {
        return cadastroMetasSubGrupoVendedor;
    }

    public List getCadastroMetasFamiliaVendedor() {
        return cadastroMetasFamiliaVendedor;
    }

    public List getCadastroMetasProdutoVendedor() {
        return cadastroMetasProdutoVendedor;
    }

    public String getCadastroMetasVendedorGeralItemFaixa() {
        return cadastroMetasVendedorGeralItemFaixa;
    }
}
