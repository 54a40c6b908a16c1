package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.infraestrutura.TefQrCode;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.TefNumberUtil;
import br.telnerio.tef.utils.TefUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Funcionalidades referentes ao fluxo padrão para funções no Auttar.
 *
 */
abstract class AuttarFluxo {

    private static final Logger log = LoggerFactory.getLogger(AuttarFluxo.class);

    /** Interface (view/tela/janela) de comunicação com o operador. */
    protected final UniTefView view;
    protected final AuttarTef tef;
    protected final AuttarClient client;
    protected final TefRequest request;
    /**
     * Holds every value stored by the client under its field id, and the values answered back, for
     * the whole flow.
     */
    protected final EnchantedMap<String> dados = new EnchantedMap<>(50);

    /** Última mensagem que foi exibida para o operador, conforme comandos do Auttar. */
    private String ultimaMsg;
    private boolean exibindoQrCode;

    /**
     * Determina se um campo da API do Auttar tem uma resposta automática, ou seja,
     * a integração deve responder automaticamente.
     * @param campo id do campo conforme o Auttar.
     * @return true se a integração deve responder automaticamente.
     */
    protected abstract boolean isRespostaAutomatica(String campo);

    AuttarFluxo(TefRequest request, UniTefView view, AuttarTef tef) {
        super();
        this.request = request;
        this.view = view;
        this.tef = tef;
        client = tef.getClient();
    }

    /**
     * The client returns "99" while it still needs interaction; each round runs one command, then
     * asks again. Any other code ends the loop.
     */
    protected void continuarFuncao() throws UniTefException {
        // Continua o fluxo enquanto o Auttar solicitar
        view.habilitarCancelar(true);
        String result = "99";
        while (result.equals("99")) {
            result = client.continuarTransacao();
            if (result.equals("99")) {
                coletarDados();
            }
        }

        // Verifica se a função foi concluída com sucesso
        if (!result.equals("00")) {
            throw AuttarErroUtil.getExceptionFuncao(result, "Erro ao continuar fluxo do TEF Auttar");
        }

        // A function can end with "00" and still be declined, so the status in field 7000 is
        // checked too.
        validarTransacaoAprovada();
    }

    private void validarTransacaoAprovada() throws UniTefException {
        // Verifica se ocorreu alguma falha durante a execução da função
        String status = dados.getString("7000", "");
        // status 00 ou 13 indicam transação aprovada
        if (status.equals("00") || status.equals("13")) {
            log.info("Transação aprovada");
            return;
        }

        String erro = dados.getString("7300", "");
        String msgDisplay = dados.getString("7385", "");
        log.info("Transação não aprovada. Status: {} Erro: {}", status, erro);
        // The status, the error from 7300 and the display text from 7385 go into the exception; an
        // absent 7000 gives "" and is treated as not approved.
        throw AuttarErroUtil.getExceptionFluxo(status, erro, msgDisplay);
    }

    /**
     * Coleta os dados durante o fluxo da transação, seguindo os comandos do Auttar.
     */
    private void coletarDados() throws UniTefException {
        String comando = client.getComando();
        String campo = client.getCampo();
        String buffer = client.getBuffer();
        String aux = client.getAux();

        log.info("CMD: {};Campo: {};Aux: {};Buffer: {}", comando, campo, aux, buffer);
        if (comando.equals("00")) {
            // Armazenar na lista de valores do campo
            log.info("Armazenar valor");
            dados.put(campo, buffer);
            client.resetar();

        } else if (comando.equals("01")) {
            // Exibir mensagem
            log.info("Exibir msg");
            ultimaMsg = buffer.replaceAll(";", "\n");
            // aux "1", "2" or "3" enables the first option, and "2" or "3" the second; an empty
            // aux also matches, since every string contains "".
            view.exibirMensagem(ultimaMsg, "123".contains(aux), "23".contains(aux), false);
            client.resetar();

        } else if (comando.equals("06")) {
            // Exibir mensagem com enter
            log.info("Exibir msg com enter");
            // No resetar here, so the pending command stays for the next continuation.
            view.exibirMensagem(ultimaMsg, true, false, true);

        } else if (comando.equals("03")) {
            // Limpar mensagem
            log.info("Limpar msg");
            ultimaMsg = "";
            view.exibirMensagem("", true, true, false);
            client.resetar();

        } else if (comando.equals("02")) {
            // Apenas armazenar mensagem para ser exibida em outro comando
            log.info("Titulo menu");
            ultimaMsg = buffer;
            client.resetar();

        } else if (comando.equals("08")) {
            // Verificar se o operador encerrou o fluxo
            log.info("Verificar se encerra fluxo");
            // On cancel the command is left as is; otherwise it is set to "00" so the flow goes
            // on.
            verificarSeCancelou();

        } else if (comando.equals("04")) {
            // Exibir menu pré definido de sim e não
            log.info("Exibir menu Sim/Não");
            exibirMenu(ultimaMsg, "1:Sim;2:Não");

        } else if (comando.equals("05")) {
            // Mostrar um menu com os itens enviados separados por ponto e vírgula
            log.info("Exibir menu");
            exibirMenu(ultimaMsg, buffer);

        } else if (comando.equals("07")) {
            // Realizar a leitura de um campo, com o tamanho informado no buffer
            log.info("Ler campo");
            lerCampo(campo, buffer);

        } else {
            // Demais comandos sao ignorados
            log.info("Comando não mapeado");
            client.resetar();
        }

        // Runs after every command because field 7029 may arrive in any round; the flag keeps it
        // from being shown twice.
        exibirQrCode();
    }

    private void verificarSeCancelou() {
        if (view.isCancelar()) {
            log.info("Operador cancelou fluxo");
            view.habilitarCancelar(false);
        } else {
            view.habilitarCancelar(true);
            // Signals to the client that the operator did not cancel.
            client.setComando("00");
        }
    }

    private void lerCampo(String campo, String bufferString) {
        if (isRespostaAutomatica(campo)) {
            log.info("Resposta automática");
            // The subclass already set the answer with setValor, so the operator is not asked.
            return;
        }

        removerQrCode();
        view.habilitarCancelar(true);
        // The buffer carries the maximum length of the input.
        int tamanho = TefNumberUtil.toInt(bufferString);
        TefLeitura leitura = new LeituraAuttar().getLeitura(ultimaMsg, campo, tamanho);
        view.leitura(leitura);
        aguardarValor(leitura.getTipo());
    }

    protected void exibirMenu(String msg, String opcoesTexto) {
        removerQrCode();
        view.habilitarCancelar(true);

        String[] opcoes = opcoesTexto.split(";");
        String[] retornos = new String[opcoes.length];
        for (int i = 0; i < opcoes.length; i++) {
            String opcao = opcoes[i];
            String retorno = opcao;
            // An item such as "1:Sim" shows "Sim" and returns "1"; with no colon, or one at index
            // 0, the whole text is both shown and returned.
            int idx = opcao.indexOf(":");
            if (idx > 0) {
                opcoes[i] = opcao.substring(idx+1);
                retorno = opcao.substring(0,idx);
            }
            retornos[i] = retorno;
        }
        view.exibirMenu(msg, opcoes, retornos);
        aguardarValor(null);
    }

    protected void aguardarValor(TipoLeituraTef tipo) {
        // Aguarda a interação do operador ou o cancelamento
        log.info("Aguardando valor da interface");
        String valor;
        // Polls every 100 ms with no timeout; only a value or a cancel ends the wait.
        while ((valor = view.getValor()) == null && !view.isCancelar()) {
            TefUtil.esperar(100);
        }

        if (view.isCancelar()) {
            view.habilitarCancelar(false);
            // Se o operador cancelar durante o fluxo, usar o comando 08
            log.info("Leitura cancelada pelo operador");
            // Command "08" tells the client the operator stopped the flow.
            client.setComando("08");
        } else {
            // Se foi numérico, remover o ponto decimal
            if (tipo == TipoLeituraTef.NUMERICO) {
                // Decimal input such as "12.50" is sent as "1250", in cents.
                valor = valor.replace(".", "");
            }
            // The value goes to the field the client is asking for at this moment, not to the one
            // passed into lerCampo.
            setValor(client.getCampo(), valor);
        }
    }

    protected void setValor(String campo, String valor) {
        log.info("Retornando valor {}", valor);
        dados.put(campo, valor);
        client.setBuffer(valor);
    }

    protected void exibirQrCode() throws UniTefException {
        boolean exibir = tef.getConfig().isExibirQrCodeMonitor() && !view.isCancelar() && !exibindoQrCode;
        if (exibir) {
            String qrCode = dados.getString("7029", "");
            Path path;
            // Field 7029 holds a file path to the QR code image; nothing is shown when it is empty
            // or the file does not exist.
            if (!qrCode.isEmpty() && Files.exists(path = Paths.get(qrCode))) {
                exibindoQrCode = true;
                view.exibirQrCode(TefQrCode.getStringQrCodeFromImage(path));
            }
        }
    }

    protected void removerQrCode() {
        if (exibindoQrCode) {
            exibindoQrCode = false;
            view.removerQrCode();
        }
    }

    protected void criarArquivoControle() throws UniTefException {
        // The counter is read before it is incremented, so this pendency keeps the value the
        // client had during the transaction.
        int transacao = client.getTransacao();
        client.addTransacao();

        AuttarTransacaoPendente pendencia = new AuttarTransacaoPendente();
        pendencia.setRequest(request);
        pendencia.setDataHoraFiscal(request.getDataHora());
        pendencia.setContador(transacao);
        tef.getControle().criar(pendencia);
    }

}
