package br.telnerio.commons.modulo.vendas.regranegocio;

public class PrecoProdutoCache {

    private Long[] idsProdutosFiltro;

    public Long[] getIdsProdutosFiltro() {
        return idsProdutosFiltro;
    }

    public void setIdsProdutosFiltro(Long[] idsProdutosFiltro) {
        this.idsProdutosFiltro = idsProdutosFiltro;
    }
}
