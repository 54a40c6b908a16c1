/*
 * Drives a two-level menu for administrative operations on the view and keeps the answers.
 * capturarDados enables cancelling, asks for Reversal or Reprint, then for Card/PIX or Last/Other
 * receipt, storing the first answer in menu and the second in operacao. Only a PIX reversal then
 * asks for an amount. Each answer comes from the inherited aguardarValor after the view has been
 * told what to show.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.infraestrutura.AdmView;
import br.telnerio.tef.utils.TefNumberUtil;

import java.math.BigDecimal;

class AuttarAdmView extends AdmView {

    /**
     * Top-menu answers; the other four are submenu codes that getOperacao hands on as the
     * operation.
     */
    private static final String ESTORNO = "1";
    private static final String REIMPRESSAO = "2";
    private static final String ESTORNO_CARTAO = "128";
    private static final String ESTORNO_PIX = "431";
    private static final String REIMPRESSAO_ULTIMO = "012";
    private static final String REIMPRESSAO_OUTRO = "229";

    /**
     * Both start empty, so isEstorno and isEstornoPix are false before capturarDados.
     */
    private String menu = "";
    private String operacao = "";
    /**
     * Set only by lerValor, so it stays null on every path except a PIX reversal.
     */
    private BigDecimal valor;

    AuttarAdmView(UniTefView view) {
        super(view);
    }

    public void capturarDados() throws UniTefException {
        view.habilitarCancelar(true);
        exibirMenu();
        if (isEstornoPix()) {
            lerValor();
        }
    }

    private void exibirMenu() throws UniTefException {
        String[] opcoes = new String[]{"Estorno", "Reimpressão"};
        String[] retornos = new String[]{"1", "2"};
        view.exibirMenu("Escolha uma das opções", opcoes, retornos);
        menu = aguardarValor();

        exibirSubMenu();
    }

    private void exibirSubMenu() throws UniTefException {
        // These locals hide the menu field, which still holds the top-level answer read before.
        String[] menu, retornos;
        if (isEstorno()) {
            menu = new String[]{"Cartão", "PIX"};
            retornos = new String[]{"128", "431"};
        } else {
            menu = new String[]{"Último comprovante", "Outro comprovante"};
            retornos = new String[]{"012", "229"};
        }
        view.exibirMenu("Escolha uma das opções", menu, retornos);
        operacao = aguardarValor();
    }

    /**
     * Asks for a 12-digit numeric field with 2 decimals; zero or a negative value shows a message
     * and asks again by calling itself, one level per rejected entry.
     */
    private void lerValor() throws UniTefException {
        TefLeitura leitura = new TefLeitura();
        leitura.setMensagem("Valor da transação");
        leitura.setTipo(TipoLeituraTef.NUMERICO);
        leitura.setTamanho(12);
        leitura.setDecimais(2);
        view.leitura(leitura);

        valor = TefNumberUtil.toDecimal(aguardarValor());
        if (valor.compareTo(BigDecimal.ZERO) <= 0) {
            view.exibirMensagem("Informe um valor maior que zero", true, false, true);
            this.lerValor();
        }
    }

    public boolean isEstorno() {
        return menu.equals(ESTORNO);
    }

    public boolean isEstornoPix() {
        return operacao.equals(ESTORNO_PIX);
    }

    public String getOperacao() {
        return operacao;
    }

    public BigDecimal getValor() {
        return valor;
    }
}
