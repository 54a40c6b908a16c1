/*
 * Writes and lists history entries for cost and pricing records. Each public event method sets a
 * fixed tipo code and fills either the price id or the cost id, then delegates to registrar.
 * registrar stamps the entry with the session user and the current time and inserts it through the
 * inherited incluir. The exclusion methods delete all entries of one price or one cost, and
 * getGrid lists entries filtered by price when one is given, otherwise by cost.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.GestaoCustoPrecoLog;
import br.telnerio.commons.modulo.produto.dao.GestaoCustoPrecoLogDAO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Histórico da gestão de custo e preço: cada criação, alteração e liberação de custo ou de precificação
 * fica registrada com o usuário, a data e o valor.
 */
public class GestaoCustoPrecoLogRN extends AbstractRegraNegocio<GestaoCustoPrecoLog, GestaoCustoPrecoLogDAO> {

    /**
     * Tipo codes stored in each entry through setTipo; renumbering them changes how rows already
     * written are read.
     */
    public static final int TIPO_CRIACAO_CUSTO = 0;
    public static final int TIPO_ALTERACAO_CUSTO = 1;
    public static final int TIPO_ALTERACAO_CUSTO_MEDIO = 2;
    public static final int TIPO_CRIACAO_PRECIFICACAO = 3;
    public static final int TIPO_ALTERACAO_PRECIFICACAO = 4;
    public static final int TIPO_LIBERACAO_PRECIFICACAO = 5;
    public static final int TIPO_CUSTO_REMOVIDO_DURANTE_PRECIFICACAO = 6;

    public GestaoCustoPrecoLogRN() {
        super(new GestaoCustoPrecoLogDAO());
    }

    public static GestaoCustoPrecoLogRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GestaoCustoPrecoLogRN.class);
    }

    /**
     * Cost events fill only idCusto, and price events below fill only idPreco.
     */
    public void criarCusto(Sessao sessao, Long idCusto, BigDecimal custo) throws UnicoMensagemUsuarioException {
        registrar(sessao, null, idCusto, TIPO_CRIACAO_CUSTO, custo);
    }

    public void alterarCusto(Sessao sessao, Long idCusto, BigDecimal custo) throws UnicoMensagemUsuarioException {
        registrar(sessao, null, idCusto, TIPO_ALTERACAO_CUSTO, custo);
    }

    public void alterarCustoMedio(Sessao sessao, Long idCusto, BigDecimal custoMedio) throws UnicoMensagemUsuarioException {
        registrar(sessao, null, idCusto, TIPO_ALTERACAO_CUSTO_MEDIO, custoMedio);
    }

    public void criarPrecificacao(Sessao sessao, Long idPreco, BigDecimal preco) throws UnicoMensagemUsuarioException {
        registrar(sessao, idPreco, null, TIPO_CRIACAO_PRECIFICACAO, preco);
    }

    public void alterarPrecificacao(Sessao sessao, Long idPreco, BigDecimal preco) throws UnicoMensagemUsuarioException {
        registrar(sessao, idPreco, null, TIPO_ALTERACAO_PRECIFICACAO, preco);
    }

    public void liberarPrecificacao(Sessao sessao, Long idPreco, BigDecimal preco) throws UnicoMensagemUsuarioException {
        registrar(sessao, idPreco, null, TIPO_LIBERACAO_PRECIFICACAO, preco);
    }

    /**
     * Logged with a null value, since this event carries no amount.
     */
    public void custoRemovidoDurantePrecificacao(Sessao sessao, Long idPreco) throws UnicoMensagemUsuarioException {
        registrar(sessao, idPreco, null, TIPO_CUSTO_REMOVIDO_DURANTE_PRECIFICACAO, null);
    }

    /**
     * Null or zero ids are ignored, so the DAO delete only ever runs for a real id.
     */
    public void excluirPorPreco(Long idPreco) {
        if (!Util.longNullOuZero(idPreco)) {
            getDao().excluirPorPreco(idPreco);
        }
    }

    /**
     * Same guard as excluirPorPreco, applied to the cost id.
     */
    public void excluirPorCusto(Long idCusto) {
        if (!Util.longNullOuZero(idCusto)) {
            getDao().excluirPorCusto(idCusto);
        }
    }

    /**
     * Grade do histórico de um preço (quando informado) ou de um custo.
     */
    public GridControler getGrid(Sessao sessao, Long idPreco, Long idCusto) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        // The price id takes precedence when both are given; with neither, the filter compares
        // against the idCusto passed in, even if it is null or zero.
        if (!Util.longNullOuZero(idPreco)) {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPreco));
        } else {
            grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCusto));
        }
        return grid;
    }

    private void registrar(Sessao sessao, Long idPreco, Long idCusto, int tipo, BigDecimal valor) throws UnicoMensagemUsuarioException {
        // An entry with neither id would point to nothing, so it is dropped quietly with no error.
        if (Util.longNullOuZero(idPreco) && Util.longNullOuZero(idCusto)) {
            return;
        }
        GestaoCustoPrecoLog log = new GestaoCustoPrecoLog();
        log.setIdPrecoProduto(idPreco);
        log.setIdCustoProduto(idCusto);
        // A null session still produces an entry, just without a user id.
        log.setIdUsuario(sessao != null ? sessao.getIdUsuario() : null);
        // The time comes from the JVM's local clock at the moment of recording, not from the
        // caller.
        log.setDataHora(LocalDateTime.now());
        log.setTipo(tipo);
        log.setValor(valor);
        // A failure in incluir surfaces as UnicoMensagemUsuarioException to the event method's
        // caller.
        incluir(log, sessao);
    }
}
