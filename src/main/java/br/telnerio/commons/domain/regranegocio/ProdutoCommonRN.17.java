package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

		
	public List<FormacaoPreco> getFormacaoReplicacaoPrecoProgramado(Sessao sessao, List<Produto> produtos,
			FormacaoPreco formacaoPrecoPrincipal, Produto produtoAlteradoPeloUsuario, FormacaoPrecoProduto formacaoPrecoProduto, TipoReplicacaoFormacaoPreco tipoReplicacaoFormacaoPreco, boolean replicarValores)
	        throws UnicoMensagemUsuarioException {
	    List<FormacaoPreco> formacaoReplicarProduto = new ArrayList();
	    boolean cProb = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
	    if (!Util.listNullOrEmpty(produtos)) {
	        for (Iterator iterator = produtos.iterator(); iterator.hasNext();) {
	            Produto produto = (Produto) iterator.next();
	            if (produto.getId().equals(formacaoPrecoPrincipal.getProduto().getId())) {
	                continue;
	            }
	            if (replicarValores) {
	                if (cProb) {
	                    FormacaoPrecoProduto formacaoPrecoFiliais = FormacaoPrecoProdutoCommonRN.getInstance()
	                       .buscarFormacaoPrecoPorProdutoFilial(produto.getId(), sessao.getIdFilial());
	                    int cd = 1;

	                    if (formacaoPrecoFiliais == null) {
	                        cd = 0;
                            formacaoPrecoFiliais = new FormacaoPrecoProduto();
                            formacaoPrecoFiliais.setIdProduto(produto.getId());
                            formacaoPrecoFiliais.setIdFilial(sessao.getIdFilial());
	                    }

                        formacaoPrecoFiliais.setOrigemCusto(formacaoPrecoProduto.getOrigemCusto());
                        formacaoPrecoFiliais.setCustoAlteradoPor(XorStringDecoderB.decryptWithFixedKey("") +
						FamiliaProdutoCommonRN.getInstance().buscarPorId(formacaoPrecoPrincipal.getProduto().getIdFamilia()) + " " + formacaoPrecoProduto.getCustoAlteradoPor());
                        formacaoPrecoFiliais.setDataPrecoCusto(formacaoPrecoProduto.getDataPrecoCusto());
                        formacaoPrecoFiliais.setDataUltimaCompra(formacaoPrecoProduto.getDataUltimaCompra());
                        formacaoPrecoFiliais.setDataUltimaComposicaoPreco(formacaoPrecoProduto.getDataUltimaComposicaoPreco());
	                    formacaoPrecoFiliais.setPrecoCusto(formacaoPrecoProduto.getPrecoCusto());
	                    formacaoPrecoFiliais.setPrecoUltimaCompra(formacaoPrecoProduto.getPrecoUltimaCompra());
	                    formacaoPrecoFiliais.setPercentualFreteOutrasDespesas(formacaoPrecoProduto.getPercentualFreteOutrasDespesas());
                        formacaoPrecoFiliais.setValorFreteOutrasDespesas(formacaoPrecoProduto.getValorFreteOutrasDespesas());
                        formacaoPrecoFiliais.setUltimoDescontoNotaEntrada(formacaoPrecoProduto.getUltimoDescontoNotaEntrada());
                        formacaoPrecoFiliais.setIcmsEntrada(formacaoPrecoProduto.getIcmsEntrada());
                        formacaoPrecoFiliais.setIcmsStEntrada(formacaoPrecoProduto.getIcmsStEntrada());
                        formacaoPrecoFiliais.setFcpStEntrada(formacaoPrecoProduto.getFcpStEntrada());
                        formacaoPrecoFiliais.setReducaoIcmsEntrada(formacaoPrecoProduto.getReducaoIcmsEntrada());
                        formacaoPrecoFiliais.setDiferidoIcmsEntrada(formacaoPrecoProduto.getDiferidoIcmsEntrada());
	                    formacaoPrecoFiliais.setIpiUltimaNota(formacaoPrecoProduto.getIpiUltimaNota());	                    
	                    formacaoPrecoFiliais.setAliquotaPisCofinsEntradaPreco(formacaoPrecoProduto.getAliquotaPisCofinsEntradaPreco());
                        formacaoPrecoFiliais.setUltimaBaseICMSST(formacaoPrecoProduto.getUltimaBaseICMSST());
                        formacaoPrecoFiliais.setUltimaBaseFcpST(formacaoPrecoProduto.getUltimaBaseFcpST());
                        formacaoPrecoFiliais.setUltimoValorICMSST(formacaoPrecoProduto.getUltimoValorICMSST());
                        formacaoPrecoFiliais.setUltimoValorFcpST(formacaoPrecoProduto.getUltimoValorFcpST());
	                    formacaoPrecoFiliais.setOutrosImpostosCusto(formacaoPrecoProduto.getOutrosImpostosCusto());
                        formacaoPrecoFiliais.setPercentualOutrosValoresCusto(formacaoPrecoProduto.getPercentualOutrosValoresCusto());

	                    FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, Integer.valueOf(cd), formacaoPrecoFiliais, sessao.getFilial(), produto);
	                    ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoPrecoFiliais, null, true);
	                } else {
	                    produto.setCustoAlteradoPor(
							new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(FamiliaProdutoCommonRN.getInstance().buscarPorId(produtoAlteradoPeloUsuario.getIdFamilia()))
									.append(" ").append(produtoAlteradoPeloUsuario.getCustoAlteradoPor()).toString());
	                    produto.setOutrosImpostosCusto(produtoAlteradoPeloUsuario.getOutrosImpostosCusto());
                        produto.setPercentualOutrosValoresCusto(produtoAlteradoPeloUsuario.getPercentualOutrosValoresCusto());
                        produto.setOutrosValoresCusto(produtoAlteradoPeloUsuario.getOutrosValoresCusto());	                    
                        produto.setIcmsStEntrada(produtoAlteradoPeloUsuario.getIcmsStEntrada());
                        produto.setFcpStEntrada(produtoAlteradoPeloUsuario.getFcpStEntrada());
	                    produto.setPrecoCusto(produtoAlteradoPeloUsuario.getPrecoCusto());
	                    produto.setPrecoUltimaCompra(produtoAlteradoPeloUsuario.getPrecoUltimaCompra());
	                    produto.setDataPrecoCusto(produtoAlteradoPeloUsuario.getDataPrecoCusto());
                        produto.setPercentualFreteOutrasDespesas(produtoAlteradoPeloUsuario.getPercentualFreteOutrasDespesas());
                        produto.setFreteOutrasDespesas(produtoAlteradoPeloUsuario.getFreteOutrasDespesas());
                        produto.setIcmsEntrada(produtoAlteradoPeloUsuario.getIcmsEntrada());
                        produto.setReducaoIcmsEntrada(produtoAlteradoPeloUsuario.getReducaoIcmsEntrada());
                        produto.setDiferidoIcmsEntrada(produtoAlteradoPeloUsuario.getDiferidoIcmsEntrada());
                        produto.setIpiUltimaNota(produtoAlteradoPeloUsuario.getIpiUltimaNota());
						produto.setValorIpiUltimaNota(produtoAlteradoPeloUsuario.getValorIpiUltimaNota());
						produto.setDataUltimaCompra(produtoAlteradoPeloUsuario.getDataUltimaCompra());
                        produto.setUltimaBaseICMSST(produtoAlteradoPeloUsuario.getUltimaBaseICMSST());
                        produto.setUltimoValorICMSST(produtoAlteradoPeloUsuario.getUltimoValorICMSST());
                        produto.setUltimaBaseFcpST(produtoAlteradoPeloUsuario.getUltimaBaseFcpST());
                        produto.setUltimoValorFcpST(produtoAlteradoPeloUsuario.getUltimoValorFcpST());
                        produto.setUltimaAliquotaICMSST(produtoAlteradoPeloUsuario.getUltimaAliquotaICMSST());
                        produto.setUltimoValorICMSSubstituto(produtoAlteradoPeloUsuario.getUltimoValorICMSSubstituto());
                        produto.setUltimaAliquotaFcpST(produtoAlteradoPeloUsuario.getUltimaAliquotaFcpST());
                        produto.setPercentualIcmsStEntrada(produtoAlteradoPeloUsuario.getPercentualIcmsStEntrada());
                        produto.setPercentualFcpStEntrada(produtoAlteradoPeloUsuario.getPercentualFcpStEntrada());                        
	                    produto.setBasePisCofinsEntradaPreco(produtoAlteradoPeloUsuario.getBasePisCofinsEntradaPreco());
	                    produto.setAliquotaPisCofinsEntradaPreco(produtoAlteradoPeloUsuario.getAliquotaPisCofinsEntradaPreco());
						produto.setFreteConhecimento(produtoAlteradoPeloUsuario.getFreteConhecimento());
						produto.setValorVendor(produtoAlteradoPeloUsuario.getValorVendor());
						produto.setValorLancamentoSpedCusto(produtoAlteradoPeloUsuario.getValorLancamentoSpedCusto());
						produto.setValorLancamentoSpedCustoDebito(produtoAlteradoPeloUsuario.getValorLancamentoSpedCustoDebito());
						produto.setIcmsConhecimento(produtoAlteradoPeloUsuario.getIcmsConhecimento());
						produto.setUltimoDescontoNotaEntrada(produtoAlteradoPeloUsuario.getUltimoDescontoNotaEntrada());
	                    alterar(produto, sessao);
	                }
	            }

	            FormacaoPreco formacaoPrecoPorFilialProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao, produto.getId());

	            formacaoPrecoPorFilialProduto.setIdFilial(formacaoPrecoPrincipal.getIdFilial());
	            formacaoPrecoPorFilialProduto.setProduto(produto);
	            formacaoPrecoPorFilialProduto.setIdProduto(produto.getId());
	            formacaoPrecoPorFilialProduto.setModoCalculoPreco(formacaoPrecoPrincipal.getModoCalculoPreco());

	            if (formacaoPrecoPorFilialProduto.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
	            	/*Seta os campos que devem se comportar da mesma maneira na replicação de percentual 
	                 *independente se é item a item, produto ou familia
	                 *Estes valores devem sobrescrever os valores do produtos já existente
	                 */
	                formacaoPrecoPorFilialProduto.setPercentualIcmsSaida(formacaoPrecoPrincipal.getPercentualIcmsSaida());
	                formacaoPrecoPorFilialProduto.setPercentualCustoIndireto(formacaoPrecoPrincipal.getPercentualCustoIndireto());
	                formacaoPrecoPorFilialProduto.setPercentualOutrosImpostosPreco(formacaoPrecoPrincipal.getPercentualOutrosImpostosPreco());
	                formacaoPrecoPorFilialProduto.setPercentualPisCofinsSaida(formacaoPrecoPrincipal.getPercentualPisCofinsSaida());
	                formacaoPrecoPorFilialProduto.setPercentualComissao(formacaoPrecoPrincipal.getPercentualComissao());
	                formacaoPrecoPorFilialProduto.setPercentualDespesasVariaveisVenda(formacaoPrecoPrincipal.getPercentualDespesasVariaveisVenda());
	                formacaoPrecoPorFilialProduto.setPercentualLucroCalculado(formacaoPrecoPrincipal.getPercentualLucroCalculado());
	                formacaoPrecoPorFilialProduto.setPercentualLucroAjustado(formacaoPrecoPrincipal.getPercentualLucroAjustado());
	                
	                if (tipoReplicacaoFormacaoPreco == TipoReplicacaoFormacaoPreco.FAMILIA) {
	                    formacaoPrecoPorFilialProduto.setValorLucroAjustado(formacaoPrecoPrincipal.getValorLucroAjustado());
	                    formacaoPrecoPorFilialProduto.setValorLucroCalculado(formacaoPrecoPrincipal.getValorLucroCalculado());
	                }
	            } else {
	                formacaoPrecoPorFilialProduto.setPercentualMarkupCalculado(formacaoPrecoPrincipal.getPercentualMarkupCalculado());
	                formacaoPrecoPorFilialProduto.setPercentualMarkupAjustado(formacaoPrecoPrincipal.getPercentualMarkupCalculado());
	                if (tipoReplicacaoFormacaoPreco == TipoReplicacaoFormacaoPreco.FAMILIA) {
	                    formacaoPrecoPorFilialProduto.setValorMarkupCalculado(formacaoPrecoPrincipal.getValorMarkupCalculado());
	                    formacaoPrecoPorFilialProduto.setValorMarkupAjustado(formacaoPrecoPrincipal.getValorMarkupAjustado());
	                }
	            }

	            formacaoPrecoPorFilialProduto.setPercentualPrecoMinimoVenda(formacaoPrecoPrincipal.getPercentualPrecoMinimoVenda());
	            formacaoPrecoPorFilialProduto.setPercentualAjustadoPauta1(formacaoPrecoPrincipal.getPercentualAjustadoPauta1());
	            formacaoPrecoPorFilialProduto.setPercentualAjustadoPauta2(formacaoPrecoPrincipal.getPercentualAjustadoPauta2());
	            formacaoPrecoPorFilialProduto.setPercentualAjustadoPauta3(formacaoPrecoPrincipal.getPercentualAjustadoPauta3());
	            formacaoPrecoPorFilialProduto.setPercentualAjustadoPauta4(formacaoPrecoPrincipal.getPercentualAjustadoPauta4());

	            if (tipoReplicacaoFormacaoPreco == TipoReplicacaoFormacaoPreco.FAMILIA) {
	                formacaoPrecoPorFilialProduto.setPrecoVendaCalculado(formacaoPrecoPrincipal.getPrecoVendaCalculado());
	                formacaoPrecoPorFilialProduto.setPrecoMinimoVenda(formacaoPrecoPrincipal.getPrecoMinimoVenda());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustado(formacaoPrecoPrincipal.getPrecoVendaAjustado());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustadoPauta1(formacaoPrecoPrincipal.getPrecoVendaAjustadoPauta1());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustadoPauta2(formacaoPrecoPrincipal.getPrecoVendaAjustadoPauta2());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustadoPauta3(formacaoPrecoPrincipal.getPrecoVendaAjustadoPauta3());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustadoPauta4(formacaoPrecoPrincipal.getPrecoVendaAjustadoPauta4());
	            } else {
	                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPrecoPorFilialProduto);
                    FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaCalculado());
	                formacaoPrecoPorFilialProduto.setPrecoVendaAjustado(formacaoPrecoPorFilialProduto.getPrecoVendaCalculado());
	                FormacaoPrecoRN.getInstance().calcularValorPautasAjustadas(formacaoPrecoPorFilialProduto);
	            }

	            formacaoReplicarProduto.add(formacaoPrecoPorFilialProduto);
	        }
	    }

	    return formacaoReplicarProduto;
	}
}
