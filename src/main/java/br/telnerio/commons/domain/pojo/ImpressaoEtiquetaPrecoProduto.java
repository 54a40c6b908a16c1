package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImpressaoEtiquetaPrecoProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String mensagemProdutosInvalidos;
    private String mensagemListaProdutos;
    @BDTransient
    private List<?> precosParaEtiqueta;

    public ImpressaoEtiquetaPrecoProduto() {
    }

    public ImpressaoEtiquetaPrecoProduto(String valor1, Map<String, String> valor2, ArrayList<PrecoProduto> valor3) {
        this.mensagemProdutosInvalidos = valor1;
        // TODO p10 ctor valor2
        // TODO p10 ctor valor3
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMensagemProdutosInvalidos() {
        return mensagemProdutosInvalidos;
    }

    public String getMensagemListaProdutos() {
        return mensagemListaProdutos;
    }

    public List<?> getPrecosParaEtiqueta() {
        return precosParaEtiqueta;
    }
}
