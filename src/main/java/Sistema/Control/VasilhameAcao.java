/*
 * Asks for a numeric container id for a product sold without its container, then returns to the
 * sale. Each entry is looked up through the remote client using the typed id together with the
 * product's identity and the session. A hit is added to the operation's container list, and the
 * product goes back to the same VendaAcao. Both that path and ESC clear the product's
 * missing-container flag before the sale resumes, while a null or zero entry or a lookup error
 * prompts again.
 */
package Sistema.Control;

import java.awt.event.KeyEvent;

import Sistema.Model.ProdutoPdv;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;

import evdemex.dto.pdv.BuscaVasilhameRequest;

public class VasilhameAcao extends AbstractAcao {

    private ProdutoPdv produto;
    private VendaAcao vendaAcao;
    
    public VasilhameAcao(VendaAcao vendaAcao, ProdutoPdv produto) {
        this.vendaAcao = vendaAcao;
        this.produto = produto;
    }
    
    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ElginTefInicioOperacaoDTO.decodeInicioText(""));
        
        leitura();
    }
    
    private void leitura() {
        getPC().getPainelEntradaSaida().leituraNumerica(IncluiFreteOutrasDespesas.decodeText(""), 10, 0, false, false);
    }

    @Override
    public void trataEntradaDados(String entrada) {
                
        Long n;
        
        // A null or zero result from the conversion re-prompts without calling the server.
        if (Util.longNullOuZero(n = Util.string2long(entrada))) {
            leitura();
            return;
        }
        
        try { 
            
            BuscaVasilhameRequest buscaRequest = new BuscaVasilhameRequest();
            buscaRequest.setId(n);
            buscaRequest.setIdProduto(produto.getId());
            buscaRequest.setCodigo(produto.getCodigo());
            buscaRequest.setNome(produto.getNome());
            buscaRequest.setIdVasilhame(produto.getIdVasilhame());
            buscaRequest.setSessao(getPC().getSessao());
            
            Vasilhame vasilhame = getPC().getRemotoClient().getVasilhame(buscaRequest);
            // Only a successful lookup reaches this line, so the list grows by one container per
            // confirmed entry.
            getPC().getOperacaoContexto().getVasilhames().add(vasilhame);
            produto.setFaltaVasilhame(Boolean.FALSE);
            this.vendaAcao.setaObjetoProduto(produto);
            getPC().executaAcao(this.vendaAcao);
            
        } catch (UnicoMensagemUsuarioException mue) {
            getPC().exibeMensagem(mue);
            leitura();  
        }
    }
    
    @Override
    public void trataRequisicaoControle(int tecla) {
       
        switch (tecla) {
            // ESC also clears the flag, so the sale resumes with no container added to the
            // operation's list.
            case KeyEvent.VK_ESCAPE:
                //Seta para falso pois não incluiu o produto                
                produto.setFaltaVasilhame(Boolean.FALSE);
                this.vendaAcao.setaObjetoProduto(produto);
                getPC().executaAcao(this.vendaAcao);
                return;
        }
    }
    
}
