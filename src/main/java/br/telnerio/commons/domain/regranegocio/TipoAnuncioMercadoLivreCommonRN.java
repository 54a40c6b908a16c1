/*
 * Keeps the local table of Mercado Livre listing types in step with the marketplace, and serves it
 * to combos and web clients. popularTabela asks the Mercado Livre processor, obtained from
 * UnicoIntegracaoEcommerceRN, for the types of one site, and includes each one whose id matches no
 * stored codigo. buscarListaWeb turns stored records into TipoAnuncioMercadoLivreWeb beans sorted
 * by nome.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.TipoAnuncioMercadoLivreCommonDAO;
import br.telnerio.commons.domain.pojo.TipoAnuncioMercadoLivre;
import br.telnerio.commons.domain.pojo.TipoAnuncioMercadoLivreWeb;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TipoAnuncioMercadoLivreJSON;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre.ProcessarEcommerceMercadoLivre;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class TipoAnuncioMercadoLivreCommonRN extends AbstractRegraNegocio<TipoAnuncioMercadoLivre, TipoAnuncioMercadoLivreCommonDAO> {


    public TipoAnuncioMercadoLivreCommonRN() {
        super(new TipoAnuncioMercadoLivreCommonDAO());
    }


    //Retorna a instancia desta Regra Negocio contida no Pool
    public static TipoAnuncioMercadoLivreCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoAnuncioMercadoLivreCommonRN.class);
    }


    public void popularTabela(Sessao sessao, Long siteID) throws UnicoMensagemUsuarioException {
        // The processor is requested for MERCADO_LIVRE and cast to ProcessarEcommerceMercadoLivre
        // to reach getListaTiposAnuncioMercadoLivre.
        ProcessarEcommerceMercadoLivre processar = (ProcessarEcommerceMercadoLivre) UnicoIntegracaoEcommerceRN.getInstance(TipoIntegracaoEcommerce.MERCADO_LIVRE).getProcessarEcommerce();

        List<TipoAnuncioMercadoLivreJSON> listaTiposAnuncioMercadoLivre = processar.getListaTiposAnuncioMercadoLivre(siteID);

        // A null or empty remote list ends the method without reading the table.
        if (!Util.listNullOrEmpty(listaTiposAnuncioMercadoLivre)) {
            // Existing rows are loaded once. Records included in the loop are not added to this
            // list, so the check only sees rows present before the call.
            List<TipoAnuncioMercadoLivre> todosExistentes = buscarLista();

            for (TipoAnuncioMercadoLivreJSON tipoAnuncioMercadoLivreJSON : listaTiposAnuncioMercadoLivre) {

                // The match compares codigo with the remote id ignoring case, so gold_pro matches
                // GOLD_PRO. It does not look at siteID, so a type stored for another site also
                // counts as existing.
                boolean existe = todosExistentes.stream().anyMatch(e -> e.getCodigo().equalsIgnoreCase(tipoAnuncioMercadoLivreJSON.getId()));
                if (!existe) {
                    TipoAnuncioMercadoLivre tipoAnuncioMercadoLivre = new TipoAnuncioMercadoLivre();

                    tipoAnuncioMercadoLivre.setCodigo(tipoAnuncioMercadoLivreJSON.getId());
                    tipoAnuncioMercadoLivre.setNome(tipoAnuncioMercadoLivreJSON.getNome());
                    tipoAnuncioMercadoLivre.setSiteID(tipoAnuncioMercadoLivreJSON.getSiteID());

                    // Each new type is included through the inherited incluir with the caller's
                    // session.
                    incluir(tipoAnuncioMercadoLivre, sessao);
                }
            }
        }
    }


    @Override
    public UnicoComboboxControler getCombo(Sessao session) {
        // The combo rows come from the DAO's getSelectCombo, wrapped with the single-argument
        // UnicoComboboxControler constructor.
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }

    public List<TipoAnuncioMercadoLivreWeb> buscarListaWeb(){
        List<TipoAnuncioMercadoLivreWeb> lista = buscarLista()
                .stream()
                .map(t -> {
                    TipoAnuncioMercadoLivreWeb web = new TipoAnuncioMercadoLivreWeb();

                    // Values are copied from the stored record to the web bean through BeanUtil,
                    // and sorting by nome happens afterwards on the beans.
                    BeanUtil.copiarValores(t, web, true, null);

                    return web;
                })
                .sorted(Comparator.comparing(TipoAnuncioMercadoLivreWeb::getNome))
                .collect(Collectors.toList());

        return lista;
    }

}
