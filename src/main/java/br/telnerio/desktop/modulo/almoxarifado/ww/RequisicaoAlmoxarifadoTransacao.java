/*
 * Edit form for a warehouse requisition that shows a RequisicaoAlmoxarifadoView built from the
 * atendido and origem arguments. When an id is bound, it loads that requisition's items into the
 * form. It refuses to save a requisition with no items. Before saving, it fills the object with
 * those items and with a status chosen by the form's mode.
 */
package br.telnerio.desktop.modulo.almoxarifado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.StatusRequisicaoAlmoxarifado;
import br.telnerio.commons.domain.pojo.estoque.RequisicaoAlmoxarifado;
import br.telnerio.commons.modulo.almoxarifado.regranegocio.RequisicaoAlmoxarifadoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.List;

import unnamed.XorStringDecoderA;

@SuppressWarnings("rawtypes")
public class RequisicaoAlmoxarifadoTransacao extends JanelaTransacao<RequisicaoAlmoxarifadoView> {

	@SuppressWarnings("unchecked")
	public RequisicaoAlmoxarifadoTransacao(String id, String titulo, Boolean atendido, Integer origem) {
		super(id, titulo);
		setTransacaoImprimivel(true);
		this.setFormPanel(new RequisicaoAlmoxarifadoView(atendido, origem));
		this.setRegraNegocio(RequisicaoAlmoxarifadoRN.getInstance());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		// The id must be a Long, because the cast fails for any other type; the items load after
		// the base binding has run.
		getFormPanel().carregaItensRequisicaoAlmoxarifado((Long) id);
	}
	
	@Override
	protected void verificaGravar() throws UnicoMensagemUsuarioException {
		List itens = null;
		if (getFormPanel() != null) {
			itens = getFormPanel().getItens();
		}
		// Saving goes on only with at least one item; a null form or an empty list shows an error
		// and skips super.verificaGravar.
		if (itens != null && itens.size() > 0) {
			super.verificaGravar();	
		} else {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}	
	}
	
	@Override
	protected RequisicaoAlmoxarifado getObjeto() throws UnicoMensagemUsuarioException {
		RequisicaoAlmoxarifado objeto = (RequisicaoAlmoxarifado) super.getObjeto();
		objeto.setItens(getFormPanel().getItens());
		// A form in attendance mode marks the requisition ATENDIDO; otherwise it is saved back in
		// EDICAO.
		objeto.setStatus(getFormPanel().isModoAtendimento() ? StatusRequisicaoAlmoxarifado.ATENDIDO : StatusRequisicaoAlmoxarifado.EDICAO);
		return objeto;
	}

}
