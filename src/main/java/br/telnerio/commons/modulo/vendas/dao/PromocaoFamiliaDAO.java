/*
 * Reads the links between promotions and product families. Each mapped record gets the family's
 * name, fetched through FamiliaProdutoRN. Besides a lookup by both ids, it builds a USelect that
 * finds other promotions holding the same family under matching flag and date rules, and returns
 * only their ids. Every record coming out of the inherited finders passes through getObjeto, so
 * each one costs an extra family lookup.
 */
package br.telnerio.commons.modulo.vendas.dao;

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
import br.telnerio.commons.domain.dao.PromocaoFamiliaCommonDAO;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoFamiliaDAO extends PromocaoFamiliaCommonDAO {
    /**
     * Both conditions go to the inherited buscarPor in one array, so the record must match the
     * promotion id and the family id together.
     */
    public PromocaoFamilia buscaPorPromocaoFamilia(final Long idPromocao, final Long idFamilia) {
        return buscarPor(new Condicao[]{
            new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPromocao),
            new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFamilia)});
    }

    /**
     * Runs for each row the inherited finders map. The base mapping comes first, and a null result
     * is passed back untouched.
     */
    @Override
    protected PromocaoFamilia getObjeto(Sql sql) {
        PromocaoFamilia promocaoFamilia = super.getObjeto(sql);

        if (promocaoFamilia != null) {
            // One extra buscarPorId call per mapped row, so a list of n records makes n family
            // lookups.
            FamiliaProduto familiaProduto = FamiliaProdutoRN.getInstance().buscarPorId(promocaoFamilia.getIdFamilia());

            // When no family comes back, the record is still returned, only without its name set.
            if (familiaProduto != null) {
                promocaoFamilia.setNomeFamilia(familiaProduto.getNome());
            }
        }
        return promocaoFamilia;
    }

    /**
     * Returns the ids of other promotions that hold codigoFamilia and pass the flag and date
     * filters built from promocao. An empty list means none matched. promocao must not be null,
     * because its fields are read without checks.
     */
    public List<Long> buscaFamiliaEmOutrasPromocoesAtiva(final Long codigoFamilia, final Promocao promocao) {

        // Starts from this DAO's own table, then adds one ColunaSQL and five Referencia entries
        // before any condition.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // Only when Util.longNullOuZero rejects the promotion's id does the query get one more
        // Referencia and a DIFERENTE condition, so the promotion passed in cannot appear in its
        // own result. An unsaved promotion skips this exclusion.
        if (!Util.longNullOuZero(promocao.getId())) {
            select.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, promocao.getId()));
        }
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoFamilia));
        // Compared with the integer form of EnumSimNao.NAO's id. The next condition turns the
        // fidelity flag into 1 or 0, so both columns are matched as integers.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, promocao.isClienteFidelidade() ? 1 : 0));
        // The date block is joined with E and wrapped in an outer pair of parentheses, so its OU
        // alternatives stay grouped and cannot bypass the filters above.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        // Three alternatives follow: the first checks one column against dataInicial and one
        // against dataFinal, the second checks two columns against dataFinal, and the third checks
        // two against dataInicial. For a promotion from day 10 to day 20, a row passes the second
        // group when one column is at most 20 and the other at least 20.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, promocao.getDataInicial()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, promocao.getDataFinal()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, promocao.getDataFinal()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, promocao.getDataFinal()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, promocao.getDataInicial()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, promocao.getDataInicial()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        // The whole result set is read and then closed before returning. Each row adds one Long
        // read by column name, and duplicate ids are kept as they come.
        Sql sql = new Sql(select);
        sql.executaQuery();
        List<Long> listIdPromocao = new ArrayList<>();
        while (sql.next()) {
            listIdPromocao.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();
        return listIdPromocao;
    }

}
