/*
 * Implements the Tef port on top of CliSiTef. configurar loads the native library, configures a
 * SitefClient and only then stores the client, the config and the control file store. Every
 * operation first checks that configuration succeeded, then hands the request to a per-call flow
 * object (payment, recharge, banking correspondent, CPF, BIN, admin). These flow objects reach the
 * shared client, config and control store through the package-private getters. Pending
 * transactions in the control store are later confirmed or undone through finalizarTransacao, and
 * their presence is what isQuedaEnergia reports.
 */
package br.telnerio.tef.infraestrutura.sitef;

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
import br.telnerio.tef.infraestrutura.CarregaDLL;
import br.telnerio.tef.infraestrutura.TefArquivoControle;
import br.telnerio.tef.utils.TefObjecUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Implementação do TEF pela CliSiTef (SiTef interativo): pagamento, recarga de celular, correspondente bancário, CPF
 * no pinpad e menu administrativo. Cada transação feita fica num arquivo de controle até ser confirmada; sem
 * confirmação (queda de energia, erro na venda), ela é desfeita no cancelamento.
 */
public class Sitef implements Tef {

    // nulo até configurar dar certo; lancarExcecaoSeNaoConfigurado depende disso
    private SitefClient client;
    private TefArquivoControle<SitefTransacaoPendente> controle;
    private TefConfig config;

    @Override
    public void configurar(final TefConfig config) throws UniTefException {
        SitefJNA jna = CarregaDLL.carregar(new SitefDLL(), SitefJNA.class);
        SitefClient novoClient = new SitefClient(jna);
        int ret = novoClient.configurar(config);
        // A failed configuration throws before any field is assigned. A first failure therefore
        // leaves client null, and a later failure keeps the previously configured client in use.
        if (ret != SitefConst.SUCESSO) {
            throw SitefErro.configuracao(ret, XorStringDecoderB.decode(""));
        }
        this.config = config;
        this.client = novoClient;
        // Control files live in one directory per branch code, under a decoded base path.
        this.controle = new TefArquivoControle<>(SitefTransacaoPendente::new, new File(XorStringDecoderB.decode(""), config.getCodigoFilial()));
    }

    @Override
    public TefPgtoResponse pagamento(final TefRequest request, final UniTefView view) throws UniTefException {
        lancarExcecaoSeNaoConfigurado();
        return new SitefPagamento(request, view, this).pagar();
    }

    @Override
    public TefRecResponse recargaCelular(final TefRequest request, final UniTefView view) throws UniTefException {
        lancarExcecaoSeNaoConfigurado();
        return new SitefRecargaCelular(request, view, this).recarregar();
    }

    @Override
    public TefCobResponse correspondenteBancario(final TefRequest request, final UniTefView view) throws UniTefException {
        lancarExcecaoSeNaoConfigurado();
        return new SitefCorrespondenteBancario(request, view, this).corresponder();
    }

    @Override
    public String getCpf(final boolean[] cancela) throws UniTefException {
        lancarExcecaoSeNaoConfigurado();
        // A null cancel flag is replaced by a fresh one-element array, so the caller has no way to
        // cancel.
        return new SitefCpf(this, cancela == null ? new boolean[1] : cancela).getCpf();
    }

    @Override
    public TefBinResponse getBin(final boolean credito, final UniTefBinView view) throws UniTefException {
        lancarExcecaoSeNaoConfigurado();
        return new SitefBin(this, view).lerBin(credito);
    }

    @Override
    public TefAdmResponse adm(final TefRequest request, final UniTefView view) throws UniTefException {
        lancarExcecaoSeNaoConfigurado();
        return new SitefAdm(request, view, this).adm();
    }

    /** Confirma na CliSiTef as transações feitas e apaga os seus arquivos de controle. */
    @Override
    public void confirmar() throws UniTefException {
        lancarExcecaoSeNaoConfigurado();
        // Every pending transaction is sent with its identifier and fiscal date-time before any
        // file is deleted. If a call throws, the files stay and the transactions remain pending.
        List<SitefTransacaoPendente> pendentes = controle.getTransacoesPendentes();
        for (SitefTransacaoPendente pendente : pendentes) {
            client.finalizarTransacao(true, pendente.getIdentificador(), pendente.getDataHoraFiscal());
        }
        controle.apagar(pendentes);
    }

    /** Desfaz na CliSiTef as transações não confirmadas e devolve uma resposta por transação desfeita. */
    @Override
    public List<TefAdmResponse> cancelar(final UniTefEstornoView view) throws UniTefException {
        lancarExcecaoSeNaoConfigurado();
        List<SitefTransacaoPendente> pendentes = controle.getTransacoesPendentes();
        List<TefAdmResponse> respostas = new ArrayList<>(pendentes.size());
        for (SitefTransacaoPendente pendente : pendentes) {
            // false asks CliSiTef to undo the transaction. The response carries only the value and
            // the fiscal date-time stored in the control file.
            client.finalizarTransacao(false, pendente.getIdentificador(), pendente.getDataHoraFiscal());
            TefAdmResponse resposta = new TefAdmResponse();
            resposta.setValor(pendente.getValor());
            resposta.setDataHoraTransacao(pendente.getDataHoraFiscal());
            respostas.add(resposta);
        }
        // Files are deleted only after every undo call has returned.
        controle.apagar(pendentes);
        return respostas;
    }

    @Override
    public boolean isQuedaEnergia() throws UniTefException {
        lancarExcecaoSeNaoConfigurado();
        // Any control file left over means a transaction was made but never confirmed or undone,
        // which is how an interrupted sale is detected.
        return !controle.getTransacoesPendentes().isEmpty();
    }

    @Override
    public boolean existeFormaPagamento(final UniTefFormaPagamento formaPagamento) {
        // Needs no configuration; it only asks whether SitefFormaPagamento maps the form of
        // payment.
        return SitefFormaPagamento.getPagamento(formaPagamento) != null;
    }

    @Override
    public void abortar() throws UniTefException {
        // Does nothing, rather than throwing, when no client exists yet.
        if (client != null) {
            client.interromperLeituraCartao();
        }
    }

    // o desfazimento não pede nada ao operador
    @Override
    public boolean isViewParaEstorno() {
        return false;
    }

    @Override
    public void lancarExcecaoSeNaoConfigurado() throws UniTefException {
        // Fails while client is null, which holds until configurar succeeds.
        TefObjecUtil.requireNonNull(client, XorStringDecoderB.decode(""));
    }

    /**
     * These getters give the flow classes in this package the shared client, control store and
     * config.
     */
    SitefClient getClient() {
        return client;
    }

    TefArquivoControle<SitefTransacaoPendente> getControle() {
        return controle;
    }

    TefConfig getConfig() {
        return config;
    }
}
