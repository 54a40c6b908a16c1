/*
 * Manages the payment finalizers linked to a promotion and enforces a consistency rule. Any other
 * unrelated promotion whose date range matches the current one must use exactly the same set of
 * finalizer codes. validarFinalizadoresPromocoesVigentes uses getPromocoesVigentes to find
 * candidate ids with a hand-built query. It then loads their finalizer rows through the DAO and
 * compares code sets. getNomePromocao and getNomeFinalizadores format the error text. incluirLista
 * and excluirPorIdPromocao keep the link rows in step with a promotion.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFinalizador;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.vendas.dao.PromocaoFinalizadorDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class PromocaoFinalizadorRN extends AbstractRegraNegocio<PromocaoFinalizador, PromocaoFinalizadorDAO> {

    /**
     * Eagerly created shared instance; getInstance never returns a different object.
     */
    private static final PromocaoFinalizadorRN instance = new PromocaoFinalizadorRN();

    public static PromocaoFinalizadorRN getInstance() {
        return instance;
    }

    public PromocaoFinalizadorRN() {
        super(new PromocaoFinalizadorDAO());
    }

    public List<PromocaoFinalizador> buscarListaPorPromocao(Long idPromocao) {
        return getDao().buscarListaPorPromocao(idPromocao);
    }

    public List<PromocaoFinalizador> buscarListaPorPromocoes(List<Long> idsPromocoes) {
        return getDao().buscarListaPorPromocoes(idsPromocoes);
    }

    /**
     * The promotion must already have its id, because each finalizer is stamped with it before
     * insertion. A null or empty list inserts nothing.
     */
    public void incluirLista(Sessao sessao, Promocao promocao, List<PromocaoFinalizador> finalizadores) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(finalizadores)) {
            for (PromocaoFinalizador finalizador : finalizadores) {
                finalizador.setIdPromocao(promocao.getId());
                incluir(finalizador, sessao);
            }
        }
    }

    /**
     * Deletes row by row through excluir, so any per-entity rules in the superclass run for each
     * finalizer.
     */
    public void excluirPorIdPromocao(Sessao sessao, Long idPromocao) throws UnicoMensagemUsuarioException {
        for (PromocaoFinalizador finalizador : buscarListaPorPromocao(idPromocao)) {
            excluir(finalizador, sessao);
        }
    }

    /**
     * Valida finalizadores utilizados em promoções vigentes no período.
     * @param promocao promoção a validar
     * @throws UnicoMensagemUsuarioException outra promoção vigente no período possui finalizadores diferentes.
     */
    public void validarFinalizadoresPromocoesVigentes(Promocao promocao) throws UnicoMensagemUsuarioException {
        // A promotion without finalizers is never checked against others.
        if (Util.collectionNullOrEmpty(promocao.getFinalizadores())) {
            return;
        }
        List<Long> idPromocoes = getPromocoesVigentes(promocao);
        if (idPromocoes.isEmpty()) {
            return;
        }

        // Groups rows into promotion id to a set of finalizer codes. Overlapping promotions that
        // have no finalizer rows are absent from the map and so never conflict.
        Map<Long, Set<Integer>> mapPromocaoFinalizadores = buscarListaPorPromocoes(idPromocoes).stream()
                .collect(Collectors.groupingBy(PromocaoFinalizador::getIdPromocao, Collectors.mapping(PromocaoFinalizador::getFinalizador, Collectors.toSet())));

        // Built as a set so the comparison ignores order and repeated codes.
        Set<Integer> finalizadoresPromocao = promocao.getFinalizadores().stream()
                .collect(Collectors.mapping(PromocaoFinalizador::getFinalizador, Collectors.toSet()));

        for (Map.Entry<Long, Set<Integer>> entry : mapPromocaoFinalizadores.entrySet()) {
            // Only an exact set match passes. If this promotion uses {1,3}, another with {3,1} is
            // accepted, while one with {1} or {1,3,4} throws.
            if (entry.getKey().equals(promocao.getId()) || entry.getValue().equals(finalizadoresPromocao)) {
                continue;
            }
            // Only the first mismatching entry, in map iteration order, is reported. The message
            // lists that promotion's name and its finalizer names.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
                    + getNomePromocao(entry.getKey()) + XorStringDecoderB.decode("") + getNomeFinalizadores(entry.getValue()));
        }
    }

    /**
     * Busca promoções cadastradas em outros ids dentro do periodo da promoção atual.
     */
    private List<Long> getPromocoesVigentes(Promocao promocao) {
        List<Long> idsPromocoes = new ArrayList<>();

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        // A promotion not yet saved has no id, so nothing needs excluding. Otherwise the id filter
        // is joined to the date block with AND.
        if (promocao.getId() != null) {
            select.add(new Condicao("", Operador.DIFERENTE, promocao.getId()));
            select.add(new Condicao(OperadorLogico.E));
        }
        // The outer parentheses keep the three OR-ed date alternatives together, so the id filter
        // and the trailing flag condition apply to all of them.
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, promocao.getDataInicial()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, promocao.getDataFinal()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, promocao.getDataFinal()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, promocao.getDataFinal()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, promocao.getDataInicial()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, promocao.getDataInicial()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        // A further equality filter on a flag column against the numeric id of EnumSimNao.NAO,
        // applied to every returned row.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Long id = sql.getLong("");
            idsPromocoes.add(id);
        }
        // The ids are collected before closing, so the returned list stays usable after the query
        // is released.
        sql.close();

        return idsPromocoes;
    }

    private String getNomeFinalizadores(Set<Integer> finalizadores) {
        StringBuilder sb = new StringBuilder();
        // Each code becomes one line ending in a newline. A code with no matching Finalizador is
        // shown as a fixed prefix followed by the number.
        for (Integer codigoFinalizador : finalizadores) {
            Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(codigoFinalizador);
            if (finalizador != null) {
                sb.append(finalizador.getNome()).append("\n");
            } else {
                sb.append(XorStringDecoderB.decode("") + codigoFinalizador + "\n");
            }
        }
        return sb.toString();
    }

    private String getNomePromocao(Long id) {
        Promocao promocao = PromocaoRN.getInstance().buscarPorId(id);
        if (promocao != null) {
            // Uses the entity's toString for display. When the id no longer resolves, a fixed
            // fallback text is returned instead.
            return promocao.toString();
        } else {
            return XorStringDecoderB.decode("");
        }
    }

}
