/*
 * Lists the reservations for one date and account type.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.time.LocalDate;
import java.util.List;

import evlarix.pojo.ReservaConta;

import unnamed.XorStringDecoderB;

public class ReservaContaDAO extends AbstractDAO<ReservaConta> {

    public List<ReservaConta> buscarReservasDoDia(LocalDate data, TipoPedidoEvlarix tipoConta) {
        // The date is matched by equality and the type by its id, so a null tipoConta throws
        // NullPointerException; results are sorted by an explicitly named field.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoConta.getId()));
    }
}
