package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {
	public void alterarPrecoKitPaiPorProdutoComponente(Sessao sessao, Long idProdutoComponente, Long[] idLojasNegadas) throws UnicoMensagemUsuarioException {
		Long idFilial = (sessao != null ? sessao.getFilial().getId() : null);
		boolean ativaPrecoPorFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
		boolean atualizaCusto = PropriedadeRN.getInstance().getPropriedadeBoolean((sessao != null ? sessao.getFilial() : null), 243);
		boolean atualizaPrecoUltimaCompra = PropriedadeRN.getInstance().getPropriedadeBoolean((sessao != null ? sessao.getFilial() : null), 244);
		Kit kit;
		Map<Long, Kit> mapaKits = KitCommonRN.getInstance().buscarListaPorIdProdutoComponente(idProdutoComponente);
		if (!mapaKits.isEmpty()) {
			Produto produto;
			for (Long idProdutoKit : mapaKits.keySet()) {
				if ((produto = buscarPorId(idProdutoKit)) != null) {
					List<Kit> lista = KitCommonRN.getInstance().buscarListaPorIdProdutoKit(sessao, idProdutoKit);
					BigDecimal precoVenda = BigDecimal.ZERO;
					BigDecimal precoCusto = BigDecimal.ZERO;
					FormacaoPreco formacaoPreco;
					Produto produtoCompoenny;
					for (Iterator<Kit> iterator = lista.iterator(); iterator.hasNext();) {
						kit = iterator.next();
						if (ativaPrecoPorFilial) {
							if ((formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, kit.getIdproduto())) != null) {
								precoVenda = precoVenda.add(formacaoPreco.getPrecoVendaAjustado().multiply(kit.getQuantidade()));
								precoCusto = precoCusto.add(formacaoPreco.getPrecoUltimaCompra().multiply(kit.getQuantidade()));
							}
						} else {
							if ((produtoCompoenny = buscarPorId(kit.getIdproduto())) != null) {
								precoVenda = precoVenda.add(produtoCompoenny.getPreco().multiply(kit.getQuantidade()));
								formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, kit.getIdproduto());
								precoCusto = precoCusto.add(formacaoPreco.getCustoCompra().multiply(kit.getQuantidade()));
							}
						}
					}
					boolean atualiza = false;
					if (precoVenda.compareTo(BigDecimal.ZERO) > 0) {
						precoVenda = precoVenda.setScale(produto.getCasasDecimais().intValue(), BigDecimal.ROUND_HALF_EVEN);
						atualiza = true;
					}
					if (precoCusto.compareTo(BigDecimal.ZERO) > 0) {
						precoCusto = precoCusto.setScale(produto.getCasasDecimaisPrecoCusto().intValue(), BigDecimal.ROUND_HALF_EVEN);
						atualiza = true;
					}
					if (atualiza) {
						if (ativaPrecoPorFilial) {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProdutoKit);
						} else {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProdutoKit);
						}
						if ((atualizaPrecoUltimaCompra) && (formacaoPreco.getPrecoUltimaCompra().compareTo(precoCusto) != 0)) {
							formacaoPreco.setPrecoUltimaCompra(precoCusto);
						}
						if ((atualizaCusto) && (formacaoPreco.getPrecoVendaAjustado().compareTo(precoVenda) != 0)) {
							formacaoPreco.setPrecoVendaAjustado(precoVenda);
						}
						FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(sessao, formacaoPreco, formacaoPreco.getPrecoUltimaCompra());
						FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPreco, formacaoPreco.getTipoValorCalculoCusto());
						FormacaoPrecoRN.getInstance().recalculaPercentuaisValoresPreco(formacaoPreco, precoVenda);
						aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, null, true, false, true, idLojasNegadas);
					}
				}
			}
		}
	}

	public String alterarPrecoKitPaiPorProdutoComponente(Sessao sessao, List<ProgramacaoAlteracaoPrecoItem> itens) throws UnicoMensagemUsuarioException {
		String produtosUtilizadosAlteracaoPreco = "";
		Long idFilial = sessao.getFilial().getId();
		boolean ativaPrecoPorFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
		List<Long> alteradosKitsAtualizados = new ArrayList<Long>();
		boolean atualizaCusto = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243);
		boolean atualizaPrecoUltimaCompra = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244);
		if ((atualizaCusto) || (atualizaPrecoUltimaCompra)) {
			for (ProgramacaoAlteracaoPrecoItem programacaoItem : itens) {
				Kit kit;
				Map<Long, Kit> mapaKits = KitCommonRN.getInstance().buscarListaPorIdProdutoComponente(programacaoItem.getIdProduto());
				if (!mapaKits.isEmpty()) {
					Produto produto;
					for (Long idProdutoKit : mapaKits.keySet()) {
						if (alteradosKitsAtualizados.contains(idProdutoKit)) {
							continue;
						}
						if ((produto = buscarPorId(idProdutoKit)) != null) {
							List<Kit> lista = KitCommonRN.getInstance().buscarListaPorIdProdutoKit(sessao, idProdutoKit);
							BigDecimal precoVenda = BigDecimal.ZERO;
							BigDecimal precoCusto = BigDecimal.ZERO;
							FormacaoPreco formacaoPreco;
							Produto produtoCompoenny;
							for (Iterator<Kit> iterator = lista.iterator(); iterator.hasNext();) {
								kit = iterator.next();
								if (ativaPrecoPorFilial) {
									if ((formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, kit.getIdproduto())) != null) {
										precoVenda = precoVenda.add(formacaoPreco.getPrecoVendaAjustado().multiply(kit.getQuantidade()));
										precoCusto = precoCusto.add(formacaoPreco.getCustoCompra().multiply(kit.getQuantidade()));
									}
								} else {
									if ((produtoCompoenny = buscarPorId(kit.getIdproduto())) != null) {
										precoVenda = precoVenda.add(produtoCompoenny.getPreco().multiply(kit.getQuantidade()));
										formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, kit.getIdproduto());
										precoCusto = precoCusto.add(formacaoPreco.getCustoCompra().multiply(kit.getQuantidade()));
									}
								}
							}
							boolean atualiza = false;
							if (precoVenda.compareTo(BigDecimal.ZERO) > 0) {
								precoVenda = precoVenda.setScale(produto.getCasasDecimais().intValue(), BigDecimal.ROUND_HALF_EVEN);
								atualiza = true;
							}
							if (precoCusto.compareTo(BigDecimal.ZERO) > 0) {
								precoCusto = precoCusto.setScale(produto.getCasasDecimaisPrecoCusto().intValue(), BigDecimal.ROUND_HALF_EVEN);
								atualiza = true;
							}
							if (atualiza) {
								alteradosKitsAtualizados.add(idProdutoKit);
								produtosUtilizadosAlteracaoPreco = produtosUtilizadosAlteracaoPreco + Util.newLine() + produto.getCodigo() + XorStringDecoderB.decode("") + produto.getDescricao();
								if (ativaPrecoPorFilial) {
									formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProdutoKit);
								} else {
									formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProdutoKit);
								}
								if ((atualizaPrecoUltimaCompra) && (formacaoPreco.getPrecoUltimaCompra().compareTo(precoCusto) != 0)) {
									formacaoPreco.setPrecoUltimaCompra(precoCusto);
								}
								if ((atualizaCusto) && (formacaoPreco.getPrecoVendaAjustado().compareTo(precoVenda) != 0)) {
									formacaoPreco.setPrecoVendaAjustado(precoVenda);
								}
								FormacaoPrecoRN.getInstance().recalculaPercentuaisValoresPreco(formacaoPreco, precoVenda);
								aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, null, true, false, true);
							}
						}
					}
				}
			}
		}
		return produtosUtilizadosAlteracaoPreco;
	}

	/**
	 * retorna a lista dos ids dos produtos
	 */
	public List<Long> getIdsProdutos(Long idFilial, boolean trazerOnlyAtivos) {
		return getDao().getIdsProdutos(idFilial, null, null, trazerOnlyAtivos);
	}

	public List<Long> getIdsProdutosAtivosInativos(Long idFilial) {
		return getDao().getIdsProdutos(idFilial, null, null, false, false);
	}

	public List<Long> getIdsProdutos(Long idFilial) {
		return getDao().getIdsProdutos(idFilial, null, null, false);
	}

	public List<Long> getIdsProdutos(Long idFilial, String[] codigosBarraProduto) {
		return getDao().getIdsProdutos(idFilial, null, codigosBarraProduto, false);
	}

	public List<Long> getIdsProdutos(List<Long> listaIdsProdutos) {
		return getDao().getIdsProdutos(null, listaIdsProdutos, null, false);
	}

	public List<Produto> buscarListaPorGrupo(Long idGrupoMercadoria) {
		List<Long> listaHierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoMercadoria);
		return getDao().buscarListaPorGrupo(listaHierarquias);
	}

	public List<Produto> buscarListaPorNcm(Long idNcm) {
		return getDao().buscarListaPorNcm(idNcm);
	}

	public List<Produto> buscarListaPorFornecedor(Long idFornecedor) {
		return getDao().buscarListaPorFornecedor(idFornecedor);
	}

	public Produto buscarPorCodigoTipo(String codigoProduto, TipoRegistroProduto tipoRegistro) {
		return getDao().buscarPorCodigoTipo(codigoProduto, tipoRegistro);
	}
	
	public void ajustarPreferenciasValidacaoCodigo(Sessao sessao) throws UnicoMensagemUsuarioException {
		Integer[] chavesPreferencia = { 485, 487, 486 };
		for (Filial filial : FilialCommonRN.getInstance().buscarLista()) {
			Configuracao config = ConfiguracaoCommonRN.getInstance().buscarPorChave(324, filial.getId());
			String valor = XorStringDecoderB.decode("");
			if (config != null && Boolean.valueOf(config.getValor())) {
				valor = XorStringDecoderB.decode("");
			}
			for (Integer chavePreferencia : chavesPreferencia) {
				Configuracao configPreferencia = ConfiguracaoCommonRN.getInstance().buscarPorChave(chavePreferencia, filial.getId());
				if (configPreferencia == null) {
					configPreferencia = new Configuracao();
					configPreferencia.setIdFilial(filial.getId());
					configPreferencia.setChave(chavePreferencia);
					configPreferencia.setValor(valor);
					ConfiguracaoCommonRN.getInstance().gravar(0, configPreferencia, sessao);
				}
			}
		}
	}
	
	public Long getIdLocalEstocagem(Sessao sessao) throws UnicoMensagemUsuarioException {
		Long idLocalEstoque = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();
			if (Util.longNullOuZero(idLocalEstoque)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
		return idLocalEstoque;
	}
	
	public Map<Long, BigDecimal> getSaldoEstoqueTotalMobile(Sessao sessao, Long... idsProdutos) throws UnicoMensagemUsuarioException {
		List<Long> idsLocaisEstoque = LocalEstoqueRN.getInstance().buscarLista().stream().map(LocalEstoque::getId).collect(Collectors.toList());
		List<Long> idsFiliais = new ArrayList<Long>();
		if (!Util.longNullOuZero(sessao.getUsuario().getIdPerfil())) {
			idsFiliais = PerfilFilialCommonRN.getInstance().buscarListaLongPorIdPerfil(sessao.getUsuario().getIdPerfil());
			if (Util.listNullOrEmpty(idsFiliais)) {
				idsFiliais = FilialRN.getInstance().buscarListaIdFiliais();
			}
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			return getSaldoEstoqueMobile(Collections.singletonList(sessao.getIdFilial()), idsLocaisEstoque, 0, idsProdutos);
		} else {
			return getSaldoEstoqueMobile(idsFiliais, null, 0, idsProdutos);
		}
	}
	
	public Map<Long, BigDecimal> getSaldoPrevistoEstoqueMobile(Sessao sessao, Long idFilial, Long... idsProdutos) throws UnicoMensagemUsuarioException {
		return this.getSaldoPrevistoEstoqueMobile(null, sessao, idFilial, idsProdutos);
	}
	
	public Map<Long, BigDecimal> getSaldoPrevistoEstoqueMobile(Long idLocalEstoque, Sessao sessao, Long idFilial, Long... idsProdutos) throws UnicoMensagemUsuarioException {
		if(idLocalEstoque == null) {
			idLocalEstoque = this.getIdLocalEstocagem(sessao);
		}
		Map<Long, BigDecimal> mapSaldos = new HashMap<>();
		for (Long idProduto : idsProdutos) {
			BigDecimal saldo = getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, 0, (List) null, null);
			mapSaldos.put(idProduto, saldo);
		}
		return mapSaldos;
	}
	
	public Map<Long, BigDecimal> getSaldoEstoqueMobile(List<Long> idFilial, List<Long> idsLocalEstoque, int tipo, Long... idsProdutos) {
		if (!Util.listNullOrEmpty(idsLocalEstoque)) {
			return SaldoLocalEstoqueCommonRN.getInstance().getQuantidadeMobile(idsLocalEstoque, tipo, idsProdutos);
		}
		return SaldoEstoqueCommonRN.getInstance().getQuantidadeMobile(idFilial, tipo, idsProdutos);
	}
	
	public Map<Long, Map<Long, BigDecimal>> getQuantidadeMobileFilialLocal(List<Long> idsFilial, List<Long> idsLocalEstoque, Long... idsProdutos) throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			return getQuantidadeMobile(idsFilial, idsLocalEstoque, 0, idsProdutos);
		} else {
			return getQuantidadeMobile(idsFilial, null, 0, idsProdutos);
		}
	}

}
