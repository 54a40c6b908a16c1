package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class TabelaPrecoPainel extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<TabelaPrecoProduto> produtos;
    @BDTransient
    private List<TabelaPrecoPainelImagem> imagens;
    private boolean segundoNivel;
    private String codigo;
    private String nome;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<TabelaPrecoProduto> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<TabelaPrecoProduto> valor) {
        produtos = valor;
    }

    public void setImagens(List<TabelaPrecoPainelImagem> valor) {
        imagens = valor;
    }

    public boolean isSegundoNivel() {
        return segundoNivel;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }
}
