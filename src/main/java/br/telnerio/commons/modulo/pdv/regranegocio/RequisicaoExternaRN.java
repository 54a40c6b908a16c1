/*
 * Manages external requests linked to DAV documents through a shared singleton over
 * RequisicaoExternaDAO. Inclusion happens at most once per DAV type and code. baixarRequisicao and
 * estornarBaixa switch an existing request between ATENDIDA and RECEBIDA, and do nothing when the
 * DAV has no request.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusRE;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.pdv.dao.RequisicaoExternaDAO;

public class RequisicaoExternaRN extends AbstractRegraNegocio<RequisicaoExterna, RequisicaoExternaDAO> {
	
	private static final RequisicaoExternaRN instance = new RequisicaoExternaRN();

	public static RequisicaoExternaRN getInstance() {
		return instance;
	}

	public RequisicaoExternaRN() {
		super(new RequisicaoExternaDAO());
	}

	/**
	 * If a request for the same DAV already exists, its id is returned and nothing is written.
	 * Otherwise the table is locked through SemaforoRN before getProximoCre is read, so the CRE is
	 * taken under the lock. Status RECEBIDA, the current date, the CRE and the session's branch
	 * are then set before the insert.
	 */
	@Override
	public Long incluir(RequisicaoExterna requisicao, Sessao sessao) throws UnicoMensagemUsuarioException {
		RequisicaoExterna re = buscarPorCodigoDav(requisicao.getTipoDav(), requisicao.getDav());
		
		if (re != null) {
			return re.getId();
		} else {
			SemaforoRN.getInstance().travarTabela(sessao, getTabela());
			requisicao.setStatus(StatusRE.RECEBIDA);
			requisicao.setData(DataHoraFactory.getData());
			requisicao.setCre(getDao().getProximoCre());
				
			requisicao.setIdFilial(sessao.getIdFilial());
			return super.incluir(requisicao, sessao);
		}
	}
	
	/**
	 * Returns null when no request matches, which incluir and the status methods treat as absent.
	 */
	public RequisicaoExterna buscarPorCodigoDav(TipoDocumentoDAV tipoDav, Long codigoDAV) {
		return getDao().buscarPorCodigoDav(tipoDav, codigoDAV);
	}
	
	public void baixarRequisicao(Sessao sessao, AbstractDav dav) throws UnicoMensagemUsuarioException {
		RequisicaoExterna re = getDao().buscarPorCodigoDav(dav.getTipodocumento(), dav.getCodigo());
		
		if (re != null) {
			re.setStatus(StatusRE.ATENDIDA);
			alterar(re, sessao);
		}
	}
	
	/**
	 * Undoes baixarRequisicao by setting the request back to RECEBIDA.
	 */
	public void estornarBaixa(Sessao sessao, AbstractDav dav) throws UnicoMensagemUsuarioException {
		RequisicaoExterna re = getDao().buscarPorCodigoDav(dav.getTipodocumento(), dav.getCodigo());
		
		if (re != null) {
			re.setStatus(StatusRE.RECEBIDA);
			alterar(re, sessao);
		}
	}
}
