package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.ComboServico;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoLicencaTelnerioDTO;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {
	
	/**
	 * Atualiza as pautas do produto com a lista de pautas de uma formação de preço informada, que estão relacionadas a uma filial específica também da formação de preço.
	 * @param produto
	 * @param formacaoPreco
	 */
	public void atualizaPautasProdutoComFormacaoPreco(Produto produto, FormacaoPreco formacaoPreco) {
		
		Map<Long, List<ProdutoPautaPreco>> mapProdutoPautaPreco =  produto.getPautasPreco();
		if(Util.listNullOrEmpty(formacaoPreco.getPautasPreco())) {
			return;
		}
		
		if(Util.mapNullOrEmpty(mapProdutoPautaPreco)) {
			mapProdutoPautaPreco = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(produto.getId());
		}

		if(Util.mapNullOrEmpty(mapProdutoPautaPreco)) {
			mapProdutoPautaPreco = new HashMap<Long, List<ProdutoPautaPreco>>();
		}

		List<ProdutoPautaPreco> listaProdutoPautaPreco = mapProdutoPautaPreco.get(formacaoPreco.getIdFilial());

		if(Util.listNullOrEmpty(listaProdutoPautaPreco)) {
			listaProdutoPautaPreco = new ArrayList<ProdutoPautaPreco>();
		}

		Optional<ProdutoPautaPreco> optional;
		for(FormacaoPrecoPautaPreco formacaoPrecoPautaPreco : formacaoPreco.getPautasPreco()) {
			optional = listaProdutoPautaPreco.stream()
					.filter(e -> e.getIdPauta().equals(formacaoPrecoPautaPreco.getIdPauta()))
					.findFirst();

			if(optional.isPresent()) {
				ProdutoPautaPreco produtoPautaPreco = optional.get();
				produtoPautaPreco.setQuantidade(formacaoPrecoPautaPreco.getQuantidade());
				produtoPautaPreco.setPreco(formacaoPrecoPautaPreco.getPreco());
			}else {
				ProdutoPautaPreco produtoPautaPreco = new ProdutoPautaPreco();
				if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					produtoPautaPreco.setIdFilial(formacaoPreco.getIdFilial());
				}
				produtoPautaPreco.setIdPauta(formacaoPrecoPautaPreco.getIdPauta());
				produtoPautaPreco.setQuantidade(formacaoPrecoPautaPreco.getQuantidade());
				produtoPautaPreco.setPreco(formacaoPrecoPautaPreco.getPreco());
				listaProdutoPautaPreco.add(produtoPautaPreco);
			}
		}

		mapProdutoPautaPreco.put(formacaoPreco.getIdFilial(), listaProdutoPautaPreco);
		produto.setPautasPreco(mapProdutoPautaPreco);
	}
	
	/**
	 * Busca os ID dos produto/servico que são relacionados a um produto/servico com base na referencia
	 * @param ids
	 * @param idReferencia
	 * @param tipoProduto
	 * @param tipoReferencia
	 * @return List<Long>
	 */
	public List<Long> buscarIdsProdutosRelacionados(Long[] ids, Long idReferencia, String tipoProduto, int  tipoReferencia){
		return getDao().buscarIdsProdutosRelacionados(ids, idReferencia, tipoProduto, tipoReferencia);
	}


	/**
	 * Retorna a subquery somente se for utilizar a funcionalidade de gestão de custo, caso não for retorna-se uma coluna vazia
	 * @param select
	 * @param idProduto
	 * @param nomeColuna
	 * @param idFilial
	 */
	public  void addSubQueryCustoPorProdutoFilialDataHora(USelect select, String idProduto, String nomeColuna, String idFilial, String data, String hora){
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
			select.add(CustoProdutoRN.getInstance().getSubQueryCustoPorProdutoFilialDataHora(idProduto, nomeColuna, idFilial, data, hora));
		} else {
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), nomeColuna));
		}
	}
	
	/**
	 * Retorna a subquery somente se for utilizar a funcionalidade de gestão de custo, caso não for retorna-se uma coluna vazia
	 * @param select
	 * @param idProduto
	 * @param nomeColuna
	 * @param idFilial
	 */
	public  void addSubQueryCustoMedioPorProdutoFilialDataHora(USelect select, String idProduto, String nomeColuna, String idFilial, String data, String hora){
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
			select.add(CustoProdutoRN.getInstance().getSubQueryCustoMedioPorProdutoFilialDataHora(idProduto, nomeColuna, idFilial, data, hora));
		} else {
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), nomeColuna));
		}
	}
	
	/**
	 * Retorna a subquery somente se for utilizar a funcionalidade de gestão de custo, caso não for retorna-se uma coluna vazia
	 * @param select
	 * @param idProduto
	 * @param nomeColuna
	 * @param idFilial
	 */
	public  void addSubQueryCustoAquisicaoPorProdutoFilialDataHora(USelect select, String idProduto, String nomeColuna, String idFilial, String data, String hora){
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
			select.add(CustoProdutoRN.getInstance().getSubQueryCustoAquisicaoPorProdutoFilialDataHora(idProduto, nomeColuna, idFilial, data, hora));
		} else {
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), nomeColuna));
		}
	}
	
	public int countHierarquiaGrupoServicoUsados(Long idGrupo) {
		return getDao().countHierarquiaGrupoServicoUsados(idGrupo);
	}


	private void updateComboServico(Sessao sessao, Long idProduto, List<ComboServico> combos) throws UnicoMensagemUsuarioException {

		if(!ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
			return;
		}

		if(Util.listNullOrEmpty(combos)) {
			return;
		}

		UnicoTransacao.persistir(() -> {
			ComboServicoCommonRN.getInstance().gravarListaPorIdProduto(sessao, idProduto, combos);
		});

	}

	public void gravarEcommerce(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
		
		if(produto == null || Util.longNullOuZero(produto.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		List<ColunaUPD> colunas = new ArrayList<ColunaUPD>();
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getIdGrupoShop()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getDescricaoShop()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getNomeEcommerce()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.isEnviarOutrosECommerce() ? EnumSimNao.SIM.getId() : EnumSimNao.NAO.getId()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getDescricaoColunaGrade()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getDescricaoLinhaGrade()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getPercentualPrecoEcommerce()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.isPrecoSobConsultaEcommerce() ? EnumSimNao.SIM.getId() : EnumSimNao.NAO.getId()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getPrecoFixoEcommerce()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getVideoIdYoutube()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.isProdutoNovoMercadoLivre() ? EnumSimNao.SIM.getId() : EnumSimNao.NAO.getId()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getIdCategoriaMercadoLivre()));
		colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), produto.getUrlVideo()));

		UUpdate update = new UUpdate(XorStringDecoderB.decode(""), getDao().getClazz(), produto.getId(), colunas.toArray(new ColunaUPD[]{}));
		Sql sql = new Sql(update);
		sql.executaUpdate();
		sql.close();
		
		if(!Util.listNullOrEmpty(produto.getListaProdutoEcommerce())) {
			produto.getListaProdutoEcommerce().forEach(e->{
				e.setMillisAtualizacaoProduto(0L);
				e.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
			});
		}
		
		ProdutoEcommerceCommonRN.getInstance().gravarLista(sessao, produto.getId(), produto.getListaProdutoEcommerce());
		ProdutoAtributoCategoriaMercadoLivreCommonRN.getInstance().gravarListaPorIdProduto(sessao, produto.getId(), produto.getAtributosCategoriaMercadoLivre());
		CategoriaEcommerceRN.getInstance().gravarLista(sessao, produto);
	}

	public List<ProdutoLicencaTelnerioDTO> buscarProdutoLicencaTelnerioDTOWeb(boolean filtroAbaealade, boolean buscarPorLicencaSessao) {
		return getDao().buscarProdutoLicencaTelnerioDTOWeb(filtroAbaealade, buscarPorLicencaSessao);
		
	}

	public List<ProdutoLicencaTelnerioDTO> buscarSistemasDisponiveisNovidades() {
		return getDao().buscarSistemasDisponiveisNovidades();
	}

	public void verificaPrecoFiliais(Sessao sessao, BigDecimal precoVenda, List<FormacaoPrecoProduto> listFormPrecoProduto, Produto produto) throws UnicoMensagemUsuarioException {
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)
				&& !PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(sessao.getFilial())){

			boolean isMultiEmpresa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
			boolean isMultiCNPJ = LicencaManager.getInstance().isMultiCNPJ();
			precoVenda = BigDecimal.ZERO;
			List<Long> listaIdEmpresas = null;
			if(isMultiEmpresa) {
				listaIdEmpresas = produto.getIdsEmpresa();
			}else if(isMultiCNPJ) {
				listaIdEmpresas = new ArrayList<>();
				listaIdEmpresas.add(sessao.getFilial().getIdEmpresa());
			}
			List<Long> listaIdsFilial = FilialCommonRN.getInstance().getFiliaisEmpresa(listaIdEmpresas, sessao.getUsuario().getIdPerfil());

			listFormPrecoProduto = (List<FormacaoPrecoProduto>) listFormPrecoProduto.stream().filter(formacao -> listaIdsFilial.contains(formacao.getIdFilial())).collect(Collectors.toList());

			// Verifica se algum preço está zerado
			if(listFormPrecoProduto.stream().anyMatch(formacao -> {
				if(formacao.getPreco().compareTo(BigDecimal.ZERO) == 0) {
					return true;
				}
				return false;
			})){
				if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1027) == false) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}

			// Verifica se todas as filiais possuem formação de preço
			if(listaIdsFilial.size() != listFormPrecoProduto.size()
					&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1027) == false){
				String nomeFiltro =isMultiEmpresa ? XorStringDecoderB.decode("") : isMultiCNPJ ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+nomeFiltro);
			}

			Optional<FormacaoPrecoProduto> optional = listFormPrecoProduto.stream()
					.filter(e -> e.getIdFilial().equals(sessao.getFilial().getId()))
					.findFirst();

			if (optional.isPresent()) {
				precoVenda = optional.get().getPreco();
			}
		}
		
		if(Util.bigDecimalNullOrZero(precoVenda) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1027) == false) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
	}

	public boolean isAlterouPrecoPauta(Sessao sessao, Produto produto, Produto produtoComparado) {
		boolean alterouValoresPauta = false;
		if(!PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial())){
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO )){
				List<ProdutoPautaPreco> listaProdutoPautaPreco = ProdutoPautaPrecoRN.getInstance().buscarListIdProduto(produto.getId());
				for(ProdutoPautaPreco ppp : listaProdutoPautaPreco) {
					List<ProdutoPautaPreco> listaProdutoPautaPrecoConfirma = produto.getPautasPreco().getOrDefault(ppp.getIdFilial(), new ArrayList<ProdutoPautaPreco>());
					alterouValoresPauta = listaProdutoPautaPrecoConfirma.stream().anyMatch(e -> {
						if(e.getIdPauta().equals(ppp.getIdPauta()) && e.getPreco().compareTo(ppp.getPreco()) != 0) {
							return true;
						}
						return false;
					});
					if(alterouValoresPauta) {
						break;
					}
				}
			}else{
				alterouValoresPauta = produtoComparado.getPrecoPauta1().compareTo(produto.getPrecoPauta1()) != 0
						|| produtoComparado.getPrecoPauta2().compareTo(produto.getPrecoPauta2()) != 0
						|| produtoComparado.getPrecoPauta3().compareTo(produto.getPrecoPauta3()) != 0
						|| produtoComparado.getPrecoPauta4().compareTo(produto.getPrecoPauta4()) != 0;
			}
		}
		return alterouValoresPauta;
	}

}
