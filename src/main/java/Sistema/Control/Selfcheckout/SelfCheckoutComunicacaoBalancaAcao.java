/*
 * Base class for self-checkout actions that poll a scale on a background thread.
 * iniciarThreadCapturaPeso first starts the scale, asking the user whether to retry on failure,
 * then runs a loop that logs each reading, pauses after errors, skips unstable or invalid-protocol
 * readings and passes stable ones to the subclass's continuaCapturandoPeso until it returns false
 * or cancelado is set; the scale is then finalized on that same thread. pararThreadCapturaPeso,
 * also reached through interromperAcao, sets the cancel flags and waits for the thread. Tolerance
 * values are read lazily from configuration, and static methods write weight details to the info
 * panel.
 */
package Sistema.Control.Selfcheckout;

import Sistema.RN.LogaDadosFechamento;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;

import br.telnerio.commons.core.periferico.balanca.deluxe.LogBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.UnicoBalancaDeluxe;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class SelfCheckoutComunicacaoBalancaAcao extends AbstractSelfCheckoutAcao implements TimeoutAcao {

    protected final LogBalanca logBalanca = new LogBalanca();
    /**
     * May be null; only finalizarBalanca checks for that, so callers must check before starting or
     * stopping capture.
     */
    protected final UnicoBalancaDeluxe balanca;
    private BigDecimal oscilacaoMaxima;
    private BigDecimal percentualTolerancia;
    private BigDecimal toleranciaEntreBalancas;
    private static final String MASCARA_PESO = "";
    /**
     * Read once when the class loads and shared by every instance.
     */
    private static final boolean exibirInformacoesRodape = getPC().getConfiguracao().getBoolean(LogaDadosFechamento.decryptString(""));
    private Thread threadBalanca;
    /**
     * Checked at the top of each loop pass; set by pararThreadCapturaPeso and cleared before a new
     * thread starts.
     */
    protected boolean cancelado;

    protected SelfCheckoutComunicacaoBalancaAcao(UnicoBalancaDeluxe balanca) {
        this.balanca = balanca;
    }

    protected abstract void tratarBalancaNaoInicializada();

    protected abstract boolean continuaCapturandoPeso(RetornoBalanca retornoBalanca);

    protected void iniciarThreadCapturaPeso() {
        getPC().getLog().escreve("", IncluiFreteOutrasDespesas.decodeText(""));

        inicializarBalanca();
        // On failure inicializarBalanca has already called tratarBalancaNaoInicializada, and no
        // thread is started.
        if (!balanca.isInicializada()) return;

        cancelado = false;

        threadBalanca = new Thread(() -> {
            boolean loop = true;
            while (!cancelado && loop) {
                RetornoBalanca retornoBalanca = balanca.getPeso();
                getPC().getLog().escreve("", logBalanca.getLog(retornoBalanca));
                // A read error shows a message, waits 2000 ms and polls again; errors never end
                // the loop.
                if (retornoBalanca.isErro()) {
                    getPC().exibeMensagem("", LogaDadosFechamento.decryptString(""));
                    Util.espera(2000);
                    continue;
                }

                // Unstable readings update the waiting counter in the info panel; invalid-protocol
                // readings are skipped silently.
                if (retornoBalanca.isInstavel() || retornoBalanca.isProtocoloInvalido()) {
                    if (retornoBalanca.isInstavel()) {
                        mostraInformacaoPeso(BigDecimal.ZERO, true);
                    }
                    continue;
                }

                loop = continuaCapturandoPeso(retornoBalanca);
            }
            // Runs after the loop ends, whether through the subclass or through cancellation.
            finalizarBalanca();
        }, LogaDadosFechamento.decryptString("") + getClass().getSimpleName());

        threadBalanca.start();
    }

    public void inicializarBalanca() {
        RetornoBalanca std;
        boolean tentarNovamente = true;

        // Each non-null return from inicializar is logged and the user is asked whether to retry;
        // the loop ends on a null return or when the user declines.
        while (tentarNovamente && (std = balanca.inicializar()) != null) {
            getPC().getLog().escreve("", logBalanca.getLog(std));

            tentarNovamente = getPC().confirma("", "", IncluiFreteOutrasDespesas.decodeText(""));
        }

        if (!balanca.isInicializada()) {
            tratarBalancaNaoInicializada();
        }
    }

    protected void pararThreadCapturaPeso() {
        if (threadBalanca != null) {
            cancelado = true;
            // The scale is also marked cancelled, besides the loop flag.
            balanca.setCancelado(true);
            try {
                // Waits until the loop has left and the scale has been finalized; the reference is
                // cleared even if the wait is interrupted.
                threadBalanca.join();
            } catch (InterruptedException e) {
                getPC().getLog().escreveErro("", e);
            } finally {
                threadBalanca = null;
            }
        }
    }

    protected void finalizarBalanca() {
        if (balanca != null && balanca.isInicializada()) {
            getPC().getLog().escreve("", IncluiFreteOutrasDespesas.decodeText(""));
            RetornoBalanca retornoBalanca;
            if ((retornoBalanca = balanca.finalizar()) != null) {
                getPC().getLog().escreve("", logBalanca.getLog(retornoBalanca));
            }
        }
    }

    @Override
    public void interromperAcao() {
        pararThreadCapturaPeso();
    }

    public BigDecimal getOscilacaoMaxima() {
        if (oscilacaoMaxima == null) {
            // Computed on first use and cached, divided by a decoded divisor and rounded to 3
            // decimals with HALF_EVEN.
            oscilacaoMaxima = Util.string2BigDecimal(getPC().getConfiguracao().getString(LogaDadosFechamento.decryptString("")))
                    .divide(new BigDecimal(IncluiFreteOutrasDespesas.decodeText("")), 3, RoundingMode.HALF_EVEN);
        }
        return oscilacaoMaxima;
    }

    public BigDecimal getPercentualTolerancia() {
        if (percentualTolerancia == null) {
            // Cached like the other values, but used as read, with no division or rounding.
            percentualTolerancia = Util.string2BigDecimal(getPC().getConfiguracao().getString(LogaDadosFechamento.decryptString("")));
        }
        return percentualTolerancia;
    }

    public BigDecimal getToleranciaEntreBalancas() {
        if (toleranciaEntreBalancas == null) {
            toleranciaEntreBalancas = Util.string2BigDecimal(getPC().getConfiguracao().getString(IncluiFreteOutrasDespesas.decodeText("")))
                    .divide(new BigDecimal(LogaDadosFechamento.decryptString("")), 3, RoundingMode.HALF_EVEN);
        }
        return toleranciaEntreBalancas;
    }

    public static boolean isExibirInformacoesRodape() {
        return exibirInformacoesRodape;
    }

    /**
     * Shared by all instances: each unstable display shows and then increments it, and a stable
     * display resets it to 0.
     */
    private static int contadorLoop = 1;

    public static void mostraInformacaoPeso(BigDecimal peso) {
        mostraInformacaoPeso(peso, null);
    }

    public static void mostraInformacaoPeso(BigDecimal peso, boolean instavel) {
        mostraInformacaoPeso(peso, null, instavel);
    }

    public static void mostraInformacaoPeso(BigDecimal peso, BigDecimal pesoSecundario) {
        mostraInformacaoPeso(peso, pesoSecundario, false);
    }

    public static void mostraInformacaoPeso(BigDecimal peso, BigDecimal pesoSecundario, boolean instavel) {
        // Returns at once when footer info is turned off; an unstable reading shows only the
        // counter message.
        if (!isExibirInformacoesRodape()) return;

        if (instavel) {
            getPC().getPainelInfo().setaMensagem(IncluiFreteOutrasDespesas.decodeText("") + (contadorLoop++ + LogaDadosFechamento.decryptString("")));
            return;
        }
        if (peso == null) return;

        if (getPC().getOperacaoContexto() == null) return;

        BigDecimal pesoConferencia = getPC().getOperacaoContexto().getPesoConferencia();
        // A missing conference weight counts as zero.
        if (pesoConferencia == null) {
            pesoConferencia = BigDecimal.ZERO;
        }

        // Reading minus conference weight; a reading of 3.000 against 5.000 gives -2.000.
        final BigDecimal diferenca = peso.subtract(pesoConferencia);
        final String strPesoConferencia = IncluiFreteOutrasDespesas.decodeText("") + Util.formataNumero(pesoConferencia, MASCARA_PESO);
        final String strPeso = LogaDadosFechamento.decryptString("") + Util.formataNumero(peso, MASCARA_PESO);

        String strDiferenca = "";
        // The difference is left out when it is zero.
        if (!Util.bigDecimalNullOrZero(diferenca)) {
            strDiferenca = IncluiFreteOutrasDespesas.decodeText("") + Util.formataNumero(diferenca, MASCARA_PESO);
        }

        String strPesoSecundario = "";
        String strDiferencaSecundario = "";
        if (pesoSecundario != null) {
            strPesoSecundario = LogaDadosFechamento.decryptString("") + Util.formataNumero(pesoSecundario, MASCARA_PESO);
            // The secondary difference appears only when both the secondary weight and the
            // difference are non-zero; a difference of 0.500 with a secondary of 0.450 shows
            // 0.050.
            if (!Util.bigDecimalNullOrZero(pesoSecundario)) {
                if (!Util.bigDecimalNullOrZero(diferenca)) {
                    strDiferencaSecundario = IncluiFreteOutrasDespesas.decodeText("") + Util.formataNumero(diferenca.subtract(pesoSecundario), MASCARA_PESO);
                }
            }
        }

        getPC().getPainelInfo().setaMensagem(strPesoConferencia + strPeso + strDiferenca + strPesoSecundario + strDiferencaSecundario);
        contadorLoop = 0;
    }
}
