/*
 * Picks the number of installments for the current payment finalizer and then hands control to the
 * next finalization action. The number comes from the crediário context, from a single-installment
 * limit, or from numeric input checked against the finalizer's maximum.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

public class ParcelasAcao extends AbstractAcao {
    /**
     * The context and buffer are captured when this object is built, and every method below works
     * on them.
     */
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    private final BufferPagamento bufferPagamento = contexto.getBufferPagamento();

    @Override
    public void executa() {

        getPC().getLog().escreve("", this.getClass().getSimpleName());
        
        // For crediário, an installment number already stored in the context by setParcela is
        // reused, and the operator is not asked again.
        if(bufferPagamento.getFinalizador().isCrediario() && contexto.getNumeroParcelaCrediario() > 0) {
            setParcela(contexto.getNumeroParcelaCrediario());
            
        } else {
            
            // When the maximum is 1, one installment is chosen at once and no menu or input is
            // shown.
            if (bufferPagamento.getFinalizador().getNumeroMaximoParcelas() == 1) {
                setParcela(1);
                
                return;
            }
        
            getPC().getPainelMenu().iniciaMenu();
            getPC().getPainelMenu().habilitaESC(MotivoCancelamentoHelper.decodeXorText(""));
            getPC().getPainelMenu().habilitaDEL(LancaSangriaSuprimentoFactory.decodeText(""));
            getPC().getPainelEntradaSaida().leituraNumerica(MotivoCancelamentoHelper.decodeXorText(""), 2, 0, true, false);
        }
    }

    @Override
    public void trataEntradaDados(final String codigo) {
        
        int qtd;
        
        // A value of 0 is rejected and reading resumes with an error.
        if ((qtd = Util.string2int(codigo)) == 0 ){
            	getPC().getPainelEntradaSaida().retomaLeituraComErro( LancaSangriaSuprimentoFactory.decodeText(""), true);
            return;
        }
        
        // For example, with a maximum of 6, the input 8 is rejected here and the input 3 reaches
        // setParcela(3).
        if (qtd > bufferPagamento.getFinalizador().getNumeroMaximoParcelas()) {
            
        	getPC().getPainelEntradaSaida().retomaLeituraComErro(MotivoCancelamentoHelper.decodeXorText(""), true);
            
            return;
        }
        
        setParcela(qtd);
    }
    
    /**
     * The installment count is stored in the buffer. For crediário it is also stored in the
     * context, which lets a later executa skip the question.
     */
    private void setParcela(int parcela) {
        
        bufferPagamento.setNumeroParcelas(parcela);
        if(bufferPagamento.getFinalizador().isCrediario()) {
            contexto.setNumeroParcelaCrediario(parcela);
        }
        
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }

    @Override
    public void trataRequisicaoControle(final int constante) throws UnicoMensagemUsuarioException {

    	// DEL restarts finalization with a new FinalizaAcao, without choosing installments.
    	if ( constante == getPC().getTeclaDelete() ) {
        	
    		getPC().executaAcao(new FinalizaAcao());
        }
        
        // 27 = ESC
        if (constante == 27) {
            // ESC resumes the capture panel.
            getPC().retomaPainelCaptura();
        }
    }

}
