package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCest;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCfop;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCnpjFabricante;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLDiferencaCadastro;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEan;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanTributavel;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEscala;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNcm;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNumeroSerie;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOrigem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLServico;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLVariacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import unnamed.XorStringDecoderB;

public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {

  private Filial filialNotaFiscal;

  /**
   * Cria uma critica de EAN.
   */
  public DetalheImportacaoXML criticaEanDiferente(ItemImportadoXML itemImportadoXML, String eanArquivo, String eanCadastro) {

    DetalheImportacaoXMLEan detalheEan = new DetalheImportacaoXMLEan();

    detalheEan.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
    detalheEan.setConteudoArquivo(eanArquivo);
    detalheEan.setConteudoProduto(!Util.stringNullOrEmpty(eanCadastro) ? eanCadastro : XorStringDecoderB.decode(""));
    populaObservacaoSemAcao(detalheEan);
    detalheEan.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
    detalheEan.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
    DetalheImportacaoXMLDiferencaCadastro ultimaResolucao = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLEan.class);

    if (ultimaResolucao != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) {
      detalheEan.setAcaoEscolhida(ultimaResolucao.getAcaoEscolhida());
      detalheEan.setStatus(ultimaResolucao.getStatus());
      if (ultimaResolucao.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR)) {
        populaObservacaoDeAtualizacao(detalheEan);
        itemImportadoXML.addDetalhe(detalheEan);
      } else {
        populaObservacaoDeNaoAtualizar(detalheEan);
        itemImportadoXML.addDetalhe(detalheEan);
      }
    } else {
      itemImportadoXML.addDetalhe(detalheEan);
    }
    return detalheEan;
  }

  /**
   * Confirma o cadastro de um produto
   */
  public void confirmaCadastroProduto(Produto produtoNovoCadastrado, ItemImportadoXML itemImportadoXML, DetalheImportacaoXMLProduto detalheImportacaoXMLProduto, boolean possuiGrade) throws UnicoMensagemUsuarioException {
    removerCriticaVariacao(itemImportadoXML);
    removerCriticaNumeroSerie(itemImportadoXML);
    detalheImportacaoXMLProduto.setObservacao(XorStringDecoderB.decode("") + produtoNovoCadastrado.getCodigo());
    detalheImportacaoXMLProduto.setProdutoNovo(produtoNovoCadastrado);
    detalheImportacaoXMLProduto.setStatus(StatusDetalheItemImportacaoXML.OK);
    detalheImportacaoXMLProduto.setIdAssociado(null);
    detalheImportacaoXMLProduto.setPossuiGrade(possuiGrade);
    verificaVariacaoNumeroSerie(itemImportadoXML, produtoNovoCadastrado, possuiGrade);

    verificarOutrosCadastrosRelacionadosComProduto(itemImportadoXML, detalheImportacaoXMLProduto, detalheImportacaoXMLProduto.getProdutoNovo(), false);
  }
  
  private void verificaVariacaoNumeroSerie(ItemImportadoXML itemImportadoXML, Produto produtoExistente, boolean possuiGrade) {
    if (possuiGrade) {
      DetalheImportacaoXMLVariacao detalheVariacao = new DetalheImportacaoXMLVariacao();
      detalheVariacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
      detalheVariacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
      detalheVariacao.setConteudoArquivo(produtoExistente.getDescricao());
      detalheVariacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
      detalheVariacao.setQuantidade(itemImportadoXML.getQuantidadeProduto());
      itemImportadoXML.addDetalhe(detalheVariacao);
    } else {
      if (produtoExistente.isNumeroSerie()) {
        DetalheImportacaoXMLNumeroSerie detalheNumeroSerie = new DetalheImportacaoXMLNumeroSerie();
        detalheNumeroSerie.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
        detalheNumeroSerie.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
        detalheNumeroSerie.setConteudoArquivo(produtoExistente.getDescricao());
        detalheNumeroSerie.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
        detalheNumeroSerie.setQuantidade(itemImportadoXML.getQuantidadeProduto());
        itemImportadoXML.addDetalhe(detalheNumeroSerie);
      }
    }
  }

  /**
   * Confirma o cadastro de um servico.
   */
  public void confirmaCadastroServico(Produto produtoNovoCadastrado, DetalheImportacaoXMLServico detalheImportacaoXMLError) {
    detalheImportacaoXMLError.setObservacao(XorStringDecoderB.decode("") + produtoNovoCadastrado.getCodigo());
    detalheImportacaoXMLError.setServicoNovo(produtoNovoCadastrado);
    detalheImportacaoXMLError.setStatus(StatusDetalheItemImportacaoXML.OK);
  }

  /**
   * Confirma o cadastro de um CFOP novo.
   */
  public void confirmaCadastroCfop(DetalheImportacaoXML detalheImportacaoXMLError, NaturezaOperacao cfopNovaCadastrada) {
    detalheImportacaoXMLError.setObservacao(XorStringDecoderB.decode("") + cfopNovaCadastrada.getCodigo());
    ((DetalheImportacaoXMLCfop) detalheImportacaoXMLError).setCfopNova(cfopNovaCadastrada);
    detalheImportacaoXMLError.setStatus(StatusDetalheItemImportacaoXML.OK);
  }

  /**
   * Confirma uma associacao manual de um Detalhe de Importacao XML Produto com algum produto do sistema.
   */
  public void confirmaAssociacaoProduto(ItemImportadoXML itemImportadoXML, DetalheImportacaoXMLProduto detalheImportacaoXMLProduto) throws UnicoMensagemUsuarioException {
    Produto produto = getProdutoPorItem(itemImportadoXML);

    if (produto != null) {
      verificarOutrosCadastrosRelacionadosComProduto(itemImportadoXML, detalheImportacaoXMLProduto, produto, true);
    }
  }

  /**
   * Marca o detalhe como OK com uma observacao de ativacao e, conforme a propriedade da filial,
   * replica os valores para os outros itens.
   */
  public void confirmaAtivacaoCadastro(ItemImportadoXML itemImportadoXML, DetalheImportacaoXML detalheImportacaoXML) throws UnicoMensagemUsuarioException {
    detalheImportacaoXML.setObservacao(XorStringDecoderB.decode("") + detalheImportacaoXML.getDescricaoDetalhe() + XorStringDecoderB.decode(""));
    detalheImportacaoXML.setStatus(StatusDetalheItemImportacaoXML.OK);

    if (AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 770))) {
      atribuirValoresParaOutrosItens(itemImportadoXML, detalheImportacaoXML, false, false);
    }
  }

  /**
   * Preenche a observacao de atualizacao conforme o tipo do detalhe e os valores ja setados nele.
   */
  private void populaObservacaoDeAtualizacao(DetalheImportacaoXMLDiferencaCadastro detalhe) {
    StringBuilder sb = new StringBuilder();

    if (detalhe instanceof DetalheImportacaoXMLNcm) {
      detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode("") + detalhe.getConteudoArquivo() + XorStringDecoderB.decode(""));

    } else if (detalhe instanceof DetalheImportacaoXMLCest) {
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoProduto());
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoArquivo());
      sb.append(XorStringDecoderB.decode(""));
      detalhe.setObservacao(sb.toString());

    } else if (detalhe instanceof DetalheImportacaoXMLEan) {
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoProduto());
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoArquivo());
      sb.append(XorStringDecoderB.decode(""));
      detalhe.setObservacao(sb.toString());

    } else if (detalhe instanceof DetalheImportacaoXMLEanEmbalagem) {
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoProduto());
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoArquivo());
      sb.append(XorStringDecoderB.decode(""));
      detalhe.setObservacao(sb.toString());

    } else if (detalhe instanceof DetalheImportacaoXMLOrigem) {
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoProduto());
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoArquivo());
      sb.append(XorStringDecoderB.decode(""));
      detalhe.setObservacao(sb.toString());

    } else if (detalhe instanceof DetalheImportacaoXMLCnpjFabricante) {
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoProduto());
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoArquivo());
      sb.append(XorStringDecoderB.decode(""));
      detalhe.setObservacao(sb.toString());

    } else if (detalhe instanceof DetalheImportacaoXMLEscala) {
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoProduto());
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoArquivo());
      sb.append(XorStringDecoderB.decode(""));
      detalhe.setObservacao(sb.toString());

    } else if (detalhe instanceof DetalheImportacaoXMLEanTributavel) {
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoProduto());
      sb.append(XorStringDecoderB.decode(""));
      sb.append(detalhe.getConteudoArquivo());
      sb.append(XorStringDecoderB.decode(""));
      detalhe.setObservacao(sb.toString());
    }

  }

}
