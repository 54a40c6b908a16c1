/*
 * Data access for priced records, adding a check for pricings of a product made after a given
 * moment.
 */
package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.PrecificadoCommonDAO;
import br.telnerio.commons.domain.pojo.Precificado;

import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

public class PrecificadoDAO extends PrecificadoCommonDAO {

    /** Existe precificação do produto posterior à data e hora informada. */
    public boolean existePrecificado(Long idProduto, LocalDateTime dataHora) {
        // Counts the rows of the product strictly after dataHora and answers true for any count
        // above zero. A pricing stamped exactly at dataHora does not count.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, dataHora)) > 0;
    }
}
