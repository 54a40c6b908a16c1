/*
 * Monthly sales figures derived from the daily summary, with no table of their own.
 * geraResumosMensais folds a batch of daily rows already in memory into monthly totals.
 * getDadosVendas queries one product's daily rows over the last configured years and groups them
 * by year and month name. buscarResumosDiarios returns filtered daily rows sorted by date. All
 * three treat null quantities as zero through nz.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.vendas.ResumoVendaDiaria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Resumo mensal das vendas, agregado a partir do resumo diario (ResumoVendaDiaria) por filial, produto, variacao e
 * mes.
 */
public class ResumoVendaMensalRN extends AbstractRegraNegocioSimplificada {

    /** Propriedade com a quantidade de anos mostrados na analise de compras. */
    private static final int PROPRIEDADE_ANOS_ANALISE = 447;
    /**
     * Used when no branch is in context, when the property is zero or negative, or when reading it
     * throws.
     */
    private static final int ANOS_PADRAO = 3;

    public static ResumoVendaMensalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ResumoVendaMensalRN.class);
    }

    /**
     * Agrega os resumos diarios gerados na rodada do job em totais mensais (chave filial/produto/variacao/ano-mes ->
     * quantidade vendida). O resumo mensal nao tem tabela propria: os totais sao sempre derivados do resumo diario
     * (ver {@link #getDadosVendas(Long[], Long, Integer)}), entao aqui so se consolida o que a rodada gerou.
     */
    public Map<String, BigDecimal> geraResumosMensais(Sessao sessao, List<?> resumoDiario) {
        // LinkedHashMap keeps keys in the order they first appear in the list.
        Map<String, BigDecimal> mensal = new LinkedHashMap<>();
        if (resumoDiario == null) {
            return mensal;
        }
        for (Object obj : resumoDiario) {
            // The list is untyped, so elements of any other class are skipped, as are rows without
            // a date.
            if (!(obj instanceof ResumoVendaDiaria)) {
                continue;
            }
            ResumoVendaDiaria r = (ResumoVendaDiaria) obj;
            if (r.getData() == null) {
                continue;
            }
            // Example: branch 1, product 25, variation 0 in March of year Y give the key
            // 1/25/0/Y-3. The month is not zero-padded, and a null id appears as null in the key.
            String chave = r.getIdFilial() + "/" + r.getIdProduto() + "/" + r.getVariacao() + "/" + r.getData().getYear()
                    + "-" + r.getData().getMonthValue();
            // Rows with the same key add up; only getQuantidadeTotal is summed here.
            mensal.merge(chave, nz(r.getQuantidadeTotal()), BigDecimal::add);
        }
        return mensal;
    }

    /**
     * Quantidade vendida do produto (e variacao, quando informada) nas filiais, por ano e mes: ano -> (nome do mes em
     * minusculas, como MesFiscal#getDescricao().toLowerCase()) -> quantidade. Cobre os ultimos anos configurados na
     * propriedade 447 (padrao 3), incluindo o corrente.
     */
    public Map<String, Map<String, BigDecimal>> getDadosVendas(Long[] idsFiliais, Long idProduto, Integer variacao) {
        Map<String, Map<String, BigDecimal>> dados = new TreeMap<>();
        // Without a product nothing is queried and an empty map is returned.
        if (idProduto == null) {
            return dados;
        }
        int anos = ANOS_PADRAO;
        try {
            // Reading the property needs a branch in context. Any RuntimeException from the lookup
            // falls back to the default.
            if (Contexto.getInstance().getFilial() != null) {
                int configurado = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(),
                        PROPRIEDADE_ANOS_ANALISE);
                if (configurado > 0) {
                    anos = configurado;
                }
            }
        } catch (RuntimeException e) {
            anos = ANOS_PADRAO;
        }
        // Start is 1 January, anos - 1 years before the current year. With anos 3 that covers two
        // full past years plus the current year so far.
        LocalDate inicio = LocalDate.now().minusYears(anos - 1L).withDayOfYear(1);

        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        // A null or non-positive variation drops the variation filter, so all variations are
        // summed together.
        if (variacao != null && variacao > 0) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, variacao));
        }
        // A null or empty branch array means every branch.
        if (idsFiliais != null && idsFiliais.length > 0) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsFiliais));
        }
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, inicio));

        List<ResumoVendaDiaria> resumos = ResumoVendaDiariaRN.getInstance().getDao()
                .buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
        for (ResumoVendaDiaria r : resumos) {
            LocalDate data = r.getData();
            // Rows are checked again in memory, so rows without a date or before the start are
            // dropped whatever the query returned.
            if (data == null || data.isBefore(inicio)) {
                continue;
            }
            // a tela le o mes pela descricao do MesFiscal (getDescricao().toLowerCase())
            String mes = EnumUtils.getPorId(MesFiscal.class, data.getMonthValue()).getDescricao().toLowerCase();
            // The outer TreeMap sorts years as strings, which is chronological for four-digit
            // years. Each month adds normal and promotional quantities (10 plus 2 gives 12), and
            // months keep first-seen order.
            dados.computeIfAbsent(String.valueOf(data.getYear()), k -> new LinkedHashMap<>())
                    .merge(mes, nz(r.getQuantidadeTotal()).add(nz(r.getQuantidadeTotalPromocao())), BigDecimal::add);
        }
        return dados;
    }

    /**
     * Resumos diarios de venda das filiais (vazio = todas) no periodo, opcionalmente de um produto, ordenados por data.
     */
    public List<ResumoVendaDiaria> buscarResumosDiarios(List<Long> idsFiliais, LocalDate dataInicial, LocalDate dataFinal,
            Long idProduto) {
        List<Condicao> condicoes = new ArrayList<>();
        // Each filter is added only when its argument is given, so passing all nulls returns every
        // daily row.
        if (idsFiliais != null && !idsFiliais.isEmpty()) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiliais.toArray(new Long[0])));
        }
        if (dataInicial != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (idProduto != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        List<ResumoVendaDiaria> lista = ResumoVendaDiariaRN.getInstance().getDao()
                .buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
        List<ResumoVendaDiaria> filtrada = new ArrayList<>();
        for (ResumoVendaDiaria r : lista) {
            // Rows are checked again in memory against the same bounds. Both date bounds are
            // inclusive, and rows without a date are dropped.
            if (r.getData() == null || (dataInicial != null && r.getData().isBefore(dataInicial))
                    || (dataFinal != null && r.getData().isAfter(dataFinal))
                    || (idProduto != null && !idProduto.equals(r.getIdProduto()))
                    || (idsFiliais != null && !idsFiliais.isEmpty() && !idsFiliais.contains(r.getIdFilial()))) {
                continue;
            }
            filtrada.add(r);
        }
        // List.sort is stable, so rows of the same date keep the query's order.
        filtrada.sort((a, b) -> a.getData().compareTo(b.getData()));
        return filtrada;
    }

    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
