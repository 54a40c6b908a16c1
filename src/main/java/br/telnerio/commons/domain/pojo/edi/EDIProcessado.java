/*
 * Collects the results of processing an EDI input: items of several document kinds, each in its
 * own typed list, plus messages in criticas and a list of products not imported. Items enter
 * through add methods that sort them by runtime type. addFaturamentoItem puts every item in the
 * raw itens list and also in the matching typed list, and addItemConferenciaPedido does the same
 * with conferenciaItens. Most lists start empty. cargaItens, produtoCotacaos, pedidoCompraItens
 * and produtosNaoImportados start null, and only the middle two are created lazily by their add
 * method.
 */
package br.telnerio.commons.domain.pojo.edi;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.ItemVendaInterface;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;

import java.util.ArrayList;
import java.util.List;

/**
 * T types only conferenciaItens and addItemConferenciaPedido; every other list has a fixed element
 * type.
 */
public class EDIProcessado<T> extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<AjusteEstoqueItem> itensAjusteEstoque = new ArrayList<>();
    /**
     * Starts null and has no setter or add method here, so getProdutosNaoImportados returns null
     * unless the list is filled some other way.
     */
    @BDTransient
    private List<String> produtosNaoImportados;
    @BDTransient
    private List<PedidoItem> pedidoItens = new ArrayList<>();
    @BDTransient
    private List<OrcamentoFaturamentoItem> orcamentoItens = new ArrayList<>();
    @BDTransient
    private List<VendaNfceItem> vendaNfceItens = new ArrayList<>();
    @BDTransient
    private List<NotaFiscalItem> notaFiscalItens = new ArrayList<>();
    @BDTransient
    private List<DavItem> davItems = new ArrayList<>();
    @BDTransient
    private List<EtiquetaProduto> itensEtiquetaMalaDireta = new ArrayList<>();
    /**
     * Starts null with no add method or setter here, so getCargaItens returns null unless it is
     * set some other way.
     */
    @BDTransient
    private List<CargaItem> cargaItens;
    @BDTransient
    private List<ProdutoCotacao> produtoCotacaos;
    @BDTransient
    private List<PedidoCompraItem> pedidoCompraItens;
    @BDTransient
    private List<String> criticas = new ArrayList<>();
    @BDTransient
    private List<RequisicaoTransferenciaItem> itensRequisicaoTransferencia = new ArrayList<>();
    /**
     * Raw List that receives every item passed to addFaturamentoItem, whatever its class. It can
     * therefore hold more entries than the four typed faturamento lists together.
     */
    @BDTransient
    private List itens = new ArrayList<>();
    @BDTransient
    private List<T> conferenciaItens = new ArrayList<>();
    /**
     * Unlike the other lists, itensContagemUsuario carries no BDTransient annotation.
     */
    private List<InventarioMovimentacaoItemContagemUsuario> itensContagemUsuario = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * The getters return the internal lists themselves. Changes made by callers show up in this
     * object and bypass the type sorting done by the add methods.
     */
    public List<AjusteEstoqueItem> getItensAjusteEstoque() {
        return itensAjusteEstoque;
    }

    public List<String> getProdutosNaoImportados() {
        return produtosNaoImportados;
    }

    public List<PedidoItem> getPedidoItens() {
        return pedidoItens;
    }

    public List<OrcamentoFaturamentoItem> getOrcamentoItens() {
        return orcamentoItens;
    }

    public List<VendaNfceItem> getVendaNfceItens() {
        return vendaNfceItens;
    }

    public List<NotaFiscalItem> getNotaFiscalItens() {
        return notaFiscalItens;
    }

    public List<DavItem> getDavItems() {
        return davItems;
    }

    public List<EtiquetaProduto> getItensEtiquetaMalaDireta() {
        return itensEtiquetaMalaDireta;
    }

    public List<CargaItem> getCargaItens() {
        return cargaItens;
    }

    public List<ProdutoCotacao> getProdutoCotacaos() {
        return produtoCotacaos;
    }

    public List<PedidoCompraItem> getPedidoCompraItens() {
        return pedidoCompraItens;
    }

    public List<String> getCriticas() {
        return criticas;
    }

    public List<RequisicaoTransferenciaItem> getItensRequisicaoTransferencia() {
        return itensRequisicaoTransferencia;
    }

    public List getItens() {
        return itens;
    }

    public List<T> getConferenciaItens() {
        return conferenciaItens;
    }

    public void addAjusteEstoqueItem(AjusteEstoqueItem valor) {
        itensAjusteEstoque.add(valor);
    }

    public void addCritica(String valor) {
        criticas.add(valor);
    }

    public void addDavItem(DavItem valor) {
        davItems.add(valor);
    }

    /**
     * Adds to itens first, then to at most one typed list, testing PedidoItem,
     * OrcamentoFaturamentoItem, VendaNfceItem and NotaFiscalItem in that order. Any other
     * ItemVendaInterface, or null, stays only in itens. Example: one VendaNfceItem raises the
     * sizes of both itens and vendaNfceItens by one.
     */
    public void addFaturamentoItem(ItemVendaInterface item) {
        itens.add(item);
        if (item instanceof PedidoItem) {
            pedidoItens.add((PedidoItem) item);
        } else if (item instanceof OrcamentoFaturamentoItem) {
            orcamentoItens.add((OrcamentoFaturamentoItem) item);
        } else if (item instanceof VendaNfceItem) {
            vendaNfceItens.add((VendaNfceItem) item);
        } else if (item instanceof NotaFiscalItem) {
            notaFiscalItens.add((NotaFiscalItem) item);
        }
    }

    /** Item lido do coletor para a conferencia; os de requisicao de transferencia e as etiquetas ficam tambem na lista propria. */
    public void addItemConferenciaPedido(T valor) {
        conferenciaItens.add(valor);
        // RequisicaoTransferenciaItem is tested before EtiquetaProduto, so an object of both types
        // goes only to itensRequisicaoTransferencia. A null value stays only in conferenciaItens.
        if (valor instanceof RequisicaoTransferenciaItem) {
            itensRequisicaoTransferencia.add((RequisicaoTransferenciaItem) valor);
        } else if (valor instanceof EtiquetaProduto) {
            itensEtiquetaMalaDireta.add((EtiquetaProduto) valor);
        }
    }

    /**
     * pedidoCompraItens starts null, so the list is created on the first add. produtoCotacaos
     * below works the same way.
     */
    public void addPedidoCompraItem(PedidoCompraItem valor) {
        if (pedidoCompraItens == null) {
            pedidoCompraItens = new ArrayList<>();
        }
        pedidoCompraItens.add(valor);
    }

    public void addProdutoCotacao(ProdutoCotacao valor) {
        if (produtoCotacaos == null) {
            produtoCotacaos = new ArrayList<>();
        }
        produtoCotacaos.add(valor);
    }

    public List<InventarioMovimentacaoItemContagemUsuario> getItensContagemUsuario() {
        return itensContagemUsuario;
    }

    public void setItensContagemUsuario(List<InventarioMovimentacaoItemContagemUsuario> valor) {
        itensContagemUsuario = valor;
    }

    public void addItemContagemUsuario(InventarioMovimentacaoItemContagemUsuario valor) {
        // setItensContagemUsuario can leave this list null, so the first add after that creates a
        // new list.
        if (itensContagemUsuario == null) {
            itensContagemUsuario = new ArrayList<>();
        }
        itensContagemUsuario.add(valor);
    }
}
