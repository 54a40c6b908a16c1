package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLDiferencaCadastro;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.AcaoAtualizacaoEANEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.AcaoComparacaoXmlProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import java.util.HashMap;

/**
 * Validates an NF-e XML being brought in for a branch, holding the supplier, emitter, access key
 * and import state used during that check.
 */
public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada
{
    // fornecedor
    private Entidade fornecedor;
    /**
     * Supplier state and id are held beside the supplier entity itself.
     */
    private String estadoFornecedor;
    private Long    idFornecedor;
    
    private EmitenteNFE emitente;

    private String chaveAcesso;
    private boolean controlarPorUsuario;
    private boolean forcarBuscaCFOPAtualizada;
    
    private Filial filialNotaFiscal;
    
    // XML
    private byte[] arquivoXml;
    private DocumentoNFeImportadoXML nfeImportadoXml;
    /**
     * Kept apart from nfeImportadoXml so the current document and the earlier import of it can be
     * compared.
     */
    private DocumentoNFeImportadoXML nfeImportadoAnteriormente;
    
    /**
     * Keyed by class, so it holds at most one last resolution per type; a new one for the same
     * class replaces the previous entry.
     */
    private HashMap<Class, DetalheImportacaoXMLDiferencaCadastro> cacheUltimaResolucaoDiferencasPorTipo;
    
    /**
     * Holds the code of the most recently created product.
     */
    private Long ultimoCodigoProdutoCadastrado;
    
    /**
     * Lightweight constructor that only stores state and runs no validation, unlike the public
     * constructors. The cache map is kept by reference, so resolutions recorded here are shared
     * with whoever supplied it.
     */
    protected ValidadorXMLEntrada2(
            Filial                                                      filial,
            DocumentoNFeImportadoXML                                    nfeImportadoXml,
            byte[]                                                      arquivoXml,
            String                                                      chaveAcesso,
            HashMap<Class, DetalheImportacaoXMLDiferencaCadastro>       cacheUltimaResolucaoDiferencasPorTipo)
    {
        // Branch the invoice belongs to.
        this.filialNotaFiscal = filial;
        this.nfeImportadoXml = nfeImportadoXml;
        this.arquivoXml = arquivoXml;
        this.chaveAcesso = chaveAcesso;
        
        this.cacheUltimaResolucaoDiferencasPorTipo = cacheUltimaResolucaoDiferencasPorTipo;
        
        // Both flags default to true here, while the public constructors take them from the
        // caller.
        this.controlarPorUsuario = true;
        this.forcarBuscaCFOPAtualizada = true;        
    }

    
    /**
     * Same as the full constructor but with considerarEmitente set to false; keep the parameter
     * order in step with it.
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
        // Delegates with considerarEmitente fixed to false, so callers of this overload never get
        // emitter-based validation; every other argument is passed through in the same order.
        this(tipoImportacao, arquivoXml, nfeImportado, sessao, acaoComparacao1, acaoComparacao2, acaoComparacao3,
             acaoComparacao4, acaoComparacao5, acaoComparacao6, acaoComparacao7, acaoComparacao8, acaoEan,
             criarProduto, atualizarProduto, controlarEstoque, controlarPreco, filial, false, controlarPorUsuario,
             forcarBuscaCFOPAtualizada);
    }
    
    
    /**
     * Full public entry point: the eight comparison actions are passed positionally, so swapping
     * two of them at a call site compiles silently and changes which action applies where.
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
        // Validation runs inside the constructor, so a failed check surfaces as
        // UnicoMensagemUsuarioException from new and no instance is returned to the caller.
        validarXMLNfe(tipoImportacao, arquivoXml, nfeImportado, sessao, 
                      acaoComparacao1, acaoComparacao2, acaoComparacao3, acaoComparacao4, 
                      acaoComparacao5, acaoComparacao6, acaoComparacao7, acaoComparacao8, 
                      acaoEan, 
                      criarProduto, atualizarProduto, controlarEstoque,
                      controlarPreco, filial, considerarEmitente, controlarPorUsuario,
                      forcarBuscaCFOPAtualizada);

    }
}
