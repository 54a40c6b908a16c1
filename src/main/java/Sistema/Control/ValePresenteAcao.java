/*
 * Collects a gift voucher sale in three steps, the value, the recipient name and the e-mail, and
 * then passes itself to the confirmation action. The leitura field holds the current step.
 * leitura() opens the input for that step, and trataEntradaDados stores the answer, moves to the
 * next step and opens the next input, so answers are taken strictly in that order. The getters let
 * the confirmation action read what was collected.
 */
package Sistema.Control;

import Sistema.Model.TotalizadorOperacao;
import Sistema.Tef.Elgin.ElginTefColeta;

import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

public class ValePresenteAcao extends AbstractAcao {

    private static final int LEITURA_VALOR = 0;
    private static final int LEITURA_PRESENTEADO = 1;
    private static final int LEITURA_EMAIL = 2;

    /**
     * Steps advance only by increment, from LEITURA_VALOR to LEITURA_EMAIL.
     */
    private int leitura;
    private String presenteado;
    private String email = "";
    private BigDecimal valor;
    /**
     * Read from configuration in executa; when true, the e-mail step accepts an empty answer.
     */
    private boolean geraPdf;

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(TotalizadorOperacao.decodeOperacaoText(""));
        geraPdf = getPC().getConfiguracao().getInt(ElginTefColeta.decodeColetaText("")) == 1;
        // Always starts at the value step, including when the action is created again after escape
        // from the confirmation screen.
        leitura = LEITURA_VALOR;
        leitura();
    }

    private void leitura() {
        switch (leitura) {
            case LEITURA_VALOR:
                getPC().getPainelEntradaSaida().leituraNumerica(TotalizadorOperacao.decodeOperacaoText(""), 12, 2, true, false);
                break;
            case LEITURA_PRESENTEADO:
                getPC().getPainelEntradaSaida().leituraAlfanumerica(ElginTefColeta.decodeColetaText(""), 40);
                break;
            case LEITURA_EMAIL:
                getPC().getPainelEntradaSaida().leituraAlfanumerica(TotalizadorOperacao.decodeOperacaoText(""), 200);
                getPC().getPainelEntradaSaida().setAceitaAlfanumericoVazio(geraPdf);
                getPC().getPainelEntradaSaida().setToLowerCase(true);
                break;
        }
    }

    @Override
    public void trataEntradaDados(String entrada) {
        switch (leitura) {
            case LEITURA_VALOR:
                this.valor = Util.string2BigDecimal(entrada, 2);
                // Zero or a negative value reopens the same read with an error and leaves leitura
                // unchanged.
                if (valor.compareTo(BigDecimal.ZERO) <= 0) {
                    getPC().getPainelEntradaSaida().retomaLeituraComErro(ElginTefColeta.decodeColetaText(""), true);
                    return;
                }
                leitura++;
                leitura();
                break;
            case LEITURA_PRESENTEADO:
                this.presenteado = entrada;
                leitura++;
                leitura();
                break;
            case LEITURA_EMAIL:
                this.email = entrada;
                // An empty e-mail passes this check; a non-empty one must be valid, or the e-mail
                // step is read again.
                if (!Util.stringNullOrEmpty(email) && !Util.isEmailValido(email)) {
                    getPC().getPainelEntradaSaida().retomaLeituraComErro(TotalizadorOperacao.decodeOperacaoText(""), true);
                    return;
                }
                leitura++;
                // Passes this instance so the confirmation screen reads the collected data through
                // the getters.
                getPC().executaAcao(new ValePresenteConfirmacaoAcao(this));
                break;
        }
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            // The serial barcode reader is disabled before returning to standby.
            getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
            getPC().executaAcao(new StandbyAcao());
        }
    }

    public String getPresenteado() {
        return presenteado;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getEmail() {
        return email;
    }
}
