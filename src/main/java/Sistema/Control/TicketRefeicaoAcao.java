/*
 * Reads a meal-ticket value from the operator and adds it to the current operation. executa first
 * checks that a product is configured for TICKET_REFEICAO and goes to StandbyAcao if not;
 * otherwise it opens a numeric read with the barcode reader disabled. trataEntradaDados accepts
 * only positive values, looks up the configured product and its price, then subtotalises the
 * ticket and moves to FinalizaAcao. ESC returns to standby.
 */
package Sistema.Control;

import Sistema.Componentes.FormUtility;
import Sistema.RN.BuscaProdutoNfceOperacaoNaoFiscal;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.Util.DownloadArquivo;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

/**
 * Ação que representa a tela para digitacao do valor do ticket refeicao.
 *
 */
public class TicketRefeicaoAcao extends AbstractAcao {

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        boolean isProdutoValido = new BuscaProdutoNfceOperacaoNaoFiscal()
                .isProdutoConfigurado(TipoOperacao.TICKET_REFEICAO, true);
        if (!isProdutoValido) {
            getPC().executaAcao(new StandbyAcao());
            return;
        }

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(DownloadArquivo.decodeString(""));

        // The serial barcode reader stays off while the value is typed; the ESC path switches it
        // off again before leaving.
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
        getPC().getPainelEntradaSaida().leituraNumerica(FormUtility.decodeString(""), 12, 0, true, false);
    }

    @Override
    public void trataEntradaDados(String entrada) {
        BigDecimal valorTicketRefeicao;
        // Entries whose converted value is zero or negative reopen the read with an error instead
        // of going on to the product lookup.
        if ((valorTicketRefeicao = Util.string2BigDecimal(entrada, 2)).compareTo(BigDecimal.ZERO) > 0) {
            // para operacoes nao fiscais, o codigo do produto a ser cadastrado nas configuracoes do sistema
            String codigoProduto = getPC().getConfiguracao().getString(DownloadArquivo.decodeString(""));
            Produto produto;
            // A missing product shows a message naming the configured code, and an existing
            // product with a null or zero price shows a message naming the product; neither case
            // subtotalises.
            if ((produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto)) != null) {
                BigDecimal precoItem;
                if (!Util.bigDecimalNullOrZero(precoItem = ProdutoRN.getInstance()
                        .buscaPrecoProduto(getPC().getSessao(), produto))) {
                    // The typed value and the product price both go to subtotalizaTicketRefeicao,
                    // and control passes to FinalizaAcao only afterwards.
                    SubtotalizarOperacao.getInstance().subtotalizaTicketRefeicao(valorTicketRefeicao, precoItem);
                    getPC().executaAcao(new FinalizaAcao());
                } else {
                    getPC().exibeMensagem(FormUtility.decodeString(""), DownloadArquivo.decodeString("")
                            + produto + FormUtility.decodeString(""));
                }
            } else {
                getPC().exibeMensagem(DownloadArquivo.decodeString(""), FormUtility.decodeString("")
                        + codigoProduto + DownloadArquivo.decodeString(""));
            }
        } else {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(FormUtility.decodeString(""), true);
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            // ESC leaves without adding anything and returns to StandbyAcao.
            getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
            getPC().executaAcao(new StandbyAcao());
        }
    }

}
