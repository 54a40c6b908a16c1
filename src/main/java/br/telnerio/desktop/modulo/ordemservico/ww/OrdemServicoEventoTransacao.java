/*
 * Edits an event belonging to one service order, whose id is fixed at construction. getObjeto
 * stamps that order id on the event before it is saved. After a save in mode 0 or 1, an event
 * whose type combo resolves to PAUSA also pauses the order through OrdemServicoRN.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.OrdemServicoEvento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoOrdemServicoEventoEnum;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoEventoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class OrdemServicoEventoTransacao extends JanelaTransacao<OrdemServicoEventoView> {

	public static final long serialVersionUID = 1L;
	
	private Long idOrdem;
	
	OrdemServicoEventoTransacao(String id, String titulo, Long idOrdemServico) {
		super(id, titulo);
		idOrdem = idOrdemServico;
		setFormPanel(new OrdemServicoEventoView());
		setRegraNegocio(OrdemServicoEventoRN.getInstance());
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		// A null object is passed through unchanged; otherwise the event is always tied to this
		// window's order.
		OrdemServicoEvento ordemEvento = (OrdemServicoEvento) super.getObjeto();
		if(ordemEvento != null){
			ordemEvento.setIdOrdemServico(idOrdem);
		}
		return ordemEvento;
	}
	
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// The event is saved first; if that save throws, the order is not paused.
		super.grava(sessao);
		// Only modes 0 and 1 may pause the order; any other mode skips this step.
		if(getModo() == 0 || getModo() == 1) {
			// With no type selected, nothing further happens; a value that maps to no enum
			// constant does not equal PAUSA either.
			if(getFormPanel().getComboTipo().getValorLong() != null){
				TipoOrdemServicoEventoEnum enuns = EnumUtils.getPorId(TipoOrdemServicoEventoEnum.class, getFormPanel().getComboTipo().getValorLong().intValue());
				if(TipoOrdemServicoEventoEnum.PAUSA.equals(enuns)) {
					OrdemServicoRN.getInstance().pausarOrdemServico(Contexto.getInstance().getSessao(), idOrdem);
				}
			}
		}
	}

}
