/*
 * Connects the point-of-sale TEF port to the Elgin DLL. configurar must run first: it builds the
 * shared ElginTefClient and a file-based record of pending transactions. Payment, admin, CPF and
 * reversal calls each create a short-lived helper that receives this object and reaches both
 * through getClient and getControle. Mobile top-up, banking-correspondent and card-reading
 * requests are refused with a UniTefException. confirmar clears the pending records, and
 * isQuedaEnergia reports whether any remain.
 */
package br.telnerio.tef.infraestrutura.elgin;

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
 * Implementação do TEF Elgin
 */
public class ElginTef implements Tef {
    /**
     * Stays null until configurar succeeds, which is what lancarExcecaoSeNaoConfigurado checks.
     */
    private ElginTefClient client;
    /**
     * Pending-transaction store shared with the helpers through getControle; it is also null
     * before configurar.
     */
    private TefArquivoControle<ElginTefTransacaoPendente> controle;

    @Override
    public void configurar(final TefConfig config) throws UniTefException {
        client = new ElginTefConfiguracao().configurar(config);
        // Records are kept under "tef/elgin/<branch code>", so each branch gets its own directory.
        controle = new TefArquivoControle<>(ElginTefTransacaoPendente::new, new File("tef/elgin", config.getCodigoFilial()));
    }

    @Override
    public TefPgtoResponse pagamento(final TefRequest request, final UniTefView view) throws UniTefException {
        return new ElginTefPagamento(request, view, this).pagar();
    }

    @Override
    public TefRecResponse recargaCelular(final TefRequest request, final UniTefView view) throws UniTefException {
        throw new UniTefException("Recarga de celular indisponível para o TEF Elgin");
    }

    @Override
    public TefCobResponse correspondenteBancario(final TefRequest request, final UniTefView view) throws UniTefException {
        throw new UniTefException("Correspondente bancário indisponível para o TEF Elgin");
    }

    @Override
    public String getCpf(final boolean[] cancela) throws UniTefException {
        return new ElginTefCpf(this).getCpf();
    }

    @Override
    public TefBinResponse getBin(final boolean credito, final UniTefBinView view) throws UniTefException {
        throw new UniTefException("Leitura do cartão  indisponível para o TEF Elgin");
    }

    @Override
    public TefAdmResponse adm(final TefRequest request, final UniTefView view) throws UniTefException {
        return new ElginTefAdm(request, view, this).adm();
    }

    @Override
    public void confirmar() throws UniTefException {
        // Confirming deletes the stored pending records, so a later isQuedaEnergia returns false.
        controle.apagar();
    }

    @Override
    public List<TefAdmResponse> cancelar(final UniTefEstornoView view) throws UniTefException {
        return new ElginTefFinalizacao(view, this).estornar();
    }

    @Override
    public boolean isQuedaEnergia() throws UniTefException {
        // Returns true whenever at least one pending record is still on disk, meaning a
        // transaction was never confirmed.
        return !controle.getTransacoesPendentes().isEmpty();
    }

    @Override
    public boolean existeFormaPagamento(final UniTefFormaPagamento utfp) {
        // A payment method is supported only when ElginTefFormaPagamento maps it to a non-null
        // entry.
        return ElginTefFormaPagamento.getPagamento(utfp) != null;
    }

    @Override
    public void abortar() throws UniTefException {
    }

    @Override
    public boolean isViewParaEstorno() {
        // Tells the caller to supply a view when cancelling; cancelar passes that view to
        // ElginTefFinalizacao.
        return true;
    }

    public ElginTefClient getClient() {
        return client;
    }

    public TefArquivoControle<ElginTefTransacaoPendente> getControle() {
        return controle;
    }

    @Override
    public void lancarExcecaoSeNaoConfigurado() throws UniTefException {
        // Guards on client alone, since configurar assigns it before controle.
        TefObjecUtil.requireNonNull(client, "O Tef Elgin não foi configurado.");
    }
}
