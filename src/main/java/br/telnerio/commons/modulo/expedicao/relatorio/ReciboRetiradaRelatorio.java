/*
 * Writes the pickup receipt as a PDF through UViewer, whose calls follow a fixed sequence: report
 * start, header parameters, titles, one line per item, footer, closing text, report end, and only
 * then getRemessa. The documents and their items arrive ready from the caller; the only lookups
 * here are product names through ProdutoRN. The class hands out one lazily created instance.
 */
package br.telnerio.commons.modulo.expedicao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.vendas.RetiradaDocumento;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItem;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Recibo de retirada de mercadorias de um cliente: a filial, o cliente, os documentos com os itens retirados
 * (produto, quantidade, preco e total) e a linha para a assinatura de quem retirou.
 */
public class ReciboRetiradaRelatorio extends AbstractRelatorio {

    /**
     * A single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ReciboRetiradaRelatorio instance;

    public static ReciboRetiradaRelatorio getInstance() {
        if (instance == null) {
            instance = new ReciboRetiradaRelatorio();
        }
        return instance;
    }

    public Remessa getRelatorio(Sessao sessao, List<RetiradaDocumento> documentos) throws UnicoMensagemUsuarioException {
        // A null or empty list is refused with a user message before any output starts.
        if (Util.listNullOrEmpty(documentos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        UViewer uViewer = new UViewer(SaidaRelatorio.PDF, XorStringDecoderB.decode(""), new int[]{});
        uViewer.inicioRelatorio();
        Filial filial = sessao.getFilial();
        // Without a branch in the session, the branch parameter is simply left out.
        if (filial != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), filial.getCodigo() + XorStringDecoderB.decode("") + filial.getNome());
        }
        // The client name is read from the first document only, so every document is treated as
        // belonging to that one client.
        uViewer.escreveParametro(XorStringDecoderB.decode(""), documentos.get(0).getNomeCliente());
        uViewer.escreveParametro(XorStringDecoderB.decode(""), DataHoraFactory.getData());

        uViewer.inicioTitulo();
        // These are six titles, one for each column every line writes. The last three, set true,
        // head the quantity, price and total columns.
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.fimTitulo();

        BigDecimal totalGeral = BigDecimal.ZERO;
        for (RetiradaDocumento documento : documentos) {
            // Documents without an item list add no lines.
            if (documento.getItens() == null) {
                continue;
            }
            for (RetiradaItem item : documento.getItens()) {
                // A null quantity or price counts as zero, so the line shows a zero total instead
                // of failing. For example, quantity 2.5 at 4.00 gives 10.00.
                BigDecimal quantidade = item.getQuantidade() == null ? BigDecimal.ZERO : item.getQuantidade();
                BigDecimal preco = item.getPrecoUnitario() == null ? BigDecimal.ZERO : item.getPrecoUnitario();
                BigDecimal total = quantidade.multiply(preco);
                // The product name is looked up per line. A null or zero id, or a product not
                // found, leaves the name column blank.
                Produto produto = Util.longNullOuZero(item.getIdProduto()) ? null : ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
                uViewer.inicioLinha();
                uViewer.escreveColuna(String.valueOf(documento.getId()));
                uViewer.escreveColuna(item.getCodigoProduto());
                uViewer.escreveColuna(produto == null ? "" : produto.getNome());
                // The quantity is written with as many decimals as Util.getCasasDecimais reports
                // for it, while price and total always use 2.
                uViewer.escreveColuna(quantidade, Util.getCasasDecimais(quantidade));
                uViewer.escreveColuna(preco, 2);
                uViewer.escreveColuna(total, 2);
                uViewer.fimLinha();
                totalGeral = totalGeral.add(total);
            }
        }

        uViewer.inicioRodape();
        uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
        // The grand total, the sum of the line totals, goes at footer position 6, under the total
        // column, with a label at position 1.
        uViewer.escreveRodape(6, totalGeral, 2);
        uViewer.fimRodape();

        // Two blank lines separate the table from the signature text, and the first document's
        // client name is written under that text.
        uViewer.saltaLinha();
        uViewer.saltaLinha();
        uViewer.escreveTextoSemFundo(XorStringDecoderB.decode(""));
        uViewer.escreveTextoSemFundo(documentos.get(0).getNomeCliente());
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }
}
