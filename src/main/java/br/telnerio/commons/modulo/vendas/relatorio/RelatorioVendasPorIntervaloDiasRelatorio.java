/*
 * Builds a per-product sales table over several trailing day windows that end at a base date.
 * getRelatorio parses and sorts the window sizes, then loads the daily summaries for the widest
 * window. It filters them by product hierarchy and adds each day's quantity and value into every
 * window that still covers that day. Products are then written in the order first met, with a
 * quantity column and a value column per window. lerIntervalos, novoVetor and nz are the parsing,
 * zero-fill and null-to-zero helpers.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.vendas.ResumoVendaDiaria;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ResumoVendaMensalRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import unnamed.XorStringDecoderB;

/**
 * Vendas por intervalo de dias: para cada produto vendido, a quantidade e o valor vendidos nos ultimos N dias antes da
 * data base, para cada N do intervalo informado (ex.: "30;60;90"), a partir do resumo diario de vendas das filiais.
 */
public class RelatorioVendasPorIntervaloDiasRelatorio extends AbstractRelatorio {

    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, List<?> filiais, String intervalo, Long idHierarquia,
            Produto produto, LocalDate dataBase) throws UnicoMensagemUsuarioException {
        // The TreeSet drops duplicates and sorts ascending, so "90;30,30" becomes [30, 90] and the
        // last element is always the widest window.
        List<Integer> intervalos = new ArrayList<>(new TreeSet<>(lerIntervalos(intervalo)));
        if (intervalos.isEmpty()) {
            // Input with no positive number leaves nothing to report, so the call fails with a
            // user message.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        LocalDate base = dataBase != null ? dataBase : LocalDate.now();
        int maior = intervalos.get(intervalos.size() - 1);
        // The widest window counts the base date itself. With 90, the query spans the base date
        // and the 89 days before it.
        LocalDate inicio = base.minusDays(maior - 1L);

        List<Long> idsFiliais = new ArrayList<>();
        // Entries may be Filial objects or Long ids; anything else is skipped without notice.
        if (filiais != null) {
            for (Object f : filiais) {
                if (f instanceof Filial) {
                    idsFiliais.add(((Filial) f).getId());
                } else if (f instanceof Long) {
                    idsFiliais.add((Long) f);
                }
            }
        }

        List<Long> idsHierarquia = new ArrayList<>();
        if (idHierarquia != null) {
            // Collects the ids of the hierarchies returned as children of idHierarquia; products
            // whose hierarchy is not in this list are skipped below.
            HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idHierarquia).forEach(h -> idsHierarquia.add(h.getId()));
        }
        Map<Long, BigDecimal[]> porProduto = new LinkedHashMap<>();
        Map<Long, Produto> produtos = new HashMap<>();
        // The query is limited to one product when one is given; otherwise all products of the
        // period come back.
        for (ResumoVendaDiaria r : ResumoVendaMensalRN.getInstance().buscarResumosDiarios(idsFiliais, inicio, base,
                produto == null ? null : produto.getId())) {
            // Found products are cached per id. A row whose product lookup returns null is
            // skipped.
            Produto p = produtos.computeIfAbsent(r.getIdProduto(), id -> ProdutoRN.getInstance().buscarPorId(id));
            if (p == null || (idHierarquia != null && !idsHierarquia.contains(p.getIdHierarquia()))) {
                continue;
            }
            // Each product gets two slots per window: index 2i holds the quantity and 2i+1 the
            // value of window i.
            BigDecimal[] valores = porProduto.computeIfAbsent(r.getIdProduto(), k -> novoVetor(intervalos.size() * 2));
            // Days from the summary date to the base date: 0 for the base date itself.
            long diasAtras = java.time.temporal.ChronoUnit.DAYS.between(r.getData(), base);
            // Regular and promotional sales are combined, and a missing part counts as zero.
            BigDecimal qtd = nz(r.getQuantidadeTotal()).add(nz(r.getQuantidadeTotalPromocao()));
            BigDecimal valor = nz(r.getValorTotal()).add(nz(r.getValorTotalPromocao()));
            for (int i = 0; i < intervalos.size(); i++) {
                // A day counts in window i only when it lies fewer than that many days back. With
                // [30, 90], a day 45 days back adds only to the 90 columns, and the base date adds
                // to both.
                if (diasAtras < intervalos.get(i)) {
                    valores[i * 2] = valores[i * 2].add(qtd);
                    valores[i * 2 + 1] = valores[i * 2 + 1].add(valor);
                }
            }
        }

        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
        viewer.inicioRelatorio();
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        // Writes two titles per window in the same order as the slots, so headers and values stay
        // aligned.
        for (Integer dias : intervalos) {
            viewer.escreveTitulo(XorStringDecoderB.decode("") + dias, false);
            viewer.escreveTitulo(XorStringDecoderB.decode("") + dias, false);
        }
        viewer.fimTitulo();
        for (Map.Entry<Long, BigDecimal[]> linha : porProduto.entrySet()) {
            // Never null here, because only products found above ever enter porProduto.
            Produto p = produtos.get(linha.getKey());
            viewer.inicioLinha();
            viewer.escreveColuna(p.getCodigo());
            viewer.escreveColuna(p.getNome());
            for (BigDecimal v : linha.getValue()) {
                viewer.escreveColuna(v, 2);
            }
            viewer.fimLinha();
        }
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    private static List<Integer> lerIntervalos(String intervalo) {
        List<Integer> lista = new ArrayList<>();
        if (intervalo == null) {
            return lista;
        }
        // Any run of non-digits separates numbers, so "30;60 90" and "30,60,90" read the same. A
        // digit run beyond int range makes parseInt throw NumberFormatException.
        for (String parte : intervalo.split("[^0-9]+")) {
            if (!parte.isEmpty()) {
                int dias = Integer.parseInt(parte);
                // Zero is dropped, so every window covers at least the base date.
                if (dias > 0) {
                    lista.add(dias);
                }
            }
        }
        return lista;
    }

    private static BigDecimal[] novoVetor(int tamanho) {
        BigDecimal[] v = new BigDecimal[tamanho];
        java.util.Arrays.fill(v, BigDecimal.ZERO);
        return v;
    }

    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
