package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComplementoViagem;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoComplementoViagemRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	public NotaFiscal importarPedidosCompra(Sessao sessao, List<Long> idsPedidoCompra, Map<Long, List<String>> mapaDadosItem, Long idOperacaoFiscal) throws UnicoMensagemUsuarioException {
		PedidoCompra pedido;
		Map<Integer, List<Long>> mapaOrigem = new HashMap<Integer, List<Long>>();
		mapaOrigem.put(10, idsPedidoCompra);

		GeradorNotaFiscal geradorNotaFiscal = null;
		boolean buscarImpostos = true;
		Map<Long, Long> mapCodigoPedido = new HashMap<Long, Long>();

		for (Long idPedidoCompra : idsPedidoCompra) {
			pedido = PedidoCompraRN.getInstance().buscarPorId(idPedidoCompra);

			if (pedido != null) {
				if (geradorNotaFiscal == null) {
					geradorNotaFiscal = new GeradorNotaFiscal(
							EntidadeRN.getInstance().buscarPorId(pedido.getIdFornecedor()),
							pedido.getIdCondicaoPagamento(),
							null, null, pedido.getObservacao(), TipoNotaFiscal.ENTRADA, idOperacaoFiscal,
							10,
							10,
							0,
							TipoEmissaoNotaFiscal.TERCEIROS,
							pedido.getIdFilial(),
							null, null, 0, null, pedido.getIdCfop(), null, null, null, mapaOrigem);
					geradorNotaFiscal.setDadosTransporte(pedido.getTipoFrete(), BigDecimal.ZERO, pedido.getIdTransportadora());
				}
				mapCodigoPedido.put(idPedidoCompra, pedido.getCodigo());	
			}
		}

		if (geradorNotaFiscal != null) {
			PedidoCompraItem pedidoCompraItem;
			for (Long idPedidoCompra : idsPedidoCompra) {
				for (Iterator<PedidoCompraItem> iterator = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(idPedidoCompra).iterator();iterator.hasNext();) {
					boolean variasVariacoes = false;
					pedidoCompraItem = iterator.next();
					BigDecimal quantidadeUtilizar = pedidoCompraItem.getQuantidade();
					String variacoes = pedidoCompraItem.getVariacoes();

					if (ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
						BigDecimal saldoItem = PedidoCompraItemRN.getInstance().buscaSaldoItemPedido(pedidoCompraItem);
						BigDecimal saldoItemConvertido = saldoItem.divide(pedidoCompraItem.getFatorConversao(), 10, RoundingMode.HALF_EVEN);
						if (saldoItemConvertido.compareTo(BigDecimal.ZERO) == 0) {
							continue;
						}
						variacoes = PedidoCompraItemRN.getInstance().buscaSaldoVariacaoItemPedido(pedidoCompraItem);
						if (pedidoCompraItem.getQuantidade().compareTo(saldoItemConvertido) != 0) {
							variasVariacoes = true;
						}
						quantidadeUtilizar = saldoItemConvertido;
					}
					if (!pedidoCompraItem.isImpostoCalculado() || variasVariacoes) {
						buscarImpostos = false;
					}
					GeradorNotaFiscalItem geradorNotaFiscalItem = geradorNotaFiscal.adicionarItem(
							CacheSistema.getInstance().getProduto(pedidoCompraItem.getIdProduto()),
							quantidadeUtilizar,
							pedidoCompraItem.getPreco(),
							pedidoCompraItem.getDescontopromocao(),
							null,
							pedidoCompraItem.getIdUnidadeMedida(),
							pedidoCompraItem.getIdEmbalagem(),
							pedidoCompraItem.getDesconto(),
							pedidoCompraItem.getPercentualdesconto(),
							BigDecimal.ZERO,
							BigDecimal.ZERO,
							pedidoCompraItem.getTotal(),
							TipoKit.SEM_KIT.getId(), null, null,
							pedidoCompraItem.getFatorConversao(), null,
							pedidoCompraItem.getInformacaoAdicional(), false,
							0L,
							null,
							variacoes,
							pedidoCompraItem.getBrinde() == 1,
							pedidoCompraItem,
							mapaDadosItem.get(pedidoCompraItem.getId()),
							null, 
							pedidoCompraItem.getIdCfop(),
							null);
					geradorNotaFiscalItem.setDadosPedidoCompra(mapCodigoPedido.get(idPedidoCompra).toString(), pedidoCompraItem.getNrItem().toString()); 
					geradorNotaFiscalItem.setDadosFreteSeguroOutrasDespesas(pedidoCompraItem.getFrete(), BigDecimal.ZERO, BigDecimal.ZERO);
					geradorNotaFiscalItem.getItem().setSaldoProduto(ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, sessao.getIdFilial(), pedidoCompraItem.getIdProduto()));
				}
			}
			NotaFiscal notaFiscal = geradorNotaFiscal.getNotaFiscal(false, !buscarImpostos);
			if (buscarImpostos) {
				geradorNotaFiscal.forcarValoresImpostos(true, false, false, false);
			}
			ParametrosNotaFiscalInterface parametrosNotaFiscal = getParametrosNotaFiscal(notaFiscal, new CacheLocal());
			if (parametrosNotaFiscal != null) {
				notaFiscal.setIdPlanoContas(parametrosNotaFiscal.getIdplanocontas());
			}
			return notaFiscal;
		}
		return null;
	}

	public NotaFiscal importarRequisicaoTransferencia(Sessao sessao, List<Long> idsRequisicao, List<RequisicaoTransferenciaItem> itens, TipoNotaFiscal tipoNotaFiscal, Long idOperacaoFiscal, Long idOperacaoFiscalEntradaAutomatica) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(itens)) return null;

		CacheLocal cache = new CacheLocal();
		Map<Integer, List<Long>> mapaOrigem = new HashMap<Integer, List<Long>>();
		mapaOrigem.put(21, idsRequisicao);

		RequisicaoTransferencia requisicao = RequisicaoTransferenciaRN.getInstance().buscarPorId(idsRequisicao.get(0));
		Filial fdestino = FilialRN.getInstance().buscarPorId(requisicao.getIdFilial());

		if (fdestino == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		Entidade destino = CacheSistema.getInstance().getEntidade(fdestino.getIdEntidade());
		if (destino == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (!destino.getCnpjCpf().equals(fdestino.getCnpj())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataCpfCnpj(fdestino.getCnpj())).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataCpfCnpj(destino.getCnpjCpf())).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
		}

		GeradorNotaFiscal geradorNotaFiscal = new GeradorNotaFiscal(
				destino.getId(),
				null, null, null, null, tipoNotaFiscal, 
				idOperacaoFiscal, 
				21, 
				21, 
				12, 
				TipoEmissaoNotaFiscal.PROPRIA, 
				sessao.getFilial().getId(), 
				mapaOrigem);

		for (RequisicaoTransferenciaItem item : itens) {
			Produto produto = cache.getProduto(item.getIdProduto());

			Long idNaturezaOperacaoAplicacao = null;
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL)) {
				RegraFiscal regraFiscal = RegraFiscalRN.getInstance().buscarRegra(TipoFiltroRegraFiscal.CFOP, sessao.getFilial(), produto, destino, tipoNotaFiscal, destino.getEndereco().getEstado(), OperacaoFiscalRN.getInstance().buscarPorId(idOperacaoFiscal), 21, destino.getTipoContribuinte());
				if (regraFiscal != null) {
					idNaturezaOperacaoAplicacao = regraFiscal.getIdNaturezaOperacaoAplicacao();
				}
			}

			geradorNotaFiscal.adicionarItem(
					produto, 
					item.getQuantidadeAtenderAjustada(),
					BigDecimal.ZERO, BigDecimal.ZERO, null,
					item.getIdUnidadeMedida(), 
					item.getIdEmbalagem(),
					BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
					TipoKit.SEM_KIT.getId(), null, null,
					item.getFatorConversao(), null, null, false, 0L, 0, item.getVariacoes(), false, 
					item, null, null, idNaturezaOperacaoAplicacao, null);

			if (!Util.longNullOuZero(idOperacaoFiscal)) {
				PropriedadeRN.getInstance().setPropriedade(sessao, 361, idOperacaoFiscal);
			}

			if (!Util.longNullOuZero(idOperacaoFiscalEntradaAutomatica)) {
				PropriedadeRN.getInstance().setPropriedade(sessao, 889, idOperacaoFiscalEntradaAutomatica);
			}
		}

		NotaFiscal notaFiscal = geradorNotaFiscal.getNotaFiscal();
		notaFiscal.setIdOperacaoFiscalEntradaAutomatica(idOperacaoFiscalEntradaAutomatica);
		atualizarPrecoNotaRequisicaoTransferencia(sessao, cache, destino, notaFiscal);

		return notaFiscal;
	}

	private void atualizarPrecoNotaRequisicaoTransferencia(Sessao sessao, CacheLocal cache, Entidade destino, NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
		ParametrosNotaFiscalInterface parametrosNotaFiscal = getParametrosNotaFiscal(notaFiscal, cache);

		for (NotaFiscalItem item : notaFiscal.getNotaFiscalItens()) {
			ConsultaPrecoProduto object = new ConsultaPrecoProduto(sessao.getFilial(), item.getIdProduto(), null, item.getIdEmbalagem());
			object.setTipoValorPreco(parametrosNotaFiscal != null && parametrosNotaFiscal.getTipoValorPreco() != null ? parametrosNotaFiscal.getTipoValorPreco() : TipoValorPreco.CUSTO);
			item.setPrecoUnitario(ProdutoRN.getInstance().getPreco(object).getPreco());
			
			new CalculoImposto().calcularImpostos(item, destino, TipoCalculoImposto.getTipoCalculoInicialImposto(TipoRegistroProduto.PRODUTO), notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(), notaFiscal.getTipoEmissao(), parametrosNotaFiscal, sessao.getFilial(), notaFiscal.getOrigemPrincipal());
		}
	}

	public NotaFiscal importarComplementosViagemConhecimento(Sessao sessao, Long idConhecimento, TipoNotaFiscal tipoNotaFiscal, Long idOperacaoFiscal) throws UnicoMensagemUsuarioException {

		Map<Integer, List<Long>> mapaOrigem = new HashMap<Integer, List<Long>>();
		List<Long> idsOrigem = new ArrayList<Long>();
		idsOrigem.add(idConhecimento);
		mapaOrigem.put(22, idsOrigem);

		ConhecimentoTransporte conhecimentoTransporte = ConhecimentoTransporteRN.getInstance().buscarPorId(idConhecimento);
		if (conhecimentoTransporte != null) {
			GeradorNotaFiscal geradorNotaFiscal = new GeradorNotaFiscal(
					ConhecimentoTransporteRN.getInstance().getIdTomadorServico(conhecimentoTransporte),
					null, null, null, null, tipoNotaFiscal, idOperacaoFiscal, 
					22,
					22,
					2,
					TipoEmissaoNotaFiscal.PROPRIA,
					conhecimentoTransporte.getIdFilial(), mapaOrigem);
			for (Iterator<ConhecimentoComplementoViagem> iterator = ConhecimentoComplementoViagemRN.getInstance().buscarComplementosPorConhecimento(idConhecimento).iterator();iterator.hasNext();) {
				ConhecimentoComplementoViagem complementoViagem = iterator.next();
				geradorNotaFiscal.adicicionarItem(
						CacheSistema.getInstance().getProduto(complementoViagem.getIdServico()), 
						BigDecimal.ONE, 
						complementoViagem.getValor(), 
						complementoViagem.getValor());
			}

			if (!Util.longNullOuZero(idOperacaoFiscal)) {
				PropriedadeRN.getInstance().setPropriedade(sessao, 360, idOperacaoFiscal);
			}

			return geradorNotaFiscal.getNotaFiscal();
		}

		return null;
	}
	
	public void setNotaFiscalImpressa(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		NotaFiscal notaFiscal = buscarPorId(idNotaFiscal);
		if(notaFiscal == null || notaFiscal.isImpresso()){
			return;
		}
		
		UUpdate uUpdate = new UUpdate(getTabela(), getDao().getClazz(), idNotaFiscal, new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), ""));
		Sql query = new Sql(uUpdate);
		query.executaUpdate();
		query.close();
	}
	
	public NotaFiscal buscarPorChaveNFeEmissaoPropria(String chaveNFe) {
		return getDao().buscarPorChaveNFeEmissaoPropria(chaveNFe);
	}
		
	public static NotaFiscalRN getInstance(){
		return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalRN.class);
	}

	public ModalidadeDeterminacaoBcIcmsSt buscarModalidadeIcmsSTPorId(Integer codigo) {
		if (codigo != null) {
			if (codigo.equals(0)) {
				return ModalidadeDeterminacaoBcIcmsSt.NENHUMA;
			} else if (codigo.equals(4)) {
				return ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
			} else if (codigo.equals(5)){
				return ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR;
			}
		}
		return null;
	}
	
	public boolean isNotaFiscalImpressa(Long idNotaFiscal) {
		return getDao().isNotaFiscalImpressa(idNotaFiscal);
	}
	
	public StatusNotaFiscal getStatusNotaFiscal(Long idNotaFiscal) {
		return getDao().getStatusNotaFiscal(idNotaFiscal);
	}

	public boolean isNotaFiscalTransferencia(Long idNotaFiscal) {
		return getDao().isNotaFiscalTransferencia(idNotaFiscal);
	}

	public TipoEmissaoNotaFiscal getTipoEmissasoNotaFiscal(Long idNotaFiscal) {
		return getDao().getTipoEmissasoNotaFiscal(idNotaFiscal);
	}
}
