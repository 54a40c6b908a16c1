package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilPisCofins;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO>
{

	@Override
	public void validarObjeto(int operacao, Produto obj, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// 0 = inclusao, 1 = alteracao
		if ((operacao == 0) || (operacao == 1))
		{
			// Garantir que o nome do produto sera preenchido para o cupom mesmo se nao informado
			if (Util.stringNullOrEmpty(obj.getNomeEcf()))
				obj.setNomeEcf(obj.getNome());

			obj.setDataAlteracao(DataHoraFactory.getData());
			
			Unidademedida unidadeMedida = null;
			if(!obj.isGravandoNotaFiscal()){
				
				unidadeMedida = UnidademedidaCommonRN.getInstance().buscarPorId(obj.getIdUnidadeMedida());
				if (unidadeMedida != null)
					obj.setUnidadeMedida(unidadeMedida.getCodigo());	
				
								
				BeneficioFiscalRN.getInstance().validarBeneficioFiscal(sessao, obj);

			}

			if (operacao == 0)
			{
				if (obj.getDatacadastro() == null)
					obj.setDatacadastro(DataHoraFactory.getData());

				validarCodigo(sessao, obj.getCodigo());
			}
			else
			{
				if (obj.isNumeroSerie())
				{
					if (VariacaoCommonRN.getInstance().isVariacao(obj.getId()))
					{
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderB.decode(""),
								XorStringDecoderB.decode(""));
					}
				}
				if (obj.isInativo())
				{
					if (obj.getTipo().equals(TipoRegistroProduto.PRODUTO) && !isProdutoInativo(obj.getId()))
					{
						validaSaldoEstoque(sessao, obj.getId());
					}
				}
				if(!obj.isGravandoNotaFiscal()){
					Produto produtoPersistido = buscarPorId(obj.getId());
					if (produtoPersistido != null)
					{
						Unidademedida u2 = UnidademedidaCommonRN.getInstance().buscarPorId(
								produtoPersistido.getIdUnidadeMedida());
						if (unidadeMedida != null && u2 != null)
						{
							if (unidadeMedida.getCasasdecimais().compareTo(u2.getCasasdecimais()) < 0)
							{
								if (MovimentoEstoqueCommonRN.getInstance().isExisteMovimento(obj.getId()))
								{
									throw new UnicoMensagemUsuarioException(
											XorStringDecoderB.decode(""),
											XorStringDecoderB.decode("") + obj.getNome()
													+ XorStringDecoderB.decode("") + unidadeMedida.getNome() + XorStringDecoderB.decode("") + u2.getNome());
								}
							}
						}
					}	
				}
			}
			if (obj.getTipo() == null)
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			if (Util.stringNullOrEmpty(obj.getCodigo()))
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + ((!Util.stringNullOrEmpty(obj.getNome())) ? obj.getNome() : ""));
			if (Util.stringNullOrEmpty(obj.getNome()))
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + ((!Util.stringNullOrEmpty(obj.getCodigo())) ? obj.getCodigo() : ""));
			
			BigDecimal preco = getPrecoProduto(sessao, obj);


			// Valida se o produto possui preco de venda
			if (sessao != null && !PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial()) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))
			{

				if (Util.bigDecimalNullOrZero(preco) && !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1027))
				{
			
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj + XorStringDecoderB.decode(""));
				}
			}

			// Obriga que seja digitado a tributacao do produto
			if (obj.getTributacao() == null || obj.getTributacao().trim().isEmpty())
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj + XorStringDecoderB.decode(""));

			if (obj.getCasasDecimaisPrecoCusto() == null || obj.getCasasDecimaisPrecoCusto().intValue() == 0)
				obj.setCasasDecimaisPrecoCusto(2);
			if (obj.getCasasDecimais() == null || obj.getCasasDecimais().intValue() == 0)
				obj.setCasasDecimais(2);
			if (obj.getTipoProduto() == null)
			{
				if (obj.getTipo() == TipoRegistroProduto.PRODUTO)
					obj.setTipoProduto(TipoProduto.MERCADORIA_PARA_REVENDA);
				else
					obj.setTipoProduto(TipoProduto.SERVICOS);
			}
			if (obj.getIat() == null)
			{
				obj.setIat(IAT.TRUNCAMENTO);
			}

			if (sessao != null && !obj.isGravandoNotaFiscal())
				UtilPisCofins.getInstance().validarPisCofins(sessao.getFilial(), obj.getCstPis(), obj.getAliquotaPis(), obj.getAliquotaCofins(), obj.getIdReceitaSemContribuicao(),
						obj.getCstPisEntrada(), obj.getAliquotaPisEntrada(), obj.getAliquotaCofinsEntrada(), obj.getCodigo());

			if (obj.getTipo() == TipoRegistroProduto.PRODUTO)
			{

				if(!obj.isGravandoNotaFiscal()){
					validarBeneficioFiscal(sessao, obj,obj.getIdBeneficioFiscalOperacao());
					validarBeneficioFiscal(sessao, obj,obj.getIdBeneficioFiscalPresu());

					if(!Util.longNullOuZero(obj.getIdBeneficioFiscalNf())){
						BeneficioFiscalRN.getInstance().validarBeneficioPorCST(sessao.getFilial(), obj.getIdBeneficioFiscalNf(), obj.getSituacaoTributaria(), obj.getCodigo());
					}
				}
				
				if (obj.getUnidadeMedida() != null && !obj.getUnidadeMedida().trim().equals(""))
				{
					if (obj.getIdUnidadeMedida() == null || obj.getIdUnidadeMedida().equals(0L))
					{
						Unidademedida unidade = UnidademedidaCommonRN.getInstance().buscarPorCodigo(obj.getUnidadeMedida());
						if (unidade != null)
							obj.setIdUnidadeMedida(unidade.getId());
					}
				}
				if (obj.getIdUnidadeMedida() == null || obj.getIdUnidadeMedida().longValue() == 0)
				{
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getNome()
							+ XorStringDecoderB.decode(""));
				}
				if (obj.getHierarquia() != null && !obj.getHierarquia().trim().equals(""))
				{
					if (obj.getIdHierarquia() == null || obj.getIdHierarquia().equals(0L))
					{
						HierarquiaGrupoProduto h = HierarquiaGrupoProdutoCommonRN.getInstance().buscarPorCodigo(
								obj.getHierarquia());
						if (h != null)
							obj.setIdHierarquia(h.getId());
					}
				}
				if (obj.getIdHierarquia() == null || obj.getIdHierarquia().longValue() == 0)
				{
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getNome()
							+ XorStringDecoderB.decode(""));
				}

				if (sessao != null
						&& (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(sessao.getFilial().getTipoEnquadramento())
								&& obj.getSituacaoTributariaSN() == null || !TipoEnquadramentoFilial.SIMPLESNACIONAL
								.equals(sessao.getFilial().getTipoEnquadramento()) && obj.getSituacaoTributaria() == null))
				{
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getNome()
							+ XorStringDecoderB.decode(""));
				}

				if (obj.getEscalaRelevante() == IndicadorEscalaRelevante.NAO_RELEVANTE
						&& Util.stringNullOrEmpty(obj.getCnpjFabricante()))
				{
					Entidade fabricante = null;
					if (!Util.longNullOuZero(obj.getIdFabricante()))
						fabricante = EntidadeCommonRN.getInstance().buscarPorId(obj.getIdFabricante());
					if (fabricante == null || fabricante.getTipoPessoa() == TipoPessoa.FISICA
							|| Util.apenasNumeros(fabricante.getCnpjCpf()).isEmpty())
					{
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
								XorStringDecoderB.decode(""));
					}
				}

				if(!obj.isGravandoNotaFiscal()){
					String valor;
					boolean validarCodigoReferencia = sessao != null && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 102);
					if(validarCodigoReferencia){
						if(obj.getReferencia() != null && !obj.getReferencia().isEmpty() && (valor = isReferenciaCadastrada(obj.getCodigo(), obj.getReferencia())) != null)
							throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getReferencia() + XorStringDecoderB.decode("") + obj.getCodigo() + XorStringDecoderB.decode("") + valor);
					}
					// Validar produtos com o mesmo EAN
					if(obj.getEan() != null && !obj.getEan().isEmpty() && (valor = isCodigoBarraCadastrado(obj.getCodigo(), obj.getEan())) != null)
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + obj.getEan() + XorStringDecoderB.decode("") + obj.getCodigo() + XorStringDecoderB.decode("") + valor);

					String codigoAnvisa = obj.getCodigoAnvisa();
					String motivoIsencaoCodigoAnvisa = obj.getMotivoIsencaoCodigoAnvisa();

					if(!Util.stringNullOrEmpty(codigoAnvisa) && !codigoAnvisa.equals("")){
						if(codigoAnvisa.length() != 11 && codigoAnvisa.length() != 13) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
						}
					}
					if(codigoAnvisa.equals("") && Util.stringNullOrEmpty(motivoIsencaoCodigoAnvisa)){
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
					if(!Util.stringNullOrEmpty(motivoIsencaoCodigoAnvisa) && !codigoAnvisa.equals("")) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}	
				}
				

				if (obj.getIppt() == null)
				{
					obj.setIppt(IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS);
				}
				if (obj.getOrigem() == null)
				{
					obj.setOrigem(OrigemProduto.NACIONAL);
				}
				if (obj.getModalidadeIcmsST() == null)
				{
					obj.setModalidadeIcmsST(ModalidadeDeterminacaoBcIcmsSt.NENHUMA);
				}
				if (obj.getCodigosBarra() != null)
				{
					Set<String> eans = new HashSet<String>(obj.getCodigosBarra().size());
					for (Iterator<ProdutoEan> itrCodigoBarra = obj.getCodigosBarra().iterator(); itrCodigoBarra.hasNext();)
					{
						ProdutoEan ean = itrCodigoBarra.next();
						if (ean.getEan() == null || ean.getEan().isEmpty())
						{
							itrCodigoBarra.remove();
						}
						else
						{
							if (eans.contains(ean.getEan()))
								itrCodigoBarra.remove();
							else
							{
								eans.add(ean.getEan());

								String prod = isCodigoBarraCadastrado(obj.getCodigo(), ean.getEan());
								if (prod != null)
									throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
											+ ean.getEan() + XorStringDecoderB.decode("") + prod);
							}
						}
					}
					// retira o codigo de barras que estiver igual o campo ean
					obj.getCodigosBarra().removeIf(new Predicate<ProdutoEan>()
					{
						@Override
						public boolean test(ProdutoEan t)
						{
							if (!Util.stringNullOrEmpty(obj.getEan()) && obj.getEan().equals(t.getEan()))
								return true;
							else
								return false;

						}
					});
				}
				
				
				// validar se a pauta 1 foi preenchida maior q a pauta 2 e assim por diante.
				boolean ativaPautaPreco = false;
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
					ativaPautaPreco = PautaPrecoRN.getInstance().isPautaPrecoAtiva(sessao);
				} else { 
					ativaPautaPreco = PautaPreco.getInstance().isPautasPrecoAtivas(sessao.getFilial());
				}

				if (ativaPautaPreco)
				{
					List<Map<String, Object>> pautas = new ArrayList<>();

					// guarda os valores das pautas do produto.
					if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
					{
						Map<String, Object> dados;
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6))
						{
							dados = new HashMap<>();
							dados.put(XorStringDecoderB.decode(""), 1);
							dados.put(XorStringDecoderB.decode(""), obj.getQuantidadePauta1());
							dados.put(XorStringDecoderB.decode(""), 7);
							pautas.add(dados);
						}
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 9))
						{
							dados = new HashMap<>();
							dados.put(XorStringDecoderB.decode(""), 2);
							dados.put(XorStringDecoderB.decode(""), obj.getQuantidadePauta2());
							dados.put(XorStringDecoderB.decode(""), 10);
							pautas.add(dados);
						}
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 12))
						{
							dados = new HashMap<>();
							dados.put(XorStringDecoderB.decode(""), 3);
							dados.put(XorStringDecoderB.decode(""), obj.getQuantidadePauta3());
							dados.put(XorStringDecoderB.decode(""), 13);
							pautas.add(dados);
						}
						if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 15))
						{
							dados = new HashMap<>();
							dados.put(XorStringDecoderB.decode(""), 4);
							dados.put(XorStringDecoderB.decode(""), obj.getQuantidadePauta4());
							dados.put(XorStringDecoderB.decode(""), 16);
							pautas.add(dados);
						}
					}

					if (pautas.size() > 1)
					{
						// começa a validar a partir da ultima pauta, até a
						// primeira.
						for (int p = pautas.size() - 1; p >= 0; p--)
						{
							// nao eh possivel validar a primeira pauta (somente
							// valida se for mais q 1)
							if (p == 0)
								break;
							Map<String, Object> pautaAtual = pautas.get(p);
							String pauta_atual_nome = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), (Integer) pautaAtual.get(XorStringDecoderB.decode("")));
							if (Util.stringNullOrEmpty(pauta_atual_nome))
								pauta_atual_nome = XorStringDecoderB.decode("") + pautaAtual.get(XorStringDecoderB.decode(""));
							BigDecimal pautaAtual_valor = (BigDecimal) pautaAtual.get(XorStringDecoderB.decode(""));

							if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
									&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 977))
							{
								if (!Util.bigDecimalNullOrZero(pautaAtual_valor))
								{
									// verifica as outras pautas posteriores a
									// pauta atual (maior valor)
									for (int g = p - 1; g >= 0; g--)
									{
										Map<String, Object> pautaAmbiente = pautas.get(g);
										if (((BigDecimal) pautaAmbiente.get(XorStringDecoderB.decode(""))).compareTo(pautaAtual_valor) > 0)
										{
											String pauta_posterior_nome = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(),
													(Integer) pautaAmbiente.get(XorStringDecoderB.decode("")));
											if (Util.stringNullOrEmpty(pauta_posterior_nome))
												pauta_posterior_nome = XorStringDecoderB.decode("") + pautaAmbiente.get(XorStringDecoderB.decode(""));

											throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pauta_atual_nome
													+ XorStringDecoderB.decode("") + pauta_posterior_nome);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

}
