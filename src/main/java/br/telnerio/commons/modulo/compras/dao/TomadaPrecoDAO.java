/*
 * Data access for price-taking records (TomadaPreco) tied to purchase quotations. It offers
 * lookup, deletion and counting by quotation id, UUID lists for open quotations, and a single
 * lookup by UUID. The UUID lookup can be limited to open quotations and then loads the record's
 * items. Quotation status checks go through a new CotacaoCompraDAO, and items go through a new
 * TomadaPrecoItemDAO, each created on every call.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.StatusCotacaoCompra;
import java.util.UUID;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import unnamed.XorStringDecoderB;

public class TomadaPrecoDAO extends AbstractDAO<TomadaPreco> {

    public List<TomadaPreco> buscaPorIdCotacaoCompra(Long idCotacaoCompra) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCotacaoCompra));
    }

    public void excluirListaPorIdCotacaoCompra(Sessao sessao, Long idCotacaoCompra) {
        // Deletes in one call every record whose decoded field equals the quotation id, using the
        // session given.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCotacaoCompra));
    }

    public List<TomadaPreco> buscarListaPorIdsCotacao(Long[] idsCotacao) {
        // The array is cast to Object[] so its elements spread as the CONTIDO_EM values instead of
        // becoming one single value.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsCotacao));
    }

    private List<String> buscarUuids(Condicao... condicoes) {
        // Shared by both UUID list methods: it runs the conditions and keeps only the UUID text of
        // each match.
        List<String> uuids = new ArrayList<>();
        for (TomadaPreco tomadaPreco : buscarLista(condicoes)) {
            // Records with a null UUID are skipped, so the list can be shorter than the number of
            // matching records.
            if (tomadaPreco.getUuid() != null) {
                uuids.add(tomadaPreco.getUuid().toString());
            }
        }
        return uuids;
    }

    /** Tomadas das cotações abertas das filiais (CotacaoOnlineRNSimplificada passa as filiais com cotação online). */
    public List<String> buscarListaUUIDAbertos(List<Long> idsFiliais) {
        // First of two queries: collects the ids of quotations in the given branches whose status
        // equals the id of ABERTO. The price-takings are then matched against those ids.
        List<Long> idsCotacao = new CotacaoCompraDAO().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusCotacaoCompra.ABERTO.getId())).stream().map(CotacaoCompra::getId).collect(Collectors.toList());
        // Returning early avoids a second query with a CONTIDO_EM condition over an empty array.
        if (idsCotacao.isEmpty()) {
            return new ArrayList<>();
        }
        return buscarUuids(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsCotacao.toArray()));
    }

    public List<String> buscarListaUUIDTomadaPrecoPorCotacao(Long idCotacaoCompra) {
        return buscarUuids(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCotacaoCompra));
    }

    public TomadaPreco buscaPorUUID(String uuid, boolean apenasCotacoesAbertas) {
        // UUID.fromString throws IllegalArgumentException on malformed text and
        // NullPointerException on null, both before any query runs.
        TomadaPreco tomadaPreco = buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, UUID.fromString(uuid)));
        if (tomadaPreco != null && apenasCotacoesAbertas) {
            CotacaoCompra cotacao = new CotacaoCompraDAO().buscarPorId(tomadaPreco.getIdCotacaoCompra());
            // A missing quotation, or any status other than ABERTO, discards the record, so the
            // caller gets null just as if no record were found.
            tomadaPreco = cotacao != null && cotacao.getStatus() == StatusCotacaoCompra.ABERTO ? tomadaPreco : null;
        }
        if (tomadaPreco != null) {
            // Items are loaded only for a record that survived the open-quotation filter, and they
            // replace whatever item list it had.
            tomadaPreco.setTomadaPrecoItens(new TomadaPrecoItemDAO().buscaPorIdTomadaPreco(tomadaPreco.getId()));
        }
        return tomadaPreco;
    }

    public Integer buscaQuantidadeTomadaPrecoPorCotacao(Long idCotacaoCompra) {
        // Counts the matching rows without loading them.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCotacaoCompra));
    }
}
