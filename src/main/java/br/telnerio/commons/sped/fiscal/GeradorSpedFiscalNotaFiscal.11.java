package br.telnerio.commons.sped.fiscal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.sped.contribuicoes.RegistroFilial;
import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC111;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC172;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC190;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC191;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC590;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD590;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD700;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD730;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

	private final int tipoSped;
	private final GeradorSpedFiscal geradorSpedFiscal;

private void processarItensRegistroC100(final Long idNotaFiscal, final RegistroDocumentoFiscal registroDocumentoFiscal,
			final Class<? extends RegistroDocumentoFiscal> classeRegistro, final String siglaEstado, RegistroFilial registroFilial, final String situacaoPis, final String situacaoCofins, final FinalidadeEmissaoNfeCFOP finalidadeCFOP, boolean isNotaFiscalCanceladaComDesignacaoNF)throws UnicoMensagemUsuarioException {

		GeradorSpedFiscalNotaFiscal geradorSpedFiscalNotaFiscalUF = this;

		Filial filial = null;
		if(tipoSped == 1){
			filial = geradorSpedFiscalNotaFiscalUF.getModel().getFilial();
		} else {
			filial = geradorSpedFiscalNotaFiscalUF.getGeradorSpedPisCofins().getModel().getEmpresa();
		}


		boolean isImportandoNFExportacao = geradorSpedFiscalNotaFiscalUF.tipoSped == 1 && this.getModel().isExportacaoJB() && classeRegistro.equals(RegistroC100.class);
		boolean possuiSistematicaAtacadistaPE = this.tipoSped == 1 && filial.getParametroSpedFiscal().isPossuiSistematicaAtacadistaPE();
		boolean empresaIndustrial = IndicadorAtividade.INDUSTRIAL.equals(filial.getIndicadorAtividadeSpedFiscal());
		boolean isSimplesNacional = this.tipoSped == 1 && getModel().isSimplesNacional();
		Sql sqlItensNotaFiscal = getItensNotaFiscal(idNotaFiscal);

		while(sqlItensNotaFiscal.next()){
			String codigoCstPis;
			String codigoCstCofins;
			BigDecimal baseCalculoPis;
			BigDecimal aliquotaPis;
			BigDecimal valorPis;
			BigDecimal baseCalculoCofins;
			BigDecimal aliquotaCofins;
			BigDecimal valorCofins;
			CstPisCofins cstPis;
			CstPisCofins cstCofins;
			BigDecimal quantidade;
			BigDecimal embalagem;
			BigDecimal quantidadeTributavel;
			BigDecimal precoUnitario;
			BigDecimal valorDescontoItem;
			BigDecimal valorDescontoOutros;
			BigDecimal valorSeguro;
			BigDecimal valorOutrasDespesas;
			BigDecimal valorDescontoAdicional;
			String unidadeMedida;
			String unidadeMedidaOriginal;
			RegistroC170 registroC170;
			Class classeRegistroAtual;
			BigDecimal valorAbatimentoNaoTributado;
			BigDecimal valorFrete;
			BigDecimal valorIpi;
			BigDecimal valorDesconIcmsDesonerado;
			BigDecimal valorIss;
			String codigoContaContabil;
			String codigoBaseCalculoCredito = "";
			BigDecimal valorTotalItemNF;

			quantidade = sqlItensNotaFiscal.getBigDecimal("", 5);
			embalagem = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""));
			quantidadeTributavel = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""));
			precoUnitario = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), Dominio.PRECO6.getDecimal());
			valorDescontoItem = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorSeguro = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorOutrasDespesas = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorDescontoAdicional = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorFrete = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorIpi = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorDesconIcmsDesonerado = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorAbatimentoNaoTributado = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			valorDescontoOutros = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""));

			if(registroDocumentoFiscal instanceof RegistroC100Contribuicoes && !Util.bigDecimalNullOrZero(valorDescontoOutros)){
				// Adicionando processo referenciado
				RegistroProcessoReferenciado processo = getGeradorSpedPisCofins().processarProcessoReferenciadoReducaoBasePisCofins(RegistroC111.class);
				if (processo != null) {
					((RegistroC100Contribuicoes) registroDocumentoFiscal).getRegistroC111().put(processo.getIdProcessoReferenciado(), (RegistroC111) processo);
				}
			}
			String cfop = "";
			// Item que nao soma valores no documento nem no registro analitico
			boolean desconsiderarValorItem = sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 1;
			Long idCfopOperacao = sqlItensNotaFiscal.getLong(XorStringDecoderB.decode(""));

			if(tipoSped == 1){
				if(!getModel().isSufixoCfop()){
					cfop = getGeradorSpedFiscal().getCfop(idCfopOperacao, siglaEstado, registroDocumentoFiscal.getTipoOperacao(), registroDocumentoFiscal.getNumeroDocumento(), false, null, filial);
				}else{
					cfop = sqlItensNotaFiscal.getString(XorStringDecoderB.decode(""));
				}
			}else{
				cfop = getGeradorSpedFiscal().getCfop(idCfopOperacao, siglaEstado, registroDocumentoFiscal.getTipoOperacao(), registroDocumentoFiscal.getNumeroDocumento(), true, getGeradorSpedPisCofins().getModel(), registroFilial.getFilial());
			}
			final String cfopOriginal = sqlItensNotaFiscal.getString(XorStringDecoderB.decode(""));

			valorTotalItemNF = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);

			if (desconsiderarValorItem) {
				valorTotalItemNF = BigDecimal.ZERO;
			}
			
			codigoCstPis = sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")).trim();
			baseCalculoPis = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			aliquotaPis = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 4);
			valorPis = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			if (codigoCstPis.isEmpty()) {
				cstPis = CstPisCofins.ISENTA_CONTRIBUICAO;
			} else {
				cstPis = EnumUtils.getPorId(CstPisCofins.class, codigoCstPis);
			}
			codigoCstCofins = sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")).trim();
			baseCalculoCofins = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			aliquotaCofins = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 4);
			valorCofins = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);
			if (codigoCstCofins.isEmpty()) {
				cstCofins = CstPisCofins.ISENTA_CONTRIBUICAO;
			} else {
				cstCofins = EnumUtils.getPorId(CstPisCofins.class, codigoCstCofins);
			}
			if(valorPis != null && valorPis.compareTo(BigDecimal.ZERO) > 0 && registroDocumentoFiscal.isEntrada() && this.tipoSped == 2 && !getGeradorSpedPisCofins().getModel().isSomenteCumulativo()){
				codigoBaseCalculoCredito = buscaCodigoBaseCalculoCreditoPorCFOP(cfop, registroDocumentoFiscal.getNumeroDocumento());
			}

			if(geraItensParaProcessar(registroDocumentoFiscal, classeRegistro) || isImportandoNFExportacao || possuiSistematicaAtacadistaPE){
				if(tipoSped == 1){
					getGeradorSpedFiscal().processarCfop(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")), cfopOriginal, filial, idCfopOperacao);
				}else{
					getGeradorSpedPisCofins().processarCfop(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")), cfopOriginal, registroFilial.getRegistro0140(), filial, idCfopOperacao);
				}
			}
			
			unidadeMedida = sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")).toUpperCase();
			unidadeMedidaOriginal = sqlItensNotaFiscal.getString(XorStringDecoderB.decode(""));



			boolean importandoPerfilC = tipoSped == 1 && (getModel().getPerfil() == PerfilArquivo.PERFIL_C);

			

			if(importandoPerfilC) {
				classeRegistroAtual = classeRegistro;
			}else{
				if(geraItensParaProcessar(registroDocumentoFiscal, classeRegistro) || isImportandoNFExportacao || possuiSistematicaAtacadistaPE){
					if(tipoSped == 1){
						classeRegistroAtual = classeRegistro;
						getGeradorSpedFiscal().processarProdutos(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")), unidadeMedida, embalagem, sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
						getGeradorSpedFiscal().processarUnidadeMedida(unidadeMedida, unidadeMedidaOriginal);
					}else{
						getGeradorSpedPisCofins().geraProdutos(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140());
						getGeradorSpedPisCofins().geraRegistroUnidadeMedida(unidadeMedida, unidadeMedidaOriginal, registroFilial.getRegistro0140());
						classeRegistroAtual = classeRegistro;
					}
				}else{

					Long idProduto = sqlItensNotaFiscal.getLong(XorStringDecoderB.decode(""));
					if (Util.longNullOuZero(idProduto)) {
						classeRegistroAtual = classeRegistro;
					} else {
						String nomeProdutoOriginal = sqlItensNotaFiscal.getString(XorStringDecoderB.decode(""));
						boolean codigoAlterado = nomeProdutoOriginal.equalsIgnoreCase(unidadeMedida);
						boolean fatorConversaoIgual1 = embalagem.compareTo(BigDecimal.ONE) == 0;
						boolean ignorarGeracao = codigoAlterado && fatorConversaoIgual1;
						if (ignorarGeracao) {
							classeRegistroAtual = classeRegistro;
						} else {
							if(tipoSped == 1){
								classeRegistroAtual = classeRegistro;
								getGeradorSpedFiscal().processarProdutos(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")), unidadeMedida, embalagem, sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
								getGeradorSpedFiscal().processarUnidadeMedida(unidadeMedida, unidadeMedidaOriginal);
							}else{
								getGeradorSpedPisCofins().geraProdutos(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140());
								getGeradorSpedPisCofins().geraRegistroUnidadeMedida(unidadeMedida, unidadeMedidaOriginal, registroFilial.getRegistro0140());
								classeRegistroAtual = classeRegistro;
							}
						}
					}
				}
			}

			if (classeRegistroAtual.equals(RegistroC100Contribuicoes.class)) {
				registroC170 = new RegistroC170Contribuicoes(getGeradorSpedPisCofins().getModel().getDataFinal());
				((RegistroC170Contribuicoes) registroC170).setRegistroC100((RegistroC100Contribuicoes) registroDocumentoFiscal);
				((RegistroC170Contribuicoes) registroC170).setIdTipoCredito(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
				((RegistroC170Contribuicoes) registroC170).setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);

				if (getGeradorSpedPisCofins().getModel().getCalcularContribuicaoSocialApurada()) {
					ContribuicaoSocialApurada contribuicaoSocialpis = (ContribuicaoSocialApurada)getGeradorSpedPisCofins().getModel().getMapContribuicoesSociais().get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(getGeradorSpedPisCofins().getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cstPis, aliquotaPis));
					if (contribuicaoSocialpis != null) {
						((RegistroC170Contribuicoes) registroC170).setIdContribuicaoSocialApurada(contribuicaoSocialpis.getId());
					}

					ContribuicaoSocialApurada contribuicaoSocialCofins = (ContribuicaoSocialApurada)getGeradorSpedPisCofins().getModel().getMapContribuicoesSociais().get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(getGeradorSpedPisCofins().getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cstCofins, aliquotaCofins));
					if (contribuicaoSocialCofins != null) {
						((RegistroC170Contribuicoes) registroC170).setIdContribuicaoSocialApuradaCofins(contribuicaoSocialCofins.getId());
					}
				}else{
					((RegistroC170Contribuicoes) registroC170).setIdContribuicaoSocialApurada(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
					((RegistroC170Contribuicoes) registroC170).setIdContribuicaoSocialApuradaCofins(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
				}

				((RegistroC170Contribuicoes) registroC170).setIdReceitaSemContribuicao(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
				((RegistroC170Contribuicoes) registroC170).setIncidencia(getGeradorSpedPisCofins().getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria());
				((RegistroC170Contribuicoes) registroC170).setNcm(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
				(( RegistroC170Contribuicoes ) registroC170).setCodigoContribuicaoPrevidenciaria(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
				(( RegistroC170Contribuicoes ) registroC170).setAliquotaContribuicaoPrevidenciaria(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode("")));

			} else {
				registroC170 = new RegistroC170(getModel().getDataFinal());
				if (registroDocumentoFiscal instanceof RegistroC100) {
					registroC170.setC100((RegistroC100) registroDocumentoFiscal);
				}
			}
			codigoContaContabil = "";
			if(informarContaContabil()){
				codigoContaContabil = getCodigoContaContabil(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
				if(Util.stringNullOrEmpty(codigoContaContabil)){
					codigoContaContabil = getCodigoContaContabil(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
				}
				registroC170.setCodigoContaContabil(codigoContaContabil);
			}

			registroC170.setEnviarDadosPisCofinsSpedFiscal(enviarDadosPisCofinsSpedFiscal());
			registroC170.setCodigoProduto(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			registroC170.setIdProduto(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
			registroC170.setIdItem(sqlItensNotaFiscal.getLong(XorStringDecoderB.decode("")));
			registroC170.setCodigoItem(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			registroC170.setTipoItem(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			registroC170.setDescricao(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			registroC170.setSistematicaEspecialAtacadistaProduto(sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId());
			registroC170.setSistematicaEspecialAtacadistaCfop(sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == EnumSimNao.SIM.getId());
			registroC170.setIgnorarRegistroViaCfop(sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 1);
			registroC170.setAliquotaPisRedBeneficioProduto(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode("")));
			registroC170.setAliquotaCofinsRedBeneficioProduto(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode("")));
			registroC170.setAliquotaPisRedBeneficioNcm(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode("")));
			registroC170.setAliquotaCofinsRedBeneficioNcm(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode("")));

			if (filial.isEscriturarNomeDescComp0200()) {
				registroC170.setDescricaoComplementar(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			} else {
				registroC170.setDescricaoComplementar(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			}

			registroC170.setValorTotalItemNotaFiscal(valorTotalItemNF);
			registroC170.setValorBaseOperacaoParaIPI(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2));
			registroC170.setCodigoRegistro1400(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")));
			registroC170.setQuantidade(quantidade);
			registroC170.setEmbalagem(embalagem);
			registroC170.setPrecoUnitario(precoUnitario);
			registroC170.setValorTotalItem(registroC170.getQuantidade().multiply(registroC170.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN).add(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""))));

			registroC170.setUnidadeMedida(unidadeMedida);

			if (valorDescontoItem.compareTo(BigDecimal.ZERO) == 0) {
				if (valorDescontoAdicional.compareTo(BigDecimal.ZERO) == 0) {
					registroC170.setValorDesconto(valorDescontoItem);
				}else{
					registroC170.setValorDesconto(valorDescontoAdicional);
				}
			} else {
				BigDecimal desconto = valorDescontoItem.add(valorDescontoAdicional.compareTo(BigDecimal.ZERO) == 1 ? valorDescontoAdicional : BigDecimal.ZERO);
				registroC170.setValorDesconto(desconto);
			}
			boolean escriturarIcmsDesonerado = tipoSped == 2 && !getGeradorSpedPisCofins().getModel().getEmpresa().getParametroSpedPisCofins().isNaoEscriturarICMSDescontoC170();
			valorDescontoOutros = escriturarIcmsDesonerado ? valorDescontoOutros : BigDecimal.ZERO;
			registroC170.setValorDesconto(registroC170.getValorDesconto().add(valorSeguro).add(valorOutrasDespesas).add(valorDescontoOutros));

			registroC170.setValorAbatimentoNaoTributado(valorAbatimentoNaoTributado);
			boolean c170IndicadorMovimentacaoFisica = true;
			boolean registroC170CFOPAtualizado = finalidadeCFOP.getFinalidadeEmissaoNfe().isPossuiMovimentacaoFisicaC170();

			if (registroC170CFOPAtualizado) {
				if (sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 1) {
					c170IndicadorMovimentacaoFisica = true;
				}else{
					c170IndicadorMovimentacaoFisica = false;
				}
			}

			registroC170.setIndicadorMovimentacaoFisica(c170IndicadorMovimentacaoFisica ? 1 : 0);
			setSituacaoTributariaNotaFiscalItem(isSimplesNacional, sqlItensNotaFiscal, registroDocumentoFiscal.getNumeroDocumento(), registroDocumentoFiscal.getTipoOperacao().getDescricao(), registroC170, filial);

			if(!filial.getParametroSpedFiscal().isNaoEnviar0400()){
				registroC170.setIdCfop(getGeradorSpedFiscal().geraCodigo0400(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")), idCfopOperacao));
			}

			registroC170.setCodigoCfop(cfop);
			if (cfop.startsWith("") && registroDocumentoFiscal instanceof RegistroC100) {
				registroDocumentoFiscal.setImportacao(true);
			}

			BigDecimal totalTributavel = getTotalTributavel(quantidadeTributavel, precoUnitario, quantidade, valorDescontoItem, valorIpi, valorDesconIcmsDesonerado, valorFrete, valorDescontoAdicional);

			setDadosIcmsItem(sqlItensNotaFiscal, registroDocumentoFiscal, registroC170, finalidadeCFOP, filial, totalTributavel);
			setDadosIPIItem(sqlItensNotaFiscal, registroDocumentoFiscal, registroC170, empresaIndustrial, registroFilial, filial);
			//Certos casos o valor total do produto não devemos somar ao valor total da nota fiscal para isso temos esse campo que zera o valor total do item
			if(isNotaFiscalCanceladaComDesignacaoNF){
				registroDocumentoFiscal.somaValorTotalProdutos(BigDecimal.ZERO);
			}else{
				registroDocumentoFiscal.somaValorTotalProdutos(registroC170.getValorTotalItem());
			}
			registroC170.setCstPis(cstPis);
			registroC170.setValorPIS(valorPis);
			if(cstPis == CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE){
				registroC170.setQuantidadeBasePIS(baseCalculoPis);
				registroC170.setAliquotaPISReais(aliquotaPis);
			}else{
				registroC170.setValorBasePIS(baseCalculoPis);
				registroC170.setAliquotaPISPercentual(aliquotaPis);
			}

			boolean isSaida = registroDocumentoFiscal.getTipoOperacao().equals(TipoOperacao.SAIDA);
			boolean isFinalidadeDevolucao = registroDocumentoFiscal.getFinalidadeCFOP().getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfe.DEVOLUCAO);
			boolean possuiValorPis = !Util.bigDecimalNullOrZero(valorPis);
			boolean isItemNormalNFEntradaImportada = !(sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 1);

			if(registroDocumentoFiscal.isDevolucaoAutomatica() && isSaida && isFinalidadeDevolucao && possuiValorPis && isItemNormalNFEntradaImportada && tipoSped == 2){
				registroC170.setEstornarPisCofinsDevolucao(true);
				registroC170.setDescricaoEstornoPisCofinsDevolucao(XorStringDecoderB.decode("")+registroDocumentoFiscal.getNumeroDocumento()+XorStringDecoderB.decode("")+registroC170.getCodigoProduto());
			}

			registroC170.setCstCofins(cstCofins);
			registroC170.setValorCofins(valorCofins);
			if(cstCofins == CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE){
				registroC170.setQuantidadeBaseCofins(baseCalculoCofins);
				registroC170.setAliquotaCofinsReais(aliquotaCofins);
			}else{
				registroC170.setValorBaseCofins(baseCalculoCofins);
				registroC170.setAliquotaCofinsPercentual(aliquotaCofins);
			}

			if(tipoSped == 1 && registroDocumentoFiscal instanceof RegistroC100 && getModel().isGerarDiferencialIcmsSTRS() && registroDocumentoFiscal.getSituacaoDocumento() != null && registroDocumentoFiscal.getSituacaoDocumento().isTributa()){
				boolean isConsumidorFinalSaida = registroDocumentoFiscal.isConsumidorFinal() && registroDocumentoFiscal.isSaida() && (registroDocumentoFiscal.isConsideraVenda() || registroDocumentoFiscal.isConsideraDevolucaoVenda());
				boolean isCompraEntrada = registroDocumentoFiscal.isEntrada() && (registroDocumentoFiscal.isConsideraVenda() || registroDocumentoFiscal.isConsideraDevolucaoCompra());
				boolean isTransferenciaSaida = registroDocumentoFiscal.isSaida() && UtilNotaFiscal.getListaCFOPTransferenciaSaida().contains(cfop);
				boolean isTransferenciaEntrada = registroDocumentoFiscal.isEntrada() && UtilNotaFiscal.getListaCFOPTransferenciaEntrada().contains(cfop);

				if(isTransferenciaEntrada || isTransferenciaSaida) {
					gerarIcmsEfetivoEntrada((RegistroC100) registroDocumentoFiscal, sqlItensNotaFiscal, registroC170.getValorTotalItem(), registroC170.getCstICMS(), registroC170.getCstICMSSN(), true, filial, registroC170.getQuantidade(), registroC170.getEmbalagem());
				}else if(isConsumidorFinalSaida){
					gerarIcmsEfetivoSaida((RegistroC100) registroDocumentoFiscal, registroC170.getCstICMS(), registroC170.getCstICMSSN(), registroC170.getValorTotalItem(), sqlItensNotaFiscal);
				}else if(isCompraEntrada){	
					gerarIcmsEfetivoEntrada((RegistroC100) registroDocumentoFiscal, sqlItensNotaFiscal, registroC170.getValorTotalItem(), registroC170.getCstICMS(), registroC170.getCstICMSSN(), false, filial, registroC170.getQuantidade(), registroC170.getEmbalagem());
				}
			}

			if(geraItensParaProcessar(registroDocumentoFiscal, classeRegistro)){
				valorIss = sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2);

				if(registroDocumentoFiscal.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1 && registroDocumentoFiscal.getTipoEmitente().equals(TipoEmitente.PROPRIO) && valorIss.compareTo(BigDecimal.ZERO) > 0){
					RegistroC172 operacaoComissq = new RegistroC172();

					operacaoComissq.setValorBaseISS(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2));
					operacaoComissq.setAliquota(sqlItensNotaFiscal.getBigDecimal(XorStringDecoderB.decode(""), 2));
					operacaoComissq.setValorISS(valorIss);

					registroC170.setOperacaoComISSQ(operacaoComissq);
				}
			}

			Integer tipoProdutoEspecificoId = sqlItensNotaFiscal.getInt(XorStringDecoderB.decode(""));

			if (tipoProdutoEspecificoId.equals(TipoProdutoEspecifico.VEICULO.getId()) && sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 1) {
				registroC170.setVeiculo(true);
				registroC170.setVeiculoNovo(true);

				processaOperacaoComVeiculosNovos(registroC170, sqlItensNotaFiscal);
			} else if (tipoProdutoEspecificoId.equals(TipoProdutoEspecifico.VEICULO.getId()) && sqlItensNotaFiscal.getInt(XorStringDecoderB.decode("")) == 0) {
				registroC170.setVeiculo(true);
				registroC170.setVeiculoNovo(false);
			}


			boolean notaFiscalImportadaExportacao = (geraItensParaProcessar(registroDocumentoFiscal, classeRegistro)) || isImportandoNFExportacao || possuiSistematicaAtacadistaPE;

			if(notaFiscalImportadaExportacao) {
				if(classeRegistro.equals(RegistroC100Contribuicoes.class)){
					((RegistroC100Contribuicoes) registroDocumentoFiscal).addItem((RegistroC170Contribuicoes) registroC170);
				}else{
					((RegistroC100) registroDocumentoFiscal).addItem(registroC170);
				}
			}else{
				if(classeRegistro.equals(RegistroC100.class)){
					((RegistroC100) registroDocumentoFiscal).getItensApenasParaEncerramento().add(registroC170);
					if(tipoSped == 1 && (getModel().isNotaCreditoRegimeEspecial() || getModel().getRegimeEspecial() != null)){
						getGeradorSpedFiscal().processarProdutosParaEncerramento(registroC170.getIdProduto());
					}
				}
			}

			if(!classeRegistro.equals(RegistroC100Contribuicoes.class)){
				String chaveCfop = registroC170.getSituacaoTributaria() + "" + cfop + "" + registroC170.getAliquotaICMS().toString();

				RegistroAnaliticoDocumentoFiscal registroC190 = null;

				if(classeRegistro.equals(RegistroC100.class)){
					registroC190 = ((RegistroC100) registroDocumentoFiscal).getCfop(chaveCfop);
				}else if(classeRegistro.equals(RegistroC500.class)){
					registroC190 = ((RegistroC500) registroDocumentoFiscal).getCfopC590(chaveCfop);
				}else if(classeRegistro.equals(RegistroD500.class)){
					registroC190 = ((RegistroD500) registroDocumentoFiscal).getCfop(chaveCfop);
				}else if(classeRegistro.equals(RegistroD700.class)){
					registroC190 = ((RegistroD700) registroDocumentoFiscal).getCfop(chaveCfop);
				}

				if(registroC190 == null){
					if(classeRegistro.equals(RegistroC100.class)){
						registroC190 = new RegistroC190();
						((RegistroC100) registroDocumentoFiscal).addCfop(chaveCfop, (RegistroC190)registroC190);
					}else if(classeRegistro.equals(RegistroC500.class)){
						registroC190 = new RegistroC590();
						((RegistroC500) registroDocumentoFiscal).addCfopC590(chaveCfop, (RegistroC590)registroC190);
					}else if(classeRegistro.equals(RegistroD500.class)){
						registroC190 = new RegistroD590();
						((RegistroD500) registroDocumentoFiscal).addCfop(chaveCfop, (RegistroD590)registroC190);
					}else if(classeRegistro.equals(RegistroD700.class)){
						registroC190 = new RegistroD730();
						((RegistroD700) registroDocumentoFiscal).addCfop(chaveCfop, (RegistroD730)registroC190);
					} else {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
					registroC190.setNumeroNota(registroDocumentoFiscal.getNumeroDocumento());
					registroC190.setTipoOperacao(registroDocumentoFiscal.getTipoOperacao());
					registroC190.setOrigemProduto(registroC170.getOrigemProduto());
					registroC190.setCfop(cfop);
					registroC190.setAliquotaICMS(registroC170.getAliquotaICMS());

					if(tipoSped == 1 && getModel().isSimplesNacional()){
						if(getModel().isSubstituiCsonPor900() && registroC170.getCstICMSSN() != null && registroC170.getCstICMSSN().isSubstituirPor900()){
							registroC190.setCstICMSSN((CstSNICMS.OUTROS));
						}else{
							registroC190.setCstICMSSN(registroC170.getCstICMSSN());
						}
					}else{
						registroC190.setCstICMS(registroC170.getCstICMS());
					}
				}

				if(!desconsiderarValorItem){
					boolean escriturarF21MontandoReducaoICMS = filial.getParametroSpedFiscal().isEscriturarCst70SemICMSRed100() && Util.bigDecimalNullOrZero(registroC170.getValorICMS()) && !isSaida && CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA.equals(registroC170.getCstICMS());
					if (isNotaFiscalCanceladaComDesignacaoNF) {
						registroC190.somaValorTotal(BigDecimal.ZERO);
					} else {
						registroC190.somaValorTotal(valorTotalItemNF);
					}
					registroC190.somaValorBaseICMS(registroC170.getValorBaseICMS());
					registroC190.somaValorICMS(registroC170.getValorICMS());
					registroC190.somaValorBaseICMSSubstituicao(registroC170.getValorBaseICMSSubstituicao());
					registroC190.somaValorICMSSubstituicao(registroC170.getValorICMSSubstituicao());
					registroC190.somaValorIPI(registroC170.getValorIPI());

					if(escriturarF21MontandoReducaoICMS){
						registroC190.somaValorReducaoBaseICMS(valorTotalItemNF);
					}else{
						registroC190.somaValorReducaoBaseICMS(registroC170.getValorReducaoICMS());
					}

					if (registroC190 instanceof RegistroC190) {
						if (!Util.bigDecimalNullOrZero(registroC170.getValorFcpInterno()) || !Util.bigDecimalNullOrZero(registroC170.getValorFcpST()) || !Util.bigDecimalNullOrZero(registroC170.getValorFcpSTAnterior())){
							RegistroC191 registroC191 = (( RegistroC190 ) registroC190).getRegistroC191();
							//Se o registro ainda não existir na propriedade RegistroC190 temos que criá-lo
							if(registroC191 == null){
								registroC191 = new RegistroC191();
								(( RegistroC190 ) registroC190).setRegistroC191(registroC191);
							}
							registroC191.somaValorFcpInterno(registroC170.getValorFcpInterno());
							registroC191.somaValorFcpST(registroC170.getValorFcpST());
							registroC191.somaValorFcpSTAnterior(registroC170.getValorFcpSTAnterior());
						}

						if(registroDocumentoFiscal.isSaida() && registroDocumentoFiscal.isConsideraVenda() && registroDocumentoFiscal instanceof RegistroC100 && tipoSped == 1 && getModel().getFilial().getParametroSpedFiscal().isGerarE115BeneficioRS()){
							((RegistroC100) registroDocumentoFiscal).adicionaBeneficioFiscalRS(sqlItensNotaFiscal.getString(XorStringDecoderB.decode("")), cfop, valorTotalItemNF);
						}
					}
				}
			}
		}
		sqlItensNotaFiscal.close();
	}

}
