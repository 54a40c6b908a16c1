/*
 * Opens the special tax regime maintenance window, built on JanelaTransacao with
 * RegimeEspecialView as its form and RegimeEspecialRN as its business rules. When a record id is
 * bound, setIdBinding fills the view's document model and Ippt selections and its NCM and CFOP
 * tables. getObjeto does the reverse, copying those four collections from the view onto the object
 * built by the superclass. It also stamps the current branch when the licence is not enterprise.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecial;
import br.telnerio.commons.domain.regranegocio.fiscal.RegimeEspecialCfopRN;
import br.telnerio.commons.domain.regranegocio.fiscal.RegimeEspecialNcmRN;
import br.telnerio.commons.domain.regranegocio.fiscal.RegimeEspecialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class RegimeEspecialTransacao extends JanelaTransacao<RegimeEspecialView> {

    public RegimeEspecialTransacao(String chave, String tag) {
		super(chave, tag);
		setTransacaoImprimivel(true);
        setFormPanel(new RegimeEspecialView());
        setRegraNegocio(RegimeEspecialRN.getInstance());
		setTransacaoImprimivel(false);
    }

    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		super.setIdBinding(idBinding);
		RegimeEspecial obj;
		// Mode 0 skips loading related data. In every other mode, the id must be a Long, because
		// it is cast before the lookup.
		if (getModo() != 0) {
			// If no record is found for the id, the view's selections and tables are left as they
			// were.
			if ((obj = RegimeEspecialRN.getInstance().buscarPorId((Long)idBinding)) != null) {
				getFormPanel().getComboModelos().setListaIdSelecionado(obj.getModelosDocumentosListObject());
				getFormPanel().getComboIppts().setListaIdSelecionado(obj.getIpptsListObject());
				getFormPanel().getTableNcms().setFonteDados(RegimeEspecialNcmRN.getInstance().buscarPorIdRegime((Long)idBinding, getModo() == 7));
				getFormPanel().getTableCfops().setFonteDados(RegimeEspecialCfopRN.getInstance().buscarPorIdRegime((Long)idBinding, getModo() == 7));
			}
		}
	}

	@Override
	protected RegimeEspecial getObjeto() throws UnicoMensagemUsuarioException {
		RegimeEspecial objeto;
		if ((objeto = (RegimeEspecial)super.getObjeto()) != null) {
			// Runs only when the superclass built an object. Otherwise null is returned unchanged.
			objeto.setModelosDocumentos(getFormPanel().getComboModelos().getListaIdsSelecionados());
			objeto.setIppts(getFormPanel().getComboIppts().getListaIdsSelecionados());
			objeto.setNcms(getFormPanel().getTableNcms().getFonteDados());
			objeto.setCfops(getFormPanel().getTableCfops().getFonteDados());
			// Without an enterprise licence, the record is tied to the branch in the current
			// Contexto. With one, the branch is left as the superclass set it.
			if (!LicencaManager.getInstance().isEnterprise()) {
				objeto.setIdFilial(Contexto.getInstance().getFilial().getId());
			}
		}
		return objeto;
	}

}
