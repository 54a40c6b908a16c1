/*
 * Builds and compares the rows of a variation distribution. Quantity maps become
 * VariacaoDistribuida lines, either looked up per variation code for one product or crossed from
 * grid rows and columns, and lines go back to the text format through VariacaoRN. Both
 * getListaVariacoes overloads end in iniciar, which keeps the built list and a snapshot of its
 * quantities on this instance. isVariacaoAlterada compares the list's current quantities with that
 * snapshot, so each new build replaces what the previous one recorded.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.VariacaoDistribuidaDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

public class VariacaoDistribuidaRN extends AbstractRegraNegocio<VariacaoDistribuida, VariacaoDistribuidaDAO> {

    /** A distribuição montada por último (as linhas da tela) e as quantidades com que ela começou. */
    private List<VariacaoDistribuida> listaDistribuida;
    /**
     * Starts empty; isVariacaoAlterada still answers false until a list has been built, because it
     * first checks listaDistribuida.
     */
    private Map<Integer, Integer> quantidadesIniciais = new HashMap<>();

    public VariacaoDistribuidaRN() {
        super(new VariacaoDistribuidaDAO());
    }

    public static VariacaoDistribuidaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VariacaoDistribuidaRN.class);
    }

    /**
     * Texto das variações distribuídas no formato gravado nos documentos (variação e quantidade), somando as
     * repetidas e descartando as sem quantidade.
     */
    public String getStringVariacoes(String variacoes) {
        // Null or empty text is returned unchanged, and so is text that stringToMap turns into
        // null.
        if (Util.stringNullOrEmpty(variacoes)) {
            return variacoes;
        }
        Map<Integer, Integer> mapa = VariacaoRN.getInstance().stringToMap(variacoes);
        if (mapa == null) {
            return variacoes;
        }
        // Removing through values() drops whole entries and needs the map from stringToMap to be
        // modifiable. Example: 3->2 and 5->0 are written back as 3->2 only.
        mapa.values().removeIf(quantidade -> quantidade == null || quantidade == 0);
        return VariacaoRN.getInstance().mapToString(mapa);
    }

    /**
     * Uma linha por variação informada com quantidade, com a linha e a coluna da grade (e seus ids) como
     * ViewDistribuicaoGrade.addItem as preenche (VariacaoCommonRN.buscarVariacaoDistribuidaPorIdProdutoTipoOrdem).
     */
    public List<VariacaoDistribuida> getListaVariacoes(Map<?, ? extends Number> variacoesInformadas, Long idProduto) {
        // Keys may be numbers or text. normalizar turns them into Integer codes and sums keys that
        // end up as the same code.
        Map<Integer, Integer> variacoes = normalizar(variacoesInformadas);
        List<VariacaoDistribuida> lista = new ArrayList<>();
        // A TreeMap copy gives rows in ascending variation code whatever the input order. Zero
        // quantities make no row, while negative ones are kept.
        for (Map.Entry<Integer, Integer> entrada : new TreeMap<>(variacoes).entrySet()) {
            if (entrada.getValue() != 0) {
                // The row comes from VariacaoRN for this product and code. Only its quantity is
                // set here, to the informed value.
                VariacaoDistribuida distribuida = VariacaoRN.getInstance().buscarVariacaoDistribuidaPorIdProdutoTipoOrdem(idProduto, entrada.getKey(), false);
                distribuida.setQuantidade(entrada.getValue());
                lista.add(distribuida);
            }
        }
        return iniciar(lista, variacoes);
    }

    /**
     * Uma linha por combinação de linha e coluna da grade com quantidade distribuída, com a linha e a coluna (e seus ids)
     * como ViewDistribuicaoGrade.addItem as preenche.
     */
    public List<VariacaoDistribuida> getListaVariacoes(Map<?, ? extends Number> variacoesInformadas, List<Variacao> linhas, List<Variacao> colunas) {
        Map<Integer, Integer> variacoes = normalizar(variacoesInformadas);
        List<VariacaoDistribuida> lista = new ArrayList<>();
        // Null row or column lists give an empty result, and iniciar still records it, so the
        // snapshot becomes empty too.
        if (linhas != null && colunas != null) {
            for (Variacao linha : linhas) {
                for (Variacao coluna : colunas) {
                    // Without an ordem on both sides no cell code can be formed, so the pair is
                    // skipped.
                    if (linha.getOrdem() == null || coluna.getOrdem() == null) {
                        continue;
                    }
                    // The cell code combines the row and column ordem in VariacaoRN. Informed
                    // codes that match no cell of these lists never reach the result.
                    int codigo = VariacaoRN.getInstance().gerarInterseccaoVariacao(linha.getOrdem(), coluna.getOrdem());
                    int quantidade = quantidade(variacoes, codigo);
                    if (quantidade == 0) {
                        continue;
                    }
                    VariacaoDistribuida distribuida = new VariacaoDistribuida();
                    distribuida.setVariacao(codigo);
                    distribuida.setQuantidade(quantidade);
                    distribuida.setLinha(linha);
                    distribuida.setIdGradeLinha(linha.getId());
                    distribuida.setColuna(coluna);
                    distribuida.setIdGradeColuna(coluna.getId());
                    // The description joins the row description, a separator and the column
                    // description.
                    distribuida.setDescricao(linha.getDescricao() + XorStringDecoderB.decode("") + coluna.getDescricao());
                    lista.add(distribuida);
                }
            }
        }
        return iniciar(lista, variacoes);
    }

    /** Indica se as quantidades da distribuição montada mudaram desde que ela foi montada. */
    public boolean isVariacaoAlterada() {
        // Maps are compared, so line order does not matter. Example: a snapshot of {10=4} and a
        // line later set to 0 give {} against {10=4}, which counts as changed. Only edits made to
        // the items of the list iniciar kept are seen.
        return listaDistribuida != null && !Objects.equals(getMapVariacoes(listaDistribuida), quantidadesIniciais);
    }

    /** As quantidades distribuídas no formato gravado nos documentos. */
    public String getStringVariacoes(List<VariacaoDistribuida> lista) {
        return VariacaoRN.getInstance().mapToString(getMapVariacoes(lista));
    }

    /** Variação -> quantidade, só das variações com quantidade. */
    public Map<Integer, Integer> getMapVariacoes(List<VariacaoDistribuida> lista) {
        // LinkedHashMap keeps codes in first-seen order, and lines with the same code are summed:
        // two lines for code 7 with 2 and 3 give 7=5. Lines with no code or with a null or zero
        // quantity are skipped, and a null list gives an empty map.
        Map<Integer, Integer> mapa = new LinkedHashMap<>();
        if (lista != null) {
            for (VariacaoDistribuida distribuida : lista) {
                Integer quantidade = distribuida.getQuantidade();
                if (distribuida.getVariacao() != null && quantidade != null && quantidade != 0) {
                    mapa.merge(distribuida.getVariacao(), quantidade, Integer::sum);
                }
            }
        }
        return mapa;
    }

    private List<VariacaoDistribuida> iniciar(List<VariacaoDistribuida> lista, Map<Integer, Integer> variacoes) {
        // Keeps the very list handed back to the caller, so later edits to its items are what
        // isVariacaoAlterada compares. The snapshot is a separate map taken now.
        this.listaDistribuida = lista;
        this.quantidadesIniciais = getMapVariacoes(lista);
        return lista;
    }

    /**
     * Variação -> quantidade com a variação como Integer: os chamadores trazem o mapa lido do texto gravado com a
     * variação como número ou como texto e a quantidade como inteiro ou decimal.
     */
    private static Map<Integer, Integer> normalizar(Map<?, ? extends Number> variacoes) {
        Map<Integer, Integer> mapa = new HashMap<>();
        if (variacoes != null) {
            for (Map.Entry<?, ? extends Number> entrada : variacoes.entrySet()) {
                Object chave = entrada.getKey();
                // Number keys are cut by intValue (12.0 gives 12). Text keys are trimmed and
                // parsed, so " 12 " gives 12, while non-numeric text makes Integer.valueOf throw
                // NumberFormatException. Null or blank keys are dropped.
                Integer variacao = chave instanceof Number ? Integer.valueOf(((Number) chave).intValue())
                        : chave == null || Util.stringNullOrEmpty(chave.toString().trim()) ? null : Integer.valueOf(chave.toString().trim());
                if (variacao != null && entrada.getValue() != null) {
                    // Quantities are also cut by intValue (2.7 gives 2) and summed when keys
                    // collapse: 12 with 1 and "12" with 2 give 12=3. Null quantities are skipped.
                    mapa.merge(variacao, entrada.getValue().intValue(), Integer::sum);
                }
            }
        }
        return mapa;
    }

    private static int quantidade(Map<Integer, Integer> variacoes, Integer variacao) {
        // A missing code and a null map both count as 0, which the caller treats as no row.
        Integer quantidade = variacoes == null ? null : variacoes.get(variacao);
        return quantidade == null ? 0 : quantidade;
    }
}
