/*
 * Tef implementation for an integrated POS terminal. The only real work is done when
 * inicializaTransacao receives operation 0: it hands a PagamentoPosIntegradoAcao to the shared
 * PdvControl. isTransacaoPendente inspects that control's current operation context. The card, PIN
 * and pinpad methods do nothing and return null, false or 0. Finalization always reports success,
 * and the library always reports as available.
 */
package Sistema.Tef;

import Sistema.Control.PagamentoPosIntegradoAcao;
import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;

import java.math.BigDecimal;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class PosIntegradoTef extends Tef {
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    @Override
    public void inicializaTransacao(int operacao, int parcelas, BigDecimal valor, String formaPagamento) {
        // Any other operation code, such as a cancellation, is ignored with no error.
        if (operacao == 0) {
            pdvControl.executaAcao(new PagamentoPosIntegradoAcao());
        }
    }

    @Override
    public boolean finalizaTransacaoPendente(boolean blAprovado, boolean imprimiu) throws UnicoMensagemUsuarioException {
        // Returns true without checking either flag.
        return true;
    }

    @Override public void finalizaTransacoes() {}

    @Override
    public boolean leCartaoMagnetico(String mensagem) {
        return false;
    }

    @Override public String leSenha(String mensagem, String title) { return null; }

    @Override public void cancelaLeituraCartaoMagnetico() {}

    @Override public String getTrilha1() { return null; }

    @Override public String getTrilha2() { return null; }

    @Override public int getTipoTransacao() { return 0; }

    @Override public String getTerminal() { return null; }

    @Override public boolean isTransacaoPendente() {
        if (pdvControl.getOperacaoContexto() != null) {

            if (pdvControl.getOperacaoContexto().getDetalhePagamentos() != null) {

                // Pending means any payment detail already holds a TEF receipt. A null context or
                // a null detail list yields false.
                return pdvControl.getOperacaoContexto().getDetalhePagamentos().stream().anyMatch(detalhePagamento -> {

                    if (detalhePagamento.getComprovanteTef() != null)
                        return true;
                    return false;
                });
            }
        }

        return false;
    }

    @Override public void confirmaCupomFechadoTef() {}

    @Override
    public RetornoPinpad getCpf(Future<RetornoPinpad> future) {
        return null;
    }

    @Override
    public RetornoBinCartao getBinCartao(boolean credito, Consumer<String> callbackRetornoStatusBin, AtomicBoolean validacaoCancelada) {
        return null;
    }

    @Override public void escreveMensagemPinpad(String mensagem) {}

    @Override public boolean isDllDisponivel() { return true; }

    @Override public IntegracaoTef getIntegracao() { return IntegracaoTef.POS_INTEGRADO; }
}
