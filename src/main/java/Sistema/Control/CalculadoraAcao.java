/*
 * Shows a CalculadoraView for counting an amount. Function 3 asks the operator to confirm a
 * positive total, stores the view's object in the PC and launches
 * FechamentoPdvNovoAcao.lancarFechamento with that total and the given reason. Control request 27
 * restores the display area and returns to the calling action.
 */
package Sistema.Control;

import Sistema.RN.Promocoes.BuscaPromocaoParam;
import Sistema.View.CalculadoraView;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.MotivoSangriaSuprimento;

import java.math.BigDecimal;

public class CalculadoraAcao extends AbstractAcaoFormPanel<CalculadoraView> {

    /**
     * Action resumed on control request 27.
     */
    private Acao acaoRetorno;
    /**
     * Passed unchanged to lancarFechamento.
     */
    private MotivoSangriaSuprimento motivo;
    
    CalculadoraAcao(Acao acaoRetorno, MotivoSangriaSuprimento motivo) {
        this.acaoRetorno = acaoRetorno;
        this.motivo = motivo;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        // The enlarged area is restored only on the request-27 path.
        getPC().ampliaPainelAreaDisplay();

        setFormPanel(new CalculadoraView());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(TecladoNumericoInput.IIiIiiiIIIII(""));
        getPC().getPainelMenu().habilitaOpcao(3, BuscaPromocaoParam.IIiIiiiIIIII(""));
        
        getFormPanel().getTxtUmCent().requestFocus();
    }

    @Override
    public void trataRequisicaoFuncao(int tipoFuncao) throws UnicoMensagemUsuarioException {
        // A zero or negative total is ignored without a message. A positive total is formatted
        // between fixed texts and shown for confirmation.
        if (tipoFuncao == 3) {
            BigDecimal valorCalculado = getFormPanel().getTotal();
            if(valorCalculado.compareTo(BigDecimal.ZERO) > 0){
                String valor = new StringBuilder().insert(0, TecladoNumericoInput.IIiIiiiIIIII(""))
                    .append(Util.formataNumero(valorCalculado, BuscaPromocaoParam.IIiIiiiIIIII("")))
                    .append(TecladoNumericoInput.IIiIiiiIIIII("")).toString();

                boolean ok = getPC().confirma(TecladoNumericoInput.IIiIiiiIIIII(""), BuscaPromocaoParam.IIiIiiiIIIII(""), valor, true);
                if (ok) {
                    // The calculator object is saved only after the operator confirms, just before
                    // the closing is launched.
                    getPC().setCalculadora(getFormPanel().getObjeto());
                    FechamentoPdvNovoAcao.lancarFechamento(valorCalculado, motivo);
                }
            }
        }
    }

    @Override
    public void trataRequisicaoControle(int requisicao) throws UnicoMensagemUsuarioException {
        if (requisicao == 27) {
            getPC().restauraPainelAreaDisplay();
            getPC().executaAcao(acaoRetorno);
        }
    }
}
