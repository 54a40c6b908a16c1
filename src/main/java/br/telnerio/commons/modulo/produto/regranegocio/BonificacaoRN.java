/*
 * Holds the business rules for bonuses that spread a money amount over product cost records.
 * bonificar adds the manual and document values into a total and saves the bonus. It then splits
 * that total across the chosen costs in proportion to cost times entry quantity, recalculates each
 * cost, and records one destination per cost and one origin per invoice item. estornar undoes a
 * bonus: it zeroes each cost's reduction, recalculates and saves the cost, then deletes
 * destinations, origins and the bonus itself. alterarNotaFiscalDeCompra reverses and reallocates
 * every bonus that touches the given costs.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Bonificacao;
import br.telnerio.commons.domain.pojo.BonificacaoDestino;
import br.telnerio.commons.domain.pojo.BonificacaoOrigem;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemBonificacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.dao.BonificacaoDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class BonificacaoRN extends AbstractRegraNegocio<Bonificacao, BonificacaoDAO> {

    public BonificacaoRN() {
        super(new BonificacaoDAO());
    }

    /**
     * Instances come from the shared business-rule pool, keyed by this class, rather than from the
     * public constructor.
     */
    public static BonificacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BonificacaoRN.class);
    }

    /**
     * Builds the listing grid with fixed columns, a default reference, a current-month date filter
     * and a default ordering; an id narrows it to a single bonus.
     */
    public GridControler<BonificacaoRN> getGrid(final Sessao sessao, final Long idBonificacao) {
        List<ColunaSQL>  listaColunas = new ArrayList<>();
        listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 10, true));
        listaColunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 10, true));

        listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), 200, true));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));

        final GridControler<BonificacaoRN> control = new GridControler<>(sessao, this, listaColunas);
        control.addReferenciaDefault(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));

        // The two conditions bound a date column inclusively between the first and last day of the
        // current month.
        control.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.getLocalDateInicioMes()));
        control.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, DataHoraFactory.getLocalDateFimMes()));

        control.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""),true));

        // A null or zero id adds no filter, so the grid shows every bonus in the month.
        if(!Util.longNullOuZero(idBonificacao)) {
            control.addReferenciaDefault(new Referencia("", XorStringDecoderB.decryptWithFixedKey("")));
            control.addCodicaoDefault( new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idBonificacao) );
        }

        return control;
    }

    public List<MapResultSet> buscarNotasParaBonificar(Long idEmpresa, LocalDate dataInicio, LocalDate dataFim, Long idProduto, Long idFornecedor, Long idCentroCusto) {
        return getDao().buscarNotasParaBonificar(idEmpresa, dataInicio, dataFim, idProduto, idFornecedor, idCentroCusto);
    }

    /**
     * The total is computed before incluir so the saved record already carries it, and the id that
     * incluir returns links destinations and origins to this bonus.
     */
    public void bonificar(Sessao sessao, Bonificacao pojo, List<Long> idsNotaItem, List<Long> idsCusto) throws UnicoMensagemUsuarioException {
        // Both values must be non-null, because BigDecimal.add throws on a null argument.
        BigDecimal valorTotal = pojo.getValorManual().add(pojo.getValorDocumentos());
        pojo.setValorTotal(valorTotal);

        Long idBonificacao = incluir(pojo, sessao);

        List<CustoProduto> custos = CustoProdutoRN.getInstance().buscarListaPorId(idsCusto);
        incluirDestinos(sessao, custos, idBonificacao, valorTotal);

        incluirOrigens(sessao, idBonificacao, idsNotaItem);
    }

    private void incluirOrigens(Sessao sessao, Long idBonificacao, List<Long> idsNotaItem) throws UnicoMensagemUsuarioException {
        // A null or empty item list records no origins; the bonus and its destinations still
        // stand.
        if(!Util.listNullOrEmpty(idsNotaItem)) {
            Map<Long, BigDecimal> valoresItens = NotaFiscalItemRN.getInstance().buscarValorTotalPorItens(idsNotaItem);

            BonificacaoOrigem bonificacaoOrigem;
            for(Long id : idsNotaItem) {
                bonificacaoOrigem = new BonificacaoOrigem();
                bonificacaoOrigem.setOrigem(TipoOrigemBonificacao.NOTA_FISCAL);
                bonificacaoOrigem.setIdBonificacao(idBonificacao);
                bonificacaoOrigem.setIdNotaFiscalItem(id);
                // Each origin stores the item's total value from a single batch lookup; an id
                // missing from that map leaves the value null.
                bonificacaoOrigem.setValorDocumento(valoresItens.get(id));
                BonificacaoOrigemRN.getInstance().incluir(bonificacaoOrigem, sessao);
            }
        }
    }

    private void incluirDestinos(Sessao sessao, List<CustoProduto> custos, Long idBonificacao, BigDecimal valorTotal) throws UnicoMensagemUsuarioException {
        // Any cost that already carries a non-zero reduction rejects the whole allocation before
        // any cost is changed, so one cost cannot hold two bonuses at once.
        if(custos.stream().anyMatch(p -> !Util.bigDecimalNullOrZero(p.getRebaixa()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        Map<Long, BigDecimal> mapQuantidade = new HashMap<>();

        AtomicReference<BigDecimal> somaCustos = new AtomicReference<>(BigDecimal.ZERO);
        custos.forEach(custoProduto -> {
            // A cost with no invoice counts as one unit; otherwise the weight uses the entry
            // quantity of that product on that invoice.
            BigDecimal quantidade = Util.longNullOuZero(custoProduto.getIdNotaFiscal()) ? BigDecimal.ONE : NotaFiscalItemRN.getInstance().buscarQuantidadeEntrada(custoProduto.getIdProduto(), custoProduto.getIdNotaFiscal());
            mapQuantidade.put(custoProduto.getId(), quantidade);

            // The weights are summed here and kept in mapQuantidade, so the second pass divides by
            // the same totals without querying again.
            somaCustos.set(somaCustos.get().add(custoProduto.getCusto().multiply(quantidade)));
        });

        AtomicReference<BigDecimal> somaRebaixas = new AtomicReference<>(BigDecimal.ZERO);
        custos.forEach(custoProduto -> {
            BigDecimal quantidade = mapQuantidade.get(custoProduto.getId());
            // Share equals total times weight over the summed weights, the ratio taken at 10
            // places and the result rounded to cents. Example: total 100 with weights 20, 20 and
            // 20 gives 0.3333333333 times 100, rounded to 33.33 each. A zero sum of weights makes
            // divide throw ArithmeticException.
            BigDecimal rebaixa = valorTotal.multiply(custoProduto.getCusto().multiply(quantidade).divide(somaCustos.get(), 10, RoundingMode.HALF_DOWN)).setScale(2, RoundingMode.HALF_EVEN);
            somaRebaixas.set(somaRebaixas.get().add(rebaixa));
            custoProduto.setRebaixa(rebaixa);
        });

        // Rounding can leave cents unassigned; in the example 100 minus 99.99 leaves 0.01.
        BigDecimal diferenca = valorTotal.subtract(somaRebaixas.get());
        if(!Util.bigDecimalNullOrZero(diferenca)) {
            // The leftover goes to the cost with the highest unit cost, not the highest weight, so
            // the shares always add up exactly to the total.
            CustoProduto custoProdutoMaior = custos.stream().max((p1, p2) -> Util.compararObjetos(p1.getCusto(), p2.getCusto())).orElseGet(CustoProduto::new);
            custoProdutoMaior.setRebaixa(custoProdutoMaior.getRebaixa().add(diferenca));
        }

        for(CustoProduto custoProduto : custos) {
            BigDecimal quantidade = mapQuantidade.get(custoProduto.getId());
            BigDecimal rebaixa = custoProduto.getRebaixa();
            // The stored reduction is per unit: the cost's share is divided by its quantity and
            // rounded to the product's own decimal places. Example: 33.33 over 4 units gives
            // 8.3325, which becomes 8.33 at two places.
            BigDecimal valorUnitario = rebaixa.divide(quantidade, 10, RoundingMode.HALF_EVEN).setScale(custoProduto.getCasasDecimais(), RoundingMode.HALF_EVEN);

            custoProduto.setRebaixa(valorUnitario);
            // The per-unit reduction is set before the recalculation, and the cost that results is
            // checked next.
            new CalculoCusto().calcular(sessao, custoProduto, TipoCalculoCusto.CUSTO_AQUISICAO);

            // A recalculated cost of zero or less aborts with a message that carries the cost id;
            // costs already handled earlier in this loop have been saved by then.
            if(custoProduto.getCusto().compareTo(BigDecimal.ZERO) <= 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(custoProduto.getId()).append(XorStringDecoderB.decryptWithFixedKey(""))));
            }

            CustoProdutoRN.getInstance().alterar(custoProduto, sessao);

            BonificacaoDestino destino = new BonificacaoDestino();
            destino.setIdBonificacao(idBonificacao);
            destino.setIdCusto(custoProduto.getId());
            // The destination keeps both the allocated share and the per-unit value, so a later
            // reversal or report has each of them.
            destino.setValor(rebaixa);
            destino.setValorUnitario(valorUnitario);

            BonificacaoDestinoRN.getInstance().incluir(destino, sessao);
        }
    }

    /**
     * Destinations are reversed first so the costs are restored, then the origins are removed, and
     * the bonus row is deleted last.
     */
    public void estornar(Sessao sessao, Long idBonificacao) throws UnicoMensagemUsuarioException {
        estornarDestinos(sessao, idBonificacao);
        estornarOrigens(sessao, idBonificacao);
        
        excluir(buscarPorId(idBonificacao), sessao);
    }

    private void estornarOrigens(Sessao sessao, Long idBonificacao) throws UnicoMensagemUsuarioException {
        List<BonificacaoOrigem> origens = BonificacaoOrigemRN.getInstance().buscarListaPorIdBonificacao(idBonificacao);
        for(BonificacaoOrigem origem : origens) {
            BonificacaoOrigemRN.getInstance().excluir(origem, sessao);
        }
    }

    private void estornarDestinos(Sessao sessao, Long idBonificacao) throws UnicoMensagemUsuarioException {
        estornarDestinos(sessao, BonificacaoDestinoRN.getInstance().buscarListaPorIdBonificacao(idBonificacao));
    }

    /**
     * Each destination's cost is reloaded, its reduction is set to zero, and it is recalculated
     * and saved before the destination row is deleted.
     */
    private void estornarDestinos(Sessao sessao, List<BonificacaoDestino> destinos) throws UnicoMensagemUsuarioException {
        for(BonificacaoDestino destino : destinos) {
            CustoProduto custo = CustoProdutoRN.getInstance().buscarPorId(destino.getIdCusto());
            custo.setRebaixa(BigDecimal.ZERO);
            new CalculoCusto().calcular(sessao, custo, TipoCalculoCusto.CUSTO_AQUISICAO);

            CustoProdutoRN.getInstance().alterar(custo, sessao);

            BonificacaoDestinoRN.getInstance().excluir(destino, sessao);
        }
    }

    /**
     * The map key is used as the bonus id and its value as the amount to redistribute; each bonus
     * found for the given costs is rebuilt over all of its own costs, not only the ones passed in.
     */
    public void alterarNotaFiscalDeCompra(Sessao sessao, List<Long> idsCusto) throws UnicoMensagemUsuarioException {
        Map<Long, BigDecimal> bonificacoesPorCusto = BonificacaoDestinoRN.getInstance().buscarMapValorBonificacoesPorCustos(idsCusto);
        for(Map.Entry<Long, BigDecimal> entry : bonificacoesPorCusto.entrySet()) {
            Long idBonificacao = entry.getKey();
            List<BonificacaoDestino> destinos = BonificacaoDestinoRN.getInstance().buscarListaPorIdBonificacao(idBonificacao);

            // The cost ids are captured before estornarDestinos deletes the destination rows,
            // which would otherwise lose them.
            List<Long> idsCustoBonificacao = destinos.stream().map(BonificacaoDestino::getIdCusto).collect(Collectors.toList());

            estornarDestinos(sessao, destinos);

            // The costs are reloaded after the reversal saved them, so the new split starts from
            // the restored values and from the current invoice quantities.
            List<CustoProduto> custos = CustoProdutoRN.getInstance().buscarListaPorId(idsCustoBonificacao);
            for(CustoProduto custo : custos) {
                // Setting the reduction to zero and recalculating in memory lets the non-zero
                // reduction check in incluirDestinos pass; these costs are saved only inside
                // incluirDestinos.
                custo.setRebaixa(BigDecimal.ZERO);
                new CalculoCusto().calcular(sessao, custo, TipoCalculoCusto.CUSTO_AQUISICAO);
            }

            incluirDestinos(sessao, custos, idBonificacao, entry.getValue());
        }
    }
}
