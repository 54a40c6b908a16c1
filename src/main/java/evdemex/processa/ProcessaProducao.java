package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ItemProducao;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.GeradorRegistroProducao;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoInsumoRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderB;

public class ProcessaProducao {
	
	private boolean logarProducao;

	public void processar(Sessao sessao, Operacao operacao, List<? extends ItemProducao> itens) throws UnicoMensagemUsuarioException {
		// Se é modo de trabalho de Ordem de produção, não faz nada
		if (ProducaoOrdemRN.getInstance().isOrdemProducao(sessao.getFilial())) {
			return;
		}
		
		this.logarProducao = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1049);
		
		Map<Long, BigDecimal> saldos = new HashMap<>(itens.size());
		
		StringBuilder log = new StringBuilder(50);
		log.append(XorStringDecoderB.decode(""));
		if (operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
			log.append(XorStringDecoderB.decode("")).append(operacao.getSerieNfce()).append("").append(operacao.getNumeroNfce());
		} else if (operacao.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
			log.append(XorStringDecoderB.decode("")).append(operacao.getSatSerie()).append("").append(operacao.getNumeroNfce());
		} else {
			log.append(XorStringDecoderB.decode("")).append(operacao.getPdv()).append("").append(operacao.getCoo());
		}
		
		logDebug(log.toString());
		
		GeradorRegistroProducao gerador = new GeradorRegistroProducao(
			sessao, 
			RegistroProducaoRN.getInstance().getCodigoUnico(sessao), 
			log.toString(), 
			operacao.getHoraInicial(),
			null,
			sessao.getUsuario().getIdLocalEstoqueTrabalho(),
			RegistroProducaoInsumoRN.getInstance().buscaLocalDeEstoqueMovimentacaoInsumos(sessao),
			null,
			operacao.getId(),
			operacao.getId(),
			null,
			null);
		
		{
			Map<String, ItemProducao> produtosAgrupados = new HashMap<>();
			
			for (ItemProducao item : itens) {
				ItemProducao itemAgrupado = produtosAgrupados.get(item.getProduto());
				
				BigDecimal qtdeAgrupada = itemAgrupado == null ? BigDecimal.ZERO : itemAgrupado.getQuantidade();
				
				if (itemAgrupado == null) {
					itemAgrupado = (ItemProducao) item.clonar();
					produtosAgrupados.put(item.getProduto(), itemAgrupado);
				}
				
				itemAgrupado.setQuantidade(qtdeAgrupada.add(item.getQuantidade().multiply(item.getFatorConversao())));
			}
			
			itens = new ArrayList<>(produtosAgrupados.values());
		}
		
		for (ItemProducao item : itens) {
			Produto produto = ProdutoRN.getInstance().buscarPorCodigoLazy(item.getProduto());
			
			BigDecimal quantidadeProduzir = item.getQuantidade();
			
			logDebug(XorStringDecoderB.decode("") + produto.getCodigo());
			logDebug(XorStringDecoderB.decode("") + produto.getTipoGeracaoProducao());
			
			if (produto.getTipoGeracaoProducao() == TipoGeracaoProducao.VENDA_QUANDO_SEM_ESTOQUE) {
				BigDecimal saldoDisponivel = getSaldo(sessao.getFilial(), produto.getId(), saldos);
				
				logDebug(XorStringDecoderB.decode("") + saldoDisponivel);
				
				// Se não possuir saldo, produz a quantidade cheia. Se possuir saldo, precisa ver se o saldo vai ser suficiente
				if (saldoDisponivel.compareTo(BigDecimal.ZERO) > 0) {
					BigDecimal qtdeRestante = quantidadeProduzir.subtract(saldoDisponivel);
					
					// Decrementa a quantidade de saldo que restou.
					BigDecimal saldoRestante = saldoDisponivel.subtract(quantidadeProduzir);
					saldos.put(produto.getId(), saldoRestante);
					
					// Nâo restou quantidade a ser produzida
					if (qtdeRestante.compareTo(BigDecimal.ZERO) <= 0) {
						// Pula para o próximo produto
						logDebug(XorStringDecoderB.decode(""));
						continue;
					}
					
					// Vai produzir a quantidade restante (que é a necessária para cobrir a parte do saldo insuficiente para o item)
					quantidadeProduzir = qtdeRestante;
				}
			}
				
			logDebug(XorStringDecoderB.decode("") + quantidadeProduzir);
			
			BigDecimal qtdeSolicitada = FichaTecnicaProdutoRN.getInstance().buscaQuantidadeSolicitadaAtravesVenda(produto, quantidadeProduzir);
			BigDecimal qtdeProduzida = FichaTecnicaProdutoRN.getInstance().buscaQuantidadeProduzidaParaSolicitacao(produto, qtdeSolicitada);
			
			gerador.addItem(
				produto.getId(),
				produto.getTipoQuantidadeProducao().getTipoQuantidadeRegistroProducao(),
				qtdeSolicitada,
				qtdeProduzida,
				produto.getQuantidadePadrao(),
				null,
			    item.getId(),
				null,
				null
			);
		}
		
		if (!Util.listNullOrEmpty(gerador.getRegistroProducao().getItens())) {
			RegistroProducaoRN.getInstance().gravar(0, gerador.getRegistroProducao(), sessao);
		}
	}
	
	/**
	 * Retorna o saldo de estoque do produto na filial, consultando o estoque somente
	 * na primeira vez e guardando o valor no mapa de saldos para as chamadas seguintes.
	 */
	public BigDecimal getSaldo(Filial filial, Long produtoId, Map<Long, BigDecimal> saldos) {
		BigDecimal saldo = saldos.get(produtoId);
		
		if (saldo == null) {
			saldo = SaldoEstoqueRN.getInstance().getQuantidade(Collections.singletonList(filial), produtoId);
			saldos.put(produtoId, saldo);
		}
		
		return saldo;
	}
	
	/**
	 * Retorna a lista de itens que são produtos do tipo de gerar produção, de acordo com
	 * a propriedade de tipo de geração definida no cadastro do produto.
	 */
	public List<Item> produtosProducao(Operacao operacao) {
		return produtosProducao(operacao, operacao.getItens());
	}
	
	public <T extends ItemProducao> List<T> produtosProducao(Operacao operacao, List<T> itens) {
		List<T> produtosProducao = new ArrayList<>(itens.size());
		
		for (T item : itens) {
			// Ignora o item quando nem ele nem a operação registram produção
			if (!item.isRegistraProducao() && !operacao.isRegistraProducao()) {
				continue;
			}
			
			if (item.isCancelado()) {
				continue;
			}
			
			// Se o produto está configurado para gerar produção e possui uma ficha técnica, então produz o item
			Produto produto = ProdutoRN.getInstance().buscarPorCodigoLazy(item.getProduto());
			
			if (isProduzirProduto(produto)) {
				produtosProducao.add(item);
			}
		}
		
		return produtosProducao;
	}
	
	private static boolean isProduzirProduto(Produto produto) {
		if (produto == null) {
			return false;
		}
		
		if (produto.getIppt() != IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE) {
			return false;
		}
		
		if (produto.getTipoGeracaoProducao() != TipoGeracaoProducao.MANUALMENTE && 
			FichaTecnicaProdutoCommonRN.getInstance().produtoPossuiFichaTecnica(produto.getId())) {
			return true;
		}
		
		return false;
	}
	
	private void logDebug(String detalhes) {
		if (!logarProducao) {
			return;
		}
		
		PdvSrvLog.PDV_SRV.debug(detalhes);
	}
}
