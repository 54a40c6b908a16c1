/*
 * Implements the Tef port on the Auttar client. configurar must run first: it creates the client,
 * config and control-file store that the payment, admin, CPF and finalization helpers read back
 * through getClient, getConfig and getControle. Each operation builds a fresh helper and passes
 * this, so the state kept between calls is only these three fields. Recharge, banking
 * correspondent and card bin reading always throw.
 */
package br.telnerio.tef.infraestrutura.auttar;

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

/**
 * Implementa a API Tef sobre o TEF Auttar.
 *
 */
public class AuttarTef implements Tef {

    /**
     * Stays null until configurar runs; lancarExcecaoSeNaoConfigurado checks only this field.
     */
    private AuttarClient client;
    private TefConfig config;
    /**
     * Other methods dereference this without a check, so isQuedaEnergia, confirmar and cancelar
     * also need configurar to have run.
     */
    private TefArquivoControle<AuttarTransacaoPendente> controle;

    @Override
    public void configurar(TefConfig config) throws UniTefException {
        this.config = config;
        client = new AuttarConfiguracao().configurar(config);
        // The relative path resolves against the working directory, so each branch code keeps its
        // own set of pending entries under tef/auttar.
        controle = new TefArquivoControle<AuttarTransacaoPendente>(AuttarTransacaoPendente::new, new File("tef/auttar", config.getCodigoFilial()));
    }

    @Override
    public TefPgtoResponse pagamento(TefRequest request, UniTefView view) throws UniTefException {
        return new AuttarPagamento(request, view, this).pagar();
    }

    @Override
    public TefRecResponse recargaCelular(TefRequest request, UniTefView view) throws UniTefException {
        throw new UniTefException("Recarga de celular indisponível para o TEF Auttar");
    }

    @Override
    public TefCobResponse correspondenteBancario(TefRequest request, UniTefView view) throws UniTefException {
        throw new UniTefException("Correspondente bancário indisponível para o TEF Auttar");
    }

    @Override
    public String getCpf(boolean[] cancela) throws UniTefException {
        return new AuttarCpf(this, cancela).getCpf();
    }

    @Override
    public TefBinResponse getBin(boolean credito, UniTefBinView view) throws UniTefException {
        throw new UniTefException("Leitura do cartão  indisponível para o TEF Auttar");
    }

    @Override
    public TefAdmResponse adm(TefRequest request, UniTefView view) throws UniTefException {
        return new AuttarAdm(request, view, this).adm();
    }

    @Override
    public void confirmar() throws UniTefException {
        // Both confirmar and cancelar use a fresh finalizer that reads the control file, finalizes
        // entries and deletes the file.
        new AuttarFinalizacao(this).confirmar();
    }

    @Override
    public List<TefAdmResponse> cancelar(UniTefEstornoView view) throws UniTefException {
        return new AuttarFinalizacao(this).cancelar(view);
    }

    @Override
    public boolean isQuedaEnergia() throws UniTefException {
        // A pending entry exists only between an approved payment and its confirmation or
        // cancellation, so any entry still present here is reported as an interrupted session.
        return !controle.getTransacoesPendentes().isEmpty();
    }

    @Override
    public boolean existeFormaPagamento(UniTefFormaPagamento utfp) {
        // Uses the same table that AuttarPagamento uses, so a form reported true here will not be
        // rejected as unmapped when paying.
        return AuttarFormaPagamento.getPagamento(utfp) != null;
    }

    @Override
    public void abortar() throws UniTefException {
        // Nada a fazer para o Auttar
    }

    /**
     * O Auttar não utiliza view para estorno.
     */
    @Override
    public boolean isViewParaEstorno() {
        return false;
    }

    public AuttarClient getClient() {
        return client;
    }

    public TefConfig getConfig() {
        return config;
    }

    public TefArquivoControle<AuttarTransacaoPendente> getControle() {
        return controle;
    }

    @Override
    public void lancarExcecaoSeNaoConfigurado() throws UniTefException {
        TefObjecUtil.requireNonNull(client, "Tef Auttar não foi configurado.");
    }

}
