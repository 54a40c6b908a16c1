/*
 * Base for Destaxa operations that drive an already started transaction through its collection
 * rounds until the client returns a final code. In continuarFuncao, each "99" result goes to
 * coletarDados, which shows a QR code, a menu, a typed read or a plain message on the view. The
 * user's answer is kept in valorRetorno and sent back through continuarTransacao. The view's
 * cancel flag and the tef's abort flag are shared with DestaxaTef.abortar, which can let
 * collection go on after a cancel.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.TefUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class DestaxaFluxo {

    private static final Logger log = LoggerFactory.getLogger(DestaxaFluxo.class);

    protected final TefRequest request;
    protected final UniTefView view;
    protected final DestaxaTef tef;
    protected final DestaxaClient client;
    /**
     * Answer for the next continuarTransacao call, as "informacao=<value>". It stays empty when
     * the round needed no input or the user cancelled, and it is reset after every call.
     */
    private String valorRetorno = "";

    DestaxaFluxo(final TefRequest request, final UniTefView view, final DestaxaTef tef) {
        this.request = request;
        this.view = view;
        this.tef = tef;
        this.client = tef.getClient();
    }

    protected DestaxaResult continuarFuncao(final DestaxaResult resultInicio)
            throws UniTefException {
        log.info("Continuando função Destaxa");
        view.habilitarCancelar(true);
        DestaxaResult result = resultInicio;
        // For example, a start result "99" asking for a card number leads to a read and then a
        // continue with the answer. The loop leaves at the first code other than "99".
        while (result.getCode().equals("99")) {
            coletarDados(result);
            result = client.continuarTransacao(valorRetorno);
            result = verificarSeAbortouEContinuaColeta(result);
            valorRetorno = "";
        }
        // Cancellation is checked before the code, so a cancelled flow throws the cancel message
        // even when the final code is "00".
        if (view.isCancelar()) {
            throw new UniTefException("Operação cancelada pelo usuário");
        }
        if (!result.getCode().equals("00")) {
            throw DestaxaErro.excecao(result, "");
        }
        return result;
    }

    private DestaxaResult verificarSeAbortouEContinuaColeta(final DestaxaResult result) {
        // An extra empty continue is sent only when the user cancelled and abortar got "99" back.
        // Its result replaces the one just received.
        if (view.isCancelar() && tef.isAbortadoEContinuaColeta()) {
            log.info("Abortado com continuação da coleta");
            view.habilitarCancelar(true);
            return client.continuarTransacao("");
        }
        return result;
    }

    private void coletarDados(final DestaxaResult result) {
        final var coleta = new DestaxaColeta(result.getMap());

        // Order matters here. The QR check reads the raw message type, and a menu needs both
        // options and type "X". Any other non-empty type is a read, and a message with no type is
        // only shown, which leaves the answer empty.
        if (isQrCode(result.getMap())) {
            exibirQrCode(coleta);
        } else if (isMenu(coleta)) {
            exibirMenu(coleta);
        } else if (!coleta.getTipo().isEmpty()) {
            lerDados(coleta);
        } else if (!coleta.getMensagem().isEmpty()) {
            view.exibirMensagem(coleta.getMensagem(), true, false, false);
        }
    }

    private void lerDados(final DestaxaColeta coleta) {
        final var leitura = new TefLeitura();
        leitura.setMensagem(coleta.getMensagem());

        // The card-number key takes priority over the type and is always read as 16-character
        // text.
        if (coleta.getChave().equals("transacao_cartao_numero")) {
            leitura.setTipo(TipoLeituraTef.TEXTO);
            leitura.setTamanho(16);
        } else if (coleta.getTipo().equals("N")) {
            setLeituraNumero(coleta, leitura);
        } else if (coleta.getTipo().equals("D")) {
            leitura.setTipo(TipoLeituraTef.DATA);
            leitura.setMascara(coleta.getMascara());
        } else if (coleta.getTipo().equals("*")) {
            leitura.setTipo(TipoLeituraTef.SENHA);
            leitura.setTamanho(100);
        } else {
            leitura.setTipo(TipoLeituraTef.TEXTO);
            leitura.setTamanho(100);
        }

        view.leitura(leitura);
        aguardarValor();
    }

    private void setLeituraNumero(final DestaxaColeta coleta, final TefLeitura leitura) {
        leitura.setTipo(TipoLeituraTef.NUMERICO);
        leitura.setTamanho(15);
        // A non-empty mask only switches on 2 decimal places; the mask text itself is not used.
        if (!coleta.getMascara().isEmpty()) {
            leitura.setDecimais(2);
        }
    }

    private void aguardarValor() {
        log.info("Aguardando valor da interface");
        String vlr;
        // Polls until the view has a value or the user cancels, pausing with TefUtil.esperar(100)
        // between checks.
        while ((vlr = view.getValor()) == null && !view.isCancelar()) {
            TefUtil.esperar(100);
        }
        if (!view.isCancelar()) {
            // O valor pode ser senha ou número de cartão, por isso não é registrado
            log.info("Valor retornado");
            valorRetorno = "informacao=" + vlr;
        }
    }

    private void exibirQrCode(final DestaxaColeta coleta) {
        // The message holds parts separated by '|', matching the "TXT|PNG|TXT" type, and the third
        // part is handed to the view as the QR content.
        final String[] partes = coleta.getMensagem().split("\\|");
        view.exibirQrCode(partes[2]);
    }

    private void exibirMenu(final DestaxaColeta coleta) {
        final String[] opcoes = coleta.getOpcao().split("\\|");
        // The return values are a copy of the option labels, so the chosen label itself becomes
        // the answer.
        final String[] retornos = new String[opcoes.length];
        System.arraycopy(opcoes, 0, retornos, 0, retornos.length);

        view.exibirMenu(coleta.getMensagem(), opcoes, retornos);
        aguardarValor();
    }

    private boolean isQrCode(final EnchantedMap<String> map) {
        return map.getString("automacao_coleta_mensagem_tipo", "").equals("TXT|PNG|TXT");
    }

    private boolean isMenu(final DestaxaColeta coleta) {
        return !coleta.getOpcao().isEmpty() && coleta.getTipo().equals("X");
    }
}
