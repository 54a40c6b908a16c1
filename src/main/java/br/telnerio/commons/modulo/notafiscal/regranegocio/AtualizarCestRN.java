/*
 * Assigns CEST codes to products from their NCM. atualizarProdutos loads the NCM-to-CEST map once
 * and reads the products with a single query. For each product, buscarCest picks a CEST by longest
 * NCM prefix. The product is then updated unless the run is only a preview, and a message records
 * each change or failed match. imprimirRelatorioErros turns that message list into a report.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.CestCommonRN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Preenche o CEST dos produtos a partir do NCM, pela tabela de CEST importada (NCM -> CEST). Devolve as mensagens
 * de cada produto alterado ou que não pôde ser alterado; com "apenas visualizar", nada é gravado.
 */
public class AtualizarCestRN {

    /**
     * @param atualizarProdutosComCest também troca o CEST dos produtos que já têm um
     * @param tratamentoDuplicado como tratar o NCM com mais de um CEST na tabela (0: não usar; outro: o primeiro)
     * @param palavrasNaoPermitidas CESTs cuja descrição contém alguma dessas palavras não são usados
     * @param apenasVisualizar só lista o que seria feito
     */
    public List<String> atualizarProdutos(boolean atualizarProdutosComCest, int tratamentoDuplicado, String palavrasNaoPermitidas,
                                          boolean apenasVisualizar) throws UnicoMensagemUsuarioException {
        List<String> mensagens = new ArrayList<>();
        // The map is built once per run with the duplicate rule and the forbidden words already
        // applied. Everything below only reads from it.
        HashMap<String, Cest> cestPorNcm = CestCommonRN.getInstance().buscaMapCests(tratamentoDuplicado, palavrasNaoPermitidas);

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            while (sql.next()) {
                // Values are read by position, 1 to 5 in the order the columns were added above.
                // Reordering the select.add calls changes what each getter reads.
                Long idProduto = sql.getLong(1);
                String codigo = sql.getString(2);
                String nome = sql.getString(3);
                // Only the digits of the NCM are kept, so punctuation in the stored NCM does not
                // break the prefix search.
                String ncm = Util.apenasNumeros(sql.getString(4));
                Long idCestAtual = sql.getLong(5);
                // Without atualizarProdutosComCest, a product whose CEST id is neither null nor
                // zero is skipped silently, with no message.
                if (!atualizarProdutosComCest && !Util.longNullOuZero(idCestAtual)) {
                    continue;
                }
                Cest cest = buscarCest(cestPorNcm, ncm);
                // No match, including an NCM with no digits, adds a message with code, name and
                // NCM, and leaves the product unchanged.
                if (cest == null) {
                    mensagens.add(codigo + XorStringDecoderB.decode("") + nome + XorStringDecoderB.decode("") + ncm);
                    continue;
                }
                // A product that already holds the chosen CEST is skipped without a message, so
                // the list shows only real changes and failures.
                if (cest.getId().equals(idCestAtual)) {
                    continue;
                }
                // In preview mode only the update is skipped. The message is still added, so the
                // list shows what would change.
                if (!apenasVisualizar) {
                    // Each change runs as its own update by product id while the query cursor is
                    // still open, and it is closed right after.
                    Sql update = new Sql(new UUpdate(XorStringDecoderB.decode(""), Produto.class, idProduto,
                            new ColunaUPD(XorStringDecoderB.decode(""), cest.getId())));
                    update.executaUpdate();
                    update.close();
                }
                mensagens.add(codigo + XorStringDecoderB.decode("") + nome + XorStringDecoderB.decode("") + cest.getCodigo());
            }
        } finally {
            // The query is closed even when an update throws partway through the loop.
            sql.close();
        }
        return mensagens;
    }

    /**
     * O CEST do NCM completo; sem ele, o do maior prefixo do NCM que esteja na tabela (a tabela traz posições e
     * subposições).
     */
    private static Cest buscarCest(HashMap<String, Cest> cestPorNcm, String ncm) {
        if (Util.stringNullOrEmpty(ncm)) {
            return null;
        }
        // Tries the longest prefix first and returns the first hit. Example: NCM 22021000 tries
        // 22021000, then 2202100, and so on down to 22. Prefixes shorter than two digits are never
        // tried.
        for (int tamanho = ncm.length(); tamanho >= 2; tamanho--) {
            Cest cest = cestPorNcm.get(ncm.substring(0, tamanho));
            if (cest != null) {
                return cest;
            }
        }
        return null;
    }

    /** Relatório com as mensagens da atualização (produtos alterados e os que ficaram sem CEST). */
    public Remessa imprimirRelatorioErros(List<String> mensagens) throws UnicoMensagemUsuarioException {
        // The report has only a title and one single-column line per message. A null or empty list
        // gives a report with just the title.
        final UViewer uviewer = new UViewer(new SaidaRelatorio(4, null), XorStringDecoderB.decode(""), new int[]{});
        uviewer.inicioRelatorio();
        uviewer.inicioTitulo();
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.fimTitulo();
        if (mensagens != null) {
            for (String mensagem : mensagens) {
                uviewer.inicioLinha();
                uviewer.escreveColuna(mensagem);
                uviewer.fimLinha();
            }
        }
        uviewer.fimRelatorio();
        return uviewer.getRemessa();
    }
}
