/*
 * Groups the items and card BINs of one promotion kit together with its type, value, quantity,
 * order and description. Both lists start null and are created on the first addItem or addBin
 * call. setItens and setBinCartao replace them with the caller's list, which later add calls then
 * extend in place. isFamiliaIncluida and isProdutoIncluido search itens for another entry that
 * shares the given item's family or product.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoKit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromocaoKit extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<PromocaoItemKit> itens;
    @BDTransient
    private List<PromocaoKitBinCartao> binCartao;
    private TipoPromocaoKit tipo;
    private BigDecimal valor;
    private BigDecimal quantidade;
    private int sequencia;
    private String descricao;
    private boolean buscarPeloEan;
    private Long idPromocao;
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns null when neither setItens nor addItem has run.
     */
    public List<PromocaoItemKit> getItens() {
        return itens;
    }

    public void setItens(List<PromocaoItemKit> valor) {
        itens = valor;
    }

    public List<PromocaoKitBinCartao> getBinCartao() {
        return binCartao;
    }

    public void setBinCartao(List<PromocaoKitBinCartao> valor) {
        binCartao = valor;
    }

    public TipoPromocaoKit getTipo() {
        return tipo;
    }

    public void setTipo(TipoPromocaoKit valor) {
        tipo = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int valor) {
        sequencia = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setBuscarPeloEan(boolean valor) {
        buscarPeloEan = valor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void addBin(PromocaoKitBinCartao valor) {
        if (binCartao == null) {
            binCartao = new ArrayList<>();
        }
        binCartao.add(valor);
    }

    public void addItem(PromocaoItemKit valor) {
        if (itens == null) {
            itens = new ArrayList<>();
        }
        itens.add(valor);
    }

    public boolean isFamiliaIncluida(PromocaoItemKit item) {
        // Skips the item by reference (i != item), so an item already in the list does not match
        // itself. For example, items A and B that both have familia "X" give true for A, while A
        // alone gives false. A null list, item or familia gives false.
        return itens != null && item != null && item.getFamilia() != null
                && itens.stream().anyMatch(i -> i != item && item.getFamilia().equals(i.getFamilia()));
    }

    public boolean isProdutoIncluido(PromocaoItemKit item) {
        // Same rule applied to idProduto, compared with Long.equals, so two items holding 10L
        // match even when they are separate Long objects.
        return itens != null && item != null && item.getIdProduto() != null
                && itens.stream().anyMatch(i -> i != item && item.getIdProduto().equals(i.getIdProduto()));
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
