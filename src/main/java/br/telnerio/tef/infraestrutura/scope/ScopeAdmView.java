/*
 * Asks the operator, through the shared view, to pick refund or reprint, and for a refund also
 * reads the amount, repeating the prompt until it is above zero. The menu answers with the ESTORNO
 * or REIMPRESSAO code, which is stored in opcMenu and checked later by isEstorno and
 * isReimpressao.
 */
package br.telnerio.tef.infraestrutura.scope;

import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefLeitura;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.infraestrutura.AdmView;
import br.telnerio.tef.utils.TefNumberUtil;

import java.math.BigDecimal;

class ScopeAdmView extends AdmView {

    private static final String ESTORNO = "1";
    private static final String REIMPRESSAO = "2";

    /**
     * Starts empty, so isEstorno and isReimpressao are both false until capturarDados has run;
     * valor stays null unless refund is chosen.
     */
    private String opcMenu = "";
    private BigDecimal valor;

    public ScopeAdmView(UniTefView view) {
        super(view);
    }

    public void capturarDados() throws UniTefException {
        view.habilitarCancelar(true);
        exibirMenu();

        if (isEstorno()) {
            lerValor();
        }
    }

    private void exibirMenu() throws UniTefException {
        String[] menu = { "Estorno", "Reimpressão" };
        String[] retornos = { ESTORNO, REIMPRESSAO };
        view.exibirMenu("Escolha uma das opções", menu, retornos);

        opcMenu = aguardarValor();
    }

    private void lerValor() throws UniTefException {
        TefLeitura leitura = new TefLeitura();

        leitura.setMensagem("Valor da transação");
        leitura.setTipo(TipoLeituraTef.NUMERICO);
        // Numeric entry of length 12 with 2 decimal places.
        leitura.setTamanho(12);
        leitura.setDecimais(2);
        view.leitura(leitura);

        String texto = aguardarValor();
        valor = TefNumberUtil.toDecimal(texto);
        // Zero or negative input shows a message and calls lerValor again, each retry adding a
        // stack frame until a positive value arrives.
        if (valor.compareTo(BigDecimal.ZERO) <= 0) {
            view.exibirMensagem("Informe um valor maior que zero", true, false, true);
            lerValor();
        }
    }

    public boolean isEstorno() {
        return opcMenu.equals(ESTORNO);
    }

    public boolean isReimpressao() {
        return opcMenu.equals(REIMPRESSAO);
    }

    public BigDecimal getValor() {
        return valor;
    }
}
