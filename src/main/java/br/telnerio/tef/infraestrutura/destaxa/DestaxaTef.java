/*
 * Destaxa implementation of the Tef port. configurar creates the client and the per-branch control
 * store, and it must run first because the other calls use both. Each payment, CPF read,
 * administrative function, confirmation or cancellation builds a new helper. That helper gets this
 * object so it can reach the client, the control store and the abort flag. Mobile recharge, bank
 * correspondent and card BIN reading always throw.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefBinResponse;
import br.telnerio.tef.domain.model.TefCobResponse;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRecResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.Tef;
import br.telnerio.tef.domain.port.UniTefBinView;
import br.telnerio.tef.domain.port.UniTefEstornoView;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.infraestrutura.TefArquivoControle;
import br.telnerio.tef.utils.TefObjecUtil;

import java.io.File;
import java.util.List;

public class DestaxaTef implements Tef {

    private DestaxaClient client;
    private TefArquivoControle<DestaxaTransacaoPendente> controle;
    private boolean abortadoEContinuaColeta;

    @Override
    public void configurar(final TefConfig config) throws UniTefException {
        final var configurador = new DestaxaConfiguracao();
        client = configurador.configurar(config);
        // Control files are kept under tef/destaxa/<branch code>, relative to the working
        // directory.
        controle = new TefArquivoControle<>(DestaxaTransacaoPendente::new, new File("tef/destaxa", config.getCodigoFilial()));
    }

    @Override
    public TefPgtoResponse pagamento(final TefRequest request, final UniTefView view) throws UniTefException {
        return new DestaxaPagamento(request, view, this).pagar();
    }

    @Override
    public TefRecResponse recargaCelular(final TefRequest request, final UniTefView view) throws UniTefException {
        throw new UniTefException("Recarga de celular indisponível para o TEF Destaxa");
    }

    @Override
    public TefCobResponse correspondenteBancario(final TefRequest request, final UniTefView view) throws UniTefException {
        throw new UniTefException("Correspondente bancário indisponível para o TEF Destaxa");
    }

    @Override
    public String getCpf(final boolean[] bflag) throws UniTefException {
        return new DestaxaCpf(this, bflag).getCpf();
    }

    @Override
    public TefBinResponse getBin(final boolean credito, final UniTefBinView view) throws UniTefException {
        throw new UniTefException("Leitura do cartão  indisponível para o TEF Destaxa");
    }

    @Override
    public TefAdmResponse adm(final TefRequest request, final UniTefView view) throws UniTefException {
        return new DestaxaAdm(request, view, this).adm();
    }

    @Override
    public void confirmar() throws UniTefException {
        new DestaxaFinalizacao(this, null).confirmar();
    }

    @Override
    public List<TefAdmResponse> cancelar(final UniTefEstornoView view) throws UniTefException {
        return new DestaxaFinalizacao(this, view).cancelar();
    }

    @Override
    public boolean isQuedaEnergia() throws UniTefException {
        // A power-loss state is reported when the client has an unfinished transaction or when any
        // control record remains, confirmed or not.
        if (client.isTransacaoNaoConcluida()) {
            return true;
        }
        return !controle.getTransacoesPendentes().isEmpty();
    }

    @Override
    public synchronized void abortar() throws UniTefException {
        final var result = client.finalizarTransacao(9);
        // Codes "00" and "99" pass this check. A "99" sets the flag that makes DestaxaFluxo send
        // one more empty continue after the user cancels, rather than ending collection there.
        if (!"00.99".contains(result.getCode())) {
            throw new UniTefException("Erro ao abortar a transação TEF");
        }
        abortadoEContinuaColeta = result.getCode().equals("99");
    }

    /**
     * Reads and writes of the flag use the same lock as abortar, so a value set there is visible
     * to the flow that checks it.
     */
    public synchronized boolean isAbortadoEContinuaColeta() {
        return abortadoEContinuaColeta;
    }

    public synchronized void setAbortadoEContinuarColeta(final boolean abortadoEContinuaColeta) {
        this.abortadoEContinuaColeta = abortadoEContinuaColeta;
    }

    @Override
    public boolean existeFormaPagamento(final UniTefFormaPagamento utfp) {
        // Support depends only on whether the form is registered in DestaxaFormaPagamento.
        return DestaxaFormaPagamento.getPagamento(utfp) != null;
    }

    @Override
    public boolean isViewParaEstorno() {
        return true;
    }

    public DestaxaClient getClient() {
        return client;
    }

    public TefArquivoControle<DestaxaTransacaoPendente> getControle() {
        return controle;
    }

    @Override
    public void lancarExcecaoSeNaoConfigurado() throws UniTefException {
        // Throws with this message as long as configurar has not set the client.
        TefObjecUtil.requireNonNull(client, "O Tef Destaxa não foi configurado.");
    }
}
