package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoFaturamento;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaItem;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaItemRN;
import br.telnerio.commons.modulo.contrato.regranegocio.TipoContratoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaItemRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoFaturamentoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	private void alterarStatusOrdemServico(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		List<OrdemServicoFaturamento> list = OrdemServicoFaturamentoRN.getInstance().buscarListaPorIdNotaFiscal(idNotaFiscal);
		if (!Util.listNullOrEmpty(list)) {
			for (OrdemServicoFaturamento fat : list) {
				OrdemServico v = OrdemServicoRN.getInstance().buscarPorId(fat.getIdOrdemServico());
				if (v != null) {
					v.setIdDocumentoFiscal(null);
					v.setStatus(StatusOrdemServico.FINALIZADA.getId());
					OrdemServicoRN.getInstance().alterar(v, sessao);
				}
			}
		}
		OrdemServicoFaturamentoRN.getInstance().excluirPorIdNotaFiscal(sessao, idNotaFiscal);
	}

	public NotaFiscal importarPedidosFaturamento(Sessao sessao, List<Long> idsPedidos, int codigoOperacao, Long idCondicaoPagamento, String observacoes) throws UnicoMensagemUsuarioException {
		return new GeradorPedidoNotaFiscalRN(sessao, idsPedidos, idCondicaoPagamento, observacoes, codigoOperacao, null).getNotaFiscal();
	}

	public NotaFiscal importarPedidosCarga(Sessao sessao, List<Long> idsPedidos, Long idCarga, Long idCondicaoPagamento) throws UnicoMensagemUsuarioException {
		return new GeradorPedidoNotaFiscalRN(sessao, idsPedidos, idCondicaoPagamento, "", -26, CargaItemRN.getInstance().buscarListaPorIdCarga(idCarga)).getNotaFiscal();
	}

	public Long importarPedidoEcommerce(Sessao sessao, Long idPedido) throws UnicoMensagemUsuarioException {
		verificaInicioTransacao();
		if (Util.longNullOuZero(idPedido)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(sessao.getFilial().getId());
		if (serie == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		boolean utilizarEntidade = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 372);
		if (utilizarEntidade) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		NotaFiscal nota = importarPedidosFaturamento(sessao, Collections.singletonList(idPedido), 18, null, null);
		nota.setIdSerie(serie.getId());
		nota.setModelo(serie.getModelo());
		nota.setSerie(serie.getCodigo());
		getInstance().gravarNotaFiscal(0, nota, sessao);
		return nota.getId();
	}

	public List<Long> importarPedidosEmLote(Sessao sessao, List<Long> idsPedidos, Long idCarga) throws UnicoMensagemUsuarioException {
		verificaInicioTransacao();
		if (Util.listNullOrEmpty(idsPedidos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(sessao.getFilial().getId());
		if (serie == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		NotaFiscal nota;
		Long idCondicaoPagamento;
		boolean utilizarEntidade = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 372);
		List<Long> resultado = new ArrayList<>();
		for (Long idPedido : idsPedidos) {
			Map<String, Object> valores = PedidoRN.getInstance().buscarValoresPorID(idPedido, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

			idCondicaoPagamento = null;
			if (utilizarEntidade) {
				idCondicaoPagamento = (Long) valores.get(XorStringDecoderB.decode(""));
				if (idCondicaoPagamento == null) {
					idCondicaoPagamento = (Long) EntidadeRN.getInstance().buscarValoresPorID((Long) valores.get(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")).get(XorStringDecoderB.decode(""));
				}
				if (idCondicaoPagamento == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + valores.get("") + XorStringDecoderB.decode(""));
				}
			}

			if (!Util.longNullOuZero(idCarga)) {
				validarPedidoParcialCarga(idCarga, PedidoItemRN.getInstance().buscarListaPorIdFaturamento(idPedido));
			}

			nota = new GeradorPedidoNotaFiscalRN(sessao, Collections.singletonList(idPedido), idCondicaoPagamento, "", Util.longNullOuZero(idCarga) ? 18 : -26, Util.longNullOuZero(idCarga) ? null : CargaItemRN.getInstance().buscarListaPorIdCarga(idCarga)).getNotaFiscal();
			BigDecimal totalFinanceiro = NotaFiscalDocumentoFinanceiroRN.getInstance().calcularValorTotalFinanceiro(nota.getNotaFiscalItens(), sessao.getFilial(), nota.getValorVendor());
			BigDecimal totalFinanceiroPedido = ((BigDecimal) valores.get(XorStringDecoderB.decode(""))).add((BigDecimal) valores.get(XorStringDecoderB.decode("")));
			if (totalFinanceiro.compareTo(totalFinanceiroPedido) != 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + valores.get("") + XorStringDecoderB.decode(""));
			}
			nota.setIdSerie(serie.getId());
			nota.setModelo(serie.getModelo());
			nota.setSerie(serie.getCodigo());
			getInstance().gravarNotaFiscal(0, nota, sessao);
			resultado.add(nota.getId());
		}

		return resultado;
	}

	private void validarPedidoParcialCarga(Long idCarga, List<PedidoItem> itensPedido) throws UnicoMensagemUsuarioException {
		Map<Long, CargaItem> itensCarga = CargaItemRN.getInstance().buscarListaPorIdCarga(idCarga).stream().filter(i -> !Util.longNullOuZero(i.getIdPedidoItem())).collect(Collectors.toMap(CargaItem::getIdPedidoItem, Function.identity()));
		for (PedidoItem pedidoItem : itensPedido) {
			CargaItem itemCarga = itensCarga.get(pedidoItem.getId());
			if (itemCarga == null || itemCarga.getQuantidade().compareTo(pedidoItem.getQuantidade()) != 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
	}

	public NotaFiscal importarContrato(Sessao sessao, TipoContrato tipoContrato, Entidade entidade, Long idCondicaoPagamento, List<ContratoVenda> contratos, Long idOperacaoFiscal, Long idCfop, Serie serie, LocalDate dataEmissao, HashMap<Long, Produto> produtos, HashMap<Long, TipoContrato> tiposContrato) throws UnicoMensagemUsuarioException {
		if (produtos == null) {
			produtos = new HashMap<Long, Produto>();
		}
		if (tiposContrato == null) {
			tiposContrato = new HashMap<Long, TipoContrato>();
		}

		if (Util.longNullOuZero(idCondicaoPagamento)) {
			idCondicaoPagamento = CondicaoPagamentoRN.getInstance().buscarCondicaoAVista();
		}
		GeradorNotaFiscal geradorNotaFiscal = null;

		HashMap<Integer, Object> criterios = new HashMap<Integer, Object>();
		criterios.put(20, contratos.stream().map(ContratoVenda::getId).collect(Collectors.toList()));

		// Apenas o primeiro contrato monta o cabeçalho da nota
		for (ContratoVenda contrato : contratos) {
			tipoContrato = tiposContrato.get(contrato.getIdTipoContrato());
			if (tipoContrato == null) {
				tipoContrato = TipoContratoRN.getInstance().buscarPorId(contrato.getIdTipoContrato());
				tiposContrato.put(contrato.getIdTipoContrato(), tipoContrato);
			}
			if (entidade == null) {
				entidade = EntidadeRN.getInstance().buscarPorId(contrato.getIdCliente());
			}
			if (Util.longNullOuZero(idCfop) && Util.longNullOuZero(idOperacaoFiscal) && entidade != null && tipoContrato != null) {
				idCfop = (entidade.getEndereco().getIdEstado().compareTo(sessao.getFilial().getIdEstado()) == 0) ? tipoContrato.getIdCfopDentroEstado() : tipoContrato.getIdCfopForaEstado();
				idOperacaoFiscal = tipoContrato.getIdOperacaoFiscal();
			}

			geradorNotaFiscal = new GeradorNotaFiscal(entidade, idCondicaoPagamento, null, null, null, TipoNotaFiscal.SAIDA, idOperacaoFiscal, 20, 20, 20, TipoEmissaoNotaFiscal.PROPRIA, contrato.getIdFilial(), serie, sessao.getUsuario().getId(), contrato.getDiaFaturamento(), tipoContrato, idCfop, dataEmissao, null, null, criterios);
			break;
		}
		if (geradorNotaFiscal != null) {
			for (ContratoVenda contrato : contratos) {
				List<ContratoVendaItem> itens = Util.listNullOrEmpty(contrato.getItens()) ? ContratoVendaItemRN.getInstance().buscaListaPorContrato(contrato.getId()) : contrato.getItens();
				tipoContrato = tiposContrato.get(contrato.getIdTipoContrato());
				if (tipoContrato == null) {
					tipoContrato = TipoContratoRN.getInstance().buscarPorId(contrato.getIdTipoContrato());
					tiposContrato.put(contrato.getIdTipoContrato(), tipoContrato);
				}
				idCfop = null;
				if (tipoContrato != null && entidade != null && Util.longNullOuZero(idOperacaoFiscal)) {
					idCfop = (entidade.getEndereco().getIdEstado().compareTo(sessao.getFilial().getIdEstado()) == 0) ? tipoContrato.getIdCfopDentroEstado() : tipoContrato.getIdCfopForaEstado();
				}

				for (ContratoVendaItem item : itens) {
					Produto produto = produtos.get(item.getIdServico());
					if (produto == null) {
						produto = CacheSistema.getInstance().getProduto(item.getIdServico());
						produtos.put(item.getIdServico(), produto);
					}
					BigDecimal valorTotal = item.getValorParaFaturar();
					BigDecimal valorUnitario = valorTotal.divide(item.getQuantidade(), 6, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					geradorNotaFiscal.adicicionarItem(produto, item.getQuantidade(), valorUnitario, valorTotal, idCfop);
				}
			}
			if (idOperacaoFiscal != null) {
				PropriedadeRN.getInstance().setPropriedade(sessao, 351, idOperacaoFiscal);
			}
			NotaFiscal nota = geradorNotaFiscal.getNotaFiscal(true, true);
			nota.setAPrazo(nota.getValorTotalNota());
			nota.setTotalFinanceiroItens(nota.getAPrazo());
			return nota;
		}
		return null;
	}
}
