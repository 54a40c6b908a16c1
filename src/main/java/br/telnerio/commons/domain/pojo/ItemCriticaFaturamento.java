/*
 * Models one pending billing issue for an item. The constructor picks the kind of issue from the
 * product, with serial numbers taking precedence over lots, and marks the issue resolved when the
 * product needs neither. isCriticaResolvida re-checks the linked item every time it is asked.
 * Filling in serial numbers or lots on the item therefore resolves the issue without touching this
 * object.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaItemFaturamento;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Pendencia de um item faturado: os numeros de serie ou os lotes que o produto exige e que ainda faltam informar.
 */
public class ItemCriticaFaturamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean criticaResolvida;
    private TipoCriticaItemFaturamento tipoCritica;
    /**
     * Working link to the billed item; isCriticaResolvida reads it on every call instead of
     * caching a result.
     */
    @BDTransient
    private ItemCriticaFaturamentoInterface<?> itemCriticaFaturamentoInterface;
    private String descricao;

    public ItemCriticaFaturamento() {
    }

    /**
     * Critica do item para o produto: de numero de serie quando o produto exige numeros de serie e o item nao tem um
     * para cada unidade; de lote quando o produto controla lote e o item nao tem lote informado.
     */
    public ItemCriticaFaturamento(ItemCriticaFaturamentoInterface<?> item, Produto produto) {
        this.itemCriticaFaturamentoInterface = item;
        // A product that has both serial numbers and lots gets only the NUMERO_SERIE kind. A null
        // product leaves tipoCritica null and the issue marked resolved.
        if (produto != null && produto.isNumeroSerie()) {
            this.tipoCritica = TipoCriticaItemFaturamento.NUMERO_SERIE;
        } else if (produto != null && produto.isPossuiLote()) {
            this.tipoCritica = TipoCriticaItemFaturamento.LOTE;
        } else {
            this.criticaResolvida = true;
        }
        if (produto != null) {
            // The description is the product code and name joined by the decoded text; with a null
            // product it stays null.
            this.descricao = produto.getCodigo() + XorStringDecoderA.decode("") + produto.getNome();
        }
    }

    private static boolean isNumerosSerieCompletos(ItemCriticaFaturamentoInterface<?> item) {
        if (item == null || item.getQuantidade() == null) {
            return false;
        }
        List<String> numeros = item.getListaNumeroSeries();
        int informados = numeros != null ? numeros.size() : 0;
        // Counts the serial numbers given against the item quantity, treating a null list as zero.
        // A quantity of 3 with two numbers is incomplete, and three or more numbers complete it. A
        // null item or a null quantity counts as incomplete.
        return BigDecimal.valueOf(informados).compareTo(item.getQuantidade()) >= 0;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /** Resolvida quando o item ja tem os numeros de serie ou os lotes que a tela de resolucao lhe informa. */
    public boolean isCriticaResolvida() {
        ItemCriticaFaturamentoInterface<?> item = itemCriticaFaturamentoInterface;
        // For NUMERO_SERIE and LOTE the stored flag is ignored and the state comes from the item,
        // so setCriticaResolvida only has an effect when tipoCritica is null.
        if (tipoCritica == TipoCriticaItemFaturamento.NUMERO_SERIE) {
            return isNumerosSerieCompletos(item);
        }
        if (tipoCritica == TipoCriticaItemFaturamento.LOTE) {
            // Any non-empty lot list resolves the issue; the lot quantities are not checked
            // against the item quantity.
            return item != null && item.getLotes() != null && !item.getLotes().isEmpty();
        }
        return criticaResolvida;
    }

    public void setCriticaResolvida(boolean valor) {
        criticaResolvida = valor;
    }

    public TipoCriticaItemFaturamento getTipoCritica() {
        return tipoCritica;
    }

    public ItemCriticaFaturamentoInterface<?> getItemCriticaFaturamentoInterface() {
        return itemCriticaFaturamentoInterface;
    }

    public String getDescricao() {
        return descricao;
    }
}
