/*
 * Transaction window for an Ncm record that also carries its IBS/CBS tax classification list.
 * Binding an id fills the form's IBS/CBS panel from NcmClassificacaoTributariaRN, and building the
 * object copies the panel's list back onto the Ncm.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.modulo.fiscal.regranegocio.NcmClassificacaoTributariaRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class NcmTransacao extends JanelaTransacao<NcmView> {

	public static final long serialVersionUID = 1L;

	public NcmTransacao(String objetoId, String nomeJanela) {
		super(objetoId, nomeJanela);
		setTransacaoImprimivel(true);
		
		setFormPanel(new NcmView());
		setRegraNegocio(NcmRN.getInstance());
	}
	
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		
		// The panel is filled only when Util.longNullOuZero returns false for the id, which is
		// cast to Long both here and for the lookup.
		if (!Util.longNullOuZero((Long) id)) {
			getFormPanel().getPanelIbsCbs().setListaClassificacaoTributaria(NcmClassificacaoTributariaRN.getInstance().buscarPorIdNcm((Long) id));
		}
	}
	
	@Override
	protected Ncm getObjeto() throws UnicoMensagemUsuarioException {
        Ncm objeto = (Ncm) super.getObjeto();

        // The panel's current list is set on the object the superclass built, so the returned Ncm
        // carries whatever the panel holds.
        objeto.setListaClassificacaoTributariaIbsCbs(getFormPanel().getPanelIbsCbs().getListaClassificacaoTributaria());

        return objeto;
    }
}
