/*
 * Cancels a completed sale at CresceVendas in a background task. A pending record is added before
 * the remote call, and it is concluded only after cancelarCompra returns. If the service is
 * unavailable, the error is logged and the record stays pending.
 */
package Sistema.RN.CresceVendas;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.integracaocrescevendas.ClientCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.ClientCresceVendasFactory;
import br.telnerio.commons.core.integracaocrescevendas.GeraCompraID;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioCresceVendasRN;

public class CancelaCompraCresceVendas {

    private final PdvControl pc;
    private Operacao operacao;

    public CancelaCompraCresceVendas(Operacao operacao) {
        this.pc = PdvControl.getPdvControl();
        this.operacao = operacao;
    }

    public void cancelar() {
        // Only concluded sales are cancelled remotely; anything else, or a disabled integration,
        // returns without recording a pending entry.
        if (!operacao.getTipo().isConcluido() || !operacao.getTipo().isVenda()) {
            return;
        }
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_CRESCE_VENDAS)) {
            return;
        }
        new DoInBackGround(DescontoAcrescimoFinalizador.decodeString(""))
                .executar(() -> {
                    // The pending entry is added with the flag set to true, while the send path in
                    // EnvioCompraCresceVendas passes false.
                    EnvioCresceVendasRN.getInstance().addPendencia(pc.getSessao(), operacao.getId(), true);
                    ClientCresceVendas pdv = ClientCresceVendasFactory.getPdv(pc.getSessao().getFilial());
                    // The purchase id is derived from the operation by GeraCompraID, so the call
                    // targets the purchase that was sent earlier.
                    String id = new GeraCompraID().gerar(operacao);
                    try{
                        pdv.cancelarCompra (id);
                        EnvioCresceVendasRN.getInstance().concluirEnvio(pc.getSessao(), operacao.getId());
                    } catch (UnicoServicoIndisponivelException ex) {
                        pc.getLog().escreveErro("SYSERR  ", ex);
                    }
                });

    }

    /**
     * Builds a string of the same length from the last character backwards, XORing the characters
     * alternately with two fixed values.
     */
    public static String decryptString(String texto) {
        int moment = 4 << 4 ^ 3 << 1;

        int size = texto.length();
        char[] sub = new char[size];
        int idx = size - 1;
        int lit = 3 << 3 ^ (2 ^ 5);
        int lit2 = (2 ^ 5) << 3 ^ 2;
        int str2 = idx;
        while (str2 >= 0) {
            sub[idx--] = (char) (texto.charAt(str2--) ^ lit2);
            if (str2 < 0) {
                break;
            }
            sub[idx--] = (char) (texto.charAt(str2--) ^ lit);
        }
        return new String(sub);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeString(String s) {
        return s;
    }
}
