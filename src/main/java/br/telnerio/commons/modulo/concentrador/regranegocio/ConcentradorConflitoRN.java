/*
 * Records conflicts found while concentrator points exchange updates. incluirConflito inserts a
 * row through native SQL and returns the id the statement yields. The inherited CRUD methods work
 * on the same entity through ConcentradorConflitoDAO.
 */
package br.telnerio.commons.modulo.concentrador.regranegocio;

import unnamed.XorStringDecoderB;
import java.time.LocalDateTime;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConflito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.concentrador.dao.ConcentradorConflitoDAO;

public class ConcentradorConflitoRN extends AbstractRegraNegocio<ConcentradorConflito, ConcentradorConflitoDAO> {

    public ConcentradorConflitoRN() {
        super(new ConcentradorConflitoDAO());
    }

    public ConcentradorConflitoRN(ConcentradorConflitoDAO dao) {
        super(dao);
    }

    public static ConcentradorConflitoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConcentradorConflitoRN.class);
    }

    @Override
    public ConcentradorConflitoDAO getDao() {
        return (ConcentradorConflitoDAO) super.getDao();
    }

    /** Registra um conflito de atualização entre os pontos e devolve o id do conflito. */
    public Long incluirConflito(Sessao sessao, String tabela, Long idPontoOrigem, Long idPontoDestino, LocalDateTime dataHora, String valor,
            String campo1, String campo2, String campo3) {
        // Without both points no row is written and null is returned, so callers must accept a
        // null id.
        if (idPontoOrigem == null || idPontoDestino == null) {
            return null;
        }
        Object id = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), tabela, idPontoOrigem, idPontoDestino, dataHora, valor, campo1, campo2, campo3);
        // The same query writes the conflict and yields its id. A result that is not a number also
        // gives null, even though the row may already exist.
        return id instanceof Number ? ((Number) id).longValue() : null;
    }
}
