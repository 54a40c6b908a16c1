/*
 * Header of a stock count sent from the mobile app, holding the adjustment settings and the list
 * of counted items.
 */
package br.telnerio.api.publicapi.mobile.wrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Contagem de estoque enviada pelo aplicativo móvel: o tipo de ajuste (id de TipoAjusteEstoque), o código do motivo,
 * a observação, os locais de estoque de origem e (na transferência) de destino e os itens contados.
 */
public class LevantamentoEstoqueWrapper {

    /**
     * Integer wrapper, so the adjustment type may be absent; nothing here checks it against known
     * types.
     */
    private Integer tipoAjuste;
    private String motivoAjuste;
    private String observacao;
    private Long idLocalEstoqueOrigem;
    private Long idLocalEstoqueDestino;
    /**
     * Starts empty; setItens may replace it with null, which getItens handles.
     */
    private List<LevantamentoEstoqueItemWrapper> itens = new ArrayList<>();

    public Integer getTipoAjuste() {
        return tipoAjuste;
    }

    public void setTipoAjuste(Integer tipoAjuste) {
        this.tipoAjuste = tipoAjuste;
    }

    public String getMotivoAjuste() {
        return motivoAjuste;
    }

    public void setMotivoAjuste(String motivoAjuste) {
        this.motivoAjuste = motivoAjuste;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Long getIdLocalEstoqueOrigem() {
        return idLocalEstoqueOrigem;
    }

    public void setIdLocalEstoqueOrigem(Long idLocalEstoqueOrigem) {
        this.idLocalEstoqueOrigem = idLocalEstoqueOrigem;
    }

    public Long getIdLocalEstoqueDestino() {
        return idLocalEstoqueDestino;
    }

    public void setIdLocalEstoqueDestino(Long idLocalEstoqueDestino) {
        this.idLocalEstoqueDestino = idLocalEstoqueDestino;
    }

    public List<LevantamentoEstoqueItemWrapper> getItens() {
        // When the field is null, a new empty list is returned on each call, so items added to it
        // are lost; otherwise the stored list itself is returned and changes to it stick.
        return itens == null ? new ArrayList<>() : itens;
    }

    public void setItens(List<LevantamentoEstoqueItemWrapper> itens) {
        this.itens = itens;
    }
}
