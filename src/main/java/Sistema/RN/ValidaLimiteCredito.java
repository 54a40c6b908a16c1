/*
 * Decides whether the payment client's credit limit covers an amount in the current operation, and
 * also holds string helpers. isLimiteCreditoOk reads the finalizer and client from the
 * OperacaoContexto taken from PdvControl when the object is built. It adds pending receivables
 * through getValorPretendido unless a licensed feature is on. It then compares the total against a
 * cached limit when the client is offline, or against a limit fetched through the client entity
 * service otherwise, writing the fetched values back onto the Cliente object.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;
import java.util.Iterator;

import evdemex.pojo.Cliente;

public class ValidaLimiteCredito {

    private final PdvControl pc = PdvControl.getPdvControl();
    private final OperacaoContexto contexto = pc.getOperacaoContexto();

    public boolean isLimiteCreditoOk(BigDecimal valorPretendido) {
        FinalizadorPdv finalizador = contexto.getBufferPagamento().getFinalizador();
        Cliente clientePagamento = contexto.getClientePagamento();
        // só segue para a validação do limite quando todas as condições abaixo são atendidas
        if (!(contexto.getOperacao().getTipo() != TipoOperacao.RECEBIMENTO && !finalizador.isTefEPos()
                && !finalizador.isCarteiraDigital() && finalizador.getTipoRetaguarda() == 1 && clientePagamento.getTipoLimiteCredito() == 0)) {
            // Any other case, such as receipts, TEF/POS or digital wallet finalizers, or other
            // back-office or limit types, is allowed without checking.
            return true;
        }
        // Must run before both branches so the offline and online checks compare the same total.
        valorPretendido = getValorPretendido(clientePagamento, valorPretendido);
        if (clientePagamento.isOffLine()) {
            pc.getLog().escreve("INFO    ", VasilhameTotalizacao.decodeString(""));
            pc.getLog().escreve("INFO    ", TotalizadorOperacao.decodeString(""), valorPretendido);
            pc.getLog().escreve("INFO    ", VasilhameTotalizacao.decodeString(""), clientePagamento.getLimiteCreditoDisponivel());
            // Offline clients are compared only with their cached available limit, without the
            // extra credit: 100 against a limit of 100 passes, 100.01 fails.
            if (valorPretendido.compareTo(clientePagamento.getLimiteCreditoDisponivel()) <= 0) {
                return true;
            }
            return false;
        }
        // When a dependent id is set, the matching dependent replaces the holder for the lookup
        // and receives the written values. If none matches, the holder is kept.
        if (clientePagamento.getIdDependente() != null) {
            for (Iterator it = clientePagamento.getListaDependentesUnico().iterator(); it.hasNext();) {
                Cliente cli = (Cliente) it.next();
                if (cli.getId().equals(clientePagamento.getIdDependente())) {
                    clientePagamento = cli;
                    break;
                }
            }
        }
        LimiteCreditoEntidade limiteCredito = pc.getClientEntidade().getLimiteCredito(clientePagamento.getId(),
                Util.string2long(finalizador.getTipoDocumentoRetaguarda()));
        if (limiteCredito != null) {
            BigDecimal limiteCreditoDisponivel = limiteCredito.getLimiteCreditoDisponivel();
            // A negative available balance is clamped to zero, so debt beyond the limit cannot
            // shrink the extra credit added below.
            if (limiteCreditoDisponivel.compareTo(BigDecimal.ZERO) < 0) {
                limiteCreditoDisponivel = BigDecimal.ZERO;
            }
            clientePagamento.setValorLimiteCredito(limiteCredito.getLimiteCredito());
            clientePagamento.setLimiteCreditoDisponivel(limiteCreditoDisponivel);
        } else {
            // With no limit record, both limit fields take one value parsed from a decoded
            // constant, and the over-limit action is set to 2.
            BigDecimal limiteNegativo = new BigDecimal(TotalizadorOperacao.decodeString(""));
            clientePagamento.setValorLimiteCredito(limiteNegativo);
            clientePagamento.setLimiteCreditoDisponivel(limiteNegativo);
            clientePagamento.setAcaoLimiteExtrapolado(2);
        }
        BigDecimal limiteDisponivel = clientePagamento.getLimiteCreditoDisponivel();
        BigDecimal valorExtra = clientePagamento.getValorLimiteCreditoExtra();
        // Example: available -30 is clamped to 0, plus extra 200, giving 200. An intended 150 then
        // passes, 200 passes since equality is accepted, and 200.01 fails.
        BigDecimal limiteTotal = limiteDisponivel.add(valorExtra);
        pc.getLog().escreve("INFO    ", VasilhameTotalizacao.decodeString(""), clientePagamento);
        pc.getLog().escreve("INFO    ", TotalizadorOperacao.decodeString(""), valorPretendido);
        pc.getLog().escreve("INFO    ", VasilhameTotalizacao.decodeString(""), clientePagamento.getValorLimiteCredito());
        pc.getLog().escreve("INFO    ", TotalizadorOperacao.decodeString(""), valorExtra);
        pc.getLog().escreve("INFO    ", VasilhameTotalizacao.decodeString(""), clientePagamento.getDividaAtiva());
        pc.getLog().escreve("INFO    ", TotalizadorOperacao.decodeString(""), limiteTotal);
        if (valorPretendido.compareTo(limiteTotal) <= 0) {
            return true;
        }
        return false;
    }

    private BigDecimal getValorPretendido(Cliente clientePagamento, BigDecimal valorPretendido) {
        // With LIMITE_CREDITO_FORMA_PGMTO active the amount is used as given. Otherwise the
        // client's accounts receivable from the totalizers are added, so 100 plus 50 gives 150.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
            return valorPretendido;
        }
        BigDecimal valorContasReceber = contexto.getTotalizadores().getValorContasReceber(clientePagamento);
        return valorPretendido.add(valorContasReceber);
    }

    // percorre a string do fim para o início alternando duas chaves XOR
    public static String xorReverse(String s) {
        int kNaoUsada = (3 ^ 5) << 4 ^ (2 ^ 5);
        int stringLenght = s.length();
        char[] sReversa = new char[stringLenght];
        int k2 = (2 ^ 5) << 3 ^ 4;
        int k = 4 << 4 ^ 3 << 1;
        // Each character keeps its index and only the key varies. The last character uses k and
        // the keys alternate backwards, so for length 4 indices 3 and 1 use k, while for length 3
        // indices 2 and 0 do. Applying the method twice restores the input, and an empty string
        // yields an empty one.
        for (int i = stringLenght - 1; i >= 0; ) {
            sReversa[i] = (char) (s.charAt(i) ^ k);
            i--;
            if (i < 0) {
                break;
            }
            sReversa[i] = (char) (s.charAt(i) ^ k2);
            i--;
        }
        return new String(sReversa);
    }

    /**
     * Returns its argument unchanged, as do the decode helpers below.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeMessage(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String decodeValue(String s) {
        return s;
    }
}
