/*
 * Base for TEF data-collection steps. Each read method sets coletandoDados and opens a prompt: an
 * on-screen keypad input on self-checkout, or the panel's own numeric, alphanumeric, date or
 * masked reader on a regular PDV. The keypad reports back through TecladoNumericoListener, routing
 * Enter to trataEntradaDados and cancel to trataRequisicaoControle with ESC. aguardarColeta blocks
 * until coletandoDados is cleared, which has to happen outside this class.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.View.LinhaPagamento;
import Sistema.View.PainelEntradaSaida;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;
import Sistema.View.Tecladonumerico.TecladoNumericoInputData;
import Sistema.View.Tecladonumerico.TecladoNumericoInputNumero;
import Sistema.View.Tecladonumerico.TecladoNumericoInputPwd;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

public abstract class TefColetaAcao extends AbstractAcao implements TecladoNumericoListener {
    /**
     * Read from PdvControl during field initialisation, before the constructor body registers this
     * object as the keypad listener.
     */
    protected final PainelEntradaSaida painelEntrada = getPC().getPainelEntradaSaida();
    /**
     * Set by every read method and by aguardarColeta. Nothing here clears it, so a subclass must
     * reset it to release the wait.
     */
    protected boolean coletandoDados;

    public TefColetaAcao() {
        painelEntrada.setTecladoListener(this);
    }

    protected void lerNumero(String mensagem, int tamanho, int decimais) {
        coletandoDados = true;

        if (getPC().isSelfCheckout()) {
            // On self-checkout the keypad length is fixed at 20 and empty input is accepted;
            // tamanho applies only to the PDV reader.
            TecladoNumericoInputNumero numero = new TecladoNumericoInputNumero("", 20, decimais);
            numero.setAceitaVazio(true);
            painelEntrada.habilitaMensagem(formatarMensagem(mensagem));
            painelEntrada.setTecladoInput(numero);
            mostrarTeclado();
        } else {
            painelEntrada.leituraNumerica(formatarMensagem(mensagem), tamanho, decimais, true, false);
        }
    }

    protected void lerTexto(String mensagem, boolean aceitaVazio, int tamanho) {
        coletandoDados = true;

        if (getPC().isSelfCheckout()) {
            // The keypad text limit is 250 whatever tamanho is, and aceitaVazio is honoured in
            // both modes.
            final TecladoNumericoInput input = new TecladoNumericoInput("", 250);
            input.setAceitaVazio(aceitaVazio);
            painelEntrada.habilitaMensagem(formatarMensagem(mensagem));
            painelEntrada.setTecladoInput(input);
            mostrarTeclado();
        } else {
            painelEntrada.leituraAlfanumerica(formatarMensagem(mensagem), tamanho);
            painelEntrada.setAceitaAlfanumericoVazio(aceitaVazio);
        }
    }

    protected void lerData(String mensagem) {
        coletandoDados = true;

        if (getPC().isSelfCheckout()) {
            painelEntrada.habilitaMensagem(formatarMensagem(mensagem));
            painelEntrada.setTecladoInput(new TecladoNumericoInputData(""));
            mostrarTeclado();
        } else {
            painelEntrada.leituraData(formatarMensagem(mensagem));
        }
    }

    protected void lerSenha(String mensagem) {
        coletandoDados = true;

        if (getPC().isSelfCheckout()) {
            painelEntrada.habilitaMensagem(formatarMensagem(mensagem));
            painelEntrada.setTecladoInput(new TecladoNumericoInputPwd(""));
            mostrarTeclado();
        } else {
            // Password mode is switched on before the 100-character read starts.
            painelEntrada.habilitaSenha(true);
            painelEntrada.leituraAlfanumerica(formatarMensagem(mensagem), 100);
        }
    }

    protected String formatarMensagem(String mensagem) {
        // If the message contains a given text, a second text is removed from it with replace;
        // otherwise the message is returned unchanged.
        if (mensagem.contains(MetricasGourmetSelfCheckout.xorDecodeText(""))) {
            return mensagem.replace(LinhaPagamento.decryptString(""), "");
        }
        return mensagem;
    }

    protected void aguardarColeta() {
        coletandoDados = true;
        // Blocks the calling thread, checking the flag every 300 ms.
        while (coletandoDados) {
            Util.espera(300);
        }
    }

    /**
     * Shows the keypad in place of the panel image and hides the auxiliary panel; esconderTeclado
     * reverses all three steps.
     */
    protected void mostrarTeclado() {
        painelEntrada.setVisibleTeclado(true);
        painelEntrada.setVisibleImagem(false);
        getPC().getPdv().esconderPainelAuxiliar();
    }

    protected void esconderTeclado() {
        painelEntrada.setVisibleTeclado(false);
        painelEntrada.setVisibleImagem(true);
        getPC().getPdv().mostrarPainelAuxiliar();
    }

    @Override
    public void tecladoCancelou() {

        // Exceptions from the handlers are shown as messages instead of being thrown back into the
        // keypad component.
        try {
            // 27 = tecla ESC
            trataRequisicaoControle(27);
        } catch (UnicoMensagemUsuarioException umue) {
            getPC().exibeMensagem(umue);
        }

    }

    @Override
    public void tecladoEnter(String valor) {
        try {
            trataEntradaDados(valor);
        } catch (UnicoMensagemUsuarioException umue) {
            getPC().exibeMensagem(umue);
        }
    }

}
