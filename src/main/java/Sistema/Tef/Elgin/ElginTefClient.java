package Sistema.Tef.Elgin;

import Sistema.Control.ElginTef.ElginTefTransacao;
import Sistema.Control.PdvControl;
import Sistema.JNA.ElginTefJNA;
import Sistema.Terceiros.Serasa;
import Sistema.Util.NumeroSerie;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Map;

public class ElginTefClient {

    private final PdvControl pc;
    private final ElginTefJNA jna;
    private TipoTransacaoElgin transacaoAtual;
    private int sequencial;

    public ElginTefClient(ElginTefJNA lib) {
        pc = PdvControl.getPdvControl();
        this.jna = lib;
    }

    /**
     * Realiza a configuração do Client TCP/IP e o inicio da operação TEF.
     *
     * @param dados informações para inicialização.
     * @return o resultado da inicialização.
     */
    public ElginTefResult iniciarClient(ElginTefInicioOperacaoDTO dados) {
        String resultText;
        pc.getLog().escreve(Log.TEF,
                NumeroSerie.decodeText(""));
        resultText = jna.SetClientTCP(dados.getIpClientTCP(), dados.getPortaClientTCP());
        ElginTefResult result = toResult(resultText);
        if (!result.isOk()) {
            return result;
        }

        pc.getLog().escreve(Log.TEF,
                Serasa.decodeText(""));
        resultText = jna.ConfigurarDadosPDV(
                dados.getTextoPinpad(),
                dados.getVersaoAC(),
                dados.getNomeEstabelecimento(),
                dados.getLoja(),
                dados.getIdentificadorPontoCaptura());
        result = toResult(resultText);
        if (!result.isOk()) {
            return result;
        }

        pc.getLog().escreve(Log.TEF,
                NumeroSerie.decodeText(""));
        resultText = jna.IniciarOperacaoTEF(Serasa.decodeText(""));
        return toResult(resultText);
    }

    /**
     * Inicializa uma transação com os dados de entrada.
     *
     * @param transacao instancia com informações para iniciar a transação.
     * @return o resultado da inicialização.
     */
    public ElginTefResult iniciarTransacao(ElginTefTransacao transacao) {
        transacaoAtual = transacao.getTipo();
        return executarFuncao(transacao.getTipo(), true, JSONUtil.getJSONObject(transacao.getParametros()).toString());
    }

    /**
     * Continua a transação que está em andamento com os dados de entrada.
     *
     * @param dadosEntrada valores de entrada para continuar a transação.
     * @return o resultado da transação.
     */
    public ElginTefResult continuarTransacao(Map<String, String> dadosEntrada) {
        return executarFuncao(transacaoAtual, false, JSONUtil.getJSONObject(dadosEntrada).toString());
    }

    /**
     * Executa as transações financeiras ADM, PIX e pagamentos.
     *
     * @param tefTransacao tipo de transação que será realizada.
     * @param inicio codigo de inicio transação, deve ser false quando for uma
     * continuação de uma transação já iniciada.
     * @param parametros parâmetros necessários para a execução da trasação.
     * @return retorno da transação
     */
    private ElginTefResult executarFuncao(TipoTransacaoElgin tefTransacao, boolean inicio, String parametros) {
        String retornoTransacao;
        TipoFormaPagamentoTef formaPagamento = tefTransacao.getFormaPagamento();
        if (formaPagamento == TipoFormaPagamentoTef.CREDITO
                || formaPagamento == TipoFormaPagamentoTef.DEBITO
                || formaPagamento == TipoFormaPagamentoTef.VOUCHER) {
            retornoTransacao = realizarPagamentoTef(tefTransacao, inicio, parametros);
        } else if (formaPagamento == TipoFormaPagamentoTef.PIX) {
            pc.getLog().escreve(Log.TEF,
                    NumeroSerie.decodeText(""),
                    inicio,
                    Serasa.decodeText(""), parametros,
                    NumeroSerie.decodeText(""));
            retornoTransacao = jna.RealizarPixTEF(parametros, inicio);
        } else {
            retornoTransacao = realizarAdmTef(tefTransacao, inicio, parametros);
        }
        return toResult(retornoTransacao);
    }

    /**
     * Executa as transações financeiras ADM.
     *
     * @param tefTransacao tipo de transação que será realizada.
     * @param inicio codigo de inicio transação, deve ser false quando for uma
     * continuação de uma transação já iniciada.
     * @param parametros parâmetros necessários para a execução da trasação.
     * @return retorno da transação
     */
    private String realizarAdmTef(TipoTransacaoElgin tefTransacao, boolean inicio, String parametros) {
        String retornoTransacao;
        int tipoOperacao;
        pc.getLog().escreve(Log.TEF,
                Serasa.decodeText(""), tefTransacao,
                NumeroSerie.decodeText(""),
                inicio,
                Serasa.decodeText(""), parametros,
                NumeroSerie.decodeText(""));
        if (tefTransacao == TipoTransacaoElgin.ESTORNO) {
            tipoOperacao = 1;
        } else {
            tipoOperacao = tefTransacao == TipoTransacaoElgin.REIMPRESSAO ? 3 : 4;
        }
        retornoTransacao = jna.RealizarAdmTEF(tipoOperacao, parametros, inicio);
        return retornoTransacao;
    }

    /**
     * Executa as transações de pagamento.
     *
     * @param tefTransacao tipo de transação que será realizada.
     * @param inicio codigo de inicio transação, deve ser false quando for uma
     * continuação de uma transação já iniciada.
     * @param parametros parâmetros necessários para a execução da trasação.
     * @return retorno da transação
     */
    private String realizarPagamentoTef(TipoTransacaoElgin tefTransacao, boolean inicio, String parametros) {
        String retornoTransacao;
        int tipoOperacao;
        pc.getLog().escreve(Log.TEF,
                Serasa.decodeText(""), tefTransacao,
                NumeroSerie.decodeText(""),
                inicio,
                Serasa.decodeText(""), parametros,
                NumeroSerie.decodeText(""));
        TipoFormaPagamentoTef formaPagamento = tefTransacao.getFormaPagamento();
        if (formaPagamento == TipoFormaPagamentoTef.CREDITO) {
            tipoOperacao = 1;
        } else if (formaPagamento == TipoFormaPagamentoTef.DEBITO) {
            tipoOperacao = 2;
        } else {
            tipoOperacao = 3;
        }
        retornoTransacao = jna.RealizarPagamentoTEF(tipoOperacao, parametros, inicio);
        return retornoTransacao;
    }

    /**
     * Finaliza a trasação atual
     *
     * @param sequencial sequencia da transação que está em andamento
     * @param confirmada status de confirmação
     *
     * @return resultado da finalização.
     */
    public ElginTefResult finalizarTransacao(int sequencial, boolean confirmada) {
        pc.getLog().escreve(Log.TEF,
                Serasa.decodeText(""),
                sequencial,
                NumeroSerie.decodeText(""), confirmada,
                Serasa.decodeText(""));
        String resultText = jna.ConfirmarOperacaoTEF(sequencial, confirmada ? 1 : 0);
        return toResult(resultText);
    }

    /**
     * Finaliza a operação TEF.
     *
     * @return o resultado da finalização
     */
    public ElginTefResult finalizarOperacao() {
        pc.getLog().escreve(Log.TEF,
                NumeroSerie.decodeText(""));
        String resultText = jna.FinalizarOperacaoTEF(1);
        return toResult(resultText);
    }

    /**
     * Realiza a coleta no pinpad.
     *
     * @param timeOut valor do time out ou coleta.
     * @param bloquear situação do pinpad abilitado/desabilitado
     * @return resultado da coleta
     */
    public ElginTefResult realizarColetaPinPad(int timeOut, boolean bloquear) {
        pc.getLog().escreve(Log.TEF,
                Serasa.decodeText(""), timeOut,
                NumeroSerie.decodeText(""), bloquear,
                Serasa.decodeText(""));
        String retObj = jna.RealizarColetaPinPad(timeOut, bloquear);
        return toResult(retObj);
    }

    /**
     * Converte o json de retorno em ojb.
     *
     * @param resultText retorno do método em json.
     * @return instancia do retorno.
     */
    private ElginTefResult toResult(String resultText) {
        pc.getLog().escreve(Log.TEF,
                NumeroSerie.decodeText(""),
                resultText);
        return JSONUtil.getObject(resultText, ElginTefResult.class);
    }

    public int somaSequencial() {
        return sequencial++;
    }

    public void setSequencial(int sequencial) {
        this.sequencial = sequencial;
    }

    public void criarControleTransacao(LocalDate data, String rede, BigDecimal valor) {
        String caminho = String.join("",
                Serasa.decodeText(""),
                NumeroSerie.decodeText(""),
                Util.zeroEsquerda(getProximaSequencia(), 2),
                Serasa.decodeText(""),
                Util.formataDataHora(data, ""),
                NumeroSerie.decodeText(""), rede,
                Serasa.decodeText(""),
                valor.movePointRight(2).toString(),
                NumeroSerie.decodeText(""));
        File arquivo = new File(caminho);
        try {
            Files.createFile(arquivo.toPath());
        } catch (IOException ex) {
            throw new UnicoException(
                    Serasa.decodeText(""),
                    NumeroSerie.decodeText(""), ex);
        }
    }

    private int getProximaSequencia() {
        File[] trasacoesGeradas;
        if ((trasacoesGeradas = getArquivosTransacao()) != null) {
            return trasacoesGeradas.length + 1;
        }
        return 1;
    }

    public File[] getArquivosTransacao() {
        File diretorio = new File(Serasa.decodeText(""));
        return diretorio.listFiles((File f) -> {
            if (f.getName().startsWith(NumeroSerie.decodeText("")) && f.getName().endsWith(
                    Serasa.decodeText(""))) {
                return true;
            }
            return false;
        });
    }
}
