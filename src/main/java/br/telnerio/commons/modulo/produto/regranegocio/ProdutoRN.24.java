package br.telnerio.commons.modulo.produto.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.ColunaVisaoGridCommonRN;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

	public List<Map<String, Object>> buscarProdutosEnvioShop(Sessao sessao, List<Long> idsFiliais, Long idEmpresa, long semana) {
		return getDao().buscarProdutosEnvioShop(sessao, idsFiliais, idEmpresa, semana);
	}

	/**
	 * Atualiza Percentuais Margem/Markup do Produto atraves de formacao de preco
	 *
	 * @param listener CustoProdutoListener
	 * @param idsProdutos List<Long>
	 * @param logar boolean
	 */
	public void ajustaPercentuaisMargemMarkup(Sessao sessao, CustoProdutoListener listener, List<Long> idsProdutos, boolean logar){
		if (listener != null) {
			listener.setMensagem(XorStringDecoderB.decode(""));
			listener.atualizador();
		}

		// Lista produtos
		if (Util.listNullOrEmpty(idsProdutos)) {
			SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
			idsProdutos = sql.executaQuery((rs) -> rs.getLong(1));
		}
		idsProdutos = idsProdutos.stream().sorted().collect(Collectors.toList());

		List<Filial> filiais = FilialRN.getInstance().getFiliais();
		filiais = filiais.stream().sorted(Comparator.comparing(Filial::getId)).collect(Collectors.toList());

		if (listener != null) {
			listener.setTotalLinhas(idsProdutos.size() * filiais.size());
			listener.atualizador();
		}
		Long cont = 0L;
		Map<String, String> erros = new HashMap<>();
		for (Filial filial : filiais) {
			// Recupera modo calculo ativo
			String modoCalculoAtivo = (String) PropriedadeRN.getInstance().getPropriedadeEnum(filial, 203);
			ModoCalculoPreco modoCalculoUsado = ModoCalculoPreco.MARGEM_CONTRIBUICAO;
			if (ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculoAtivo)) {
				modoCalculoUsado = ModoCalculoPreco.MARKUP;
			}
			
			if (logar)
				LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode("") + filial.getCodigo() + XorStringDecoderB.decode(""));

			int sq = 0;
			int total = idsProdutos.size();
			for (Long idProduto : idsProdutos) {
				sq++;

				if (listener != null) {
					listener.setMensagem(XorStringDecoderB.decode("") + filial.getId() + XorStringDecoderB.decode("") + sq + XorStringDecoderB.decode("") + total
							+ XorStringDecoderB.decode(""));
					listener.atualizador();
				}
				if (logar)
					LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode("") + idProduto + XorStringDecoderB.decode(""));

				FormacaoPrecoProduto formacaoPrecoProduto = null;
				FormacaoPreco formacaoPreco = null;
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(idProduto, filial.getId());
					if (formacaoPrecoProduto != null) {
						if ((formacaoPrecoProduto.getPreco().compareTo(BigDecimal.ZERO) > 0 && formacaoPrecoProduto.getPrecoCusto().compareTo(BigDecimal.ZERO) > 0)
								|| formacaoPrecoProduto.getPrecoCusto().compareTo(BigDecimal.ZERO) == 0 && formacaoPrecoProduto.getPercentualLucroAjustado().compareTo(BigDecimal.ZERO) > 0) {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, formacaoPrecoProduto.getIdProduto());
						}
					} else {
						Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
						if ((produto.getPreco().compareTo(BigDecimal.ZERO) > 0 && produto.getPrecoCusto().compareTo(BigDecimal.ZERO) > 0)
								|| produto.getPrecoCusto().compareTo(BigDecimal.ZERO) == 0 && produto.getPercentualLucroAjustado().compareTo(BigDecimal.ZERO) > 0) {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, produto.getId());
						}
					}
				} else {
					if(filial.getId().equals(1L)) {
						Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
						if ((produto.getPreco().compareTo(BigDecimal.ZERO) > 0 && produto.getPrecoCusto().compareTo(BigDecimal.ZERO) > 0)
								|| produto.getPrecoCusto().compareTo(BigDecimal.ZERO) == 0 && produto.getPercentualLucroAjustado().compareTo(BigDecimal.ZERO) > 0) {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, produto.getId());
						}
					}
				}
				
				if (formacaoPreco != null) {
					try {
						atualizaPercentuaisMargemMarkup(sessao, formacaoPreco, modoCalculoUsado, formacaoPrecoProduto, filial);
					} catch (UnicoMensagemUsuarioException e) {
						erros.put(filial.getId().toString() + ++cont, e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Atualiza Percentuais Margem/Markup do Produto atraves de formacao de preco
	 *
	 * @param sessao Sessao
	 * @param formacaoPreco FormacaoPreco
	 * @param modoCalculo ModoCalculoPreco
	 * @throws UnicoMensagemUsuarioException 
	 */
	public void atualizaPercentuaisMargemMarkup(Sessao sessao, FormacaoPreco formacaoPreco, ModoCalculoPreco modoCalculo, FormacaoPrecoProduto formacaoPrecoProduto, Filial filial) throws UnicoMensagemUsuarioException {
		if (formacaoPreco != null) {
			formacaoPreco.setModoCalculoPreco(modoCalculo);
			BigDecimal percentual;
			if (ModoCalculoPreco.MARKUP.getId().equals(modoCalculo.getId())) {
				// Guarda markup para compara
				percentual = formacaoPreco.getPercentualMarkupAjustado();
			} else {
				// Guarda lucro para compara
				percentual = formacaoPreco.getPercentualLucroAjustado();
			}

			// Garanti que ao realizar a formacao de preco, o percentual de pis/cofins ficaram corretos
			if (isHabilitaPisCofins(filial)) {
				BigDecimal percentualPisCofins = formacaoPreco.getProduto().getAliquotaPis().add(formacaoPreco.getProduto().getAliquotaCofins());
				formacaoPreco.setPercentualPisCofinsSaida(percentualPisCofins);
			}

			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());
			if (ModoCalculoPreco.MARKUP.getId().equals(modoCalculo.getId())) {
				// Se calculo em markup, verifica se alterou. Se alterar grava o valor
				if (percentual.compareTo(formacaoPreco.getPercentualMarkupAjustado()) != 0) {
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
						if (formacaoPrecoProduto == null) {
							formacaoPrecoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarPorFormacaoPreco(sessao, filial.getId(), formacaoPreco.getIdProduto());
							formacaoPrecoProduto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
							FormacaoPrecoProdutoRN.getInstance().gravar(0, formacaoPrecoProduto, sessao);
						} else {
							formacaoPrecoProduto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
							FormacaoPrecoProdutoRN.getInstance().alterar(formacaoPrecoProduto, sessao);
						}
					} else {
						formacaoPreco.getProduto().setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
						getInstance().alterar(formacaoPreco.getProduto(), sessao);
					}
				}

			} else {
				// Se calculo em margem, verifica se alterou. Se alterar grava o valor
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					if (percentual.compareTo(formacaoPreco.getPercentualLucroAjustado()) != 0) {
						if (formacaoPrecoProduto == null) {
							formacaoPrecoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarPorFormacaoPreco(sessao, filial.getId(), formacaoPreco.getProduto().getId());
							if (formacaoPrecoProduto != null) {
								formacaoPrecoProduto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
								FormacaoPrecoProdutoRN.getInstance().gravar(0, formacaoPrecoProduto, sessao);
							}
						} else if (percentual.compareTo(formacaoPreco.getPercentualLucroAjustado()) != 0) {
							formacaoPrecoProduto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
							FormacaoPrecoProdutoRN.getInstance().alterar(formacaoPrecoProduto, sessao);
						}
					}
				} else {
					if (percentual.compareTo(formacaoPreco.getPercentualLucroAjustado()) != 0) {
						formacaoPreco.getProduto().setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
						getInstance().alterar(formacaoPreco.getProduto(), sessao);
					}
				}
				
				
			}
		}
	}

	/**
	 * Retorna TipoRegistroProduto
	 *
	 * @param idProduto long
	 * @return TipoRegistroProduto TipoRegistroProduto
	 */
	@SuppressWarnings("rawtypes")
	public TipoRegistroProduto getTipoRegistroProduto(Long idProduto) {
		TipoRegistroProduto result = null;
		Map produto;
		if (!Util.mapNullOrEmpty(produto = getInstance().buscarValoresPorID(idProduto, XorStringDecoderB.decode("")))) {
			result = EnumUtils.getPorId(TipoRegistroProduto.class, produto.get(XorStringDecoderB.decode("")));
		}
		return result;
	}

	/**
	 * Varifica de deve ou nao habilitar PisCofins
	 *
	 * @param filial Filial
	 * @return isHabilita boolean
	 */
	public boolean isHabilitaPisCofins(Filial filial) {
		boolean isHabilita = false;
		if (filial.getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 170)) {
			isHabilita = true;
		}
		return isHabilita;
	}

	/**
	 * Retorna lista de produtos para ajuste de envio da sincronizacao scanntech
	 *
	 * @param idEmpresa Long
	 * @param idFilial Long
	 * @param quantidade int
	 * @return List Produto
	 */
	public List<Produto> buscarListaScanntech(Long idEmpresa, Long idFilial, int quantidade) {
		return getDao().buscarListaScanntech(idEmpresa, idFilial, quantidade);
	}

	/**
	 * Retorna lista de produtos inativados para ajuste de envio da sincronizacao scanntech
	 *
	 * @param idEmpresa Long
	 * @param idFilial Long
	 * @param quantidade int
	 * @return List Produto
	 */
	public List<Produto> buscarListaInativadosScanntech(Long idEmpresa, Long idFilial, int quantidade) {
		return getDao().buscarListaInativadosScanntech(idEmpresa, idFilial, quantidade);
	}

	public List<MapResultSet> buscarProdutosParaCalculoCustoMedio(Long idFilial) {
		return getDao().buscarProdutosParaCalculoCustoMedio(idFilial);
	}

	public List<MapResultSet> buscarProdutosDaMesmaFamilia(Long idProduto) {
		return getDao().buscarProdutosDaMesmaFamilia(idProduto);
	}

	public void atualizarCustoMedioProduto(Long idProduto, EnumSimNao enquadramento, LocalDate data) {
		getDao().atualizarCustoMedioProduto(idProduto, enquadramento, data);
	}

	public void atualizarFornecedorProdutos(Set<Long> idsProdutos, Long idFornecedor) {
		getDao().atualizarFornecedorProdutos(idsProdutos, idFornecedor);
	}

	@SuppressWarnings("rawtypes")
	public void verificaVisaoGridGestao(Sessao sessao) {
		List visoes = ColunaVisaoGridCommonRN.getInstance().buscarListaPorTabelaColuna(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		if (!Util.listNullOrEmpty(visoes)) {
			ColunaVisaoGridCommonRN.getInstance().excluirPorListaId(sessao, visoes);
		}
	}

	public Map<Long, BigDecimal> buscarPrecoCadastroProdutos(List<Long> idsProdutos) {
		return getDao().buscarPrecoCadastroProdutos(idsProdutos);
	}
}
