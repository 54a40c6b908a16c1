/*
 * Fetches the last-code record of a branch for one date and order type.
 */
package evlarix.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.time.LocalDate;

import evlarix.pojo.UltimoCodigoDoDia;

import unnamed.XorStringDecoderB;

public class UltimoCodigoDoDiaDAO extends AbstractDAO<UltimoCodigoDoDia> {

    public UltimoCodigoDoDia buscar(Long idFilial, LocalDate data, TipoPedidoEvlarix tipoPedido) {
        // Unlike MesaStatusDAO, the order type is passed as the enum itself rather than its id;
        // buscarPor returns one record for the triple.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPedido));
    }
}
