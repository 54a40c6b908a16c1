/*
 * Turns a gift-voucher operation into an open payable record. processar ignores every other
 * operation type. It then gets the document type from branch property 921, the customer from the
 * operation or from property 926, and the accounting code from property 922. With these it fills a
 * FinanceiroDado tied back to the operation, attaches it to an EventoFinanceiro and saves the
 * event. Both helpers and processar read the branch from the shared session, so that session must
 * carry a branch and a user before processar runs.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import unnamed.XorStringDecoderB;

public class ProcessaValePresente {
	/**
	 * Supplies the branch for every property lookup and the user id stamped on the saved event.
	 */
	private Sessao sessao;
	private Operacao operacao;

	public ProcessaValePresente(Operacao operacao, Sessao sessao) {
		this.sessao = sessao;
		this.operacao = operacao;
	}
	
	public void processar() throws UnicoMensagemUsuarioException {
		// Returning quietly instead of throwing lets callers run processar for any operation
		// without checking its type first.
		if (operacao.getTipo() != TipoOperacao.VALE_PRESENTE) {
			return;
		}

		// Identifica o tipo de documento vale presente pela propriedade 921
		TipoDocumentoFinanceiro tipoDocumento = getTipoDocumento();
		// A null result means property 921 is unset or zero, so the method stops before any record
		// is built or saved.
		if (tipoDocumento == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		// Identifica o cliente da operação ou o cliente padrão quando
		// a operação não informa cliente
		Entidade cliente = getCliente();

		// Identifica o código contábil a ser adicionado nos eventos
		Long codigoContabil = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 922);

		// Vale Presente é o financeiro gerado como contas a pagar
		FinanceiroDado dado = new FinanceiroDado();

		dado.setIdFilial(sessao.getFilial().getId());
		dado.setDocumento(operacao.getDocumento());
		// The net value becomes the payable amount, and entry, issue and due dates all take the
		// operation date, so the payable is due the day it is created.
		dado.setValor(operacao.getValorLiquido());
		dado.setTipoDocumento(tipoDocumento);
		dado.setEntrada(operacao.getData());
		dado.setEmissao(operacao.getData());
		dado.setVencimento(operacao.getData());
		dado.setIdEntidade(cliente.getId());
		dado.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
		dado.setTipo(TipoFinanceiro.PAGAR.getId());
		// Origin type 1 plus the operation id as origin id link this record back to the operation
		// that produced it.
		dado.setTipoOrigem(1);
		dado.setIdOrigem(operacao.getId());
		dado.setRegistro(DataHoraFactory.getDataHora());
		dado.setIdCodigoContabil(codigoContabil);

		EventoFinanceiro financeiro = new EventoFinanceiro(DataHoraFactory.getDataHora(), operacao.getData(),"",1,operacao.getValorLiquido(), cliente.getId(),
				StatusEvento.NORMAL.getId(), operacao.getId(), sessao.getUsuario().getId(), TipoFinanceiro.PAGAR.getId(), TipoEventoFinanceiro.CADASTRO.getId());
		// The record is attached to the event as a destination, so it is persisted through the
		// single event write below.
		financeiro.addListaDestinos(dado);

		EventoFinanceiroCommonRN.getInstance().grava(financeiro, true, sessao);
	}
	
	private Entidade getCliente() throws UnicoMensagemUsuarioException {
		// A non-empty customer code is looked up and must exist: an unknown code throws with the
		// code in the message instead of falling back to the default customer.
		if(!Util.stringNullOrEmpty(this.operacao.getCliente()) && !this.operacao.getCliente().equals("")) {
			Entidade cliente = EntidadeRN.getInstance().buscarPorCodigo(this.operacao.getCliente());
			if (cliente == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + this.operacao.getCliente() + XorStringDecoderB.decode(""));
			}
			return cliente;
		}

		// Only an absent customer code reaches this point, where the default customer id comes
		// from branch property 926.
		Long idClientePadrao = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 926);

		Entidade cliente = EntidadeRN.getInstance().buscarPorId(idClientePadrao);
		if (cliente == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		return cliente;
	}
	
	private TipoDocumentoFinanceiro getTipoDocumento() {
		// Identifica se a empresa informou o tipo de documento em suas
		// propriedades para sua filial
		Long idTipoDocumento = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 921);

		// Null and zero both count as not configured, and the caller turns that into an error.
		if (Util.longNullOuZero(idTipoDocumento)) {
			return null;
		}

		return TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);
	}

}
