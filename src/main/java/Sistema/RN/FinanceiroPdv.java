/*
 * Asks the remote client for a customer's receivable documents, using as due-date limit today plus
 * a configured number of days. A setting of 5 gives a limit five days after today. A user-message
 * failure reaches the caller through the declared exception.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;

import java.time.LocalDate;

import evdemex.pojo.DocumentoReceber;

public class FinanceiroPdv {

    private static PdvControl pdvControl = PdvControl.getPdvControl();

    public static DocumentoReceber getDocumentos(String cnpjCpfCodigo) throws UnicoMensagemUsuarioException {
        LocalDate vencimento = DataHoraFactory.getData().plusDays(pdvControl.getConfiguracao().getInt(GravaConfiguracaoPdv.decodeXorString("")));
        return pdvControl.getRemotoClient().getDocumentoReceber(cnpjCpfCodigo, vencimento);
    }
}
