/*
 * Shows the identified customer's prepaid balance as a message on a standby panel, with Escape as
 * the only menu option, and Escape leads to PrePagoAcao.
 */
package Sistema.Control;

import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.Util.ValidarOperacao;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import evdemex.pojo.Cliente;

public class ConsultaSaldoPrePagoAcao extends AbstractAcao {

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ValidarOperacao.decodeText(""));
        exibirSaldo();
    }

    private void exibirSaldo() {
        // Assumes a customer is already identified in the operation context. The balance is looked
        // up by that customer's code and formatted with a fixed pattern, placed between the
        // customer's name and the surrounding text.
        Cliente cliente = getPC().getOperacaoContexto().getClienteIdentificado();
        BigDecimal saldo = getPC().getClientEntidade().getSaldoPrePago(cliente.getCodigo());
        StringBuilder sb = new StringBuilder();
        sb.append(SubTotalizaVenda.decodeString(""));
        sb.append(cliente.getNome());
        sb.append(ValidarOperacao.decodeText(""));
        sb.append(Util.formataNumero(saldo, SubTotalizaVenda.decodeString("")));
        sb.append(ValidarOperacao.decodeText(""));

        PainelStandBy painelStandBy = new PainelStandBy(sb.toString());
        getPC().setaAreaDisplay(painelStandBy);
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE){
            getPC().executaAcao(new PrePagoAcao());
        }
    }
}
