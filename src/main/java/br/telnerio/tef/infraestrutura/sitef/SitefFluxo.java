/*
 * Drives the interactive loop of a Sitef operation that a subclass has already started. Before
 * looping it records a pending-transaction control file, which is deleted if the loop fails with
 * UniTefException. Each round calls the library's continue function and reads the command, field
 * type, size limits and buffer from the client. It then stores the buffer in dados, shows
 * something on the view, or asks the view for input and waits for it. Cancellation is tracked in
 * continuaFuncao and sent with the next call. Subclasses read dados after the loop and choose,
 * through isRespostaAutomatica, which text reads skip the operator.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.TefUtil;

import java.io.File;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class SitefFluxo {
    private static final Logger log = LoggerFactory.getLogger(SitefFluxo.class);
    /**
     * Fields collected during the flow, keyed by Sitef field type; filled by store commands and by
     * operator answers, and read by subclasses once the loop ends.
     */
    protected final EnchantedMap<Integer> dados;
    private final UniTefView view;
    protected final TefRequest request;
    protected final Sitef tef;
    protected final SitefClient client;

    /**
     * Set by the menu-header command and by the yes/no command and kept across rounds, so a later
     * menu shows the last header received.
     */
    private String cabecalhoMenu;
    /**
     * Value passed on each continue call: 0 to carry on, -1 once the operator asked to cancel.
     */
    private int continuaFuncao;

    /**
     * Called only for text reads, with the current field type; returning true skips the view and
     * leaves the client buffer as it is.
     */
    protected abstract boolean isRespostaAutomatica(int tipoCampo);

    SitefFluxo(TefRequest request, UniTefView view, Sitef tef) {
        this.dados = new EnchantedMap<>(50);
        this.request = request;
        this.view = view;
        this.tef = tef;
        this.client = tef.getClient();
    }

    protected void continuarFuncao() throws UniTefException {
        // The control file is created before any library round so a pending record exists while
        // the flow runs; on success it is left in place, and on failure it is deleted before the
        // exception is rethrown.
        File controle = criarArquivoControle();
        try {
            continuarFuncaoSitef();
        } catch (UniTefException e) {
            tef.getControle().apagar(controle, e);
            throw e;
        }
    }

    private File criarArquivoControle() throws UniTefException {
        SitefTransacaoPendente pendencia = new SitefTransacaoPendente();
        pendencia.setRequest(request);
        pendencia.setDataHoraFiscal(request.getDataHora());
        return tef.getControle().criar(pendencia);
    }

    private void continuarFuncaoSitef() throws UniTefException {
        log.info("Continuando função Sitef");

        view.habilitarCancelar(true);

        int ret = SitefConst.CONTINUA_FUNCAO;

        // Loops while the library asks for more; the final return must be success (0), otherwise
        // the flow error table builds the exception.
        while (ret == SitefConst.CONTINUA_FUNCAO) {
            ret = client.continuarFuncao(continuaFuncao);

            if (ret == SitefConst.CONTINUA_FUNCAO) {
                // Reset runs before the command is handled and the cancel check after it, so a
                // cancel requested during this round is sent on the next call and then cleared.
                resetarVariavelContinuaFuncao();
                coletarDados();
                atualizarVariavelContinuaFuncao();
            }
        }

        if (ret != SitefConst.SUCESSO) {
            throw SitefErro.continuaFuncao(ret, "");
        }

        logarDadosRetornados();
    }

    private void coletarDados() throws UniTefException {

        int comando = client.getComando();
        int tipoCampo = client.getTipoCampo();
        int tamMaximo = client.getTamMaximo();
        int tamMinimo = client.getTamMinimo();
        String buffer = client.getBuffer();

        log.info("CMD: {};Campo: {};Max: {};Min: {};Buffer:{}", comando, tipoCampo, tamMaximo, tamMinimo, buffer);
        //CMD_ARMAZENAR
        if (comando == SitefConst.CMD_ARMAZENAR) {
            log.info("Armazenando valor");
            dados.put(tipoCampo, buffer);
        } else if (comando == SitefConst.CMD_MSG_OPERADOR) {
            log.info("Msg operador");
            //exibeMensagem
            view.exibirMensagem(buffer, true, false, false);

        } else if (comando == SitefConst.CMD_MSG_CLIENTE) {
            //exibeMensagemCliente
            log.info("Msg cliente");
            view.exibirMensagem(buffer, false, true, false);
        } else if ((comando == SitefConst.CMD_MSG_OPERADOR_CLIENTE) || (comando == SitefConst.CMD_EXIBIR_MSG_QR_CODE)) {
            log.info("Msg operador e cliente");
            view.exibirMensagem(buffer, true, true, false);

        } else if (comando == SitefConst.CMD_LIMPAR_MSG) {
            //limparMensagem
            log.info("Limpar mensagem");
            view.exibirMensagem("", true, true, false);
        } else if (comando == SitefConst.CMD_LIMPAR_MENU) {
            //limparMenu
            log.info("Limpar menu");
        } else if (comando == SitefConst.CMD_CABECALHO_MENU) {
            //exibeMensagemCabecalhoMenu
            log.info("Cabeçalho menu");
            cabecalhoMenu = buffer;
        } else if (comando == SitefConst.CMD_MENU_SIM_NAO) {
            //menuSimNao
            log.info("Menu Sim/Não");
            cabecalhoMenu = buffer;
            // Fixed options, so the view returns "0" for yes and "1" for no.
            exibirMenu("0:Sim;1:Não");
        } else if (comando == SitefConst.CMD_MENU) {
            //menu
            log.info("Menu");
            exibirMenu(buffer);
        } else if (comando == SitefConst.CMD_EXIBIR_MSG_ESPERA_ENTER) {
            //exibirMensagemEspera
            log.info("Exibe mensagem com ENTER");
            view.exibirMensagem(buffer, true, false, true);
        } else if (comando == SitefConst.CMD_ACESSANDO_PERIFERICO) {

            log.info("Acessando periférico");
            //exibeMensagemPerifericos
            //Não implementado

        } else if (comando == SitefConst.CMD_LER_TEXTO) {
            log.info("Ler texto");
            lerTexto(tipoCampo, buffer, tamMaximo);

        } else if (comando == SitefConst.CMD_LER_NUMERO) {
            log.info("Ler número");
            lerNumero(buffer);

        } else if (comando == SitefConst.CMD_LER_CODIGO_BARRAS) {
            //ler código de barras
            log.info("Ler código de barras");
            lerCodigoBarras(buffer, tamMaximo);
        } else if (comando == SitefConst.CMD_EXIBIR_QR_CODE) {
            log.info("Exibir qrcode");
            //Exibir QR Code
            view.exibirQrCode(buffer);

        } else if (comando == SitefConst.CMD_REMOVER_QR_CODE) {
            log.info("Remover qrcode");
            //Remover QR Code
            view.removerQrCode();
        } else {
            // Any command not handled above aborts the flow with an exception, which also deletes
            // the control file.
            lancarExcecao("Comando do Sitef não implementado: " + comando);
        }
    }

    private void lerTexto(int tipoCampo, String bufferString, int tamMaximo) {
        if (isRespostaAutomatica(tipoCampo)) {
            log.info("Resposta automática");
            return;
        }

        TefLeitura leitura = new TefLeitura();
        leitura.setTipo(TipoLeituraTef.TEXTO);
        leitura.setMensagem(bufferString);
        leitura.setTamanho(tamMaximo);

        view.leitura(leitura);
        aguardarValor();
    }

    /**
     * Ignores the library size limits and always asks for up to 10 digits with 2 decimals.
     */
    private void lerNumero(String bufferString) {
        TefLeitura leitura = new TefLeitura();
        leitura.setTipo(TipoLeituraTef.NUMERICO);
        leitura.setMensagem(bufferString);
        leitura.setTamanho(10);
        leitura.setDecimais(2);

        view.leitura(leitura);
        aguardarValor();
    }

    private void lerCodigoBarras(String bufferString, int tamMaximo) {
        TefLeitura leitura = new TefLeitura();
        leitura.setTipo(TipoLeituraTef.CODIGO_BARRAS);
        leitura.setMensagem(bufferString);
        leitura.setTamanho(tamMaximo);
        leitura.setMultiplasMascaras(new SitefCodigoBarraMascaras());
        leitura.setValidador(new SitefCodigoBarraValidador(client));

        view.leitura(leitura);
        aguardarValor();
    }

    /**
     * Splits "1:Crédito;2:Débito" into descriptions ["Crédito","Débito"] and return codes
     * ["1","2"]. An entry with no colon, or with a colon at position 0, is used as both, so
     * "1:A;B" gives ["A","B"] and ["1","B"].
     */
    private void exibirMenu(String textoMenu) {
        String[] opcoes = textoMenu.split(";");
        String[] retornos = new String[opcoes.length];

        for (int i = 0; i < opcoes.length; i++) {
            String opcao = opcoes[i];//recebe o texto inteiro
            String retorno = opcao;
            int idx = opcao.indexOf(":");
            if (idx > 0) {
                opcoes[i] = opcao.substring(idx + 1);//Descrição
                retorno = opcao.substring(0, idx);//Inicio do retorno do indice
            }
            retornos[i] = retorno;//retorno do indice
        }

        view.exibirMenu(cabecalhoMenu, opcoes, retornos);
        aguardarValor();
    }

    private void atualizarVariavelContinuaFuncao() {
        if (view.isCancelar()) {
            log.info("Operador quer cancelar o pagamento");
            continuaFuncao = -1;
        }
    }

    private void resetarVariavelContinuaFuncao() {
        // Only acts after a cancel: it turns the flag back to 0 and enables the cancel button
        // again.
        if (continuaFuncao != 0) {
            continuaFuncao = 0;
            view.habilitarCancelar(true);
        }
    }

    private void aguardarValor() {
        log.info("Aguardando valor da interface");
        String valor;

        // Polls the view every 100 ms until it returns a value or the operator cancels.
        while (((valor = view.getValor()) == null) && (!view.isCancelar())) {
            TefUtil.esperar(100);
        }

        // On cancel nothing is stored or written to the buffer; the -1 goes out through
        // continuaFuncao on the next call instead.
        if (!view.isCancelar()) {
            setValor(client.getTipoCampo(), valor);
        }
    }

    /**
     * Stores the answer under the field type and puts it in the client buffer ahead of the next
     * continue call.
     */
    protected void setValor(int tipoCampo, String valor) {
        log.info("Valor retornado {}", valor);
        dados.put(tipoCampo, valor);
        client.setBuffer(valor);
    }

    private void logarDadosRetornados() {
        log.info("Valores retornados pelo Sitef:");
        for (Map.Entry<Integer, Object> entry : dados.entrySet()) {
            // Customer and store receipt texts are left out of the log.
            if ((entry.getKey() != SitefConst.TPC_VIA_CLIENTE)
                    && (entry.getKey() != SitefConst.TPC_VIA_LOJA)) {

                log.info("{}-{}", entry.getKey(), entry.getValue());
            }
        }

    }

    protected void lancarExcecao(String msg) throws UniTefException {
        log.error(msg);
        throw new UniTefException(msg);
    }

}
