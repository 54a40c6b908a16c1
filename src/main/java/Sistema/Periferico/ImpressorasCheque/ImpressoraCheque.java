/*
 * Defines the cheque-printer contract: imprimeCheque receives the cheque data and the action to
 * run afterwards, and the three int constants are the ids that ImpressoraChequeFactory maps to
 * implementations.
 */
package Sistema.Periferico.ImpressorasCheque;

import Sistema.Control.Acao;

import java.math.BigDecimal;
import java.time.LocalDate;

public interface ImpressoraCheque
{
    public final int DUMMY = 0;
    public final int IMPRESSORA_FISCAL = 1;
    public final int PERTOCHECK = 2;

    public void imprimeCheque(BigDecimal valor, LocalDate emissao, String banco, String favorecido, String cidade, String compl, Acao proximaAcao);
}
