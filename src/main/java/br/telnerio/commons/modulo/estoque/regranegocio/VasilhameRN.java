/*
 * Manages vasilhame records for the session's branch: a filtered listing grid, opening a record,
 * closing it and reversing it. Each state change is saved and then paired with a call to
 * MovimentoEstoqueRN. Opening saves the record as ABERTO and calls movimenta with false; closing
 * marks it FECHADO, calls movimenta with true and may open a follow-up record for the remaining
 * quantity; reversal marks it ESTORNADO and calls cancela with the record id. Every mutating
 * method first calls verificaInicioTransacao, so callers are expected to run them inside a
 * transaction.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.estoque.StatusVasilhame;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.VasilhameDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static unnamed.XorStringDecoderB.decode;

public class VasilhameRN extends AbstractRegraNegocio<Vasilhame, VasilhameDAO> {

    /**
     * Eagerly created shared instance, although the public constructor still allows others, each
     * with its own DAO.
     */
    private static final VasilhameRN instance = new VasilhameRN();

    public static VasilhameRN getInstance() {
        return instance;
    }

    public VasilhameRN() {
        super(new VasilhameDAO());
    }

    /**
     * Builds a grid over a fixed column set. The branch condition is always added; the date
     * bounds, status and origin are added only when non-null, so passing null for all of them
     * lists every record of the session's branch. Status is compared by the integer value of its
     * id.
     */
    public GridControler getGrid(Sessao sessao, UnicoPeriodoModel periodo, StatusVasilhame status,
                                 Long origem) {

        List colunas = new ArrayList();
        colunas.add(new ColunaSQL(decode(""), decode("")));
        colunas.add(new ColunaSQL(decode(""), decode("")));
        colunas.add(new ColunaSQL("", decode("")));
        colunas.add(new ColunaSQL(decode(""), decode("")));
        colunas.add(new ColunaSQL("", decode(""), 90, true));
        colunas.add(new ColunaSQL(decode(""), decode(""), 90, true));
        colunas.add(new ColunaSQL("", decode(""), decode(""), 90, true, new String[]{decode("")}));
        colunas.add(new ColunaSQL(decode(""), decode(""), decode(""), 200, true, new String[]{decode("")}));
        colunas.add(new ColunaSQL("", decode(""), 90, true));

        colunas.add(new ColunaSQL(decode(""), decode(""), decode(""),  100, true, new String[]{decode("")}));

        colunas.add(new ColunaSQL(decode(""), decode(""), 90, true));

        colunas.add(new ColunaSQL(decode(""), decode(""), 90, true));
        colunas.add(new ColunaSQL(decode(""), decode(""), decode(""), 100, true, new String[]{decode("")}));
        colunas.add(new ColunaSQL(decode(""), decode(""), 90, true));


        GridControler grid = new GridControler(sessao, this, colunas);
        grid.addCodicaoDefault(new Condicao(decode(""), Operador.IGUAL, sessao.getIdFilial()));
        // periodo itself must be non-null; only its two dates may be null.
        if (periodo.getDataInicial() != null) {
            grid.addCodicaoDefault(new Condicao(decode(""), Operador.MAIOR_IGUAL_QUE, periodo.getDataInicial()));
        }

        if (periodo.getDataFinal() != null) {
            grid.addCodicaoDefault(new Condicao(decode(""), Operador.MENOR_IGUAL_QUE, periodo.getDataFinal()));
        }
        if (status != null) {
            grid.addCodicaoDefault(new Condicao(decode(""), Operador.IGUAL, status.getId().intValue()));
        }
        if (origem != null) {
            grid.addCodicaoDefault(new Condicao(decode(""), Operador.IGUAL, origem));
        }

        grid.setOrdemDefault(new Ordem(decode("")));
        return grid;
    }

    /**
     * Fills branch, date, time, entering user and ABERTO status before inserting, and keeps any
     * UUID already set. The stock value is quantity times product price at scale 2, rounded
     * half-even, e.g. 3 × 4.335 = 13.005, which becomes 13.00.
     */
    public void incluirVasilhame(Vasilhame model, Sessao sessao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        LocalDateTime now = DataHoraFactory.getDataHora();
        Produto produto = ProdutoRN.getInstance().buscarPorId(model.getIdProduto());
        BigDecimal valorTotal = model.getQuantidade().multiply(produto.getPreco()).setScale(2, RoundingMode.HALF_EVEN);

        model.setIdFilial(sessao.getIdFilial());

        model.setData(now.toLocalDate());
        model.setDataHora(now);

        model.setIdUsuarioEntrada(sessao.getIdUsuario());
        model.setStatus(StatusVasilhame.ABERTO);

        if (model.getUuid() == null) {
            model.setUuid(UUID.randomUUID());
        }

        // Must run before the movement call, which reads model.getId() after the insert.
        incluir(model, sessao);

        // The -25 passed here also appears in baixarVasilhame and in estornarVasilhame's cancela
        // call, so these values must stay in step.
        MovimentoEstoqueRN.getInstance().movimenta(
                sessao,
                false,
                sessao.getIdFilial().longValue(),
                model.getDataHora(),
                model.getIdProduto().longValue(),
                0,
                -25,
                model.getQuantidade(),
                valorTotal,
                model.getId().longValue(),
                0L,
                "",
                null,
                null,
                BigDecimal.ONE
        );
    }

    /**
     * Reloads the record by id, closes it, and records a movement for its full stored quantity.
     * quantidade is then compared with that stored quantity. For example, with 10 stored and
     * quantidade 4, a new ABERTO record for 6 is opened, linked through idVasilhameOrigem, and
     * returned. With quantidade of 10 or more, the method returns null.
     */
    public Vasilhame baixarVasilhame(Long id, BigDecimal quantidade, String obs, Sessao sessao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        Vasilhame vasilhame = buscarPorId(id);

        LocalDateTime now = DataHoraFactory.getDataHora();
        Produto produto = ProdutoRN.getInstance().buscarPorId(vasilhame.getIdProduto());
        BigDecimal valorTotal = vasilhame.getQuantidade().multiply(produto.getPreco()).setScale(2, RoundingMode.HALF_EVEN);
        vasilhame.setStatus(StatusVasilhame.FECHADO);
        vasilhame.setIdUsuarioBaixa(sessao.getIdUsuario());

        vasilhame.setDataBaixa(now.toLocalDate());
        vasilhame.setDataHoraBaixa(now);

        vasilhame.setOrigem(-25);
        vasilhame.setObservacao(obs);

        alterar(vasilhame, sessao);

        // The movement date comes from the record's original entry time, not from the closing
        // time.
        MovimentoEstoqueRN.getInstance().movimenta(
                sessao,
                true,
                sessao.getIdFilial().longValue(),
                vasilhame.getDataHora(),
                vasilhame.getIdProduto().longValue(),
                0,
                -25,
                vasilhame.getQuantidade(),
                valorTotal,
                vasilhame.getId().longValue(),
                0L,
                "",
                null,
                null,
                BigDecimal.ONE
        );

        // Reuses the parameter to hold the remaining quantity.
        quantidade = vasilhame.getQuantidade().subtract(quantidade);
        if (quantidade.compareTo(BigDecimal.ZERO) > 0) {
            Vasilhame retorno = new Vasilhame();
            retorno.setIdProduto(vasilhame.getIdProduto());
            retorno.setIdVasilhameOrigem(vasilhame.getId());
            retorno.setQuantidade(quantidade);
            // Runs its own transaction check and its own movement with false, within this same
            // call.
            incluirVasilhame(retorno, sessao);
            return retorno;
        }
        return null;
    }

    /**
     * Saves the passed object as given, without reloading it. Stores the reversing user and time
     * in the same baixa fields that closing uses.
     */
    public void estornarVasilhame(Vasilhame vasilhame, Sessao sessao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();

        LocalDateTime now = DataHoraFactory.getDataHora();
        vasilhame.setStatus(StatusVasilhame.ESTORNADO);
        vasilhame.setIdUsuarioBaixa(sessao.getIdUsuario());

        vasilhame.setDataBaixa(now.toLocalDate());
        vasilhame.setDataHoraBaixa(now);

        alterar(vasilhame, sessao);

        MovimentoEstoqueRN.getInstance().cancela(
                sessao,
                vasilhame.getId().longValue(),
                false,
                Integer.valueOf(-25)
        );
    }


    /**
     * Delegates straight to the DAO.
     */
    public Vasilhame buscarPorUuid(UUID uuid) {
        return getDao().buscarPorUuid(uuid);
    }

    public Vasilhame buscarPorTicketOrigem(Long idTicketOrigem) {
        return getDao().buscarPorTicketOrigem(idTicketOrigem);
    }

}
