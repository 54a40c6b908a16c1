/*
 * Lists the suppliers in a quotation that did not respond. It loads every tomada de preço of the
 * quotation, then loads the items of each one and tests it with isAusente. Each absent supplier
 * gets a row with code, name, e-mail, mobile and item count, and a footer shows the number of
 * absent suppliers. A user exception is thrown when the quotation has no tomadas, or when every
 * supplier responded.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.StatusTomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoRN;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Fornecedores da cotacao de compra que nao responderam: as tomadas de preco sem nenhum produto com preco informado,
 * com o fornecedor, o contato (e-mail e celular) e a quantidade de produtos pedidos.
 */
public class CotacaoFornecedorAusenteRelatorio extends AbstractRelatorio {

    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorio, Long idCotacao) throws UnicoMensagemUsuarioException {
        // One tomada de preço per supplier invited to the quotation. The items of each tomada are
        // loaded separately inside the loop.
        List<TomadaPreco> tomadas = TomadaPrecoRN.getInstance().buscaPorIdCotacaoCompra(idCotacao);
        // Checked before the viewer is created, so an empty or null result produces only the
        // message.
        if (Util.listNullOrEmpty(tomadas)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[]{});
        uViewer.inicioRelatorio();
        uViewer.escreveParametro(XorStringDecoderB.decode(""), String.valueOf(idCotacao));
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.fimTitulo();

        // Counts printed rows, for both the footer and the check for no absent suppliers.
        int ausentes = 0;
        for (TomadaPreco tomada : tomadas) {
            // One item query per tomada. A null result reaches isAusente, which treats it as
            // absent.
            List<TomadaPrecoItem> itens = TomadaPrecoItemRN.getInstance().buscaPorIdTomadaPreco(tomada.getId());
            if (!isAusente(tomada, itens)) {
                continue;
            }
            uViewer.inicioLinha();
            uViewer.escreveColuna(tomada.getCodigoFornecedor());
            uViewer.escreveColuna(tomada.getNomeFornecedor());
            uViewer.escreveColuna(tomada.getEmailFornecedor());
            uViewer.escreveColuna(tomada.getCelularFornecedor());
            // Shows how many products were requested from the supplier. A null list prints 0.
            uViewer.escreveColuna(itens == null ? 0 : itens.size());
            uViewer.fimLinha();
            ausentes++;
        }
        // Raised after rows and titles were already written to uViewer. In that case the partly
        // built report is dropped and getRemessa is never returned.
        if (ausentes == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
        // The count goes in the fifth footer column, under the item-count column.
        uViewer.escreveRodape(5, ausentes);
        uViewer.fimRodape();
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /** O fornecedor nao respondeu quando a tomada nao foi preenchida ou nenhum item tem preco. */
    private static boolean isAusente(TomadaPreco tomada, List<TomadaPrecoItem> itens) {
        // Status NAO_PREENCHIDO makes the tomada absent without looking at prices.
        if (StatusTomadaPreco.NAO_PREENCHIDO.equals(tomada.getStatusTomadaPreco())) {
            return true;
        }
        // Missing items count as absent. An empty list also ends up absent, because the loop below
        // finds no price.
        if (itens == null) {
            return true;
        }
        // One positive price is enough for the supplier to count as responding. Prices that are
        // null, zero or negative do not count. For example, prices {null, 0} make the supplier
        // absent, and {0, 1.00} do not.
        for (TomadaPrecoItem item : itens) {
            if (item.getPreco() != null && item.getPreco().compareTo(BigDecimal.ZERO) > 0) {
                return false;
            }
        }
        return true;
    }
}
