/*
 * Chooses the checking account to link to Pix payments when the till uses TEF or a Pix integration
 * licensed as Shipay or Pinbank. It checks whether every finalizer of the matching payment type
 * already has an account. If any does not, it takes the branch's account list, but only when
 * exactly one account exists. The account and the "all configured" flag then go to the TEF object
 * and to a newly initialised digital wallet manager.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Balanca.Balanca;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.Tef.SemTef;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;

import java.util.List;

public class ConfiguraContaCorrentePix {

    private PdvControl pdvControl = PdvControl.getPdvControl();

    public void configurar() {

        // TEF counts as in use only when the configuration value is 1 and the installed TEF object
        // is not a `SemTef`.
        boolean usaTef = pdvControl.getConfiguracao().getInt(ValeEstacionamento.decodeString("")) == 1 && !(pdvControl.getTef() instanceof SemTef);
        boolean usaPixShipay = LicencaEvdeMex.getInstance().isShipay() || LicencaEvdeMex.getInstance().isPinbank();
        if(!usaTef && !usaPixShipay){
            return;
        }

        // A flow that is not in use counts as fully configured, so only the flows in use can
        // trigger the account lookup.
        boolean isTodosFinalizadoresTefConfigurados = !usaTef || (isTodosFinalizadoresTefConfigurados());
        boolean isTodosFinalizadoresIntegracaoConfigurados = !usaPixShipay || (isTodosFinalizadoresIntegracaoPixConfigurados());

        ContaCorrente contaCorrente = null;
        // The account stays null when every finalizer already has an account, or when the branch
        // has zero or several accounts; in the latter case the operator sees a message instead.
        if(!isTodosFinalizadoresTefConfigurados || !isTodosFinalizadoresIntegracaoConfigurados) {
            List<ContaCorrente> contasCorrentes = ContaCorrenteRN.getInstance().buscarListaPdv(pdvControl.getSessao().getIdFilial());
            if (contasCorrentes.size() == 1) {
                contaCorrente = contasCorrentes.get(0);
            } else {
                pdvControl.exibeMensagem(Balanca.decodeString(""), ValeEstacionamento.decodeString(""));
            }
        }
        if(usaTef){
            pdvControl.getTef().setContaCorrentePix(contaCorrente);
            pdvControl.getTef().setTodosFinalizadoresConfigurados(isTodosFinalizadoresTefConfigurados);
        }

        // A new parameter object is built and passed to `inicializar` on every call, carrying the
        // same account and flag logic as the TEF branch.
        if(usaPixShipay){

            ParametrosCarteiraDigital carteiraDigitalParams = new ParametrosCarteiraDigital();
            carteiraDigitalParams.setContaCorrentePix(contaCorrente);

            carteiraDigitalParams.setTodosFinalizadoresConfigurados(isTodosFinalizadoresIntegracaoConfigurados);
            CarteiraDigitalManager.getInstance().inicializar(carteiraDigitalParams);
        }
    }

    /**
     * True when no TEF-type finalizer has a null or zero account id; an empty finalizer list also
     * yields true.
     */
    private boolean isTodosFinalizadoresTefConfigurados() {
        return pdvControl.getFinalizadores().stream().noneMatch(fp -> {
            if (fp.getTipoDocumento() == TipoDocumentoFinalizador.TEF.getId().intValue() && Util.longNullOuZero(fp.getIdContaCorrente())) {
                return true;
            }
            return false;
        });
    }

    /**
     * Same rule as the TEF check, applied to finalizers of the Pix integration digital wallet
     * type.
     */
    private boolean isTodosFinalizadoresIntegracaoPixConfigurados() {
        return pdvControl.getFinalizadores().stream().noneMatch(fp -> {
            if (fp.getTipoDocumento() == TipoDocumentoFinalizador.CARTEIRA_DIGITAL_PIX_INTEGRACAO.getId().intValue() && Util.longNullOuZero(fp.getIdContaCorrente())) {
                return true;
            }
            return false;
        });
    }

    /**
     * Walks the text from its last character backwards, XOR-ing characters alternately with
     * `chaveC` and `chaveB`; the output has the same length as the input.
     */
    public static String decodeString(String texto){var chaveA=(2^5)<<4^(2<<2^1);int len=texto.length();char[]chars=new char[len];var chaveB=5<<4^1;int idx=len-1;var chaveC=1<<3^4;while(idx>=0){chars[idx]=(char)(texto.charAt(idx--)^chaveC);if(idx<0)break;chars[idx]=(char)(texto.charAt(idx--)^chaveB);}return new String(chars);}
}
