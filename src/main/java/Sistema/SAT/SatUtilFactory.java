/*
 * Chooses between local and remote SAT handling. The ClientSat is built once in the constructor,
 * and null means the device is local. buildSatUtil and buildSatExtratoUtil both branch on that
 * same field, so the transport and extract helpers always match.
 */
package Sistema.SAT;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraDocumentoEletronico;
import Sistema.RN.RegistroExtratoFechamentoPdv;
import Sistema.Remoto.ClientSat;
import Sistema.Remoto.ClientSatRest;
import Sistema.Remoto.ClientSatSpring;
import Sistema.Remoto.ClientSatSpringServidorSecundario;
import Sistema.Util.PdvConf.AutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import evdemex.pojo.ParametrosServidorPdv;

public class SatUtilFactory {
    private final PdvControl pdvControl;
    private final ClientSat clientSat;

    public SatUtilFactory(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
        clientSat = buildClientSat();
    }

    public ImpressoraDocumentoEletronico buildImpressoraFiscal() {
        return new ImpressoraDocumentoEletronico();
    }

    public SatUtil buildSatUtil(ImpressoraDocumentoEletronico iif, SatExtratoUtil satExtratoUtil) throws UnicoMensagemUsuarioException {
        if (clientSat == null) {
            return new SatLocalUtil(iif, satExtratoUtil);
        }

        return new SatServidorUtil(iif, clientSat, satExtratoUtil);
    }

    public SatExtratoUtil buildSatExtratoUtil() {
        if (clientSat == null) {
            return new SatExtratoLocalUtil();
        }

        return new SatExtratoServidorUtil(clientSat);
    }

    /**
     * Checks run in order: a replicating cashier using a secondary server wins even over local
     * authorization. Local authorization gives null; otherwise a configured value of 0 selects the
     * REST client, and any other value selects the Spring client.
     */
    private ClientSat buildClientSat() {
        if (pdvControl.isCaixaReplicador() && pdvControl.isSatServidorSecundario()) {
            ParametrosServidorPdv parametrosServidorPdv = new ParametrosServidorPdv();
            parametrosServidorPdv.setUrl(RegistroExtratoFechamentoPdv.unscrambleString(""));
            parametrosServidorPdv.setPortaServidor(String.valueOf(pdvControl.getConfiguracao().getControlePdv().getPortaServidorSecundario()));
            parametrosServidorPdv.setTipoServidor(1);

            return new ClientSatSpringServidorSecundario(parametrosServidorPdv);
        }

        if (pdvControl.isAutorizarNfceOuCfeLocal()) {
            return null;
        }

        if (pdvControl.getConfiguracao().getInt(AutorizacaoEcf.decodeText("")) == 0) {
            return new ClientSatRest();
        }

        return new ClientSatSpring();
    }
}
