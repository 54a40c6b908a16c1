/*
 * A transaction window for a seller's route items: it installs a RoteiroVendaVendedorView for that
 * seller and the RoteiroVendaVendedorRN singleton as its business rule, and stamps the seller id
 * on the object it returns. After a save it sends the rows of both panels of the view through
 * gravarLista.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.RoteiroVendaVendedor;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.RoteiroVendaVendedorRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.ArrayList;
import java.util.List;

public class RoteiroVendaVendedorTransacao extends JanelaTransacao<RoteiroVendaVendedorView> {

    private Long idVendedor;
    
    public RoteiroVendaVendedorTransacao(String titulo, Long idVendedor, String cantoTela) {
        super(titulo, cantoTela);
        this.idVendedor = idVendedor;
        setFormPanel(new RoteiroVendaVendedorView(idVendedor));
        setRegraNegocio(RoteiroVendaVendedorRN.getInstance());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        RoteiroVendaVendedor roteiro = (RoteiroVendaVendedor) super.getObjeto();
        roteiro.setIdVendedor(idVendedor);
        return roteiro;
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
    	
    	// Today's rows come first, then the earlier ones. Order changes and inactive flags made
    	// through the panel buttons reach the business rule only through this call.
    	List<RoteiroVendaVendedor> lista = new ArrayList<>();
    	lista.addAll(getFormPanel().getPanelRoteiroAtual().getTableItens().getFonteDados());
    	lista.addAll(getFormPanel().getPanelRoteiroAnterior().getTableItens().getFonteDados());
    	RoteiroVendaVendedorRN.getInstance().gravarLista(1, lista, Contexto.getInstance().getSessao());
    }
    
    
    
}
