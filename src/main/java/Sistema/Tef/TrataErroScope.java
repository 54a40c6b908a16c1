/*
 * Reports a TEF error for the Scope integration. For a positive code it adds the Scope error
 * description to the caller's message, and then either raises a fatal error or shows the message
 * and moves the PDV to its next action. The transaction type fixed at construction decides which
 * action that is.
 */
package Sistema.Tef;

import Sistema.Control.FinalizaAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.StandbyAcao;
import Sistema.RN.CriticaFinanciamentoTef;
import Sistema.evlarix.BalcaoCommonAcao;

import br.telnerio.commons.core.util.Util;

public class TrataErroScope {

    private PdvControl pdvControl = PdvControl.getPdvControl();

    private int tipoTransacao;

    public TrataErroScope(int tipoTransacao){
        this.tipoTransacao=tipoTransacao;
    }
    
    /**
     * Defaults to a non-fatal error with detail shown.
     */
    public void erro(String msgErro, int codErro){
        erro(msgErro, codErro, false, true);
    }

    public void erro(String msgErro, int codErro, boolean erroFatal){
        erro(msgErro, codErro, erroFatal, true);
    }

    public void erro(String msgErro, int codErro, boolean erroFatal, boolean mostrarDetalhe){
        String e = null;
        // Only positive codes are looked up, so zero or a negative code leaves msgErro unchanged.
        if(codErro>0){
            e = ScopeUtils.getErro(codErro, mostrarDetalhe);
        }else{
            e = "";
        }

        if(!Util.stringNullOrEmpty(e)){
            pdvControl.getLog().escreve("ERROTEF ", e);
            // An empty message is replaced by the description; otherwise the description is
            // appended after a separator. msgErro must be non-null whenever a description is
            // found.
            if(msgErro.isEmpty()){
                msgErro = e;
            }else{
                msgErro += CriticaFinanciamentoTef.decodeString("")+e;
            }
        }

        // The fatal path neither logs the message here nor runs a follow-up action.
        if(erroFatal){
            pdvControl.erroFatal(BalcaoCommonAcao.decodeString(""), msgErro);
        }else{
            pdvControl.exibeMensagem(CriticaFinanciamentoTef.decodeString(""), msgErro);
            pdvControl.getLog().escreve("ERROTEF ", msgErro);

            // No action runs without a TEF or when the type is -1; types 0 and 6 finish, and every
            // other type goes to standby.
            if(pdvControl.getTef() != null && tipoTransacao != -1){
                if(tipoTransacao == 0 || tipoTransacao == 6){
                    pdvControl.executaAcao(new FinalizaAcao());
                }else{
                    pdvControl.executaAcao(new StandbyAcao());
                }
            }
        }
    }
}
