package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ProdutoEan;

import java.util.List;

public class DadosProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    public DadosProduto() {
    }

    public DadosProduto(String valor1, List<ProdutoEan> valor2, String valor3) {
        // TODO p10 ctor valor1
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
}
