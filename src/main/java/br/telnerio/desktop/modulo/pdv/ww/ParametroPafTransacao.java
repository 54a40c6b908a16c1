/*
 * Edits the PAF settings kept in one branch's ParametroNfceSat. It follows the same load, attach
 * and save cycle as the NFC-e/SAT screen, but without any license-driven adjustment or token
 * handling.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.Mensagens;

public class ParametroPafTransacao extends JanelaTransacao<ParametroPafView> {
	
	private final Long idFilial;
	
	public ParametroPafTransacao(Long idFilial) throws UnicoMensagemUsuarioException {
		super(null,Mensagens.getString(""));
		setFormPanel(new ParametroPafView());
		// idFilial is assigned before setIdBinding because that call loads the branch by this id.
		this.idFilial = idFilial;
		
		setModo(1);
        setIdBinding(null);
        setRegraNegocio(FilialRN.getInstance());
	}
	
	@Override
	public void setIdBinding(Object aIdBinding) throws UnicoMensagemUsuarioException {
        // The passed binding is discarded. The branch is always fetched by idFilial, and the view
        // is filled only when the branch exists.
        super.setIdBinding(null);

        FilialRN rn = new FilialRN();

        Filial filialTisel = rn.buscarPorId(this.idFilial);
        
        aIdBinding = filialTisel;
        
		if(aIdBinding != null) {			
			getFormPanel().populaView(filialTisel.getParametroNfceSat());
		}		
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		ParametroNfceSat parametroNfceSat = (ParametroNfceSat) super.getObjeto();
	
		// The edited parameters replace those of a freshly loaded branch. The whole branch is
		// returned so gravarObjeto can save it.
		Filial filial = FilialRN.getInstance().buscarPorId(this.idFilial);
		filial.setParametroNfceSat(parametroNfceSat);
		return  filial;
	}
	
	@Override
	protected void gravarObjeto(int aModo, AbstractPojo objefo, Sessao sessao) throws UnicoMensagemUsuarioException {
		((Filial) objefo).setNaoGravarListas(true);
		FilialRN.getInstance().gravar(aModo, ((Filial) objefo), true, sessao);
	}
	
    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException{
    	// Reloads the stored branch and pushes it into the application context.
    	Filial filialAtual = FilialRN.getInstance().buscarPorId(this.idFilial);
    	atualizaContextoFilial(filialAtual);
    }
}
