package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import java.math.BigDecimal;
import java.util.HashMap;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

    private void atualizaRegistroProdutoVendido(
            Sessao sessao,
            HashMap<String, HashMap<String, Object>> dadosVenda,
            String codOcorrenciaAtual,
            Integer ordemVariante,
            BigDecimal qtdAtual,
            Long idProdutoAtual,
            String siglaUnidade,
            String finalidadeCompra,
            BigDecimal valorTotal,
            BigDecimal valorUnitario) {
        HashMap<String, Object> aux;
        String chaveAux = codOcorrenciaAtual + XorStringDecoderB.decode("") + ordemVariante;
        aux = dadosVenda.get(chaveAux);
        if (aux == null) {
            aux = new HashMap<String, Object>();
            aux.put(XorStringDecoderB.decode(""), ordemVariante);
            aux.put(XorStringDecoderB.decode(""), codOcorrenciaAtual);
            aux.put("", qtdAtual);
            aux.put(XorStringDecoderB.decode(""), valorTotal);
            aux.put(XorStringDecoderB.decode(""), valorUnitario);
            aux.put(XorStringDecoderB.decode(""), "");
            aux.put(XorStringDecoderB.decode(""), siglaUnidade);
            aux.put(XorStringDecoderB.decode(""), idProdutoAtual);
            aux.put(XorStringDecoderB.decode(""), finalidadeCompra);
            aux.put(XorStringDecoderB.decode(""), 0L);
            aux.put(XorStringDecoderB.decode(""), "");
            Produto p;
            if (ordemVariante != null && ordemVariante > 0) {
                Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProdutoAtual, TipoVariacao.TIPO_VARIACAO.getId(), ordemVariante);
                if (variacao != null) {
                    aux.put(XorStringDecoderB.decode(""), variacao.getDescricao());
                }
            }
            p = this.buscarPorId(idProdutoAtual);
            if (p != null) {
                aux.put(XorStringDecoderB.decode(""), p);
                aux.put(XorStringDecoderB.decode(""), p.getNome());
                aux.put(XorStringDecoderB.decode(""), p.getReferencia());
                FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(p.getIdFamilia());
                if (familia != null) {
                    aux.put(XorStringDecoderB.decode(""), familia.getCodigo());
                    aux.put(XorStringDecoderB.decode(""), familia.getNome());
                }
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                    CustoProduto custoProdutoVigente = CustoProdutoRN.getInstance().buscarCustoAtualProduto(p.getId(), sessao.getIdFilial());
                    if (custoProdutoVigente != null) {
                        aux.put(XorStringDecoderB.decode(""), custoProdutoVigente.getCustoMedio());
                        aux.put(XorStringDecoderB.decode(""), custoProdutoVigente.getCusto());
                        aux.put(XorStringDecoderB.decode(""), custoProdutoVigente.getCustoAquisicao());
                        aux.put(XorStringDecoderB.decode(""), custoProdutoVigente.getIcmsSt());
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), custoProdutoVigente.getIpi());
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), custoProdutoVigente.getOutrosValoresCredito());
                    } else {// Zera campos
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                        aux.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                    }
                } else {
                    Custo custoAtualProdutoFilial = CustoRN.getInstance().getCustoAtualProdutoFilial(sessao, p.getId());
                    aux.put(XorStringDecoderB.decode(""), custoAtualProdutoFilial.getCustoMedio());
                    aux.put(XorStringDecoderB.decode(""), custoAtualProdutoFilial.getPrecoCusto());
                    aux.put(XorStringDecoderB.decode(""), custoAtualProdutoFilial.getCustoAquisicao());
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                        FormacaoPreco formacaoPrecoPorFilialProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idProdutoAtual);
                        if (formacaoPrecoPorFilialProduto != null) {
                            aux.put(XorStringDecoderB.decode(""), formacaoPrecoPorFilialProduto.getValorIcmsStEntrada());
                            aux.put(XorStringDecoderB.decode(""), formacaoPrecoPorFilialProduto.getPercentualIcmsStEntrada());
                            aux.put(XorStringDecoderB.decode(""), formacaoPrecoPorFilialProduto.getValorIpi());
                            aux.put(XorStringDecoderB.decode(""), formacaoPrecoPorFilialProduto.getPercentualIpi());
                            aux.put(XorStringDecoderB.decode(""), formacaoPrecoPorFilialProduto.getValorOutrosImpostosPreco());
                            aux.put(XorStringDecoderB.decode(""), formacaoPrecoPorFilialProduto.getPercentualOutrosValoresCusto());
                            aux.put(XorStringDecoderB.decode(""), formacaoPrecoPorFilialProduto.getValorOutrosImpostosCusto());
                        }
                    } else {
                        aux.put(XorStringDecoderB.decode(""), p.getIcmsStEntrada());
                        aux.put(XorStringDecoderB.decode(""), p.getUltimaBaseICMSST());
                        aux.put(XorStringDecoderB.decode(""), p.getIpi());
                        aux.put(XorStringDecoderB.decode(""), p.getIpiUltimaNota());
                        aux.put(XorStringDecoderB.decode(""), p.getOutrosImpostosPreco());
                        aux.put(XorStringDecoderB.decode(""), p.getPercentualOutrosValoresCusto());
                        aux.put(XorStringDecoderB.decode(""), p.getOutrosImpostosCusto());
                    }
                }
                Hierarquia grupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(p.getIdHierarquia());
                if (grupoProduto != null) {
                    aux.put(XorStringDecoderB.decode(""), grupoProduto.getId());
                    aux.put(XorStringDecoderB.decode(""), grupoProduto.getNome());
                }
            }
            dadosVenda.put(chaveAux, aux);
        } else {
            aux.put("", ((BigDecimal) aux.get("")).add(qtdAtual));
        }
    }
    
    public Produto buscarPorReferenciaFornecedor(String referenciaFornecedor, Long pessoa) {
        return this.getDao().buscarPorReferenciaFornecedor(referenciaFornecedor, pessoa);
    }    

	public Produto buscarResumidoPorCodigoReferenciaEan(String codigoReferenciaEan) {
		return this.getDao().buscarResumidoPorCodigoReferenciaEan(codigoReferenciaEan);
	}
	
	public Produto buscarPorCodigoReferenciaEan(String codigoReferenciaEan) {
		return this.getDao().buscarPorCodigoReferenciaEan(codigoReferenciaEan);
	}
	
	public Produto buscarPorReferencia(String referenciaFabricante) {
		return this.getDao().buscarPorReferencia(referenciaFabricante);
	}

	public int getCountPorReferencia(String referenciaFabricante) {
		return this.getDao().getCountPorReferencia(referenciaFabricante);
	}
	
	public NaturezaOperacao getCFOPPreferencialTributacaoEspecial(Long idProduto, String ufOrigem,
			String ufDestino, boolean operacaoInterestadual, boolean isentoIcms, int regime, 
			ParametrosNotaFiscalInterface parametros, boolean consumidorFinal, TipoContribuinte tipoContribuinte,
			Filial filial, Entidade destinatario, CstICMS cstIcms, CstSNICMS cstSnIcms) {
		
		Produto p = ProdutoRN.getInstance().buscarPorId(idProduto);
		if (p == null)
			return null;
		
		return getCFOPPreferencialTributacaoEspecial(p, ufOrigem, ufDestino,
				operacaoInterestadual, isentoIcms, regime, parametros,
				consumidorFinal, tipoContribuinte, filial, destinatario, cstIcms, cstSnIcms);
	
	}
	
	
}
