/*
 * Handles wiki help articles. carregarArtigosWiki fills an in-memory map from ClienteService,
 * keyed by query type and key. getArtigo reads that map and falls back to the DAO only while no
 * load has completed. gravarHistoricoArtigoWiki reports an opened article back to the service.
 */
package br.telnerio.commons.modulo.ferramentas.regranegocio;

import br.telnerio.commons.domain.pojo.ArtigoWiki;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ferramentas.dao.ArtigoWikiDAO;
import br.telnerio.commons.core.logtracker.service.ClienteService;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.TipoConsultaArtigoWiki;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import unnamed.XorStringDecoderB;

public class ArtigoWikiRN extends AbstractRegraNegocio<ArtigoWiki, ArtigoWikiDAO> {

    public ArtigoWikiRN() {
        super(new ArtigoWikiDAO());
    }

    public ArtigoWikiRN(ArtigoWikiDAO dao) {
        super(dao);
    }

    public static ArtigoWikiRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArtigoWikiRN.class);
    }

    @Override
    public ArtigoWikiDAO getDao() {
        return (ArtigoWikiDAO) super.getDao();
    }


    /** Artigos da wiki por tipo de consulta + chave (programa ou codigo de erro), carregados do servico. */
    private final Map<String, ArtigoWiki> artigos = new ConcurrentHashMap<>();
    /**
     * Declared volatile so that a load finished on a background thread becomes visible to threads
     * calling getArtigo and isHabilitado.
     */
    private volatile boolean carregado;

    /** Busca no servico a lista de artigos da wiki do sistema (roda em segundo plano na inicializacao). */
    public void carregarArtigosWiki() {
        List<ArtigoWiki> lista = new ClienteService().buscarArtigosWiki(null);
        // A null answer keeps the previous map and leaves carregado unchanged, so the DAO fallback
        // stays active if no load has ever succeeded.
        if (lista == null) {
            return;
        }
        // The map is cleared before it is refilled, so articles no longer returned by the service
        // disappear from the lookup.
        artigos.clear();
        for (ArtigoWiki artigo : lista) {
            // Articles without a type or a key cannot be addressed by getArtigo, so they are
            // skipped.
            if (artigo.getTipoConsulta() != null && artigo.getChaveConsulta() != null) {
                artigos.put(chave(artigo.getTipoConsulta(), artigo.getChaveConsulta()), artigo);
            }
        }
        // Set even when the service returned an empty list. In that case isHabilitado still
        // reports false because the map is empty.
        carregado = true;
    }

    /** A ajuda da wiki so aparece depois que os artigos foram carregados. */
    public boolean isHabilitado() {
        return carregado && !artigos.isEmpty();
    }

    public ArtigoWiki getArtigo(TipoConsultaArtigoWiki tipoConsulta, String chaveConsulta) {
        if (tipoConsulta == null || chaveConsulta == null) {
            return null;
        }
        // The enum id is used as text, so an article is found only if the service's tipoConsulta
        // holds that same string. For example, id 2 and key X give the key 2|X.
        String tipo = String.valueOf(tipoConsulta.getId());
        ArtigoWiki artigo = artigos.get(chave(tipo, chaveConsulta));
        // After a successful load, a missing article returns null without a database query. Before
        // any load, the DAO is queried by type and key.
        if (artigo == null && !carregado) {
            artigo = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo),
                    new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveConsulta));
        }
        return artigo;
    }

    /** Registra no servico que o usuario abriu o artigo. */
    public void gravarHistoricoArtigoWiki(ArtigoWiki artigoWiki) {
        if (artigoWiki != null) {
            new ClienteService().gravarHistoricoArtigoWiki(artigoWiki);
        }
    }

    /**
     * Joins the two parts with a pipe; for example, type 1 and key ABC become 1|ABC.
     */
    private static String chave(String tipoConsulta, String chaveConsulta) {
        return tipoConsulta + '|' + chaveConsulta;
    }
}
