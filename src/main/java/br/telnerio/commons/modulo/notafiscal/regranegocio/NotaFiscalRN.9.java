package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.ItemReclassificacaoInterface;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {
/** 
     * Gera uma nota de entrada e saida de acordo com os produtos vendidos na data de preparação.                             
     * @throws UnicoMensagemUsuarioException 
     */                                                             
    public List<NotaFiscal> gravarNotaFiscalPreparacao(Sessao sessao, LocalDate dataPreparacao, Long idNaturezaOperacaoEntrada, Long idNaturezaOperacaoSaida) throws UnicoMensagemUsuarioException {         
        /* Verifica se ja nao existe nota para data enviada */                                                                          
       
    	List<NotaFiscal> listSaida = buscaNotasFiscaisPreparacaoPorData(sessao.getIdFilial(), dataPreparacao);                           
        if (!Util.listNullOrEmpty(listSaida)) {                                                                             
            StringBuilder sb = new StringBuilder();                                                                         
            for (NotaFiscal nf : listSaida) {                                                                               
                if (sb.length() > 0) {                                                                                      
                    sb.append(XorStringDecoderB.decode(""));                                                                                        
                }                                                                                                           
                sb.append(nf.getNumeroNotaFiscal());                                                                        
            }                                                                                                               
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
            		XorStringDecoderB.decode("") + Util.formataDataHora(dataPreparacao, "") + 
            		XorStringDecoderB.decode("") + sb.toString());                                                   
        }                                                                                                                   
                                                                                                                            
        /* Busca os dados a serem gerados as notas */                                                                           

        List<ItemReclassificacaoInterface> listItens = new ArrayList<ItemReclassificacaoInterface>();                       
        /* Itens de pdv */                                                                                                      
        listItens.addAll(ItemRN.getInstance().buscarItensVendidosComFichaTecnica(sessao, dataPreparacao));                                                   
        /* Itens de nota fiscal */                                                                                                
        listItens.addAll(NotaFiscalItemRN.getInstance().buscarItensVendidosComFichaTecnica(
				sessao, dataPreparacao));                                          
                                                                                                                            
        if (Util.listNullOrEmpty(listItens)) {                                                                             
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
            	XorStringDecoderB.decode("") + Util.formataDataHora(dataPreparacao, ""));                                    
        }                                                                                                                   
                                                                                                                           
        /* Entidade para nota fiscal */                                                                                         
        Long idEntidade = sessao.getFilial().getIdEntidade();                                                               
        if (Util.longNullOuZero(idEntidade)) {                                                                        
            throw new UnicoMensagemUsuarioException(                                                                        
                    XorStringDecoderB.decode(""), 
                    XorStringDecoderB.decode(""));                       
        }                                                                                                                   
                                                                                                                            
        /* Serie default para a filial */                                                                                       
        Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(sessao.getFilial().getId());                                               
        if (serie == null) {                                                                                                
            throw new UnicoMensagemUsuarioException(                                                                        
                    XorStringDecoderB.decode(""), 
                    XorStringDecoderB.decode(""));                                    
        }                                                                                                                   
                                                                                                                            
        /* Naturezas origem/destino */                                                                                          
        NaturezaOperacao naturezaOperacaoEntrada = null;                                                                    
        NaturezaOperacao naturezaOperacaoSaida = null;                                                                      
        if (! PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 372)) {                                            
        	naturezaOperacaoEntrada = NaturezaOperacaoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
            if (naturezaOperacaoEntrada == null) {                                                                          
                throw new UnicoMensagemUsuarioException(                                                                    
                        XorStringDecoderB.decode(""), 
                        XorStringDecoderB.decode(""));                         
            }                                                                                                               
                                                                                                                            
            naturezaOperacaoSaida = NaturezaOperacaoRN.getInstance().buscarPorCodigo(XorStringDecoderB.decode(""));
            if (naturezaOperacaoSaida == null) {                                                                            
                throw new UnicoMensagemUsuarioException(                                                                    
                        XorStringDecoderB.decode(""), 
                        XorStringDecoderB.decode(""));                           
            }                                                                                                               
        }                                                                                                                   
                                                                                                                            
        GeradorNotaFiscal nfs = new GeradorNotaFiscal(CacheSistema.getInstance().getEntidade(idEntidade), null, null, null, null,
                TipoNotaFiscal.SAIDA, idNaturezaOperacaoSaida, 
                36, 36, 36, TipoEmissaoNotaFiscal.PROPRIA, sessao.getFilial().getId(), serie, sessao.getUsuario().getId(), 
                null, null, (naturezaOperacaoSaida != null ? naturezaOperacaoSaida.getId() : null), null, null, null,null);                                        
        nfs.setDadosTransporte(TipoFrete.SEMFRETE, null, null);
        nfs.setDataPreparacao(dataPreparacao);
        
        GeradorNotaFiscal nfe = new GeradorNotaFiscal(CacheSistema.getInstance().getEntidade(idEntidade), null, null, null, null,
                TipoNotaFiscal.ENTRADA, idNaturezaOperacaoEntrada, 
                36, 36, 36, TipoEmissaoNotaFiscal.PROPRIA, sessao.getFilial().getId(), serie, sessao.getUsuario().getId(), 
                null, null, (naturezaOperacaoEntrada != null ? naturezaOperacaoEntrada.getId() : null), null, null, null,null);                                        
        nfe.setDadosTransporte(TipoFrete.SEMFRETE, null, null);                                                             
        nfe.setDataPreparacao(dataPreparacao);

        /* Cache dos produtos para nota fiscal */                                                                                         
        Map<String, Produto> mapProdutosCachePorCodigo = new LinkedHashMap<String, Produto>();                                                              
        Map<Long, Produto> mapProdutosCachePorId = new LinkedHashMap<Long, Produto>();                                                              
                                                                                                                            
        /* Carrega os dados para as nf */                                                                                       
        for (ItemReclassificacaoInterface itemNotaFiscal : listItens) {                                                            
                                                                                                                            
            if (!itemNotaFiscal.isEnviarItemReclassificacao()) {                                                                      
                continue;                                                                                                   
            }                                                                                                               
                                                                                                                            
            /* Incluir na nota de saída os itens após a quebra da ficha técnica */                                              
            Produto p = null;                                                                                               
            /* Procura produto com mapeamento de codigo */                                                                      
            if (!Util.stringNullOrEmpty(itemNotaFiscal.getCodigoProdutoReclassificacao())) { 												
                	
            	p = mapProdutosCachePorCodigo.get(itemNotaFiscal.getCodigoProdutoReclassificacao());                                            
                /* Se nao encontrou produto, fazer consulta */                                                                  
                if (p == null) {                                                                                            
                    p = ProdutoRN.getInstance().buscarPorCodigo(itemNotaFiscal.getCodigoProdutoReclassificacao());                               
                    if (p != null) {                                                                                        
                        mapProdutosCachePorCodigo.put(itemNotaFiscal.getCodigoProdutoReclassificacao(), p);                       
                    }                                                                                                       
                }                                                                                                           
            }                                                                                                               
            else {                                                                                                          
                p = mapProdutosCachePorId.get(itemNotaFiscal.getIdProdutoReclassificacao());                                                
                if (p == null) {                                                                                            
                    p = ProdutoRN.getInstance().buscarPorId(itemNotaFiscal.getIdProdutoReclassificacao());                                        
                    if (p != null) {                                                                                        
                        mapProdutosCachePorId.put(itemNotaFiscal.getIdProdutoReclassificacao(), p);                                    
                    }                                                                                                       
                }                                      

            }                                                                                                               

            if (p == null) {                                                                                                
        		String descricao = null; 

        		if (!Util.stringNullOrEmpty(itemNotaFiscal.getCodigoProdutoReclassificacao()))
        			descricao = itemNotaFiscal.getCodigoProdutoReclassificacao(); 
        		else
        			descricao = itemNotaFiscal.getIdProdutoReclassificacao().toString(); 
        		
                throw new UnicoMensagemUsuarioException(                                                                    
                        XorStringDecoderB.decode(""), 
                        XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode(""));    
            }                                                                                                               
                                                                                                                            
            /* Adiciona na nota de entrada o produto vendido */                                                                 
            nfe.adicionarItem(p,                                                                                            
                    itemNotaFiscal.getQuantidade(),                                                                                         
                    itemNotaFiscal.getPrecoReclassificacao(),                                                                               
                    itemNotaFiscal.getDescontoPromocaoReclassificacao(),                                                                    
                    null,                                                                                                   
                    null,                                                                                                   
                    null,                                                                                                   
                    itemNotaFiscal.getDescontoReclassificacao(),                                                                         
                    itemNotaFiscal.getPercentualDescontoReclassificacao(),                                                               
                    BigDecimal.ZERO,                                                                                        
                    BigDecimal.ZERO,                                                                                        
                    BigDecimal.ZERO,                                                                                        
                    itemNotaFiscal.getIdTipoKitReclassificacao(),                                                                           
                    null,                                                                                                   
                    null,                                                                                                   
                    BigDecimal.ONE,                                                                                         
                    null,                                                                                                   
                    null,                                                                                                   
                    false,                                                                                                  
                    0l,         
					itemNotaFiscal.getVariacaoReclassificacao(),                                                                                           
					itemNotaFiscal.getVariacoesReclassificacao(),
                    false,
                    (AbstractPojo) itemNotaFiscal,
                    null,
                    null, 
                    naturezaOperacaoEntrada != null ? naturezaOperacaoEntrada.getId() : null, 
                    null);                                                                       
                                                                                                                            
            // percorre os itens da ficha tecnica do produto vendido                                                                           
            for (FichaTecnicaProduto itemFichaTecnica : FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProdutoComEstrutura(
					p.getId(), null, sessao.getIdFilial(), false)) {                
            
            	
            	/* Procura o produto estruturado na ficha tecnica */                                                            
                Produto produtoEstruturado = CacheSistema.getInstance().getProduto(itemFichaTecnica.getIdProduto());                                 
                if (produtoEstruturado == null) {                                                                           
                    continue;                                                                                               
                }                                                                                                           
				
				if (FichaTecnicaProdutoRN.getInstance().produtoPossuiFichaTecnica(
						produtoEstruturado.getId())) {                                      
                	continue;
                }
                /* Calcula a quantidade produzida */
                BigDecimal quantidade = itemFichaTecnica.getQuantidade().multiply(itemNotaFiscal.getQuantidade());                  
                /* Arredonda conforme as casas decimais da unidade de medida */                                                     
                quantidade = quantidade.setScale(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(
						produtoEstruturado.getIdUnidadeMedida()).intValue(), RoundingMode.HALF_EVEN);
                if (quantidade.compareTo(BigDecimal.ZERO) == 0) {                                                               
                    /* Ver se a unidade de medida é inteiro, se for manter a quantidade, pois há produtos inteiros cuja quantidade estruturada é fracionada e o BigDecimal retorna zero */ 
                	if (quantidade.scale() == 0) {                                                                             	
                		quantidade = BigDecimal.ONE;
                	}
                	/* Menor fracionario possivel baseado na unidade de medida */                                               
                    else {                                                                                                      
                    	quantidade = new BigDecimal(XorStringDecoderB.decode("") + Util.replicate("", (quantidade.scale() - 1)) + "");             
                	}                                                                                                           
                }                                                                                                               
                 
                CustoInterface custo = CustoFactory.getCusto(p.getId(), sessao.getFilial());
                if (custo.getCusto().compareTo(BigDecimal.ZERO) <= 0) {
                    throw new UnicoMensagemUsuarioException(                                                                    
                            XorStringDecoderB.decode(""), 
                            XorStringDecoderB.decode("") + produtoEstruturado + XorStringDecoderB.decode(""));      
				}
					
                /* Adicionar em nota de saida */
                nfs.adicicionarItem(produtoEstruturado, quantidade, 
					custo.getCusto(), 
                    BigDecimal.ZERO, 
                    (naturezaOperacaoSaida != null ? naturezaOperacaoSaida.getId() : null));                                              
            }                                                                                                               
        }                                                                                                                   
                                                                                                                            
        NotaFiscal nfeNotaFiscal = nfe.getNotaFiscal();                                                                           
        NotaFiscal nfsNotaFiscal = nfs.getNotaFiscal();                                                                           

		/* Trava a tabela */
        SemaforoRN.getInstance().travarTabela(sessao, getTabela());                                                               
        /* Define numero da nota de entrada */                                                                                  
        nfeNotaFiscal.setNumeroNotaFiscal(Util.formataNumero(SerieRN.getInstance().getProximoNumeroNotaFiscal(nfeNotaFiscal.getIdSerie(), 
				nfeNotaFiscal.getIdFilial()), XorStringDecoderB.decode(""), 6));
        /* Grava a nota de entrada */                                                                                           
        gravarNotaFiscal(0, nfeNotaFiscal, sessao);                                                                                     
        /* Trava a tabela */                                                                                                    
        SemaforoRN.getInstance().travarTabela(sessao, getTabela());                                                               
        /* Define numero da nota de saida */                                                                                    
        nfsNotaFiscal.setNumeroNotaFiscal(Util.formataNumero(SerieRN.getInstance().getProximoNumeroNotaFiscal(nfsNotaFiscal.getIdSerie(), 
				nfsNotaFiscal.getIdFilial()), XorStringDecoderB.decode(""), 6));                
        /* Marca a nota de saida como derivada de outra nota */                                                                 
        nfsNotaFiscal.setIdNotaDesagregacaoInsumos(nfeNotaFiscal.getId());                                                                    
        /* Grava a nota de saida */                                                                                             
        gravarNotaFiscal(0, nfsNotaFiscal, sessao);                                                                                     
                                                                                                                            
        /* Retorna a lista de notas criadas */                                                                                  
        List<NotaFiscal> listNotas = Arrays.asList(nfeNotaFiscal, nfsNotaFiscal);                                               
        return listNotas;                                                                                                   
    }    
    
	public LocalDate getUltimaDataCompraDoCliente(Long idPessoa) {
		return getDao().getUltimaDataCompraDoCliente(idPessoa);
	}
    
    
}
