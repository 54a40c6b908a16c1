/*
 * Cancels one sale item at the self-checkout, either at once or only after the conference scale
 * shows that the item's weight has left it. executa picks the path: with a scale it enables ESC,
 * shows the remove-product panel and starts the base class's capture thread, which hands each
 * stable reading to continuaCapturandoPeso; with no scale it records the cancellation directly. A
 * stable reading whose drop from the context's conference weight matches the item's weight within
 * tolerance becomes the new context weight, and the item is cancelled. ESC, or a scale that fails
 * to start, stops the thread and opens SelfCheckoutSelecaoCancelaItemAcao.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Model.DetalheItem;
import Sistema.Model.KitComponente;
import Sistema.RN.Operacao.CancelaItem;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Periferico.NovaBalanca;
import Sistema.Tef.CapturaBinCartaoSitef;
import Sistema.View.PainelVenda;

import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SelfCheckoutCancelaItemAcao extends SelfCheckoutComunicacaoBalancaAcao {

    private final PainelVenda painelOperador = getPC().getPainelVenda().getPainelOperador();
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    /**
     * Last stable weight that was rejected and reported, so the same weight is not reported again
     * on every poll.
     */
    private BigDecimal ultimoPesoNaoConferido = BigDecimal.ZERO;
    /**
     * Read once in the constructor with default 0; zero or less turns off the percentage branch of
     * isPesoOk.
     */
    private final BigDecimal percentualTolerancia;
    private final DetalheItem detalheItem;

    public SelfCheckoutCancelaItemAcao(DetalheItem detalheItem) {
        // The conference scale may be null, which executa checks before choosing a path.
        super(new NovaBalanca().getBalancaConferencia());
        this.detalheItem = detalheItem;
        this.percentualTolerancia = getPC().getConfiguracao().getBigDecimal(KitComponente.unscrambleText(""), 0);
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();

        getPC().setaAreaDisplay(getPC().getPainelVenda().getPainelOperador());
        if (balanca != null) {
            cancelarItemComConferenciaPeso();
        } else {
            cancelarGravaItem();
        }
    }

    @Override
    public void trataRequisicaoControle(int controle) {
        // 27 = ESC
        if (controle == 27) {
            // Joins the capture thread before switching actions so no reading loop outlives this
            // action; with no thread running this does nothing.
            pararThreadCapturaPeso();
            getPC().executaAcao(new SelfCheckoutSelecaoCancelaItemAcao());
        }
    }

    private void cancelarItemComConferenciaPeso() {
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(CapturaBinCartaoSitef.unmaskSitefText(""));
        setupPainelRemovaProdutoSacola();
        iniciarThreadCapturaPeso();
    }

    /**
     * Records and prints the cancellation, removes the row by item id from the operator panel,
     * then returns to the sale action; in the scale path this runs on the capture thread.
     */
    private void cancelarGravaItem() {
        new CancelaItem().gravaImprime(detalheItem);
        painelOperador.removerItem(detalheItem.getItem().getId());
        getPC().executaAcao(new SelfCheckoutVendaAcao());
    }

    /**
     * Example with tolerance 5 and oscillation 0.010: peso 2.000 gives 2.000 * 5 / 100 = 0.100,
     * margin 0.110, range 1.890 to 2.110, so an item weight of 2.050 passes; the margin comes from
     * the argument, not from the item weight.
     */
    private boolean isPesoOk(BigDecimal peso) {
        final BigDecimal pesoConferencia = detalheItem.getItem().getPesoConferencia();

        if (percentualTolerancia.compareTo(BigDecimal.ZERO) > 0) {
            final BigDecimal percentual = peso.multiply(percentualTolerancia).divide(Util.CEM, 3, RoundingMode.HALF_EVEN);
            final BigDecimal margem = percentual.add(getOscilacaoMaxima());

            final BigDecimal pesoMinimo = peso.subtract(margem);
            final BigDecimal pesoMaximo = peso.add(margem);

            return pesoConferencia.compareTo(pesoMinimo) >= 0 && pesoConferencia.compareTo(pesoMaximo) <= 0;
        }

        // Without a percentage, only the configured oscillation is allowed, in either direction.
        return pesoConferencia.subtract(peso).abs().compareTo(getOscilacaoMaxima()) <= 0;
    }

    @Override
    protected void tratarBalancaNaoInicializada() {
        // A scale that did not start is handled exactly like ESC.
        trataRequisicaoControle(27);
    }

    @Override
    protected boolean continuaCapturandoPeso(RetornoBalanca retornoBalanca) {
        final BigDecimal peso = retornoBalanca.getPeso();
        // Weight removed since the last confirmed reading; context 5.000 and reading 3.000 give
        // 2.000, which is compared with the item's weight.
        final BigDecimal diferenca = contexto.getPesoConferencia().subtract(peso);
        mostraInformacaoPeso(peso, retornoBalanca.isInstavel());

        if (retornoBalanca.isInstavel()) return true;

        // An item with zero conference weight is cancelled on the first stable reading, whatever
        // it is.
        if (BigDecimal.ZERO.compareTo(detalheItem.getItem().getPesoConferencia()) == 0 ||
                isPesoOk(diferenca)) {
            // The current reading becomes the baseline for later checks.
            contexto.setPesoConferencia(peso);
            mostraInformacaoPeso(peso);
            cancelarGravaItem();
            // Returning false ends the base class loop, which then finalizes the scale.
            return false;
        }

        // Reports a mismatch only for a new weight that also differs from the baseline by more
        // than the oscillation, so small noise around the baseline stays silent.
        if (peso.compareTo(ultimoPesoNaoConferido) != 0 && peso.subtract(contexto.getPesoConferencia()).abs().compareTo(getOscilacaoMaxima()) > 0) {
            ultimoPesoNaoConferido = peso;
            getPC().exibeMensagem(KitComponente.unscrambleText(""), CapturaBinCartaoSitef.unmaskSitefText(""));
        }

        return true;
    }
}
