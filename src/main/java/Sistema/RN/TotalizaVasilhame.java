/*
 * Totals, for the open operation, how many returnable containers each product sold needs, and
 * compares that with the container balance. The balance is the containers held in the operation
 * context plus container-type products sold in the same operation. totalizar checks the feature
 * license, a configuration flag and the operation id, then groups the item rows by product code.
 * It then builds a balance map keyed by container id and runs three passes in a fixed order:
 * allocate balance, hand out the leftover, then derive surplus, shortage and the amount to pay.
 * totalizarVenda and totalizarSubTotal expose the result as a list sorted by product name.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.UnicoQueryExecutor;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TotalizaVasilhame {

    /**
     * Both references are taken once when the object is built, so each call on this instance works
     * with the context object held at that moment.
     */
    private PdvControl pc = PdvControl.getPdvControl();
    private OperacaoContexto contexto = pc.getOperacaoContexto();


    /**
     * Returns every product entry sorted by name, or an empty list when the feature, configuration
     * or operation check in totalizar fails.
     */
    public List<VasilhameTotalizacao> totalizarVenda() {
        return toList(totalizar());
    }


    /**
     * Returns the full sorted list as soon as any single entry reports isPendente, not just the
     * pending entries, and an empty list when none does.
     */
    public List<VasilhameTotalizacao> totalizarSubTotal() {
        Map<String, VasilhameTotalizacao> resultados = totalizar();

        boolean temPendencia = resultados.values().stream().anyMatch(VasilhameTotalizacao::isPendente);

        if(!temPendencia)
            return Collections.emptyList();

        return toList(resultados);
    }


    /**
     * Each early exit returns an immutable empty map, so callers only read it or copy it through
     * toList.
     */
    private Map<String, VasilhameTotalizacao> totalizar() {
        if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VASILHAME))
           return Collections.emptyMap();

        if(pc.getConfiguracao().getInt(CancelaOperacaoAberta.IIiIiiiIIIII("")) == 0 || contexto.getOperacao().getId() == null)
            return Collections.emptyMap();

        // The item query runs first so that no balance query is made when the operation has no
        // items needing containers.
        Map<String, VasilhameTotalizacao> totalizacoes = totalizarItensComVasilhame();

        if(totalizacoes.isEmpty())
            return Collections.emptyMap();

        Map<Long, BigDecimal> saldoVasilhames = getSaldoVasilhames();

        // The three passes must run in this order: allocation consumes the balance, the leftover
        // pass reads what allocation left, and the difference pass reads quantidadeVasilhame after
        // both have written it.
        atribuirQuantidadeVasilhame(totalizacoes, saldoVasilhames);

        atribuirSaldoRestante(totalizacoes, saldoVasilhames);

        atribuirDiferencaSaldo(totalizacoes);

        return totalizacoes;
    }


    /**
     * Copies the map values into a new mutable list before sorting, because totalizar may return
     * an immutable empty map; a null product name would make the sort throw.
     */
    private List<VasilhameTotalizacao> toList(Map<String, VasilhameTotalizacao> resultados) {
        ArrayList<VasilhameTotalizacao> listItens = new ArrayList<>(resultados.values());
        listItens.sort(Comparator.comparing(VasilhameTotalizacao::getNomeProduto));
        return listItens;
    }


    /**
     * Each result row adds its quantity to the entry of its product code, so rows for code A with
     * 2 and 3 give a quantity of 5. Name and container id come from the first row seen for a code
     * only.
     */
    private Map<String, VasilhameTotalizacao> totalizarItensComVasilhame() {
        final Map<String, VasilhameTotalizacao> resultado = new HashMap<>();

        UnicoQueryExecutor.executar(getSelectItensComVasilhame(), linha -> {
            final String codigoProduto = linha.getString(CancelaOperacaoAberta.IIiIiiiIIIII(""));

            VasilhameTotalizacao totalizacao = resultado.computeIfAbsent(codigoProduto, cod -> {
                VasilhameTotalizacao novo = new VasilhameTotalizacao();
                novo.setCodigoProduto(codigoProduto);
                novo.setNomeProduto(linha.getString(CancelaOperacaoAberta.IIiIiiiIIIII("")));
                novo.setIdVasilhame(linha.getLong(LogaDadosFechamento.IIiIiiiIIIII("")));
                // All counters start at zero so the later add and subtract calls never meet a null
                // value.
                novo.setQuantidade(BigDecimal.ZERO);
                novo.setQuantidadeVasilhame(BigDecimal.ZERO);
                novo.setValorPagar(BigDecimal.ZERO);
                novo.setFalta(BigDecimal.ZERO);
                novo.setSobra(BigDecimal.ZERO);
                return novo;
            });


            totalizacao.setQuantidade(totalizacao.getQuantidade().add(linha.getBigDecimal(LogaDadosFechamento.IIiIiiiIIIII(""))));
        });

        return resultado;
    }


    /**
     * Sums quantities per product id. For example, context entries for id 7 with 2 and 1, plus a
     * sold row for id 7 with 4, give a balance of 7.
     */
    private Map<Long, BigDecimal> getSaldoVasilhames() {
        Map<Long, BigDecimal> saldoVasilhames = new HashMap<>();
        for(Vasilhame vasilhame : contexto.getVasilhames()) {
            Long id = vasilhame.getIdProduto();
            BigDecimal qtdeAnterior = saldoVasilhames.getOrDefault(id, BigDecimal.ZERO);
            saldoVasilhames.put(id, qtdeAnterior.add(vasilhame.getQuantidade()));
        }

        UnicoQueryExecutor.executar(getSelectVasilhamesVendidos(), linha -> {
            Long idProduto = linha.getLong(CancelaOperacaoAberta.IIiIiiiIIIII(""));
            saldoVasilhames.put(idProduto, saldoVasilhames.getOrDefault(idProduto, BigDecimal.ZERO)
                                                          .add(linha.getBigDecimal(LogaDadosFechamento.IIiIiiiIIIII(""))));
        });

        return saldoVasilhames;
    }


    /**
     * Gives each product the smaller of its quantity and the current balance of its container,
     * then lowers that balance. With a balance of 5, product A needing 3 gets 3 and leaves 2;
     * product B on the same container needing 4 then gets 2 and leaves 0. Products are served in
     * HashMap iteration order, not by name.
     */
    private void atribuirQuantidadeVasilhame(Map<String, VasilhameTotalizacao> totalizacoes, Map<Long, BigDecimal> saldoVasilhames) {
        for(VasilhameTotalizacao totalizacaoVasilhame : totalizacoes.values()) {
            BigDecimal saldoAtual = saldoVasilhames.getOrDefault(totalizacaoVasilhame.getIdVasilhame(), BigDecimal.ZERO);
            // A zero or negative balance leaves quantidadeVasilhame at the zero set when the entry
            // was created.
            if(saldoAtual.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal qtdeSubtrair;
                BigDecimal qtdeNovoSaldoVasilhames;
                if(totalizacaoVasilhame.getQuantidade().compareTo(saldoAtual) > 0) {
                    qtdeSubtrair = saldoAtual;
                    qtdeNovoSaldoVasilhames = BigDecimal.ZERO;
                } else {
                    qtdeSubtrair = totalizacaoVasilhame.getQuantidade();
                    qtdeNovoSaldoVasilhames = saldoAtual.subtract(qtdeSubtrair);
                }


                totalizacaoVasilhame.setQuantidadeVasilhame(qtdeSubtrair);

                saldoVasilhames.put(totalizacaoVasilhame.getIdVasilhame(), qtdeNovoSaldoVasilhames);
            }
        }
    }


    /**
     * Any positive balance left after allocation goes entirely to the first entry found with that
     * container id. Balances whose container matches no entry are dropped. With a balance of 5 and
     * one product needing 3, allocation gives 3 and this pass adds 2, making 5.
     */
    private void atribuirSaldoRestante(Map<String, VasilhameTotalizacao> totalizacoes, Map<Long, BigDecimal> saldoVasilhames) {
        for(Map.Entry<Long, BigDecimal> entry : saldoVasilhames.entrySet()) {
            if(entry.getValue().compareTo(BigDecimal.ZERO) > 0) {
                VasilhameTotalizacao totalizacao = totalizacoes.values().stream().filter(item -> item.getIdVasilhame().equals(entry.getKey())).findFirst().orElse(null);

                if(totalizacao != null)
                    totalizacao.setQuantidadeVasilhame(totalizacao.getQuantidadeVasilhame().add(entry.getValue()));
            }
        }
    }


    /**
     * The difference is containers minus quantity. A positive difference becomes sobra and a
     * negative one becomes falta; a zero difference leaves both at zero.
     */
    private void atribuirDiferencaSaldo(Map<String, VasilhameTotalizacao> totalizacoes) {
        for(VasilhameTotalizacao totalizacao : totalizacoes.values()) {
            BigDecimal diferenca = totalizacao.getQuantidadeVasilhame().subtract(totalizacao.getQuantidade());

            if(diferenca.compareTo(BigDecimal.ZERO) > 0) {
                totalizacao.setSobra(diferenca);
            }

            else if(diferenca.compareTo(BigDecimal.ZERO) < 0) {
                totalizacao.setFalta(diferenca.abs());

                // The price looked up is that of the container product itself, for the session's
                // branch.
                ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(pc.getSessao().getFilial(), totalizacao.getIdVasilhame(), Long.valueOf(0L));
                ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPreco);
                // If no price is found, valorPagar keeps its initial zero. For example, a price of
                // 1.255 times a shortage of 3 gives 3.765, which HALF_EVEN rounds to 3.76.
                if(produtoPreco != null)
                    totalizacao.setValorPagar(produtoPreco.getPreco().multiply(diferenca.abs()).setScale(2, RoundingMode.HALF_EVEN));
            }
        }
    }

    /**
     * The rows of this query feed totalizarItensComVasilhame.
     */
    private USelect getSelectItensComVasilhame() {
        USelect select = new USelect(LogaDadosFechamento.IIiIiiiIIIII(""));
        select.add(new Referencia(CancelaOperacaoAberta.IIiIiiiIIIII("")));
        select.add(new Referencia(LogaDadosFechamento.IIiIiiiIIIII("")));

        select.add(new ColunaSQL(CancelaOperacaoAberta.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(LogaDadosFechamento.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(CancelaOperacaoAberta.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(LogaDadosFechamento.IIiIiiiIIIII(""), CancelaOperacaoAberta.IIiIiiiIIIII(""), LogaDadosFechamento.IIiIiiiIIIII("")));
        // Ties the rows to the open operation; totalizar has already checked that this id is not
        // null.
        select.add(new Condicao(CancelaOperacaoAberta.IIiIiiiIIIII(""), Operador.IGUAL, contexto.getOperacao().getId()));
        select.add(new Condicao(LogaDadosFechamento.IIiIiiiIIIII(""), Operador.IGUAL, 0));
        select.add(new Condicao(CancelaOperacaoAberta.IIiIiiiIIIII(""), Operador.MAIOR_QUE, 0));
        return select;
    }

    /**
     * The rows of this query are added to the balance in getSaldoVasilhames.
     */
    private USelect getSelectVasilhamesVendidos() {
        USelect select = new USelect(LogaDadosFechamento.IIiIiiiIIIII(""));

        select.add(new Referencia(CancelaOperacaoAberta.IIiIiiiIIIII("")));
        select.add(new Referencia(LogaDadosFechamento.IIiIiiiIIIII("")));
        select.add(new Referencia(CancelaOperacaoAberta.IIiIiiiIIIII(""), LogaDadosFechamento.IIiIiiiIIIII(""), CancelaOperacaoAberta.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(LogaDadosFechamento.IIiIiiiIIIII("")));
        select.add(new ColunaSQL(CancelaOperacaoAberta.IIiIiiiIIIII(""), LogaDadosFechamento.IIiIiiiIIIII(""), CancelaOperacaoAberta.IIiIiiiIIIII("")));
        select.add(new Condicao(LogaDadosFechamento.IIiIiiiIIIII(""), Operador.IGUAL, contexto.getOperacao().getId()));
        select.add(new Condicao(CancelaOperacaoAberta.IIiIiiiIIIII(""), Operador.IGUAL, 0));
        // Restricts the rows to products of the specific container type, so only container sales
        // raise the balance.
        select.add(new Condicao(LogaDadosFechamento.IIiIiiiIIIII(""), Operador.IGUAL, TipoProdutoEspecifico.VASILHAME.getId().intValue()));
        return select;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String obterTexto(String s) {
        return s;
    }
}
