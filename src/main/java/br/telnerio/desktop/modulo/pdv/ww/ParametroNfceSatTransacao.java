/*
 * Edits the NFC-e/SAT parameters of one branch, identified by the id given at construction. The
 * screen always works on that branch, whatever binding value it is passed. On load, the branch is
 * fetched, the integration type is forced from the license when exactly one of NFC-e or SAT is
 * licensed, and the view is filled. On save, the edited parameters are attached to a freshly
 * loaded branch, the whole branch is written, and the context is refreshed with the stored branch.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.Mensagens;

public class ParametroNfceSatTransacao extends JanelaTransacao<ParametroNfceSatView> {
	
	private final Long idFilial;
	
	public ParametroNfceSatTransacao(Long idFilial) throws UnicoMensagemUsuarioException {
		super(null,Mensagens.getString(""));
		setFormPanel(new ParametroNfceSatView());
		// idFilial and the form panel must both be set before setIdBinding below, because that
		// call loads by idFilial and writes into the form panel.
		this.idFilial = idFilial;
		
		setModo(1);
        setIdBinding(null);
        setRegraNegocio(FilialRN.getInstance());
	}
	
	@Override
	public void setIdBinding(Object aIdBinding) throws UnicoMensagemUsuarioException {
        // The argument is ignored. The parent binding is cleared, and the branch is always looked
        // up by idFilial.
        super.setIdBinding(null);

        FilialRN rn = new FilialRN();

        Filial filialTisel = rn.buscarPorId(this.idFilial);
        
        aIdBinding = filialTisel;
        
		if(aIdBinding != null) {
			
			boolean isNFCe = LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(filialTisel.getCnpj());
			boolean isSAT = LicencaManager.getInstance().isUniSatPlus(filialTisel.getCnpj());
	        
	        
			// The integration type is overwritten only when exactly one license applies. With both
			// or neither licensed, the stored choice is kept for the user to pick.
			if((isNFCe && !isSAT)) filialTisel.getParametroNfceSat().setIntegracaoNfceSat(IntegracaoSatNfce.NFCE);
	        if((isSAT && !isNFCe)) filialTisel.getParametroNfceSat().setIntegracaoNfceSat(IntegracaoSatNfce.SAT);
	        
			getFormPanel().populaView(filialTisel.getParametroNfceSat());
			// The stored token string is converted to BigDecimal for the numeric field.
			getFormPanel().getTxtNumeroTokenToken().setValor(Util.string2BigDecimal(filialTisel.getParametroNfceSat().getNumeroTokenNfce()));
			getFormPanel().getTxtCodigoAtivacao().setValor(filialTisel.getParametroNfceSat().getCodigoAtivacaoSat());
		}		
		
		// Runs even when no branch was found, so the component state is adjusted in both cases.
		getFormPanel().ajustarComponentes();
	}
	
	/** Retorna a filial com os parâmetros NFC-e/SAT preenchidos a partir dos componentes da tela. */
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		ParametroNfceSat parametroNfceSat = (ParametroNfceSat) super.getObjeto();
        
		String numeroToken = getFormPanel().getTxtNumeroTokenToken().getText();
		
        parametroNfceSat.setCodigoAtivacaoSat(getFormPanel().getTxtCodigoAtivacao().getValorString());
        // The token text is passed through Util.zeroEsquerda with length 6 before it is stored.
        parametroNfceSat.setNumeroTokenNfce(Util.zeroEsquerda(numeroToken, 6));
	
		// A fresh copy of the branch is loaded so that only its NFC-e/SAT parameters are replaced
		// by the edited ones.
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
    	// Reloads the branch from storage after saving, so the context gets the persisted state
    	// rather than the edited object.
    	Filial filialAtual = FilialRN.getInstance().buscarPorId(this.idFilial);
    	atualizaContextoFilial(filialAtual);
    }
}
