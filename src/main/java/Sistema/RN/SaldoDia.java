/*
 * Returns the day's balance for the logged-in PDV user, choosing one of two paths by
 * pc.fechamentoPdvAtivo(). The older path runs FechaCaixaSePassouMeiaNoite with the current date,
 * then reads the balance from FechamentoPdvCommonRN. The newer path asks OperacaoRN when the
 * user's closing failed to load; otherwise it prefers the saldo from the closing client and falls
 * back to FechamentoPdvCommonRN. Both paths yield zero when the user has no closing.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.UsuarioPdv;
import Sistema.evlarix.BlocoOpcionalModel;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;

public class SaldoDia {

    /**
     * Fetched once per SaldoDia instance and reused by every call on it.
     */
    private final PdvControl pc = PdvControl.getPdvControl();

    public BigDecimal getValor() {
        if(!pc.fechamentoPdvAtivo())
        {
            return getSaldoFechamentoAntigo();
        }else
        {
            return getSaldoFechamentoNovo();
        }
    }

    private BigDecimal getSaldoFechamentoAntigo() {
        UsuarioPdv usuario = pc.getUsuario();
        // Runs before the temFechamento check, so whatever it changes is seen by that check and by
        // getSaldo.
        new FechaCaixaSePassouMeiaNoite().fechar(DataHoraFactory.getData());

        if (!usuario.temFechamento()) {
            return BigDecimal.ZERO;
        }

        return FechamentoPdvCommonRN.getInstance()
                .getSaldo(usuario.getFechamento());
    }

    private BigDecimal getSaldoFechamentoNovo() {
        UsuarioPdv usuario = pc.getUsuario();

        // This check comes first: when the closing failed to load, temFechamento is never
        // consulted, and the balance comes from OperacaoRN for this branch, user and movement
        // date.
        if (usuario.isFalhouAoCarregarFechamento())
        {
            pc.getLog().escreve(Log.INFO, CriticaFinanciamentoTef.decodeString(""));
            final String codigoFilial = pc.getSessao().getCodigoFilial();
            return OperacaoRN.getInstance().getSaldoDia(BlocoOpcionalModel.decodeString(""),
                                                        codigoFilial,
                                                        usuario.getCodigo(),
                                                        pc.getDataMovimento(),
                                                        null);
        }

        if (!usuario.temFechamento())
        {
            return BigDecimal.ZERO;
        }

        BigDecimal saldo = pc.getClientFechamento().getSaldo();

        // A null saldo from the closing client falls through to computing the balance from the
        // user's closing.
        if (saldo != null)
        {
            return saldo;
        }

        return FechamentoPdvCommonRN.getInstance().getSaldo(usuario.getFechamento());
    }
}
