/*
 * Corrects a date on stock movements. The query selects rows across two references that match
 * three conditions: a column equal to 2, a flag equal to the NAO id and a date column compared
 * with OperadorDatas.DIFERENTE. Each returned row has a date and an id read from it. The date is
 * written back to that id's MovimentoEstoque record, and the patch fails with a user message when
 * nothing matched.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorDatas;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;

import java.time.LocalDate;

import unnamed.XorStringDecoderA;

 public class Patch0002 extends AbstractPatch {
    @Override
    public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {
        USelect select = new USelect(XorStringDecoderA.decode(""));
        select.add(new ColunaSQL("", XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new ColunaSQL(XorStringDecoderA.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Referencia(XorStringDecoderA.decode("")));
        // The second reference passes two arguments, unlike the first.
        select.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 2));
        select.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // The date comparison uses OperadorDatas rather than Operador.
        select.add(new Condicao(XorStringDecoderA.decode(""), OperadorDatas.DIFERENTE, XorStringDecoderA.decode("")));
        int total = 0;

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // Both the date and the id are read before the update is built, so each update copies
            // the date from its own row.
            LocalDate d = sql.getDate(XorStringDecoderA.decode(""));
            Long l = sql.getLong(XorStringDecoderA.decode(""));
            // One UUpdate is issued per row, and each one's Sql is closed before the loop moves on
            // to the next row.
            UUpdate update = new UUpdate(XorStringDecoderA.decode(""), MovimentoEstoque.class, l,
                    new ColunaUPD(XorStringDecoderA.decode(""), d));
            Sql sqlUpdate = new Sql(update);
            total++;
            sqlUpdate.executaUpdate(false);
            sqlUpdate.close();
        }
        // The select's Sql is closed only after all updates have run.
        sql.close();

        // total counts the updates issued. When it is zero, the query matched nothing and the
        // patch reports a user message instead of succeeding.
        if (total == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) ;
        }
    }
}
