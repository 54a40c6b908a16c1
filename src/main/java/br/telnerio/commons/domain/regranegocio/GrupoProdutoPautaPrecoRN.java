/*
 * Business rules for links between a product group and a price list (pauta), handing deletes and
 * lookups to GrupoProdutoPautaPrecoDAO. Listing by group fills each link with its price list's
 * name and inactive flag, read through PautaPrecoRN. Saving a list stamps each entry with the
 * group id before storing it through the inherited gravar.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.GrupoProdutoPautaPrecoDAO;
import br.telnerio.commons.domain.pojo.GrupoProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.PautaPreco;

import java.util.List;

public class GrupoProdutoPautaPrecoRN extends AbstractRegraNegocio<GrupoProdutoPautaPreco, GrupoProdutoPautaPrecoDAO> {

    public GrupoProdutoPautaPrecoRN() {
        super(new GrupoProdutoPautaPrecoDAO());
    }

    public GrupoProdutoPautaPrecoRN(GrupoProdutoPautaPrecoDAO dao) {
        super(dao);
    }

    public void excluirPorIdGrupoProduto(Sessao session, Long idGrupoProduto) throws UnicoMensagemUsuarioException {
        getDao().excluirPorIdGrupoProduto(session, idGrupoProduto);
    }

    public List<GrupoProdutoPautaPreco> buscarListaPorIdGrupoProduto(Long idGrupoProduto) {
        List<GrupoProdutoPautaPreco> list = getDao().buscarListaPorIdGrupoProduto(idGrupoProduto);
        // A null or empty result skips this step and is returned unchanged.
        if (!Util.listNullOrEmpty(list)) {
            list.forEach(grupoProdutoPautaPreco -> {
                // One price-list lookup per link; if none is found, the link keeps the name and
                // inactive flag it already had.
                PautaPreco pautaPreco = PautaPrecoRN.getInstance().buscarPorId(grupoProdutoPautaPreco.getIdPauta());
                if (pautaPreco != null) {
                    grupoProdutoPautaPreco.setNomePauta(pautaPreco.getNome());
                    grupoProdutoPautaPreco.setInativo(pautaPreco.isInativo());
                }
            });
        }
        return list;
    }

    public GrupoProdutoPautaPreco buscarPorIdGrupoProdutoPauta(Long idGrupoProduto, Long idPauta) {
        return getDao().buscarPorIdGrupoProdutoPauta(idGrupoProduto, idPauta);
    }

    public void gravarLista(Sessao session, Long idGrupoProduto, List<GrupoProdutoPautaPreco> list) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(list)) {
            for (GrupoProdutoPautaPreco grupoProdutoPautaPreco : list) {
                // The group id passed in replaces any id already on the entry, so each item is
                // saved under this group; a null or empty list saves nothing.
                grupoProdutoPautaPreco.setIdGrupoProduto(idGrupoProduto);
                gravar(0, grupoProdutoPautaPreco, session);
            }
        }
    }

    public static GrupoProdutoPautaPrecoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GrupoProdutoPautaPrecoRN.class);
    }
}
