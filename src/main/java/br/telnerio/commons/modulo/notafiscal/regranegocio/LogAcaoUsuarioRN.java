/*
 * Records and lists the actions users take on records. incluirAcaoUsuarioCorrente fills a
 * LogAcaoUsuario from the session, the clock and the caller's data, then saves it through the
 * inherited incluir. getGrid describes the listing columns and its default order. The DAO is
 * created in the constructor, and the shared instance comes from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoLogAcaoUsuario;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.LogAcaoUsuario;
import br.telnerio.commons.modulo.notafiscal.dao.LogAcaoUsuarioDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Histórico das ações dos usuários sobre os registros (tabela e id): a consulta mostra, da mais recente para a mais
 * antiga, a data, o usuário, o tipo e a descrição de cada ação.
 */
public class LogAcaoUsuarioRN extends AbstractRegraNegocio<LogAcaoUsuario, LogAcaoUsuarioDAO> {

    public LogAcaoUsuarioRN() {
        super(new LogAcaoUsuarioDAO());
    }

    public static LogAcaoUsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LogAcaoUsuarioRN.class);
    }

    /** Registra a ação do usuário da sessão sobre o registro da tabela. */
    public Long incluirAcaoUsuarioCorrente(Sessao sessao, String tabela, Long idRegistro, String descricao, TipoLogAcaoUsuario tipo)
            throws UnicoMensagemUsuarioException {
        LogAcaoUsuario log = new LogAcaoUsuario();
        log.setTabela(tabela);
        log.setIdRegistro(idRegistro);
        // Without a session the log is still written, with a null user id.
        log.setIdUsuario(sessao != null ? sessao.getIdUsuario() : null);
        // The timestamp is taken from DataHoraFactory at the moment of the call and is never
        // supplied by the caller.
        log.setDataHora(DataHoraFactory.getDataHora());
        log.setTipo(tipo);
        log.setDescricao(descricao);
        // Returns whatever incluir returns for the new record. The same session is passed on, and
        // it may be null here.
        return incluir(log, sessao);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        // Four columns: the first gets 0 and false, and the next three get 120, 150 and 400, all
        // with true.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true));
        GridControler<LogAcaoUsuarioRN> grid = new GridControler<>(sessao, this, colunas);
        // A default order on one column, with the flag true, is added after the grid is built. The
        // newest-first listing described in the class comment comes from this order.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }
}
