/*
 * Implements the Tef port for the dial-up TEF. configurar must run first: it stores the config and
 * opens the control-file store of pending transactions. Payments and administrative operations are
 * handed to per-call objects that receive this instance and read config and controle through its
 * getters. confirmar and cancelar go through TefDiscadoFinalizacao. Recharge, banking
 * correspondent, CPF capture and card reading always throw UniTefException.
 */
package br.telnerio.tef.infraestrutura.discado;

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

import java.io.File;
import java.util.List;

/**
 * Classe que representa a integração com o TEF Discado.
 * Esta classe é o ponto de entrada para as operações do TEF Discado.
 */
public class TefDiscado implements Tef {

    /**
     * Configuração do TEF Discado a ser utilizada.
     */
    private TefConfig config;
    /**
     * Arquivo de controle do TEF Discado.
     */
    private TefArquivoControle<TefDiscadoTransacaoPendente> controle;

    /**
     * Apenas instancia a classe.
     * Para configurar o TEF Discado é necessário chamar o método {@link #configurar(TefConfig)}.
     */
    public TefDiscado() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void configurar(TefConfig config) throws UniTefException {
        // Until this runs, config and controle are null, so every operation that reaches
        // getConfig, getControle or isQuedaEnergia depends on it being called first.
        this.config = config;
        // Pending-transaction records are kept under the relative directory
        // tef/discado/<codigoFilial>, so each branch code has its own set of records.
        // TefDiscadoTransacaoPendente::new is the factory the store uses to build each record.
        this.controle = new TefArquivoControle<>(TefDiscadoTransacaoPendente::new,
                new File("tef/discado", config.getCodigoFilial()));
    }

    @Override
    public TefPgtoResponse pagamento(TefRequest request, UniTefView view) throws UniTefException {
        // The view is not used. The payment object gets this instance so it can reach the config
        // and the control store.
        return new TefDiscadoPagamento(request, this).pagar();
    }

    @Override
    public TefRecResponse recargaCelular(TefRequest request, UniTefView view) throws UniTefException {
        throw new UniTefException("Recarga de celular indisponível para o TEF Discado");
    }

    @Override
    public TefCobResponse correspondenteBancario(TefRequest request, UniTefView view) throws UniTefException {
        throw new UniTefException("Correspondente bancário indisponível para o TEF Discado");
    }

    @Override
    public String getCpf(boolean[] cancela) throws UniTefException {
        throw new UniTefException("Tef Discado não tem suporte para captura de CPF");
    }

    @Override
    public TefBinResponse getBin(boolean credito, UniTefBinView view) throws UniTefException {
        throw new UniTefException("Leitura do cartão  indisponível para o TEF Discado");
    }

    @Override
    public TefAdmResponse adm(TefRequest request, UniTefView view) throws UniTefException {
        return new TefDiscadoAdm(request, this).adm();
    }

    @Override
    public void confirmar() throws UniTefException {
        // A null view is passed because the confirm path only reads the control store and sends
        // CNF; it never shows anything to the user.
        new TefDiscadoFinalizacao(this, null).confirmar();
    }

    @Override
    public List<TefAdmResponse> cancelar(UniTefEstornoView view) throws UniTefException {
        // Cancelling needs the view because the NCN and CNC paths show progress and ask the user
        // whether to retry after each failure.
        return new TefDiscadoFinalizacao(this, view).cancelar();
    }

    @Override
    public boolean isQuedaEnergia() throws UniTefException {
        // Returns true while any control record remains, meaning an earlier transaction was never
        // confirmed or cancelled.
        return !controle.getTransacoesPendentes().isEmpty();
    }

    @Override
    public boolean existeFormaPagamento(UniTefFormaPagamento utfp) {
        // Returns false for every payment method, whatever is passed.
        return false;
    }

    @Override
    public void abortar() throws UniTefException {}

    @Override
    public boolean isViewParaEstorno() {
        // Returns true because cancelar reports progress and retry prompts through the view.
        return true;
    }

    @Override
    public void lancarExcecaoSeNaoConfigurado() throws UniTefException {}

    /**
     * Retorna a configuração do TEF Discado.
     */
    public TefConfig getConfig() {
        return config;
    }

    /**
     * Retorna o arquivo de controle do TEF Discado.
     */
    public TefArquivoControle<TefDiscadoTransacaoPendente> getControle() {
        return controle;
    }

}
