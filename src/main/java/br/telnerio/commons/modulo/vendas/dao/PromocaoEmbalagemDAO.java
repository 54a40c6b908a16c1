/*
 * Queries and deletes the package entries of promotions. Most methods combine promotion, product
 * and package conditions and pass them to AbstractDAO's buscarLista or excluirLista, leaving
 * optional filters out when their id is missing. getPromocaoPorEmbalagemPeriodoPauta instead
 * returns a USelect that has not been run, for the caller to execute or embed.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PromocaoEmbalagem;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class PromocaoEmbalagemDAO extends AbstractDAO<PromocaoEmbalagem> {

    public void excluirPorPromocaoProduto(Sessao sessao, Long idPromocao, Long idProduto, Long idEmbalagem) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        // Without a package id, the delete covers every package of that product in the promotion.
        if (!Util.longNullOuZero(idEmbalagem)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmbalagem));
        }
        excluirLista(sessao, condicoes.toArray(new Condicao[0]));
    }

    /**
     * The two-condition form returns every package of the product in the promotion.
     */
    public List<PromocaoEmbalagem> buscarListaPorPromocaoProduto(Long idPromocao, Long idProduto) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    public List<PromocaoEmbalagem> buscarListaPorPromocaoProduto(Long idPromocao, Long idProduto, Long idEmbalagem) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmbalagem));
    }

    /** Embalagens em promoção do produto e da embalagem informados, dentre as promoções dadas (PromocaoCommonRN.buscaPromocaoEmbalagem). */
    public List<PromocaoEmbalagem> buscarListaEmbalagemPromocao(Long idProduto, Long idEmbalagem, Long[] idsPromocao) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmbalagem));
        // A null or empty id array drops the promotion filter, so the result covers every
        // promotion of that product and package rather than none.
        if (idsPromocao != null && idsPromocao.length > 0) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsPromocao));
        }
        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    /** Promoções em vigor na data para a embalagem, do tipo e da pauta informados (sem a própria promoção, quando dada). */
    public USelect getPromocaoPorEmbalagemPeriodoPauta(Long idEmbalagem, Long idPromocaoIgnorar, LocalDate data, TipoPromocao tipoPromocao, Long idPauta) {
        // A null date means today, as given by DataHoraFactory.getData.
        if (data == null) {
            data = DataHoraFactory.getData();
        }
        // Built on this DAO's own table and returned without being run.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmbalagem));
        // Skipped when no id is given. Otherwise that one promotion is excluded, so a promotion
        // checked against the others does not match its own row.
        if (!Util.longNullOuZero(idPromocaoIgnorar)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, idPromocaoIgnorar));
        }
        // Both comparisons include equality, so a period that starts or ends exactly on the date
        // still counts. For example, with day 10 as the date, a period from day 1 to day 10
        // matches.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, data));
        // Type and pauta are optional; leaving them out returns promotions in force of every type
        // and pauta.
        if (tipoPromocao != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPromocao.getId()));
        }
        if (!Util.longNullOuZero(idPauta)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPauta));
        }
        return select;
    }
}
