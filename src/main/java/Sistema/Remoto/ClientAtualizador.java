/*
 * Reads two values from the remote mapping named by BlocoOpcionalModel.decodeString: a flag
 * through getBooleanEx and a DadosControleServidor through getObjetoEx, each sent with a null
 * request.
 */
package Sistema.Remoto;

import Sistema.RN.RegistroExtratoFechamentoPdv;
import Sistema.evlarix.BlocoOpcionalModel;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.DadosControleServidor;

public class ClientAtualizador extends ClientSpring {
    
    public ClientAtualizador() {
        super(BlocoOpcionalModel.decodeString(""));
    }
    
    public boolean isHabilitado() throws UnicoMensagemUsuarioException {
        return getBooleanEx(RegistroExtratoFechamentoPdv.unscrambleString(""), null);
    }
    
    public DadosControleServidor getDados() throws UnicoMensagemUsuarioException {
        return getObjetoEx(BlocoOpcionalModel.decodeString(""), null, DadosControleServidor.class);
    }
    
}
