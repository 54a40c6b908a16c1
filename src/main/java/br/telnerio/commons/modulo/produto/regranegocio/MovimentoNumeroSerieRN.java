/*
 * Queries and cancels serial-number movements tied to an origin document. The varargs overloads
 * skip null arrays and null elements and delegate each type to a single-type call, merging the
 * results. buscarDadosParaConsulta builds a USelect filtered by product and optionally by part of
 * the serial number, then returns each row as a HashMap.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.regranegocio.MovimentoNumeroSerieCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class MovimentoNumeroSerieRN extends MovimentoNumeroSerieCommonRN {

    public List<MovimentoNumeroSerie> buscaMovimentoPorIdOrigemOrigem(Long idOrigem, int origem) {
        // Two equality conditions on origin id and origin type, ordered by the id field.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrigem), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
    }

    /**
     * Marca como cancelados os movimentos de número de série do documento de origem, sem excluí-los.
     */
    public void cancelarMovimento(Sessao sessao, Long idOrigem, int tipoOrigem) throws UnicoMensagemUsuarioException {
        // Each movement is updated on its own through alterar and no transaction is opened here,
        // so a failure midway leaves the earlier movements already marked.
        for (MovimentoNumeroSerie movimento : buscaMovimentoPorIdOrigemOrigem(idOrigem, tipoOrigem)) {
            movimento.setCancelado(true);
            alterar(movimento, sessao);
        }
    }

    /**
     * Marca como cancelados os movimentos de número de série do documento de origem em qualquer dos tipos de origem.
     */
    public void cancelarMovimento(Sessao sessao, Long idOrigem, Integer... tiposOrigem) throws UnicoMensagemUsuarioException {
        // Varargs call: a null array returns at once and null elements are skipped. An int
        // argument such as 5 resolves to the int overload, since Java tries varargs only after
        // fixed-arity matches.
        if (tiposOrigem == null) {
            return;
        }
        for (Integer tipoOrigem : tiposOrigem) {
            if (tipoOrigem != null) {
                cancelarMovimento(sessao, idOrigem, tipoOrigem.intValue());
            }
        }
    }

    /**
     * Números de série movimentados pelo documento de origem em qualquer dos tipos de origem.
     */
    public List<ProdutoNumeroSerie> buscarPorIdOrigemTipoOrigem(Long idOrigem, Integer... tiposOrigem) {
        // Results are appended in the order of the given types; a repeated type is queried again
        // and its rows appear twice.
        List<ProdutoNumeroSerie> numeros = new ArrayList<>();
        if (tiposOrigem != null) {
            for (Integer tipoOrigem : tiposOrigem) {
                if (tipoOrigem != null) {
                    numeros.addAll(buscarPorIdOrigemTipoOrigem(idOrigem, tipoOrigem.intValue()));
                }
            }
        }
        return numeros;
    }

    /**
     * Movimentos dos números de série do produto, do mais recente ao mais antigo, para a consulta de saldo:
     * número de série, data, tipo e documento de origem, movimento (entrada/saída) e filial; o filtro pelo
     * número de série é por parte dele.
     */
    public List<HashMap<String, Object>> buscarDadosParaConsulta(Long idProduto, String numeroSerie) {
        // Seven result columns; the product condition is always added, and the serial-number
        // condition only when one is given.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        if (!Util.stringNullOrEmpty(numeroSerie)) {
            // The filter is trimmed first, so a value of "  123 " searches with "123" through the
            // CONTEM operator.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, numeroSerie.trim()));
        }
        // The true flag sets this ordering's direction, which the shown code does not define.
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        List<HashMap<String, Object>> dados = new ArrayList<>();
        for (Map<String, Object> linha : getDao().transformarSqlParaListaMap(select)) {
            // Each row is copied into a new HashMap because the DAO returns Map instances and the
            // declared return type requires HashMap.
            dados.add(new HashMap<>(linha));
        }
        return dados;
    }

    public static MovimentoNumeroSerieRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MovimentoNumeroSerieRN.class);
    }
}
