/*
 * Runs a COUNT query on the operations table of OperacaoRN. It filters by the session's branch
 * code and the EMITIDA_EM_CONTIGENCIA status, and answers true when the count is above zero.
 */
package evdemex.helper;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import unnamed.XorStringDecoderB;

/**
 * Diz se a filial da sessão tem NFC-e emitidas em contingência ainda não transmitidas à SEFAZ.
 */
public class VerificaContingenciaNfcePendente {

    public boolean isPendente(StatelessRequest request) {
        // The branch comes from request.getSessao().getCodigoFilial(), so the request must carry a
        // session.
        USelect select = new USelect(OperacaoRN.getInstance().getTabela())
                .add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, request.getSessao().getCodigoFilial()))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNfce.EMITIDA_EM_CONTIGENCIA.getId()));
        // try-with-resources closes the Sql even when the query or reading throws.
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            // No result row gives false; the count is read by its column alias and only a value
            // above zero means pending.
            return sql.next() && sql.getInt(XorStringDecoderB.decode("")) > 0;
        }
    }
}
