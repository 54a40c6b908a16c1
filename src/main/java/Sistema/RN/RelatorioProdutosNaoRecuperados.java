/*
 * Collects products that could not be recovered, each with a reason, and prints them as a
 * six-column formatted text report. registrarProduto copies the item's immutable field values at
 * call time, so later reassignments on the Item do not reach the report. imprimir then writes one
 * title row and one row per product in registration order, and returns the resulting Remessa.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.KitComponente;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RelatorioProdutosNaoRecuperados {

    private List<ProdutoNaoRecuperado> produtos = new ArrayList<RelatorioProdutosNaoRecuperados.ProdutoNaoRecuperado>();

    /**
     * Gives the number of registered products; with zero, imprimir still prints the title row
     * alone.
     */
    public int size () {
        return produtos.size();
    }

    public void registrarProduto (Item item, String motivo) {
        ProdutoNaoRecuperado p = new ProdutoNaoRecuperado();
        p.codigo = item.getProduto();
        p.descricao = item.getNomeProduto();
        p.quantidade = item.getQuantidade();
        p.unidade = item.getUnidadeMedida();
        p.total = item.getPrecoLiquido();
        p.detalhes = motivo;

        produtos.add(p);
    }

    public Remessa imprimir() throws UnicoMensagemUsuarioException {
        UViewer uViewer = new UViewer(
                SaidaRelatorio.TEXTO_FORMATADO,

                KitComponente.unscrambleText(""), new int[0]);

        uViewer.inicioRelatorio();
        // In the title row, the true flags sit on the third and fifth titles, matching the
        // quantidade and total columns written with true in each product row, so keep the flags
        // paired if the columns move.
        uViewer.inicioLinha();
        uViewer.escreveTitulo(PdvControl.decodeLiteral(""),false);
        uViewer.escreveTitulo(KitComponente.unscrambleText(""),false);
        uViewer.escreveTitulo(PdvControl.decodeLiteral(""),true);
        uViewer.escreveTitulo(KitComponente.unscrambleText(""),false);
        uViewer.escreveTitulo(PdvControl.decodeLiteral(""),true);
        uViewer.escreveTitulo(KitComponente.unscrambleText(""),false);
        uViewer.fimLinha();

        for (ProdutoNaoRecuperado p : produtos) {
            uViewer.inicioLinha();
            uViewer.escreveColuna(p.codigo, false);
            uViewer.escreveColuna(p.descricao, false);
            uViewer.escreveColuna(p.quantidade, true);
            uViewer.escreveColuna(p.unidade, false);
            uViewer.escreveColuna(p.total, true);
            uViewer.escreveColuna(p.detalhes, false);
            uViewer.fimLinha();
        }

        uViewer.fimRelatorio();

        return uViewer.getRemessa();
    }


    /**
     * A plain holder filled field by field in registrarProduto, whose detalhes field carries the
     * motivo text.
     */
    static class ProdutoNaoRecuperado {
        String codigo;
        String descricao;
        BigDecimal quantidade;
        String unidade;
        BigDecimal total;
        String detalhes;
    }

}
