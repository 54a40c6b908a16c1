package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCfop;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCfopXmlCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import java.util.List;
import java.util.Optional;

import unnamed.XorStringDecoderB;

public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {

	private Entidade fornecedor;
	private String estadoFornecedor;
	private Long idFornecedor;
	private String chaveAcesso;
	private boolean controlarPorUsuario;
	private boolean forcarBuscaCFOPAtualizada;
	private Filial filialNotaFiscal;
	private DocumentoNFeImportadoXML nfeImportadoAnteriormente;

	private void verificarEmitente(NfeXML nfeXml, Filial filial) throws UnicoMensagemUsuarioException {
		String cnpj = nfeXml.getInformacao().getEmitente().getCnpj();
		cnpj = Util.apenasNumeros(cnpj);
		if(!cnpj.equals(Util.apenasNumeros(filial.getCnpj())) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 613)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+Util.formataCpfCnpj(cnpj)+XorStringDecoderB.decode(""));
		}
	}


	private void verificarDuplicidadeNFe(NfeXML nfeXml, Filial filial) throws UnicoMensagemUsuarioException {

		chaveAcesso = Util.apenasNumeros(nfeXml.getInformacao().getChave());

		if(Util.stringNullOrEmpty(chaveAcesso)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		Long idFilialNota = filial.getId();

		NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorChaveNFe(chaveAcesso);

		if(nf != null && nf.getIdFilial().equals(idFilialNota)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+nf.getNumeroNotaFiscal());
		}

	}

	private void verificarDestinatario(NfeXML nfeXml, Filial filial) throws UnicoMensagemUsuarioException {
		String cnpjxml = nfeXml.getInformacao().getDestinatario().getCnpj();
		if(cnpjxml == null) {
			cnpjxml = nfeXml.getInformacao().getDestinatario().getCpf();
		}

		String cnpjFilial = Util.apenasNumeros(filial.getCnpj());
		if(Util.stringNullOrEmpty(cnpjxml) || !cnpjxml.equalsIgnoreCase(cnpjFilial)) {
			if(LicencaManager.getInstance().isEnterprise()) {
				String cnpjxmlemitente = nfeXml.getInformacao().getEmitente().getCnpj();
				if(cnpjxmlemitente == null) {
					cnpjxmlemitente = nfeXml.getInformacao().getEmitente().getCpf();
				}
				boolean encontrouFilial = false;
				List<Filial> filiais = FilialRN.getInstance().getFiliais();
				for (Filial filia : filiais) {
					if(Util.stringNullOrEmpty(cnpjxmlemitente) || cnpjxmlemitente.equalsIgnoreCase(filia.getCnpj())) {
						encontrouFilial = true;
					}
				}
				if(!encontrouFilial && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 613)){
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}
			} else if(!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 613)){
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}

	}

	private void adicionarDadosNaturezaOperacao(ItemImportadoXML item, String prefixoCfop, DetalheNFE detalhe, Sessao sessao, String referenciaProduto) throws UnicoMensagemUsuarioException {
		if(!usarOperacaoFiscal()) {
			String cfopXml = detalhe.getProduto().getCfop();
			// troca o primeiro digito da CFOP do XML pelo prefixo informado
			String codigoCfop = prefixoCfop + cfopXml.substring(1);
			DetalheImportacaoXMLCfop detalheCfop = new DetalheImportacaoXMLCfop();
			detalheCfop.setConteudoArquivo(cfopXml);
			detalheCfop.setPrefixoCodigo(prefixoCfop);
			NaturezaOperacao natureza = null;
			if(nfeImportadoAnteriormente != null && !forcarBuscaCFOPAtualizada) {
				natureza = buscaCfopImportadaAnteriormente(item);
			}
			if(natureza == null) {
				Long idCfop = buscarCfopRegraFiscal(item, cfopXml);
				if(Util.longNullOuZero(idCfop) && !Util.longNullOuZero(idFornecedor) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 809)) {
					ProdutoFornecedor produtoFornecedor = ProdutoFornecedorRN.getInstance().buscarPorReferenciaFornecedorCliente(referenciaProduto, idFornecedor);
					if(produtoFornecedor != null) {
						idCfop = produtoFornecedor.getIdCfop();
					}
				}
				if(Util.longNullOuZero(idCfop)) {
					idCfop = NaturezaOperacaoCfopXmlCommonRN.getInstance().buscarIdCfopPorCodigoCfop(cfopXml, sessao.getIdFilial());
				}
				if(!Util.longNullOuZero(idCfop)) {
					natureza = NaturezaOperacaoRN.getInstance().buscarPorId(idCfop);
				}
				if(natureza == null || !natureza.getCodigo().startsWith(prefixoCfop)) {
					natureza = NaturezaOperacaoRN.getInstance().buscarPorCodigo(codigoCfop);
				}
				if(natureza == null && !controlarPorUsuario) {
					natureza = buscaCfopImportadaAnteriormente(item);
				}
			}
			if(natureza == null) {
				detalheCfop.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
				detalheCfop.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				detalheCfop.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				NaturezaOperacao novaNatureza = new NaturezaOperacao();
				novaNatureza.setCodigo(codigoCfop);
				novaNatureza.setConsideravenda(true);
				novaNatureza.setConsideracustomedio(true);
				novaNatureza.setConsiderarProduto(true);
				novaNatureza.setIntegracao(TipoIntegracaoFinanceiro.PAGAR);
				novaNatureza.setFinalidadeEmissaoNfe(FinalidadeEmissaoNfeCFOP.NORMAL);
				detalheCfop.setCfopNova(novaNatureza);
			} else {
				detalheCfop.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
				detalheCfop.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
				detalheCfop.setIdAssociado(natureza.getId());
				detalheCfop.setObservacao(XorStringDecoderB.decode("") + natureza.getCodigo());
				detalheCfop.setStatus(StatusDetalheItemImportacaoXML.OK);
			}
			atualizaDetalheImportadoAnteriormente(item, detalheCfop);
			item.addDetalhe(detalheCfop);
		}
	}

	public Long buscarCfopRegraFiscal(ItemImportadoXML item, String cfopXml) {
		Long idCfop = null;
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL)) {
			DetalheImportacaoXMLCfop detalheCfopPorItem = getDetalheCfopPorItem(item);
			RegraFiscal regra = RegraFiscalRN.getInstance().buscarRegra(TipoFiltroRegraFiscal.CFOP, filialNotaFiscal, getProdutoPorItem(item),
					fornecedor, TipoNotaFiscal.ENTRADA, estadoFornecedor, null, 11, null,
					!Util.stringNullOrEmpty(cfopXml) ? cfopXml
							: detalheCfopPorItem != null ? detalheCfopPorItem.getConteudoArquivo() : null);
			if(regra != null) {
				idCfop = regra.getIdNaturezaOperacaoAplicacao();
			}
		}
		return idCfop;
	}

	// CFOP associada ao mesmo item na importacao anterior da nota
	private NaturezaOperacao buscaCfopImportadaAnteriormente(ItemImportadoXML item) {
		NaturezaOperacao natureza = null;
		if(nfeImportadoAnteriormente != null) {
			Optional<?> itemAnterior = nfeImportadoAnteriormente.getListaItens().stream()
					.filter(itemLista -> itemLista.getId().equals(item.getId())).findFirst();
			if(itemAnterior.isPresent()) {
				Optional<?> detalheAnterior = ((ItemImportadoXML) itemAnterior.get()).getListaDetalhes().stream()
						.filter(detalheLista -> detalheLista instanceof DetalheImportacaoXMLCfop).findFirst();
				if(detalheAnterior.isPresent()) {
					DetalheImportacaoXMLCfop detalheCfop = (DetalheImportacaoXMLCfop) detalheAnterior.get();
					if(!Util.longNullOuZero(detalheCfop.getIdAssociado())) {
						natureza = NaturezaOperacaoRN.getInstance().buscarPorId(detalheCfop.getIdAssociado());
					}
				}
			}
		}
		return natureza;
	}

	// unidade de medida escolhida para o mesmo item na importacao anterior da nota
	private Unidademedida buscaUnidadeMedidaImportadaAnteriormente(ItemImportadoXML item) {
		Unidademedida unidade = null;
		if(nfeImportadoAnteriormente != null) {
			Optional<?> itemAnterior = nfeImportadoAnteriormente.getListaItens().stream()
					.filter(itemLista -> itemLista.getId().equals(item.getId())).findFirst();
			if(itemAnterior.isPresent()) {
				Optional<?> detalheAnterior = ((ItemImportadoXML) itemAnterior.get()).getListaDetalhes().stream()
						.filter(detalheLista -> detalheLista instanceof DetalheImportacaoXMLEanEmbalagem).findFirst();
				if(detalheAnterior.isPresent()) {
					DetalheImportacaoXMLEanEmbalagem embalagem = (DetalheImportacaoXMLEanEmbalagem) detalheAnterior.get();
					if(embalagem.getUnidadeMedidaEscolhida() != null) {
						unidade = embalagem.getUnidadeMedidaEscolhida();
					}
				}
			}
		}
		return unidade;
	}

	private Unidademedida verificarUnidadeMedidaXML(ItemImportadoXML item, String uTrib, Long idProduto) throws UnicoMensagemUsuarioException {
		ProdutoFornecedor produtoFornecedor = null;
		if(!Util.longNullOuZero(idFornecedor) && !Util.longNullOuZero(idProduto)){
			produtoFornecedor = ProdutoFornecedorRN.getInstance().buscaPorProdutoFornecedorUnidadeXml(idProduto, idFornecedor, uTrib);
		}
		Long idUnidadeMedida = null;
		if (produtoFornecedor!=null)
			idUnidadeMedida = produtoFornecedor.getIdUnidadeMedida();

		Unidademedida un = null;
		if(controlarPorUsuario && nfeImportadoAnteriormente != null) {
			un = buscaUnidadeMedidaImportadaAnteriormente(item);
		}

		Unidademedida u = null;
		if(un == null){
			if (!Util.longNullOuZero(idUnidadeMedida)){
				u = UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida);
			}else{
				u = UnidademedidaRN.getInstance().buscarUnidademedidaPorCodigo(uTrib);
			}
		} else {
			u = un;
		}
		if(u == null && !controlarPorUsuario) {
			u = buscaUnidadeMedidaImportadaAnteriormente(item);
		}

		return u;
	}

}
