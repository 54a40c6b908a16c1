/*
 * Builds the customer text shown on the PDV from the current operation context and passes it to
 * pc.getPdv().setCliente. The name and document digits come from the identified client when there
 * is one, and otherwise from the operation's consumer fields. The document is then masked,
 * formatted or prefixed according to its digit count.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.util.Util;

public class EscreveConsumidor {

    private PdvControl pc = PdvControl.getPdvControl();
    /**
     * Captured once when the object is built, so escrever works on the context that existed at
     * construction, not on one set later.
     */
    private OperacaoContexto contexto = pc.getOperacaoContexto();

    public void escrever() {
        // Without a context there is no customer, so the display is cleared.
        if (contexto == null) {
            pc.getPdv().setCliente("");
            return;
        }

        String cpf = null, nome = null;

        if (contexto.isClienteIdentificado()) {
            cpf = Util.apenasNumeros(contexto.getClienteIdentificado().getCpfCnpj());
            nome = contexto.getClienteIdentificado().getNome();
        } else {
            cpf = Util.apenasNumeros(contexto.getOperacao().getConsumidorCpfCnpj());
            nome = contexto.getOperacao().getConsumidorNome();
        }

        StringBuilder cliente = new StringBuilder();
        cliente.append(nome);

        // Eleven digits go through pc.ocultarCpfCnpj, fourteen through Util.formataCpfCnpj, and
        // any other non-zero length stays as raw digits; each case gets a decoded prefix. For
        // example, a 12-digit value skips both the mask and the formatting.
        if (cpf.length() == 11) {
            cpf = GravaConfiguracaoPdv.decodeXorString("") + pc.ocultarCpfCnpj(cpf);
        } else if (cpf.length() == 14) {
            cpf = LibCashProxy.decodeString("") + Util.formataCpfCnpj(cpf);
        } else if (cpf.length() > 0) {
            cpf = GravaConfiguracaoPdv.decodeXorString("") + cpf;
        }

        if (cpf.length() > 0) {
            // The separator is added only when a name comes before the document.
            if (cliente.length() > 0) {
                cliente.append(LibCashProxy.decodeString(""));
            }
            cliente.append(cpf);
        }

        if (cliente.length() > 0) {
            pc.getPdv().setCliente(cliente.toString());
        } else {
            pc.getPdv().setCliente("");
        }
    }
}
