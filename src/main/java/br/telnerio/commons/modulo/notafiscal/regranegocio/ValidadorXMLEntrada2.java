package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CadastroRealizadoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DadosImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsDesoneradoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSnNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi.DetalheImpostoIpiNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCest;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCfop;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCnpjFabricante;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLDiferencaCadastro;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEan;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanTributavel;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEscala;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEstadoTransportador;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLFornecedor;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNcm;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNumeroSerie;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOperacaoFiscal;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOrigem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProdutoInativo;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLServico;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLTransportador;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLVariacao;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ImportacaoXmlNotaFiscal;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.AcaoAtualizacaoEANEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.StatusImportacaoXMLNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCfopXmlCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEanCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ImportacaoXmlNotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;
import unnamed.StringDecryptor;
import unnamed.XorStringDecoderB;
import static br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML.PENDENTE;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.ASSOCIAR;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.ATUALIZAR;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.CADASTRAR;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.DISTRIBUIR;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.NAO_ATUALIZAR;
import static br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML.SEM_ACAO;

// Validator that checks items of an incoming electronic invoice against the product registry:
// origin, packaging, EAN and conversion factor.
/**
 * Esta classe representa a regra de negócio referente a importação de uma NF-e importada via arquivo XML.
 *
 * Regra de negócio de métodos para validação do XML importado e resolução das críticas.
 *
 * Validates an NF-e XML being brought in for a branch, holding the supplier, emitter, access key
 * and import state used during that check.
 */
@SuppressWarnings("unchecked")
public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada
{
    // fornecedor
    private Entidade fornecedor;
    /**
     * UF code of the supplier: first taken from the XML emitter address, then replaced by the
     * registered state code when the supplier is found; it feeds the CFOP prefix and the
     * fiscal-rule lookup.
     */
    private String estadoFornecedor;
    /**
     * Id of the registered supplier, reset to null on each verificarFornecedor call; null or zero
     * turns off the supplier-specific lookups for units, packaging and CFOP.
     */
    private Long    idFornecedor;
    
    /**
     * Emitter block of the last XML read by verificarFornecedor, kept only for getEmitente.
     */
    private EmitenteNFE emitente;

	/**
	 * Ultima chave de acesso verificada do XML.
	 */
	private String chaveAcesso;
	/**
	 * Atributo que define, para salvamento do processo de importacao, se deve visualizar apenas seus itens
	 * ou visualizar todos os itens da NF-e. Por padrao, eh gravado como falso, mais atualizado posteriormente
	 */
	private boolean controlarPorUsuario;
    /**
     * When true, the CFOP chosen for the same item in an earlier import is not tried first; the
     * lookup starts from the fiscal rule and the registry instead.
     */
    private boolean forcarBuscaCFOPAtualizada;
    
    /**
     * Branch receiving the note; it scopes every PropriedadeRN property read, the duplicity check,
     * the fiscal rule and the sale price lookup.
     */
    private Filial filialNotaFiscal;
    
    // XML
  // XML adquirido pela RN
  private byte[] arquivoXml;
  // Atualizado com informacoes importadas do XML
	/**
	 * Representação da NF-e na validacao com suas alteracoes.
	 */
	private DocumentoNFeImportadoXML nfeImportadoXml;
  // Objeto da nota fiscal criado e gravado anteriormente durante outra importacao
    private DocumentoNFeImportadoXML nfeImportadoAnteriormente;
    
    /**
     * Last resolved difference detail per detail class, filled by confirmaAtualizacaoCadastro and
     * confirmaNaoAtualizar and read whenever a new difference of that class is built, so a
     * repeated divergence can start already resolved. Keyed by the detail's runtime class.
     */
    private HashMap<Class, DetalheImportacaoXMLDiferencaCadastro> cacheUltimaResolucaoDiferencasPorTipo;
    
    /**
     * Last product code handed out; getProximoCodigoProduto returns this plus one. It is a boxed
     * Long, so it has to hold a value before codes are requested.
     */
    private Long ultimoCodigoProdutoCadastrado;
    
    /**
     * Builds a validator around an already-built document without reading the XML: no parsing,
     * lookups or persistence run here. controlarPorUsuario and forcarBuscaCFOPAtualizada start
     * true, fornecedor and idFornecedor stay unset, and ultimoCodigoProdutoCadastrado stays null,
     * so setUltimoCodigoProdutoCadastrado must be called before getProximoCodigoProduto, whose
     * long arithmetic cannot unbox a null.
     */
    protected ValidadorXMLEntrada2(
            Filial                                                      filial,
            DocumentoNFeImportadoXML                                    nfeImportadoXml,
            byte[]                                                      arquivoXml,
            String                                                      chaveAcesso,
            HashMap<Class, DetalheImportacaoXMLDiferencaCadastro>       cacheUltimaResolucaoDiferencasPorTipo)
    {
        this.filialNotaFiscal = filial;
        this.nfeImportadoXml = nfeImportadoXml;
        this.arquivoXml = arquivoXml;
        this.chaveAcesso = chaveAcesso;
        
        // The caller's map is kept by reference, so resolutions cached here are visible to every
        // holder of the same map.
        this.cacheUltimaResolucaoDiferencasPorTipo = cacheUltimaResolucaoDiferencasPorTipo;
        
        this.controlarPorUsuario = true;
        this.forcarBuscaCFOPAtualizada = true;        
    }

    
    /**
     * Shorter form of the full constructor with considerarEmitente fixed to false; because that
     * argument reaches validarXMLNfe as ignorarNotaFiscalAnteriormentereferenciada, this form does
     * not skip the final save-or-reuse step.
     */
    public ValidadorXMLEntrada2(
            TipoImportacaoXML                   tipoImportacao,
            byte[]                              arquivoXml,
            DocumentoNFeImportadoXML            nfeImportado,
            Sessao                              sessao,
            AcaoComparacaoXmlProduto            acaoComparacao1,
            AcaoComparacaoXmlProduto            acaoComparacao2, 
            AcaoComparacaoXmlProduto            acaoComparacao3, 
            AcaoComparacaoXmlProduto            acaoComparacao4, 
            AcaoComparacaoXmlProduto            acaoComparacao5, 
            AcaoComparacaoXmlProduto            acaoComparacao6,
            AcaoComparacaoXmlProduto            acaoComparacao7, 
            AcaoComparacaoXmlProduto            acaoComparacao8, 
            AcaoAtualizacaoEANEmbalagem         acaoEan,
            boolean                             criarProduto,
            boolean                             atualizarProduto,
            boolean                             controlarEstoque,
            boolean                             controlarPreco,
            Filial                              filial,
            boolean                             controlarPorUsuario,
            boolean                             forcarBuscaCFOPAtualizada)
            throws UnicoMensagemUsuarioException
    {
        this(tipoImportacao, arquivoXml, nfeImportado, sessao, acaoComparacao1, acaoComparacao2, acaoComparacao3,
             acaoComparacao4, acaoComparacao5, acaoComparacao6, acaoComparacao7, acaoComparacao8, acaoEan,
             criarProduto, atualizarProduto, controlarEstoque, controlarPreco, filial, false, controlarPorUsuario,
             forcarBuscaCFOPAtualizada);
    }
    
    
    /**
     * Runs the entire validation inside the constructor, so a built object already holds the
     * filled nfeImportadoXml, or construction threw UnicoMensagemUsuarioException. Arguments reach
     * validarXMLNfe by position, not by name: criarProduto, atualizarProduto and controlarEstoque
     * arrive as importarICMS, importarPIS_COFINS and importarIPI; controlarPreco as
     * importarPorUsuario; considerarEmitente as ignorarNotaFiscalAnteriormentereferenciada;
     * controlarPorUsuario as forcarBuscaCFOPAtualizada; forcarBuscaCFOPAtualizada as
     * armazenarConfiguracoes.
     */
    public ValidadorXMLEntrada2(
            TipoImportacaoXML                   tipoImportacao,
            byte[]                              arquivoXml,
            DocumentoNFeImportadoXML            nfeImportado,
            Sessao                              sessao,
            AcaoComparacaoXmlProduto            acaoComparacao1,
            AcaoComparacaoXmlProduto            acaoComparacao2,
            AcaoComparacaoXmlProduto            acaoComparacao3,
            AcaoComparacaoXmlProduto            acaoComparacao4,
            AcaoComparacaoXmlProduto            acaoComparacao5,
            AcaoComparacaoXmlProduto            acaoComparacao6,
            AcaoComparacaoXmlProduto            acaoComparacao7,
            AcaoComparacaoXmlProduto            acaoComparacao8, 
            AcaoAtualizacaoEANEmbalagem         acaoEan,
            boolean                             criarProduto,
            boolean                             atualizarProduto,
            boolean                             controlarEstoque,
            boolean                             controlarPreco,
            Filial                              filial,
            boolean                             considerarEmitente,
            boolean                             controlarPorUsuario,
            boolean                             forcarBuscaCFOPAtualizada)
            throws UnicoMensagemUsuarioException
    {
        validarXMLNfe(tipoImportacao, arquivoXml, nfeImportado, sessao, 
                      acaoComparacao1, acaoComparacao2, acaoComparacao3, acaoComparacao4, 
                      acaoComparacao5, acaoComparacao6, acaoComparacao7, acaoComparacao8, 
                      acaoEan, 
                      criarProduto, atualizarProduto, controlarEstoque,
                      controlarPreco, filial, considerarEmitente, controlarPorUsuario,
                      forcarBuscaCFOPAtualizada);

    }

  /**
   * Main pipeline. Its steps run in a fixed order because later steps read fields that earlier
   * ones set: the supplier check fills fornecedor, idFornecedor and estadoFornecedor, which the
   * fiscal operation, CFOP prefix and item lookups use, and the carrier check sets the transporter
   * id before DadosImportadoXML copies it. Throws UnicoMensagemUsuarioException when the XML is
   * not a readable note, when the import type rejects it, or from any of the checks.
   */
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
    // importarPorUsuario decides how an earlier import is found, per user or by file bytes, and
    // how earlier unit and CFOP choices are reused later through the controlarPorUsuario field.
    controlarPorUsuario = importarPorUsuario;
    this.forcarBuscaCFOPAtualizada = forcarBuscaCFOPAtualizada;

    // When set, the eight comparison actions, the EAN action and three flags are written as branch
    // properties before any check reads them, so this same run already uses the new values.
    if (armazenarConfiguracoes) {
      salvarConfiguracoes( sessao, acaoNomeProduto, acaoUnidadeMedida, acaoMultiploVenda, acaoFatorEmbalagem,
                           acaoEan13, acaoEan14, acaoFatorQuantidadeEAN, utilizarCstIcmsWizards,
                           acaoAtualizacaoEANEmbalagem, importarICMS, importarPIS_COFINS, importarIPI );
    }

    // The counter is set one below the next unique code so the first getProximoCodigoProduto call
    // returns that code: a unique code of 500 is stored as 499 and handed out as 500. A value of 1
    // is kept as 1, so the first code given is 2.
    ultimoCodigoProdutoCadastrado = ProdutoRN.getInstance().getCodigoUnicoLong( sessao );
    if ( !ultimoCodigoProdutoCadastrado.equals( 1L ) ) {
      ultimoCodigoProdutoCadastrado--;
    }

    // A fresh map is used unless an earlier document was passed in and a map already exists; the
    // public constructors never assign the map before this point, so for them it starts empty.
    if (nfeImportadoAnteriormente == null || cacheUltimaResolucaoDiferencasPorTipo == null) {
      cacheUltimaResolucaoDiferencasPorTipo = new HashMap<>();
    }

    this.arquivoXml = xml;
    this.nfeImportadoAnteriormente = nfeImportadoAnteriormente;

    // The result is rebuilt from scratch; below it may be replaced by a stored pending import.
    this.nfeImportadoXml = new DocumentoNFeImportadoXML();

    NfeXML nfeXml;
    // Only the distribution wrapper marks the XML for storage; a bare NfeXML clears the flag.
    boolean gravarXmlObjeto = true;
    try {
      Object nfeObjeto;
      // The parsed object is tested by type: a distribution wrapper yields its inner note, a bare
      // note is used directly, and anything else is rejected with a user message.
      if( ( nfeObjeto  = XStreamUtil.toObject( Util.byteArrayToString( xml ), new Class[]{ NfeDistribuicao.class } ) ) instanceof NfeDistribuicao ){
        NfeDistribuicao nfeDistribuicao;
        nfeXml = ( nfeDistribuicao = ( NfeDistribuicao )nfeObjeto ).getNfeXML();
      }
      else if( nfeObjeto instanceof NfeXML ) {
        nfeXml = ( NfeXML )nfeObjeto;
        gravarXmlObjeto = false;
        // A bare note without the wrapper is refused for the PADRAO import type; other types
        // accept it.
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

    // The stored import is looked up only when no earlier document was passed in: by user id when
    // importing per user, otherwise by the exact XML bytes.
    if ( nfeImportadoAnteriormente == null ) {
      // Verifica se a nota anterior ja foi importada e gravada no banco de dados
      ImportacaoXmlNotaFiscal importacaoXmlNotaFiscal =
          importarPorUsuario ? ImportacaoXmlNotaFiscalRN.getInstance().buscarPorIdUsuario( sessao.getIdUsuario() )
                             : ImportacaoXmlNotaFiscalRN.getInstance().buscarPorArquivo( this.arquivoXml );
      if ( importacaoXmlNotaFiscal != null ) {
        try {
          // The stored import holds a serialized DocumentoNFeImportadoXML; any failure while
          // reading or using it, such as a bad cast or a missing key, is caught below and the run
          // continues as a fresh import.
          DocumentoNFeImportadoXML nfeImportada = (DocumentoNFeImportadoXML) Util.getObjetoSerializadoDeInputStream( importacaoXmlNotaFiscal.getObjetoNfeImportacao() );
          // With fiscal rules configured, stored tax criticisms are dropped so they are rebuilt
          // rather than reused.
          if( RegraFiscalRN.getInstance().possuiRegraFiscal() ){
            nfeImportada.setListaCriticasImpostos( null );
          }
          boolean mesmaNotaFiscal = nfeImportada.getChave().equals( chaveNFe );
          if ( mesmaNotaFiscal ) {
            // Same key and a per-user import still PENDENTE: the stored document replaces the
            // result and the method returns at once, skipping every check and the final save.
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
          // Reset so a half-read stored import cannot feed choices into the new run.
          this.nfeImportadoAnteriormente = null;
        }
      }
    }

    // Stored on the result so the later save knows whether to keep the XML.
    this.nfeImportadoXml.setGravarXml( gravarXmlObjeto );

    // Runs first so an inconsistent exempted-ICMS total stops the import before any registry
    // lookup.
    validarInformacoesXml( nfeXml );

    // Duplicity is checked only for types that import the access key; the check also fills the
    // chaveAcesso field that the save uses.
    if ( tipoImportacao.isImportarChaveAcesso() ) {
      verificarDuplicidadeNFe( nfeXml, filialNotaFiscal );
    }

    // Types that do not import the supplier require the emitter to be this branch; types that do
    // require the recipient to be it.
    if ( !tipoImportacao.isImportarFornecedor() ) {
      verificarEmitente( nfeXml, filialNotaFiscal );
    } else {
      verificarDestinatario( nfeXml, filialNotaFiscal );
    }
    // Must run before setarOperacaoFiscal, the CFOP prefix and the item loop, which all read
    // fornecedor, idFornecedor or estadoFornecedor.
    verificarFornecedor( nfeImportadoXml, nfeXml );

    setarOperacaoFiscal( nfeImportadoXml);

    // Sets the transporter id on the result, which DadosImportadoXML copies a few lines below, so
    // this call has to come first.
    verificarTransportadora( nfeImportadoXml, nfeXml );

    //Set dos dados da nota
    if ( tipoImportacao.isImportarChaveAcesso() ) {
      // Only types that import the key store it; others leave the key of the result unset.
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

    // First CFOP digit for entries, chosen from the supplier state and the branch state; each
    // item's XML CFOP keeps its remaining digits.
    String prefixoCfop =
        NaturezaOperacaoRN.getInstance().getPrefixoCodigoCfop( TipoMovimento.ENTRADA, estadoFornecedor, filialNotaFiscal.getEstado
            () );
    // For XML_55_DI the prefix is empty, so the computed CFOP code is the XML code without its
    // first digit.
    if( TipoImportacaoXML.XML_55_DI.equals( tipoImportacao ) ){
      prefixoCfop = "";
    }
    // Types that force the total take vNF from the ICMS totals; ratearTotal later spreads it over
    // the items.
    if( tipoImportacao.isForcarValorTotal() ){
      nfeImportadoXml.setValorTotal( nfeXml.getInformacao().getTotal().getTotalIcms().getTotal() );
    }

    for ( DetalheNFE item : nfeXml.getInformacao().getItens() ) {

      ItemImportadoXML itemImportadoXML = new ItemImportadoXML();
      // The item id is the XML item number; matching against the earlier import and replication
      // between items rely on it.
      itemImportadoXML.setId( (long) item.getNumeroItem().intValue() );
      itemImportadoXML.setCodigoProduto( item.getProduto().getCodigo() );
      itemImportadoXML.setEanProduto( item.getProduto().getEan() );
      itemImportadoXML.setDescricaoProduto( item.getProduto().getDescricao() );
      itemImportadoXML.setUnidadeMedidaProduto( item.getProduto().getUnidadeMedida() );
      itemImportadoXML.setQuantidadeProduto( item.getProduto().getQuantidade() );
      itemImportadoXML.setPrecoUnitarioProduto( item.getProduto().getPreco() );
      itemImportadoXML.setValorBrutoProduto( item.getProduto().getValorBruto() );

      // The item's own ICMS block gives the CST and, for taxed ICMS, the rate and base reduction.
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
      // Normal-regime ICMS wins: the Simples Nacional group is read only when no normal group
      // exists. In either case only ST groups give modality and value-added margin, and the SN CST
      // comes only from the SN group.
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
      // When an IPI group exists its detail group is read directly, so the XML is expected to
      // carry it.
      if ( item.getImposto().getIpi() != null ) {
          DetalheImpostoIpiNFE detalheImpostoIpiNFE;
          aliquotaIPIEntrada = ( detalheImpostoIpiNFE = item.getImposto().getIpi().getDetalheImpostoIpiNFE() ).getPercentual();
      }

      itemImportadoXML.setSituacaoTributariaSN( cstSNICMS );
      itemImportadoXML.setModalidadeIcmsST( modalidadeIcmsST );
      itemImportadoXML.setValorPercentualIcmsST( percentual );
      itemImportadoXML.setAliquotaIPIEntrada( aliquotaIPIEntrada );

      // Kept per item so later totals can tell whether the item value counts in the note total.
      boolean compoeTotalNota = item.getProduto().isValorItemCompoemTotalNota();
      itemImportadoXML.setCompoeTotalNota( compoeTotalNota );

      // The supplier's product code is used only when ProdutoRN allows code matching for this
      // import type; otherwise the lookups below run with a null code.
      String codigoProdutoSemFormatacao =
              ProdutoRN.getInstance().utilizarCodigoProdutoXML( tipoImportacao, item.getProduto().getCodigo() ) ?
              ( item.getProduto().getCodigo() ) : null;

      // EAN digits only; the unit is upper-cased so unit lookups by code match whatever case the
      // XML uses.
      String ean = Util.apenasNumeros( item.getProduto().getEan() );
      String descricao = item.getProduto().getDescricao();
      String unidadeMedida = item.getProduto().getUnidadeMedida().toUpperCase();

      // An ISS service-list code marks the item as a service, matched against service
      // registrations instead of products.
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

      // Runs after the product or service check because the CFOP fiscal rule reads the product
      // from the item's product detail.
      adicionarDadosNaturezaOperacao( itemImportadoXML, prefixoCfop, item, sessao, codigoProdutoSemFormatacao );

      this.nfeImportadoXml.addItem( itemImportadoXML );

    }

    // Spread only after every item exists, since it needs the full list and the sum of gross
    // values.
    if( tipoImportacao.isForcarValorTotal() ){
      ratearTotal( nfeImportadoXml );
    }

    // Se #ignorarNotaFiscalAnteriormentereferenciada = FALSE, grava as alteracoes ou reaproveita as criticas da importacao anterior.
    if ( !ignorarNotaFiscalAnteriormentereferenciada ) {
      // A fresh import is saved; when an earlier import was found, nothing is saved here and its
      // tax criticisms carry over.
      if ( this.nfeImportadoAnteriormente == null ) {
        //Gravar XML
        gravarAlteracoes( sessao );
      } else {
        nfeImportadoXml.setListaCriticasImpostos( this.nfeImportadoAnteriormente.getListaCriticasImpostos() );
      }
    }
  }

  /**
   * Splits the document total over items by each gross value share, rounds each share to cents and
   * puts the rounding remainder on the item with the largest gross value. Example: total 10.01
   * over gross values 1, 1 and 2 gives shares 0.25, 0.25 and 0.5, so 2.5025 rounds to 2.50 twice
   * and 5.005 rounds half even to 5.00; the sum is 10.00 and the 0.01 left raises the third item
   * to 5.01. A zero sum of gross values makes the division throw ArithmeticException.
   */
  private void ratearTotal(DocumentoNFeImportadoXML documento) {
    BigDecimal totalBrutoItens = documento.getListaItens()
        .stream()
        .map( ItemImportadoXML::getValorBrutoProduto )
        .reduce( BigDecimal.ZERO, BigDecimal::add );

    // An AtomicReference holds the running sum only because the lambda below cannot reassign a
    // local variable.
    AtomicReference<BigDecimal> somaRateios = new AtomicReference<>( BigDecimal.ZERO );
    documento.getListaItens()
        .forEach( item -> {
          BigDecimal valorRateio;
          // The share is kept to 10 places before multiplying, so rounding to cents happens once,
          // on the product.
          valorRateio = documento.getValorTotal()
              .multiply( item.getValorBrutoProduto()
                  .divide( totalBrutoItens, 10, RoundingMode.HALF_DOWN ) )
              .setScale( 2, RoundingMode.HALF_EVEN );
          somaRateios.set( somaRateios.get().add( valorRateio ) );
          item.setValorTotal( valorRateio );
        } );

    // A diferenca de arredondamento vai para o item de maior valor bruto
    BigDecimal valorRestante;
    // Skipped when the rounded shares already add up exactly to the total.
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

	/**
	 * Compares the emitter CNPJ, digits only, with the branch CNPJ, digits only; a mismatch throws
	 * unless branch boolean property 613 is true.
	 */
	private void verificarEmitente(NfeXML nfeXml, Filial filial) throws UnicoMensagemUsuarioException {
		String cnpj = nfeXml.getInformacao().getEmitente().getCnpj();
		cnpj = Util.apenasNumeros(cnpj);
		if(!cnpj.equals(Util.apenasNumeros(filial.getCnpj())) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 613)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")+Util.formataCpfCnpj(cnpj)+XorStringDecoderB.decode(""));
		}
	}

	/**
	 * Stores the access key digits in the chaveAcesso field and refuses the note when the key is
	 * empty or a note with that key already exists in this branch; the same key in another branch
	 * is accepted.
	 */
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

	/**
	 * Checks the recipient, by CNPJ or by CPF when no CNPJ exists, against the branch CNPJ digits.
	 * The XML value is compared as it stands with equalsIgnoreCase, so only a digits-only value
	 * can match. On a mismatch an enterprise licence accepts the note when the emitter document is
	 * empty or equals the CNPJ of any branch; otherwise, and for other licences, property 613 true
	 * lets it through and false throws.
	 */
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
				// The loop only raises a flag, so a single matching branch is enough.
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

	/**
	 * Builds the item's CFOP detail, only when fiscal operations are off (property 747 false). The
	 * CFOP is resolved in order: earlier import unless a fresh lookup is forced, fiscal rule,
	 * supplier-product CFOP when property 809 is true, the XML-CFOP mapping for the session
	 * branch, and the registered code built from the prefix; imports not controlled per user
	 * finally fall back to the earlier import. Unresolved, the detail is PENDENTE with a
	 * NaturezaOperacao ready to register; resolved, it is associated and OK.
	 */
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
				// The supplier-product CFOP is consulted only when no rule matched, a supplier is
				// known and property 809 is true; the reference passed is the supplier code, null
				// when code matching is off.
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
				// A CFOP whose code does not start with the entry prefix is discarded in favour of
				// the computed code; an empty prefix accepts any code.
				if(natureza == null || !natureza.getCodigo().startsWith(prefixoCfop)) {
					natureza = NaturezaOperacaoRN.getInstance().buscarPorCodigo(codigoCfop);
				}
				// When not controlling per user, the earlier import is tried last even if a fresh
				// lookup was forced.
				if(natureza == null && !controlarPorUsuario) {
					natureza = buscaCfopImportadaAnteriormente(item);
				}
			}
			if(natureza == null) {
				detalheCfop.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
				detalheCfop.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				detalheCfop.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				// Suggested registration with the computed code, sale, average cost and product
				// flags set, PAGAR integration and NORMAL emission purpose.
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
			// Restores the choice made for this item in the earlier import, if any, over the
			// defaults just set.
			atualizaDetalheImportadoAnteriormente(item, detalheCfop);
			item.addDetalhe(detalheCfop);
		}
	}

	/**
	 * Returns the CFOP id applied by a CFOP fiscal rule for this item, or null when the
	 * REGRA_FISCAL feature is off or no rule matches. The rule is matched on branch, the product
	 * resolved from the item's product detail, the supplier, the entry note type and the supplier
	 * state; the CFOP passed is the XML one or, when that is empty, the file content of the item's
	 * CFOP detail.
	 */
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
		// Looks up the earlier-import item with the same item number and returns the CFOP
		// associated in its first CFOP detail; null when there is no earlier import, no such item,
		// no CFOP detail or no association.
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
		// Same match by item number as the CFOP lookup, returning the unit chosen in the earlier
		// item's packaging detail, or null.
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

	/**
	 * Picks the registered unit for an XML unit code. Per-user imports with an earlier import
	 * reuse the unit chosen then. Otherwise the supplier-product record for this product, supplier
	 * and XML unit gives a unit id, and without one the unit is looked up by code. Imports not
	 * controlled per user fall back to the earlier choice last. A null idProduto skips the
	 * supplier-product step.
	 */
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

	/**
	 * Builds the product detail of one item and, when a registered product is matched, every
	 * comparison detail against it. The earlier import can redirect the match to the product
	 * associated then, or bring back a pending new-product registration. Each comparison runs only
	 * when its branch property is not NAO_COMPARAR: 770 inactive, 768 NCM, 763 CEST, 769 origin,
	 * 767 scale, 764 manufacturer CNPJ, 766 taxable EAN and 765 EAN. A packaging detail is built
	 * for every matched product.
	 */
	private void verificarProduto(TipoImportacaoXML tipoImportacao, ItemImportadoXML item, String eanXml, String codigoProdutoXml, DetalheNFE detalheNfe, String unidadeMedidaXml, String conteudoArquivo) throws UnicoMensagemUsuarioException {
		String ncm = detalheNfe.getProduto().getNcm();
		String cest = detalheNfe.getProduto().getCest();
		IndicadorEscalaRelevante escala = detalheNfe.getProduto().getEscalaRelevante();
		String cnpjFabricante = detalheNfe.getProduto().getCnpjFabricante();
		String codigoBeneficio = detalheNfe.getProduto().getCodigoBeneficio();
		String eanTribXml = detalheNfe.getProduto().getEanTrib();
		BigDecimal quantidade = detalheNfe.getProduto().getQuantidade();
		OrigemProduto origemProduto = null;
		// Origin comes from the Simples Nacional group when present, otherwise from the normal
		// ICMS group, so one of the two groups has to exist.
		if (detalheNfe.getImposto().getIcms().getIcmsSnNFE() != null) {
			origemProduto = detalheNfe.getImposto().getIcms().getIcmsSnNFE().getOrigem();
		} else {
			origemProduto = detalheNfe.getImposto().getIcms().getiIcmsNFE().getOrigem();
		}

		Produto ean = null;

		DetalheImportacaoXMLProduto detalheProduto = new DetalheImportacaoXMLProduto();
		// The file content shown to the user joins the supplier code, or an empty string when code
		// matching is off, with the description.
		detalheProduto.setConteudoArquivo((codigoProdutoXml != null ? codigoProdutoXml : "") + XorStringDecoderB.decryptWithFixedKey("") + conteudoArquivo);
		detalheProduto.setNcmXml(ncm);
		detalheProduto.setCestXml(cest);
		detalheProduto.setEscalaXml(escala);
		detalheProduto.setCnpjFabricanteXml(cnpjFabricante);
		detalheProduto.setEanTributavelXml(eanTribXml);
		detalheProduto.setOrigemProdutoXml(origemProduto);
		detalheProduto.setCodigoBeneficioXml(codigoBeneficio);
		detalheProduto.setDescricaoUnidadeMedidaXml(unidadeMedidaXml);
		detalheProduto.setEanXml(eanXml);

		// The registry lookup by EAN, supplier code, supplier and taxable EAN runs only when code
		// matching is allowed for this type; otherwise only the earlier import can supply a
		// product.
		if (ProdutoRN.getInstance().utilizarCodigoProdutoXML(tipoImportacao, codigoProdutoXml)) {
			ean = ProdutoRN.getInstance().buscaProdutoXml2(filialNotaFiscal, eanXml, codigoProdutoXml, getIdFornecedor(), Util.apenasNumeros(detalheProduto.getEanTributavelXml()));
		}
		
		ItemImportadoXML itemAnterior = null;
		
		Produto produtoNovo = null;
		TipoAcaoDetalheImportacaoXML acaoEscolhidaCadastroProduto = null;
		String observacaoCadastroProduto = null;

		if (nfeImportadoAnteriormente != null) {
			// Procuro o item correspondente na importação anterior
			Optional<ItemImportadoXML> item2 = nfeImportadoAnteriormente.getListaItens().stream().filter(listaItens -> listaItens.getId().equals(item.getId())).findFirst();
			
			if (item2.isPresent()) {
				itemAnterior = item2.get();
				
				Optional<DetalheImportacaoXML> detalheProduto2 = itemAnterior.getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLProduto).findFirst();
				
				if (detalheProduto2.isPresent()) {
					DetalheImportacaoXMLProduto detalhesAnteriores = (DetalheImportacaoXMLProduto) detalheProduto2.get();
					
					// No association in the earlier import: only a pending registration, CADASTRAR
					// or CADASTRAR_COM_GRADE, is carried over with its new product, action and
					// observation.
					if (Util.longNullOuZero(detalhesAnteriores.getIdAssociado())) {
						if (TipoAcaoDetalheImportacaoXML.CADASTRAR.equals(detalhesAnteriores.getAcaoEscolhida()) || TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE.equals(detalhesAnteriores.getAcaoEscolhida())) {
							produtoNovo = detalhesAnteriores.getProdutoNovo();
							acaoEscolhidaCadastroProduto = detalhesAnteriores.getAcaoEscolhida();
							observacaoCadastroProduto = detalhesAnteriores.getObservacao();
						}
						
					} else {
						// A product associated earlier wins over the lookup result when the two
						// differ.
						if (ean == null || !ean.getId().equals(detalhesAnteriores.getIdAssociado())) {
							ean = ProdutoRN.getInstance().buscarPorId(detalhesAnteriores.getIdAssociado());
						}
					}
				}
			}
		}
		
		// From here on ean is the matched product, not a barcode.
		if (ean != null) {
			boolean divergenciaEan = false;
			
			detalheProduto.setIdAssociado(ean.getId());
			detalheProduto.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
			detalheProduto.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
			detalheProduto.setObservacao(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(ean).append(!Util.stringNullOrEmpty(ean.getEan()) ? new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(ean.getEan()).toString() : "").toString());
			detalheProduto.setStatus(StatusDetalheItemImportacaoXML.OK);
			
			// Se o Produto estiver inativo, adiciono um detalhe para informar
			if (ean.isInativo()
					&& !AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 770))) {
				DetalheImportacaoXMLProdutoInativo detalheNovo = new DetalheImportacaoXMLProdutoInativo();
				detalheNovo.setConteudoArquivo(conteudoArquivo);
				detalheNovo.setTipo(TipoDetalheImportacaoXML.CADASTRO_INATIVO);
				detalheNovo.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				detalheNovo.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);


				atualizaDetalheImportadoAnteriormente(itemAnterior, detalheNovo);

				item.addDetalhe(detalheNovo);
			}

			// Serial-numbered products get a pending serial detail; otherwise products with active
			// variations get a variation detail.
			if (ean.isNumeroSerie()) {
				DetalheImportacaoXMLNumeroSerie detalheNovo = new DetalheImportacaoXMLNumeroSerie();
				detalheNovo.setConteudoArquivo(conteudoArquivo);
				detalheNovo.setTipo(TipoDetalheImportacaoXML.NAO_DISTRIBUIDO);
				detalheNovo.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				detalheNovo.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				detalheNovo.setQuantidade(quantidade);

				atualizaDetalheImportadoAnteriormente(itemAnterior, detalheNovo);

				item.addDetalhe(detalheNovo);
			} else if (VariacaoRN.getInstance().isVariacaoAtiva(ean.getId())) {
				DetalheImportacaoXMLVariacao detalheNovo = new DetalheImportacaoXMLVariacao();
				detalheNovo.setConteudoArquivo(conteudoArquivo);
				detalheNovo.setQuantidade(quantidade);
				detalheNovo.setTipo(TipoDetalheImportacaoXML.NAO_DISTRIBUIDO);
				ProdutoEan eanObj = null;
				if (!Util.stringNullOrEmpty(eanXml)) {
					eanObj = ProdutoEanCommonRN.getInstance().buscaPorEanProduto(ean.getId(), eanXml);
				}

				// When the XML EAN is registered for a specific variation, the whole quantity is
				// pre-distributed to it and the detail is OK; otherwise distribution stays
				// pending.
				if (eanObj != null && eanObj.getVariacao() > 0) {
					detalheNovo.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.DISTRIBUIR);
					detalheNovo.setStatus(StatusDetalheItemImportacaoXML.OK);
					detalheNovo.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
					detalheNovo.setVariacaoNova(eanObj.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + quantidade.intValue());
				} else {
					detalheNovo.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
					detalheNovo.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				}

				atualizaDetalheImportadoAnteriormente(itemAnterior, detalheNovo);

				item.addDetalhe(detalheNovo);
			}

			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 768))) {
				// Each comparison adds its own detail to the item; passing the returned detail
				// here lets the earlier import's choice overwrite that same object.
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaNcmDiferente(item, ean, detalheProduto));
			}

			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 763))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaCestDiferente(item, ean, detalheProduto));
			}

			// EAN divergence means the XML has an EAN and the product has none or another; it is
			// raised only later, since a package unit can explain the difference.
			if (!Util.stringNullOrEmpty(eanXml) && (Util.stringNullOrEmpty(ean.getEan()) || !ean.getEan().equals(eanXml))) {
				divergenciaEan = true;
			}
			
			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 769))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaOrigemDiferente(item, ean, detalheProduto));
			}
			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 767))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaEscalaDiferente(item, ean, detalheProduto));
			}
			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 764))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaCnpjFabricanteDiferente(item, ean, detalheProduto));
			}
			
			if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 766))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, verificaEANTributavelDiferente(item, ean, detalheProduto));
			}
			
			// Verificacao de Unidade de Medidas
			Unidademedida unidadeMedidaItem = verificarUnidadeMedidaXML(item, unidadeMedidaXml, ean.getId());
			Unidademedida unidadeMedidaTela = UnidademedidaRN.getInstance().buscarPorId(ean.getIdUnidadeMedida());
			
			DetalheImportacaoXMLEanEmbalagem detalheEmbalagem = new DetalheImportacaoXMLEanEmbalagem();
			criaDetalheEmbalagem(item, ean, unidadeMedidaXml, detalheEmbalagem, unidadeMedidaItem, unidadeMedidaTela, eanXml);

			atualizaDetalheImportadoAnteriormente(itemAnterior, detalheEmbalagem);
			
			item.addDetalhe(detalheEmbalagem);
			
			// When packaging is in use the XML EAN is treated as the package EAN, so no EAN
			// criticism is raised.
			if (detalheEmbalagem.isUtilizaEmbalagem()) {
				divergenciaEan = false;
			}

			if (divergenciaEan && !AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) {
				atualizaDetalheImportadoAnteriormente(itemAnterior, criticaEanDiferente(item, eanXml, ean.getEan()));
			}
		} else {
			// No product matched but the earlier import had a pending registration: its new
			// product and action return with status OK.
			if (produtoNovo != null) {
				detalheProduto.setProdutoNovo(produtoNovo);
				detalheProduto.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
				detalheProduto.setAcaoEscolhida(acaoEscolhidaCadastroProduto);
				detalheProduto.setStatus(StatusDetalheItemImportacaoXML.OK);
				detalheProduto.setObservacao(observacaoCadastroProduto);
				
			} else {
				// Nothing matched: pending with no action; a suggested new product is built just
				// below.
				detalheProduto.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
				detalheProduto.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				detalheProduto.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
			}
			
		}
		
		// Any product detail still without a new product gets one built from the XML, so the user
		// can register it directly.
		if (detalheProduto.getProdutoNovo() == null) {
			Produto produto = getDadosProdutoXml(detalheNfe, detalheProduto, codigoProdutoXml, conteudoArquivo, item);
			detalheProduto.setProdutoNovo(produto);
		}
		
		item.addDetalhe(detalheProduto);
		
		// A registration restored from the earlier import triggers the same related checks as a
		// fresh one, then restores the variation and serial choices made before.
		if (produtoNovo != null) {
			verificarOutrosCadastrosRelacionadosComProduto(item, detalheProduto, produtoNovo, false);
			verificaVariacaoNumeroSerie(item, produtoNovo, TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE.equals(acaoEscolhidaCadastroProduto));
			atualizaDetalheImportadoAnteriormente(itemAnterior, getDetalheVariacaoPorItem(item));
			atualizaDetalheImportadoAnteriormente(itemAnterior, getDetalheNumeroSeriePorItem(item));
			
		}

	}

    /**
     * Builds an unsaved Produto from the XML item for suggested registration. The name is cut to
     * the NOME_PRODUTO domain size; the reference is the supplier code cut to 60 characters, only
     * when property 276 is true; the sale price is copied only when the GESTAO_CUSTO_PRECO feature
     * is off and property 1027 is false; the cost price only when PRECIFICAO is off. Vehicle data
     * is copied when PRODUTO_ESPECIFICO_VEICULO is active and the item carries a vehicle group.
     */
    private Produto getDadosProdutoXml(DetalheNFE detalheNFE, DetalheImportacaoXMLProduto detalheXml, String nomeReferenciaInformada, String descricaoProdutoProvider, ItemImportadoXML item) throws UnicoMensagemUsuarioException {
        Produto produtoXml = new Produto();
        ProdutoNFE produtoNfe = detalheNFE.getProduto();
        String numeroFCI = produtoNfe.getNumeroFCI();
        Unidademedida unidadeMedidaEscolhida;
        BigDecimal precoUnitario = produtoNfe.getPreco();
        int tamanhoMaximoNome = Dominio.NOME_PRODUTO.getTamanho();
        if (descricaoProdutoProvider.length() > tamanhoMaximoNome) {
            descricaoProdutoProvider = descricaoProdutoProvider.substring(0, tamanhoMaximoNome);
        }

        produtoXml.setProdutoNovo(true);

        produtoXml.setTipo(TipoRegistroProduto.PRODUTO);
        produtoXml.setNome(descricaoProdutoProvider);
        produtoXml.setEan(detalheXml.getEanXml());

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filialNotaFiscal, 1027)) {
            produtoXml.setPreco(detalheNFE.getProduto().getPreco());
        }

        produtoXml.setCnpjFabricante(detalheXml.getCnpjFabricanteXml());
        produtoXml.setEanTributavel(detalheXml.getEanTributavelXml());
        produtoXml.setEscalaRelevante(detalheXml.getEscalaXml());
        produtoXml.setCodigoBeneficioFiscalUF(detalheXml.getCodigoBeneficioXml());
        produtoXml.setOrigem(detalheXml.getOrigemProdutoXml());

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialNotaFiscal, 276)) {
            produtoXml.setReferencia(nomeReferenciaInformada != null && nomeReferenciaInformada.length() > 60 ? nomeReferenciaInformada.substring(0, 60) : nomeReferenciaInformada);
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_ESPECIFICO_VEICULO) && produtoNfe.getVeiculoNFE() != null) {
            VeiculoNFE veiculoXML = produtoNfe.getVeiculoNFE();
            produtoXml.setProdutoEspecifico(TipoProdutoEspecifico.VEICULO);
            produtoXml.setTipoOperacao(veiculoXML.getTipoOperacao());
            produtoXml.setChassi(veiculoXML.getChassi());
            produtoXml.setNumeroMotor(veiculoXML.getNumeroMotor());
            produtoXml.setSerial(veiculoXML.getSerial());
            produtoXml.setCmkg(veiculoXML.getCapacidadeMaximaTracao());
            produtoXml.setPotenciaMotor(veiculoXML.getPotenciaMotor());
            produtoXml.setCilindrada(veiculoXML.getCilindrada());
            produtoXml.setPesoLiquidoVeiculo(veiculoXML.getPesoLiquidoVeiculo());
            produtoXml.setPesoBrutoVeiculo(veiculoXML.getPesoBrutoVeiculo());
            produtoXml.setTipoCombustivel(veiculoXML.getTipoCombustivel());
            produtoXml.setDistanciaEixos(veiculoXML.getDistanciaEixos());
            produtoXml.setCodigoMarcaModelo(veiculoXML.getCodigoMarcaModelo());
            produtoXml.setAnoModeloFabricacao(veiculoXML.getAnoModeloFabricacao());
            produtoXml.setAnoFabricacao(veiculoXML.getAnoFabricacao());
            produtoXml.setTipoVeiculo(veiculoXML.getTipoVeiculo());
            produtoXml.setEspecieVeiculo(veiculoXML.getEspecieVeiculo());
            produtoXml.setLotacao(veiculoXML.getLotacao());
            produtoXml.setTipoPintura(veiculoXML.getTipoPintura());
            produtoXml.setCor(veiculoXML.getCor());
            produtoXml.setDescricaoCor(veiculoXML.getDescricaoCor());
            produtoXml.setCorDenatran(veiculoXML.getCorDenatran());
            produtoXml.setTipoRestricao(veiculoXML.getTipoRestricao());
            produtoXml.setVim(veiculoXML.getVim());
            produtoXml.setCondicaoVeiculo(veiculoXML.getCondicaoVeiculo());
        }

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)) {
            produtoXml.setPrecoCusto(precoUnitario);
        }

        // Decimal places are counted by Util.getCasasDecimais. Example: a price of 12.5 has 1
        // place and is raised to 2; 0.12345678 has 8 and is capped at 6. Sale and cost decimals
        // both take the result.
        int casasDecimaisPrecoUnitario = Util.getCasasDecimais(precoUnitario);

        // Decimal places are kept between 2 and 6
        if (casasDecimaisPrecoUnitario < 2) {
            casasDecimaisPrecoUnitario = 2;
        } else if (casasDecimaisPrecoUnitario > 6) {
            casasDecimaisPrecoUnitario = 6;
        }

        produtoXml.setCasasDecimais(casasDecimaisPrecoUnitario);
        produtoXml.setCasasDecimaisPrecoCusto(casasDecimaisPrecoUnitario);

        if (!Util.stringNullOrEmpty(numeroFCI)) {
            produtoXml.setNumeroFCI(numeroFCI);
        }

        // Prefers the unit already chosen in the item's packaging detail; otherwise resolves the
        // XML unit without a product id, which skips the supplier-product step.
        DetalheImportacaoXMLEanEmbalagem detalheEmbalagemPorItem = getDetalheEmbalagemPorItem(item);
        if (detalheEmbalagemPorItem != null && detalheEmbalagemPorItem.getUnidadeMedidaEscolhida() != null) {
            unidadeMedidaEscolhida = detalheEmbalagemPorItem.getUnidadeMedidaEscolhida();
        } else {
            unidadeMedidaEscolhida = verificarUnidadeMedidaXML(item, detalheXml.getDescricaoUnidadeMedidaXml(), null);
        }

        if (unidadeMedidaEscolhida != null) {
            produtoXml.setIdUnidadeMedida(unidadeMedidaEscolhida.getId());
            produtoXml.setIdUnidadeMedidaCompra(unidadeMedidaEscolhida.getId());
        }

        // Unregistered CEST or NCM codes leave the corresponding id null.
        if (!Util.stringNullOrEmpty(detalheXml.getCestXml())) {
            Cest cest = CestRN.getInstance().buscarPorCodigo(detalheXml.getCestXml());
            produtoXml.setIdCest(cest != null ? cest.getId() : null);
        }

        if (!Util.stringNullOrEmpty(detalheXml.getNcmXml())) {
            Ncm ncm = NcmRN.getInstance().buscarNcm(detalheXml.getNcmXml(), "");
            produtoXml.setIdNcm(ncm != null ? ncm.getId() : null);
        }

        return produtoXml;
    }

    /**
     * Builds the service detail: lookup by supplier code with type SERVICO, then an association
     * from the earlier import overrides it when different. Unmatched, the detail is pending with a
     * suggested service carrying description and price; matched, it is associated and OK. A null
     * code is joined into the file content as text.
     */
    private void verificarServico(ItemImportadoXML itemImportadoXML, DetalheNFE detalheNFE, String codigoServico, String descricaoServico) {
        DetalheImportacaoXMLServico detalheImportacao = new DetalheImportacaoXMLServico();
        String conteudoArquivo = (codigoServico + XorStringDecoderB.decode("")) + descricaoServico;
        detalheImportacao.setConteudoArquivo(conteudoArquivo);
        Produto servico = ProdutoRN.getInstance().buscarPorCodigoTipo(codigoServico, TipoRegistroProduto.SERVICO);

        // A service associated in a previous import of the same item takes precedence
        if (nfeImportadoAnteriormente != null) {
            Optional<ItemImportadoXML> itemImportado = nfeImportadoAnteriormente.getListaItens().stream().filter(item -> item.getId().equals(itemImportadoXML.getId())).findFirst();
            if (itemImportado.isPresent()) {
                Optional<DetalheImportacaoXML> detalhe = itemImportado.get().getListaDetalhes().stream().filter(d -> d instanceof DetalheImportacaoXMLServico).findFirst();
                if (detalhe.isPresent()) {
                    DetalheImportacaoXMLServico detalheAnterior = (DetalheImportacaoXMLServico) detalhe.get();
                    if (!Util.longNullOuZero(detalheAnterior.getIdAssociado())) {
                        if (servico == null || !servico.getId().equals(detalheAnterior.getIdAssociado())) {
                            servico = ProdutoRN.getInstance().buscarPorId(detalheAnterior.getIdAssociado());
                        }
                    }
                }
            }
        }

        if (servico == null) {
            detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
            detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
            detalheImportacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);

            Produto servicoNovo = new Produto();
            servicoNovo.setNome(descricaoServico);
            servicoNovo.setTipo(TipoRegistroProduto.SERVICO);
            servicoNovo.setPreco(detalheNFE.getProduto().getPreco());

            detalheImportacao.setServicoNovo(servicoNovo);
        } else {
            detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
            detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
            detalheImportacao.setIdAssociado(servico.getId());
            String observacao = XorStringDecoderB.decode("") + servico;
            detalheImportacao.setObservacao(observacao);
            detalheImportacao.setStatus(StatusDetalheItemImportacaoXML.OK);
        }

        itemImportadoXML.addDetalhe(detalheImportacao);
    }

    /**
     * Reads the emitter into the supplier fields and adds the supplier detail to the document. A
     * missing registration is still OK with action CADASTRAR, so it does not block the items; an
     * inactive supplier gets action ATIVAR. Without CNPJ or CPF no detail is added and the
     * fornecedor field is not reassigned.
     */
    private void verificarFornecedor(DocumentoNFeImportadoXML nfeImportadoXML, NfeXML nfeXML) {
        emitente = nfeXML.getInformacao().getEmitente();
        String cnpjCpf = emitente.getCnpj() != null ? emitente.getCnpj() : emitente.getCpf();
        estadoFornecedor = emitente.getEndereco().getEstado();
        // Cleared before the lookup so an id from an earlier call cannot remain when this note's
        // supplier is not registered.
        idFornecedor = null;

        if (cnpjCpf != null) {
            DetalheImportacaoXMLFornecedor detalheImportacao = new DetalheImportacaoXMLFornecedor();
            String conteudoArquivo = (cnpjCpf + XorStringDecoderB.decode("")) + emitente.getRazaoSocial();
            detalheImportacao.setConteudoArquivo(conteudoArquivo);
            detalheImportacao.setStatus(StatusDetalheItemImportacaoXML.OK);

            fornecedor = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpjCpf);

            if (fornecedor == null) {
                detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
                detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.CADASTRAR);
                detalheImportacao.setObservacao(XorStringDecoderB.decode(""));
            } else {
                idFornecedor = fornecedor.getId();
                Estado estado;
                // The registered supplier state replaces the XML state used for the CFOP prefix
                // and fiscal rules.
                if ((estado = EstadoRN.getInstance().buscarPorId(fornecedor.getEndereco().getIdEstado())) != null) {
                    estadoFornecedor = estado.getCodigo();
                }
                detalheImportacao.setIdAssociado(idFornecedor);
                if (this.fornecedor.isInativo()) {
                    detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_INATIVO);
                    detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ATIVAR);
                } else {
                    detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
                    detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
                    String observacao = XorStringDecoderB.decode("") + fornecedor;
                    detalheImportacao.setObservacao(observacao);
                }
            }
            nfeImportadoXML.addDetalhe(detalheImportacao);
        }
    }

    /**
     * Only when property 747 is true: adds the fiscal-operation detail, defaulting to the
     * supplier's operation and preferring the one associated in the earlier import. With no id the
     * detail is pending; with an id that does not resolve, the detail is added without type,
     * action or status set.
     */
    private void setarOperacaoFiscal(DocumentoNFeImportadoXML nfeImportadoXML) {
        if (usarOperacaoFiscal()) {
            Long idOperacaoFiscal = getFornecedor() != null ? getFornecedor().getIdOperacaoFiscal() : null;

            if (nfeImportadoAnteriormente != null) {
                Optional<DetalheImportacaoXML> detalheAnterior = nfeImportadoAnteriormente.getListaDetalhes().stream().filter(d -> d instanceof DetalheImportacaoXMLOperacaoFiscal).findFirst();
                if (detalheAnterior.isPresent() && !Util.longNullOuZero(detalheAnterior.get().getIdAssociado())) {
                    idOperacaoFiscal = detalheAnterior.get().getIdAssociado();
                }
            }

            DetalheImportacaoXMLOperacaoFiscal detalheImportacao = new DetalheImportacaoXMLOperacaoFiscal();
            if (!Util.longNullOuZero(idOperacaoFiscal)) {
                OperacaoFiscal operacaoFiscal;
                if ((operacaoFiscal = OperacaoFiscalCommonRN.getInstance().buscarPorId(idOperacaoFiscal)) != null) {
                    detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
                    detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
                    detalheImportacao.setIdAssociado(operacaoFiscal.getId());
                    String observacao = XorStringDecoderB.decode("") + operacaoFiscal.getNome();
                    detalheImportacao.setObservacao(observacao);
                    detalheImportacao.setStatus(StatusDetalheItemImportacaoXML.OK);
                }
            } else {
                detalheImportacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
                detalheImportacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
                detalheImportacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
            }
            nfeImportadoXML.addDetalhe(detalheImportacao);
        }
    }

    /**
     * Property 747 chooses between one fiscal-operation detail per note and one CFOP detail per
     * item.
     */
    public boolean usarOperacaoFiscal() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(filialNotaFiscal, 747);
    }

    /**
     * Adds the carrier detail unless freight is SEMFRETE, no carrier block exists, or the carrier
     * lacks a document or a name. Only an active registered carrier sets the transporter id and UF
     * on the document; missing ones get CADASTRAR and inactive ones ATIVAR, all with status OK. A
     * state detail is added when the XML has no UF and the carrier is unregistered or has no
     * registered state.
     */
    private void verificarTransportadora(DocumentoNFeImportadoXML documentoNFeImportadoXML, NfeXML nfe) {
        Entidade transportador;
        String uf;
        DetalheImportacaoXMLEstadoTransportador detalheEstado;
        TransportadoraNFE transportadoraNFE = nfe.getInformacao().getInformacaoTransporte().getTransportadora();
        TipoFrete tipoFrete = nfe.getInformacao().getInformacaoTransporte().getTipoFrete();

        if ((!TipoFrete.SEMFRETE.equals(tipoFrete)) && (Objects.nonNull(transportadoraNFE))) {
            String cpfCnpj = transportadoraNFE.getCnpj();
            uf = transportadoraNFE.getEstado();

            if (cpfCnpj == null) {
                cpfCnpj = transportadoraNFE.getCpf();
            }

            // No detail at all for a carrier without document or name.
            if (Objects.isNull(cpfCnpj) || Util.stringNullOrEmpty(transportadoraNFE.getNome())) return;

            DetalheImportacaoXMLTransportador detalheTransportador = new DetalheImportacaoXMLTransportador();
            detalheTransportador.setConteudoArquivo(cpfCnpj + XorStringDecoderB.decryptWithFixedKey("") + transportadoraNFE.getNome());
            detalheTransportador.setStatus(StatusDetalheItemImportacaoXML.OK);

            if ((transportador = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj, new TipoEntidade[]{TipoEntidade.TRANSPORTADORA})) == null) {
                detalheTransportador.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
                detalheTransportador.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.CADASTRAR);
                detalheTransportador.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
            } else if (transportador.isInativo()) {
                detalheTransportador.setTipo(TipoDetalheImportacaoXML.CADASTRO_INATIVO);
                detalheTransportador.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ATIVAR);
            } else {
                // Id and UF are set only here, so DadosImportadoXML sees a transporter id only for
                // active registered carriers.
                documentoNFeImportadoXML.setIdTransportador(transportador.getId());
                documentoNFeImportadoXML.setUfTransportador(uf);
                detalheTransportador.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
                detalheTransportador.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
                detalheTransportador.setObservacao(XorStringDecoderB.decryptWithFixedKey("") + transportador);
            }
            documentoNFeImportadoXML.addDetalhe(detalheTransportador);

            if (Util.stringNullOrEmpty(uf) && (Objects.isNull(transportador)
                || Objects.isNull(transportador.getEndereco())
                || Util.longNullOuZero(transportador.getEndereco().getIdEstado()))) {
                detalheEstado = new DetalheImportacaoXMLEstadoTransportador();
                detalheEstado.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
                detalheEstado.setConteudoArquivo(XorStringDecoderB.decryptWithFixedKey(""));
                detalheEstado.setStatus(StatusDetalheItemImportacaoXML.OK);
                documentoNFeImportadoXML.addDetalhe(detalheEstado);
            }

        }
    }

    public String getEstadoFornecedor() {
        return estadoFornecedor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public Entidade getFornecedor() {
        return this.fornecedor;
    }

    public void setFornecedor(Entidade fornecedor) {
        this.fornecedor = fornecedor;
    }

    public EmitenteNFE getEmitente() {
        return emitente;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public DocumentoNFeImportadoXML getNfeImportadoXml() {
        return nfeImportadoXml;
    }

    /**
     * Recomputes the item's display fields from its details: packaging label, price per package
     * unit and decimal counts. Without a chosen unit the label starts from the XML unit and the
     * price is the XML unit price. With one, the price is divided by the conversion factor, a null
     * or zero factor counting as 1, and scaled to the product's decimals or 2. Example: 120.00 per
     * box with factor 12 gives 10.00. Items without details are left untouched.
     */
    public void atualizaDadosItem(ItemImportadoXML itemImportadoXML) {
        if (Objects.isNull(itemImportadoXML) || Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes())) {
            return;
        }

        int casasEmbalagem = -1;
        String ean = itemImportadoXML.getUnidadeMedidaProduto().toUpperCase() + XorStringDecoderB.decryptWithFixedKey("");

        BigDecimal precoItem = itemImportadoXML.getPrecoUnitarioProduto();
        int casasPreco = Util.getCasasDecimais(precoItem);
        // Price decimals stay at 2 or more; the product's cost decimals win when larger.
        casasPreco = (casasPreco < 2) ? 2 : casasPreco;

        Produto produto = getProdutoPorItem(itemImportadoXML);
        Optional<?> optional = itemImportadoXML.getListaDetalhes().stream()
                .filter(d -> d instanceof DetalheImportacaoXMLEanEmbalagem).findFirst();
        DetalheImportacaoXMLEanEmbalagem detalheEan;
        // Only a packaging detail with a chosen unit changes the label, price and quantity
        // decimals.
        if (optional.isPresent() && (detalheEan = (DetalheImportacaoXMLEanEmbalagem) optional.get()).getUnidadeMedidaEscolhida() != null) {
            BigDecimal fatorConversao = detalheEan.getFatorConversao();
            fatorConversao = (Util.bigDecimalNullOrZero(fatorConversao)) ? BigDecimal.ONE : fatorConversao;

            ean = detalheEan.getUnidadeMedidaEscolhida().getCodigo()
                    + XorStringDecoderB.decryptWithFixedKey("")
                    + Util.bigDecimal2String(detalheEan.getFatorConversao(), Util.getMascaraQuantidade(detalheEan.getUnidadeMedidaEscolhida().getCasasdecimais()))
                    + XorStringDecoderB.decryptWithFixedKey("");
            precoItem = itemImportadoXML.getPrecoUnitarioProduto()
                    .divide(fatorConversao, 10, RoundingMode.HALF_EVEN)
                    .setScale(Objects.nonNull(produto) ? produto.getCasasDecimais() : 2, RoundingMode.HALF_EVEN);
            casasEmbalagem = detalheEan.getUnidadeMedidaEscolhida().getCasasdecimais();
        }
        if (Objects.nonNull(produto)) {
            // Sale price is fetched only for registered products; new products have no id yet.
            if (!Util.longNullOuZero(produto.getId()))
                itemImportadoXML.setPrecoVenda(ProdutoRN.getInstance().getPrecoBaseCadastroProduto(filialNotaFiscal, produto));

            if (produto.getCasasDecimaisPrecoCusto() > casasPreco) {
                itemImportadoXML.setCasasDecimaisPreco(produto.getCasasDecimaisPrecoCusto());
            } else {
                itemImportadoXML.setCasasDecimaisPreco(casasPreco);
            }

            itemImportadoXML.setCasasDecimaisPrecoVenda(produto.getCasasDecimais());
        } else {
            itemImportadoXML.setCasasDecimaisPreco(casasPreco);
            itemImportadoXML.setCasasDecimaisPrecoVenda(2);
        }
        // Quantity decimals follow the chosen unit, or 3 when none was chosen.
        itemImportadoXML.setCasasDecimaisQuantidade(casasEmbalagem == -1 ? 3 : casasEmbalagem);
        itemImportadoXML.setEmbalagem(ean);
        itemImportadoXML.setPrecoUnitarioEmbalagem(precoItem);
    }

    /**
     * Id of the associated registered product, or null when the item is new, unmatched or has no
     * product detail.
     */
    public Long getIdProdutoPorItem(ItemImportadoXML itemImportadoXML) {
        Long idProduto = null;
        DetalheImportacaoXMLProduto detalhe = getDetalheProdutoPorItem(itemImportadoXML);
        if (Objects.nonNull(detalhe)) idProduto = detalhe.getIdAssociado();
        return idProduto;
    }

    /**
     * Counts items whose status is PENDENTE; statuses come from atualizaStatusItens, so an item
     * left with a null status would make the equals call throw.
     */
    public long getTotalDeItensPendentes() {
        return getNfeImportadoXml().getListaItens().stream()
                .filter(item -> item.getStatus().equals(StatusItemImportacaoXML.PENDENTE)).count();
    }

    /**
     * Sets every item's status from its details, as getStatusItem defines.
     */
    public void atualizaStatusItens() {
        List<ItemImportadoXML> listaItensXml;
        if (!Util.listNullOrEmpty((listaItensXml = getNfeImportadoXml().getListaItens()))) {
            listaItensXml.forEach(item -> {
                item.setStatus(getStatusItem(item));
            });
        }
    }

    /**
     * OK only when every detail is OK, PENDENTE when any one is not, null when the item has no
     * details.
     */
    public StatusItemImportacaoXML getStatusItem(ItemImportadoXML itemImportadoXML) {
        StatusItemImportacaoXML retorno = null;
        List<DetalheImportacaoXML> detalhes;

        if (!Util.listNullOrEmpty((detalhes = itemImportadoXML.getListaDetalhes()))) {
            retorno = (detalhes.stream()
                    .allMatch(det -> det.getStatus().equals(StatusDetalheItemImportacaoXML.OK))) ?
                    StatusItemImportacaoXML.OK : StatusItemImportacaoXML.PENDENTE;
        }
        return retorno;
    }

    /**
     * Resolves the product an item stands for, in this order: the new product of the item it is
     * associated with, the registered product by id, or its own new product when the action is
     * CADASTRAR or CADASTRAR_COM_GRADE. Returns null otherwise.
     */
    public Produto getProdutoPorItem(ItemImportadoXML itemImportadoXML) {
        Produto produto = null;
        DetalheImportacaoXMLProduto detalheProduto = getDetalheProdutoPorItem(itemImportadoXML);

        if (Objects.nonNull(detalheProduto)) {
            // An associated item always follows its origin's new product, even when that origin
            // was itself matched to a registered product.
            if (Objects.nonNull(detalheProduto.getItemAssociado())) {

                DetalheImportacaoXMLProduto detalheProdutoPadrao = getDetalheProdutoPorItem(detalheProduto.getItemAssociado());

                if (Objects.nonNull(detalheProdutoPadrao)) {
                    produto = detalheProdutoPadrao.getProdutoNovo();
                }
            } else if (!Util.longNullOuZero(detalheProduto.getIdAssociado())) {
                return ProdutoRN.getInstance().buscarPorId(detalheProduto.getIdAssociado());
            } else if (detalheProduto.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR) ||
                    detalheProduto.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE)) {
                produto = detalheProduto.getProdutoNovo();
            }
        }
        return produto;
    }

    /**
     * First CFOP detail of the item, or null when there is none or the item is null; the
     * getDetalhe*PorItem methods below follow the same first-of-class pattern for their types.
     */
    public DetalheImportacaoXMLCfop getDetalheCfopPorItem(ItemImportadoXML itemImportadoXML) {
        DetalheImportacaoXMLCfop detalhe = null;

        if (Objects.nonNull(itemImportadoXML) && (!Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes())))
            detalhe = (DetalheImportacaoXMLCfop) itemImportadoXML.getListaDetalhes().stream()
                    .filter(det -> det instanceof DetalheImportacaoXMLCfop)
                    .findFirst().orElse(null);
        return detalhe;
    }

    public DetalheImportacaoXMLProduto getDetalheProdutoPorItem(ItemImportadoXML itemImportadoXML) {
        DetalheImportacaoXMLProduto detalhe = null;
        Optional<?> optionalProduto;

        if (Objects.nonNull(itemImportadoXML)
                && (!Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes()))
                && ((optionalProduto = itemImportadoXML.getListaDetalhes().stream()
                .filter(det -> det instanceof DetalheImportacaoXMLProduto)
                .findFirst())).isPresent()) {
            detalhe = (DetalheImportacaoXMLProduto) optionalProduto.get();
        }
        return detalhe;
    }

    public DetalheImportacaoXMLEanEmbalagem getDetalheEmbalagemPorItem(ItemImportadoXML itemImportadoXML) {
        DetalheImportacaoXMLEanEmbalagem detalhe = null;
        Optional<?> optionalUniMedida;

        if (Objects.nonNull(itemImportadoXML)
                && (!Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes()))
                && (optionalUniMedida = itemImportadoXML.getListaDetalhes().stream()
                .filter(det -> det instanceof DetalheImportacaoXMLEanEmbalagem)
                .findFirst()).isPresent()) {
            detalhe = (DetalheImportacaoXMLEanEmbalagem) optionalUniMedida.get();
        }
        return detalhe;
    }

    /**
     * Id of the unit chosen in the item's packaging detail, or null.
     */
    public Long getIdUnidadeMedidaPorItem(ItemImportadoXML itemImportadoXML) {
        Long idUniMedida = null;
        DetalheImportacaoXMLEanEmbalagem detalhe = getDetalheEmbalagemPorItem(itemImportadoXML);
        if (Objects.nonNull(detalhe) && Objects.nonNull(detalhe.getUnidadeMedidaEscolhida()))
            idUniMedida = detalhe.getUnidadeMedidaEscolhida().getId();
        return idUniMedida;
    }

    public DetalheImportacaoXMLVariacao getDetalheVariacaoPorItem(ItemImportadoXML itemImportadoXML) {
        DetalheImportacaoXMLVariacao detalhe = null;
        Optional<?> optionalVariacao;

        if (Objects.nonNull(itemImportadoXML)
                && (!Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes()))
                && (optionalVariacao = itemImportadoXML.getListaDetalhes().stream()
                .filter(det -> det instanceof DetalheImportacaoXMLVariacao)
                .findFirst()).isPresent()) {
            detalhe = (DetalheImportacaoXMLVariacao) optionalVariacao.get();
        }
        return detalhe;
    }

    public DetalheImportacaoXMLNumeroSerie getDetalheNumeroSeriePorItem(ItemImportadoXML itemImportadoXML) {
        DetalheImportacaoXMLNumeroSerie detalhe = null;
        Optional<?> optionalSerie;

        if (Objects.nonNull(itemImportadoXML)
                && (!Util.listNullOrEmpty(itemImportadoXML.getListaDetalhes()))
                && (optionalSerie = itemImportadoXML.getListaDetalhes().stream()
                .filter(det -> det instanceof DetalheImportacaoXMLNumeroSerie)
                .findFirst()).isPresent()) {
            detalhe = (DetalheImportacaoXMLNumeroSerie) optionalSerie.get();
        }
        return detalhe;
    }

    /**
     * Lists, for the given item and detail type, the registrations already chosen on other items:
     * details of the same class that are OK, set to CADASTRAR or CADASTRAR_COM_GRADE and not
     * associated themselves. Each entry holds the other item, its number and the new CFOP, product
     * or service code and description, so the user can associate this item to one of them.
     */
    public List<CadastroRealizadoImportacaoXML> getItensResolvidosPorTipoDetalhe(ItemImportadoXML item, DetalheImportacaoXML detalhe) {
        List<CadastroRealizadoImportacaoXML> cadastros = new ArrayList<>();
        if (!Util.listNullOrEmpty(nfeImportadoXml.getListaItens())) {
            for (ItemImportadoXML itemOutro : nfeImportadoXml.getListaItens()) {
                if (itemOutro.getId().equals(item.getId())) {
                    continue;
                }
                for (DetalheImportacaoXML detalheOutro : ((List<DetalheImportacaoXML>) itemOutro.getListaDetalhes())) {
                    if (detalheOutro.getClass().equals(detalhe.getClass()) && detalheOutro.getStatus().equals(StatusDetalheItemImportacaoXML.OK)
                            && detalheOutro.getAcaoEscolhida().in(CADASTRAR, CADASTRAR_COM_GRADE) && detalheOutro.getItemAssociado() == null) {
                        String codigo = null;
                        String descricao = null;
                        String referencia = null;
                        if (detalhe instanceof DetalheImportacaoXMLCfop && ((DetalheImportacaoXMLCfop) detalheOutro).getCfopNova() != null) {
                            referencia = codigo = ((DetalheImportacaoXMLCfop) detalheOutro).getCfopNova().getCodigo();
                            descricao = ((DetalheImportacaoXMLCfop) detalheOutro).getCfopNova().getDescricao();
                        } else if (detalhe instanceof DetalheImportacaoXMLProduto && ((DetalheImportacaoXMLProduto) detalheOutro).getProdutoNovo() != null) {
                            referencia = codigo = ((DetalheImportacaoXMLProduto) detalheOutro).getProdutoNovo().getCodigo();
                            descricao = ((DetalheImportacaoXMLProduto) detalheOutro).getProdutoNovo().getNome();
                        } else if (detalhe instanceof DetalheImportacaoXMLServico && ((DetalheImportacaoXMLServico) detalheOutro).getServicoNovo() != null) {
                            referencia = codigo = ((DetalheImportacaoXMLServico) detalheOutro).getServicoNovo().getCodigo();
                            descricao = ((DetalheImportacaoXMLServico) detalheOutro).getServicoNovo().getNome();
                        }
                        if (referencia != null) {
                            CadastroRealizadoImportacaoXML cadastro = new CadastroRealizadoImportacaoXML();
                            cadastro.setItemXml(itemOutro);
                            cadastro.setNumeroItem(itemOutro.getId().intValue());
                            cadastro.setCodigo(codigo);
                            cadastro.setDescricao(descricao);
                            cadastros.add(cadastro);
                        }
                        // Only the first matching detail of each other item is considered.
                        break;
                    }
                }
            }
        }
        return cadastros;
    }

    // Replica a escolha feita num detalhe para os detalhes do mesmo tipo dos demais itens da nota.
    public void atribuirValoresParaOutrosItens(ItemImportadoXML item, DetalheImportacaoXML detalhe, boolean comparaProduto, boolean comparaConteudo) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(nfeImportadoXml.getListaItens())) {
            return;
        }
        for (ItemImportadoXML itemOutro : nfeImportadoXml.getListaItens()) {
            if (Util.listNullOrEmpty(itemOutro.getListaDetalhes())) {
                continue;
            }
            if (item.getId().equals(itemOutro.getId())) {
                continue;
            }
            // The origin of an association is left out so it is not pointed back at itself.
            if (detalhe.getItemAssociado() != null && itemOutro.getId().equals(detalhe.getItemAssociado().getId())) {
                continue;
            }
            for (DetalheImportacaoXML detalheOutro : ((List<DetalheImportacaoXML>) itemOutro.getListaDetalhes())) {
                if (!detalheOutro.getClass().equals(detalhe.getClass())) {
                    continue;
                }
                if (comparaConteudo && (Util.stringNullOrEmpty(detalheOutro.getConteudoArquivo())
                        || !detalheOutro.getConteudoArquivo().equals(detalhe.getConteudoArquivo()))) {
                    continue;
                }
                DetalheImportacaoXML detalheProdutoOutro;
                DetalheImportacaoXML detalheProdutoAtual;
                if (comparaProduto && !(detalhe instanceof DetalheImportacaoXMLProduto)) {
                    detalheProdutoAtual = getDetalheProdutoPorItem(item);
                    detalheProdutoOutro = getDetalheProdutoPorItem(itemOutro);
                    if (detalheProdutoAtual == null || detalheProdutoOutro == null
                            || Util.longNullOuZero(detalheProdutoAtual.getIdAssociado())) {
                        continue;
                    } else if (Util.longNullOuZero(detalheProdutoOutro.getIdAssociado())
                            || !detalheProdutoAtual.getIdAssociado().equals(detalheProdutoOutro.getIdAssociado())) {
                        continue;
                    }
                }
                // A registration choice is not copied but turned into an association with this
                // item, so the registration happens once; for plain CADASTRAR, variation details
                // are excluded from this rule.
                if ((detalhe.getAcaoEscolhida().equals(CADASTRAR) && !(detalhe instanceof DetalheImportacaoXMLVariacao))
                        || detalhe.getAcaoEscolhida().equals(CADASTRAR_COM_GRADE)) {
                    detalheOutro.setAcaoEscolhida(ASSOCIAR);
                    detalheOutro.setItemAssociado(item);
                    detalheOutro.setObservacao(XorStringDecoderB.decode("") + item.getId() + XorStringDecoderB.decode("")
                            + detalhe.getObservacao() + XorStringDecoderB.decode(""));
                    detalheOutro.setStatus(detalhe.getStatus());
                    // A product detail associated this way reruns the related checks for the other
                    // item with the new product, without redistributing variations.
                    if (detalheOutro instanceof DetalheImportacaoXMLProduto) {
                        verificaVariacaoNumeroSerie(itemOutro, ((DetalheImportacaoXMLProduto) detalhe).getProdutoNovo(),
                                ((DetalheImportacaoXMLProduto) detalhe).isPossuiGrade());
                        verificarOutrosCadastrosRelacionadosComProduto(itemOutro, (DetalheImportacaoXMLProduto) detalheOutro,
                                getProdutoPorItem(itemOutro), false);
                    }
                } else {
                    // Any other choice is copied as is, including association id and origin item,
                    // with the observation rebuilt to match the action.
                    detalheOutro.setAcaoEscolhida(detalhe.getAcaoEscolhida());
                    detalheOutro.setIdAssociado(detalhe.getIdAssociado());
                    detalheOutro.setItemAssociado(detalhe.getItemAssociado());
                    if (detalheOutro instanceof DetalheImportacaoXMLDiferencaCadastro && detalheOutro.getAcaoEscolhida().equals(ATUALIZAR)) {
                        populaObservacaoDeAtualizacao((DetalheImportacaoXMLDiferencaCadastro) detalheOutro);
                    } else if (detalheOutro instanceof DetalheImportacaoXMLDiferencaCadastro && detalheOutro.getAcaoEscolhida().equals(NAO_ATUALIZAR)) {
                        populaObservacaoDeNaoAtualizar((DetalheImportacaoXMLDiferencaCadastro) detalheOutro);
                    } else if (detalheOutro.getAcaoEscolhida().equals(SEM_ACAO)) {
                        populaObservacaoSemAcao(detalheOutro);
                    } else {
                        detalheOutro.setObservacao(detalhe.getObservacao());
                    }
                    detalheOutro.setStatus(detalhe.getStatus());
                    if (detalheOutro instanceof DetalheImportacaoXMLEanEmbalagem) {
                        ((DetalheImportacaoXMLEanEmbalagem) detalheOutro).setUtilizaEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalhe).isUtilizaEmbalagem());
                        ((DetalheImportacaoXMLEanEmbalagem) detalheOutro).setUnidadeMedidaEscolhida(((DetalheImportacaoXMLEanEmbalagem) detalhe).getUnidadeMedidaEscolhida());
                        ((DetalheImportacaoXMLEanEmbalagem) detalheOutro).setFatorConversao(((DetalheImportacaoXMLEanEmbalagem) detalhe).getFatorConversao());
                        ((DetalheImportacaoXMLEanEmbalagem) detalheOutro).setTipoEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalhe).getTipoEmbalagem());
                        ((DetalheImportacaoXMLEanEmbalagem) detalheOutro).setAtualizarEanEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalhe).isAtualizarEanEmbalagem());
                        // Packaging not in use brings the EAN comparison back; packaging in use
                        // drops any EAN criticism.
                        if (!((DetalheImportacaoXMLEanEmbalagem) detalhe).isUtilizaEmbalagem()) {
                            verificaEanDiferente(itemOutro, getDetalheProdutoPorItem(itemOutro), getProdutoPorItem(itemOutro));
                        } else {
                            removerCriticaEanDiferente(itemOutro);
                        }
                    } else if (detalheOutro instanceof DetalheImportacaoXMLProduto) {
                        // A changed product choice reruns the related checks with variation
                        // redistribution.
                        verificarOutrosCadastrosRelacionadosComProduto(itemOutro, (DetalheImportacaoXMLProduto) detalheOutro,
                                getProdutoPorItem(itemOutro), true);
                    }
                }
                // Display fields follow the changed details; the break limits each other item to
                // one updated detail.
                atualizaDadosItem(itemOutro);
                break;
            }
        }
    }

    /**
     * Copies the user's choices from the earlier item's detail of the same class into a freshly
     * built detail: action, observation, association and status, plus type-specific fields. A null
     * item or detail does nothing.
     */
    private void atualizaDetalheImportadoAnteriormente(ItemImportadoXML item, DetalheImportacaoXML detalhe) {
        if (item == null || detalhe == null) {
            return;
        }
        Optional<DetalheImportacaoXML> optional = item.getListaDetalhes().stream().filter(d -> d.getClass().equals(detalhe.getClass())).findFirst();
        if (optional.isPresent()) {
            DetalheImportacaoXML detalheAnterior = optional.get();
            detalhe.setAcaoEscolhida(detalheAnterior.getAcaoEscolhida());
            detalhe.setObservacao(detalheAnterior.getObservacao());
            detalhe.setIdAssociado(detalheAnterior.getIdAssociado());
            detalhe.setStatus(detalheAnterior.getStatus());
            if (detalhe instanceof DetalheImportacaoXMLEanEmbalagem) {
                ((DetalheImportacaoXMLEanEmbalagem) detalhe).setUtilizaEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalheAnterior).isUtilizaEmbalagem());
                ((DetalheImportacaoXMLEanEmbalagem) detalhe).setFatorConversao(((DetalheImportacaoXMLEanEmbalagem) detalheAnterior).getFatorConversao());
                ((DetalheImportacaoXMLEanEmbalagem) detalhe).setTipoEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalheAnterior).getTipoEmbalagem());
                ((DetalheImportacaoXMLEanEmbalagem) detalhe).setAtualizarEanEmbalagem(((DetalheImportacaoXMLEanEmbalagem) detalheAnterior).isAtualizarEanEmbalagem());
                ((DetalheImportacaoXMLEanEmbalagem) detalhe).setUnidadeMedidaEscolhida(((DetalheImportacaoXMLEanEmbalagem) detalheAnterior).getUnidadeMedidaEscolhida());
                // A restored packaging choice without a unit cannot stay OK, so it goes back to
                // PENDENTE.
                if (((DetalheImportacaoXMLEanEmbalagem) detalhe).getUnidadeMedidaEscolhida() == null) {
                    detalhe.setStatus(PENDENTE);
                    detalhe.setObservacao(XorStringDecoderB.decode(""));
                }
            } else if (detalhe instanceof DetalheImportacaoXMLVariacao) {
                // A restored variation detail becomes DISTRIBUIR regardless of the earlier action,
                // and takes over the grid and the distribution.
                detalhe.setAcaoEscolhida(DISTRIBUIR);
                ((DetalheImportacaoXMLVariacao) detalhe).setQuantidadeUnidadePrincipal(((DetalheImportacaoXMLVariacao) detalheAnterior).getQuantidadeUnidadePrincipal());
                ((DetalheImportacaoXMLVariacao) detalhe).setIdGradeColuna(((DetalheImportacaoXMLVariacao) detalheAnterior).getIdGradeColuna());
                ((DetalheImportacaoXMLVariacao) detalhe).setIdGradeLinha(((DetalheImportacaoXMLVariacao) detalheAnterior).getIdGradeLinha());
                ((DetalheImportacaoXMLVariacao) detalhe).setVariacaoNova(((DetalheImportacaoXMLVariacao) detalheAnterior).getVariacaoNova());
                ((DetalheImportacaoXMLVariacao) detalhe).setVariacoes(((DetalheImportacaoXMLVariacao) detalheAnterior).getVariacoes());
            } else if (detalhe instanceof DetalheImportacaoXMLNumeroSerie) {
                ((DetalheImportacaoXMLNumeroSerie) detalhe).setNumerosSerieNovo(((DetalheImportacaoXMLNumeroSerie) detalheAnterior).getNumerosSerieNovo());
            }
        }
    }

    /**
     * Replaces the inactive-product detail: any old one is removed, then a pending one is added
     * when the product is inactive. Returns the new detail or null.
     */
    public DetalheImportacaoXMLProdutoInativo verificaProdutoInativo(ItemImportadoXML item, Produto produto) {
        removerCriticaProdutoInativo(item);
        DetalheImportacaoXMLProdutoInativo detalhe = null;
        if (produto.isInativo()) {
            detalhe = new DetalheImportacaoXMLProdutoInativo();
            detalhe.setTipo(TipoDetalheImportacaoXML.CADASTRO_INATIVO);
            detalhe.setConteudoArquivo(produto.toString());
            detalhe.setAcaoEscolhida(SEM_ACAO);
            detalhe.setObservacao(XorStringDecoderB.decode(""));
            detalhe.setStatus(PENDENTE);
            item.addDetalhe(detalhe);
        }
        return detalhe;
    }

    /**
     * Replaces the serial-number detail for serial products: an item associated to another takes a
     * clone of that item's serial detail, if it has one, otherwise a pending detail for the item
     * quantity is added.
     */
    public DetalheImportacaoXMLNumeroSerie verificaNumeroSerie(ItemImportadoXML item, Produto produto, DetalheImportacaoXMLProduto detalheProduto) {
        removerCriticaNumeroSerie(item);
        DetalheImportacaoXMLNumeroSerie detalhe = null;
        if (produto.isNumeroSerie()) {
            if (detalheProduto.getItemAssociado() != null) {
                Optional<DetalheImportacaoXML> optional = detalheProduto.getItemAssociado().getListaDetalhes()
                        .stream().filter(f -> f instanceof DetalheImportacaoXMLNumeroSerie).findFirst();
                if (optional.isPresent()) {
                    detalhe = (DetalheImportacaoXMLNumeroSerie) optional.get();
                    detalhe = (DetalheImportacaoXMLNumeroSerie) detalhe.clonar();
                    item.addDetalhe(detalhe);
                }
            } else {
                detalhe = new DetalheImportacaoXMLNumeroSerie();
                detalhe.setTipo(TipoDetalheImportacaoXML.NAO_DISTRIBUIDO);
                detalhe.setAcaoEscolhida(SEM_ACAO);
                detalhe.setConteudoArquivo(produto.getDescricao());
                detalhe.setStatus(PENDENTE);
                detalhe.setQuantidade(item.getQuantidadeProduto());
                item.addDetalhe(detalhe);
            }
        }
        return detalhe;
    }

	/**
	 * Replaces the NCM difference detail. An item associated to another clones that item's NCM
	 * detail. Otherwise, when the XML has an NCM, a pending difference is added if that NCM is
	 * unregistered or differs from the product's NCM. When an NCM resolution is cached and
	 * property 765 is COMPARAR_E_REPLICAR_PARA_TODOS, its action and status are applied at once.
	 */
	public DetalheImportacaoXMLNcm verificaNcmDiferente(ItemImportadoXML pItemImportado, Produto pJsonValorUnidade, DetalheImportacaoXMLProduto pProduto)
	{
		limparCriticasNcm(pItemImportado);
		DetalheImportacaoXMLNcm ncm = null;
		if(pProduto.getItemAssociado() != null)
		{
			Optional temNcm = pProduto.getItemAssociado().getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLNcm).findFirst();
			if(temNcm.isPresent())
			{
				DetalheImportacaoXMLNcm ncmQueDevESTAR = (DetalheImportacaoXMLNcm) temNcm.get();
				ncm = (DetalheImportacaoXMLNcm) ncmQueDevESTAR.clonar();
				pItemImportado.addDetalhe(ncm);
			}
		}
		else if(!Util.stringNullOrEmpty(pProduto.getNcmXml()))
		{// compara valor informado no XML com o ncm relacionado ao produto vinculado ao item importado
			Ncm ncmXml = NcmRN.getInstance().buscarNcm(pProduto.getNcmXml(),"");
			// An NCM missing from the registry also counts as a difference.
			if(ncmXml == null || !ncmXml.getId().equals(pJsonValorUnidade.getIdNcm()))
			{
				Ncm ncmPadrao = NcmRN.getInstance().buscarPorId(pJsonValorUnidade.getIdNcm());
				ncm = new DetalheImportacaoXMLNcm();
				ncm.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				ncm.setConteudoArquivo(pProduto.getNcmXml());
				ncm.setConteudoProduto(ncmPadrao != null ? ncmPadrao.getCodigo() : XorStringDecoderB.decryptWithFixedKey(""));
				ncm.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				ncm.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				populaObservacaoSemAcao(ncm);
				
				// The cached resolution is consulted per detail class, so only earlier NCM choices
				// apply here.
				DetalheImportacaoXMLDiferencaCadastro ultimaResolucaoNcm = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLNcm.class);
				if (ultimaResolucaoNcm != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) 
				{
					ncm.setAcaoEscolhida(ultimaResolucaoNcm.getAcaoEscolhida());
					ncm.setStatus(ultimaResolucaoNcm.getStatus());
					if (ultimaResolucaoNcm.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR))
					{
						populaObservacaoDeAtualizacao(ncm);
					}
					else
					{
						populaObservacaoDeNaoAtualizar(ncm);
					}
				}
				pItemImportado.addDetalhe(ncm);
			}
		}
		return ncm;
	}

	/**
	 * Same pattern as the NCM check, matching by CEST code; the file content gets an extra marker
	 * when the XML CEST is registered but inactive.
	 */
	public DetalheImportacaoXMLCest verificaCestDiferente(ItemImportadoXML pItemImportado, Produto pJsonValorUnidade, DetalheImportacaoXMLProduto pProduto)
	{
		limparCriticasCest(pItemImportado);
		DetalheImportacaoXMLCest cest = null;
		if(pProduto.getItemAssociado() != null)
		{
			Optional temNcm = pProduto.getItemAssociado().getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLCest).findFirst();
			if(temNcm.isPresent())
			{
				DetalheImportacaoXMLCest cestQueDevESTAR = (DetalheImportacaoXMLCest) temNcm.get();
				cest = (DetalheImportacaoXMLCest) cestQueDevESTAR.clonar();
				pItemImportado.addDetalhe(cest);
			}
		}
		else if(!Util.stringNullOrEmpty(pProduto.getCestXml()))
		{// compara valor informado no XML com o Cest relacionado ao produto vinculado ao item importado
			Cest cestXml = CestRN.getInstance().buscarPorCodigo(pProduto.getCestXml());
			if(cestXml == null || !cestXml.getId().equals(pJsonValorUnidade.getIdCest()))
			{
				Cest cestPadrao = CestRN.getInstance().buscarPorId(pJsonValorUnidade.getIdCest());
				cest = new DetalheImportacaoXMLCest();
				cest.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				cest.setConteudoArquivo(pProduto.getCestXml() + ((cestXml != null && cestXml.isInativo()) ? XorStringDecoderB.decryptWithFixedKey("") :""));
				cest.setConteudoProduto(cestPadrao != null ? cestPadrao.getCodigo() : XorStringDecoderB.decryptWithFixedKey(""));
				cest.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				populaObservacaoSemAcao(cest);
				cest.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);				
				DetalheImportacaoXMLDiferencaCadastro ultimaResolucaoCest = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLCest.class);		
				if (ultimaResolucaoCest != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) 
				{
					cest.setAcaoEscolhida(ultimaResolucaoCest.getAcaoEscolhida());
					cest.setStatus(ultimaResolucaoCest.getStatus());
					if (ultimaResolucaoCest.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR))
					{
						populaObservacaoDeAtualizacao(cest);
					}
					else
					{
						populaObservacaoDeNaoAtualizar(cest);
					}
				}				
				pItemImportado.addDetalhe(cest);
			}
		}
		return cest;
	}

	/**
	 * Same pattern, comparing the XML scale indicator with the product's; a null XML indicator
	 * skips the comparison.
	 */
	public DetalheImportacaoXMLEscala verificaEscalaDiferente(ItemImportadoXML pItemImportado, Produto pJsonValorUnidade, DetalheImportacaoXMLProduto pProduto)
	{
		limparCriticasEscala(pItemImportado);
		DetalheImportacaoXMLEscala escala = null;
		if(pProduto.getItemAssociado() != null)
		{
			Optional temNcm = pProduto.getItemAssociado().getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLEscala).findFirst();
			if(temNcm.isPresent())
			{
				DetalheImportacaoXMLEscala ncmQueDevESTAR = (DetalheImportacaoXMLEscala) temNcm.get();
				escala = (DetalheImportacaoXMLEscala) ncmQueDevESTAR.clonar();
				pItemImportado.addDetalhe(escala);
			}
		}
		else if(pProduto.getEscalaXml() != null)
		{// compara valor informado no XML com o escala relacionado ao produto vinculado ao item importado
			if(!pProduto.getEscalaXml().equals(pJsonValorUnidade.getEscalaRelevante()))
			{
				escala = new DetalheImportacaoXMLEscala();
				escala.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				escala.setConteudoArquivo(pProduto.getEscalaXml().getDescricao());
				escala.setConteudoProduto(pJsonValorUnidade.getEscalaRelevante() != null ? pJsonValorUnidade.getEscalaRelevante().toString() : XorStringDecoderB.decryptWithFixedKey(""));
				escala.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				populaObservacaoSemAcao(escala);
				escala.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				DetalheImportacaoXMLDiferencaCadastro ultimaResolucaoEscala = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLEscala.class);					
				if (ultimaResolucaoEscala != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) 
				{
					escala.setAcaoEscolhida(ultimaResolucaoEscala.getAcaoEscolhida());
					escala.setStatus(ultimaResolucaoEscala.getStatus());
					if (ultimaResolucaoEscala.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR))
					{
						populaObservacaoDeAtualizacao(escala);
					}
					else
					{
						populaObservacaoDeNaoAtualizar(escala);
					}
				}
				pItemImportado.addDetalhe(escala);
			}
		}
		return escala;
	}

	/**
	 * Same pattern, comparing digits only, so formatting alone is not reported as a difference.
	 */
	public DetalheImportacaoXMLCnpjFabricante verificaCnpjFabricanteDiferente(ItemImportadoXML pItemImportado, Produto pJsonValorUnidade, DetalheImportacaoXMLProduto pProduto)
	{
		limparCriticasCnpjFabricante(pItemImportado);
		DetalheImportacaoXMLCnpjFabricante cnpjFabricante = null;
		if(pProduto.getItemAssociado() != null)
		{
			Optional temNcm = pProduto.getItemAssociado().getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLCnpjFabricante).findFirst();
			if(temNcm.isPresent())
			{
				DetalheImportacaoXMLCnpjFabricante ncmQueDevESTAR = (DetalheImportacaoXMLCnpjFabricante) temNcm.get();
				cnpjFabricante = (DetalheImportacaoXMLCnpjFabricante) ncmQueDevESTAR.clonar();
				pItemImportado.addDetalhe(cnpjFabricante);
			}
		}
		else if(pProduto.getCnpjFabricanteXml() != null)
		{// compara valor informado no XML com o cnpjFabricante relacionado ao produto vinculado ao item importado
			String cnpjProdutoApenasNumeros = Util.apenasNumeros(pProduto.getCnpjFabricanteXml());
			String cnpjFabricanteApenasNumeros = Util.apenasNumeros(pJsonValorUnidade.getCnpjFabricante());
			// Example: XML 12.345.678/0001-90 against registered 12345678000190 gives equal digit
			// strings and no detail.
			if(!cnpjProdutoApenasNumeros.equals(cnpjFabricanteApenasNumeros))
			{
				cnpjFabricante = new DetalheImportacaoXMLCnpjFabricante();
				cnpjFabricante.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				cnpjFabricante.setConteudoArquivo(pProduto.getCnpjFabricanteXml());
				cnpjFabricante.setConteudoProduto(Util.stringNullOrEmpty(pJsonValorUnidade.getCnpjFabricante()) ? XorStringDecoderB.decryptWithFixedKey("") : pJsonValorUnidade.getCnpjFabricante());
				cnpjFabricante.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				populaObservacaoSemAcao(cnpjFabricante);
				cnpjFabricante.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);

				DetalheImportacaoXMLDiferencaCadastro ultimaResolucaoCnpjFabricante = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLCnpjFabricante.class);		
				if (ultimaResolucaoCnpjFabricante != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) 
				{
					cnpjFabricante.setAcaoEscolhida(ultimaResolucaoCnpjFabricante.getAcaoEscolhida());
					cnpjFabricante.setStatus(ultimaResolucaoCnpjFabricante.getStatus());
					if (ultimaResolucaoCnpjFabricante.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR))
					{
						populaObservacaoDeAtualizacao(cnpjFabricante);
					}
					else
					{
						populaObservacaoDeNaoAtualizar(cnpjFabricante);
					}
				}				
				pItemImportado.addDetalhe(cnpjFabricante);
			}
		}
		return cnpjFabricante;
	}

	/**
	 * Same pattern for the taxable EAN, under the condition described below.
	 */
	public DetalheImportacaoXMLEanTributavel verificaEANTributavelDiferente(ItemImportadoXML pItemImportado, Produto pJsonValorUnidade, DetalheImportacaoXMLProduto pProduto)
	{
		limparCriticasEANTributavel(pItemImportado);
		DetalheImportacaoXMLEanTributavel tributavel = null;
		if(pProduto.getItemAssociado() != null)
		{
			Optional temNcm = pProduto.getItemAssociado().getListaDetalhes().stream().filter(detalhe -> detalhe instanceof DetalheImportacaoXMLEanTributavel).findFirst();
			if(temNcm.isPresent())
			{
				DetalheImportacaoXMLEanTributavel ncmQueDevESTAR = (DetalheImportacaoXMLEanTributavel) temNcm.get();
				tributavel = (DetalheImportacaoXMLEanTributavel) ncmQueDevESTAR.clonar();
				pItemImportado.addDetalhe(tributavel);
			}
		}
		else
		{// compara valor informado no XML com o Tributavel relacionado ao produto vinculado ao item importado
			// marca critica apenas quando o EAN tributavel do XML tem numeros, difere do cadastrado
			// e difere do EAN do XML ou o produto ja tem EAN tributavel cadastrado
			boolean temEANTributavelValido = !Util.stringNullOrEmpty(Util.apenasNumeros(pProduto.getEanTributavelXml()));
			boolean eanDiferenteDeEANTributavel = !pProduto.getEanXml().equals(pProduto.getEanTributavelXml());
			boolean temTributavelCadastro = !Util.stringNullOrEmpty(pJsonValorUnidade.getEanTributavel());
			boolean EANTributavelDiferenteDeCodigoEANTributavelProduto = !pProduto.getEanTributavelXml().equals(pJsonValorUnidade.getEanTributavel());
			// Example: cEAN and cEANTrib both 7891 with no taxable EAN on the product: the XML
			// value is valid and differs from the product's, but equals cEAN and nothing is
			// registered, so no detail. Had the product taxable EAN 7890, the detail would be
			// raised.
			if(temEANTributavelValido && EANTributavelDiferenteDeCodigoEANTributavelProduto && (eanDiferenteDeEANTributavel || temTributavelCadastro))
			{
				tributavel = new DetalheImportacaoXMLEanTributavel();
				tributavel.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				tributavel.setConteudoArquivo(pProduto.getEanTributavelXml());
				tributavel.setConteudoProduto(Util.stringNullOrEmpty(pJsonValorUnidade.getEanTributavel()) ? XorStringDecoderB.decryptWithFixedKey("") : pJsonValorUnidade.getEanTributavel());
				tributavel.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				populaObservacaoSemAcao(tributavel);
				tributavel.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				DetalheImportacaoXMLDiferencaCadastro ultimaResolucaoTributavel = getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLEanTributavel.class);		
				if (ultimaResolucaoTributavel != null && AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) 
				{
					tributavel.setAcaoEscolhida(ultimaResolucaoTributavel.getAcaoEscolhida());
					tributavel.setStatus(ultimaResolucaoTributavel.getStatus());
					if (ultimaResolucaoTributavel.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR))
					{
						populaObservacaoDeAtualizacao(tributavel);
					}
					else
					{
						populaObservacaoDeNaoAtualizar(tributavel);
					}
				}
				pItemImportado.addDetalhe(tributavel);
			}
		}
		return tributavel;
	}

	/**
	 * Same pattern for the product origin enum; a null XML origin skips the comparison.
	 */
	public DetalheImportacaoXMLOrigem verificaOrigemDiferente(ItemImportadoXML itemImportado, Produto produto,
			DetalheImportacaoXMLProduto detalheImportacaoXMLProduto) {
		
		limparCriticasOrigem(itemImportado);
		
		DetalheImportacaoXMLOrigem origemCritica = null;
		
		if (detalheImportacaoXMLProduto.getItemAssociado() != null) {
			Optional optional = detalheImportacaoXMLProduto.getItemAssociado()
					.getListaDetalhes().stream()
					.filter(det -> det instanceof DetalheImportacaoXMLOrigem)
					.findFirst();
			
			if (optional.isPresent()) {
				origemCritica = (DetalheImportacaoXMLOrigem) ((DetalheImportacaoXMLOrigem) optional.get()).clonar();
				itemImportado.addDetalhe(origemCritica);
			}
		} else if (detalheImportacaoXMLProduto.getOrigemProdutoXml() != null) {
			if (!detalheImportacaoXMLProduto.getOrigemProdutoXml().equals(produto.getOrigem())) {
				origemCritica = new DetalheImportacaoXMLOrigem();
				origemCritica.setTipo(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO);
				origemCritica.setConteudoArquivo(detalheImportacaoXMLProduto.getOrigemProdutoXml().getDescricao());
				origemCritica
						.setConteudoProduto(
								produto.getOrigem() != null ? produto.getOrigem().toString()
										: XorStringDecoderB.decryptWithFixedKey(""));
				origemCritica.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
				populaObservacaoSemAcao(origemCritica);
				origemCritica.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				
				DetalheImportacaoXMLDiferencaCadastro ultimaResolucao;
				if ((ultimaResolucao =
						getCacheUltimaResolucaoDiferencasPorTipo().get(DetalheImportacaoXMLOrigem.class)) != null &&
						AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId()
								.equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) {
					origemCritica.setAcaoEscolhida(ultimaResolucao.getAcaoEscolhida());
					origemCritica.setStatus(ultimaResolucao.getStatus());
					
					if (ultimaResolucao.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR)) {
						populaObservacaoDeAtualizacao(origemCritica);
					} else {
						populaObservacaoDeNaoAtualizar(origemCritica);
					}
				}
				
				itemImportado.addDetalhe(origemCritica);
			}
		}
		
		return origemCritica;
	}

	/**
	 * Rebuilds the packaging detail and returns whether the item uses a unit other than the
	 * product's. An associated item clones its origin's packaging detail, or adds a new blank one
	 * when the origin has none.
	 */
	public boolean verificarEmbalagem(ItemImportadoXML item, Produto produto,
			DetalheImportacaoXMLProduto detalheImportacaoXMLProduto) throws UnicoMensagemUsuarioException {
		
		//Reseta a crítica de embalagem para atualizar o novo valor
		removerCriticaEmbalagem(item);
		
		boolean utilizaEmbalagem = false;
		
		DetalheImportacaoXMLEanEmbalagem detalhe = new DetalheImportacaoXMLEanEmbalagem();
		
		if (detalheImportacaoXMLProduto.getItemAssociado() != null) {
			
			Optional optional =
					detalheImportacaoXMLProduto.getItemAssociado().getListaDetalhes().stream()
							.filter(det -> det instanceof DetalheImportacaoXMLEanEmbalagem)
							.findFirst();
			
			if (optional.isPresent()) {
				DetalheImportacaoXMLEanEmbalagem associado = (DetalheImportacaoXMLEanEmbalagem) optional.get();
				detalhe = (DetalheImportacaoXMLEanEmbalagem) associado.clonar();
			}
			
			utilizaEmbalagem = detalhe.isUtilizaEmbalagem();
			
		} else {
			Unidademedida unidadeMedidaXML = verificarUnidadeMedidaXML(item,
					detalheImportacaoXMLProduto.getDescricaoUnidadeMedidaXml(), produto.getId());
			Unidademedida unidadeMedidaProduto = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
			
			utilizaEmbalagem = criaDetalheEmbalagem(item, produto, detalheImportacaoXMLProduto.getDescricaoUnidadeMedidaXml(),
					detalhe, unidadeMedidaXML, unidadeMedidaProduto, detalheImportacaoXMLProduto.getEanXml());
			
		}
		
		item.addDetalhe(detalhe);
		
		return utilizaEmbalagem;
	}

	/**
	 * Fills the packaging detail and returns whether the XML unit differs from the product unit. A
	 * package is searched in order through the supplier-product record for the XML unit, a
	 * registered COMPRA package of the product, or, for unsaved products, a COMPRA then a
	 * COMPRAVENDA package in memory. When one is found its unit and factor are used; when none is,
	 * the factor is 1 and the detail is pending whenever the units differ.
	 */
	private boolean criaDetalheEmbalagem(ItemImportadoXML itemImportado, Produto produto, String unidadeXML,
			DetalheImportacaoXMLEanEmbalagem detalheEmbalagem, Unidademedida unidadeMedidaXML,
			Unidademedida unidadeMedidaProduto, String eanXml) throws UnicoMensagemUsuarioException {
		
		ProdutoFornecedor produtoFornecedor = null;
		Embalagem embalagemXML = null;
		//vê se encontra o pf com a unidade, caso não vai ver se existe embalagem de compra.
		if (!Util.longNullOuZero(getIdFornecedor()) && produto != null &&
				!Util.longNullOuZero(produto.getId())) {
			produtoFornecedor = ProdutoFornecedorRN.getInstance().buscaPorProdutoFornecedorUnidadeXml(produto.getId(),
					getIdFornecedor(), unidadeXML);
		}
		
		// Package search runs only when no supplier-product record was found and the XML unit is
		// registered.
		if (produtoFornecedor == null && unidadeMedidaXML != null && produto != null) {
			if (!Util.longNullOuZero(produto.getId())) {
				embalagemXML = EmbalagemRN.getInstance()
						.buscarPorIdProdutoIdUnidadeTipo(produto.getId(), unidadeMedidaXML.getId(),
								TipoEmbalagem.COMPRA);
			} else if (!Util.listNullOrEmpty(produto.getEmbalagens())) {
				Optional<Embalagem> embalagem = produto.getEmbalagens().stream().filter(e -> {
					if (e.getIdUnidadeMedida().equals(unidadeMedidaXML.getId()) &&
							e.getTipoEmbalagem().equals(TipoEmbalagem.COMPRA)) {
						return true;
					}
					return false;
				})
						.findFirst();
				if (embalagem.isPresent()) {
					embalagemXML = embalagem.get();
				} else {
					Optional<Embalagem> embalagem1 = produto.getEmbalagens().stream().filter(e -> {
						if (e.getIdUnidadeMedida().equals(unidadeMedidaXML.getId()) &&
								e.getTipoEmbalagem().equals(TipoEmbalagem.COMPRAVENDA)) {
							return true;
						}
						return false;
					})
							.findFirst();
					if (embalagem1.isPresent()) {
						embalagemXML = embalagem1.get();
					}
				}
			}
		}
		// Example: XML unit CX and product unit UN, both registered, give true; an unregistered
		// unit on either side gives false.
		boolean utilizaEmbalagem =
				unidadeMedidaXML != null && unidadeMedidaProduto != null && !unidadeMedidaXML.getId()
						.equals(unidadeMedidaProduto.getId());
		
		detalheEmbalagem.setUtilizaEmbalagem(utilizaEmbalagem);
		detalheEmbalagem.setConteudoArquivo(unidadeXML);
		detalheEmbalagem.setUnidadeMedidaXml(unidadeXML);
		detalheEmbalagem.setUnidadeMedidaProduto(unidadeMedidaProduto);
		//para editar saber se a critica editada contem esse eanXml.
		detalheEmbalagem.setEan(eanXml);
		detalheEmbalagem.setQuantidade(itemImportado.getQuantidadeProduto());
		detalheEmbalagem.setAtualizarEanEmbalagem(isAtualizarEan(eanXml));
		
		// A supplier-product record counts as a match even without a package.
		if (produtoFornecedor != null || embalagemXML != null) {
			
			BigDecimal fatorConversao = BigDecimal.ONE;
			Unidademedida unidadeMedida = null;
			TipoEmbalagem tipoEmbalagem = null;
			// A supplier-product record without a package id leaves the unit null and the factor
			// 1, reaching the fallback to the product unit below.
			if (produtoFornecedor != null && !Util.longNullOuZero(produtoFornecedor.getIdEmbalagem())) {
				Embalagem embalagemPF = EmbalagemRN.getInstance().buscarPorId(produtoFornecedor.getIdEmbalagem());
				
				if (embalagemPF != null) {
					unidadeMedida =
							UnidademedidaRN.getInstance().buscarPorId(embalagemPF.getIdUnidadeMedida());
					fatorConversao = embalagemPF.getFatorConversao();
					tipoEmbalagem = embalagemPF.getTipoEmbalagem();
				}
			} else if (embalagemXML != null) {
				unidadeMedida = UnidademedidaRN.getInstance()
						.buscarPorId(embalagemXML.getIdUnidadeMedida());
				fatorConversao = embalagemXML.getFatorConversao();
				tipoEmbalagem = embalagemXML.getTipoEmbalagem();
			}
			
			detalheEmbalagem.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
			detalheEmbalagem.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
			detalheEmbalagem.setUnidadeMedidaEscolhida(unidadeMedida);
			detalheEmbalagem.setFatorConversao(fatorConversao);
			detalheEmbalagem.setTipoEmbalagem(tipoEmbalagem);
			
			if (unidadeMedida != null) {
				detalheEmbalagem.setIdAssociado(unidadeMedida.getId());
				if (utilizaEmbalagem) {
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMBALAGEM)) {
						detalheEmbalagem.setObservacao(
								XorStringDecoderB.decryptWithFixedKey("") + unidadeMedida.getCodigo() +
										XorStringDecoderB.decryptWithFixedKey("") +
										Util.bigDecimal2String(fatorConversao,
												Util.getMascaraQuantidade(Util.getCasasDecimais(fatorConversao))));
					} else {
						detalheEmbalagem.setObservacao(
								new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(unidadeMedidaXML.getCodigo())
										.toString());
					}
				} else {
					detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
				}
				detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.OK);
			} else {
				
				// Match without a resolvable unit: the product unit is chosen, OK only when the
				// units do not differ.
				detalheEmbalagem.setUnidadeMedidaEscolhida(unidadeMedidaProduto);
				if (unidadeMedidaProduto != null) {
					detalheEmbalagem.setStatus(utilizaEmbalagem ? StatusDetalheItemImportacaoXML.PENDENTE :
							StatusDetalheItemImportacaoXML.OK);
					detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
				} else {
					detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
					detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
			
			// Rescales a pending variation distribution to the package factor.
			verificaFatorConversao(itemImportado, fatorConversao);
			
		} else {
			
			// No match still carries action ASSOCIAR with factor 1; the status tells whether the
			// user must act.
			detalheEmbalagem.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
			detalheEmbalagem.setFatorConversao(BigDecimal.ONE);
			detalheEmbalagem.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
			
			if (utilizaEmbalagem) {
				detalheEmbalagem.setUnidadeMedidaEscolhida(unidadeMedidaXML);
				detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				
				// Same units or an unregistered XML unit: OK only when a product with a registered
				// unit exists.
				if (produto != null) {
					if (unidadeMedidaProduto != null) {
						detalheEmbalagem.setUnidadeMedidaEscolhida(unidadeMedidaProduto);
						detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
						detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.OK);
					} else {
						detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
						detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
					}
					
				} else {
					detalheEmbalagem.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
					detalheEmbalagem.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
				}
			}
		}
		
		return utilizaEmbalagem;
	}

	/**
	 * Property 777 decides whether the package EAN is updated: ATUALIZAR gives true,
	 * ATUALIZAR_SE_EAN14 gives true only for a 14-character XML EAN, any other value gives false.
	 */
	private boolean isAtualizarEan(String eanXml) {
		boolean atualizarEanEmbalagem = false;
		AcaoAtualizacaoEANEmbalagem atualizarEanProperty =
				EnumUtils.getPorId(AcaoAtualizacaoEANEmbalagem.class,
						Integer.valueOf(PropriedadeRN.getInstance()
								.getPropriedadeInt(filialNotaFiscal, 777)));
		if (AcaoAtualizacaoEANEmbalagem.ATUALIZAR.equals(atualizarEanProperty)) {
			atualizarEanEmbalagem = true;
		} else if (AcaoAtualizacaoEANEmbalagem.ATUALIZAR_SE_EAN14.equals(atualizarEanProperty)) {
			atualizarEanEmbalagem = eanXml != null && eanXml.length() == 14;
		}
		return atualizarEanEmbalagem;
	}

	/**
	 * Replaces the EAN criticism: an associated item clones its origin's EAN detail and stops
	 * there; otherwise a criticism is added when the XML EAN is present and the product has none
	 * or another, unless property 765 is NAO_COMPARAR.
	 */
	public void verificaEanDiferente(ItemImportadoXML itemImportado,
			DetalheImportacaoXMLProduto detalheImportacaoXMLProduto, Produto produto) {
		
		//Reseta a crítica de EAN diferente
		removerCriticaEanDiferente(itemImportado);
		
		if (detalheImportacaoXMLProduto.getItemAssociado() != null) {
			Optional optional = detalheImportacaoXMLProduto.getItemAssociado()
					.getListaDetalhes().stream()
					.filter(det -> det instanceof DetalheImportacaoXMLEan)
					.findFirst();
			
			if (optional.isPresent()) {
				itemImportado.addDetalhe((DetalheImportacaoXMLEan) ((DetalheImportacaoXMLEan) optional.get()).clonar());
				return;
			}
		}
		
		if (((Util.stringNullOrEmpty(produto.getEan()) && !Util.stringNullOrEmpty(detalheImportacaoXMLProduto.getEanXml())) ||
				!Util.stringNullOrEmpty(detalheImportacaoXMLProduto.getEanXml()) &&
						!produto.getEan().equals(detalheImportacaoXMLProduto.getEanXml())) &&
				!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().
						getPropriedadeInt(filialNotaFiscal, 765))) {
			criticaEanDiferente(itemImportado, detalheImportacaoXMLProduto.getEanXml(), produto.getEan());
		}
	}

  /**
   * Cria uma critica de EAN.
   */
  public DetalheImportacaoXML criticaEanDiferente(ItemImportadoXML itemImportadoXML, String eanArquivo, String eanCadastro) {

    // Pending with no action by default; the cached EAN resolution is applied when property 765 is
    // COMPARAR_E_REPLICAR_PARA_TODOS. The detail is added to the item in every branch.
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
    // Rebuilds the item around a product the user just chose to register: old variation and serial
    // details go, the new product is stored with no registered id, and the variation or serial
    // detail and all related checks are redone.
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

  /**
   * Grid products get a pending variation detail; non-grid serial products get a pending serial
   * detail; other products get neither.
   */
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
    // Marks the service detail OK and stores the new registration for the final import.
    detalheImportacaoXMLError.setObservacao(XorStringDecoderB.decode("") + produtoNovoCadastrado.getCodigo());
    detalheImportacaoXMLError.setServicoNovo(produtoNovoCadastrado);
    detalheImportacaoXMLError.setStatus(StatusDetalheItemImportacaoXML.OK);
  }

  /**
   * Confirma o cadastro de um CFOP novo.
   */
  public void confirmaCadastroCfop(DetalheImportacaoXML detalheImportacaoXMLError, NaturezaOperacao cfopNovaCadastrada) {
    // The cast requires a CFOP detail; the new CFOP is stored for the final import.
    detalheImportacaoXMLError.setObservacao(XorStringDecoderB.decode("") + cfopNovaCadastrada.getCodigo());
    ((DetalheImportacaoXMLCfop) detalheImportacaoXMLError).setCfopNova(cfopNovaCadastrada);
    detalheImportacaoXMLError.setStatus(StatusDetalheItemImportacaoXML.OK);
  }

  /**
   * Confirma uma associacao manual de um Detalhe de Importacao XML Produto com algum produto do sistema.
   */
  public void confirmaAssociacaoProduto(ItemImportadoXML itemImportadoXML, DetalheImportacaoXMLProduto detalheImportacaoXMLProduto) throws UnicoMensagemUsuarioException {
    // Reruns the related checks for a manually associated product, redistributing variations;
    // nothing happens when the item resolves to no product.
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
    // Activation is confirmed on the detail itself; it spreads to other items only when property
    // 770 is COMPARAR_E_REPLICAR_PARA_TODOS, with no content or product filter.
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
    // The observation joins the registered and file values with texts that depend on the detail
    // type; types not listed keep their observation.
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

    /**
     * Método interno para setar observação de sucesso de resolução sem alteração.
     *
     * @param detalhe detalhe da crítica resolvida
     */
    private void populaObservacaoSemAcao(DetalheImportacaoXML detalhe) {
        // Serial-number details get an empty observation; types not listed are left unchanged.
        if (detalhe instanceof DetalheImportacaoXMLNcm) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLCest) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLCnpjFabricante) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEscala) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEanTributavel) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEan) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLOrigem) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + ((DetalheImportacaoXMLDiferencaCadastro) detalhe).getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLNumeroSerie) {
            detalhe.setObservacao("");
        }
    }

    /**
     * Método interno para setar observação de sucesso de resolução sem atualização.
     *
     * @param detalhe detalhe da crítica resolvida
     */
    private void populaObservacaoDeNaoAtualizar(DetalheImportacaoXMLDiferencaCadastro detalhe) {
        // Unlike the no-action text, this one also covers packaging details.
        if (detalhe instanceof DetalheImportacaoXMLNcm) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLCest) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLCnpjFabricante) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEscala) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEanTributavel) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEan) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLOrigem) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        } else if (detalhe instanceof DetalheImportacaoXMLEanEmbalagem) {
            detalhe.setObservacao(XorStringDecoderB.decode("") + detalhe.getConteudoProduto() + XorStringDecoderB.decode(""));
        }
    }

    /**
     * Método privado para controlar se a ação da crítica deve ser replicada para os outros itens, conforme a
     * propriedade da filial correspondente ao tipo de detalhe.
     *
     * @param detalhe detalhe da crítica
     * @return true se a propriedade estiver configurada para comparar e replicar para todos
     */
    private boolean isReplicarAcao(DetalheImportacaoXML detalhe) {
        // One property per type: 768 NCM, 763 CEST, 764 manufacturer CNPJ, 767 scale, 766 taxable
        // EAN, 765 EAN, 769 origin; the same ids gate the comparisons in
        // verificarOutrosCadastrosRelacionadosComProduto. Other types return false.
        if (detalhe instanceof DetalheImportacaoXMLNcm) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 768));
        } else if (detalhe instanceof DetalheImportacaoXMLCest) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 763));
        } else if (detalhe instanceof DetalheImportacaoXMLCnpjFabricante) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 764));
        } else if (detalhe instanceof DetalheImportacaoXMLEscala) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 767));
        } else if (detalhe instanceof DetalheImportacaoXMLEanTributavel) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 766));
        } else if (detalhe instanceof DetalheImportacaoXMLEan) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765));
        } else if (detalhe instanceof DetalheImportacaoXMLOrigem) {
            return AcaoComparacaoXmlProduto.COMPARAR_E_REPLICAR_PARA_TODOS.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 769));
        } else if (detalhe instanceof DetalheImportacaoXMLEanEmbalagem) {
            return false; //EAN de embalagem nunca é replicado.
        }
        return false;
    }

    /**
     * Confirma a atualização do cadastro do produto com a informação do XML e, se configurado, replica a resolução
     * para os outros itens.
     *
     * @param item item importado do XML
     * @param detalhe detalhe da diferença de cadastro
     * @throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException
     */
    public void confirmaAtualizacaoCadastro(ItemImportadoXML item, DetalheImportacaoXMLDiferencaCadastro detalhe) throws UnicoMensagemUsuarioException {
        // The resolution is cached whether or not it replicates, so later difference details of
        // this class can start from it when property 765 allows.
        boolean replicarAcao = isReplicarAcao(detalhe);
        populaObservacaoDeAtualizacao(detalhe);
        boolean criarRelacaoProdutoEan = (detalhe instanceof DetalheImportacaoXMLEanEmbalagem);
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
        //Insere em uma sessão (cache) de resoluções de problemas por tipo.
        getCacheUltimaResolucaoDiferencasPorTipo().put(detalhe.getClass(), detalhe);
        if (replicarAcao) {
            atribuirValoresParaOutrosItens(item, detalhe, false, criarRelacaoProdutoEan);
        }
    }

    /**
     * Confirma a crítica sem ação. Quando é um número de série, limpa o número de série novo do detalhe e replica
     * para todos; quando o cadastro do produto não foi encontrado, remove as demais críticas do item e replica para
     * todos.
     * <p>
     * Ao replicar para todos chama o método atribuirValoresParaOutrosItens.
     *
     * @param item item importado do XML
     * @param detalhe detalhe da crítica
     * @throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException
     */
    public void confirmaSemAcao(ItemImportadoXML item, DetalheImportacaoXML detalhe) throws UnicoMensagemUsuarioException {
        // Serial details and not-found product details spread regardless of properties, limited to
        // items with the same file content and, for serial details, the same associated product. A
        // not-found product also drops the criticisms that only make sense with a product. The
        // detail itself stays PENDENTE.
        boolean replicarAcao = isReplicarAcao(detalhe);
        boolean criarRelacaoProdutoEan = false;
        populaObservacaoSemAcao(detalhe);
        // Clearing the typed serial numbers puts the detail back to its untouched state before it
        // is copied.
        if (detalhe instanceof DetalheImportacaoXMLNumeroSerie) {
            ((DetalheImportacaoXMLNumeroSerie) detalhe).setNumerosSerieNovo(null);
            replicarAcao = true;
            criarRelacaoProdutoEan = true;
        }
        else if (detalhe instanceof DetalheImportacaoXMLProduto && detalhe.getTipo().equals(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO)) {
            removerCriticaVariacao(item);
            removerCriticaProdutoInativo(item);
            removerCriticaEanDiferente(item);
            removerCriticaEmbalagem(item);
            limparCriticasCest(item);
            limparCriticasNcm(item);
            limparCriticasEscala(item);
            limparCriticasCnpjFabricante(item);
            replicarAcao = true;
            criarRelacaoProdutoEan = true;
        }
        detalhe.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
        if (replicarAcao) {
            atribuirValoresParaOutrosItens(item, detalhe, true, criarRelacaoProdutoEan);
        }
    }

    /**
     * Método disponivel para utilizar quando apenas não for para atualizar o produto com as informações do XML.
     *
     * @param item item importado do XML
     * @param detalhe detalhe da diferença de cadastro
     * @throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException
     */
    public void confirmaNaoAtualizar(ItemImportadoXML item, DetalheImportacaoXMLDiferencaCadastro detalhe) throws UnicoMensagemUsuarioException {
        boolean replicarAcao = false;
        populaObservacaoDeNaoAtualizar(detalhe);
        // Only DIFERENTE_DO_CADASTRADO details become OK and are cached; other types just get the
        // observation.
        if (detalhe.getTipo().equals(TipoDetalheImportacaoXML.DIFERENTE_DO_CADASTRADO)) {
            replicarAcao = isReplicarAcao(detalhe);
            detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
            getCacheUltimaResolucaoDiferencasPorTipo().put(detalhe.getClass(), detalhe);
        }
        if (replicarAcao) {
            atribuirValoresParaOutrosItens(item, detalhe, false, false);
        }
    }

    /**
     * Redoes every product-dependent detail of an item after its product changed. With
     * distribuiGradeNaoDistribuido, variation details are rebuilt first: an unsaved product copies
     * its grid from the associated item, a registered one with active variations gets a fresh
     * pending distribution. Then packaging, the property-gated comparisons, serial numbers and the
     * fiscal-rule CFOP are refreshed.
     */
    private void verificarOutrosCadastrosRelacionadosComProduto(ItemImportadoXML item, 
                                                                DetalheImportacaoXMLProduto detalhe, Produto produto,
                                                                boolean distribuiGradeNaoDistribuido) throws UnicoMensagemUsuarioException {
        ValidadorXMLEntrada2 validador = this;

        DetalheImportacaoXMLVariacao detalheVariacao;
        if(distribuiGradeNaoDistribuido){
            validador.removerCriticaVariacao(item);
            // An unsaved product has no variations of its own, so only an associated item's grid
            // can be inherited.
            if(Util.longNullOuZero(produto.getId())){
                // Produto sem cadastro: herda a grade do item associado, se houver
                DetalheImportacaoXMLVariacao detalheVariacaoNullItemAssociado;
                ItemImportadoXML novoItem;
                if((novoItem = detalhe.getItemAssociado()) != null && !Util.listNullOrEmpty(novoItem.getListaDetalhes())){
                    Optional detalheVariacaoItemAssociado = novoItem.getListaDetalhes().stream().filter(item1 -> item1 instanceof DetalheImportacaoXMLVariacao).findFirst();
                    if(detalheVariacaoItemAssociado.isPresent()){
                        detalheVariacaoNullItemAssociado = (DetalheImportacaoXMLVariacao) detalheVariacaoItemAssociado.get();
                        detalheVariacao = new DetalheImportacaoXMLVariacao();
                        detalheVariacao.setConteudoArquivo(detalhe.getConteudoArquivo());
                        detalheVariacao.setTipo(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO);
                        detalheVariacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
                        detalheVariacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
                        detalheVariacao.setQuantidade(item.getQuantidadeProduto());
                        if(!Util.bigDecimalNullOrZero(detalheVariacaoNullItemAssociado.getQuantidade())){
                            // The main-unit quantity scales by the associated item's ratio.
                            // Example: associated 2 boxes equal 24 units, a ratio of 12, so 3
                            // boxes here give 36.
                            detalheVariacao.setQuantidadeUnidadePrincipal(item.getQuantidadeProduto().multiply(detalheVariacaoNullItemAssociado.getQuantidadeUnidadePrincipal().divide(detalheVariacaoNullItemAssociado.getQuantidade(), 6, RoundingMode.HALF_EVEN)));
                        }
                        detalheVariacao.setVariacoes(detalheVariacaoNullItemAssociado.getVariacoes());
                        detalheVariacao.setIdGradeLinha(detalheVariacaoNullItemAssociado.getIdGradeLinha());
                        detalheVariacao.setIdGradeColuna(detalheVariacaoNullItemAssociado.getIdGradeColuna());
                        detalheVariacao.setObservacao(StringDecryptor.decryptWithFixedKey(""));
                        item.addDetalhe(detalheVariacao);
                    }
                }
            }else{
                // A registered product with active variations gets a pending distribution for the
                // item quantity.
                if(VariacaoRN.getInstance().isVariacaoAtiva(produto.getId())){
                    detalheVariacao = new DetalheImportacaoXMLVariacao();
                    detalheVariacao.setConteudoArquivo(detalhe.getConteudoArquivo());
                    detalheVariacao.setTipo(TipoDetalheImportacaoXML.NAO_DISTRIBUIDO);
                    detalheVariacao.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.SEM_ACAO);
                    detalheVariacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
                    detalheVariacao.setQuantidade(item.getQuantidadeProduto());
                    item.addDetalhe(detalheVariacao);
                }
            }
        }
        // Packaging is rebuilt before the comparisons.
        validador.verificarEmbalagem(item, produto, detalhe);
        // Cada propriedade da filial indica se o campo correspondente deve ser comparado com o cadastro
        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 765))) {
            verificaEanDiferente(item, detalhe, produto);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 770))) {
            verificaProdutoInativo(item, produto);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 768))) {
            verificaNcmDiferente(item, produto, detalhe);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 763))) {
            verificaCestDiferente(item, produto, detalhe);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 767))) {
            verificaEscalaDiferente(item, produto, detalhe);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 764))) {
            verificaCnpjFabricanteDiferente(item, produto, detalhe);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 766))) {
            verificaEANTributavelDiferente(item, produto, detalhe);
        }

        if (!AcaoComparacaoXmlProduto.NAO_COMPARAR.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(filialNotaFiscal, 769))) {
            verificaOrigemDiferente(item, produto, detalhe);
        }
        verificaNumeroSerie(item, produto, detalhe);
        processarCfopRegraFiscal(item);
    }

    /**
     * Re-applies the CFOP fiscal rule now that the product may have changed: a rule CFOP different
     * from the associated one replaces it and marks the detail OK. The null CFOP argument makes
     * the rule use the detail's file content.
     */
    private void processarCfopRegraFiscal(ItemImportadoXML item) {
        DetalheImportacaoXMLCfop detalheCfop = getDetalheCfopPorItem(item);

        Long idCfopRegraFis = buscarCfopRegraFiscal(item, null);
        if (detalheCfop != null && !Util.longNullOuZero(idCfopRegraFis) && !idCfopRegraFis.equals(detalheCfop.getIdAssociado())) {
            NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(idCfopRegraFis);
            detalheCfop.setTipo(TipoDetalheImportacaoXML.CADASTRO_ASSOCIADO);
            detalheCfop.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
            detalheCfop.setIdAssociado(idCfopRegraFis);
            detalheCfop.setObservacao(StringDecryptor.decryptWithFixedKey("") + naturezaOperacao.getCodigo());
            detalheCfop.setStatus(StatusDetalheItemImportacaoXML.OK);
        }
    }

    /**
     * Records the grid choice on a variation detail and flags the item's new product as having
     * variations; grid row and column go to the product only for CADASTRAR_COM_GRADE with a column
     * set.
     */
    public void confirmaCadastroGradePadrao(ItemImportadoXML item, 
                                            DetalheImportacaoXMLVariacao detalhe,
                                            List<Variacao> novasVariacoes, 
                                            String variacaoNova, 
                                            Long pGradeColuna,
                                            Long pGradeLinha) {
        detalhe.setVariacoes(novasVariacoes);
        detalhe.setVariacaoNova(variacaoNova);
        detalhe.setIdGradeColuna(pGradeColuna);
        detalhe.setIdGradeLinha(pGradeLinha);
        detalhe.setObservacao(StringDecryptor.decryptWithFixedKey(""));
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
        DetalheImportacaoXMLProduto detalheProduto = getDetalheProdutoPorItem(item);

        if(detalheProduto != null && detalheProduto.getProdutoNovo() != null){

            detalheProduto.getProdutoNovo().setPossuiVariacao(true);
            if(!Util.longNullOuZero(pGradeColuna) && detalheProduto.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE)) {
                detalheProduto.getProdutoNovo().setIdGradeLinha(pGradeLinha);
                detalheProduto.getProdutoNovo().setIdGradeColuna(pGradeColuna);
            }
        }

    }

    /**
     * Same as the default-grid form, without grid ids or product changes.
     */
    public void confirmaCadastroGradeAntiga(DetalheImportacaoXMLVariacao detalhe, List<Variacao> novasVariacoes, String variacaoNova) {
        detalhe.setVariacoes(novasVariacoes);
        detalhe.setVariacaoNova(variacaoNova);
        detalhe.setObservacao(StringDecryptor.decryptWithFixedKey(""));
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
    }

    /**
     * Stores the serial numbers typed by the user and closes the detail.
     */
    public void confirmaNumerosSerie(DetalheImportacaoXMLNumeroSerie detalhe, List<String> novoNumerosSerie) {
        detalhe.setNumerosSerieNovo(novoNumerosSerie);
        detalhe.setObservacao(StringDecryptor.decryptWithFixedKey(""));
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
    }

    /**
     * Stores the distribution text and closes the detail.
     */
    public void confirmaDistribuicaoGrade(DetalheImportacaoXMLVariacao detalhe, String variacaoNova) {
        detalhe.setVariacaoNova(variacaoNova);
        detalhe.setObservacao(StringDecryptor.decryptWithFixedKey(""));
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
    }

    /**
     * Applies a user's packaging choice. Choosing the product's own unit means no packaging,
     * factor 1 and the EAN compared again; another unit uses the given factor and drops the EAN
     * criticism. The variation distribution is then rescaled with the factor argument.
     */
    public void confirmaDadosEmbalagem(ItemImportadoXML item, DetalheImportacaoXMLEanEmbalagem detalhe, Long idUnidadeMedida,
                                       BigDecimal fatorConversao, TipoEmbalagem tipoEmbalagem, boolean atualizarEanEmbalagem) {
        detalhe.setUnidadeMedidaEscolhida(UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida));
        if (detalhe.getUnidadeMedidaProduto() != null && detalhe.getUnidadeMedidaProduto().getId().equals(idUnidadeMedida)) {
            detalhe.setUtilizaEmbalagem(false);
            detalhe.setObservacao(StringDecryptor.decryptWithFixedKey(""));
            detalhe.setFatorConversao(BigDecimal.ONE);
        } else {
            detalhe.setUtilizaEmbalagem(true);
            detalhe.setFatorConversao(fatorConversao);
            detalhe.setObservacao(StringDecryptor.decryptWithFixedKey("") +
                                  detalhe.getUnidadeMedidaEscolhida().getCodigo() + StringDecryptor.decryptWithFixedKey("") +
                                  Util.bigDecimal2String(detalhe.getFatorConversao(), 
                                  Util.getMascaraQuantidade(Util.getCasasDecimais(detalhe.getFatorConversao()))));
        }
        detalhe.setAtualizarEanEmbalagem(atualizarEanEmbalagem);
        detalhe.setTipoEmbalagem(tipoEmbalagem);
        detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
        verificaFatorConversao(item, fatorConversao);
        if (!detalhe.isUtilizaEmbalagem()) {
            verificaEanDiferente(item, getDetalheProdutoPorItem(item), getProdutoPorItem(item));
        } else {
            removerCriticaEanDiferente(item);
        }
    }

    /**
     * Acts only for factors above 1. Example: a variation detail for 5 boxes with factor 12 gets
     * 60 in the main unit; when that differs from the stored value the detail returns to PENDENTE
     * so the distribution is redone.
     */
    public void verificaFatorConversao(ItemImportadoXML item, BigDecimal fatorConversao) {
        // Só recalcula a quantidade na unidade principal quando o fator é maior que 1
        if (fatorConversao.compareTo(BigDecimal.ONE) >= 1) {
            Optional detalheVariacao = item.getListaDetalhes().stream().filter(item1 -> item1 instanceof DetalheImportacaoXMLVariacao).findFirst();
            if(detalheVariacao.isPresent()) {
                DetalheImportacaoXMLVariacao detalheImportacaoXMLVariacao = (DetalheImportacaoXMLVariacao) detalheVariacao.get();
                BigDecimal qtdUnidadePrincipal = detalheImportacaoXMLVariacao.getQuantidade().multiply(fatorConversao);
                if (qtdUnidadePrincipal.compareTo(detalheImportacaoXMLVariacao.getQuantidadeUnidadePrincipal()) != 0) {
                    detalheImportacaoXMLVariacao.setQuantidadeUnidadePrincipal(qtdUnidadePrincipal);
                    detalheImportacaoXMLVariacao.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
                    detalheImportacaoXMLVariacao.setObservacao(StringDecryptor.decryptWithFixedKey(""));
                }
            }
        }
    }

    /**
     * These helpers remove details of one class in place, so the item's detail list has to be
     * mutable.
     */
    public void removerCriticaProdutoInativo(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLProdutoInativo);
    }

    public void limparCriticasNcm(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLNcm);
    }

    public void removerCriticaEanDiferente(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLEan);
    }

    public void removerCriticaVariacao(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLVariacao);
    }

    public void removerCriticaNumeroSerie(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLNumeroSerie);
    }

    public void removerCriticaEmbalagem(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(d -> d instanceof DetalheImportacaoXMLEanEmbalagem);
    }

    public void limparCriticasEscala(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(detalhe -> detalhe instanceof DetalheImportacaoXMLEscala);
    }

    public void limparCriticasCnpjFabricante(ItemImportadoXML item) {
        item.getListaDetalhes().removeIf(detalhe -> detalhe instanceof DetalheImportacaoXMLCnpjFabricante);
    }

    public void limparCriticasEANTributavel(ItemImportadoXML item){
        item.getListaDetalhes().removeIf(detalhe -> detalhe instanceof DetalheImportacaoXMLEanTributavel);
    }

    public void limparCriticasCest(ItemImportadoXML item){
        item.getListaDetalhes().removeIf(detalhe -> detalhe instanceof DetalheImportacaoXMLCest);
    }

    public void limparCriticasOrigem(ItemImportadoXML item){
        item.getListaDetalhes().removeIf(detalhe -> detalhe instanceof DetalheImportacaoXMLOrigem);
    }

    /**
     * True when some item has a pending not-found product, or a vehicle product whose action is
     * not CADASTRAR.
     */
    public boolean isPossuiProdutoNaoCadastrado() {
        boolean pendente = false;
        for (ItemImportadoXML item : this.getNfeImportadoXml().getListaItens()) {
            Optional<?> detalheProduto = ((List<DetalheImportacaoXML>) item.getListaDetalhes()).stream().filter(detalhe -> {
                if (detalhe instanceof DetalheImportacaoXMLProduto
                        && (detalhe.getTipo().equals(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO)
                            && detalhe.getStatus().equals(StatusDetalheItemImportacaoXML.PENDENTE)
                            || TipoProdutoEspecifico.VEICULO.equals(((DetalheImportacaoXMLProduto) detalhe).getProdutoNovo().getProdutoEspecifico())
                                && !detalhe.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR))) {
                    return true;
                }
                return false;
            }).findFirst();
            if (detalheProduto.isPresent()) {
                pendente = true;
                break;
            }
        }
        return pendente;
    }

    /**
     * True when some item has a pending not-found service.
     */
    public boolean isPossuiServicoNaoCadastrado() {
        boolean pendente = false;
        for (ItemImportadoXML item : this.getNfeImportadoXml().getListaItens()) {
            Optional<?> detalheServico = ((List<DetalheImportacaoXML>) item.getListaDetalhes()).stream().filter(detalhe -> {
                if (detalhe instanceof DetalheImportacaoXMLServico && detalhe.getTipo().equals(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO) && detalhe.getStatus().equals(StatusDetalheItemImportacaoXML.PENDENTE)) {
                    return true;
                }
                return false;
            }).findFirst();
            if (detalheServico.isPresent()) {
                pendente = true;
                break;
            }
        }
        return pendente;
    }

    /**
     * Registers in bulk every pending not-found product, vehicles not set to CADASTRAR, and every
     * pending not-found service. Products need a group: gerarGrupoAutomaticamente without a valid
     * group throws, and with no group product details are left alone and only services are
     * handled. Items sharing a key are registered once: the first gets a new code, later ones are
     * associated to it. Vehicles are never merged and lose their EAN.
     */
    public void cadastrarTodosProdutosServicosNaoEncontrados(Long idHierarquia, boolean gerarGrupoAutomaticamente, List<Long> idsEmpresa) throws UnicoMensagemUsuarioException {
        HierarquiaGrupoProduto grupo = null;
        if (!Util.longNullOuZero(idHierarquia)) {
            grupo = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquia);
        }
        if (gerarGrupoAutomaticamente && grupo == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        Map<String, ItemImportadoXML> detalhesPorEan = new HashMap<String, ItemImportadoXML>();
        for (ItemImportadoXML item : this.getNfeImportadoXml().getListaItens()) {
            // The key is the EAN when property 808 is true and the item has one, else the supplier
            // code. Example: items 1 and 3 with the same EAN and 808 true: item 1 gets the next
            // code and CADASTRAR, item 3 becomes ASSOCIAR to item 1.
            String ean = PropriedadeRN.getInstance().getPropriedadeBoolean(this.filialNotaFiscal, 808) && !Util.stringNullOrEmpty(item.getEanProduto())
                    ? item.getEanProduto() : item.getCodigoProduto();
            Optional<?> detalheProduto = ((List<DetalheImportacaoXML>) item.getListaDetalhes()).stream().filter(detalhe -> {
                if (detalhe instanceof DetalheImportacaoXMLProduto
                        && (detalhe.getTipo().equals(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO)
                        && detalhe.getStatus().equals(StatusDetalheItemImportacaoXML.PENDENTE)
                        || TipoProdutoEspecifico.VEICULO.equals(((DetalheImportacaoXMLProduto) detalhe).getProdutoNovo().getProdutoEspecifico())
                        && !detalhe.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR))) {
                    return true;
                }
                return false;
            }).findFirst();
            if (detalheProduto.isPresent() && grupo != null) {
                DetalheImportacaoXMLProduto detalhe = (DetalheImportacaoXMLProduto) detalheProduto.get();
                boolean veiculo = detalhe.getProdutoNovo() != null && TipoProdutoEspecifico.VEICULO.equals(detalhe.getProdutoNovo().getProdutoEspecifico());
                ItemImportadoXML itemImportado = !veiculo ? detalhesPorEan.get(ean) : null;
                Produto produto = null;
                if (itemImportado != null) {
                    DetalheImportacaoXMLProduto detalheProdutoPorItem = this.getDetalheProdutoPorItem(itemImportado);
                    detalhe.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.ASSOCIAR);
                    detalhe.setItemAssociado(itemImportado);
                    detalhe.setObservacao(XorStringDecoderB.decryptWithFixedKey("")
                            + itemImportado.getId() + XorStringDecoderB.decryptWithFixedKey("")
                            + detalheProdutoPorItem.getObservacao() + XorStringDecoderB.decryptWithFixedKey(""));
                    detalhe.setStatus(detalheProdutoPorItem.getStatus());
                    produto = this.getProdutoPorItem(item);
                } else {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
                        detalhe.getProdutoNovo().setIdsEmpresa(idsEmpresa);
                    }
                    // Codes come from the running counter, so each registration in this loop takes
                    // the next number.
                    detalhe.getProdutoNovo().setCodigo(this.getProximoCodigoProduto(true));
                    detalhe.getProdutoNovo().setIdHierarquia(idHierarquia);
                    if (veiculo) {
                        detalhe.getProdutoNovo().setEan(null);
                    }
                    populaDadosGrupoAoProduto(grupo, detalhe.getProdutoNovo(), item);
                    detalhe.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.CADASTRAR);
                    detalhe.setObservacao(XorStringDecoderB.decryptWithFixedKey("") +
                            detalhe.getProdutoNovo().getCodigo() +
                            XorStringDecoderB.decryptWithFixedKey("") + grupo.getNome());
                    detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
                    produto = detalhe.getProdutoNovo();
                    detalhesPorEan.put(ean, item);
                }
                verificarOutrosCadastrosRelacionadosComProduto(item, detalhe, produto, false);
            } else {
                Optional<?> detalheServico = ((List<DetalheImportacaoXML>) item.getListaDetalhes()).stream().filter(detalhe ->
                {
                    if (detalhe instanceof DetalheImportacaoXMLServico && detalhe.getTipo().equals(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO)
                            && detalhe.getStatus().equals(StatusDetalheItemImportacaoXML.PENDENTE)) {
                        return true;
                    }
                    return false;
                }).findFirst();
                if (detalheServico.isPresent()) {
                    DetalheImportacaoXMLServico detalhe = (DetalheImportacaoXMLServico) detalheServico.get();
                    detalhe.setAcaoEscolhida(TipoAcaoDetalheImportacaoXML.CADASTRAR);
                    detalhe.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
                    detalhe.setStatus(StatusDetalheItemImportacaoXML.OK);
                }
            }
            // Display data is refreshed per item, statuses once at the end.
            this.atualizaDadosItem(item);
        }
        this.atualizaStatusItens();
    }

    /**
     * Fills tax fields of a new product from its group, using the XML values as fallback for SN
     * CST, ST modality, ST value and entry IPI rate. Other tax fields come from the group only,
     * tributação falls back to the one tied to the group's CST ICMS, and IAT, product type and
     * IPPT get fixed defaults when the group has none.
     */
    private void populaDadosGrupoAoProduto(HierarquiaGrupoProduto grupo, Produto produto, ItemImportadoXML item) {
        CstSNICMS cstSN = item.getSituacaoTributariaSN();
        ModalidadeDeterminacaoBcIcmsSt modalidadeST = item.getModalidadeIcmsST();
        BigDecimal aliquotaST = item.getValorPercentualIcmsST();
        BigDecimal aliquotaIpiEntrada = item.getAliquotaIPIEntrada();
        CstICMS cstICMS = null;
        CstICMS cstICMSEntrada = null;
        CstSNICMS cstSNICMS = null;
        CstSNICMS cstSNICMSEntrada = null;
        ModalidadeDeterminacaoBcIcmsSt modalidadeSTGrupo = null;
        BigDecimal aliquotaSTGrupo = null;
        BigDecimal aliquotaICMSInternaGrupo = null;
        BigDecimal aliquotaFcpGrupo = null;
        BigDecimal aliquotaICMSNFCeGrupo = null;
        CstSNICMS cstSNICMSGrupo = null;
        String tipoTributacaoEspecialGrupo = null;
        BigDecimal ipiEntradaGrupo = null;
        CstIPI cstIPIGrupo = null;
        ModoCalculoIPI modoCalculoIPIGrupo = null;
        BigDecimal aliquotaIpiGrupo = null;
        TipoProduto tipoProdutoGrupo = null;
        IPPT ipptGrupo = null;
        IAT iatGrupo = null;
        String tributacaoGrupo = null;
        ModoCalculoIPI modoCalculoIPIEntradaGrupo = null;
        if (grupo != null) {
            tipoProdutoGrupo = grupo.getTipoProduto();
            ipptGrupo = grupo.getIppt();
            iatGrupo = grupo.getIat();
            cstICMS = grupo.getCstICMS();
            cstICMSEntrada = grupo.getSituacaoTributariaEntrada();
            cstSNICMS = grupo.getCstSNICMS();
            cstSNICMSEntrada = grupo.getSituacaoTributariaSNEntrada();
            modalidadeSTGrupo = grupo.getModalidadeIcmsST();
            aliquotaSTGrupo = grupo.getValorIcmsST();
            aliquotaICMSInternaGrupo = grupo.getAliquotaIcmsInterna();
            aliquotaFcpGrupo = grupo.getAliquotaFcp();
            aliquotaICMSNFCeGrupo = grupo.getAliquotaReducaoIcmsNfceSat();
            tributacaoGrupo = grupo.getTributacao();
            cstSNICMSGrupo = grupo.getTributacaoSN();
            tipoTributacaoEspecialGrupo = grupo.getTributacaoEspecial();
            modoCalculoIPIEntradaGrupo = grupo.getModoCalculoIPIEntrada();
            ipiEntradaGrupo = grupo.getIpiEntrada();
            cstIPIGrupo = grupo.getSituacaoTributariaIPI();
            modoCalculoIPIGrupo = grupo.getModoCalculoIPI();
            aliquotaIpiGrupo = grupo.getIpi();
            produto.setCstCofins(grupo.getCstCofins());
            produto.setCstCofinsEntrada(grupo.getCstCofinsEntrada());
            produto.setCstPis(grupo.getCstPis());
            produto.setCstPisEntrada(grupo.getCstPisEntrada());
            produto.setAliquotaCofins(grupo.getAliquotaCofins());
            produto.setAliquotaCofinsEntrada(grupo.getAliquotaCofinsEntrada());
            produto.setAliquotaPis(grupo.getAliquotaPis());
            produto.setAliquotaPisEntrada(grupo.getAliquotaPisEntrada());
            produto.setIdContribuicaoPrevidenciaria(grupo.getIdContribuicaoPrevidenciaria());
            produto.setIdTipoCredito(grupo.getIdTipoCredito());
            produto.setIdContribuicaoSocialApurada(grupo.getIdContribuicaoSocialApurada());
            produto.setIdReceitaSemContribuicao(grupo.getIdReceitaSemContribuicao());
            // Property 253 decides whether the COFINS social contribution id is copied as well.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(this.filialNotaFiscal, 253)) {
                produto.setIdContribuicaoSocialApurCofins(grupo.getIdContribuicaoSocialApurCofins());
            }
        }
        // The group value wins over the XML value for these four fields.
        cstSN = cstSNICMS != null ? cstSNICMS : cstSN;
        modalidadeST = modalidadeSTGrupo != null ? modalidadeSTGrupo : modalidadeST;
        aliquotaST = aliquotaSTGrupo != null ? aliquotaSTGrupo : aliquotaST;
        aliquotaIpiEntrada = ipiEntradaGrupo != null ? ipiEntradaGrupo : aliquotaIpiEntrada;
        produto.setSituacaoTributaria(cstICMS);
        produto.setSituacaoTributariaSN(cstSN);
        produto.setSituacaoTributariaEntrada(cstICMSEntrada);
        produto.setSituacaoTributariaSNEntrada(cstSNICMSEntrada);
        produto.setModalidadeIcmsST(modalidadeST);
        produto.setValorIcmsST(aliquotaST);
        produto.setModoCalculoIPIEntrada(modoCalculoIPIEntradaGrupo);
        produto.setIpiEntrada(aliquotaIpiEntrada);
        produto.setSituacaoTributariaIPI(cstIPIGrupo);
        produto.setModoCalculoIPI(modoCalculoIPIGrupo);
        produto.setIpi(aliquotaIpiGrupo);

        String tributacao = null;
        if (!Util.stringNullOrEmpty(tributacaoGrupo)) {
            tributacao = tributacaoGrupo;
        } else if (cstICMS != null){
            tributacao = cstICMS.getTributacaoProduto().getId();
        }

        CstSNICMS tributacaoSN = cstSNICMSGrupo;
        produto.setTributacao(tributacao);
        produto.setTributacaoSN(tributacaoSN);
        produto.setAliquotaIcmsInterna(aliquotaICMSInternaGrupo);
        produto.setAliquotaFcp(aliquotaFcpGrupo);
        produto.setAliquotaReducaoIcmsNfceSat(aliquotaICMSNFCeGrupo);
        produto.setTributacaoEspecial(tipoTributacaoEspecialGrupo);
        produto.setIat(iatGrupo != null ? iatGrupo : IAT.TRUNCAMENTO);
        produto.setTipoProduto(tipoProdutoGrupo != null ? tipoProdutoGrupo : TipoProduto.MERCADORIA_PARA_REVENDA);
        produto.setIppt(ipptGrupo != null ? ipptGrupo : IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS);
    }

	/**
	 * Replica a resolucao do detalhe informado para os detalhes pendentes de mesmo tipo dos itens associados
	 */
	public void verificaItensAssociadosComResolucao(ItemImportadoXML item, DetalheImportacaoXML detalhe) {
		// Copies the resolution to pending details of the same class on other pending items that
		// share its origin: the origin item itself, or items whose product detail is associated to
		// it. The origin is the item this item's product is associated with, or the item itself.
		// Product details are excluded.
		if(detalhe instanceof DetalheImportacaoXMLProduto) {
			return;
		}
		
		//Busca o item de origem ao qual o produto esta associado
		Long idProdutoAssociado = item.getId();
		DetalheImportacaoXMLProduto produto = getDetalheProdutoPorItem(item);
		if( (produto != null) && (produto.getItemAssociado() != null) ) {
			idProdutoAssociado = produto.getItemAssociado().getId();
		}
		
		//Itera sobre os demais itens, validando as pendencias
		for(ItemImportadoXML itemPendente : getNfeImportadoXml().getListaItens()) {
			
			//Verifica se este nao eh o mesmo item do detalhe
			if(itemPendente.getId().equals(item.getId())) {
				continue;
			}
			
			//IGNORA OS PRODUTOS VERIFICADOS
			if(itemPendente.getStatus().equals(StatusItemImportacaoXML.OK)) {
				continue;
			}
			
			//Busca o detalhe pendente de mesmo tipo a ser sobrescrito
			Optional<DetalheImportacaoXML> sobescritoOpt = null;
			DetalheImportacaoXMLProduto produtoPendente = getDetalheProdutoPorItem(itemPendente);
			
			//Verifica se a origem dos detalhes sao a mesma
			if(idProdutoAssociado.equals(itemPendente.getId())) {
				sobescritoOpt = ((List<DetalheImportacaoXML>) itemPendente.getListaDetalhes())
						.stream().filter(det -> {
							if( (det.getClass().equals(detalhe.getClass())) && (det.getStatus().equals(StatusDetalheItemImportacaoXML.PENDENTE)) ){
								return true;}
							return false;
						})
						.findFirst();
			} else
			
			//Verifica se a origem da resolucao eh o item que aponta para a origem dos detalhes atual, caso seja um VO ou mais produtos sejam apontados
			if( (produtoPendente != null) && (produtoPendente.getItemAssociado() != null) && (produtoPendente.getItemAssociado().getId().equals(idProdutoAssociado)) ) {
				sobescritoOpt = ((List<DetalheImportacaoXML>) itemPendente.getListaDetalhes())
						.stream().filter(det -> {
							if( (det.getClass().equals(detalhe.getClass())) && (det.getStatus().equals(StatusDetalheItemImportacaoXML.PENDENTE)) ){
								return true;}
							return false;
						})
						.findFirst();
			}
			
			//Aplica a resolucao no detalhe encontrado
			if( (sobescritoOpt != null) && (sobescritoOpt.isPresent()) ){
				DetalheImportacaoXML sobrescrito = sobescritoOpt.get();
				
				sobrescrito.setAcaoEscolhida(detalhe.getAcaoEscolhida());
				sobrescrito.setObservacao(detalhe.getObservacao());
				sobrescrito.setIdAssociado(detalhe.getIdAssociado());
				sobrescrito.setStatus(detalhe.getStatus());
				
				// Grid and variations are copied but the quantities still need distributing, so
				// the variation detail stays PENDENTE.
				if(sobrescrito instanceof DetalheImportacaoXMLVariacao) {
					sobrescrito.setStatus(StatusDetalheItemImportacaoXML.PENDENTE);
					sobrescrito.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
					((DetalheImportacaoXMLVariacao)sobrescrito).setIdGradeColuna(((DetalheImportacaoXMLVariacao)detalhe).getIdGradeColuna());
					((DetalheImportacaoXMLVariacao)sobrescrito).setIdGradeLinha(((DetalheImportacaoXMLVariacao)detalhe).getIdGradeLinha());
					((DetalheImportacaoXMLVariacao)sobrescrito).setVariacoes(((DetalheImportacaoXMLVariacao)detalhe).getVariacoes());
				}
			}
		}
	}

	/**
	 * Stores the import options as properties: the eight comparison actions go to 763 through 770
	 * in order, the EAN action to 777 and the three flags to 792, 809 and 808. From validarXMLNfe
	 * these flags are importarICMS, importarPIS_COFINS and importarIPI; 809 and 808 are read back
	 * by the CFOP lookup and the bulk registration.
	 */
	private void salvarConfiguracoes(Sessao sessao, AcaoComparacaoXmlProduto acao1, AcaoComparacaoXmlProduto acao2,
			AcaoComparacaoXmlProduto acao3, AcaoComparacaoXmlProduto acao4, AcaoComparacaoXmlProduto acao5,
			AcaoComparacaoXmlProduto acao6, AcaoComparacaoXmlProduto acao7, AcaoComparacaoXmlProduto acao8, AcaoAtualizacaoEANEmbalagem ean,
			boolean itensForaPratica, boolean itensVerificados, boolean pedidoSalvo) throws UnicoMensagemUsuarioException {
		PropriedadeRN.getInstance().setPropriedade(sessao, 763, acao1.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 764, acao2.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 765, acao3.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 766, acao4.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 767, acao5.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 768, acao6.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 769, acao7.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 770, acao8.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 777, ean.getId());
		PropriedadeRN.getInstance().setPropriedade(sessao, 792, Boolean.valueOf(itensForaPratica));
		PropriedadeRN.getInstance().setPropriedade(sessao, 809, Boolean.valueOf(itensVerificados));
		PropriedadeRN.getInstance().setPropriedade(sessao, 808, Boolean.valueOf(pedidoSalvo));
	}

	/**
	 * Hands out the next code and advances the counter.
	 */
	public String getProximoCodigoProduto() {
		return getProximoCodigoProduto(true);
	}

	/**
	 * Example: counter 499 gives 500; with incrementar the counter becomes 500 and the next call
	 * gives 501, without it the same code is only previewed.
	 */
	public String getProximoCodigoProduto(boolean incrementar) {
		long codigo = this.ultimoCodigoProdutoCadastrado + 1;
		if (incrementar) {
			this.ultimoCodigoProdutoCadastrado = codigo;
		}
		return Long.toString(codigo);
	}

	/**
	 * Sets the counter to the code itself, not one past it, so the next code follows it; a
	 * non-numeric code makes parseLong throw NumberFormatException.
	 */
	public void incrementaCodigoProduto(String codigoProduto) {
		this.ultimoCodigoProdutoCadastrado = Long.parseLong(codigoProduto);
	}

	public void setUltimoCodigoProdutoCadastrado(Long codigo) {
		this.ultimoCodigoProdutoCadastrado = codigo;
	}

	/**
	 * Created lazily, so callers get a map even when the protected constructor received null.
	 */
	public HashMap<Class, DetalheImportacaoXMLDiferencaCadastro> getCacheUltimaResolucaoDiferencasPorTipo() {
		if (this.cacheUltimaResolucaoDiferencasPorTipo == null) {
			this.cacheUltimaResolucaoDiferencasPorTipo = new HashMap<>();
		}
		return this.cacheUltimaResolucaoDiferencasPorTipo;
	}

	/**
	 * Persists the current document with the per-user flag, the key, the XML bytes and the import
	 * uuid; chaveAcesso is filled only when the duplicity check ran or the protected constructor
	 * set it.
	 */
	public void gravarAlteracoes(Sessao sessao) throws UnicoMensagemUsuarioException {
		ImportacaoXmlNotaFiscalRN.getInstance().gravarAlteracoes(sessao, controlarPorUsuario, chaveAcesso, nfeImportadoXml, arquivoXml, getUuidImportacao());
	}

	/**
	 * Verifica se o codigo informado já existe na base, caso exista é gerado um novo código com base na sequencia atual
	 */
	public String validaCodigoProduto(Sessao sessao, String codigoAtual) {
		// Example: code 100 taken, unique code 150 taken, 151 free: returns 151. Each probe is a
		// registry query.
		Produto produtoExistente = ProdutoRN.getInstance().buscarPorCodigo(codigoAtual);
		if (produtoExistente == null) {
			return codigoAtual;
		}
		Long novoCodigo = ProdutoRN.getInstance().getCodigoUnicoLong(sessao);
		produtoExistente = ProdutoRN.getInstance().buscarPorCodigo(Long.toString(novoCodigo));
		while (produtoExistente != null) {
			novoCodigo++;
			produtoExistente = ProdutoRN.getInstance().buscarPorCodigo(Long.toString(novoCodigo));
		}
		return Long.toString(novoCodigo);
	}

	/**
	 * Rejects a note whose exempted ICMS was treated as a discount but whose note total differs
	 * from the sum over items, unless NotaFiscalRN allows that mismatch for the emitter state. A
	 * zero or missing note total skips the check.
	 */
	private void validarInformacoesXml(NfeXML nfeXML) throws UnicoMensagemUsuarioException {
		BigDecimal valorDesonoradoNota;
		if(Util.bigDecimalNullOrZero(valorDesonoradoNota = buscarValorDesoneradoNota(nfeXML))) {
			return;
		}
		
		BigDecimal valorDesonoradoProdutos = buscarValorDesoneradoItens(nfeXML);
		
		if( (valorDesonaradoFoiUsadoComoDesconto(nfeXML)) && (valorDesonoradoProdutos.compareTo(valorDesonoradoNota) != 0)){
			if(!NotaFiscalRN.getInstance().permiteIcmsDesoneradoInvalido(nfeXML.getInformacao().getEmitente().getEndereco().getEstado(), valorDesonoradoProdutos, valorDesonoradoNota)){
				throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")
				);
			}
		}
	}

	/**
	 * Zero when the note has no ICMS totals; otherwise the value as read, which may be null.
	 */
	public static BigDecimal buscarValorDesoneradoNota(NfeXML nfeXML) {
		BigDecimal valorDesonoradoNota;
		valorDesonoradoNota = BigDecimal.ZERO;
		
		if(nfeXML.getInformacao().getTotal().getTotalIcms() != null) {
			valorDesonoradoNota = nfeXML.getInformacao().getTotal().getTotalIcms().getIcmsDesonerado();
		}
		return valorDesonoradoNota;
	}

	/**
	 * Sums the exempted ICMS of items whose normal ICMS group is an exempted type with a non-zero
	 * value; zero when none qualify.
	 */
	public static BigDecimal buscarValorDesoneradoItens(NfeXML nfeXML) {
		return nfeXML.getInformacao().getItens()
				.stream()
				.filter(itemNfe -> (itemNfe.getImposto() != null) 
						&& (itemNfe.getImposto().getIcms() != null) 
						&& (itemNfe.getImposto().getIcms().getiIcmsNFE() instanceof IcmsDesoneradoNFE)
						&& !Util.bigDecimalNullOrZero(((IcmsDesoneradoNFE)itemNfe.getImposto().getIcms().getiIcmsNFE()).getValorIcmsDesonerado()))
				.map(item-> ((IcmsDesoneradoNFE)item.getImposto().getIcms().getiIcmsNFE()).getValorIcmsDesonerado())
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * Rebuilds the note total from its parts, subtracting discounts and exempted ICMS and adding
	 * ST, FCP, freight, insurance, other costs, import tax, IPI, returned IPI and ISS services,
	 * then compares it with vNF; a result below vNF means the exemption was not taken off, so it
	 * returns false. Example: products 1000 and exempted 100 give 900: vNF 900 returns true, vNF
	 * 1000 returns false. Without ICMS totals it returns true.
	 */
	public static boolean valorDesonaradoFoiUsadoComoDesconto(NfeXML nfeXML) {
		boolean icmsDescontado = true;
		BigDecimal valorNota = BigDecimal.ZERO;
		TotalIcmsNFE totalTributacaoIcms = nfeXML.getInformacao().getTotal().getTotalIcms();
		TotalIssNFE totalTributacaoIss = nfeXML.getInformacao().getTotal().getTotalIss();
		
		if(totalTributacaoIcms != null) {
			valorNota = totalTributacaoIcms.getProdutos();
			
			//Calcula valores que decrementam o total da nota
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getDescontos()) == false) {
				valorNota = valorNota.subtract(totalTributacaoIcms.getDescontos());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getIcmsDesonerado()) == false) {
				valorNota = valorNota.subtract(totalTributacaoIcms.getIcmsDesonerado());
			}
			
			//Calcula valores que acrescentam o valor total da nota
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getIcmsST()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getIcmsST());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getValorFCP()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getValorFCP());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getFrete()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getFrete());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getSeguro()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getSeguro());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getOutrasDespesas()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getOutrasDespesas());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getImportacao()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getImportacao());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getIpi()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getIpi());
			}
			if(Util.bigDecimalNullOrZero(totalTributacaoIcms.getIpiDevolvido()) == false) {
				valorNota = valorNota.add(totalTributacaoIcms.getIpiDevolvido());
			}
		}
		
		//Verifica encargos pela categoria de servicos
		if( (totalTributacaoIss != null) && (Util.bigDecimalNullOrZero(totalTributacaoIss.getServicos()) == false) ) {
			valorNota = valorNota.add(totalTributacaoIss.getServicos());
		}
		
		//Verifica se o valor calculado eh menor do que o total da nota
		if( (totalTributacaoIcms != null) && (valorNota.compareTo(totalTributacaoIcms.getTotal()) < 0) ) {
			icmsDescontado = false;
		}
		
		return icmsDescontado;
	}

	/**
	 * Hook for subclasses, passed to the save; this class returns an empty string.
	 */
	protected String getUuidImportacao() {
		return "";
	}

	/**
	 * Changes how later unit and CFOP lookups reuse earlier choices and how the save is keyed.
	 */
	public void setControlarPorUsuario(boolean controlarPorUsuario) {
		this.controlarPorUsuario = controlarPorUsuario;
	}

	/**
	 * Collects codes and EANs of new products chosen for registration on the other items, skipping
	 * empty values, so a caller creating a new code can avoid them. Returns null for a null or
	 * empty list.
	 */
	public List<String> getListaNovosCodigosProdutoBalancaParaIgnorar(List<ItemImportadoXML> listaItens, ItemImportadoXML item) {
		if(Util.listNullOrEmpty(listaItens)) {
			return null;
		}
		
		return listaItens
				.stream()
				.filter(it -> {
					if(!it.getId().equals(item.getId())) {
						return true;
					}
					return false;
				})
				.flatMap(it -> ((List<DetalheImportacaoXML>) it.getListaDetalhes()).stream())
				.filter(det -> (det instanceof DetalheImportacaoXMLProduto))
				.map(det -> (DetalheImportacaoXMLProduto) det)
				.filter(det -> det.getAcaoEscolhida().in(
						TipoAcaoDetalheImportacaoXML.CADASTRAR, 
						TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE 
				))
				.flatMap(det -> Stream.of(
						det.getProdutoNovo().getCodigo(),
						det.getProdutoNovo().getEan()
				))
				.filter(key -> {
					if(!Util.stringNullOrEmpty(key)) {
						return true;
					}
					return false;
				})
				.collect(Collectors.toList())
				;
	}
}
