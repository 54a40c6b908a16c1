/*
 * Registers each container with surplus from the operation context through the remote client, then
 * prints a managerial report for it on the fiscal printer. The controller and the context are
 * captured when the instance is created, so a later context switch is not seen by an existing
 * instance.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.desktop.impressao.ComprovanteVasilhame;

import java.util.List;

public class ImprimeTicketVasilhameSobrando {

    private PdvControl pc = PdvControl.getPdvControl();
    private OperacaoContexto contexto = pc.getOperacaoContexto();

    public void imprimir() {

        try {
            List<Vasilhame> vasilhames = contexto.getVasilhamesComSobra();

            // A UnicoMensagemUsuarioException on any container ends the loop and is only logged,
            // so the remaining containers are neither registered nor printed.
            for (Vasilhame vasilhame : vasilhames) {
                pc.getLog().escreve("INFO    ", INIFile.decodeText(""), vasilhame.getId());
                // The receipt is built from the object returned by the remote call, not from the
                // local one.
                vasilhame = pc.getRemotoClient().incluirVasilhame(vasilhame);

                String imprimeGerencial = pc.getConfiguracao().getString(CancelaOperacaoAberta.xorDecodeText(""));
                // The third argument is true only when the PDV is not an ECF.
                ComprovanteVasilhame c = new ComprovanteVasilhame(vasilhame, null, pc.isPdvEcf() ? false : true);
                pc.getImpressoraFiscalUtil().imprimeRelatorioGerencial(imprimeGerencial, c.getComprovanteLista());
            }
        } catch (UnicoMensagemUsuarioException e) {
            pc.getLog().escreveErro("SYSERR  ", e);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public static String obterTextoVasilhame(String s) {
        return s;
    }
}
