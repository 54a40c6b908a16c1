/*
 * Extends the base customer-selection action with a registration shortcut. After the base screen
 * runs, function key 5 is enabled on the menu. Pressing it builds a ClienteDeliveryAcao pre-filled
 * with the search text in proper-name form and hands it to getPC().executaAcao. The scheduled flag
 * given at construction is passed on to the ConsultaDeliveryAcao attached to that registration.
 */
package Sistema.evlarix;

import Sistema.Control.Acao;
import Sistema.Control.SelecaoClienteAcao;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;

import br.telnerio.commons.core.util.Util;

public class SelecaoClienteEvlarixAcao extends SelecaoClienteAcao{

    private static final int TECLA_CADASTRAR = 5;
    private boolean agendado;

    public SelecaoClienteEvlarixAcao( boolean agendado, Acao acaoAnterior, String pesquisaInicial ) {
        super( acaoAnterior, pesquisaInicial, true );
        this.agendado = agendado;
    }
      
    @Override
    public void executa() {
        super.executa();
        getPC().getPainelMenu().habilitaOpcao(TECLA_CADASTRAR, LibCashProxy.decodeString(""));
    }
    
    @Override
    public void trataRequisicaoFuncao(int tecla) {
        // The base handling runs for every key, key 5 included, before the registration branch
        // adds its own step.
        super.trataRequisicaoFuncao(tecla);
        
        if(tecla == TECLA_CADASTRAR){
            String nomeCliente = formatarNomeProprio(pesquisaInicial);
            ClienteDeliveryAcao acao = 
                new ClienteDeliveryAcao(nomeCliente, "", null, new ConsultaDeliveryAcao(agendado, retorno), this);
            
            getPC().executaAcao(acao);
        }
        
    }
    
    // Upper-cases the first character and every character that follows a space.
    public static String formatarNomeProprio(String nome){
        // Null or empty input is returned unchanged.
        if(Util.stringNullOrEmpty(nome)){
            return nome;    
        }
        
        StringBuilder builder = new StringBuilder();
        char next;
        int i = 0;
        
        while(i < nome.length()){
            next = nome.charAt(i);
            
            if(i == 0){
                builder.append(Character.toUpperCase(next));
            }else{
                // Only a space counts as a word break, so "maria da silva" becomes "Maria Da
                // Silva" while "ana-luz" becomes "Ana-luz"; other letters keep their case, so
                // "jOAO" becomes "JOAO".
                if(nome.charAt(i-1) == ' '){
                    builder.append(Character.toUpperCase(next));
                }else{
                    builder.append(next);
                }
            }
            
            i++;
        }
        
         
        return builder.toString();
    }

}
