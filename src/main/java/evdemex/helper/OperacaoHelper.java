/*
 * Gathers what a store credit needs from a finished sale: the sale record, its crediário payments
 * grouped by customer, the last salesperson's name and optionally its items. getOperacaoDeCredito
 * drives the flow. It finds the operation through getOperacao, rejects an RPS that is tied to a
 * fiscal document, then collects the credit payments and merges in any linked RPS payments. It
 * ends by resolving a customer for each payment group. The class holds no fields, so each call
 * builds its own state from the business-rule singletons and a direct SQL query.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoSatRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import evdemex.dto.pdv.BuscaOperacaoRequest;
import evdemex.dto.pdv.OperacaoCreditoRequest;
import evdemex.dto.pdv.OperacaoCreditoResponse;
import evdemex.dto.pdv.PagamentoCliente;
import evdemex.pojo.Cliente;

import unnamed.XorStringDecoderB;

public class OperacaoHelper {
	
	/**
	 * Retorna os dados de uma operação para geração do crédito.
	 * 
	 * @param request	Dados necessários para localizar a operação.
	 * 
	 * @return	Retorna os dados da operação.
	 * 
	 * @throws UnicoMensagemUsuarioException Caso ocorra alguma exceção no processo retorna a mensagem para o usuário.
	 */
	public OperacaoCreditoResponse getOperacaoDeCredito(OperacaoCreditoRequest request) throws UnicoMensagemUsuarioException {
		// The credit request is passed as a BuscaOperacaoRequest, so the same lookup rules and
		// cancellation check apply here.
		Operacao operacao = getOperacao(request);
		
		// The RPS check comes before any payment is read, so a linked RPS fails without loading
		// payments.
		verificaRPSVinculadoAoDocumentoFiscal(operacao);
		
		// Throws if the operation has no crediário payment, so a response always carries at least
		// one payment group.
		List<Pagamento> pagamentosCredito = getPagamentosCredito(operacao);
		String vendedor = getUltimoVendedor(operacao.getId());
		
		OperacaoCreditoResponse response = new OperacaoCreditoResponse();
		response.setOperacao(operacao);
		response.setNomeVendedor(getNomeVendedor(vendedor));
		response.setItens(getItens(request, operacao));
		response.setPagamentos(getPagamentosCliente(operacao, pagamentosCredito, request.getSessao()));
		
		return response;
	}

	/**
	 * Groups payments by finalizer group, keeping first-seen order. For groups 1, 2, 1 this gives
	 * two entries: group 1 holds the first and third payments, and its customer is resolved only
	 * once, from the first payment.
	 */
	private List<PagamentoCliente> getPagamentosCliente(Operacao operacao, List<Pagamento> pagamentos, Sessao sessao) {
		Map<Integer, PagamentoCliente> map = new LinkedHashMap<>();
		
		for (Pagamento pagamento : pagamentos) {
			PagamentoCliente pagamentoCliente = map.computeIfAbsent(pagamento.getGrupoFinalizador(), key -> new PagamentoCliente(getCliente(pagamento, operacao, sessao)));
			pagamentoCliente.getPagamentos().add(pagamento);
		}
		
		return new ArrayList<>(map.values());
	}

	private Cliente getCliente(Pagamento pagamento, Operacao operacao, Sessao sessao) {
		String codigoCliente = pagamento.getCliente();
		
		// A payment with no customer code of its own falls back to the customer on the operation.
		if (Util.stringNullOrEmpty(codigoCliente)) {
			codigoCliente = operacao.getCliente();
		}
		
		ClienteHelper helper = new ClienteHelper();
		return helper.getCliente(codigoCliente, true, false, sessao, false);
	}

	/**
	 * Returns an empty string instead of null when there is no code or no matching entity, so the
	 * response's name is never null.
	 */
	private String getNomeVendedor(String vendedor) {
		if (!Util.stringNullOrEmpty(vendedor)) {
			Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(vendedor);
			
			if (entidade != null) {
				return entidade.getNome();
			}
		}
		
		return "";
	}

	/**
	 * Busca o objeto Operação.
	 * 
	 * @param request Dados necessários para localizar a operação.
	 * @return Retorna os dados do pojo.
	 * @throws UnicoMensagemUsuarioException Mensagem para o usuário caso algum erro ocorra no processo.
	 */
	public Operacao getOperacao(BuscaOperacaoRequest request) throws UnicoMensagemUsuarioException {
		Operacao operacao = null;
		
		String codigoFilial = request.getSessao().getCodigoFilial();
		
		// Lookup priority is UUID first, then series and number (NFC-e or SAT), and otherwise PDV
		// plus COO. Only the UUID branch can leave the operation null, because the other two throw
		// when nothing is found.
		if (request.getUuid() != null) {
			operacao = OperacaoRN.getInstance().buscarPorUUID(request.getUuid());
		} else if (!Util.stringNullOrEmpty(request.getSerie())) {
			operacao = buscarNfce(request, codigoFilial);
		} else {
			operacao = buscarPorCoo(request, codigoFilial);
		} 
		
		if (operacao != null) {
			// Cancelled operations are rejected whatever branch found them.
			if (operacao.isCancelado()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
			
			// Payments are attached only on request. The credit flow reloads them separately in
			// getPagamentosCredito.
			if (request.isCarregaPagamentos()) {
				operacao.setPagamentos(PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId()));
			}
		}
		
		return operacao;
	}

	private Operacao buscarPorCoo(BuscaOperacaoRequest request, String codigoFilial) throws UnicoMensagemUsuarioException {
		Operacao operacao = OperacaoRN.getInstance().getObjetoPorPdvCooFilial(request.getPdv(), request.getCoo(), codigoFilial);
		
		// The user message is built from the PDV and COO that were searched for.
		if (operacao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(request.getPdv()).append(XorStringDecoderB.decryptWithFixedKey("")).append(request.getCoo()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
		}
		return operacao;
	}
	
	private Operacao buscarNfce(BuscaOperacaoRequest request, String codigoFilial) throws UnicoMensagemUsuarioException {
		Operacao operacao = null;
		
		// A present environment type selects the NFC-e lookup. Without it, the same series and
		// number are searched as a SAT document.
		if (request.getTipoAmbiente() != null) {
			operacao = OperacaoNfceRN.getInstance().buscarPorNumeroDocumento(codigoFilial, request.getSerie(), request.getNumero(), request.getTipoAmbiente());
		} else {
			operacao = OperacaoSatRN.getInstance().buscarPorNumero(codigoFilial, request.getSerie(), request.getNumero());
		}
	
		if (operacao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(request.getSerie()).append(XorStringDecoderB.decryptWithFixedKey("")).append(request.getNumero()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
		}
		
		return operacao;
	}
	
	/**
	 * Throws only for an RPS that is not standalone and has a linked fiscal operation. A
	 * standalone RPS, or one with no link, passes through.
	 */
	private void verificaRPSVinculadoAoDocumentoFiscal(Operacao operacao) throws UnicoMensagemUsuarioException {
		if (operacao.getTipo() == TipoOperacao.RPS) {
			if (!operacao.isRpsAvulso()) { //Não avulso
				Operacao operacaoRps = OperacaoRN.getInstance().buscarOperacaoRps(operacao.getId()); //Busca a operação vinculada ao RPS
				
				if (operacaoRps != null) { 
					String documento = null;
					// The series in the message comes from the NFC-e field for the NFC-e model and
					// from the SAT field for any other model. The number field is the same in both
					// cases.
					if (operacaoRps.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
						documento = new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(operacaoRps.getSerieNfce()).append(XorStringDecoderB.decryptWithFixedKey("")).append(operacaoRps.getNumeroNfce()).toString();
					} else {
						documento = new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(operacaoRps.getSatSerie()).append(XorStringDecoderB.decryptWithFixedKey("")).append(operacaoRps.getNumeroNfce()).toString();						
					}
								
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), documento);
				}
			}				
		}
	}
	
	private List<Pagamento> getPagamentosCredito(Operacao operacao) throws UnicoMensagemUsuarioException {
		// Payments whose finalizer code is not found are skipped, as are those whose document type
		// is not CREDIARIO.
		List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId());
		List<Pagamento> pagamentosCredito = new ArrayList<>(pagamentos.size());
		
		for (Pagamento pagamento : pagamentos) {
			Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
			
			if (finalizador != null) {
				if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.CREDIARIO) {
					pagamentosCredito.add(pagamento);
				}
			}
		}
		
		if (pagamentosCredito.isEmpty()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	    
		// When the operation has a linked RPS, the RPS's crediário payments are added by position:
		// the k-th RPS credit payment goes onto the k-th credit payment of the operation. For
		// example, parcels 100 and 50 with RPS parcels 20 and 10 become 120 and 60. The loaded
		// Pagamento objects are changed in memory.
		if (!Util.longNullOuZero(operacao.getIdRps())) {
			List<Pagamento> listaPagamentoAdicionais = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getIdRps());
			
			int indice = 0;
			for (Pagamento pagamento : listaPagamentoAdicionais) {
				Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
				
				if (finalizador != null) {
					if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.CREDIARIO) {
						// indice only advances on crediário payments, so RPS payments of other
						// types do not shift the pairing.
						BigDecimal valorNovo = pagamentosCredito.get(indice).getValorParcela().add(pagamento.getValorParcela());
						pagamentosCredito.get(indice++).setValorParcela(valorNovo);
					}
				}
			}
		}
		
		return pagamentosCredito;
	}
	
	private List<Item> getItens(OperacaoCreditoRequest request, Operacao operacao) {
		// When items are not requested, an immutable empty list is returned instead of querying.
		if (!request.isItens()) {
			return Collections.emptyList();
		}
		
		return ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId(), true);
	}

	private String getUltimoVendedor(Long idOperacao) {
		String vendedor = null;
		
		// The query uses three filters: the given operation id, a zero match and a non-empty
		// value. One ordering is applied, and the limit below keeps only the first row.
		USelect uSelect = new USelect(XorStringDecoderB.decryptWithFixedKey("")).add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""))).add(new Referencia("")).add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""))).add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""))).
																					  add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idOperacao)).
																					  add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0)).
																					  add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, "")).
																					  add(new Ordem("", true));
		uSelect.setLimit(1);
		
		
		Sql sql = new Sql(uSelect);
		sql.executaQuery();
		// With no matching row the method returns null, which getNomeVendedor turns into an empty
		// name.
		if (sql.next()) {
			vendedor = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
		}
		// The statement is closed only after the single row has been read.
		sql.close();
		
		return vendedor;
	}
}
