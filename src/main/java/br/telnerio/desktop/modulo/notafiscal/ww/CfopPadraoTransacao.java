/*
 * Edits default CFOP records through CfopPadraoView and CfopPadraoRN, keeping two multi-select
 * combos in step with the record's ICMS CST and CSOSN lists. setIdBinding loads the stored lists
 * into the combos, and getObjeto copies the combo selections back onto the object before it is
 * returned.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.CfopPadrao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CfopPadraoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CfopPadraoTransacao extends JanelaTransacao<CfopPadraoView> {

	public CfopPadraoTransacao(String id, String acao) {
		super(id, acao);

		setFormPanel(new CfopPadraoView());

		setRegraNegocio(CfopPadraoRN.getInstance());
	}

	/**
	 * After the base binding, any mode other than 0 fetches the record again and selects its
	 * stored lists in the combos; mode 0 and a missing record leave the combos untouched. The
	 * parameter is reused to hold the fetched record.
	 */
	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		super.setIdBinding(idBinding);
		if(getModo() != 0) {
			idBinding = CfopPadraoRN.getInstance().buscarPorId((Long) idBinding);
		    if (idBinding != null) {
				this.getFormPanel().getComboCST().setListaIdSelecionado(((CfopPadrao) idBinding).getCstsIcmsListObject());
				this.getFormPanel().getComboCSOSN().setListaIdSelecionado(((CfopPadrao) idBinding).getCsosnIcmsListObject());
			}
		}
	}

	/**
	 * A null from the base is returned as is; otherwise both lists are overwritten with the
	 * current combo selections.
	 */
	@Override
	protected CfopPadrao getObjeto() throws UnicoMensagemUsuarioException {
		CfopPadrao objeto = (CfopPadrao) super.getObjeto();
		if(objeto != null) {
			objeto.setListCstsIcms(this.getFormPanel().getComboCST().getListaIdsSelecionados());
			objeto.setListCsosnIcms(this.getFormPanel().getComboCSOSN().getListaIdsSelecionados());
		}
		return objeto;
	}
}
