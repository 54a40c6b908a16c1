/*
 * Builds a Dav and its DavItem list on top of GeradorAbstractDav, supplying the Dav and
 * GeradorDavItem factories, the document type and the subtotal discount step. The parent class
 * drives the build and calls these hooks. This class routes the subtotal discount through
 * DavItemRN and, when the Dav is requested, recalculates every item total before attaching the
 * list. setarDadosDavOrcamento writes to the parent's abstractDav, so it affects the Dav being
 * built.
 */
package br.telnerio.commons.modulo.pvdav.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Supplier;

public class GeradorDav extends GeradorAbstractDav<Dav, DavItem, GeradorDavItem> {

    /**
     * Never null: a null constructor argument becomes PEDIDO.
     */
    private final TipoDocumentoDAV tipoDocumentoDAV;
    /**
     * Kept for the discount apportioning, which reads the branch from this session.
     */
    private final Sessao sessao;

    public GeradorDav(TipoDocumentoDAV tipoDocumentoDAV, Long idCliente, Long idRepresentante, Long idRepresentante2, Long idCondicaoPagamento,
                      Long idPautaPreco, Long idTipoDocumentoFinanceiro, LocalDate data, BigDecimal descontoSubtotal, BigDecimal desconto,
                      StatusDAV status, BigDecimal valor, Sessao sessao, String observacao, BigDecimal percentualDescontoSubtotal) {
        // This shorter form defaults tipoVenda to DIRETA.
        this(tipoDocumentoDAV, idCliente, idRepresentante, idRepresentante2, idCondicaoPagamento, idPautaPreco, idTipoDocumentoFinanceiro, data,
                descontoSubtotal, desconto, status, valor, sessao, observacao, percentualDescontoSubtotal, TipoVenda.DIRETA);
    }

    public GeradorDav(TipoDocumentoDAV tipoDocumentoDAV, Long idCliente, Long idRepresentante, Long idRepresentante2, Long idCondicaoPagamento,
                      Long idPautaPreco, Long idTipoDocumentoFinanceiro, LocalDate data, BigDecimal descontoSubtotal, BigDecimal desconto,
                      StatusDAV status, BigDecimal valor, Sessao sessao, String observacao, BigDecimal percentualDescontoSubtotal, TipoVenda tipoVenda) {
        super(idCliente, idRepresentante, idRepresentante2, idCondicaoPagamento, idPautaPreco, idTipoDocumentoFinanceiro, data, descontoSubtotal,
                desconto, status, valor, sessao, observacao, percentualDescontoSubtotal, tipoVenda);
        this.tipoDocumentoDAV = tipoDocumentoDAV == null ? TipoDocumentoDAV.PEDIDO : tipoDocumentoDAV;
        this.sessao = sessao;
    }

    public void setarDadosDavOrcamento(boolean aprovado, LocalDateTime validade) {
        abstractDav.setAprovado(aprovado);
        abstractDav.setValidade(validade);
    }

    @Override
    protected Supplier<Dav> getNovaAbstractDav() {
        return Dav::new;
    }

    @Override
    protected Supplier<GeradorDavItem> getNovoGeradorItem() {
        return GeradorDavItem::new;
    }

    @Override
    protected void ratearDescontoSubtotalParaOsItens(BigDecimal descontoSubTotal, List<DavItem> listaItens) throws UnicoMensagemUsuarioException {
        // Delegates so that generated DAVs follow the same eligibility, residue and negative-share
        // rules as DavItemRN.ratearDescontoSubTotal, including its exception.
        DavItemRN.getInstance().ratearDescontoSubTotal(sessao, listaItens, descontoSubTotal);
    }

    @Override
    protected TipoDocumentoDAV getTipoDocumentoDAV() {
        return tipoDocumentoDAV;
    }

    @Override
    public Dav getAbstractDav() throws UnicoMensagemUsuarioException {
        // Totals are recalculated after the parent has built the Dav, so each item reflects its
        // final discounts before the list is attached.
        Dav dav = super.getAbstractDav();
        List<DavItem> listaItens = getListaItens();
        for (DavItem item : listaItens) {
            DavItemRN.getInstance().calcularTotalItem(item);
        }
        dav.setItens(listaItens);
        return dav;
    }
}
