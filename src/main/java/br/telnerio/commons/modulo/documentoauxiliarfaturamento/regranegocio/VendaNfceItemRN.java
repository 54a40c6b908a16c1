/*
 * Persists NFC-e sale items together with their lot and serial-number rows, reusing the DAV item
 * lot and serial tables. Insert writes the lots and serials after the item so they can use its new
 * id. Update deletes and rewrites them around the item update. Delete and excluirPorIdDav remove
 * them before the items. Loading by faturamento id fills each item's serial-number list from the
 * stored serial rows.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItemSerie;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemLoteCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceItemDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class VendaNfceItemRN extends AbstractFaturamentoItemRN<VendaNfceItem, VendaNfceItemDAO> {

    public VendaNfceItemRN() {
        super(new VendaNfceItemDAO());
    }

    public VendaNfceItemRN(VendaNfceItemDAO dao) {
        super(dao);
    }

    public static VendaNfceItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceItemRN.class);
    }

    /** Lotes e numeros de serie do item gravados com ele, como no item de DAV. */
    @Override
    public Long incluir(VendaNfceItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The item goes first so its generated id can key the lots and serials.
        Long id = super.incluir(item, sessao);
        gravarLotesSeries(sessao, item, id);
        return id;
    }

    @Override
    public void alterar(VendaNfceItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
        excluirLotesSeries(sessao, item.getId());
        super.alterar(item, sessao);
        gravarLotesSeries(sessao, item, item.getId());
    }

    @Override
    public void excluir(VendaNfceItem item, Sessao sessao) throws UnicoMensagemUsuarioException {
        excluirLotesSeries(sessao, item.getId());
        super.excluir(item, sessao);
    }

    /**
     * Clears the lots and serials stored under the item id; used by update, delete and the bulk
     * delete by DAV.
     */
    private void excluirLotesSeries(Sessao sessao, Long idItem) {
        DavItemLoteCommonRN.getInstance().exluirPorIdDavItem(sessao, idItem);
        DavItemSerieCommonRN.getInstance().excluirListaPorIdDavItem(sessao, idItem);
    }

    private void gravarLotesSeries(Sessao sessao, VendaNfceItem item, Long idItem) throws UnicoMensagemUsuarioException {
        // Lot ids are cleared before saving, so the lots are handed over without their previous
        // ids, matching the delete-then-rewrite in alterar.
        item.getLotes().forEach(lote -> lote.setId(null));
        DavItemLoteCommonRN.getInstance().gravarLotes(sessao, item.getLotes(), idItem);
        List<DavItemSerie> series = new ArrayList<>();
        // Only the serial number text is copied into a fresh DavItemSerie, and the resulting list
        // goes to the serial rules with the item id.
        for (AbstractFaturamentoItemSerie numeroSerie : item.getItensNumeroSerie()) {
            DavItemSerie serie = new DavItemSerie();
            serie.setNumeroSerie(numeroSerie.getNumeroSerie());
            series.add(serie);
        }
        DavItemSerieCommonRN.getInstance().gravarListaPorIdDavItem(sessao, idItem, series);
    }

    @Override
    public boolean isPodeAlterarExcluir(VendaNfceItem item) {
        // Decided by the DAV item rules from the id alone.
        return DavItemCommonRN.getInstance().isPodeAlterarExcluir(item.getId());
    }

    @Override
    public VendaNfceItemDAO getDao() {
        return (VendaNfceItemDAO) super.getDao();
    }

    public void excluirPorIdDav(Sessao sessao, Long idDav) {
        // Each item's lots and serials go first, while the item ids can still be read. The items
        // are then removed in one bulk delete.
        for (VendaNfceItem item : getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav))) {
            excluirLotesSeries(sessao, item.getId());
        }
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav));
    }

    public List<VendaNfceItem> buscarListaPorIdFaturamento(Long idFaturamento) {
        // A null id returns null rather than an empty list.
        if (idFaturamento == null) {
            return null;
        }
        List<VendaNfceItem> itens = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFaturamento));
        for (VendaNfceItem item : itens) {
            // Each item gets its serial numbers from the stored serial rows, one query per item.
            item.setNumerosSerie(DavItemSerieCommonRN.getInstance().buscarListaPorIdDavItem(item.getId()).stream().map(DavItemSerie::getNumeroSerie).collect(Collectors.toList()));
        }
        return itens;
    }
}
