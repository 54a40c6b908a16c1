/*
 * Implements the Tef port for this terminal library. configurar must run first: it builds the
 * client and a control store under tef/scope/<filial code>. Payments, administrative functions and
 * CPF capture are delegated to per-call flow objects that share this instance's client, config and
 * control store. Phone top-up, bank correspondent and card reading always throw UniTefException.
 * confirmar and cancelar close the session with confirm or undo and delete the control records; a
 * record still present is what isQuedaEnergia reports.
 */
package br.telnerio.tef.infraestrutura.scope;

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

import com.dordero.scope.stSessaoTef;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ScopeTef implements Tef {

    /**
     * Holds the records written after each successful flow; a non-empty store means a transaction
     * was neither confirmed nor cancelled.
     */
    private TefArquivoControle<ScopeTransacaoPendente> controle;
    private TefConfig config;
    private ScopeClient client;

    @Override
    public void configurar(TefConfig config) throws UniTefException {
        this.config = config;
        client = new ScopeConfiguracao().configurar(config);
        // One directory per filial code, so branches sharing a working directory keep separate
        // records.
        controle = new TefArquivoControle<>(ScopeTransacaoPendente::new,
                new File("tef/scope", config.getCodigoFilial()));
    }

    @Override
    public TefPgtoResponse pagamento(TefRequest request, UniTefView view) throws UniTefException {
        return new ScopePagamento(request, view, this).pagar();
    }

    @Override
    public TefRecResponse recargaCelular(TefRequest request, UniTefView view)
            throws UniTefException {
        throw new UniTefException("Recarga de celular indisponível para o TEF Scope");
    }

    @Override
    public TefCobResponse correspondenteBancario(TefRequest request, UniTefView view)
            throws UniTefException {
        throw new UniTefException("Correspondente bancário indisponível para o TEF Scope");
    }

    @Override
    public String getCpf(boolean[] cancela) throws UniTefException {
        return new ScopeCpf(this, cancela).getCpf();
    }

    @Override
    public TefBinResponse getBin(boolean credito, UniTefBinView view) throws UniTefException {
        throw new UniTefException("Leitura do cartão  indisponível para o TEF Scope");
    }

    @Override
    public TefAdmResponse adm(TefRequest request, UniTefView view) throws UniTefException {
        return new ScopeAdm(request, view, this).adm();
    }

    @Override
    public void confirmar() throws UniTefException {
        stSessaoTef sessao = new stSessaoTef();
        sessao.confirma();
        fecharSessao(sessao);
    }

    @Override
    public List<TefAdmResponse> cancelar(UniTefEstornoView view) throws UniTefException {
        stSessaoTef sessao = new stSessaoTef();
        sessao.desfaz();
        fecharSessao(sessao);
        return Collections.emptyList();
    }

    private void fecharSessao(stSessaoTef sessao) throws UniTefException {
        // Records are deleted before the close is attempted, so they are gone even when the close
        // throws.
        controle.apagar();
        // Cleared first, so the next flow opens a new session even if this close fails.
        client.setSessaoAberta(false);
        int ret = client.fecharSessao(sessao);
        // Besides zero, 0xFF1B is also accepted as a successful close.
        if (ret != 0 && ret != 0xFF1B) {
            throw ScopeErro.excecao(ret, "Erro ao fechar sessão do Scope: ");
        }
    }

    @Override
    public boolean isQuedaEnergia() throws UniTefException {
        // True while any control record remains from a flow that finished without a later confirm
        // or cancel.
        return !controle.getTransacoesPendentes().isEmpty();
    }

    @Override
    public boolean existeFormaPagamento(UniTefFormaPagamento utfp) {
        return ScopeFormaPagamento.exists(utfp);
    }

    @Override
    public void abortar() throws UniTefException {
    }

    @Override
    public boolean isViewParaEstorno() {
        return false;
    }

    @Override
    public void lancarExcecaoSeNaoConfigurado() throws UniTefException {
        // Checks that configurar has already set the client.
        TefObjecUtil.requireNonNull(client, "O Tef Scope não foi configurado.");
    }

    /**
     * Accessors used by the flow classes to share this instance's client, config and control
     * store.
     */
    public ScopeClient getClient() {
        return client;
    }

    public TefConfig getConfig() {
        return config;
    }

    public TefArquivoControle<ScopeTransacaoPendente> getControle() {
        return controle;
    }

}
