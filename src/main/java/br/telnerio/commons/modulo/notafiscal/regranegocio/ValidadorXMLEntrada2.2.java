package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DadosImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSnNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi.DetalheImpostoIpiNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLDiferencaCadastro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ImportacaoXmlNotaFiscal;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.AcaoAtualizacaoEANEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.StatusImportacaoXMLNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.produto.regranegocio.ImportacaoXmlNotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.XorStringDecoderB;

public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {

  private String estadoFornecedor;
  private Long idFornecedor;
  private boolean controlarPorUsuario;
  private boolean forcarBuscaCFOPAtualizada;

  private Filial filialNotaFiscal;

  // XML adquirido pela RN
  private byte[] arquivoXml;
  // Atualizado com informacoes importadas do XML
  private DocumentoNFeImportadoXML nfeImportadoXml;
  // Objeto da nota fiscal criado e gravado anteriormente durante outra importacao
  private DocumentoNFeImportadoXML nfeImportadoAnteriormente;
  private HashMap<Class, DetalheImportacaoXMLDiferencaCadastro> cacheUltimaResolucaoDiferencasPorTipo;

  private Long ultimoCodigoProdutoCadastrado;


  private void validarXMLNfe( TipoImportacaoXML tipoImportacao,
                             byte[] xml,
                             DocumentoNFeImportadoXML nfeImportadoAnteriormente,
                             Sessao sessao,
                             AcaoComparacaoXmlProduto acaoNomeProduto,
                             AcaoComparacaoXmlProduto acaoUnidadeMedida,
                             AcaoComparacaoXmlProduto acaoMultiploVenda,
                             AcaoComparacaoXmlProduto acaoFatorEmbalagem,
                             AcaoComparacaoXmlProduto acaoEan13,
                             AcaoComparacaoXmlProduto acaoEan14,
                             AcaoComparacaoXmlProduto acaoFatorQuantidadeEAN,
                             AcaoComparacaoXmlProduto utilizarCstIcmsWizards,
                             AcaoAtualizacaoEANEmbalagem acaoAtualizacaoEANEmbalagem,
                             boolean importarICMS,
                             boolean importarPIS_COFINS,
                             boolean importarIPI,
                             boolean importarPorUsuario,
                             Filial filialNotaFiscal,
                             boolean ignorarNotaFiscalAnteriormentereferenciada,
                             boolean forcarBuscaCFOPAtualizada,
                             boolean armazenarConfiguracoes)
      throws UnicoMensagemUsuarioException {

    this.filialNotaFiscal = filialNotaFiscal;
    controlarPorUsuario = importarPorUsuario;
    this.forcarBuscaCFOPAtualizada = forcarBuscaCFOPAtualizada;

    if (armazenarConfiguracoes) {
      salvarConfiguracoes( sessao, acaoNomeProduto, acaoUnidadeMedida, acaoMultiploVenda, acaoFatorEmbalagem,
                           acaoEan13, acaoEan14, acaoFatorQuantidadeEAN, utilizarCstIcmsWizards,
                           acaoAtualizacaoEANEmbalagem, importarICMS, importarPIS_COFINS, importarIPI );
    }

    ultimoCodigoProdutoCadastrado = ProdutoRN.getInstance().getCodigoUnicoLong( sessao );
    if ( !ultimoCodigoProdutoCadastrado.equals( 1L ) ) {
      ultimoCodigoProdutoCadastrado--;
    }

    if (nfeImportadoAnteriormente == null || cacheUltimaResolucaoDiferencasPorTipo == null) {
      cacheUltimaResolucaoDiferencasPorTipo = new HashMap<>();
    }

    this.arquivoXml = xml;
    this.nfeImportadoAnteriormente = nfeImportadoAnteriormente;

    this.nfeImportadoXml = new DocumentoNFeImportadoXML();

    NfeXML nfeXml;
    boolean gravarXmlObjeto = true;
    try {
      Object nfeObjeto;
      if( ( nfeObjeto  = XStreamUtil.toObject( Util.byteArrayToString( xml ), new Class[]{ NfeDistribuicao.class } ) ) instanceof NfeDistribuicao ){
        NfeDistribuicao nfeDistribuicao;
        nfeXml = ( nfeDistribuicao = ( NfeDistribuicao )nfeObjeto ).getNfeXML();
      }
      else if( nfeObjeto instanceof NfeXML ) {
        nfeXml = ( NfeXML )nfeObjeto;
        gravarXmlObjeto = false;
        if( TipoImportacaoXML.PADRAO.equals( tipoImportacao ) ){
          throw new UnicoMensagemUsuarioException(
              XorStringDecoderB.decode(""),
              XorStringDecoderB.decode("")
          );
        }
      }
      else {
        throw new UnicoMensagemUsuarioException(
            XorStringDecoderB.decode(""),
            XorStringDecoderB.decode("")
        );
      }
    }catch ( CannotResolveClassException e ){
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderB.decode(""),
          XorStringDecoderB.decode(""),
          e);
    }
    // Recuperando caso ainda nao tenha sido recuperado
    String chaveNFe = Util.apenasNumeros( nfeXml.getInformacao().getChave() );

    if ( nfeImportadoAnteriormente == null ) {
      // Verifica se a nota anterior ja foi importada e gravada no banco de dados
      ImportacaoXmlNotaFiscal importacaoXmlNotaFiscal =
          importarPorUsuario ? ImportacaoXmlNotaFiscalRN.getInstance().buscarPorIdUsuario( sessao.getIdUsuario() )
                             : ImportacaoXmlNotaFiscalRN.getInstance().buscarPorArquivo( this.arquivoXml );
      if ( importacaoXmlNotaFiscal != null ) {
        try {
          DocumentoNFeImportadoXML nfeImportada = (DocumentoNFeImportadoXML) Util.getObjetoSerializadoDeInputStream( importacaoXmlNotaFiscal.getObjetoNfeImportacao() );
          if( RegraFiscalRN.getInstance().possuiRegraFiscal() ){
            nfeImportada.setListaCriticasImpostos( null );
          }
          boolean mesmaNotaFiscal = nfeImportada.getChave().equals( chaveNFe );
          if ( mesmaNotaFiscal ) {
            if( importarPorUsuario &&
                StatusImportacaoXMLNotaFiscal.PENDENTE.equals( importacaoXmlNotaFiscal.getStatusImportacao() ) ){
                //Nota fiscal ainda nao totalmente importada
              this.nfeImportadoXml = nfeImportada;
              this.nfeImportadoXml.setDocumentoRecuperado( true);
              return;
            }
            else if (  !importarPorUsuario || StatusImportacaoXMLNotaFiscal.CADASTROS_EFETUADOS.equals( importacaoXmlNotaFiscal.getStatusImportacao() )){
              //Nota fiscal importada anteriormente para realizar o cadastro das diferencas
              this.nfeImportadoAnteriormente = nfeImportada;
            }
          }
        }
        catch ( Throwable e ) {
          this.nfeImportadoAnteriormente = null;
        }
      }
    }

    this.nfeImportadoXml.setGravarXml( gravarXmlObjeto );

    validarInformacoesXml( nfeXml );

    if ( tipoImportacao.isImportarChaveAcesso() ) {
      verificarDuplicidadeNFe( nfeXml, filialNotaFiscal );
    }

    if ( !tipoImportacao.isImportarFornecedor() ) {
      verificarEmitente( nfeXml, filialNotaFiscal );
    } else {
      verificarDestinatario( nfeXml, filialNotaFiscal );
    }
    verificarFornecedor( nfeImportadoXml, nfeXml );

    setarOperacaoFiscal( nfeImportadoXml);

    verificarTransportadora( nfeImportadoXml, nfeXml );

    //Set dos dados da nota
    if ( tipoImportacao.isImportarChaveAcesso() ) {
      nfeImportadoXml.setChave( chaveNFe );
    }
    nfeImportadoXml.setDataHoraEmissao( nfeXml.getInformacao().getIdentificacaoNFE().getDataHoraEmissao() );
    nfeImportadoXml.setDataEmissao( nfeXml.getInformacao().getIdentificacaoNFE().getDataEmissao() );
    nfeImportadoXml.setIdFornecedor( this.idFornecedor );
    nfeImportadoXml.setNumeroNotaFiscal( nfeXml.getInformacao().getIdentificacaoNFE().getNumero() );
    nfeImportadoXml.setSerie( nfeXml.getInformacao().getIdentificacaoNFE().getSerie() );
    nfeImportadoXml.setModelo( nfeXml.getInformacao().getIdentificacaoNFE().getModelo() );
    nfeImportadoXml.setDadosImportadoXML(
        new DadosImportadoXML( nfeXml, nfeImportadoXml.getIdFornecedor(), nfeImportadoXml.getIdTransportador(),
                               tipoImportacao ) );

    String prefixoCfop =
        NaturezaOperacaoRN.getInstance().getPrefixoCodigoCfop( TipoMovimento.ENTRADA, estadoFornecedor, filialNotaFiscal.getEstado
            () );
    if( TipoImportacaoXML.XML_55_DI.equals( tipoImportacao ) ){
      prefixoCfop = "";
    }
    if( tipoImportacao.isForcarValorTotal() ){
      nfeImportadoXml.setValorTotal( nfeXml.getInformacao().getTotal().getTotalIcms().getTotal() );
    }

    for ( DetalheNFE item : nfeXml.getInformacao().getItens() ) {

      ItemImportadoXML itemImportadoXML = new ItemImportadoXML();
      itemImportadoXML.setId( (long) item.getNumeroItem().intValue() );
      itemImportadoXML.setCodigoProduto( item.getProduto().getCodigo() );
      itemImportadoXML.setEanProduto( item.getProduto().getEan() );
      itemImportadoXML.setDescricaoProduto( item.getProduto().getDescricao() );
      itemImportadoXML.setUnidadeMedidaProduto( item.getProduto().getUnidadeMedida() );
      itemImportadoXML.setQuantidadeProduto( item.getProduto().getQuantidade() );
      itemImportadoXML.setPrecoUnitarioProduto( item.getProduto().getPreco() );
      itemImportadoXML.setValorBrutoProduto( item.getProduto().getValorBruto() );

      if( item.getIcmsNFE() != null ) {
        itemImportadoXML.setSituacaoTributaria( item.getIcmsNFE().getSituacaoTributaria() );
        if ( item.getIcmsNFE() instanceof IcmsTributadoNFE ) {
          itemImportadoXML.setAliquotaICMS( ( (IcmsTributadoNFE) item.getIcmsNFE() ).getAliquota() );
          itemImportadoXML.setAliquotaReducaoICMS( ( (IcmsTributadoNFE) item.getIcmsNFE() ).getPercentualReducaoBase() );
        }
      }

      CstSNICMS cstSNICMS = null;
      ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsST = null;
      BigDecimal percentual = null;
      BigDecimal aliquotaIPIEntrada = null;
      if ( item.getImposto().getIcms() != null ) {
        IcmsNFE iIcmsNFE;
        if ( ( iIcmsNFE = item.getImposto().getIcms().getiIcmsNFE() ) != null ) {
          if ( iIcmsNFE instanceof IcmsStNFE ) {
            modalidadeIcmsST = ( ( IcmsStNFE ) iIcmsNFE ).getModalidadeBaseST();
            percentual = ( ( IcmsStNFE ) iIcmsNFE ).getPercentualMargemValorAdicionado();
          }
        }else{
          IcmsSnNFE icmsSnNFE;
          if( ( icmsSnNFE = item.getImposto().getIcms().getIcmsSnNFE() ) != null ){
            cstSNICMS = icmsSnNFE.getSituacaoTributariaSN();
            if( icmsSnNFE instanceof IcmsStNFE ){
              modalidadeIcmsST =  ( (IcmsStNFE) icmsSnNFE ).getModalidadeBaseST();
              percentual = ( (IcmsStNFE) icmsSnNFE  ).getPercentualMargemValorAdicionado();
            }
          }
        }
      }
      if ( item.getImposto().getIpi() != null ) {
          DetalheImpostoIpiNFE detalheImpostoIpiNFE;
          aliquotaIPIEntrada = ( detalheImpostoIpiNFE = item.getImposto().getIpi().getDetalheImpostoIpiNFE() ).getPercentual();
      }

      itemImportadoXML.setSituacaoTributariaSN( cstSNICMS );
      itemImportadoXML.setModalidadeIcmsST( modalidadeIcmsST );
      itemImportadoXML.setValorPercentualIcmsST( percentual );
      itemImportadoXML.setAliquotaIPIEntrada( aliquotaIPIEntrada );

      boolean compoeTotalNota = item.getProduto().isValorItemCompoemTotalNota();
      itemImportadoXML.setCompoeTotalNota( compoeTotalNota );

      String codigoProdutoSemFormatacao =
              ProdutoRN.getInstance().utilizarCodigoProdutoXML( tipoImportacao, item.getProduto().getCodigo() ) ?
              ( item.getProduto().getCodigo() ) : null;

      String ean = Util.apenasNumeros( item.getProduto().getEan() );
      String descricao = item.getProduto().getDescricao();
      String unidadeMedida = item.getProduto().getUnidadeMedida().toUpperCase();

      String itemListaServico = "";
      if( item.getImposto().getIss() != null ){
        itemListaServico = item.getImposto().getIss().getItemListaServico();
      }

      if( !Util.stringNullOrEmpty( itemListaServico ) ){
        verificarServico( itemImportadoXML, item, codigoProdutoSemFormatacao, descricao );
      }
      else{
        verificarProduto( tipoImportacao, itemImportadoXML, ean, codigoProdutoSemFormatacao, item, unidadeMedida, descricao );
      }

      adicionarDadosNaturezaOperacao( itemImportadoXML, prefixoCfop, item, sessao, codigoProdutoSemFormatacao );

      this.nfeImportadoXml.addItem( itemImportadoXML );

    }

    if( tipoImportacao.isForcarValorTotal() ){
      ratearTotal( nfeImportadoXml );
    }

    // Se #ignorarNotaFiscalAnteriormentereferenciada = FALSE, grava as alteracoes ou reaproveita as criticas da importacao anterior.
    if ( !ignorarNotaFiscalAnteriormentereferenciada ) {
      if ( this.nfeImportadoAnteriormente == null ) {
        //Gravar XML
        gravarAlteracoes( sessao );
      } else {
        nfeImportadoXml.setListaCriticasImpostos( this.nfeImportadoAnteriormente.getListaCriticasImpostos() );
      }
    }
  }

  private void ratearTotal(DocumentoNFeImportadoXML documento) {
    BigDecimal totalBrutoItens = documento.getListaItens()
        .stream()
        .map( ItemImportadoXML::getValorBrutoProduto )
        .reduce( BigDecimal.ZERO, BigDecimal::add );

    AtomicReference<BigDecimal> somaRateios = new AtomicReference<>( BigDecimal.ZERO );
    documento.getListaItens()
        .forEach( item -> {
          BigDecimal valorRateio;
          valorRateio = documento.getValorTotal()
              .multiply( item.getValorBrutoProduto()
                  .divide( totalBrutoItens, 10, RoundingMode.HALF_DOWN ) )
              .setScale( 2, RoundingMode.HALF_EVEN );
          somaRateios.set( somaRateios.get().add( valorRateio ) );
          item.setValorTotal( valorRateio );
        } );

    // A diferenca de arredondamento vai para o item de maior valor bruto
    BigDecimal valorRestante;
    if ( !Util.bigDecimalNullOrZero( valorRestante = documento.getValorTotal().subtract( somaRateios.get() ) ) ) {
      ItemImportadoXML itemImportadoXML = documento.getListaItens()
          .stream()
          .max( ( item1, item2 ) -> Util.compararObjetos(
              item1.getValorBrutoProduto(),
              item2.getValorBrutoProduto() ) )
          .orElseGet( ItemImportadoXML::new );
      itemImportadoXML.setValorTotal( itemImportadoXML.getValorTotal().add( valorRestante ) );
    }
  }
}
