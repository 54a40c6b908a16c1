/*
 * Runs a menu of administrative operations on ScopeTef in two stages tracked by leitura: first a
 * 1-based entry is chosen, then, for entries flagged as needing a value, an amount is typed and
 * passed to the operation. Each menu row holds a label, the operation as a Consumer or BiConsumer,
 * and that flag, and indiceMenu carries the chosen row from the first stage to the second. ESC
 * hands control to OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.RN.SelfCheckout.LogoutSelfCheckout;
import Sistema.Tef.ScopeTef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class ScopeFuncaoADMAcao extends AbstractScopeAcao {

    /**
     * Column of a menu row that holds the needs-a-value flag; it has a different meaning from
     * LEITURA_VALOR even though both are 2.
     */
    private static final int VALOR = 2;
    private static final int LEITURA_MENU = 1;
    private static final int LEITURA_VALOR = 2;

    private int leitura;
    private int indiceMenu;
    private Object[][] menu;

    public ScopeFuncaoADMAcao() {
        leitura = LEITURA_MENU;
        // Each row's operation type must match its flag: true rows hold a BiConsumer taking the
        // amount, false rows a Consumer, because the casts in the handlers depend on it.
        menu = new Object[][]{
            {LogoutSelfCheckout.decodeXorString(""), (BiConsumer<ScopeTef, BigDecimal>) ScopeTef::cancelarCompra, true},
            {SubTotalizaVenda.decodeString(""), (Consumer<ScopeTef>) ScopeTef::reimpressaoComprovante, false},
            {LogoutSelfCheckout.decodeXorString(""), (BiConsumer<ScopeTef, BigDecimal>) ScopeTef::preAutorizacaoCredito, true},
            {SubTotalizaVenda.decodeString(""), (BiConsumer<ScopeTef, BigDecimal>) ScopeTef::consultaCDC, true}};
    }

    @Override
    public void trataEntradaDados(String inputString) throws UnicoMensagemUsuarioException {
        if (leitura == LEITURA_MENU) {
            trataLeituraMenu(inputString);
        } else {
            trataLeituraValor(inputString);
        }
    }

    @Override
    public void trataRequisicaoControle(int controle) {
        if (controle == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }

    private void trataLeituraMenu(String strDigitado) {
        indiceMenu = Util.string2int(strDigitado);
        // Out-of-range numbers such as 0 or 5 show a message and leave leitura at the menu stage.
        if (indiceMenu >= 1 && indiceMenu <= getMenu().length) {
            Object[] op = getMenu()[indiceMenu - 1];
            boolean coletaValor = (boolean) op[VALOR];
            if (coletaValor) {
                leitura = LEITURA_VALOR;
                // Switches to the value stage and asks for an amount with 2 decimals; the
                // operation runs only when it arrives.
                getPC().getPainelEntradaSaida().leituraNumerica(LogoutSelfCheckout.decodeXorString(""), 12, 2, true, false);
            } else {
                ((Consumer) op[1]).accept(scopeTef);
            }
        } else {
            getPC().exibeMensagem(LogoutSelfCheckout.decodeXorString(""), SubTotalizaVenda.decodeString(""));
        }
    }

    private void trataLeituraValor(String strDigitado) {
        // Uses the row index saved by trataLeituraMenu, so this stage is only valid after a
        // flagged entry was chosen.
        BigDecimal valor = Util.string2BigDecimal(strDigitado, 2);
        ((BiConsumer) getMenu()[indiceMenu - 1][1]).accept(scopeTef, valor);
    }

    @Override
    public Object[][] getMenu() {
        return menu;
    }
}
