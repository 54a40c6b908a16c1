package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.SaldoEstoqueCommonRN;
import br.telnerio.commons.modulo.preco.regranegocio.MargemBrutaRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.OrdenacaoCarteiraPedidos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class CarteiraPedidosRelatorio extends AbstractRelatorio {
	
	private Map<Long, BigDecimal> entradaSaidaPorIdItem = new HashMap<>();

	private boolean somenteFilialLogada = false;
	
	// Fills each order's items in the report: prices, quantities, stock and totals
	private void buscaItens(
		Sessao sessao,
			List<RPedidoCarteiraPedidosRelatorio> pedidos,
			Entidade entidade, Total total,
			boolean buscarProdutoVariacao,
			boolean margem, Produto produtoFiltro,
			OrdenacaoCarteiraPedidos ordenacao,
			Map<TipoDocumentoDAV, List<Long>> documentosPorTipo,
			TipoEstoqueCarteiraPedidos tipoEstoque,
			List<Filial> filiais
	) throws UnicoMensagemUsuarioException {
		Map<Long, Produto> cacheProdutos = new HashMap<>();
		Map<Long, Unidademedida> cacheUnidadesMedida = new HashMap<>();
		if (pedidos == null) {
			return;
		}
		List<PedidoItem> itensPedidoItens = buscaItensPedidos(documentosPorTipo.get(TipoDocumentoDAV.PEDIDO), produtoFiltro == null ? null : produtoFiltro.getId());
		List<PedidoItem> itensFaturamentoItens = buscaItensPedidos(documentosPorTipo.get(TipoDocumentoDAV.PEDIDO_FATURAMENTO), produtoFiltro == null ? null : produtoFiltro.getId());
		Map<Long, List<PedidoItem>> itensPedido = new HashMap<>();
		Map<Long, List<PedidoItem>> itensFaturamento = new HashMap<>();
		if (itensPedidoItens != null) {
			itensPedido = itensPedidoItens.stream().collect(Collectors.groupingBy(PedidoItem::getIddav));
		}
		if (itensFaturamentoItens != null) {
			itensFaturamento = itensFaturamentoItens.stream().collect(Collectors.groupingBy(PedidoItem::getIddav));
		}

		buscaSaldoeQuantidadeFaturadaDaf(itensFaturamento);

		for (RPedidoCarteiraPedidosRelatorio pedido : pedidos) {
			List<PedidoItem> pedidoItens;
			if (Util.listNullOrEmpty(pedidoItens = itensPedido.get(pedido.idPedido))) {
				pedidoItens = itensFaturamento.get(pedido.idPedido);
			} 
			if (pedidoItens != null) {
				if (margem) {
					pedido.margemBruta = MargemBrutaRN.getInstance().calcular(sessao,pedidoItens, TipoDataCustoMargemBruta.DATA_DOCUMENTO);
				}
				for (PedidoItem item : pedidoItens) {
					if(item.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()){
						continue;
					}
					if (item.isCancelado()) {
						continue;
					}
					Produto produtoDAO = cacheProdutos.computeIfAbsent(item.getIdproduto(),
							(id) -> (Produto) ProdutoRN.getInstance().buscarPorId(id));
					if (entidade != null) {
						if (produtoDAO.getIdFornecedor() == null || 
								!produtoDAO.getIdFornecedor().equals(entidade.getId())) {
							continue;
						}
					}
					if (Util.bigDecimalNullOrZero(item.getQuantidade())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
								XorStringDecoderB.decode("") + produtoDAO + XorStringDecoderB.decode("") + pedido.codigo + XorStringDecoderB.decode(""));
					}

					//Criando o item temporario do relatorio
					RItemPedidoCarteiraPedidosRelatorio itemRelatorio = new RItemPedidoCarteiraPedidosRelatorio();
					pedido.itens.add(itemRelatorio);

					BigDecimal descontos = (item.getDesconto() != null ? item.getDesconto() : BigDecimal.ZERO)
							.add((item.getDescontoSubTotal() != null ? item.getDescontoSubTotal() : BigDecimal.ZERO));
                    BigDecimal frete = item.getFrete() != null ? item.getFrete() : BigDecimal.ZERO;
                    BigDecimal outrasDespesas = item.getOutrasDespesas() != null ? item.getOutrasDespesas() : BigDecimal.ZERO;
					String sigla = "";
					String codigoProduto = "";
					String descricaoProduto = "";
					Integer casasDecimais = 0;
					Integer casasDecimaisDuMedida = 0;
					
					if (produtoDAO != null) {
						codigoProduto = produtoDAO.getCodigo();
						String nome = produtoDAO.getNome();
						descricaoProduto = nome + (item.getBrinde() == 1 ? XorStringDecoderB.decode("") : "");
						casasDecimais = produtoDAO.getCasasDecimais();
						Unidademedida unidademedida;
						if ((unidademedida = cacheUnidadesMedida.computeIfAbsent(item.getIdUnidadeMedida(),
								(id) -> (Unidademedida) UnidademedidaRN.getInstance().buscarPorId(id))) != null) {
							sigla = unidademedida.getCodigo();
							if (unidademedida.getCasasdecimais() != null) {
								casasDecimaisDuMedida = unidademedida.getCasasdecimais();	
							}
						}
					}

					if (buscarProdutoVariacao && !Util.stringNullOrEmpty(item.getVariacoes())) {
						this.agruparVariacoesProduto(itemRelatorio.mapVariacao, item.getIdProduto(),
								item.getVariacoes(), item.getId(), pedido.tipoDocumento,  tipoEstoque, filiais, sessao);
					}

					itemRelatorio.quantidade = item.getQuantidade().setScale(casasDecimaisDuMedida, RoundingMode.HALF_EVEN);
					itemRelatorio.precoUnitario = item.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);
					
					if(!Util.longNullOuZero(item.getIdEmbalagem())) {
						Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem());
						if(embalagem != null) {
							sigla = Util.getUnidadeMedidaEmbalagem(sigla, embalagem.getFatorConversao(), casasDecimaisDuMedida);	
						}
					}
					itemRelatorio.setUnidadeMedida(sigla);
					itemRelatorio.setCodigoProduto(codigoProduto);
					if (Util.isApenasNumeros(codigoProduto)) {
						itemRelatorio.setCodigoProdutoApenasNumero(Long.parseLong(codigoProduto));
					} else {
						itemRelatorio.setCodigoProdutoApenasNumero(0L);
					}
					itemRelatorio.descontoTotal = descontos;
					itemRelatorio.setDescricaoProduto(descricaoProduto);
					itemRelatorio.valorTotal = item.getTotal();
					itemRelatorio.infoAdicional = item.getInformacaoAdicional();
					itemRelatorio.brinde = item.getBrinde() == 1;

					BigDecimal quantidadeAberto = BigDecimal.ZERO;
					BigDecimal quantidadeFaturado = BigDecimal.ZERO;
					BigDecimal quantidadePedido = item.getQuantidade();

					if (TipoDocumentoDAV.PEDIDO.equals(pedido.tipoDocumento)) {
						if (StatusDAV.PDV.getId().equals(pedido.status)) {
							quantidadeFaturado = quantidadePedido;
						} else {
							quantidadeAberto = quantidadePedido;
						}
					} else {
						BigDecimal quantidadeFaturadoSomatorio;
						if ((quantidadeFaturadoSomatorio = entradaSaidaPorIdItem.get(item.getId())) != null) {
							quantidadeFaturado = quantidadeFaturadoSomatorio;
							quantidadeAberto = quantidadePedido.subtract(quantidadeFaturadoSomatorio);
						}
					}

					BigDecimal valorTotalAberto = item.getTotal().multiply(quantidadeAberto).divide(quantidadePedido, RoundingMode.HALF_EVEN);
					BigDecimal valorTotalFaturado = item.getTotal().multiply(quantidadeFaturado).divide(quantidadePedido, RoundingMode.HALF_EVEN);

					itemRelatorio.quantidadeAberto = quantidadeAberto.setScale(casasDecimaisDuMedida, RoundingMode.HALF_EVEN);
					itemRelatorio.quantidadeFaturado = quantidadeFaturado.setScale(casasDecimaisDuMedida, RoundingMode.HALF_EVEN);
					itemRelatorio.valorTotalAberto = valorTotalAberto;
					itemRelatorio.valorTotalFaturado = valorTotalFaturado;
					itemRelatorio.casasDecimaisUnidade = casasDecimaisDuMedida;

					if (!TipoDocumentoDAV.PEDIDO.equals(pedido.tipoDocumento) && 
							FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)) {
						pedido.somaValorBruto(item.getTotal().add(descontos));
						pedido.somaValor(item.getTotal());
						pedido.somaValorAberto(valorTotalAberto);
					} else {						
						pedido.somaValorBruto(item.getTotal().add(descontos).add(frete).add(outrasDespesas));
						pedido.somaValor(item.getTotal().add(frete).add(outrasDespesas));
						pedido.somaValorAberto(valorTotalAberto.add(frete).add(outrasDespesas));
					}

					pedido.somaDesconto(descontos);
					pedido.somaValorFaturado(valorTotalFaturado);
					if (TipoEstoqueCarteiraPedidos.ATUAL.equals(tipoEstoque)) {
						if(somenteFilialLogada) {
							itemRelatorio.quantidadeEstoque = ProdutoRN.getInstance().getSaldoEstoque(sessao, sessao.getIdFilial(), item.getIdProduto());
						}else {
							List<SaldoEstoque> saldosEstoque = SaldoEstoqueCommonRN.getInstance().getQuantidadePorFilial(filiais, item.getIdProduto(), 0);
							if(!Util.listNullOrEmpty(saldosEstoque)) {
								itemRelatorio.quantidadeEstoque = saldosEstoque.stream().map(SaldoEstoque::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
							}
						}
					}else if(TipoEstoqueCarteiraPedidos.PREVISTO.equals(tipoEstoque)){
						BigDecimal quantidadeEstoqueAtual = BigDecimal.ZERO;

						if(somenteFilialLogada) {
							quantidadeEstoqueAtual = ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, sessao.getIdFilial(), item.getIdProduto());
						}else {
							for(Filial filial : filiais) {
								quantidadeEstoqueAtual = quantidadeEstoqueAtual.add(ProdutoRN.getInstance().getSaldoPrevistoEstoque(filial.getId(), null, item.getIdProduto(), 0, (Long) null, null));
							}
						}
						itemRelatorio.quantidadeEstoque = quantidadeEstoqueAtual;
					}

					if (item.getBrinde() == 1) {
						total.somarTotais(item.getTotal(), BigDecimal.ZERO, item.getTotal(), valorTotalAberto, valorTotalFaturado, BigDecimal.ZERO, quantidadeAberto, quantidadeFaturado, quantidadeAberto);
					}
				}
			}
		}

		//Organizando de acordo com o filtro
		for (RPedidoCarteiraPedidosRelatorio pedido : pedidos) {
			if (OrdenacaoCarteiraPedidos.NOME.equals(ordenacao)) {
				pedido.itens.sort(Comparator.comparing(RItemPedidoCarteiraPedidosRelatorio::getDescricaoProduto));
			} else if (OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_DESCRICAO.equals(ordenacao)) {
				pedido.itens.sort(Comparator.comparing(RItemPedidoCarteiraPedidosRelatorio::getUnidadeMedida)
						.thenComparing(RItemPedidoCarteiraPedidosRelatorio::getDescricaoProduto));
			} else if (OrdenacaoCarteiraPedidos.UNIDADE_MEDIDA_CODIGO.equals(ordenacao)) {
				pedido.itens.sort(Comparator.comparing(RItemPedidoCarteiraPedidosRelatorio::getUnidadeMedida)
						.thenComparing(RItemPedidoCarteiraPedidosRelatorio::getCodigoProdutoApenasNumero));
			} else {
				pedido.itens.sort(Comparator.comparing(RItemPedidoCarteiraPedidosRelatorio::getCodigoProdutoApenasNumero));				
			}
		}
	}

}
