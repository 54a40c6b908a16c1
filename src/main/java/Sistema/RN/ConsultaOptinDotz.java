/*
 * Looks up, on a background task, whether a customer's CPF/CNPJ has opted in to Dotz. It does this
 * at most once per operation. The key comes from branch property 835. A successful answer is
 * stored on the current operation and marks it as queried. Failures are logged, and the operator
 * is asked whether to retry.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaodotz.ClientDotz;
import br.telnerio.commons.core.integracaodotz.ClientDotzFactory;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;

public class ConsultaOptinDotz  {

    private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Captured when the object is created, so the context in use at that moment receives the
     * result.
     */
    private final OperacaoContexto oc = pdvControl.getOperacaoContexto();
    private String cpfCnpj;

    public ConsultaOptinDotz(String cpfCnpj)  {
        this.cpfCnpj = cpfCnpj;
    }

    public void consultar()  {
        // Skips the lookup when the licence lacks Dotz, when this operation was already queried,
        // or when no document is given.
        if (!LicencaEvdeMex.getInstance().isDotz() || oc.isConsultouOptinDotz() || Util.stringNullOrEmpty(cpfCnpj)) {
            return;
        }

        new DoInBackGround(IdentificaDadosEntrega.decodeXorString("")).executar(()->{
                String chave = PropriedadeRN.getInstance().getPropriedadeString(pdvControl.getSessao().getFilial(), 835);
                if (Util.stringNullOrEmpty(chave)) {
                    throw new UnicoMensagemUsuarioException(LogaDadosFechamento.decryptString(""), IdentificaDadosEntrega.decodeXorString(""));
                }

                // The loop ends with a return on success or when the operator declines a retry. A
                // decline leaves the queried flag false, so a later `consultar` call tries again.
                boolean tentarNovamente = true;
                ClientDotz clientDotz = ClientDotzFactory.get(pdvControl.getSessao().getFilial());
                UnicoMensagemUsuarioException u = null;
                while (tentarNovamente) {
                    try {
                        // Only the digits of the document are sent.
                        boolean optin = clientDotz.getOptin(chave, Util.apenasNumeros(cpfCnpj));
                        oc.getOperacao().setOptinDotz(optin);
                        oc.setConsultouOptinDotz(true);
                        return;
                    } catch (UnicoMensagemUsuarioException e) {
                        u = e;
                    }

                    pdvControl.getLog().escreveErro("", u);
                    tentarNovamente = pdvControl.confirma(LogaDadosFechamento.decryptString(""), "", IdentificaDadosEntrega.decodeXorString(""));
                }
                return;
        });

    }

    /**
     * Same reverse, alternating XOR walk as the other helpers, with its own pair of values.
     */
    public static String decodeString(String texto) {
        var chaveA = (3^5)<<4^3;
        int len = texto.length();
        char[] chars = new char[len];
        var chaveB = 5 << 4 ^ (3^5) << 1;
        int idx = len - 1;
        var chaveC = (3^5) << 4 ^ (3<<2^3);
        while (idx >= 0) {
            chars[idx] = (char) (texto.charAt(idx--) ^ chaveC);
            if (idx < 0) break;
            chars[idx] = (char) (texto.charAt(idx--) ^ chaveB);
        }
        return new String(chars);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }
}
