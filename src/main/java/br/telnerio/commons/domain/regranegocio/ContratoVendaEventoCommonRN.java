/*
 * Records timestamped events in a sales contract's history. One overload takes the user
 * explicitly; the other takes it from the session and delegates, so both produce the same
 * ContratoVendaEvento row.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.TipoEventoContrato;

import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;

import br.telnerio.commons.core.util.DataHoraFactory;

import br.telnerio.commons.core.sistema.Sessao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import br.telnerio.commons.domain.dao.ContratoVendaEventoCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaEvento;

public class ContratoVendaEventoCommonRN extends AbstractRegraNegocio<ContratoVendaEvento, ContratoVendaEventoCommonDAO> {

	public ContratoVendaEventoCommonRN() {
		super(new ContratoVendaEventoCommonDAO());
	}

	public ContratoVendaEventoCommonRN(ContratoVendaEventoCommonDAO dao) {
		super(dao);
	}

	public static ContratoVendaEventoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaEventoCommonRN.class);
	}

	/** Registra o evento do contrato (ativacao, suspensao, cancelamento...) com o usuario e o motivo. */
	public Long gravarEvento(Sessao sessao, ContratoVenda contrato, TipoEventoContrato tipoEvento, Long idUsuario, String motivo)
			throws UnicoMensagemUsuarioException {
		ContratoVendaEvento evento = new ContratoVendaEvento();
		// contrato must be non-null, because its id is read before anything is saved.
		evento.setIdContrato(contrato.getId());
		evento.setTipoEvento(tipoEvento);
		// The time is taken when the event is saved, from DataHoraFactory, not from the contract.
		evento.setDataHora(DataHoraFactory.getDataHora());
		evento.setIdUsuario(idUsuario);
		evento.setMotivo(motivo);
		Long id = incluir(evento, sessao);
		evento.setId(id);
		return id;
	}

	/** Registra o evento do contrato em nome do usuario da sessao. */
	public Long gravarEvento(Sessao sessao, ContratoVenda contrato, TipoEventoContrato tipoEvento, String motivo)
			throws UnicoMensagemUsuarioException {
		// sessao must be non-null here, since the user comes from its idUsuario.
		return gravarEvento(sessao, contrato, tipoEvento, sessao.getIdUsuario(), motivo);
	}
}
