/*
 * Data access for ClassificacaoTributariaIbsCbs. It provides a combo query and a lookup that finds
 * the link row in force on a date in any link table, named by class, table and columns, and then
 * attaches the classification that row points to.
 */
package br.telnerio.commons.modulo.fiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaIbsCbs;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaInterface;
import java.time.LocalDate;
import unnamed.XorStringDecoderB;

public class ClassificacaoTributariaIbsCbsDAO extends AbstractDAO<ClassificacaoTributariaIbsCbs> {

    /**
     * Three fixed columns of this DAO's table with one ordering, and no filter.
     */
    public USelect getSelectCombo() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    /**
     * Classificação tributária em vigor na data para o objeto (natureza de operação, produto, NCM ou filial) gravado na tabela de vínculo:
     * o vínculo mais recente com início até a data, já com a classificação carregada.
     */
    public <T extends AbstractPojo> ClassificacaoTributariaInterface buscarPorIdObjetoData(Class<T> classe, String tabela, String colunaObjeto,
            String colunaData, Object idObjeto, LocalDate data) {
        USelect select = new USelect(tabela);
        select.selectAll();
        // A blank colunaObjeto drops the object condition, so every row of the link table is
        // considered.
        if (!Util.stringNullOrEmpty(colunaObjeto)) {
            select.add(new Condicao(colunaObjeto, Operador.IGUAL, idObjeto));
        }
        // A null date removes the upper bound, so the ordering alone picks the row.
        if (data != null) {
            select.add(new Condicao(colunaData, Operador.MENOR_IGUAL_QUE, data));
        }
        select.add(new Ordem(colunaData, true));
        select.setLimit(1);
        // The row is mapped into a new instance of classe, so classe needs an accessible
        // no-argument constructor; a reflection failure is rethrown as IllegalStateException.
        T vinculo = new Sql(select).executaQueryToOneObject(() -> {
            try {
                return classe.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // A null result, or a link class that does not implement ClassificacaoTributariaInterface,
        // ends in null.
        if (!(vinculo instanceof ClassificacaoTributariaInterface)) {
            return null;
        }
        ClassificacaoTributariaInterface classificacao = (ClassificacaoTributariaInterface) vinculo;
        // The classification is fetched only when the link holds a non-null, non-zero id;
        // otherwise the link is returned without it.
        if (!Util.longNullOuZero(classificacao.getIdClassificacaoTributaria())) {
            classificacao.setObjClassificacao(buscarPorId(classificacao.getIdClassificacaoTributaria()));
        }
        return classificacao;
    }
}
