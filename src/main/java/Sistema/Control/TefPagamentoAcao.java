/*
 * Starts a TEF payment for the value held in the operation's payment buffer. executa stops at once
 * when the configured TEF is SemTef, showing a message and moving to FinalizaAcao. Otherwise
 * CriticaFinanciamentoTef checks the context, and any text it returns is shown as an error that
 * waits for ENTER instead of starting the transaction. On success a configuration string is chosen
 * by operation type and passed to inicializaTransacao together with the constructor's transaction
 * type and a payment form derived from the finalizer's document type.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.Model.DadosCliente;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.RN.CriticaFinanciamentoTef;
import Sistema.RN.GeraParcela;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Tef.SemTef;

import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

/**
 * TEF para venda.
 *
 */
public class TefPagamentoAcao extends AbstractAcao {

    /**
     * Field initialisers run at construction, so the context and buffer used later are the ones
     * current when this action was created.
     */
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    private final BufferPagamento bufferPagamento = contexto.getBufferPagamento();
    /**
     * Passed unchanged as the first argument of inicializaTransacao.
     */
    private final int tipoTransacao;

    /**
     * Construtor.
     *
     * @param tipoTransacao Tipo da transacao
     */
    public TefPagamentoAcao(int tipoTransacao) {
        this.tipoTransacao = tipoTransacao;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());

        if (getPC().getTef() instanceof SemTef) {
            getPC().exibeMensagem(ParametrosCarteiraDigital.decodeObfuscatedString(""), DadosCliente.unscrambleText(""));
            getPC().executaAcao(new FinalizaAcao());
            return;
        }
        String critica;
        // A null result means the context passed the check; any non-null text is the error message
        // shown below.
        if ((critica = new CriticaFinanciamentoTef().criticar(contexto)) == null) {
            String configuracoes;
            // Receipts and mobile recharges read their configuration with an empty default, while
            // the sale branch reads its keys without one.
            if (contexto.getOperacao().getTipo() == TipoOperacao.RECEBIMENTO) {
                String configKey = ParametrosCarteiraDigital.decodeObfuscatedString("");
                configuracoes = getPC().getConfiguracao().getString(configKey, "");
            } else if (contexto.getOperacao().getTipo() == TipoOperacao.RECARGA_CELULAR) {
                configuracoes = getPC().getConfiguracao().getString(DadosCliente.unscrambleText(""), "");
            } else {
                // getParcelas is called before the installment count is read from the buffer.
                new GeraParcela().getParcelas(contexto, 0, false, null);
                configuracoes = getPC().getConfiguracao().getString(ParametrosCarteiraDigital.decodeObfuscatedString(""));
                Integer parcelas = bufferPagamento.getNumeroParcelas();
                // A null or zero installment count keeps the first configuration; a positive count
                // replaces it with the second key's value.
                if (parcelas != null && parcelas > 0) {
                    configuracoes = getPC().getConfiguracao().getString(DadosCliente.unscrambleText(""));
                }
            }
            getPC().getTef().inicializaTransacao(tipoTransacao, getFormaPagamento(), bufferPagamento.getValor(), configuracoes);
        } else {
            getPC().getPainelEntradaSaida().habilitaMensagemErro(critica + ParametrosCarteiraDigital.decodeObfuscatedString(""));
            getPC().getPainelEntradaSaida().esperarENTER();
        }
    }

    /**
     * Define forma de pagamento.
     *
     * @return Tipo da transacao TEF
     */
    private int getFormaPagamento() {
        int tipoTransacao;
        // Credit maps to 3, debit to 2 and digital-wallet PIX to 6; any other document type gives
        // -1, which is still passed to inicializaTransacao.
        int tipoDocumento = bufferPagamento.getFinalizador().getTipoDocumento();
        if (tipoDocumento == TipoDocumentoFinalizador.TEF_CREDITO.getId()) {
            tipoTransacao = 3;
        } else if (tipoDocumento == TipoDocumentoFinalizador.TEF_DEBITO.getId()) {
            tipoTransacao = 2;
        } else if (tipoDocumento == TipoDocumentoFinalizador.TEF_CARTEIRA_DIGITAL_PIX.getId()) {
            tipoTransacao = 6;
        } else {
            tipoTransacao = -1; //inválido
        }
        return tipoTransacao;
    }

}
