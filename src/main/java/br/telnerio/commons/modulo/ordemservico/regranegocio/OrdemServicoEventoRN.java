/*
 * Business rules for service-order events. A native insert records an event, and the event is then
 * read back as the first row of that order under a fixed sort. A grid lists the events of one
 * order.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.domain.pojo.OrdemServicoEvento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ordemservico.dao.OrdemServicoEventoDAO;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.TipoOrdemServicoEventoEnum;
import java.time.LocalDateTime;
import unnamed.XorStringDecoderB;

public class OrdemServicoEventoRN extends AbstractRegraNegocio<OrdemServicoEvento, OrdemServicoEventoDAO> {

    public OrdemServicoEventoRN() {
        super(new OrdemServicoEventoDAO());
    }

    public OrdemServicoEventoRN(OrdemServicoEventoDAO dao) {
        super(dao);
    }

    public static OrdemServicoEventoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoEventoRN.class);
    }

    @Override
    public OrdemServicoEventoDAO getDao() {
        return (OrdemServicoEventoDAO) super.getDao();
    }

    /** Registra um evento da ordem de serviço (descrição, data-hora, usuário e técnico) e devolve o evento gravado. */
    public OrdemServicoEvento incluirEvento(Sessao sessao, Long idOrdemServico, String descricao, LocalDateTime dataHora, Long idUsuario, Long idTecnico,
            TipoOrdemServicoEventoEnum tipo) {
        // A null user falls back to the session user. A null type is stored as null instead of
        // failing on getId.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idOrdemServico, descricao, dataHora, idUsuario != null ? idUsuario : sessao.getIdUsuario(), idTecnico,
                tipo == null ? null : tipo.getId());
        // The returned event is not taken from the insert but queried again: the first row of the
        // same order under the given sort.
        return getDao().buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemServico));
    }

    /** Eventos da ordem de servico. */
    public GridControler<OrdemServicoEventoRN> getGrid(Sessao sessao, Long idOrdemServico) {
        // Three columns, the first with width 0; the grid is always limited to the given order id
        // and has a default sort.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true));
        GridControler<OrdemServicoEventoRN> grid = new GridControler<>(sessao, this, colunas);
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemServico));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
