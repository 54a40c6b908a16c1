/*
 * Drives the choice of a gas voucher product at the till and passes the chosen one to a card
 * transaction. executa returns to standby if no product is configured for this operation or no gas
 * voucher products exist. Otherwise it starts a new operation, sorts the products by fiscal name
 * and lays out the screen for self-checkout or an attended terminal. montaMenu either processes
 * the only product at once or numbers the products from 1 in mapProdutos and shows them as a menu.
 * trataEntradaDados looks each typed or function-key choice up in that map, and processa stores
 * the product in the operation before starting the transaction.
 */
package Sistema.Control;

import Sistema.Model.ProdutoPdv;
import Sistema.RN.BuscaProdutoNfceOperacaoNaoFiscal;
import Sistema.RN.InicioOperacao;
import Sistema.View.JanelaConsultaGradePdv;
import Sistema.View.PainelStandBy;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ValeGasAcao extends AbstractAcao {

    /**
     * Loaded and sorted in executa before montaMenu is called; executa returns early when it is
     * null or empty, so montaMenu can read its size and first element.
     */
    private List<Produto> produtos;
    /**
     * Keys are menu numbers in sorted order, for example 1, 2 and 3 for three products, and
     * LinkedHashMap keeps that order when the menu text is built. Each call of montaMenu writes
     * the same keys again, and the map stays empty when there is a single product.
     */
    private Map<Integer, ProdutoPdv> mapProdutos = new LinkedHashMap<>();

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        BuscaProdutoNfceOperacaoNaoFiscal busca = new BuscaProdutoNfceOperacaoNaoFiscal();
        // Without a configured product the action leaves before any product query or operation
        // start.
        boolean existeProdutoConfigurado = busca.isProdutoConfigurado(TipoOperacao.VALE_GAS, true);
        if (!existeProdutoConfigurado) {
            getPC().executaAcao(new StandbyAcao());
            return;
        }
        produtos = ProdutoRN.getInstance().buscarListaPorTipoEspecifico(TipoProdutoEspecifico.VALE_GAS);

        if (Util.listNullOrEmpty(produtos)) {
            getPC().exibeMensagem(PedidoAutorizacaoEcf.decodeString(""),
                    JanelaConsultaGradePdv.decodeString("") + TipoProdutoEspecifico.VALE_GAS.getDescricao() + PedidoAutorizacaoEcf.decodeString(""));
            getPC().executaAcao(new StandbyAcao());
            return;
        }
        // Both early returns above happen before this call, so no operation is started when there
        // is nothing to sell.
        new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VALE_GAS);

        // Sorting before montaMenu fixes which number each product gets in the menu.
        produtos.sort(Comparator.comparing(Produto::getNomeEcf));
        if (getPC().isSelfCheckout()) {
            getPC().getPdv().mostrarPainelDireita();
            getPC().getPdv().mostrarPainelAuxiliar();
            getPC().getPdv().mostrarPainelEntrada();

            getPC().setaAreaAuxiliar1Default();

        } else {
            getPC().getPainelEntradaSaida().habilitaMensagem("");
            getPC().getPainelMenu().iniciaMenu();
            getPC().getPainelMenu().habilitaESC(JanelaConsultaGradePdv.decodeString(""));
            getPC().getPdv().habilitaMenus(false);

        }
        getPC().setaAreaDisplay(new PainelStandBy(PedidoAutorizacaoEcf.decodeString("")));
        montaMenu();
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new StandbyAcao());
        }
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) throws UnicoMensagemUsuarioException {
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(JanelaConsultaGradePdv.decodeString(""));
        // The function number is handled like a typed option, so function 2 selects menu entry 2.
        trataEntradaDados(String.valueOf(funcao));
    }

    @Override
    public void trataEntradaDados(String entrada) {
        // Empty input redraws the menu instead of selecting anything.
        if (Util.stringNullOrEmpty(entrada)) {
            montaMenu();
            return;
        }

        Integer opcao = Util.string2int(entrada);
        ProdutoPdv produtoPdv;

        // A number outside 1..n, or the entry used when there is a single product, finds no map
        // entry, so the menu is shown again.
        if ((produtoPdv = mapProdutos.get(opcao)) == null) {
            montaMenu();
            return;
        }

        processa(produtoPdv);
    }

    private void montaMenu() {
        // With a single product no menu is shown; it is processed immediately with quantity one.
        if (produtos.size() == 1) {
            if (getPC().isSelfCheckout()) {
                getPC().getPainelMenu().iniciaMenu();
            }
            Produto produto = produtos.get(0);
            ProdutoPdv produtoPdv = ProdutoPdv.getObjetoValidado(produto, BigDecimal.ONE, Boolean.FALSE, false, produto.getCodigo());
            processa(produtoPdv);
            return;
        }

        int contador = 1;
        for (Produto produto : produtos) {
            ProdutoPdv produtoPdv = ProdutoPdv.getObjetoValidado(produto, BigDecimal.ONE, Boolean.FALSE, false, produto.getCodigo());
            mapProdutos.put(contador++, produtoPdv);
        }

        if (getPC().isSelfCheckout()) {
            montaMenuSelfCheckout();
            return;
        }
        montaMenuPDV();
    }

    private void montaMenuSelfCheckout() {
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(PedidoAutorizacaoEcf.decodeString(""));
        getPC().getPainelEntradaSaida().habilitaMensagem(JanelaConsultaGradePdv.decodeString(""));
        mapProdutos.forEach((chave, produtoPdv) -> getPC().getPainelMenu()
                .habilitaOpcao(chave, produtoPdv.getNomePdv() + getTextoValorValeGas(produtoPdv.getPreco())));
    }

    private void montaMenuPDV() {
        // The input width is the digit count of the product count: 9 products allow one digit and
        // 12 products allow two.
        int maximoDigitos = String.valueOf(produtos.size()).length();
        StringBuilder menu = new StringBuilder();
        mapProdutos.forEach(((codigo, produtoPdv) -> menu.append(codigo).append(JanelaConsultaGradePdv.decodeString("")).append(produtoPdv.getNomePdv())
                .append(getTextoValorValeGas(produtoPdv.getPreco())).append("")));
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(PedidoAutorizacaoEcf.decodeString(""), menu.toString(),
                1, maximoDigitos, true);
    }

    private void processa(ProdutoPdv produtoPdv) {
        if (produtoPdv != null) {
            getPC().setaAreaDisplay(new PainelStandBy(produtoPdv.getNomePdv() + getTextoValorValeGas(produtoPdv.getPreco())));
            String cupom = JanelaConsultaGradePdv.decodeString("");
            getPC().getOperacaoContexto().getOperacao().setCodigoProdutoValeGas(produtoPdv.getCodigo());
            getPC().getOperacaoContexto().getOperacao().setIdentificadorTefValeGas(produtoPdv.getProdUnico().getIdentificadorTefValeGas());
            getPC().getPainelEntradaSaida().habilitaMensagem(PedidoAutorizacaoEcf.decodeString(""));
            // The transaction is queued with invokeLater, so it starts after the current event has
            // been handled, using the price and coupon text captured here.
            SwingUtilities.invokeLater(() -> getPC().getTef().inicializaTransacao(13, -1, produtoPdv.getPreco(), cupom));
        }
    }

    private String getTextoValorValeGas(BigDecimal valor) {
        // A null or zero price adds no text, so the label shows only the name; any other price is
        // formatted with two decimals.
        return Util.bigDecimalNullOrZero(valor) ? "" : JanelaConsultaGradePdv.decodeString("") + Util.formataNumero(valor, 2) + PedidoAutorizacaoEcf.decodeString("");
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.VALE_GAS;
    }
}
