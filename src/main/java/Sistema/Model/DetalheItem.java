/*
 * Pairs an Item with the ProdutoPdv it sells, the UsuarioPdv records tied to discount, quantity
 * and weight-check supervision, free-text notes and two boolean flags. Every accessor is a plain
 * field read or write except getDescricao, which falls back to the product's description.
 */
package Sistema.Model;

import br.telnerio.commons.domain.pojo.Item;

public class DetalheItem {

    private Item item;
    private ProdutoPdv produto;
    private UsuarioPdv usuarioDesconto;
    private String descricao;
    private String observacoes;
    private String informacaoAdicional;
    private boolean cancelarAposImprimir;
    private UsuarioPdv supervisorQuantidade;
    private UsuarioPdv supervisorConferenciaPeso;
    private boolean virtual;

    public Item getItem() { return item; }
    public void setItem(Item value) { item = value; }

    public ProdutoPdv getProduto() { return produto; }
    public void setProduto(ProdutoPdv value) { produto = value; }

    public void setUsuarioDesconto(UsuarioPdv value) { usuarioDesconto = value; }
    public UsuarioPdv getUsuarioDesconto() { return usuarioDesconto; }

    /**
     * Returns the explicitly set description when there is one, otherwise the product's. In that
     * fallback getProduto() is dereferenced, so setProduto must have been called whenever
     * descricao is still null.
     */
    public String getDescricao() {
        if (descricao != null) return descricao;
        return getProduto().getDescricao();
    }

    public void setDescricao(String value) { descricao = value; }

    public String getObservacoes() { return observacoes; }
    public void setObservacoes(String value) { observacoes = value; }

    public String getInformacaoAdicional() { return informacaoAdicional; }
    public void setInformacaoAdicional(String value) { informacaoAdicional = value; }

    public boolean isCancelarAposImprimir() { return cancelarAposImprimir; }
    public void setCancelarAposImprimir(boolean value) { cancelarAposImprimir = value; }

    public UsuarioPdv getSupervisorQuantidade() { return supervisorQuantidade; }
    public void setSupervisorQuantidade(UsuarioPdv value) { supervisorQuantidade = value; }

    public UsuarioPdv getSupervisorConferenciaPeso() { return supervisorConferenciaPeso; }
    public void setSupervisorConferenciaPeso(UsuarioPdv value) { supervisorConferenciaPeso = value; }

    public boolean isVirtual() { return virtual; }
    public void setVirtual(boolean value) { virtual = value; }
}
