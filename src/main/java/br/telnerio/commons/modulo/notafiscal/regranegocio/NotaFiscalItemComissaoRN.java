/*
 * Reads and deletes the extra commission rows of fiscal note items, looked up by item id.
 * buscarNaListaDoItem prefers the commissions already loaded on the item and queries the database
 * only for a saved item whose list is empty. Unsaved edits are therefore seen before stored data.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemComissao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalItemComissaoDAO;

import java.util.List;

/**
 * Comissões dos representantes adicionais (segundo comissionado) de cada item de nota fiscal.
 */
public class NotaFiscalItemComissaoRN extends AbstractRegraNegocio<NotaFiscalItemComissao, NotaFiscalItemComissaoDAO> {

    public NotaFiscalItemComissaoRN() {
        super(new NotaFiscalItemComissaoDAO());
    }

    public static NotaFiscalItemComissaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalItemComissaoRN.class);
    }

    public List<NotaFiscalItemComissao> buscarListaPorItem(Long idNotaFiscalItem) {
        return getDao().buscarListaPorItem(idNotaFiscalItem);
    }

    public void excluirPorItem(Sessao sessao, Long idNotaFiscalItem) {
        // Deletion requires the transaction checked by verificaInicioTransacao; the read method
        // above does not check it.
        verificaInicioTransacao();
        getDao().excluirPorItem(sessao, idNotaFiscalItem);
    }

    /** Comissão do item para o representante (as do item ou, sem elas, as gravadas do item); null quando o item não tem. */
    public NotaFiscalItemComissao buscarNaListaDoItem(NotaFiscalItem item, Long idRepresentante) {
        if (item == null || idRepresentante == null) {
            return null;
        }
        // Example: an unsaved item (id null) always uses its own list, and if that list is null
        // the method returns null. A saved item with a null or empty list falls back to
        // buscarListaPorItem.
        List<NotaFiscalItemComissao> comissoes = !Util.listNullOrEmpty(item.getListaComissoes()) || item.getId() == null ? item.getListaComissoes()
                : buscarListaPorItem(item.getId());
        // Returns the first commission whose representative equals idRepresentante; later
        // duplicates are ignored.
        return comissoes == null ? null : comissoes.stream().filter(c -> idRepresentante.equals(c.getIdRepresentante())).findFirst().orElse(null);
    }
}
