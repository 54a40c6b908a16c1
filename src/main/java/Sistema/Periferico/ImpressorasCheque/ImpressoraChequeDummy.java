/*
 * Implements a cheque printer that prints nothing: imprimeCheque ignores all its arguments, clears
 * the info panel message and does not execute proximaAcao.
 */
package Sistema.Periferico.ImpressorasCheque;

import Sistema.Control.Acao;
import Sistema.Control.PdvControl;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ImpressoraChequeDummy implements ImpressoraCheque
{
    PdvControl pdvControl;

    ImpressoraChequeDummy(PdvControl pdvControl)
    {
        this.pdvControl = pdvControl;
    }

    @Override
    public void imprimeCheque(BigDecimal valor, LocalDate emissao, String banco, String favorecido, String cidade, String compl, Acao proximaAcao)
    {
        pdvControl.getPainelInfo().setaMensagem("");
    }
}
