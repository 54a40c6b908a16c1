/*
 * Stands in as the Tef implementation when no TEF integration is in use. Every transaction,
 * card-reading and pinpad method does nothing, and every query gives a fixed answer: no pending
 * transaction, no card read, empty tracks, integration NENHUMA. The one exception is getTerminal,
 * which always throws.
 */
package Sistema.Tef;

import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.Terceiros.Serasa;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;

import java.math.BigDecimal;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public class SemTef extends Tef {

    @Override
    public void inicializaTransacao(int tipoTransacao, int idOper, java.math.BigDecimal valor, String docFiscal) {


    }

    @Override
    public boolean finalizaTransacaoPendente(boolean confirmar, boolean isAuttar) {
        // Reports success, so a caller that finalizes a pending transaction goes on as if it had
        // been confirmed or cancelled.
        return true;
    }

    @Override
    public void finalizaTransacoes() {

    }

    @Override
    public boolean leCartaoMagnetico(String mensagem) {
        return false;
    }

    @Override
    public void cancelaLeituraCartaoMagnetico() {

    }

    @Override
    public String getTrilha1() {
        return "";
    }

    @Override
    public String getTrilha2() {
        return "";
    }

    @Override
    public int getTipoTransacao() {
        return 0;
    }

    @Override
    public String getTerminal() {
        // Callers that need a terminal identifier get an UnicoException instead of a value.
        throw new UnicoException(Serasa.decodeText(""), CancelaOperacao.xorDecodeText(""));
    }

    @Override
    public boolean isTransacaoPendente() {
        return false;
    }

    @Override
    public String  leSenha(String mensagem, String mensagemTipo) {
        return null;
    }

    @Override
    public void confirmaCupomFechadoTef() {

    }

    @Override
    public RetornoPinpad getCpf(Future<RetornoPinpad> pr) {
        // Tells the caller that CPF capture on the pinpad is not available here.
        return RetornoPinpad.NAO_IMPLEMENTADO;
    }

    @Override
    public IntegracaoTef getIntegracao() {
        return IntegracaoTef.NENHUMA;
    }

    public boolean isDllDisponivel() {
        return true;
    }

    @Override
    public RetornoBinCartao getBinCartao(boolean usaTeclado, Consumer<String> consumerTextoDisplay, AtomicBoolean cancela) {
        return new RetornoBinCartao(Serasa.decodeText(""));
    }

    @Override
    public void escreveMensagemPinpad(String msg) {

    }

}
