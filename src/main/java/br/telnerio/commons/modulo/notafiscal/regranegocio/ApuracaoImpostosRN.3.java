package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.ModeloRelatorioApuracaoImpostos;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.relatorio.AbstractApuracaoImpostoCabecalhoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemPisCofinsRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloAgrupadoProdutoGrupoDetalheRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorCfopDetalheRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoModeloPorNcmDetalheRelatorio;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN
	extends AbstractRegraNegocioSimplificada {
	
	private List<Filial> filiais;
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private Long idHierarquia;
	private List<CstPisCofins> listaCstPisCofins;
	private List<CstICMS> listaCstIcms;
	private List<CstSNICMS> listaCsosn;
	private List<TributacaoProduto> listaTributacaoPaf;
	private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;
	private List<String> listaCfop;
	private String numeroNota;
	private String serieNota;
	private String modeloNota;
	private TipoPessoa tipoPessoa;
	
	private Long idProduto;
	private Long idReceitaSemContribuicao;
	
	private void processarDetalhesPorCfop(AbstractApuracaoImpostoCabecalhoRelatorio headerComSped, List<ApuracaoImpostoItemRelatorio> jsonArray, boolean isPis) {
		jsonArray.sort((a, b) -> {
			return Util.compararObjetos(a.getCodigoCfop(), b.getCodigoCfop());
		});

        Map<String, List<ApuracaoImpostoItemRelatorio>> cfop = jsonArray.stream().collect(Collectors.groupingBy(ApuracaoImpostoItemRelatorio::getCodigoCfop,
                LinkedHashMap::new, Collectors.toList()));

        for (Map.Entry<String, List<ApuracaoImpostoItemRelatorio>> elCfop : cfop.entrySet()) {
        	List<ApuracaoImpostoItemRelatorio> listCfopItens = elCfop.getValue();

        	ApuracaoImpostoModeloPorCfopDetalheRelatorio detalhe = new ApuracaoImpostoModeloPorCfopDetalheRelatorio();
        	detalhe.setCfop(elCfop.getKey());
        	Optional<ApuracaoImpostoItemRelatorio> item = listCfopItens.stream().findFirst();
        	detalhe.setDescricaoCfop(item.isPresent() ? item.get().getDescricaoCfop() : "");
        	detalhe.setValorBase(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getValorBase).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setValorBaseBruto(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add));			
        	detalhe.setValorBaseBrutoLiquido(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add));			
        	detalhe.setIcms(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setFcp(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPInterno).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setIss(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getIss).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setIpi(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setIcmsSt(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add));
        	detalhe.setFcpSt(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPST).reduce(BigDecimal.ZERO, BigDecimal::add));

        	if (!isPis) {
        		detalhe.setPis(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add));
        		detalhe.setCofins(listCfopItens.stream().map(ApuracaoImpostoItemRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add));
        	} else {
        		detalhe.setPis(getItensECF().stream().filter(s -> elCfop.getKey().equals(s.getCfop())).map(ApuracaoImpostoItemPisCofinsRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add));
        		detalhe.setCofins(getItensECF().stream().filter(s -> elCfop.getKey().equals(s.getCfop())).map(ApuracaoImpostoItemPisCofinsRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add));
        	}

        	headerComSped.adicionaDetalhe(detalhe);
        }
	}
	
	private void processarDetalhesPorNcm(AbstractApuracaoImpostoCabecalhoRelatorio headerComSped, List<ApuracaoImpostoItemRelatorio> jsonArray) {
		boolean isPossuiSpedContribuicoes = isPossuiSpedContribuicoes();
		jsonArray.sort((a, b) -> Util.compararObjetos(a.getNcm(), b.getNcm()));
		
		Map<String, List<ApuracaoImpostoItemRelatorio>> ncms = jsonArray.stream().collect(Collectors.groupingBy(s -> s.getChaveAgrupamentoPorNCM(isPossuiSpedContribuicoes),
                LinkedHashMap::new, Collectors.toList()));
		
		ncms.forEach((key, list) -> {
			ApuracaoImpostoModeloPorNcmDetalheRelatorio detalhe = list.stream().collect(ApuracaoImpostoModeloPorNcmDetalheRelatorio::new, ApuracaoImpostoModeloPorNcmDetalheRelatorio::accumulator, (listDefault, x) -> {});
			headerComSped.adicionaDetalhe(detalhe);
		});
	}
	
	private void processarDetalhesAgrupadoProdutoGrupo(ModeloRelatorioApuracaoImpostos modelo, AbstractApuracaoImpostoCabecalhoRelatorio headerComSped, List<ApuracaoImpostoItemRelatorio> jsonArray) {
		boolean isPossuiSpedContribuicoes = isPossuiSpedContribuicoes();
		boolean isAgrupadoProduto = ModeloRelatorioApuracaoImpostos.AGRUPADO_PRODUTO.equals(modelo);
		
		if (isAgrupadoProduto) {
			jsonArray.sort((a, b) -> Util.compararObjetos(a.getDescricaoProduto(), b.getDescricaoProduto()));
		} else {
			jsonArray.sort((a, b) -> Util.compararObjetos(a.getGrupoProduto(), b.getGrupoProduto()));
		}

		Map<String, List<ApuracaoImpostoItemRelatorio>> agrupamento = isAgrupadoProduto
				? jsonArray.stream().collect(Collectors.groupingBy(s -> s.getKeyAgrupamentoPorProduto(isPossuiSpedContribuicoes),
                LinkedHashMap::new, Collectors.toList()))
				: jsonArray.stream().collect(Collectors.groupingBy(s -> s.getKeyAgrupamentoPorGrupo(isPossuiSpedContribuicoes),
                LinkedHashMap::new, Collectors.toList()));
		
        for (Map.Entry<String, List<ApuracaoImpostoItemRelatorio>> elemento : agrupamento.entrySet()) {
        	List<ApuracaoImpostoItemRelatorio> grupoItens = elemento.getValue();
        	ApuracaoImpostoModeloAgrupadoProdutoGrupoDetalheRelatorio detalhe = new ApuracaoImpostoModeloAgrupadoProdutoGrupoDetalheRelatorio();
        	Optional<ApuracaoImpostoItemRelatorio> primeiro = grupoItens.stream().findFirst();
        	
        	if (primeiro.isPresent()) {
            	ApuracaoImpostoItemRelatorio item = primeiro.get(); 

                if (isAgrupadoProduto) {
                	detalhe.setCodigo(item.getCodigoProduto());
                	detalhe.setProduto(item.getDescricaoProduto());
                } else {
                	detalhe.setGrupoProduto(item.getGrupoProduto());
                }
                
                detalhe.setCstIcms(item.getTributacaoICMS());
            	detalhe.setCstPisCofins(item.getTributacaoPisCofins());
                detalhe.setCodigoReceitaSemContribuicao(item.getCodigoReceitaSemContribuicao());
            	detalhe.setAliquotaIcms(item.getAliquotaIcms());
            	detalhe.setAliquotaReducaoIcms(item.getAliquotaReducaoIcms());
            	detalhe.setValorBase(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getValorBase).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setValorBaseBruto(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add));			
            	detalhe.setValorBaseBrutoLiquido(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add));			
            	detalhe.setIcms(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setFcp(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPInterno).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setIss(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getIss).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setIpi(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setIcmsSt(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setFcpSt(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPST).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setPis(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add));
            	detalhe.setCofins(grupoItens.stream().map(ApuracaoImpostoItemRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add));
        	}

        	headerComSped.adicionaDetalhe(detalhe);        	
        }		
	}
	
	private boolean isPossuiSpedContribuicoes() {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(filiais.get(0), 166);
	}
	
	private void gerar(List<Filial> listaFiliais, LocalDate dataInicial, LocalDate dataFinal,
					   boolean entrada, boolean saida,
					   boolean cupom, boolean cte,
					   boolean imprimirCanceladas, Long idHierarquia, List<CstPisCofins> listaCstPisCofins,
					   List<CstICMS> listaCstIcms, List<CstSNICMS> listaCsosn, List<TributacaoProduto> listaTributacaoPaf,
					   String listaCfop, String numero, String serie,
					   String modeloNota, boolean incluirEntradasECF, TipoPessoa tipoPessoa, boolean incluirNfesDenegadas, boolean incluirNfesInutilizadas,
					   Long idProduto, Long idReceitaSemContribuicao) throws UnicoMensagemUsuarioException {

		if (dataInicial == null) {
			dataInicial = DataHoraFactory.of(1753, 1, 1);
		}
		
		if (dataFinal == null) {
			dataFinal = DataHoraFactory.of(9999, 12, 31);
		}
		
		this.filiais = listaFiliais;
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		this.idHierarquia = idHierarquia;
		this.listaCstIcms = listaCstIcms;
		this.listaCsosn = listaCsosn;
		this.listaTributacaoPaf = listaTributacaoPaf;
		this.numeroNota = numero;
		this.modeloNota = modeloNota;
		this.serieNota = serie;
		this.listaCstPisCofins = listaCstPisCofins;
		this.tipoPessoa = tipoPessoa;
		this.idProduto = idProduto;
		this.idReceitaSemContribuicao = idReceitaSemContribuicao;

		this.listaCfop = new ArrayList<>();
		if (!Util.stringNullOrEmpty(listaCfop)) {
			listaCfop = listaCfop.replace("\r\n", XorStringDecoderB.decryptWithFixedKey(""));
			listaCfop = listaCfop.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			for (String cfop : listaCfop.split(XorStringDecoderB.decryptWithFixedKey(""))) {
				this.listaCfop.add(cfop.trim());
			}
		}
		
		tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance().buscarTributacoesParaCalculoSped(dataInicial, dataFinal);

		boolean isFiltroPorTributacaoPafSemSpedContribuicoes = !Util.listNullOrEmpty(listaTributacaoPaf);
		boolean isNotaIdentificada = !Util.stringNullOrEmpty(numero) || tipoPessoa != null;
		boolean isFiltroPorHierarquia = !Util.longNullOuZero(idHierarquia);

		if (entrada || saida) {
			if (!isFiltroPorTributacaoPafSemSpedContribuicoes) {
				this.processarNotasFiscais(entrada, saida, imprimirCanceladas, incluirNfesDenegadas, incluirNfesInutilizadas);
			}
		}
			
		if (cupom) {
			if (!isNotaIdentificada) {
				this.processarCupons();
			}
		}
		
		if (cte) {
			if (!isFiltroPorHierarquia && !isFiltroPorTributacaoPafSemSpedContribuicoes && !isNotaIdentificada) {
				
				if (Util.longNullOuZero(idReceitaSemContribuicao) && Util.longNullOuZero(idProduto) ) {
					this.processarConhecimentosEntrada();
				}
				
				if (Util.longNullOuZero(idProduto)) {
					this.processarCtesSaida();
				}
			}
		}
		
		if (Util.longNullOuZero(idReceitaSemContribuicao) && Util.longNullOuZero(idProduto) && incluirEntradasECF) {
			if (!isFiltroPorHierarquia && !isFiltroPorTributacaoPafSemSpedContribuicoes && !isNotaIdentificada) {
				this.processarLancamentosSpedIcms();
				this.processarLancamentosSpedIpi();
				this.processarLancamentosSpedPisCofins();
			}
		}
	}
}
