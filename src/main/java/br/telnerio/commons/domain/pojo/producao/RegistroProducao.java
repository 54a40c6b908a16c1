/*
 * Models a production record: a header with code, status, dates, branch, user, stock locations and
 * optional origin ids, plus the items produced and the items removed. Each item owns its input
 * list, and getListaInsumos flattens those lists across the whole record. The items list starts
 * null and is created on the first addItem, so getItens may return null before then. setItens
 * replaces the list outright, and later addItem calls append to whatever list was supplied.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class RegistroProducao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<RegistroProducaoItem> itens;
    private String codigo;
    /**
     * New records start as ABERTO. setStatus can overwrite this with any value, null included.
     */
    private StatusRegistroProducao status = StatusRegistroProducao.ABERTO;
    private String descricao;
    private Long idLocalEstoqueInsumo;
    private Long idNotaFiscalOrigem;
    private Long idOperacaoOrigem;
    private Long idPedidoDavOrigem;
    /**
     * Items taken out of the record, kept apart from itens, so their inputs never appear in
     * getListaInsumos.
     */
    @BDTransient
    private List<RegistroProducaoItem> itensExcluidos;
    private LocalDateTime dataHoraProducao;
    private LocalDateTime dataHora;
    private Long idFilial;
    private Long idUsuario;
    /**
     * Five free-text fields that are readable here but assigned by no setter in this class.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private Long idLocalEstoque;
    private Long idCupomFicalPdvOrigem;
    /**
     * A status value kept beside status, with its own accessors. Nothing here derives one from the
     * other.
     */
    private StatusRegistroProducao statusRegistroProducaoExcluido;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<RegistroProducaoItem> getItens() {
        return itens;
    }

    public void setItens(List<RegistroProducaoItem> valor) {
        itens = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public StatusRegistroProducao getStatus() {
        return status;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public Long getIdLocalEstoqueInsumo() {
        return idLocalEstoqueInsumo;
    }

    public void setIdLocalEstoqueInsumo(Long valor) {
        idLocalEstoqueInsumo = valor;
    }

    public Long getIdNotaFiscalOrigem() {
        return idNotaFiscalOrigem;
    }

    public void setIdNotaFiscalOrigem(Long valor) {
        idNotaFiscalOrigem = valor;
    }

    public Long getIdOperacaoOrigem() {
        return idOperacaoOrigem;
    }

    public void setIdOperacaoOrigem(Long valor) {
        idOperacaoOrigem = valor;
    }

    public Long getIdPedidoDavOrigem() {
        return idPedidoDavOrigem;
    }

    public void setIdPedidoDavOrigem(Long valor) {
        idPedidoDavOrigem = valor;
    }

    public List<RegistroProducaoItem> getItensExcluidos() {
        return itensExcluidos;
    }

    public void setItensExcluidos(List<RegistroProducaoItem> valor) {
        itensExcluidos = valor;
    }

    /** Os insumos de todos os itens. */
    public List<RegistroProducaoInsumo> getListaInsumos() {
        // A fresh list on every call: adding to it or removing from it leaves the items untouched,
        // though the input objects are shared with the items.
        List<RegistroProducaoInsumo> insumos = new ArrayList<>();
        // With no items the result is an empty list, not null.
        if (itens != null) {
            for (RegistroProducaoItem item : itens) {
                // Items whose input list is null are skipped. Inputs keep item order and then list
                // order, and an input held by two items appears twice.
                if (item.getListaInsumosProducao() != null) {
                    insumos.addAll(item.getListaInsumosProducao());
                }
            }
        }
        return insumos;
    }

    public LocalDateTime getDataHoraProducao() {
        return dataHoraProducao;
    }

    public void setDataHoraProducao(LocalDateTime valor) {
        dataHoraProducao = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public void setIdCupomFicalPdvOrigem(Long valor) {
        idCupomFicalPdvOrigem = valor;
    }

    public StatusRegistroProducao getStatusRegistroProducaoExcluido() {
        return statusRegistroProducaoExcluido;
    }

    public void setStatusRegistroProducaoExcluido(StatusRegistroProducao valor) {
        statusRegistroProducaoExcluido = valor;
    }

    public void addItem(RegistroProducaoItem valor) {
        // Creates the list on first use. If setItens supplied an unmodifiable list, add throws.
        if (itens == null) {
            itens = new ArrayList<>();
        }
        itens.add(valor);
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setStatus(StatusRegistroProducao valor) {
        status = valor;
    }
}
