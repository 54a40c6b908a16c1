/*
 * Defines the contract each bank integration implements: account setup and certificate upload,
 * boleto registration and its follow-up actions, statement and balance queries, bill payments with
 * receipts, and webhook notifications. Most operations receive the environment plus the API key
 * and secret on every call. They return a BancoOnlineRetorno, or a boleto- or payment-specific
 * variant. Capability flags that default to true, together with default helpers, let an
 * implementation declare or skip optional features.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.b2c.WebHookNotificacao;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.ConfigInicialWrapper;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * Integração com a API de cobrança, extrato e pagamentos de um banco. As credenciais
 * (chave da API, segredo, conta) têm o significado que cada banco dá a elas.
 */
public interface BancoOnline {

    /**
     * Unlike the boleto calls, setup receives the session and the ContaCorrente rather than
     * separate credential strings.
     */
    BancoOnlineRetorno configuracaoInicial(Sessao sessao, ContaCorrente contaCorrente, ConfigInicialWrapper configuracao) throws UnicoMensagemUsuarioException;

    /**
     * Every argument is a String, so the CSR, certificate, keys and password are all passed as
     * text.
     */
    BancoOnlineRetorno envioArquivoCSR(String arquivoCSR, String idConta, String certificado, String chavePublica, String chavePrivada, String senha)
            throws UnicoMensagemUsuarioException;

    /**
     * Par de chaves do certificado do cliente; só os bancos com autenticação mTLS o usam.
     */
    default void setKeyPair(String chavePublica, String chavePrivada) throws UnicoMensagemUsuarioException {
    }

    /**
     * Looks up one boleto by nossoNumero and complemento for the given account, and returns the
     * boleto-specific result type.
     */
    BancoOnlineRetornoBoleto consultarBoleto(ContaCorrente contaCorrente, String nossoNumero, String complemento) throws UnicoMensagemUsuarioException;

    /**
     * The boleto operations from here to protestarBoletos share one shape: environment, API key,
     * secret and then the boletos. imprimirBoleto is the only one that takes a single boleto
     * instead of a list.
     */
    BancoOnlineRetorno enviarBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, List<Boleto> boletos) throws UnicoMensagemUsuarioException;

    BancoOnlineRetorno imprimirBoleto(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, Boleto boleto) throws UnicoMensagemUsuarioException;

    BancoOnlineRetorno prorrogarBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, List<Boleto> boletos) throws UnicoMensagemUsuarioException;

    BancoOnlineRetorno comandarBaixaBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, List<Boleto> boletos) throws UnicoMensagemUsuarioException;

    BancoOnlineRetorno negativarPagadoresBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, List<Boleto> boletos) throws UnicoMensagemUsuarioException;

    BancoOnlineRetorno protestarBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, List<Boleto> boletos) throws UnicoMensagemUsuarioException;

    /**
     * The four parametro arguments and the opcao flag have no fixed meaning at this level; each
     * implementation decides how to use them.
     */
    BancoOnlineRetorno buscarMovimentacoes(Sessao sessao, TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String parametro1, String parametro2,
            String parametro3, String parametro4, LocalDate dataInicio, LocalDate dataFim, boolean opcao) throws UnicoMensagemUsuarioException;

    /**
     * Indica se o banco oferece a consulta do extrato da conta pela API (os bancos que nao a oferecem o negam).
     */
    default boolean possuiConsultaExtratoOnline() {
        // Defaults to true, so an implementation must override it to report that
        // buscarExtratoContaCorrente is not available.
        return true;
    }

    BancoOnlineRetorno buscarExtratoContaCorrente(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String conta, LocalDate dataInicio, LocalDate dataFim)
            throws UnicoMensagemUsuarioException;

    /**
     * Takes the same credential and account arguments as the statement query, but no date range.
     */
    BancoOnlineRetorno buscarSaldoContaCorrente(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String conta) throws UnicoMensagemUsuarioException;

    /**
     * Indica se o banco oferece o pagamento de boletos pela API (os bancos que nao o oferecem o negam).
     */
    default boolean possuiPagamentoOnline() {
        // Defaults to true in the same way as possuiConsultaExtratoOnline, and applies to the
        // payment methods that follow.
        return true;
    }

    /**
     * Looks up a bill by its barcode and returns the payment-specific result type.
     */
    BancoOnlineRetornoPagamento consultarBoletoPagamento(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String conta, String codigoBarras)
            throws UnicoMensagemUsuarioException;

    /**
     * This and the next two operations take lists of FinanceiroDado, so one call can cover several
     * documents.
     */
    BancoOnlineRetorno pagarBoletos(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String parametro1, String parametro2, List<FinanceiroDado> documentos)
            throws UnicoMensagemUsuarioException;

    BancoOnlineRetorno buscarComprovantePagamento(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String conta, List<FinanceiroDado> documentos)
            throws UnicoMensagemUsuarioException;

    BancoOnlineRetorno removerPagamentoAgendado(TipoAmbiente tipoAmbiente, String chaveApi, String segredo, String conta, List<FinanceiroDado> documentos)
            throws UnicoMensagemUsuarioException;

    /**
     * Receives webhook notifications as a batch in a list, and takes no credential arguments.
     */
    void processarNotificacao(List<WebHookNotificacao> notificacoes) throws UnicoMensagemUsuarioException;

    /**
     * Meses (inclusive) entre as datas, para as APIs que consultam o extrato mês a mês.
     */
    default List<YearMonth> getMesesEntreDatas(LocalDate dataInicial, LocalDate dataFinal) {
        // Example: a start on day 15 of one month and an end on day 2 two months later give three
        // entries. A start after the end gives an empty list.
        List<YearMonth> meses = new ArrayList<>();
        // Comparing YearMonth values ignores the day, so the end month is always included, even
        // when dataFinal is its first day.
        for (YearMonth mes = YearMonth.from(dataInicial); !mes.isAfter(YearMonth.from(dataFinal)); mes = mes.plusMonths(1)) {
            meses.add(mes);
        }
        return meses;
    }
}
