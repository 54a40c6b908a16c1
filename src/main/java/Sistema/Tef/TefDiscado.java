/*
 * Implements TEF through a control file, ARQUIVO_CONTROLE, whose presence in the working directory
 * marks a pending transaction. inicializaTransacao records the transaction type and hands the
 * amount to GerenciadorTefDiscadoAcao through pdvControl. finalizaTransacaoPendente confirms or
 * cancels through TefDiscadoAcao, and when cancelling it first closes or cancels any document open
 * on the fiscal printer. finalizaTransacoes deletes the file, and card and pinpad operations do
 * nothing.
 */
package Sistema.Tef;

import Sistema.Control.GerenciadorTefDiscadoAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.TefDiscadoAcao;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.Tef.auttar.ArquivoControleAuttar;
import Sistema.View.Pdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;

import java.io.File;
import java.math.BigDecimal;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class TefDiscado extends Tef {

    public static final int GERENCIADOR_PADRAO = 1;
    public static final int GERENCIADOR_TECBAN = 2;
    public static final int GERENCIADOR_HIPERCARD = 3;
    public static final int GERENCIADOR_BANESE = 4;
    public static final int GERENCIADOR_CTF = 5;
    public static final int GERENCIADOR_PETROCARD = 6;

    /**
     * Relative path, resolved against the working directory; isTransacaoPendente,
     * finalizaTransacoes and finalizaTransacaoPendente all check this same file.
     */
    public static final String ARQUIVO_CONTROLE = "tefdiscado.ini";

    private PdvControl pdvControl;
    private int tipoTransacao;

    public TefDiscado(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
        // In debug mode a TefDiscadoDebug responder runs as soon as the object is built.
        if (Pdv.isDebug())
            new TefDiscadoDebug().responde();
    }

    @Override
    public void inicializaTransacao(int tipoTransacao, int idOperador, BigDecimal valor, String docFiscal) {
        // Stored so that getTipoTransacao can return it later; only the amount goes on to the
        // action.
        this.tipoTransacao = tipoTransacao;
        pdvControl.executaAcao(new GerenciadorTefDiscadoAcao(valor));
    }

    @Override
    public boolean finalizaTransacaoPendente(boolean confirmar, boolean isAuttar) throws UnicoMensagemUsuarioException {

        File arquivo = new File(ARQUIVO_CONTROLE);
        if (arquivo.exists()) {
            // Only a cancellation with a fiscal printer attached inspects the printer's open
            // document type.
            if (!confirmar && pdvControl.getImpressoraFiscal() != null) {
                //nao confirmada, testar se existe cupom aberto
                int tipoDocumento = pdvControl.getImpressoraFiscal().getTipoDocumentoAberto();
                // Type 3 is closed with fechaRegistraCupomVinculado and type 4 with
                // fechaRegistraRelatorioGerencial, before the transaction is cancelled.
                if (tipoDocumento == 3) {
                    pdvControl.getImpressoraFiscalUtil().fechaRegistraCupomVinculado();
                }
                if (tipoDocumento == 4) {
                    pdvControl.getImpressoraFiscalUtil().fechaRegistraRelatorioGerencial();
                }
                // Short-circuit order: cancelaCupomFiscalAberto runs only for type 1, and the open
                // operation is cancelled under the supervisor only if that call succeeds, the PDV
                // is not NFC-e or SAT, and an operation context exists.
                if (tipoDocumento == 1
                        && pdvControl.getImpressoraFiscal().cancelaCupomFiscalAberto()
                        && !pdvControl.isNfceOuSat() && pdvControl.getOperacaoContexto() != null) {
                    CancelaOperacaoAberta cancela = new CancelaOperacaoAberta();
                    cancela.cancelar(LibCashProxy.decodeString(""), pdvControl.getSupervisor());
                }
            }

            TefDiscadoAcao acao = new TefDiscadoAcao(0, BigDecimal.ZERO);
            // With the control file present, the result is whatever confirmaTransacao returns for
            // the given confirm flag.
            return acao.confirmaTransacao(confirmar, isAuttar, true);
        } else {
            // Without a control file, the result defaults to success; confirmaTransacao runs only
            // when remontaIntPos001 returns true.
            boolean ok = true;
            TefDiscadoAcao acao = new TefDiscadoAcao(0, BigDecimal.ZERO);
            acao.setaPdvControl(pdvControl);

            if (acao.remontaIntPos001()) {
                ok = acao.confirmaTransacao(confirmar, isAuttar, true);
            }

            return ok;
        }

    }

    @Override
    public boolean leCartaoMagnetico(String mensagem) {
        return  false;
    }

    @Override
    public void cancelaLeituraCartaoMagnetico() {

    }

    @Override
    public String getTrilha1() {
        return null;
    }

    @Override
    public String getTrilha2() {
        return null;
    }

    @Override
    public int getTipoTransacao() {
        return  tipoTransacao;
    }

    @Override
    public void finalizaTransacoes() {
        // Removing the file makes isTransacaoPendente return false afterwards.
        Util.excluirArquivo(new File(ARQUIVO_CONTROLE));
    }

    @Override
    public String getTerminal() {
        return "";
    }

    @Override
    public boolean isTransacaoPendente() {
        return new File(ARQUIVO_CONTROLE).exists();
    }

    @Override
    public String leSenha(String mensagem, String mensagemTipo) {
        return null;
    }

    @Override
    public void confirmaCupomFechadoTef() {

    }

    @Override
    public RetornoPinpad getCpf(Future<RetornoPinpad> pr) {
        return RetornoPinpad.NAO_IMPLEMENTADO;
    }

    @Override
    public RetornoBinCartao getBinCartao(boolean usaTeclado, Consumer<String> consumerTextoDisplay, AtomicBoolean cancela) {
        // The card BIN is never read here; the returned value is fixed.
        return new RetornoBinCartao(ArquivoControleAuttar.unscrambleText(""));
    }

    @Override
    public void escreveMensagemPinpad(String msg) {

    }

    @Override
    public IntegracaoTef getIntegracao() {
        return IntegracaoTef.DISCADO;
    }

    public boolean isDllDisponivel() {
        return true;
    }
}
