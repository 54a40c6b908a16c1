/*
 * Edits the SEF parameters and three CFOP values of the one filial whose id is given at
 * construction. Both loading and saving fetch that Filial afresh through FilialCommonRN:
 * setIdBinding fills the ParametrosSefView form from it, and getObjeto copies the form's values
 * back onto the loaded Filial, which the inherited save then stores. After saving, the session's
 * filial is reloaded into the context.
 */
package br.telnerio.desktop.sped.sef;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroSef;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ParametrosSefTransacao extends JanelaTransacao<ParametrosSefView> {
    public static final long serialVersionUID = 7315479774703260783L;
    
    private final Long idFilial;
    
    /**
     * Construtor da classe ParametrosSefTransacao.
     */
    public ParametrosSefTransacao(Long idFilial) throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));
        this.setFormPanel(new ParametrosSefView());
        // Must be assigned before setIdBinding below, which loads the filial by this id.
        this.idFilial = idFilial;
        this.setModo(1);
        // The id argument is not used for loading; this call just triggers the initial fill of the
        // already attached view.
        this.setIdBinding(null);
        this.setRegraNegocio(FilialCommonRN.getInstance());
    }
    
    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        Object  object = FilialCommonRN.getInstance().buscarPorId(idFilial);
        // If no filial exists for the id, the form stays empty.
        if (object != null) {
            this.getFormPanel().populaView(((Filial)object).getParametroSef());
            this.getFormPanel().getEditCfopVenda().setValor(((Filial)object).getCfopVenda());
            this.getFormPanel().getEditCfopVendaST().setValor(((Filial)object).getCfopVendaST());
            this.getFormPanel().getEditCfopFabricacaoPropria().setValor(((Filial)object).getCfopFabricacaoPropria());
        }
    }
    
    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        Object  object = FilialCommonRN.getInstance().buscarPorId(idFilial);
        // Null when the filial is missing, which getObjeto then returns.
        if (object != null ) {
            ((Filial)object).setParametroSef((ParametroSef)super.getObjeto());
            ((Filial)object).setNaoGravarListas(true);
            ((Filial)object).setCfopVenda(this.getFormPanel().getEditCfopVenda().getValorString());
            ((Filial)object).setCfopVendaST(this.getFormPanel().getEditCfopVendaST().getValorString());
            ((Filial)object).setCfopFabricacaoPropria(this.getFormPanel().getEditCfopFabricacaoPropria().getValorString());
        }
        return (Filial)object;
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException  {
        super.grava(sessao);
        if (sessao != null) {
            // Reloads by the session's filial id, not idFilial, so the context is refreshed for
            // the logged-in filial.
            atualizaContextoFilial((Filial)FilialCommonRN.getInstance().buscarPorId(sessao.getIdFilial()));
        }
    }
    
}//end class
