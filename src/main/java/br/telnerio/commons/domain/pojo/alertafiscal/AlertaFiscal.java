package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class AlertaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<ProdutoAlertaFiscal> produtos;
    private TributacaoImportados importados;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<ProdutoAlertaFiscal> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<ProdutoAlertaFiscal> valor) {
        produtos = valor;
    }

    public void setImportados(TributacaoImportados valor) {
        importados = valor;
    }
}
