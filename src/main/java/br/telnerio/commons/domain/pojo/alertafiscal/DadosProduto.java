package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ProdutoEan;

import java.util.List;

public class DadosProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private List<ProdutoEan> eans;
    private String nome;

    public DadosProduto() {
    }

    public DadosProduto(String codigo, List<ProdutoEan> eans, String nome) {
        this.codigo = codigo;
        this.eans = eans;
        this.nome = nome;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public List<ProdutoEan> getEans() {
        return eans;
    }

    public String getNome() {
        return nome;
    }
}
