/*
 * Business rules for the routers attached to an e-commerce configuration, with persistence
 * delegated to the DAO and a shared instance held in PoolRegraNegocio. gravaLista stamps each
 * router with its configuration and a default type before saving it. Each save through gravar then
 * clears the matching pending identifier. Deletion covers both the current list and the
 * to-be-removed list of a configuration, and carregaDadosRoteadorEcommerce fills in entity names.
 */
package br.telnerio.commons.domain.regranegocio.ecommerce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RoteadorEcommerceDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.util.List;

public class RoteadorEcommerceRN extends AbstractRegraNegocio<RoteadorEcommerce, RoteadorEcommerceDAO> {

    public RoteadorEcommerceRN() {
        super(new RoteadorEcommerceDAO());
    }

    /**
     * Accepts a given DAO, so the rules can run over a DAO other than the default one.
     */
    public RoteadorEcommerceRN(RoteadorEcommerceDAO dao) {
        super(dao);
    }

    public static RoteadorEcommerceRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RoteadorEcommerceRN.class);
    }

    /**
     * Deletes the routers of both lists on the configuration, first the current list and then the
     * list marked for removal.
     */
    public void excluir(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        excluirLista(sessao, configuracao.getListaRoteadortransportadora());
        excluirLista(sessao, configuracao.getListaRoteadortransportadoraExcluir());
    }

    /**
     * Overrides the inherited list delete so that it does nothing on a null or empty list and
     * otherwise deletes the routers one by one.
     */
    @Override
    public void excluirLista(Sessao sessao, List<RoteadorEcommerce> listaRoteador) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(listaRoteador)) {
            return;
        }
        for (RoteadorEcommerce roteador : listaRoteador) {
            excluir(roteador, sessao);
        }
    }

    /**
     * Does nothing for a null configuration or an empty router list. Each router is tied to the
     * configuration id before it is saved, so routers in the list need no configuration id of
     * their own.
     */
    public void gravaLista(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        if (configuracao == null || Util.listNullOrEmpty(configuracao.getListaRoteadortransportadora())) {
            return;
        }
        for (RoteadorEcommerce roteador : configuracao.getListaRoteadortransportadora()) {
            roteador.setIdConfiguracaoEcommerce(configuracao.getId());
            // The type is set to TRANSPORTADORA before gravar runs, because gravar uses the type
            // to find the pending identifier it removes.
            if (roteador.getTipoRoteador() == null) {
                roteador.setTipoRoteador(TipoRoteadorEcommerce.TRANSPORTADORA);
            }
            gravar(roteador, sessao);
        }
    }

    public void gravar(RoteadorEcommerce roteador, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Only a null or zero id inserts. Any other id, including a negative one, goes to alterar.
        if (Util.longNullOuZero(roteador.getId())) {
            incluir(roteador, sessao);
        } else {
            alterar(roteador, sessao);
        }
        // After the save, any pending identifier with the same configuration, identifier and
        // router type is removed. An identifier therefore stays pending only until a router is
        // saved for it.
        IdentificadorPendenteEcommerceRN.getInstance().excluirPorIdentificador(sessao, roteador.getIdConfiguracaoEcommerce(), roteador.getIdentificador(), roteador.getTipoRoteador());
    }

    public List<RoteadorEcommerce> buscarListaPorConfiguracaoEcommerceTipoRoteador(Long idConfiguracaoEcommerce,
                                                                                   TipoRoteadorEcommerce tipoRoteadorEcommerce) {
        return getDao().buscarListaConfiguracaoEcommerceTipoRoteador(idConfiguracaoEcommerce, tipoRoteadorEcommerce);
    }

    public RoteadorEcommerce buscarRoteadorPorConfiguracaoEcommerceIdentificadorTipoRoteador(Long idConfiguracaoEcommerce,
                                                                                             String identificadorRoteador,
                                                                                             TipoRoteadorEcommerce tipoRoteadorEcommerce) {
        return getDao().buscarPorConfiguracaoEcommerceIdentificadorRoterador(idConfiguracaoEcommerce,
                identificadorRoteador, tipoRoteadorEcommerce);
    }

    /**
     * Fills nomeEntidade for each router that has an entity id, with one entity lookup per router.
     * Routers without an entity, or whose entity is not found, keep their current name.
     */
    public void carregaDadosRoteadorEcommerce(List<RoteadorEcommerce> listaRoteador) {
        if (!Util.listNullOrEmpty(listaRoteador)) {
            for (RoteadorEcommerce roteador : listaRoteador) {

                if (!Util.longNullOuZero(roteador.getIdEntidade())) {

                    Entidade entidade = EntidadeRN.getInstance().buscarPorId(roteador.getIdEntidade());
                    if (entidade != null) {
                        roteador.setNomeEntidade(entidade.getNome());
                    }
                }

            }
        }
    }

}
