package br.telnerio.commons.modulo.vendas.relatorio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.MargemBruta;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoCarteiraPedidos;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.FiltroStatusCarteiraPedidos;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.XorStringDecoderB;

public class CarteiraPedidosRelatorio extends AbstractRelatorio {

	private TipoRelatorio tipoRelatorio;
	
	private void imprimePedido(UViewer uviewer, RPedidoCarteiraPedidosRelatorio pedido,
			FiltroStatusCarteiraPedidos filtroStatus, AgrupamentoCarteiraPedidos agrupamento,
			boolean mostraItens, boolean infoAdicional, boolean mostraPesoBruto, boolean mostraSubItem,
			boolean mostraMargem, boolean mostraSaltaLinha, TipoEstoqueCarteiraPedidos tipoEstoque) {
		
		uviewer.inicioLinha();
		
		float grau = uviewer.getGrauCinza();
		if (mostraItens)
			uviewer.setGrauCinza(0.9f);
		
		boolean negrito = false;
		if (TipoRelatorio.ANALITICO.equals(tipoRelatorio)) {
			uviewer.escreveColuna(pedido.codigoFilial);
			uviewer.escreveColuna(pedido.tipoDocumento != null ? pedido.tipoDocumento.getDescricaoResumida() : "");
			uviewer.escreveColuna(pedido.codigo);
			uviewer.escreveColuna(pedido.data);
			uviewer.escreveColuna(pedido.dataEntrega);
			if ((pedido.status == StatusDAV.ABERTO.getId()) || (pedido.status == StatusDAV.FECHADO.getId()))
				uviewer.escreveColuna(XorStringDecoderB.decode(""));
			else if (pedido.status == StatusDAV.PREVENDA_GERADO.getId())
				uviewer.escreveColuna(XorStringDecoderB.decode(""));
			else if (pedido.status == StatusDAV.INCLUIDO_POR_CLIENTE.getId())
				uviewer.escreveColuna(XorStringDecoderB.decode(""));
			else if (pedido.status == StatusDAV.PARCIAL.getId())
				uviewer.escreveColuna(XorStringDecoderB.decode(""));
			else
				uviewer.escreveColuna(XorStringDecoderB.decode(""));
			
			if(AgrupamentoCarteiraPedidos.CLIENTE.equals(agrupamento)){
				uviewer.escreveColuna(pedido.codigoVendedor);
				uviewer.escreveColuna(pedido.nomeVendedor);
			}else{
				uviewer.escreveColuna(pedido.codigoCliente);
				uviewer.escreveColuna(pedido.nomeCliente);
			}
			
			if (AgrupamentoCarteiraPedidos.CONDICAO_PAGAMENTO.equals(agrupamento))
				uviewer.escreveColuna(pedido.nomeVendedor);
			else
				uviewer.escreveColuna(pedido.condPgto);
			
			if (mostraPesoBruto)
				uviewer.escreveColuna(pedido.pesoBruto, 2);
			
			uviewer.escreveColuna(pedido.valorBruto, 2);
			
			uviewer.escreveColuna(pedido.desconto, 2);
			
			uviewer.escreveColuna(pedido.valor, 2);
			
			if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
				uviewer.escreveColuna(pedido.valorAberto, 2);
			else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
				uviewer.escreveColuna(pedido.valorFaturado, 2);
			else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)) {
				uviewer.escreveColuna(pedido.valorFaturado, 2);
				uviewer.escreveColuna(pedido.valorAberto, 2);
			}
			
			if (mostraMargem) {
				BigDecimal custoUnit = BigDecimal.ZERO, custoTot = BigDecimal.ZERO, 
						margem = BigDecimal.ZERO, percentual = BigDecimal.ZERO; 
				final MargemBruta margemBruta = pedido.margemBruta;
				
				if (margemBruta != null) {
					custoUnit = margemBruta.getCusto().divide(margemBruta.getQuantidadeProdutos(), 10, RoundingMode.HALF_EVEN);
					custoTot = margemBruta.getCusto();
					margem = margemBruta.getMargemBruta();
					percentual = margemBruta.getPercentualMargemBruta();
				} 
				
				uviewer.escreveColuna(custoUnit, 2);
				uviewer.escreveColuna(custoTot, 2);
				uviewer.escreveColuna(percentual, 2);
				uviewer.escreveColuna(margem, 2);
			}
		} else {
			uviewer.escreveColuna(pedido.condPgto);
			uviewer.escreveColuna(pedido.tipoDocumento != null ? pedido.tipoDocumento.getDescricaoResumida() : "");

			if (mostraPesoBruto)
				uviewer.escreveColuna(pedido.pesoBruto, 2);
			
			uviewer.escreveColuna(pedido.valorAberto, 2);
		}
		
		uviewer.setGrauCinza(grau);

		uviewer.fimLinha();
		
		if (mostraItens && !pedido.itens.isEmpty()){
			uviewer.inicioNivel(montaNiveisItens(infoAdicional, filtroStatus, tipoEstoque));
			
			uviewer.inicioLinha();
			
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), negrito);
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), negrito);
				
				if (infoAdicional)
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), negrito);
				
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), negrito);
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), negrito);
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				
				if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)) {
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				}	
				
				if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque))
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
					
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				
				if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)){ 
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
					uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
				}	
				
			uviewer.fimLinha();
			
			for (RItemPedidoCarteiraPedidosRelatorio item : pedido.itens) {

				uviewer.inicioLinha();
				uviewer.escreveColuna(item.getCodigoProduto());
				uviewer.escreveColuna(item.getDescricaoProduto());
				
				if (infoAdicional)
					uviewer.escreveColuna(item.infoAdicional);
				
				uviewer.escreveColuna(item.getUnidadeMedida());
				uviewer.escreveColuna(item.brinde?"":"");
				uviewer.escreveColuna(item.quantidade, item.casasDecimaisUnidade);
				
				if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
					uviewer.escreveColuna(item.quantidadeAberto, item.casasDecimaisUnidade);
				else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
					uviewer.escreveColuna(item.quantidadeFaturado, item.casasDecimaisUnidade);
				else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)){
					uviewer.escreveColuna(item.quantidadeFaturado, item.casasDecimaisUnidade);
					uviewer.escreveColuna(item.quantidadeAberto, item.casasDecimaisUnidade);
				}
				
				if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque))
					uviewer.escreveColuna(item.quantidadeEstoque, item.casasDecimaisUnidade);
				
				uviewer.escreveColuna(item.precoUnitario);
				uviewer.escreveColuna(item.descontoTotal);
				uviewer.escreveColuna(item.valorTotal);
				
				if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
					uviewer.escreveColuna(item.valorTotalAberto, 2);
				else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
					uviewer.escreveColuna(item.valorTotalFaturado, 2);
				else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus))	{
					uviewer.escreveColuna(item.valorTotalFaturado, 2);
					uviewer.escreveColuna(item.valorTotalAberto, 2);
				}
				uviewer.fimLinha();
				
				// One line per product variation, with only the quantity columns filled
				if (mostraSubItem && !Util.mapNullOrEmpty(item.mapVariacao)){
					
					Iterator<RVariacaoProdutoCarteiraPedidosRelatorio> it = new ArrayList<RVariacaoProdutoCarteiraPedidosRelatorio>(item.mapVariacao.values()).iterator();
					
					while(it.hasNext()){
						
						RVariacaoProdutoCarteiraPedidosRelatorio itemVariacao = it.next();
						
						uviewer.inicioLinha();
						
							uviewer.escreveColuna("");
							uviewer.escreveColuna(itemVariacao.descricaoVariacao);
							
							if (infoAdicional)
								uviewer.escreveColuna("");
							
							uviewer.escreveColuna("");
							uviewer.escreveColuna("");
							uviewer.escreveColuna(itemVariacao.quantidadeVariacao);
							
							if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
								uviewer.escreveColuna(itemVariacao.getSaldo().setScale(item.casasDecimaisUnidade, RoundingMode.HALF_EVEN));
							else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
								uviewer.escreveColuna(itemVariacao.faturadoVariacao.setScale(item.casasDecimaisUnidade, RoundingMode.HALF_EVEN));
							else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)){
								uviewer.escreveColuna(itemVariacao.faturadoVariacao.setScale(item.casasDecimaisUnidade, RoundingMode.HALF_EVEN));
								uviewer.escreveColuna(itemVariacao.getSaldo().setScale(item.casasDecimaisUnidade, RoundingMode.HALF_EVEN));
							}
							
							if (!TipoEstoqueCarteiraPedidos.NENHUM.equals(tipoEstoque))
								uviewer.escreveColuna(itemVariacao.estoqueVariacao, item.casasDecimaisUnidade);
							
							uviewer.escreveColuna("");
							uviewer.escreveColuna("");
							uviewer.escreveColuna("");
							
							if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtroStatus))
								uviewer.escreveColuna("");
							else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtroStatus))
								uviewer.escreveColuna("");
							else if (FiltroStatusCarteiraPedidos.TODOS.equals(filtroStatus)){ 
								uviewer.escreveColuna("");
								uviewer.escreveColuna("");
							}	
						
						uviewer.fimLinha();
						
					}
				}
				
				if (mostraSaltaLinha)
					uviewer.saltaLinhas(2);

				
			}
			
			uviewer.fimNivel();

			uviewer.escreveTextoSemFundo("");
			uviewer.escreveTextoSemFundo("");
		}
	}

}
