package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.GeradorObservacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IncentivoFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCidadeCPOMCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ObjetoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {
	
	/*
	 * Gera a observação com os produtos da nota fiscal.
	 */
	private void gerarObservacaoProduto(NotaFiscal notaFiscal, StringBuilder stringBuilder) {
		Set<String> observacoes;
		Set<Long> idsProdutos = notaFiscal.getNotaFiscalItens().stream().map(NotaFiscalItem::getIdProduto).collect(java.util.stream.Collectors.toSet());

		if (idsProdutos.size() > 0) {
			observacoes = new Sql(new USelect(XorStringDecoderB.decode(""))
					.add(new ColunaSQL(XorStringDecoderB.decode("")))
					.add(new ColunaSQL(""))
					.add(new Condicao("", Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])))
					.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL))
					.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""))
					).executaQuery(rs -> rs.getString(XorStringDecoderB.decode("")))
					.stream()
					.map(String::trim)
					.collect(java.util.stream.Collectors.toSet());
			
			
			if (observacoes.size() > 0) {
				stringBuilder.append(String.join(Util.newLine(), observacoes)).append(Util.newLine());
				
			}
		}
		
		
	}
	
	
	/*
	 * Monta o endereço e os telefones para a observação da nota fiscal.
	 */
	private String gerarEnderecoParaObsNotaFiscal(
			String titulo, 
			Long tipoCidade, 
			String logradouro, 
			String numero,
			String complemento,
			String bairro,
			String pontoReferencia,
			Long tipoEstado,
			String dddTelefone,
			String dddCelular,
			String dddFax,
			String parteInformacao){
		
		String endereco = "";
		
		Cidade cidade = CidadeRN.getInstance().buscarPorId(tipoCidade);
		if(cidade!=null){
			
			// verificamos os dados de enderço
			String enderecoExt = "";
			if(!Util.stringNullOrEmpty(logradouro)){
				enderecoExt += logradouro;
			}
			if(!Util.stringNullOrEmpty(numero)){
				enderecoExt = enderecoExt + XorStringDecoderB.decode("") + numero;
			}
			if(!Util.stringNullOrEmpty(complemento)){
				enderecoExt = enderecoExt + XorStringDecoderB.decode("") + complemento;
			}
			if(!Util.stringNullOrEmpty(bairro)){
				enderecoExt = enderecoExt + XorStringDecoderB.decode("") + bairro;
			}
			
			String parteCidade = "";
			if(!Util.stringNullOrEmpty(pontoReferencia)){
				parteCidade = XorStringDecoderB.decode("") + parteCidade + pontoReferencia;
			}

			parteCidade = parteCidade + XorStringDecoderB.decode("") + cidade.getNome();

			Estado estado;
			if ((!Util.longNullOuZero(tipoEstado)) && ((estado = EstadoRN.getInstance().buscarPorId(tipoEstado))!=null)) {
				parteCidade += XorStringDecoderB.decode("") + estado.getCodigo();
			}
				
			// verificamos os dados de telefone			
			String parteInformacaoTelefone = "";
			if (!Util.stringNullOrEmpty(dddTelefone)) {
				parteInformacaoTelefone += (XorStringDecoderB.decode("")) + dddTelefone;
			}
			
			if (!Util.stringNullOrEmpty(dddCelular)) {
				parteInformacaoTelefone += (parteInformacaoTelefone.isEmpty() ? "" : XorStringDecoderB.decode(""))+ (XorStringDecoderB.decode("")) + dddCelular.trim();
			}
			if (!Util.stringNullOrEmpty(dddFax)) {
				parteInformacaoTelefone += (parteInformacaoTelefone.isEmpty() ? "" : XorStringDecoderB.decode(""))+ (XorStringDecoderB.decode("")) + dddFax.trim();
			}
			
			
			String inicioLinha = titulo +  (XorStringDecoderB.decode(""));	
			if(!Util.stringNullOrEmpty(parteInformacao)){
				inicioLinha = inicioLinha + parteInformacao + Util.newLine();
			}
			endereco = inicioLinha + 
					enderecoExt + 
					(!Util.stringNullOrEmpty(parteCidade) ? Util.newLine() + parteCidade : "") + 
					(!Util.stringNullOrEmpty(parteInformacaoTelefone) ? Util.newLine() + parteInformacaoTelefone : "");
		}
	
		return endereco;
	}	
	
	
	/**
	 * Monta o mapa das naturezas de operação dos itens da nota fiscal, pelo id.
	 * 
	 * @param notaFiscal a nota fiscal.
	 * @param considerarIntstUF indica se também deve incluir a natureza de operação para não contribuinte
	 * @return mapa de natureza de operação por id
	 */
	public Map<Long, NaturezaOperacao> getMapNaturezaOperacaoItens(NotaFiscal notaFiscal,boolean considerarIntstUF) {

		CacheLocal cacheLocal = new CacheLocal();

		/*os natureza operacao com as id's*/
		Map<Long, NaturezaOperacao> mapNaturezaOperacaoItens = new HashMap<Long, NaturezaOperacao>();
		NaturezaOperacao naturezaop,naturezaOperacao2;
		
		for (NotaFiscalItem notaItem : notaFiscal.getNotaFiscalItens()) {
			naturezaop = cacheLocal.getNaturezaOperacao(notaItem.getIdCfop());
			if (naturezaop != null) {
				mapNaturezaOperacaoItens.put(notaItem.getIdCfop(), naturezaop);
				if(!Util.longNullOuZero(naturezaop.getIdNaturezaNaoContribuinte()) && considerarIntstUF) {
					naturezaOperacao2 = cacheLocal.getNaturezaOperacao(naturezaop.getIdNaturezaNaoContribuinte());
					if(naturezaOperacao2!=null) {
						mapNaturezaOperacaoItens.put(naturezaOperacao2.getId(), naturezaOperacao2);						
					}
				}
			}
		}
		return mapNaturezaOperacaoItens;
	}
	
	/**
	 * Método responsável por gerar as informações adicionais ao fisco a partir dos CFOPs da nota fiscal.
	 * 
	 * @param notaFiscal a nota fiscal.
	 * @return String
	 */
	public String gerarObservacaoFiscoNotaFiscal(NotaFiscal notaFiscal){
		
		Entidade entidade = CacheSistema.getInstance().getEntidade(notaFiscal.getIdEntidade());
		return getInformacaoAdicionalGeradaCfop(notaFiscal, entidade, getMapNaturezaOperacaoItens(notaFiscal,EntidadeCommonRN.getInstance().isNaoContribuinteICMS(entidade)), XorStringDecoderB.decode(""), null);
	}

	
	/**
	 * Método responsável por gerar as informações adicionais geradas do CFOP
	 * @param notaFiscal
	 * @param entidade
	 * @param mapNaturezaOperacaoItens
	 * @param nomeCampo nome do campo da natureza de operação que contém o texto
	 * @param mapOsPorTipo ids de origem agrupados por tipo
	 * @return String
	 */
	public String getInformacaoAdicionalGeradaCfop(NotaFiscal notaFiscal, Entidade entidade, Map<Long, NaturezaOperacao> mapNaturezaOperacaoItens, String nomeCampo, Map<Integer, List<Long>> mapOsPorTipo) {
		String cidade, informacaoAdicional, informacaoAdicionalGerada = "";
		/*nota com as observacoes adicionais sem repeticoes*/
		LinkedHashSet<String> setObservacoesNF = new LinkedHashSet<String>();
		IncentivoFiscal incentivofiscal;		
		String valueRegex;

		for(NaturezaOperacao naturezaOperacao : mapNaturezaOperacaoItens.values()) {
			informacaoAdicional = (String) BeanUtil.get(naturezaOperacao, nomeCampo);
			if(!Util.stringNullOrEmpty(informacaoAdicional)) {
				informacaoAdicionalGerada = informacaoAdicional;
				
				//Verificar nome da entidade
				informacaoAdicional = informacaoAdicionalGerada;
				valueRegex = XorStringDecoderB.decode("");
				if(informacaoAdicionalGerada.contains(valueRegex)) {
					cidade = "";
					if(entidade!=null) {
						cidade = entidade.getNome();
					}
					informacaoAdicional = !Util.stringNullOrEmpty(cidade)?informacaoAdicional.replace(valueRegex, XorStringDecoderB.decode("") + cidade):informacaoAdicional;
				}
				
				//Verificar Inscricao Suframa
				informacaoAdicionalGerada = informacaoAdicional;
				valueRegex = XorStringDecoderB.decode("");
				if(informacaoAdicionalGerada.contains(valueRegex)) {
					informacaoAdicional = entidade!=null?entidade.getInscricaoSuframa():"";
					informacaoAdicionalGerada = informacaoAdicionalGerada.replace(valueRegex, informacaoAdicional); 
				}
				
				//Verificar descrição do benefício fiscal
				informacaoAdicional = informacaoAdicionalGerada;
				valueRegex = XorStringDecoderB.decode("");
				if(informacaoAdicionalGerada.contains(valueRegex)) {
					cidade = "";
					if(entidade!=null) {
						if(!Util.longNullOuZero(entidade.getIdIncentivofiscal())) {
							incentivofiscal = IncentivoFiscalRN.getInstance().buscarPorId(entidade.getIdIncentivofiscal());
							cidade = incentivofiscal != null ? incentivofiscal.getNome() : "";
						}
					}
					informacaoAdicional = informacaoAdicionalGerada.replace(valueRegex, cidade);
				}
				
				//Verificar o número do celular do cliente
				informacaoAdicionalGerada = informacaoAdicional;
				valueRegex = XorStringDecoderB.decode("");
				if(informacaoAdicionalGerada.contains(valueRegex)) {
					cidade = "";
					if(entidade!=null) {
					    if ((!Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getTelefone())) || TipoTelefone.TELEFONE.equals(notaFiscal.getTipoTelefone())) && !Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getCelular()))) {
					        cidade += XorStringDecoderB.decode("") + entidade.getCelular();
					    }
					}
					informacaoAdicional = informacaoAdicionalGerada.replace(valueRegex, cidade);
				}

				//Verificar Vários Campos Chave
				informacaoAdicionalGerada = informacaoAdicional;
				String valueCampoChave = XorStringDecoderB.decode("");
				String valueCampoDescricaoChave = XorStringDecoderB.decode("");
				String valueNumerosSerie = XorStringDecoderB.decode("");
				boolean addCampoDescricaoChave = informacaoAdicionalGerada.contains(valueCampoDescricaoChave);
				boolean addCampoChave = informacaoAdicionalGerada.contains(valueCampoChave);
				boolean addNumerosSerie = informacaoAdicionalGerada.contains(valueNumerosSerie);
				if ((addCampoDescricaoChave || addCampoChave || addNumerosSerie) && !Util.mapNullOrEmpty(mapOsPorTipo)) {
					StringBuilder camposChave = new StringBuilder("");
					StringBuilder camposChaveDescricao = new StringBuilder("");
					StringBuilder numerosSerie = new StringBuilder("");
					for (Map.Entry<Integer, List<Long>> entry : mapOsPorTipo.entrySet()) {		
						// tipo 6: ids de ordens de serviço
						if (entry.getKey().equals(6)) {
							List<OrdemServico> listOs = OrdemServicoRN.getInstance().buscarListaPorIds(entry.getValue());
							if (!Util.listNullOrEmpty(listOs)) {
								for (OrdemServico os : listOs) {
									if (!Util.longNullOuZero(os.getIdObjeto())) {
								        Objeto objeto = ObjetoRN.getInstance().buscarPorId(os.getIdObjeto());
								        if (objeto != null && !camposChave.toString().contains(objeto.getCampoChave())) {
								            if (camposChave.length() > 0) {
								            	camposChave.append(XorStringDecoderB.decode(""));
								            	camposChaveDescricao.append(XorStringDecoderB.decode(""));
								            }
									        camposChave.append(objeto.getCampoChave());
									        camposChaveDescricao.append(objeto.getCampoChave()).append(XorStringDecoderB.decode("")).append(objeto.getDescricao());
								        }
									}
							        if (!Util.longNullOuZero(os.getIdProduto())) {
							            Produto produto = ProdutoRN.getInstance().buscarPorId(os.getIdProduto());
							            if (produto != null && !numerosSerie.toString().contains(produto.toString())) {
											if (numerosSerie.length() > 0) numerosSerie.append(XorStringDecoderB.decode(""));
											numerosSerie.append(produto);
										}
									}
								}
							}
						}
					}
					String complementoCampoChave = null;
					ConfiguracaoOrdemServico ordemServico = ConfiguracaoOrdemServicoCommonRN.getInstance().buscarPorIdFilial(notaFiscal.getIdFilial());
					if (ordemServico != null) {
						complementoCampoChave = ordemServico.getDescricao();
					}
					if (!Util.stringNullOrEmpty(complementoCampoChave)) {
						complementoCampoChave += XorStringDecoderB.decode("");
					} else {
						complementoCampoChave = XorStringDecoderB.decode("");
					}
					if (informacaoAdicional.contains(valueCampoChave)) {
						informacaoAdicional = informacaoAdicional.replace(valueCampoChave, camposChave.length() > 0 ? new StringBuilder(complementoCampoChave).append(camposChave).toString() : "");
					}
					if (informacaoAdicional.contains(valueCampoDescricaoChave)) {
						informacaoAdicional = informacaoAdicional.replace(valueCampoDescricaoChave, camposChaveDescricao.length() > 0 ? new StringBuilder(complementoCampoChave).append(camposChaveDescricao).toString() : "");
					}
					if (informacaoAdicional.contains(valueNumerosSerie)) {
						informacaoAdicional = informacaoAdicional.replace(valueNumerosSerie, numerosSerie.length() > 0 ? new StringBuilder(XorStringDecoderB.decode("")).append(numerosSerie).toString() : "");
					}
				}
				
				//Gerar observação
				informacaoAdicionalGerada = GeradorObservacao.getObservacao(informacaoAdicional, notaFiscal, notaFiscal.getNotaFiscalItens());
				if (!Util.stringNullOrEmpty(informacaoAdicionalGerada)) {
					setObservacoesNF.add(informacaoAdicionalGerada);
				}

			}
		}		
		
		List<String> listaObservacoesNF = new ArrayList<String>(setObservacoesNF);
		List<String> listaObservacoesNFRemover = new ArrayList<String>();
		String observacaoN;
		String observacao;
		for(int linha = 0; linha<listaObservacoesNF.size(); linha++) {
			observacaoN = listaObservacoesNF.get(linha);
			for(int linha2 = 0; linha2<listaObservacoesNF.size(); linha2++) {
				if(linha!=linha2) {
					observacao = listaObservacoesNF.get(linha2);
					if(observacao.contains(observacaoN)) {
						listaObservacoesNFRemover.add(observacaoN);
					}
				}
			}
		}
		
		listaObservacoesNF.removeAll(listaObservacoesNFRemover);
		informacaoAdicionalGerada = listaObservacoesNF.stream().collect(java.util.stream.Collectors.joining(Util.newLine()));

		return informacaoAdicionalGerada;
	}
	
	/**
	 * Gera a observação de NFS-e para cidade com CPOM.
	 */
	private String gerarObsNfseCPOM(boolean centroCustoPorOsModulo, boolean gerarNfse,NotaFiscal notaFiscal, Filial filial) {
		String obsNfseCPOM = "";
		// NFSe cidade com CPOM
		if(centroCustoPorOsModulo && gerarNfse && LicencaManager.getInstance().isNfse() &&
		   !ModeloNfse.NFSE_NACIONAL.equals(filial.getParametroNFSE().getModeloNfse()) &&
		   !Util.longNullOuZero(notaFiscal.getIdFilial()) && !Util.longNullOuZero(notaFiscal.getIdCidade())) {
			Object filialCidadeCPOM = FilialCidadeCPOMCommonRN.getInstance().buscarCidadeCPOMPorFilialCidade(notaFiscal.getIdFilial(), notaFiscal.getIdCidade());
			if(filialCidadeCPOM != null) {
				obsNfseCPOM = XorStringDecoderB.decode("");
			}
		}
		return obsNfseCPOM;
	}

}
