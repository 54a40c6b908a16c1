/*
 * Gathers accounting batch entries for two reports and builds the entries grid. Both queries load
 * entries through the inherited DAO methods. Each entry's batch comes from LoteContabilizadoRN and
 * is cached in a per-call map, so a batch is fetched once per call. Entries are filtered by the
 * batch's branch and date, not by fields on the entry. Callers get the pooled instance through
 * getInstance instead of constructing one.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizadoItem;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.regranegocio.LoteContabilizadoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoteContabilizadoItemRN extends LoteContabilizadoItemCommonRN {

    public static LoteContabilizadoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteContabilizadoItemRN.class);
    }

    /**
     * Total a credito e total a debito (um item de cada tipo) lancados na conta pelos lotes da filial desde o primeiro
     * dia do mes da data ate a data (movimento do mes que ainda nao esta no saldo mensal): SaldoContabilRN.buscaSaldoConta
     * le um item de cada tipo.
     */
    public List<LoteContabilizadoItem> buscaItensParaSaldoDia(Long idConta, Long idFilial, LocalDate data) {
        // The totals added to this list are the same objects kept in totais, so adding to a total
        // below also changes the returned entry.
        List<LoteContabilizadoItem> itens = new ArrayList<>();
        if (idConta == null || data == null) {
            return itens;
        }
        // The window runs from the 1st of the date's month to the date itself; for the 17th of a
        // month, entries dated from the 1st through the 17th count.
        LocalDate inicio = data.withDayOfMonth(1);
        // Missing batches are cached too, stored as null, because the containsKey check below is
        // not fooled by a null value; a missing batch is therefore looked up only once.
        Map<Long, LoteContabilizado> lotes = new HashMap<>();
        Map<TipoMovimentoContabil, LoteContabilizadoItem> totais = new HashMap<>();
        // Loads every entry of the account, from all branches and dates; a null result gives an
        // empty list.
        List<LoteContabilizadoItem> lista = buscaPorIdConta(idConta);
        if (lista == null) {
            return itens;
        }
        for (LoteContabilizadoItem item : lista) {
            Long idLote = item.getIdLoteContabilizado();
            if (idLote == null) {
                continue;
            }
            if (!lotes.containsKey(idLote)) {
                lotes.put(idLote, LoteContabilizadoRN.getInstance().buscarPorId(idLote));
            }
            LoteContabilizado lote = lotes.get(idLote);
            if (lote == null || lote.getData() == null) {
                continue;
            }
            // A null idFilial lets batches of every branch through.
            if (idFilial != null && !idFilial.equals(lote.getIdFilial())) {
                continue;
            }
            // Both ends are inclusive: a batch dated on the 1st or on the given date itself is
            // counted.
            if (!lote.getData().isBefore(inicio) && !lote.getData().isAfter(data)) {
                // Each movement type gets one total, created with zero the first time it is seen
                // and appended to the result. The list therefore holds at most one entry per type,
                // in the order the types first appear.
                LoteContabilizadoItem total = totais.computeIfAbsent(item.getTipoMovimento(), tipo -> {
                    LoteContabilizadoItem novo = new LoteContabilizadoItem();
                    novo.setTipoMovimento(tipo);
                    novo.setValor(BigDecimal.ZERO);
                    itens.add(novo);
                    return novo;
                });
                // For example, credits of 100 and 50 inside the window leave the CREDITO total at
                // 150.
                total.setValor(total.getValor().add(item.getValor()));
            }
        }
        return itens;
    }

    /**
     * Lancamentos dos lotes da filial no periodo (todas as contas, ou so a informada), ordenados por data: cada linha com
     * data, idcontacontabil, codigo extenso da conta, historico, tipomovimento (D/C) e valor.
     */
    public List<HashMap<String, Object>> buscarLancamentos(Long idFilial, Long idConta, LocalDate dataInicio, LocalDate dataFim) {
        List<HashMap<String, Object>> linhas = new ArrayList<>();
        Map<Long, LoteContabilizado> lotes = new HashMap<>();
        Map<Long, ContaContabil> contas = new HashMap<>();
        // With an account only its entries are read; without one, every entry is loaded and the
        // filters below do all the narrowing.
        List<LoteContabilizadoItem> itens = idConta != null ? buscaPorIdConta(idConta) : buscarLista();
        if (itens == null) {
            return linhas;
        }
        for (LoteContabilizadoItem item : itens) {
            Long idLote = item.getIdLoteContabilizado();
            if (idLote == null) {
                continue;
            }
            // computeIfAbsent stores nothing when the lookup returns null, so a missing batch is
            // looked up again for each of its entries.
            LoteContabilizado lote = lotes.computeIfAbsent(idLote, id -> LoteContabilizadoRN.getInstance().buscarPorId(id));
            // Skips entries whose batch is missing or undated, belongs to another branch, or falls
            // outside the range; a null bound leaves that side open.
            if (lote == null || lote.getData() == null || (idFilial != null && !idFilial.equals(lote.getIdFilial()))
                    || (dataInicio != null && lote.getData().isBefore(dataInicio)) || (dataFim != null && lote.getData().isAfter(dataFim))) {
                continue;
            }
            HashMap<String, Object> linha = new HashMap<>();
            linha.put("data", lote.getData());
            linha.put(XorStringDecoderB.decode(""), item.getIdContaContabil());
            // Accounts are cached by id; an entry without an account gets null for both the
            // account id and the code.
            ContaContabil conta = item.getIdContaContabil() == null ? null
                    : contas.computeIfAbsent(item.getIdContaContabil(), id -> ContaContabilRN.getInstance().buscarPorId(id));
            linha.put(XorStringDecoderB.decode(""), conta == null ? null : conta.getCodigoExtenso());
            linha.put(XorStringDecoderB.decode(""), item.getHistorico());
            // The movement type is stored as its id, not as the enum constant.
            linha.put(XorStringDecoderB.decode(""), item.getTipoMovimento() == null ? null : item.getTipoMovimento().getId());
            linha.put("valor", item.getValor());
            linhas.add(linha);
        }
        // Every row has a date, because undated batches were skipped above; List.sort is stable,
        // so rows with the same date keep their load order.
        linhas.sort((a, b) -> ((LocalDate) a.get("data")).compareTo((LocalDate) b.get("data")));
        return linhas;
    }

    /** Lancamentos contabilizados na conta (com a data e o historico do lote), do mais recente ao mais antigo. */
    public GridControler getGrid(Sessao sessao, ContaContabil conta) {
        // Columns are passed in grid order, with widths 0, 100, 100, 300 and 120.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
        GridControler grid = new GridControler(sessao, this, colunas);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        // Without an account no default condition is added, and the grid lists entries of every
        // account.
        if (conta != null) {
            grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, conta.getId()));
        }
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }
}
