/*
 * Weighs a product on the self-checkout scale and passes it to a new item-sale action once a
 * reading is accepted. executa sets up a back option and the standby and "place product" panels.
 * It then either returns to the sale action when no scale is available or starts the superclass's
 * weight-capture thread. The superclass feeds each reading to continuaCapturandoPeso, and
 * returning false ends the capture. The back option and an uninitialised scale both stop capture
 * and return to the sale action.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Model.ProdutoPdv;
import Sistema.RN.Periferico.NovaBalanca;
import Sistema.Util.NumeroSerie;
import Sistema.View.PainelStandBy;
import Sistema.evlarix.LancamentoProdutoEvlarix;

import br.telnerio.commons.core.periferico.balanca.LeituraBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;

import java.math.BigDecimal;

public class SelfCheckoutPesagemAcao extends SelfCheckoutComunicacaoBalancaAcao {

    /**
     * Held for the whole action, so every stable reading in this weighing goes through the same
     * instance; its registrarLeitura result decides whether a weight is accepted.
     */
    private final LeituraBalanca leituraBalanca = new LeituraBalanca();
    private final ProdutoPdv produto;
    private static final int VOLTAR = 1;

    public SelfCheckoutPesagemAcao(ProdutoPdv produto) {
        // Uses the self-checkout scale, which can be null; executa checks for that before starting
        // capture.
        super(new NovaBalanca().getBalancaSelfCheckout());
        this.produto = produto;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaOpcaoEspecial(VOLTAR, NumeroSerie.decodeText(""));
        getPC().setaAreaDisplay(new PainelStandBy(LancamentoProdutoEvlarix.decodeXorString("")));
        setupPainelColoqueProdutoBalanca();
        if (balanca == null) {
            getPC().exibeMensagem(NumeroSerie.decodeText(""), LancamentoProdutoEvlarix.decodeXorString(""));
            getPC().executaAcao(new SelfCheckoutVendaAcao());
        } else {
            iniciarThreadCapturaPeso();
        }
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
        if (funcao == VOLTAR) {
            pararThreadCapturaPeso();
            getPC().executaAcao(new SelfCheckoutVendaAcao());
        }
    }

    @Override
    protected void tratarBalancaNaoInicializada() {
        trataRequisicaoFuncao(VOLTAR);
    }

    @Override
    protected boolean continuaCapturandoPeso(RetornoBalanca info) {
        BigDecimal peso = info.getPeso();
        mostraInformacaoPeso(peso, info.isInstavel());
        // Only stable, strictly positive weights are offered to the validator; a zero or unstable
        // reading just keeps the capture running.
        if (!info.isInstavel() && peso.compareTo(BigDecimal.ZERO) > 0) {
            if (leituraBalanca.registrarLeitura(peso).isPesoValido()) {
                finalizarBalanca();
                // The next action is started before the product is flagged and sold, and the
                // accepted weight is used both as gross weight and as quantity: a reading of 0.350
                // sells 0.350.
                SelfCheckoutVendeItemAcao proxima = new SelfCheckoutVendeItemAcao(new SelfCheckoutVendaAcao());
                getPC().executaAcao(proxima);
                produto.setFaltaQuantidade(false);
                produto.setPesoBruto(peso);
                proxima.setQuantidade(peso);
                proxima.vender(produto);
                return false;
            }
        }
        // Returning true keeps the capture thread reading the scale.
        return true;
    }
}
