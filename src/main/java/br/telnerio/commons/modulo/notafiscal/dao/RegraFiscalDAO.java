/*
 * Selects the RegraFiscal records that apply to an operation described by a RegraFiscalFiltro.
 * buscarRegras loads the rules of the filter's tipo de operação and drops those whose scalar
 * filters disagree, using atende and atendeEstado. It then queries the five child DAOs for each
 * remaining rule and uses possui to drop rules whose lists exclude the operation. Surviving rules
 * carry 0 or 1 possui flags set on the objects. possuiRegraFiscal only reports whether the
 * inherited row count is positive.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscalFiltro;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import unnamed.XorStringDecoderB;

public class RegraFiscalDAO extends AbstractDAO<RegraFiscal> {

    /**
     * Regras que atendem a operação do filtro: cada filtro informado na regra (os vazios valem para todas) igual ao da
     * operação; quando a regra tem lista de produtos, grupos, NCMs, CESTs ou CFOPs do XML, o da operação está nela (e a
     * regra conta como mais específica: possui...).
     */
    public List<RegraFiscal> buscarRegras(RegraFiscalFiltro filtro) {
        // Only tipo de operação is filtered in SQL, and every other criterion is checked in memory
        // afterwards. The returned list must be mutable, because removeIf and iterator removal
        // follow.
        List<RegraFiscal> regras = buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filtro.getTipoOperacao()));
        // Each scalar filter is all-or-nothing: a rule survives only if every one of its filters
        // is empty or equal to the operation's value.
        regras.removeIf(r -> !atende(r.getIdFilialFiltro(), filtro.getIdFilial()) || !atende(r.getIdEntidadeFiltro(), filtro.getIdEntidade())
                || !atendeEstado(r.getIdEstadoOrigemFiltro(), filtro.getIdEstadoOrigem(), filtro.getCodigoEstadoOrigem())
                || !atendeEstado(r.getIdEstadoDestinoFiltro(), filtro.getIdEstadoDestino(), filtro.getCodigoEstadoDestino())
                || !atende(r.getIdTipoEntidadeFiltro(), filtro.getIdTipoEntidade()) || !atende(r.getTipoContribuinteFiltro(), filtro.getTipoContribuinte())
                || !atende(r.getTipoProdutoFiltro(), filtro.getTipoProduto()) || !atende(r.getCstICMSFiltro(), filtro.getCstICMS())
                || !atende(r.getCstSNICMSFiltro(), filtro.getCstSNICMS()) || !atende(r.getEnquadramentoOrigemFiltro(), filtro.getEnquadramentoOrigem())
                || !atende(r.getTipoDocumentoFiltro(), filtro.getTipoDocumento()));
        // Each surviving rule runs five queries, each through a freshly built child DAO, so the
        // cost grows with the number of rules that pass the scalar step.
        for (Iterator<RegraFiscal> it = regras.iterator(); it.hasNext();) {
            RegraFiscal r = it.next();
            // possui yields 0, 1 or -1, and an empty list never excludes a rule.
            int produto = possui(new RegraFiscalProdutoDAO().buscarPorIdRegra(r.getId()), i -> Objects.equals(i.getIdProduto(), filtro.getIdProduto()));
            int grupo = possui(new RegraFiscalGrupoProdutoDAO().buscarPorIdRegra(r.getId()), i -> Objects.equals(i.getIdGrupoProduto(), filtro.getIdGrupoProduto()));
            // An NCM entry matches when its code equals the operation's under mesmoCodigo and its
            // ex is blank or equals the operation's ex. For example, an entry with a blank ex
            // accepts any operation ex, while an entry with ex 01 requires the operation's ex to
            // be 01 as well.
            int ncm = possui(new RegraFiscalNcmDAO().buscarPorIdRegra(r.getId()), i -> mesmoCodigo(i.getNcm(), filtro.getNcm())
                    && (Util.stringNullOrEmpty(i.getNcmEx()) || mesmoCodigo(i.getNcmEx(), filtro.getExNcm())));
            int cest = possui(new RegraFiscalCestDAO().buscarPorIdRegra(r.getId()), i -> mesmoCodigo(i.getCest(), filtro.getCest()));
            int cfop = possui(new RegraFiscalCfopXmlDAO().buscarPorIdRegra(r.getId()), i -> mesmoCodigo(i.getCfop(), filtro.getCfopXml()));
            // Any -1 means the rule lists items but not the operation's, so the rule is removed
            // through the iterator, which avoids ConcurrentModificationException.
            if (produto < 0 || grupo < 0 || ncm < 0 || cest < 0 || cfop < 0) {
                it.remove();
            } else {
                // Flags are stored only on kept rules: 1 marks a rule made more specific by a
                // matching list, and 0 marks a rule with no such list.
                r.setPossuiProduto(produto);
                r.setPossuiGrupoProduto(grupo);
                r.setPossuiNcm(ncm);
                r.setPossuiCest(cest);
                r.setPossuiCfopXml(cfop);
            }
        }
        return regras;
    }

    /** Filtro vazio na regra (nulo ou id zero) vale para todas as operações. */
    private static boolean atende(Object valorRegra, Object valorOperacao) {
        // Null or Long zero counts as no filter. Any other value, including an Integer 0, goes on
        // to equals, and a Long never equals an Integer.
        if (valorRegra == null || (valorRegra instanceof Long && (Long) valorRegra == 0L)) {
            return true;
        }
        // If the rule value is set but the operation value is null, the result is false, because
        // equals(null) is false.
        return valorRegra.equals(valorOperacao);
    }

    /** O estado da operação vem pelo id ou, na entrada, pela sigla do estado do XML. */
    private static boolean atendeEstado(Long idEstadoRegra, Long idEstado, String codigoEstado) {
        // A rule with no state (null or zero), or with the same id as the operation, passes at
        // once.
        if (Util.longNullOuZero(idEstadoRegra) || idEstadoRegra.equals(idEstado)) {
            return true;
        }
        // The cache lookup happens only when the operation has no state id but does have a sigla.
        // An operation with a different non-null id fails without any lookup.
        Estado estado = idEstado == null && codigoEstado != null ? CacheSistema.getInstance().getEstado(idEstadoRegra) : null;
        // The sigla comparison ignores case, so ab matches AB.
        return estado != null && codigoEstado.equalsIgnoreCase(estado.getCodigo());
    }

    /** 0 sem lista na regra, 1 com o item da operação na lista, -1 quando a lista não o tem (a regra não atende). */
    private static <T> int possui(List<T> itens, Predicate<T> daOperacao) {
        // Null and empty lists both mean the rule does not restrict this dimension.
        if (itens == null || itens.isEmpty()) {
            return 0;
        }
        return itens.stream().anyMatch(daOperacao) ? 1 : -1;
    }

    private static boolean mesmoCodigo(String codigoRegra, String codigoOperacao) {
        // Both codes pass through Util.apenasNumeros before they are compared. A null on either
        // side never matches, so an operation without a code fails any rule that lists one.
        return codigoRegra != null && codigoOperacao != null && Util.apenasNumeros(codigoRegra).equals(Util.apenasNumeros(codigoOperacao));
    }

    /**
     * True when the inherited getQuantidadeRegistros reports at least one row. No condition is
     * passed.
     */
    public boolean possuiRegraFiscal() {
        return getQuantidadeRegistros() > 0;
    }
}
