package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSnNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi.DetalheImpostoIpiNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoCodigoBarra;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.CopiarValoresListener;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.InativoFilial;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractTributacaoEstado;
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.ComponenteSaldoQuantidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FeedGoogle;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.GrupoProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoEmMassa;
import br.telnerio.commons.domain.pojo.ProdutoConsulta;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoNaturezaOperacao;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.ProdutoPainelPreco;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.ProdutoWidget;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.TabelaPrecoProduto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.pojo.VariacaoSaldo;
import br.telnerio.commons.domain.pojo.alertafiscal.ProdutoAlertaFiscal;
import br.telnerio.commons.domain.pojo.b2c.Tag;
import br.telnerio.commons.domain.pojo.enuns.ApresentacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumTipoRecalculoPath;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.StatusSaldoEstoqueProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoDataControleLote;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoSaldoComponente;
import br.telnerio.commons.domain.pojo.enuns.TipoValidacaoSaldo;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.fiscal.GrupoProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamento;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.regranegocio.BeneficioFiscalRN;
import br.telnerio.commons.domain.regranegocio.CategoriaEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ColunaVisaoGridCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.EnumEtiquetasImpressas;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.GrupoProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.KitCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoAtributoRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoTagRN;
import br.telnerio.commons.domain.regranegocio.b2c.TagRN;
import br.telnerio.commons.domain.regranegocio.balanca.FornecedorProdutoBalancaPOJO;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilPisCofins;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.PeriodoContabilRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.custo.patches.RProdutoCustoMedio;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.GrupoProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.ProdutoAccera;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.SaldoEstoqueAccera;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio.AlertaFiscalRN;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio.ProdutoAlertaFiscalRN;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.ProdutoAuxMercaFacil;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoEstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalVariacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoLogRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.IbsCbsCustomizavel;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCmvAtual;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCusto;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoAquisicao;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoMedio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelCustoMedioInicial;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelDataUltimaCompra;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelEan;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelEnviaEcommerce;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelICMSEntradaComporPrecoAntigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCodigo;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsCst;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIbsCbsNome;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIsImagemEcommerce;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelIsPossuiFichaTecnica;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelNomeEmpresa;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPercentualLucro;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPercentualMarkup;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPontoEquilibrio;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPreco;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPrecoUltimaCompra;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelProdutoEcommerce;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelPromocaoVigente;
import br.telnerio.commons.modulo.produto.dao.ProdutoDAO;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoPrecoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;
import br.telnerio.commons.modulo.tabelapreco.regranegocio.TabelaPrecoProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.unimobile.pojo.OpcionalRP;
import evlarix.unimobile.pojo.ProdutoRP;
import static br.telnerio.commons.core.util.Util.file2ByteArray;
import static br.telnerio.commons.core.util.Util.getArrayFromImage;
import static br.telnerio.commons.core.util.Util.getImageFromArquivo;
import static br.telnerio.commons.core.util.Util.listNullOrEmpty;
import static br.telnerio.commons.core.util.Util.longNullOuZero;
import static br.telnerio.commons.core.util.Util.stringNullOrEmpty;

// Builds the grid column lists for customizable products and services.
/**
 * Rotinas de negócio referentes a Produto
 *
 * These are product business rules built on the common product rules. Here they are used to copy
 * commissions from a product group down to its products.
 *
 * Business rules for products; this class adds a bulk operation that copies a product group's
 * fiscal, tax, commission, pricing and CFOP settings onto every product in that group.
 */
public class ProdutoRN extends ProdutoCommonRN{
        
    public ProdutoRN() {
        super(new ProdutoDAO());
    }   

    public List<Coluna> getColunaGridCustomozavelProdutoWW(Sessao sessao) {
        List<Coluna> lista = new ArrayList<>();       
        lista.add(new Coluna(XorStringDecoderB.decryptWithFixedKey(""), Dominio.QUANTIDADE, 30, XorStringDecoderB.decryptWithFixedKey(""))); 
        lista.add(new Coluna(XorStringDecoderB.decryptWithFixedKey(""), Dominio.QUANTIDADE, 30, XorStringDecoderB.decryptWithFixedKey("")));
        Coluna colunaQuantidadeVirtual = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), Dominio.QUANTIDADE, 30, XorStringDecoderB.decryptWithFixedKey("")); 
        colunaQuantidadeVirtual.setVirtual(true);
        lista.add(colunaQuantidadeVirtual);
        Coluna colunaTextoVirtual = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.CHARACTER_VARYING,XorStringDecoderB.decryptWithFixedKey(""));
        colunaTextoVirtual.setVirtual(true);
        lista.add(colunaTextoVirtual);

        if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
            lista.add(new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decryptWithFixedKey("")));
            lista.add(new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.CHARACTER_VARYING, XorStringDecoderB.decryptWithFixedKey("")));                      
            adicionaColunasCostumizavelProdutoEcommerce(lista, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            adicionaColunasCostumizavelProdutoEcommerce(lista, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            adicionaColunasCostumizavelProdutoEcommerce(lista, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            Coluna colunaCodBarras = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.TEXT,XorStringDecoderB.decryptWithFixedKey(""));
            colunaCodBarras.setVirtual(true);
            lista.add(colunaCodBarras);
        }

        if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
            Coluna coluna = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.CHARACTER_VARYING,XorStringDecoderB.decryptWithFixedKey(""));
            coluna.setVirtual(true);
            lista.add(coluna);
        }
        
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
            Coluna coluna = new Coluna(XorStringDecoderB.decryptWithFixedKey(""), TipoDadoBase.TEXT,XorStringDecoderB.decryptWithFixedKey(""));
            coluna.setVirtual(true);
            lista.add(coluna);
        }    
        
        if(ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasNome(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasCodigo(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasCst(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
        }

        return lista;
    }

    public List<Coluna> getColunaGridCustomozavelServicoWW(Sessao sessao) {
        List<Coluna> lista = new ArrayList<>();          
            
        if(ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasNome(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasCodigo(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
            lista.add(new Coluna(IbsCbsCustomizavel.PRODUTO_SERVICO.getAliasCst(), TipoDadoBase.CHARACTER_VARYING, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(IbsCbsCustomizavel.PRODUTO_SERVICO.getDescricaoColuna()).toString()));
        }
        
        return lista;
    }

	public GridControler<ProdutoRN> getGridProduto(Sessao sessao, TipoRegistroProduto tipo) {
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
			USelect selectEstoque = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			selectEstoque.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEstoque.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEstoque.add(new Referencia(XorStringDecoderB.decode(""), ""));
			selectEstoque.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			selectEstoque.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
			ColunaSQL qtdEstoqueAtual = new ColunaSQL(selectEstoque, XorStringDecoderB.decode(""), 50, false);
			qtdEstoqueAtual.setNome(XorStringDecoderB.decode(""));
			qtdEstoqueAtual.setAlias(XorStringDecoderB.decode(""));
			qtdEstoqueAtual.setVisivel(false);
			qtdEstoqueAtual.setTamanho(50);
			qtdEstoqueAtual.setDescricao(XorStringDecoderB.decode(""));
			colunas.add(qtdEstoqueAtual);
			
			selectEstoque = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			selectEstoque.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEstoque.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			selectEstoque.add(new Referencia(XorStringDecoderB.decode(""), ""));
			selectEstoque.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			selectEstoque.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getCodigo()));
			qtdEstoqueAtual = new ColunaSQL(selectEstoque, XorStringDecoderB.decode(""), 50, false);
			qtdEstoqueAtual.setNome(XorStringDecoderB.decode(""));
			qtdEstoqueAtual.setAlias(XorStringDecoderB.decode(""));
			qtdEstoqueAtual.setVisivel(false);
			qtdEstoqueAtual.setTamanho(50);
			qtdEstoqueAtual.setDescricao(XorStringDecoderB.decode(""));
			colunas.add(qtdEstoqueAtual);
		} else {
			colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), 200, false));
			colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), 200, false));
		}
		colunas.add(new ColunaSQL("",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true, new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, 10, false, new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL("",
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true, new String[] {XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, false));

		GridControler<ProdutoRN> c = new GridControler<ProdutoRN>(sessao, this, colunas, XorStringDecoderB.decode("") +
				(tipo.equals(TipoRegistroProduto.PRODUTO) ? "" : ""));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		c.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		c.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 181));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		c.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA) &&
				tipo == TipoRegistroProduto.PRODUTO) {
			Long[] empresas = FilialRN.getInstance().buscaEmpresaPerfilUsuario(sessao);
			c.setDistinct(true);
			c.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")));
			c.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, empresas));
		}
		
		c.addColunaCustomizavel(new ColunaCustomizavelCusto(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelPontoEquilibrio(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelCustoAquisicao(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelPreco(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelCustoMedio(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelCustoMedioInicial(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelPercentualLucro(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelPercentualMarkup(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelICMSEntradaComporPrecoAntigo(sessao));
		c.addColunaCustomizavel(new ColunaCustomizavelPromocaoVigente(sessao));
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			c.addColunaCustomizavel(new ColunaCustomizavelDataUltimaCompra(sessao));
			c.addColunaCustomizavel(new ColunaCustomizavelPrecoUltimaCompra(sessao));
			c.addColunaCustomizavel(new ColunaCustomizavelCmvAtual(sessao));
		}
		if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)
				|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
			c.addColunaCustomizavel(new ColunaCustomizavelIsImagemEcommerce(sessao));
			c.addColunaCustomizavel(new ColunaCustomizavelEnviaEcommerce(sessao));
			adicionaColunasCostumizavelProdutoEcommerce(sessao, c, XorStringDecoderB.decode(""));
			adicionaColunasCostumizavelProdutoEcommerce(sessao, c, XorStringDecoderB.decode(""));
			adicionaColunasCostumizavelProdutoEcommerce(sessao, c, XorStringDecoderB.decode(""));
		}
		if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
			c.addColunaCustomizavel(new ColunaCustomizavelIsPossuiFichaTecnica(sessao));
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_BRINDE)) {
			c.addColunaCustomizavel(new ColunaCustomizavelNomeEmpresa(sessao));
		}
		c.addColunaCustomizavel(new ColunaCustomizavelEan(sessao));
		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())) {
			c.addColunaCustomizavel(
					new ColunaCustomizavelIbsCbsNome(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
			// Coluna customizável: código IBS/CBS no grid de produtos
			c.addColunaCustomizavel(
					new ColunaCustomizavelIbsCbsCodigo(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
			c.addColunaCustomizavel(
					new ColunaCustomizavelIbsCbsCst(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
		}

		return c;
	}

	@Override
	public void verificaCondicoesColunas(List<ColunaSQL> colunas, List<ColunaSQL> colunasDestino) {
		colunasDestino.forEach(coluna -> {
			Optional c = colunas.stream().filter(c1 -> c1.getNome().equals(coluna.getNome())).findFirst();
			
			if(c.isPresent()) {
				ColunaSQL colunaSQL = (ColunaSQL) c.get();
				
				if(coluna.getCoalesce() == null && colunaSQL.getCoalesce() != null ) {
					coluna.setCoalesce(colunaSQL.getCoalesce());
				}
				if(coluna.getFormula() == null && colunaSQL.getFormula() != null ) {
					coluna.setFormula(colunaSQL.getFormula());
				}
				if(coluna.getEscolha() == null && colunaSQL.getEscolha() != null ) {
					coluna.setEscolha(colunaSQL.getEscolha());
				}
			}
			
		});
	}

	public GridControler<ProdutoRN> getGridProdutosMestre(Sessao sessao) {
		GridControler<ProdutoRN> gridProduto = getGridProduto(sessao, TipoRegistroProduto.PRODUTO);

		gridProduto.setAliasTabela(XorStringDecoderB.decode(""));
		gridProduto.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		gridProduto.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoProdutoReclassificacao.MESTRE.getId().intValue()));

		gridProduto.addColunaCustomizavel(new ColunaCustomizavelCusto(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelPontoEquilibrio(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelCustoAquisicao(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelPreco(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelDataUltimaCompra(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelPrecoUltimaCompra(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelCustoMedio(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelCustoMedioInicial(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelPercentualLucro(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelPercentualMarkup(sessao));
		gridProduto.addColunaCustomizavel(new ColunaCustomizavelICMSEntradaComporPrecoAntigo(sessao));
		
		return gridProduto;
	}

	public GridControler<ProdutoRN> getGridServico(Sessao sessao) {
		final TipoRegistroProduto tipoRegistro = TipoRegistroProduto.SERVICO;

		List<ColunaSQL> lh = new ArrayList<ColunaSQL>();
		
		// SELECT
		lh.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		lh.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
		lh.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		lh.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		lh.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		lh.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		GridControler<ProdutoRN> gridControler = new GridControler<ProdutoRN>(sessao, this, lh, XorStringDecoderB.decode("")+tipoRegistro.getId());
		
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistro.getId()));
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		gridControler.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCusto(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPontoEquilibrio(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoAquisicao(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPreco(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelDataUltimaCompra(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPrecoUltimaCompra(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoMedio(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoMedioInicial(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPercentualLucro(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPercentualMarkup(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelICMSEntradaComporPrecoAntigo(sessao));

		if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(sessao.getFilial())){
			gridControler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsNome(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
			gridControler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCodigo(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
			gridControler.addColunaCustomizavel(new ColunaCustomizavelIbsCbsCst(sessao, IbsCbsCustomizavel.PRODUTO_SERVICO));
		}
		return gridControler;
	}

	public GridControler<ProdutoRN> getGridConsultaProduto(Sessao sessao, boolean desativarControle) {
		List<ColunaSQL> list = new ArrayList<>();
		list.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		list.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		list.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true, new String[] { XorStringDecoderB.decode("") }));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, 10, false, new String[] { XorStringDecoderB.decode("") }));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));

		final boolean buscarPrecoFormacao = PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto();
		if(buscarPrecoFormacao) {
			USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			select.add(new Referencia(XorStringDecoderB.decode(""), ""));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
			select.add(new Condicao("", Operador.IGUAL, sessao.getFilial().getId()));

			ColunaSQL tabela = new ColunaSQL(new Coalesce(select, XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));
			tabela.setVisivel(true);
			tabela.setTamanho(50);
			tabela.setDescricao(XorStringDecoderB.decode(""));
			list.add(tabela);
		} else {
			list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		}

		if (desativarControle) {
			list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), 100, true, new String[] {}));
		}

		list.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

		GridControler<ProdutoRN> gridControler = new GridControler<ProdutoRN>(sessao, this, list, false);
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		gridControler.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 181));
		gridControler.addReferencia(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			Long[] empresas = FilialRN.getInstance().buscaEmpresaPerfilUsuario(sessao);
			gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, empresas));
		}
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCusto(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPontoEquilibrio(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoAquisicao(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPreco(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelDataUltimaCompra(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPrecoUltimaCompra(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoMedio(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelCustoMedioInicial(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPercentualLucro(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelPercentualMarkup(sessao));
		gridControler.addColunaCustomizavel(new ColunaCustomizavelICMSEntradaComporPrecoAntigo(sessao));

		return gridControler;
	}

    public UnicoComboboxControler getComboCrm() {
        return new UnicoComboboxControler(getDao().getSelectComboCrm());
    }

    public UnicoComboboxControler getComboLicencas() {
        return new UnicoComboboxControler(getDao().getSelectComboLicencas());
    }

    public UnicoComboboxControler getComboProdutoModeloFichaTecnica() {
        return new UnicoComboboxControler(getDao().getSelectComboProdutoModeloFichaTecnica());
    }

    public Produto buscarPorNome(String nome) {
        return getDao().buscarPorNome(nome);
    }

    public List<HashMap<String, Object>> buscaPedidosVendaEmAberto(Long idFilial, Long idDeposito, Long idProduto, boolean somenteProduto) {
        int casasDecimais = 0;
        Produto produto;
        if ((produto = ProdutoRN.getInstance().buscarPorId(idProduto)) != null) {
            casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());
        }
        List<HashMap<String, Object>> lista = new ArrayList<HashMap<String, Object>>();
        lista.addAll(DavItemRN.getInstance().buscaVendasEmAbertoPorProduto(idFilial, idDeposito, idProduto, casasDecimais, somenteProduto, null));
        if(!somenteProduto){
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)) {
                lista.addAll(DavItemRN.getInstance().buscaVendasEmAbertoPorProduto(idFilial, idDeposito, idProduto, casasDecimais, somenteProduto, TipoVenda.ENTREGA_FUTURA));
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
                lista.addAll(DavItemRN.getInstance().buscaVendasEmAbertoPorProduto(idFilial, idDeposito, idProduto, casasDecimais, somenteProduto, TipoVenda.PROGRAMADA));
            }
            lista.addAll(OrdemServicoItemRN.getInstance().buscaOSEmAbertoPorProduto(idFilial, idDeposito, idProduto, casasDecimais));
            lista.addAll(ContaClienteItemRN.getInstance().buscaMesasEmAberto(idProduto));
        }
        List<HashMap<String, Object>> resultado;
        // ordena pela data, mais recentes primeiro
        resultado = lista.stream().sorted((registro1, registro2) ->  Util.compararObjetos((LocalDate)registro2.get("data"), (LocalDate) registro1.get("data")))
                .collect(Collectors.toList());
        return resultado;
    }

    public BigDecimal getSaldoPedidosCompra(Long idProduto, Long idFilial) {
        return PedidoCompraRN.getInstance().getSaldoPedidosCompra(idProduto, idFilial);
    }

    public BigDecimal getSaldoPedidoCompra(Long idProduto, Long idFilial, int variacao) {
        return PedidoCompraRN.getInstance().getSaltoPedidoCompraPorVariacao(idProduto, idFilial, variacao);
    }

    /**
     * Saldo previsto do produto na variação informada (a variação do componente do kit), descontadas as
     * previsões dos estoques informados, na filial e no local de estoque.
     */
    public BigDecimal getSaldoPrevistoEstoque(Long idFilial, Long idLocalEstoque, Long idProduto, Variacao variacao,
            List<Long> idsEstoque, Long idEstoqueAntigo) {
        return getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, getOrdemVariacao(variacao), idsEstoque,
                Util.longNullOuZero(idEstoqueAntigo) ? null : Collections.singletonList(idEstoqueAntigo));
    }

    /** Saldo atual do produto na variação informada, na filial e no local de estoque. */
    public BigDecimal getSaldoEstoque(Long idFilial, Long idLocalEstoque, Variacao variacao, Long idProduto) {
        return getSaldoEstoque(idFilial, idLocalEstoque, getOrdemVariacao(variacao), idProduto);
    }

    private static int getOrdemVariacao(Variacao variacao) {
        return variacao == null || variacao.getOrdem() == null ? 0 : variacao.getOrdem();
    }

    public BigDecimal getSaldoEstoqueNaData(Long idEmpresa, Long idFilial, Long idProduto, Long idDeposito, int variacao, LocalDate data) {
        return MovimentoEstoqueRN.getInstance().getSaldoEstoqueNaData(idEmpresa, idFilial, idProduto, idDeposito, variacao, data);
    }

    public int getCasasDecimais(String valor) {
        return getDao().getCasasDecimais(valor);
    }

    public static ProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoRN.class);
    }    

    public List<Produto> buscarListaCustoMedioZero() {
        return getDao().buscarListaCustoMedioZero();
    }    

    public List<Produto> buscarListaPorFornecedorSugestaoCompra(Long idFornecedor, List<Long> ids, boolean somenteAtivos) {
        return getDao().buscarListaPorFornecedorSugestaoCompra(idFornecedor, ids, somenteAtivos);
    }    

    public List<Produto> buscarListaPorGrupoSugestaoCompra(Long idGrupo, List<Long> ids, boolean somenteAtivos) {
        return getDao().buscarListaPorGrupoSugestaoCompra(idGrupo, ids, somenteAtivos);
    }

    public List<Produto> buscarListaPorFamiliaSugestaoCompra(Long idFamilia, List<Long> ids, boolean somenteAtivos) {
        return getDao().buscarListaPorFamiliaSugestaoCompra(idFamilia, ids, somenteAtivos);
    }

    public List<Produto> buscarListaPorFornecedorGrupoFamilia(Long idFornecedor, Long idGrupo, Long idFamilia, List<Long> ids) {
        return buscarListaPorFornecedorGrupoFamilia(idFornecedor, idGrupo, idFamilia, ids, false);
    }

    public List<Produto> buscarListaPorFornecedorGrupoFamilia(Long idFornecedor, Long idGrupo, Long idFamilia, List<Long> ids, boolean somenteAtivos) {
        if (!Util.longNullOuZero(idFornecedor) && !Util.longNullOuZero(idGrupo) && !Util.longNullOuZero(idFamilia)) {
            return getDao().buscarListaPorGrupoFornecedorFamilia(idFornecedor, idGrupo, idFamilia, somenteAtivos);
        } else if (!Util.longNullOuZero(idFornecedor)) {
            return buscarListaPorFornecedorSugestaoCompra(idFornecedor, ids, somenteAtivos);
        } else if (!Util.longNullOuZero(idGrupo)) {
            return buscarListaPorGrupoSugestaoCompra(idGrupo, ids, somenteAtivos);
        } else if (!Util.longNullOuZero(idFamilia)) {
            return buscarListaPorFamiliaSugestaoCompra(idFamilia, ids, somenteAtivos);
        }
        return null;
    }

    public List<Produto> buscaListaProdutosSugestaoCompra(Filial filial,  List<Long> ids, boolean somenteAtivos) {
        return getDao().buscaListaProdutosSugestaoCompra(filial, ids, somenteAtivos);
    }

	public List<HashMap<String, Object>> buscaListaSugestaoCompras(Sessao sessao, Long id_fornecedor, List<String> codigosProduto,
			Boolean naoExibirZeradosEstoque, Long id_grupo, Long id_familia, int fatorVenda, Boolean apenasVendidos,
			boolean apenasSemSaldo, LocalDate dataInicio, LocalDate dataFim, Filial filial, TipoCalculoCusto tipoCalculoCusto,
			Boolean opcaoListarFichaTecnica, boolean apenasAtivos, boolean semana, boolean exibirSaldos, boolean listarTodos, Long idMarca, Long idProduto2, Long id_subgrupo) throws UnicoMensagemUsuarioException {
		if (dataFim == null)
			dataFim = DataHoraFactory.getData();

		if (dataInicio == null)
			dataInicio = dataFim.minusMonths(3);

		if (fatorVenda == 0)
			fatorVenda = 1;

		List<HashMap<String, Object>> lista = new ArrayList<>();
		List<Long> idsProdutos = new ArrayList<>();
		HashMap mapaProdutosSugestao = new HashMap<>();

		buscarProdutosVendidosPorCupom(sessao, mapaProdutosSugestao, dataInicio, dataFim, codigosProduto, id_grupo, id_fornecedor, id_familia, apenasAtivos, apenasVendidos, listarTodos, idMarca, idProduto2, id_subgrupo);
		buscarProdutosVendidosPorNotaFiscal(sessao, mapaProdutosSugestao, dataInicio, dataFim, codigosProduto, id_grupo, id_fornecedor, filial, id_familia, apenasAtivos, apenasVendidos, listarTodos, idMarca, idProduto2, id_subgrupo);

		HashMap<String, Object> linha2;
		for (Iterator<HashMap<String, Object>> iterator2 = mapaProdutosSugestao.values().iterator(); iterator2.hasNext();) {
			linha2 = iterator2.next();

			Long idProduto = (Long) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			Integer leadtime = (Integer) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (leadtime == null)
				leadtime = 0;

			BigDecimal estoqueMinimo = (BigDecimal) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (estoqueMinimo == null)
				estoqueMinimo = BigDecimal.ZERO;

			BigDecimal ultimoPedido = (BigDecimal) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (ultimoPedido == null)
				ultimoPedido = BigDecimal.ZERO;

			BigDecimal qtdTotVendida = (BigDecimal) linha2.get("");
			if (qtdTotVendida == null)
				qtdTotVendida = BigDecimal.ZERO;

			BigDecimal totalVendido = (BigDecimal) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (totalVendido == null)
				totalVendido = BigDecimal.ZERO;

			BigDecimal custoMedio = (BigDecimal) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (custoMedio == null)
				custoMedio = BigDecimal.ZERO;

			BigDecimal custoAquisicao = (BigDecimal) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (custoAquisicao == null)
				custoAquisicao = BigDecimal.ZERO;

			BigDecimal diasTotais = new BigDecimal(ChronoUnit.DAYS.between(dataInicio, dataFim));
			BigDecimal totalVendidoMensal = BigDecimal.ZERO;
			BigDecimal totalVendidoSemanal = (semana) ? diasTotais.divide(BigDecimal.valueOf(30), 3, RoundingMode.HALF_EVEN) : diasTotais;
			if (!Util.bigDecimalNullOrZero(diasTotais))
				totalVendidoMensal = qtdTotVendida.divide(totalVendidoSemanal, 20, RoundingMode.HALF_EVEN);

			BigDecimal estoqueAtual = BigDecimal.ZERO;
			if (exibirSaldos)
				estoqueAtual = getSaldoEstoque(sessao, sessao.getIdFilial(), idProduto, leadtime);

			BigDecimal qtdSugestao = BigDecimal.ZERO;
			if (totalVendidoMensal.compareTo(BigDecimal.ZERO) > 0) {
				linha2.put(XorStringDecoderB.decryptWithFixedKey(""), totalVendidoMensal.multiply(new BigDecimal(fatorVenda)).setScale(0, RoundingMode.CEILING));
				qtdSugestao = totalVendidoMensal.multiply(new BigDecimal(fatorVenda)).subtract(estoqueAtual).setScale(0, RoundingMode.CEILING);

			}

			if (exibirSaldos && estoqueAtual.compareTo(estoqueMinimo) < 0)
				if (estoqueAtual.add(qtdSugestao).compareTo(estoqueMinimo) < 0)
					qtdSugestao = estoqueMinimo.subtract(estoqueAtual).setScale(0, RoundingMode.CEILING);

			if (qtdSugestao.compareTo(BigDecimal.ZERO) < 0)
				qtdSugestao = BigDecimal.ZERO;

			if (apenasSemSaldo && Util.bigDecimalNullOrZero(totalVendido))
				continue;

			linha2.put(XorStringDecoderB.decryptWithFixedKey(""), totalVendidoMensal.setScale(2, RoundingMode.HALF_EVEN));
			linha2.put(XorStringDecoderB.decryptWithFixedKey(""), estoqueAtual);
			linha2.put(XorStringDecoderB.decryptWithFixedKey(""), qtdSugestao);
			linha2.put(XorStringDecoderB.decryptWithFixedKey(""), qtdSugestao);

			BigDecimal custoUsadoNoCalculo = (tipoCalculoCusto != null && !tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_MEDIO_ATUAL)) ?
					(tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL)) ?
					custoAquisicao : totalVendido : custoMedio;

			linha2.put(XorStringDecoderB.decryptWithFixedKey(""), qtdSugestao.multiply(custoUsadoNoCalculo).setScale(2, RoundingMode.HALF_EVEN));

			lista.add(linha2);

			idsProdutos.add(idProduto);
		}

		/*
		 * PRODUTOS QUE NÃO FORAM VENDIDOS
		 */
		if (!apenasVendidos && !naoExibirZeradosEstoque) {
			List<Produto> produtos = null;
			if (Util.longNullOuZero(id_fornecedor) && Util.longNullOuZero(id_grupo) && Util.longNullOuZero(id_familia))
				produtos = buscaListaProdutosSugestaoCompra(filial, idsProdutos, apenasAtivos);
			else
				produtos = buscarListaPorFornecedorGrupoFamilia(id_fornecedor, id_grupo, id_familia, idsProdutos, apenasAtivos);

			if (produtos != null) {
				for (Iterator<Produto> iterator = produtos.iterator(); iterator.hasNext();) {
					Produto produto = iterator.next();

					if (codigosProduto != null && codigosProduto.size() != 0 && !codigosProduto.contains(produto.getCodigo()))
						continue;

					List<Variacao> variacoes = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(produto.getId(), TipoVariacao.TIPO_VARIACAO);
					if (!Util.listNullOrEmpty(variacoes)) {
						for (Iterator<Variacao> iterator3 = variacoes.iterator(); iterator3.hasNext();) {
							Variacao variacao = iterator3.next();
							addProdutoSemVenda(sessao, lista, produto, variacao);
						}
						continue;
					}
					addProdutoSemVenda(sessao, lista, produto, null);
				}
			}
		}

		List<HashMap<String, Object>> excluir = new ArrayList<>();

		/*
		 * FICHA TECNICA
		 */
		if (opcaoListarFichaTecnica) {
			List<HashMap<String, Object>> listaComponentes = new ArrayList<>();
			List<HashMap<String, Object>> novaLista = new ArrayList<>();
			List<HashMap<String, Object>> listaExcluiFichaTecnica = new ArrayList<>();
			HashMap<Object, String> produtosExistentes = new HashMap<>();

			for (Iterator<HashMap<String, Object>> iterator4 = lista.iterator(); iterator4.hasNext();) {
				HashMap<String, Object> linha4 = iterator4.next();
				Long idProd1 = (Long) linha4.get(XorStringDecoderB.decryptWithFixedKey(""));

				if (FichaTecnicaProdutoRN.getInstance().produtoPossuiFichaTecnica(idProd1)) {
					List<FichaTecnicaProduto> listaFichaTecnicaProdutoBd = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(idProd1, null, sessao.getIdFilial(),
							false);
					for (Iterator<FichaTecnicaProduto> iterator5 = listaFichaTecnicaProdutoBd.iterator(); iterator5.hasNext();) {
						FichaTecnicaProduto produto = iterator5.next();

						HashMap<String, Object> linha = new HashMap<>();
						if (!produtosExistentes.containsKey(produto.getIdProduto())) {
							Produto produto2 = getInstance().buscarPorId(produto.getIdProduto());
							Entidade entidade = CacheSistema.getInstance().getEntidade(produto2.getIdFornecedor());
							Hierarquia grupo = CacheSistema.getInstance().getGrupoProduto(produto2.getIdHierarquia());

							linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2);

							if (entidade != null) {
								linha.put(XorStringDecoderB.decryptWithFixedKey(""), entidade.getCodigo());
								linha.put(XorStringDecoderB.decryptWithFixedKey(""), entidade.getRazaoSocial());
							}

							linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getCodigo());
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getReferencia());
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), "");

							linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getNome());
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), grupo != null ? grupo.getId() : null);
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), grupo != null ? grupo.getNome() : null);

							if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
								CustoProduto custoProduto = CustoProdutoRN.getInstance().buscarCustoAtualProduto(produto2.getId(), sessao.getIdFilial());
								if (custoProduto != null) {
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getCustoMedio());

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getCusto());

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getCustoAquisicao());

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getIcmsSt());

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getIpi());

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getOutrosValoresCredito());
								} else {
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
								}
							} else {
								Custo custoAtual = CustoRN.getInstance().getCustoAtualProdutoFilial(sessao, produto2.getId());
								linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoAtual.getCustoMedio());
								linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoAtual.getPrecoCusto());
								linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoAtual.getCustoAquisicao());

								if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
									FormacaoPreco formacaoPrecoAtual = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), produto2.getId());
									if (formacaoPrecoAtual != null) {
										linha.put(XorStringDecoderB.decryptWithFixedKey(""), formacaoPrecoAtual.getValorIcmsStEntrada());
										linha.put(XorStringDecoderB.decryptWithFixedKey(""), formacaoPrecoAtual.getValorIpi());
										linha.put(XorStringDecoderB.decryptWithFixedKey(""), formacaoPrecoAtual.getValorOutrosImpostosPreco());
										linha.put(XorStringDecoderB.decryptWithFixedKey(""), formacaoPrecoAtual.getValorOutrosImpostosCusto());
									}
								} else {
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getIcmsStEntrada());
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getValorIpiUltimaNota());
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getOutrosImpostosPreco());
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getOutrosImpostosCusto());
								}
							}

							linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getId());

							BigDecimal estoqueAtual = getSaldoEstoque(sessao, sessao.getIdFilial(), produto2.getId());
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), estoqueAtual);

							linha.put(XorStringDecoderB.decryptWithFixedKey(""), estoqueAtual.multiply(BigDecimal.valueOf(-1)));

							produtosExistentes.put(produto2.getId(), XorStringDecoderB.decryptWithFixedKey(""));
						} else {
							for (Iterator<HashMap<String, Object>> iterator6 = listaComponentes.iterator(); iterator6.hasNext();) {
								HashMap<String, Object> linha5 = iterator6.next();
								if (linha5.get(XorStringDecoderB.decryptWithFixedKey("")).equals(produto.getIdProduto())) {
									linha = linha5;
									iterator6.remove();
								}
							}
						}

						BigDecimal qtdA = produto.getQuantidade().multiply((BigDecimal) linha4.get(XorStringDecoderB.decryptWithFixedKey("")));
						qtdA = qtdA.setScale(0, RoundingMode.CEILING);

						BigDecimal qtdB = (linha.containsKey(XorStringDecoderB.decryptWithFixedKey(""))) ? ((BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey(""))) : BigDecimal.ZERO;
						linha.put(XorStringDecoderB.decryptWithFixedKey(""), qtdA.add(qtdB));

						BigDecimal qtd = qtdA;
						if (linha.containsKey(XorStringDecoderB.decryptWithFixedKey("")))
							qtd = qtd.add((BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey("")));

						linha.put(XorStringDecoderB.decryptWithFixedKey(""), qtd);
						linha.put(XorStringDecoderB.decryptWithFixedKey(""), qtd);

						BigDecimal custoUsadoNoCalculo2 = (tipoCalculoCusto != null && !tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_MEDIO_ATUAL)) ?
								(tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL)) ?
										(BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey("")) : (BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey("")) : (BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey(""));

						linha.put(XorStringDecoderB.decryptWithFixedKey(""), qtd.multiply(custoUsadoNoCalculo2).setScale(2, RoundingMode.HALF_EVEN));

						listaComponentes.add(linha);
					}
				}
			}

			if (!lista.isEmpty()) {
				for (Iterator<HashMap<String, Object>> iterator7 = lista.iterator(); iterator7.hasNext();) {
					HashMap<String, Object> linha6 = iterator7.next();
					if (!listaComponentes.isEmpty()) {
						for (Iterator<HashMap<String, Object>> iterator8 = listaComponentes.iterator(); iterator8.hasNext();) {
							HashMap<String, Object> linha7 = iterator8.next();

							if (linha6.get(XorStringDecoderB.decryptWithFixedKey("")).equals(linha7.get(XorStringDecoderB.decryptWithFixedKey("")))) {
								excluir.add(linha7);
								listaExcluiFichaTecnica.add(linha6);

								String coluna = XorStringDecoderB.decryptWithFixedKey("");

								BigDecimal qtdFichaTecnica = (linha6.containsKey(XorStringDecoderB.decryptWithFixedKey(""))) ?
										(BigDecimal) linha6.get(XorStringDecoderB.decryptWithFixedKey("")) : BigDecimal.ZERO;

								BigDecimal qtdCompras = (linha7.containsKey(XorStringDecoderB.decryptWithFixedKey(""))) ?
										(BigDecimal) linha7.get(XorStringDecoderB.decryptWithFixedKey("")) : BigDecimal.ZERO;

								BigDecimal qtdTotal = qtdFichaTecnica.add(qtdCompras).subtract((BigDecimal) linha7.get(XorStringDecoderB.decryptWithFixedKey("")));

								linha6.put(coluna, qtdTotal);
								linha6.put(XorStringDecoderB.decryptWithFixedKey(""), linha6.get(XorStringDecoderB.decryptWithFixedKey("")));
								novaLista.add(linha6);
							}
						}
					}
				}
			}

			listaComponentes.addAll(novaLista);
			listaComponentes.removeAll(excluir);
			lista.removeAll(listaExcluiFichaTecnica);
			excluir.clear();
			lista.addAll(listaComponentes);
		}

		if (!lista.isEmpty()) {
			for (Iterator<HashMap<String, Object>> iterator = lista.iterator(); iterator.hasNext();) {
				HashMap<String, Object> linha = iterator.next();

				if (naoExibirZeradosEstoque && ((BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey(""))).compareTo(BigDecimal.ZERO) <= 0)
					excluir.add(linha);
				else if (((BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey(""))).compareTo(BigDecimal.ZERO) < 0)
					linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
			}
		}

		lista.removeAll(excluir);
		return lista;

	}

	private void addProdutoSemVenda(Sessao sessao, List<HashMap<String, Object>> registros, Produto produto,
			Variacao variacao) throws UnicoMensagemUsuarioException {
		HashMap<String, Object> registro = new HashMap<String, Object>();
		Entidade entidade = CacheSistema.getInstance().getEntidade(produto.getIdFornecedor());
		Hierarquia hierarquia = CacheSistema.getInstance().getGrupoProduto(produto.getIdHierarquia());
		registro.put(XorStringDecoderB.decode(""), produto);
		if (entidade != null) {
			registro.put(XorStringDecoderB.decode(""), entidade.getCodigo());
			registro.put(XorStringDecoderB.decode(""), entidade.getRazaoSocial());
		}
		registro.put(XorStringDecoderB.decode(""), produto.getCodigo());
		registro.put(XorStringDecoderB.decode(""), produto.getReferencia());
		registro.put(XorStringDecoderB.decode(""), variacao != null ? variacao.getDescricao() : "");
		registro.put(XorStringDecoderB.decode(""), produto.getNome());
		registro.put(XorStringDecoderB.decode(""), hierarquia != null ? hierarquia.getId() : null);
		registro.put(XorStringDecoderB.decode(""), hierarquia != null ? hierarquia.getNome() : null);

		// custos
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			CustoProduto custoProduto = CustoProdutoRN.getInstance()
					.buscarCustoAtualProduto(produto.getId(), sessao.getIdFilial());
			if (custoProduto != null) {
				registro.put(XorStringDecoderB.decode(""), custoProduto.getCustoMedio());
				registro.put(XorStringDecoderB.decode(""), custoProduto.getCusto());
				registro.put(XorStringDecoderB.decode(""), custoProduto.getIcmsSt());
				registro.put(XorStringDecoderB.decode(""), custoProduto.getIpi());
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), custoProduto.getOutrosValoresCredito());
			} else {
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
			}
		} else {
			Custo custoAtual = CustoRN.getInstance().getCustoAtualProdutoFilial(sessao, produto.getId());
			registro.put(XorStringDecoderB.decode(""), custoAtual.getCustoMedio());
			registro.put(XorStringDecoderB.decode(""), custoAtual.getPrecoCusto());
			registro.put(XorStringDecoderB.decode(""), custoAtual.getCustoAquisicao());
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
				FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance()
						.getFormacaoPrecoPorFilialProduto(sessao.getFilial(), produto.getId());
				if (formacaoPreco != null) {
					registro.put(XorStringDecoderB.decode(""), formacaoPreco.getValorIcmsStEntrada());
					registro.put(XorStringDecoderB.decode(""), formacaoPreco.getValorIpi());
					registro.put(XorStringDecoderB.decode(""), formacaoPreco.getValorOutrosImpostosPreco());
					registro.put(XorStringDecoderB.decode(""), formacaoPreco.getValorOutrosImpostosCusto());
				}
			} else {
				registro.put(XorStringDecoderB.decode(""), produto.getIcmsStEntrada());
				registro.put(XorStringDecoderB.decode(""), produto.getValorIpiUltimaNota());
				registro.put(XorStringDecoderB.decode(""), produto.getOutrosImpostosPreco());
				registro.put(XorStringDecoderB.decode(""), produto.getOutrosImpostosCusto());
			}
		}

		registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
		registro.put(XorStringDecoderB.decode(""), getSaldoEstoque(sessao, sessao.getIdFilial(), produto.getId()));
		registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
		registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
		registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
		registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
		registro.put(XorStringDecoderB.decode(""), produto.getId());

		registros.add(registro);
	}

	private void buscarProdutosVendidosPorCupom(Sessao sessao, HashMap<String, HashMap<String, Object>> produtos,
			LocalDate dataInicio, LocalDate dataFim, List<String> codigos, Long idProduto, Long idGrupo, Long idMarca,
			boolean incluirInativos, boolean incluirVariacoesZerado, boolean apenasProdutosAtivos, Long idCategoria,
			Long idSetor, Long idEntidade) {
		Sql sql = new Sql(ItemRN.getInstance().buscarProdutosVendidos(sessao, dataInicio, dataFim, codigos, idProduto,
				idGrupo, idMarca, incluirInativos, apenasProdutosAtivos, idCategoria, idSetor, idEntidade));
		sql.executaQuery();

		while (sql.next()) {
			// obtem as informaçoes do produto e suas variacoes
			String variacoes = sql.getString(XorStringDecoderB.decode(""));
			String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
			idProduto = sql.getLong(XorStringDecoderB.decode(""));
			String nomeProduto = sql.getString(XorStringDecoderB.decode(""));
			String referenciaProduto = sql.getString(XorStringDecoderB.decode(""));

			// se possui variacoes fara produto x variacoes, caso contrario
			// produto
			Map<Integer, Integer> variacoesMap = new HashMap<Integer, Integer>();
			if (!Util.stringNullOrEmpty(variacoes)) {
				variacoesMap = VariacaoRN.getInstance().stringToMap(variacoes);
				List<Variacao> variacoesProduto;
				if (!incluirVariacoesZerado
						&& !Util.listNullOrEmpty(variacoesProduto = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(
								idProduto, TipoVariacao.TIPO_VARIACAO))) {
					for (Variacao variacao : variacoesProduto) {
						if (!variacoesMap.containsKey(variacao.getOrdem()))
							variacoesMap.put(variacao.getOrdem(), 0);
					}
				}
			}
			if (!Util.mapNullOrEmpty(variacoesMap)) {
				for (Map.Entry<Integer, Integer> variacao : variacoesMap.entrySet()) {
					Integer quantidade = variacao.getValue();
					if (quantidade == null) {
						quantidade = 0;
					}
					atualizaRegistroProdutoVendido(sessao, produtos, codigoProduto, variacao.getKey(),
							new BigDecimal(quantidade), idProduto, nomeProduto, referenciaProduto,
							sql.getBigDecimal(XorStringDecoderB.decode("")),
							sql.getBigDecimal(XorStringDecoderB.decode("")));
				}
			} else {
				atualizaRegistroProdutoVendido(sessao, produtos, codigoProduto, 0, sql.getBigDecimal(""),
						idProduto, nomeProduto, referenciaProduto, sql.getBigDecimal(XorStringDecoderB.decode("")),
						sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
		}
		sql.close();
	}

	private void buscarProdutosVendidosPorNotaFiscal(Sessao sessao, HashMap<String, HashMap<String, Object>> produtos,
			LocalDate dataInicio, LocalDate dataFim, List<String> codigos, Long idProduto, Long idGrupo, Filial filial,
			Long idMarca, boolean incluirInativos, boolean incluirVariacoesZerado, boolean apenasProdutosAtivos,
			Long idCategoria, Long idSetor, Long idEntidade) {
		Sql sql = new Sql(NotaFiscalItemRN.getInstance().buscarProdutosVendidos(dataInicio, dataFim, codigos, idProduto,
				idGrupo, filial, idMarca, incluirInativos, apenasProdutosAtivos, idCategoria, idSetor, idEntidade));
		sql.executaQuery();

		while (sql.next()) {
			String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
			idProduto = sql.getLong(XorStringDecoderB.decode(""));
			String nomeProduto = sql.getString(XorStringDecoderB.decode(""));
			String referenciaProduto = sql.getString(XorStringDecoderB.decode(""));
			List<Integer> variacoesProduto = new ArrayList<Integer>();
			List<NotaFiscalVariacao> notaVariacoes = NotaFiscalVariacaoRN.getInstance()
					.buscarListaPorIdNotaFiscalItem(sql.getLong(""));
			if (notaVariacoes.size() > 0) {
				for (NotaFiscalVariacao notaVariacao : notaVariacoes) {
					atualizaRegistroProdutoVendido(sessao, produtos, codigoProduto, notaVariacao.getVariacao(),
							notaVariacao.getQuantidade(), idProduto, nomeProduto, referenciaProduto,
							sql.getBigDecimal(XorStringDecoderB.decode("")),
							sql.getBigDecimal(XorStringDecoderB.decode("")));
					variacoesProduto.add(notaVariacao.getVariacao());
				}
				List<Variacao> variacoes;
				if (!incluirVariacoesZerado && !Util.listNullOrEmpty(
						variacoes = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO))) {
					for (Variacao variacao : variacoes) {
						if (!variacoesProduto.contains(variacao.getOrdem())) {
							atualizaRegistroProdutoVendido(sessao, produtos, codigoProduto, (variacao.getOrdem()),
									BigDecimal.ZERO, idProduto, nomeProduto, referenciaProduto,
									sql.getBigDecimal(XorStringDecoderB.decode("")),
									sql.getBigDecimal(XorStringDecoderB.decode("")));
						}
					}
				}
			} else {
				atualizaRegistroProdutoVendido(sessao, produtos, codigoProduto, 0,
						sql.getBigDecimal(""), idProduto, nomeProduto, referenciaProduto,
						sql.getBigDecimal(XorStringDecoderB.decode("")),
						sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
		}
		sql.close();
	}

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

	public NaturezaOperacao getCFOPPreferencialTributacaoEspecial(Produto bean, String ufOrigem,
			String ufDestino, boolean cfopSaida, boolean despreziaTributacao, int idOperacao,
			ParametrosNotaFiscalInterface params, boolean despreziaProduto, TipoContribuinte contribuinte,
			Filial filial, Entidade entidade, CstICMS cst, CstSNICMS csosn) {
		if (bean == null) {
			return null;
		}
		Long idcfop = null;
        NaturezaOperacao cfop;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL)) {
			RegraFiscalRN rn = RegraFiscalRN.getInstance();
			TipoNotaFiscal tipoNota = cfopSaida ? TipoNotaFiscal.SAIDA : TipoNotaFiscal.ENTRADA;
			String uf = cfopSaida ? ufOrigem : ufOrigem;
			RegraFiscal regra = rn.buscarRegra(TipoFiltroRegraFiscal.CFOP,
												filial,
												bean,
												entidade,
												tipoNota,
												uf,
												params,
												idOperacao,
												contribuinte);
			if (regra != null && !Util.longNullOuZero(regra.getIdNaturezaOperacaoAplicacao())) {
				cfop = NaturezaOperacaoRN.getInstance().buscarPorId(regra.getIdNaturezaOperacaoAplicacao());
				return cfop;
			}
		}
		FinalidadeEmissaoNfeCFOP finalidadeNfe = params != null ? params.getFinalidadeEmissaoNfe() : null;
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO)&&
				LicencaManager.getInstance().isEnterprise()) {
			idcfop = ProdutoNaturezaOperacaoRN.getInstance().buscarCfop(bean.getId(), ufOrigem, ufDestino, cfopSaida, idOperacao, finalidadeNfe, contribuinte, filial);
		}
		boolean obterAutomaticamente = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO) && Util.longNullOuZero(idcfop);
		if (obterAutomaticamente) {
			boolean estadosIguais = ufOrigem.equalsIgnoreCase(ufDestino);
			boolean operacao12 = idOperacao == 12;
			boolean operacao3 = idOperacao == 3;
			boolean devolucao = FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.equals(finalidadeNfe)
					|| FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA.equals(finalidadeNfe);
			String estado = cfopSaida ? "" : "";
			String igual = estadosIguais ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
			Long idNaturezaOperacaoDentorEstado = PropriedadeRN.getInstance().getPropriedadeLong(filial, 678);
			Long idNaturezaOperacaoInterestadual  = PropriedadeRN.getInstance().getPropriedadeLong(filial, 679);
			Long idNaturezaOperacaoInterNaoContribuinte  = PropriedadeRN.getInstance().getPropriedadeLong(filial, 680);

			boolean naoContribuinte = TipoContribuinte.NAO_CONTRIBUINTE.equals(contribuinte);

			Long idNaturezaOperacaoST  = PropriedadeRN.getInstance().getPropriedadeLong(filial, 1095);
			Long idNaturezaOperacaoInterST  = PropriedadeRN.getInstance().getPropriedadeLong(filial, 1096);

			boolean substituicao =  CstICMS.SUBSTITUICAO_TRIBUTARIA.equals(cst)
									|| CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA.equals(csosn);
				if (!bean.getTipo().equals(TipoRegistroProduto.PRODUTO) && cfopSaida) {
					idcfop = (Long)BeanUtil.get(bean, (new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))).append(estadosIguais ? "" : XorStringDecoderB.decryptWithFixedKey("")).toString());
				} else if(operacao12 || despreziaProduto){
					//se for operacao 12, buscar apenas cfop baseado no estado
					idcfop = (Long)BeanUtil.get(bean, (new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))).append(estado).append(XorStringDecoderB.decryptWithFixedKey("")).append(igual).toString());
				} else {
						
					if(operacao3 || devolucao) {
						idcfop = (Long)BeanUtil.get(bean,  (new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))).append(estado).append(XorStringDecoderB.decryptWithFixedKey("")).append(igual).toString());
					}else {
						String cfopTributado = estadosIguais ? "" : XorStringDecoderB.decryptWithFixedKey("");
						if (cfopSaida && !estadosIguais && naoContribuinte) {
							cfopTributado += XorStringDecoderB.decryptWithFixedKey("");
					    }
						idcfop = (Long)BeanUtil.get(bean, (new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))).append(estado).append(cfopTributado).toString());
						if (Util.longNullOuZero(idcfop)) { //se idCfop estiver vazio, buscar da propriedade

							if (substituicao && cfopSaida && estadosIguais && !Util.longNullOuZero(idNaturezaOperacaoST)) {//dentro estado ST
								idcfop = idNaturezaOperacaoST;
							} else if (substituicao && cfopSaida && !estadosIguais && !Util.longNullOuZero(idNaturezaOperacaoInterST)) {//inter ST
								idcfop = idNaturezaOperacaoInterST;
							} else if (cfopSaida && estadosIguais && !Util.longNullOuZero(idNaturezaOperacaoDentorEstado)) {//dentro estado
								idcfop = idNaturezaOperacaoDentorEstado;
							} else if (cfopSaida && !estadosIguais && naoContribuinte && !Util.longNullOuZero(idNaturezaOperacaoInterNaoContribuinte)) { //inter não contribuinte
								idcfop = idNaturezaOperacaoInterNaoContribuinte;
							} else if (cfopSaida && !estadosIguais && !Util.longNullOuZero(idNaturezaOperacaoInterestadual)) {
								idcfop = idNaturezaOperacaoInterestadual;
							}
						}
					}
				}

		}
		Ncm ncm;

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_ESTADO) && Util.longNullOuZero(idcfop)
				&& (ncm = NcmRN.getInstance().buscarPorId(bean.getIdNcm())) != null) {
			NaturezaOperacaoEstadoRN nat = NaturezaOperacaoEstadoRN.getInstance();
			Long idcfopEstado = ncm.getIdNaturezaOperacaoEstado();
			TipoMovimento mov = cfopSaida ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA;
			String uf = cfopSaida ? ufOrigem: ufOrigem;
			idcfop = nat.getIdNaturezaOperacaoPorEstado(idcfopEstado, mov, uf);
		}
		
		if ((cfop = NaturezaOperacaoRN.getInstance().buscarPorId(idcfop)) != null) {
			return cfop;
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRIBUTACAO_ESPECIAL) && !despreziaTributacao) {
			String tributacao = null;
			if (!Util.stringNullOrEmpty(bean.getTributacaoEspecial())) {
				tributacao = bean.getTributacaoEspecial();
			} else if (bean.getTributacao() != null && bean.getTributacao().startsWith("")) {
				tributacao = bean.getTributacao();
			}
			if (tributacao != null
					&& (cfop = NaturezaOperacaoRN.getInstance().buscarPorTributacaoEspecial(tributacao.replace("", ""))) != null) {
				return cfop;
			}
		}
		return null;
	}

	public void limparEstoqueAnteriorAData(Sessao sessao, LocalDate data, List<Filial> filiais, Long idProduto) throws UnicoMensagemUsuarioException {
		MovimentoEstoqueRN.getInstance().apagarMovimentoEstoqueAnteriorAData(sessao, data, filiais, idProduto);

		SaldoEstoqueRN.getInstance().limparSaldoEstoque(sessao, filiais);
		SaldoLocalEstoqueRN.getInstance().apagarSaldoLocalEstoque(sessao, filiais, idProduto);

		SaldoEstoqueRN.getInstance().refazerSaldoEstoque(sessao, filiais, null);
		SaldoLocalEstoqueRN.getInstance().refazerSaldoLocalEstoque(sessao, filiais, idProduto);
	}

	public List<Produto> buscarProdutosComAlteracaoPreco(Sessao sessao, Long idProduto, LocalDateTime inicio, LocalDateTime fim) {
		return getDao().buscarProdutosComAlteracaoPreco(sessao, idProduto, inicio, fim);
	}

    public void atualizarCustoAquisicaoPontoEquilibrio(Sessao sessao, LocalDate ini, LocalDate fim, CustoProdutoListener listener,
                                                       List<Long> idsProdutos, EnumTipoRecalculoPath tipoRecalculo,
                                                       boolean movimentos, List<Long> idsFiliais, Filial filial) throws UnicoMensagemUsuarioException {
        if (listener != null) {
            listener.setTotalLinhas(1);
            listener.setMensagem(XorStringDecoderB.decode(""));
        }

        Map<Long, List<Long>> produtosPorData;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            produtosPorData = FormacaoPrecoProdutoRN.getInstance().buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(idsProdutos, EnumTipoRecalculoPath.TODOS_ATIVOS.equals(tipoRecalculo), idsFiliais);
        } else {
            produtosPorData = this.getDao().buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(sessao.getIdFilial(),idsProdutos, EnumTipoRecalculoPath.SOMENTE_ZERADOS.equals(tipoRecalculo));
        }
        if (!EnumTipoRecalculoPath.SOMENTE_MOVIMENTOS.equals(tipoRecalculo)) {
            int i;
            if (!Util.mapNullOrEmpty(produtosPorData)) {
                for (Map.Entry<Long, List<Long>> entry : produtosPorData.entrySet()) {
                    i = 1;
                    int total = entry.getValue().size();
                    if (listener != null) {
                        listener.setTotalLinhas(total);
                    }
                    for (Long idProduto : entry.getValue()) {
                        if (listener != null) {
                            listener.setMensagem(XorStringDecoderB.decode("") + entry.getKey() + XorStringDecoderB.decode("") + i
                                    + XorStringDecoderB.decode("") + total + XorStringDecoderB.decode(""));
                            listener.atualizador();
                        }

                        atualizaCustoAquisicaoPontoEquilibrioProduto(sessao, idProduto, entry.getKey(), false);
                        i++;
                    }
                }
            }

            Map<Long, List<Long>> produtosPorDataFilial;
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)
                    && !Util.mapNullOrEmpty(produtosPorDataFilial = this.getDao().buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(sessao.getIdFilial(), idsProdutos, EnumTipoRecalculoPath.SOMENTE_ZERADOS.equals(tipoRecalculo)))) {
                for (Map.Entry<Long, List<Long>> entry : produtosPorDataFilial.entrySet()) {
                    i = 1;
                    int total = entry.getValue().size();
                    if (listener != null) {
                        listener.setTotalLinhas(total);
                    }
                    for (Long idProduto : entry.getValue()) {
                        if (listener != null) {
                            listener.setMensagem(XorStringDecoderB.decode("") + i + XorStringDecoderB.decode("") + total
                                    + XorStringDecoderB.decode(""));
                            listener.atualizador();
                        }

                        atualizaCustoAquisicaoPontoEquilibrioProduto(sessao, idProduto, entry.getKey(), true);
                        i++;
                    }
                }
            }
        }

        if (listener != null) {
            listener.setTotalLinhas(1);
            listener.setMensagem(XorStringDecoderB.decode(""));
            listener.atualizador();
        }

        if (movimentos) {
            List<MovimentoEstoque> movimentosEstoque = MovimentoEstoqueRN.getInstance().buscaMovimentosSemCustoAquisicaoOuPePorData(ini, fim, idsProdutos, idsFiliais);
            int totalMovimentos = movimentosEstoque.size();
            int atualMovimento = 1;
            if (!Util.listNullOrEmpty(movimentosEstoque)) {
                if (listener != null) {
                    listener.setTotalLinhas(totalMovimentos);
                    listener.atualizador();
                }
                Filial filialAtual = filial;
                for (MovimentoEstoque movimento : movimentosEstoque.stream().sorted(Comparator.comparing(MovimentoEstoque::getIdFilial)).collect(Collectors.toList())) {
                    if (listener != null) {
                        listener.setMensagem(XorStringDecoderB.decode("") + movimento.getIdFilial() + XorStringDecoderB.decode("")
                                + atualMovimento + XorStringDecoderB.decode("") + totalMovimentos + XorStringDecoderB.decode(""));
                        listener.atualizador();
                    }

                    if (!filialAtual.getId().equals(movimento.getIdFilial())) {
                        filialAtual = FilialRN.getInstance().buscarPorId(movimento.getIdFilial());
                    }
                    Long ultimaNota = NotaFiscalItemRN.getInstance().buscaUltimaNotaPorProdutoData(movimento.getIdProduto(), movimento.getData(), filialAtual.getId());
                    BigDecimal custoAquisicao;
                    BigDecimal pe;
                    if (!Util.longNullOuZero(ultimaNota)) {
                        NotaFiscalItem item = NotaFiscalItemRN.getInstance().buscarPorId(ultimaNota);
                        if (Util.bigDecimalNullOrZero(item.getCustoAquisicao()) || Util.bigDecimalNullOrZero(item.getPontoEquilibrio())) {
                            NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(item.getIdnotafiscal());
                            CacheLocal cacheLocal = new CacheLocal();
                            int casasDecimais = (Integer) getInstance().buscarValoresPorID(movimento.getIdProduto(), XorStringDecoderB.decode("")).get(XorStringDecoderB.decode(""));
                            Custo custo = CustoRN.getInstance().calcularCusto(nf, item, filialAtual, nf.getNumeroNotaFiscal(), nf.getEmissao(), item.getProduto(), casasDecimais, cacheLocal);
                            item.setCustoAquisicao(custo.getCustoAquisicao());
                            item.setPontoEquilibrio(custo.getPontoEquilibrio());
                            custoAquisicao = custo.getCustoAquisicao();
                            pe = custo.getPontoEquilibrio();
                            NotaFiscalItemRN.getInstance().alterar(item, sessao);
                        } else {
                            custoAquisicao = item.getCustoAquisicao();
                            pe = item.getPontoEquilibrio();
                        }
                    } else {
                        FormacaoPreco fp = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao, movimento.getIdProduto());
                        custoAquisicao = fp.getCustoAquisicao();
                        pe = fp.getPontoEquilibrio();
                    }

                    MovimentoEstoqueRN.getInstance().atualizaCustoAquisicaoPontoEquilibrioMovimentos(custoAquisicao, pe, movimento.getId());
                    atualMovimento++;
                }
            }
        }
    }

    private boolean isJaTemMovimento(Map<Long, HashMap<Long, LocalDateTime>> ultimasEmissoes,
                                     NotaFiscal notaFiscal, NotaFiscalItem notaFiscalItem) {
        LocalDateTime ultimaEmissao = null;
        HashMap<Long, LocalDateTime> maxEmissaoNotaFilial = ultimasEmissoes.get(notaFiscal.getIdFilial());
        if(maxEmissaoNotaFilial != null) {
            ultimaEmissao = maxEmissaoNotaFilial.get(notaFiscalItem.getIdProduto());
        }

        return ultimaEmissao != null && ultimaEmissao.compareTo(notaFiscal.getDataHoraEmissao()) > 0;
    }

    public void recalcularCusto(Sessao sessao, List<Long> idsProdutos, CustoProdutoListener listener, LocalDate inicio, LocalDate fim,
                                List<Long> idsFiliais, CacheLocal cacheLocal, Map<Long, HashMap<Long, LocalDateTime>> ultimasEmissoes) throws UnicoMensagemUsuarioException {
        if (listener != null){
            listener.setTotalLinhas(1);
            listener.setMensagem(XorStringDecoderB.decode(""));
        }

        List<Long> idsItensNota = NotaFiscalItemRN.getInstance().buscaProdutosCompradosPorPeriodo(idsProdutos, inicio, fim, idsFiliais);
        if (listener != null){
            listener.setTotalLinhas(idsItensNota.size());
            listener.setMensagem(XorStringDecoderB.decode(""));
        }

        if (!Util.listNullOrEmpty(idsItensNota)) {
            List<NotaFiscalItem> notaFiscalItems = NotaFiscalItemRN.getInstance().buscarApenasNotaFiscalItemPorId(Util.lista2Array(Long.class, idsItensNota));
            Set<Long> idsNotas = notaFiscalItems.stream().map(NotaFiscalItem::getIdnotafiscal).collect(Collectors.toSet());
            Set<Long> idsProdutosComprados = notaFiscalItems.stream().map(NotaFiscalItem::getIdProduto).collect(Collectors.toSet());
            NotaFiscalRN.getInstance().buscarListaPorIds(Util.lista2Array(Long.class, new ArrayList<>(idsNotas)))
                    .forEach(
                            nf -> cacheLocal.setNotaFiscal(nf.getId(), nf)
                    );
            getDao().buscarLista(new ArrayList<>(idsProdutosComprados))
                    .forEach(
                            prod -> cacheLocal.setProduto(prod.getId(), prod)
                    );

            for (NotaFiscalItem notaFiscalItem : notaFiscalItems) {
                if (listener != null) {
                    listener.atualizador();
                }

                NotaFiscal notaFiscal = cacheLocal.getNotaFiscal(notaFiscalItem.getIdnotafiscal());

                PeriodoContabilRN.getInstance().validaPeriodoContabil(sessao, notaFiscal.getOrigem(), notaFiscal.getSistema(), notaFiscal.getDataPeriodoContabil());
                Produto produto = cacheLocal.getProduto(notaFiscalItem.getIdProduto());
                if(produto == null) {
                    continue;
                }

                Custo custo = CustoRN.getInstance().calcularCusto(notaFiscal, notaFiscalItem, cacheLocal.getFilial(notaFiscal.getIdFilial()),
                        notaFiscal.getNumeroNotaFiscal(), notaFiscal.getEmissao(), produto.getCodigo(),
                        produto.getCasasDecimaisPrecoCusto(), cacheLocal);
                UnicoTransacao.beginTransaction();

                if(!PropriedadeRN.getInstance().getPropriedadeBoolean(notaFiscal.getIdFilial(), 259)
                        && !notaFiscal.isNotaSaida() && !isJaTemMovimento(ultimasEmissoes, notaFiscal, notaFiscalItem)) {
                    produto.setGravandoNotaFiscal(true);
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                        atualizaCustoProdutoPorFilial(sessao, notaFiscal, custo, notaFiscalItem, produto, cacheLocal);
                    } else {
                        atualizaCustoProduto(sessao, produto, notaFiscalItem, notaFiscal, custo);
                    }
                }

                if (notaFiscalItem.getPrecoCusto().compareTo(custo.getPrecoCusto()) != 0 ||
                        notaFiscalItem.getCustoTotal().compareTo(custo.getCustoTotal()) != 0 ||
                        notaFiscalItem.getCustoAquisicao().compareTo(custo.getCustoAquisicao()) != 0 ||
                        notaFiscalItem.getPontoEquilibrio().compareTo(custo.getPontoEquilibrio()) != 0) {

                    UUpdate uup = new UUpdate(XorStringDecoderB.decode(""), NotaFiscalItem.class, notaFiscalItem.getId(),
                            new ColunaUPD(XorStringDecoderB.decode(""), custo.getPrecoCusto()),
                            new ColunaUPD(XorStringDecoderB.decode(""), custo.getCustoTotal()),
                            new ColunaUPD(XorStringDecoderB.decode(""), custo.getCustoAquisicao()),
                            new ColunaUPD(XorStringDecoderB.decode(""), custo.getPontoEquilibrio()));
                    Sql csql = new Sql(uup);
                    csql.executaUpdate(false);
                    csql.close();
                }

                MovimentoEstoque movimentoEntrada = MovimentoEstoqueRN.getInstance().buscarMovimento(notaFiscal.getIdFilial(), notaFiscalItem.getIdProduto(),
                        0, 2, notaFiscalItem.getIdnotafiscal(), notaFiscalItem.getId());

                if (movimentoEntrada != null) {
                    if (custo.getPrecoCusto().compareTo(movimentoEntrada.getPrecoCusto()) != 0 ||
                            custo.getCustoTotal().compareTo(movimentoEntrada.getCustoTotal()) != 0 ||
                            custo.getCustoAquisicao().compareTo(movimentoEntrada.getCustoAquisicao()) != 0 ||
                            custo.getPontoEquilibrio().compareTo(movimentoEntrada.getPontoEquilibrio()) != 0) {

                        MovimentoEstoqueRN.getInstance().atualizaCustoCustoTotalMovimentos(custo.getPrecoCusto(), custo.getCustoTotal(), custo.getCustoAquisicao(), custo.getPontoEquilibrio(), movimentoEntrada.getId());
                    }
                }
                UnicoTransacao.commit();
            }
        }

        MovimentoEstoqueRN.getInstance().atualizaCustoMovimentos(sessao, idsProdutos, idsFiliais, inicio, fim, listener);
    }

    private void atualizaCustoProduto(Sessao sessao, Produto produto, NotaFiscalItem notaFiscalItem, NotaFiscal notaFiscal, Custo custo) throws UnicoMensagemUsuarioException {
        produto.setOrigemCusto(OrigemCusto.NOTA_FISCAL);
        produto.setCustoAlteradoPor(OrigemCusto.NOTA_FISCAL.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal());
        produto.setOutrosImpostosCusto(notaFiscalItem.getOutrosImpostosCusto());
        produto.setPercentualOutrosValoresCusto(notaFiscalItem.getPercentualOutrosValoresCusto());
        produto.setOutrosValoresCusto(notaFiscalItem.getOutrosValoresCusto());
        produto.setIcmsStEntrada(notaFiscalItem.getValorICMSSTEntrada());

        produto.setPrecoCusto(custo.getPrecoCusto());
        produto.setPrecoUltimaCompra(custo.getPrecoUltimaCompra());
        produto.setDataPrecoCusto(notaFiscal.getEmissao());
        produto.setPercentualFreteOutrasDespesas(custo.getPercentualFreteOutrasDespesas());
        produto.setFreteOutrasDespesas(custo.getFreteOutrasDespesas());
        produto.setIcmsEntrada(custo.getPercentualIcms());
        produto.setReducaoIcmsEntrada(custo.getPercentualReducaoIcmsEntrada());
        produto.setDiferidoIcmsEntrada(custo.getPercentualDiferidoIcmsEntrada());
        produto.setIpiUltimaNota(custo.getPercentualIpi());
        produto.setValorIpiUltimaNota(custo.getIpi());
        produto.setBaseIpiUltimaNota(custo.getBaseIpi());

        produto.setDataUltimaCompra(notaFiscal.getEmissao());

        produto.setUltimaBaseICMSST(custo.getBaseICMSST());
        produto.setUltimoValorICMSST(custo.getValorICMSST());
        produto.setUltimaAliquotaICMSST(custo.getPercentualStNotaFiscal());

        produto.setPercentualIcmsStEntrada(custo.getPercentualIcmsSt());
        produto.setIcmsStEntrada(custo.getValorICMSST());

        produto.setPercentualFcpEntrada(custo.getPercentualFcp());
        produto.setUltimaBaseFcpST(custo.getBaseFcpST());
        produto.setUltimoValorFcpST(custo.getValorFcpST());
        produto.setUltimaAliquotaFcpST(custo.getPercentualFcpStNotaFiscal());

        produto.setPercentualFcpStEntrada(custo.getPercentualFcpSt());
        produto.setFcpStEntrada(custo.getValorFcpST());

        produto.setBasePisCofinsEntradaPreco(custo.getBasePisCofinsUnitaria());
        produto.setAliquotaPisCofinsEntradaPreco(custo.getAliquotaPisCofinsUnitaria());

        produto.setFreteConhecimento(custo.getFreteConhecimento());
        produto.setValorVendor(custo.getValorVendor());
        produto.setValorLancamentoSpedCusto(custo.getValorLancamentoSpedCusto());
        produto.setValorLancamentoSpedCustoDebito(custo.getValorLancamentoSpedCustoDebito());
        produto.setIcmsConhecimento(custo.getIcmsConhecimento());
        produto.setUltimoDescontoNotaEntrada(custo.getUltimoDescontoNotaEntrada());

        FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao.getFilial(), produto);
        formacaoPreco.setCustoCompra(custo.getPrecoCusto());
        FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());
        FormacaoPrecoRN.getInstance().validaPercentuaisLucro(formacaoPreco);
        produto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
        produto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
        FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPreco, formacaoPreco.getTipoValorCalculoCusto());
        FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPreco);
        produto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
        produto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
        ProdutoCommonRN.getInstance().alterar(produto, sessao);
    }

    private void atualizaCustoProdutoPorFilial(Sessao sessao, NotaFiscal notaFiscal, Custo custo, NotaFiscalItem notaFiscalItem, Produto produtoCadastro, CacheLocal cache) throws UnicoMensagemUsuarioException {

        boolean isInseriu = false;
        Filial filial = cache.getFilial(notaFiscal.getIdFilial());

        if (produtoCadastro == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                    .append(notaFiscal.getNumeroNotaFiscal())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(notaFiscal.getSerie())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(notaFiscalItem.getProduto())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(notaFiscalItem.getNomeProduto())
                    .append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }

        FormacaoPrecoProduto formacaoDePrecoPorProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(notaFiscalItem.getIdProduto(), filial.getId());

        if (formacaoDePrecoPorProduto == null) {
            formacaoDePrecoPorProduto = FormacaoPrecoRN.getInstance().getFormacaoDadosProduto(sessao, filial, produtoCadastro);
            isInseriu = true;
        }

        formacaoDePrecoPorProduto.setDataPrecoCusto(notaFiscal.getEmissao());
        formacaoDePrecoPorProduto.setDataUltimaCompra(notaFiscal.getEmissao());
        formacaoDePrecoPorProduto.setDataUltimaComposicaoPreco(notaFiscal.getEmissao());

        formacaoDePrecoPorProduto.setPrecoCusto(custo.getPrecoCusto());
        formacaoDePrecoPorProduto.setPrecoUltimaCompra(custo.getPrecoUltimaCompra());
        formacaoDePrecoPorProduto.setPercentualFreteOutrasDespesas(custo.getPercentualFreteOutrasDespesas());
        formacaoDePrecoPorProduto.setValorFreteOutrasDespesas(custo.getFreteOutrasDespesas());
        formacaoDePrecoPorProduto.setUltimoDescontoNotaEntrada(custo.getUltimoDescontoNotaEntrada());
        formacaoDePrecoPorProduto.setIcmsEntrada(custo.getPercentualIcms());
        formacaoDePrecoPorProduto.setIcmsStEntrada(custo.getValorICMSST());
        formacaoDePrecoPorProduto.setFcpStEntrada(custo.getValorFcpST());
        formacaoDePrecoPorProduto.setReducaoIcmsEntrada(custo.getPercentualReducaoIcmsEntrada());
        formacaoDePrecoPorProduto.setDiferidoIcmsEntrada(custo.getPercentualDiferidoIcmsEntrada());
        if (ModoCalculoIPI.UNIDADE.equals(produtoCadastro.getModoCalculoIPIEntrada()))
            formacaoDePrecoPorProduto.setIpiUltimaNota(custo.getIpi());
        else
            formacaoDePrecoPorProduto.setIpiUltimaNota(custo.getPercentualIpi());

        formacaoDePrecoPorProduto.setBaseIpiUltimaNota(custo.getBaseIpi());
        if (!Util.bigDecimalNullOrZero(notaFiscalItem.getBaseIpi())) {
            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getQuantidade())) {
                formacaoDePrecoPorProduto.setBaseIpiUltimaNota(notaFiscalItem.getBaseIpi().divide(notaFiscalItem.getQuantidade(),
                        produtoCadastro.getCasasDecimaisPrecoCusto(), BigDecimal.ROUND_HALF_EVEN));
            }

            if (!Util.bigDecimalNullOrZero(notaFiscalItem.getEmbalagem())) {
                formacaoDePrecoPorProduto.setBaseIpiUltimaNota(formacaoDePrecoPorProduto.getBaseIpiUltimaNota().divide(notaFiscalItem.getEmbalagem(),
                        produtoCadastro.getCasasDecimaisPrecoCusto(), BigDecimal.ROUND_HALF_EVEN));
            }

        }
        formacaoDePrecoPorProduto.setAliquotaPisCofinsEntradaPreco(custo.getAliquotaPisCofinsUnitaria());
        formacaoDePrecoPorProduto.setBasePisCofinsEntradaPreco(custo.getBasePisCofinsUnitaria());

        formacaoDePrecoPorProduto.setUltimaBaseICMSST(custo.getBaseICMSST());
        formacaoDePrecoPorProduto.setUltimoValorICMSST(custo.getValorICMSST());
        formacaoDePrecoPorProduto.setUltimaBaseFcpST(custo.getBaseFcpST());
        formacaoDePrecoPorProduto.setUltimoValorFcpST(custo.getValorFcpST());

        formacaoDePrecoPorProduto.setOutrosImpostosCusto(notaFiscalItem.getOutrosImpostosCusto());
        formacaoDePrecoPorProduto.setPercentualOutrosValoresCusto(notaFiscalItem.getPercentualOutrosValoresCusto());

        formacaoDePrecoPorProduto.setOrigemCusto(OrigemCusto.NOTA_FISCAL);
        formacaoDePrecoPorProduto.setCustoAlteradoPor(OrigemCusto.NOTA_FISCAL.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getNumeroNotaFiscal());

        FormacaoPreco formacaoPrecoPorFilialProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, filial, produtoCadastro, null);
        formacaoPrecoPorFilialProduto.setCustoCompra(custo.getPrecoCusto());
        FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustado());

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            if (!Util.listNullOrEmpty(formacaoPrecoPorFilialProduto.getPautasPreco())) {
                for (FormacaoPrecoPautaPreco pautaPreco : formacaoPrecoPorFilialProduto.getPautasPreco()) {
                    FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, pautaPreco.getPreco(), pautaPreco.getIdPauta());
                }
            }
        } else {
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta1(), Long.valueOf(1L));
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta2(), Long.valueOf(2L));
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta3(), Long.valueOf(3L));
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta4(), Long.valueOf(4L));
        }

        FormacaoPrecoRN.getInstance().validaPercentuaisLucro(formacaoPrecoPorFilialProduto);
        formacaoDePrecoPorProduto.setPercentualLucroAjustado(formacaoPrecoPorFilialProduto.getPercentualLucroAjustado());
        formacaoDePrecoPorProduto.setPercentualMarkupAjustado(formacaoPrecoPorFilialProduto.getPercentualMarkupAjustado());
        if (isInseriu && Util.bigDecimalNullOrZero(formacaoDePrecoPorProduto.getPreco()))
            formacaoDePrecoPorProduto.setPreco(formacaoPrecoPorFilialProduto.getPrecoVendaAjustado());
        FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getTipoValorCalculoCusto());
        FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPrecoPorFilialProduto);
        formacaoDePrecoPorProduto.setCustoAquisicao(formacaoPrecoPorFilialProduto.getCustoAquisicao());
        formacaoDePrecoPorProduto.setPontoEquilibrio(formacaoPrecoPorFilialProduto.getPontoEquilibrio());

        // 0 = new price formation for the branch, 1 = existing one
        FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, isInseriu ? 0 : 1, formacaoDePrecoPorProduto, sessao.getFilial(), produtoCadastro);

        FormacaoPrecoRN.getInstance().replicarFormacaoFiliaisEmpresa(sessao, filial, sessao.getFilial().getIdEmpresa(), formacaoPrecoPorFilialProduto, false, false, null, false);
        ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoDePrecoPorProduto, null, true);
    }

    private FormacaoPreco atualizaCustoAquisicaoPontoEquilibrioProduto(Sessao sessao, Long idProduto, Long idFilial, boolean atualizarObjeto) throws UnicoMensagemUsuarioException {
        Produto produto;
        if ((produto = buscarPorId(idProduto)) == null) {
            return null;
        } else {
            FormacaoPreco formacaoPreco = null;
            if (!atualizarObjeto && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(idProduto, idFilial);
                FormacaoPrecoProduto formacaoProdutoOld = formacaoPrecoProduto;
                BigDecimal custoAquisicaoOld = formacaoPrecoProduto.getCustoAquisicao();
                BigDecimal pontoEquilibrioOld = formacaoPrecoProduto.getPontoEquilibrio();
                formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProduto);
                FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPreco, formacaoPreco.getTipoValorCalculoCusto());
                formacaoPreco.setPontoEquilibrio(FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPreco));
                if (custoAquisicaoOld.compareTo(formacaoPreco.getCustoAquisicao()) != 0 || pontoEquilibrioOld.compareTo(formacaoPreco.getPontoEquilibrio()) != 0) {
                    formacaoProdutoOld.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
                    formacaoProdutoOld.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
                    FormacaoPrecoProdutoCommonRN.getInstance().alterar(formacaoProdutoOld, sessao);
                    getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoProdutoOld, null, true);
                }
            } else {
                FormacaoPreco formacaoPrecoProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProduto);
                formacaoPreco = formacaoPrecoProduto;

                BigDecimal custoAquisicaoOld = formacaoPrecoProduto.getProduto().getCustoAquisicao();
                BigDecimal pontoEquilibrioOld = formacaoPrecoProduto.getProduto().getPontoEquilibrio();
                FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPreco, formacaoPreco.getTipoValorCalculoCusto());
                formacaoPreco.setPontoEquilibrio(FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPreco));
                if (custoAquisicaoOld.compareTo(formacaoPreco.getCustoAquisicao()) != 0 || pontoEquilibrioOld.compareTo(formacaoPreco.getPontoEquilibrio()) != 0) {
                    produto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
                    produto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
                    getInstance().alterar(produto, sessao);
                }
            }

            return formacaoPreco;
        }
    }

    public BigDecimal buscaPercentualCustoIndiretoHierarquiaFilial(Filial filial, Long hierarquiaId) {
        BigDecimal percentualCustoIndireto = BigDecimal.ZERO;

        HierarquiaGrupoProduto hierarquia;
        if ((hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(hierarquiaId)) != null) {
            if ((percentualCustoIndireto = hierarquia.getPercentualCustoIndireto()) == null || percentualCustoIndireto.compareTo(BigDecimal.ZERO) == 0) {
                List<HierarquiaGrupoProduto> hierarquiaPais = HierarquiaGrupoProdutoRN.getInstance().buscaHierarquiasPais(hierarquia.getCodigo());
                for (HierarquiaGrupoProduto item : hierarquiaPais) {
                    if (item.getPercentualCustoIndireto() != null && item.getPercentualCustoIndireto().compareTo(BigDecimal.ZERO) > 0) {
                        percentualCustoIndireto = item.getPercentualCustoIndireto();
                        break;
                    }
                }
            }
        }

        if (percentualCustoIndireto == null || percentualCustoIndireto.compareTo(BigDecimal.ZERO) == 0) {
            percentualCustoIndireto = filial.getPercentualCustoIndireto();
        }

        if (percentualCustoIndireto == null) {
            percentualCustoIndireto = BigDecimal.ZERO;
        }

        return percentualCustoIndireto;
    }

// REGRAS DE CÓDIGO DE BARRAS
    public String gerarCodigoDeBarras(Sessao sessao, String idProduto) throws UnicoMensagemUsuarioException {
        Filial filial = sessao.getFilial();
        FilialRN.getInstance().carregaDadosGS1(filial);
        if (Boolean.TRUE.equals(filial.getGeraGS1())) {
            return this.gerarCodigoDeBarrasGS1(sessao, idProduto);
        } else {
            return this.gerarCodigoDeBarrasPreferencia(sessao, idProduto);
        }
    }

    public String gerarCodigoDeBarrasPreferencia(Sessao sessao, String idProduto) throws UnicoMensagemUsuarioException {
        String codigoBarras = "";
        if (idProduto != null && idProduto.length() <= 11) {
            int iCodigoProdutoBarras;
            if ((iCodigoProdutoBarras = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 136)) == 0) {
                iCodigoProdutoBarras = 8;
            }

            TipoCodigoBarra tipoCodigo;
            if ((tipoCodigo = (TipoCodigoBarra)PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 731)) == null) {
                tipoCodigo = TipoCodigoBarra.EAN13;
            }

            if (TipoCodigoBarra.EAN13.equals(tipoCodigo)) {
                idProduto = Util.apenasNumeros(idProduto);
                String idProdutoFmt = iCodigoProdutoBarras + Util.zeroEsquerda(idProduto, 11);
                codigoBarras = (new StringBuilder(idProdutoFmt)).append(Gtin.geraGtinDV(idProdutoFmt)).toString();
            } else if (tipoCodigo.in(TipoCodigoBarra.CODE_39, TipoCodigoBarra.CODE_128)) {
                codigoBarras = iCodigoProdutoBarras + idProduto;
            }
        }

        return codigoBarras;
    }

    public String gerarCodigoDeBarrasGS1(Sessao sessao, String produtoId) throws UnicoMensagemUsuarioException {
        String prefixo = sessao.getFilial().getPrefixoGS1().trim();
        String sequencia = sessao.getFilial().getSequenciaGS1().trim();
        long nPrefixo = Util.string2long(prefixo);
        Long sequenciaIni = Util.string2long(sequencia);
        if (!Util.stringNullOrEmpty(prefixo) && nPrefixo == 0L) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + prefixo + XorStringDecoderB.decode(""));
        } else if (prefixo.length() + sequencia.length() > 12) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + prefixo + XorStringDecoderB.decode("") + sequencia
                    + XorStringDecoderB.decode(""));
        } else {
            return this.geraGtinGS1(sessao, produtoId, prefixo, sequenciaIni, sequenciaIni, 1);
        }
    }

    // On a rejected code, retries with the next sequence number, up to the 10th attempt
    private String geraGtinGS1(Sessao sessao, String produtoId, String prefixo, Long sequenciaIni, long sequencia, int tentativa) throws UnicoMensagemUsuarioException {
        String base = new StringBuilder(prefixo).append(Util.zeroEsquerda(Long.valueOf(sequencia), 12 - prefixo.length())).toString();
        String gtin = new StringBuilder(base).append(Gtin.geraGtinDV(base)).toString();

        try {
            this.validarCodigoEAN(sessao, gtin, produtoId, true);
            if (sequenciaIni.compareTo(sequencia) < 0) {
                sessao.getFilial().setSequenciaGS1(String.valueOf(sequencia));
                Filial filial;
                (filial = FilialRN.getInstance().buscaMatriz(sessao.getFilial())).setSequenciaGS1(String.valueOf(sequencia));
                FilialRN.getInstance().alterar(filial, sessao);
            }
            return gtin;
        } catch (Throwable e) {
            if (tentativa == 10) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + sequenciaIni + XorStringDecoderB.decode("") + e.getMessage());
            } else {
                return this.geraGtinGS1(sessao, produtoId, prefixo, sequenciaIni, sequencia + 1L, tentativa + 1);
            }
        }
    }

    public String gerarCodigoBarrasVariacao(Sessao sessao, String codigo, Long idProduto, int idVariacao) throws UnicoMensagemUsuarioException {
        return this.getCodigoBarrasVariacao(codigo, VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_VARIACAO.getId(), idVariacao), idProduto, (TipoCodigoBarra)PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 731), PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 112));
    }

    public String getCodigoBarrasVariacao(String codigo, Variacao variacao, Long idProduto, TipoCodigoBarra tipo, String prefixoCodigoEAN13) throws UnicoMensagemUsuarioException {
        String codigoVariacao = "";
        ProdutoEan produtoEan;
        if ((produtoEan = ProdutoEanRN.getInstance().buscarPorVariacao(idProduto, variacao.getOrdem())) != null) {
            return produtoEan.getEan();
        } else {
            if (Util.stringNullOrEmpty(prefixoCodigoEAN13)) {
                prefixoCodigoEAN13 = XorStringDecoderB.decode("");
            }

            if (codigo.length() > 7) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
            } else if (codigo.startsWith("")) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode(""));
            } else if (tipo == null) {
                tipo = TipoCodigoBarra.EAN13;
            }

            codigoVariacao = prefixoCodigoEAN13 + Util.zeroEsquerda(codigo, 7) + Util.zeroEsquerda(String.valueOf(variacao.getOrdem()), 4);
            if (TipoCodigoBarra.EAN13.equals(tipo)) {
                codigoVariacao = (new StringBuilder(codigoVariacao)).append(Gtin.geraGtinDV(codigoVariacao)).toString();
                this.validarCodigoBarrasEan13(codigoVariacao, codigo, variacao.getDescricao());
            }

            return codigoVariacao;
        }
    }

    /**
     * Valida vários pontos do EAN13
     *
     */
    public void validarCodigoBarrasEan13(String codigo, String sku, String complemento) throws UnicoMensagemUsuarioException {
        if (codigo.length() != 13) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), //
                    XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode("") + sku + (complemento != null ? XorStringDecoderB.decode("") + complemento : "") + XorStringDecoderB.decode(""));

        }
        for (char caracter : codigo.toCharArray()) {
            if (Character.isLetter(caracter)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode("") + sku + (complemento != null ? XorStringDecoderB.decode("") + complemento : "") + XorStringDecoderB.decode(""));
            }
        }

        if (!Gtin.isGtinOk(codigo)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode("") + sku + (complemento != null ? XorStringDecoderB.decode("") + complemento : ""));
        }
    }

    /**
     * Verifica se o código do produto começa com o prefixo do grupo passado; se não,
     * acrescenta o prefixo do grupo ao código.
     * Se o código estiver vazio, gera um código único.
     *
     * @return código verificado
     */
    public String getCodigoProduto(Sessao sessao, HierarquiaGrupoProduto grupoProduto, String codigo) {
        if (Util.stringNullOrEmpty(codigo)) {
            codigo = getCodigoUnico(sessao);
        }
        StringBuilder sbCodigo = new StringBuilder();
        if (!Util.stringNullOrEmpty(grupoProduto.getPrefixoGrupoProduto())) {
            if (codigo.startsWith(grupoProduto.getPrefixoGrupoProduto()) && !codigo.equals(grupoProduto.getPrefixoGrupoProduto())) {
                //código já contém o prefixo do grupo
                return codigo;
            }
            sbCodigo.append(grupoProduto.getPrefixoGrupoProduto());
        }
        sbCodigo.append(codigo);
        return sbCodigo.toString();
    }

    public Produto buscaProdutoXml(Filial filial, String idProdutoFornecedorTag, String reduzidoProdutoFornecedorTag, Long idFornecedorTag) throws UnicoMensagemUsuarioException {
        Produto produto = null;
        if (isCodigoBarrasValido(idProdutoFornecedorTag)) {
            // 1 - Realiza busca pelo ean do xml
            produto = buscarPorEan(idProdutoFornecedorTag);
        }
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 418)) {
            // 2 - Se nao encontrou pelo ean entao realiza a busca o produto cadastrado
            // pelo codigo do produto do fornecedor na tabela de produtos       
            if (produto == null) {
                produto = buscarPorReferenciaFornecedor(reduzidoProdutoFornecedorTag, idFornecedorTag);
            }
            //se ainda nao encontrou o produto entao procura no cadastro de produto do fornecedor
            if (produto == null) {
                ProdutoFornecedor produtoFornecedor;
                if ((produtoFornecedor = ProdutoFornecedorRN.getInstance().buscarPorReferenciaFornecedorCliente(reduzidoProdutoFornecedorTag, idFornecedorTag)) != null) {
                    produto = buscarPorId(produtoFornecedor.getIdProduto());
                }
            }
        }
        return produto;
    }

    public boolean utilizarCodigoProdutoXML(TipoImportacaoXML tipoImportacaoXML, String codigoProdutoNaNF) {
        boolean utilizar = true;
        if (TipoImportacaoXML.XML_55_DI.equals(tipoImportacaoXML)) {
            if (Util.stringNullOrEmpty(codigoProdutoNaNF) || codigoProdutoNaNF.equals("")) {
                utilizar = false;
            }
        }
        return utilizar;
    }

    /**
     * Quando a propriedade da filial está ativa e o código de barras é válido, o produto é buscado pelo código de barras.
     * Caso contrário, é buscado pelo cadastro de produto do fornecedor, pelo código de barras e pela referência do fornecedor.
     * Se nada for encontrado, tenta o EAN tributável.
     */
    public Produto buscaProdutoXml2(Filial filial, String idProdutoFornecedorTag, String reduzidoProdutoFornecedorTag, Long idFornecedorTag, String eanTributavelTag) throws UnicoMensagemUsuarioException {
        Produto produto2 = null;
        boolean buscaPorEanPrimeiro = PropriedadeRN.getInstance().
                getPropriedadeBoolean(filial, 808);
        if (buscaPorEanPrimeiro && isCodigoBarrasValido(idProdutoFornecedorTag)) {
            //busca pelo ean
            produto2 = buscarPorEan(idProdutoFornecedorTag);
        } else {
            ProdutoFornecedor produtoFornecedor;
            if ((produtoFornecedor = ProdutoFornecedorRN.getInstance().buscarPorReferenciaFornecedorCliente(reduzidoProdutoFornecedorTag, idFornecedorTag)) != null) {
                produto2 = buscarPorId(produtoFornecedor.getIdProduto());
            }
            if (produto2 == null && isCodigoBarrasValido(idProdutoFornecedorTag)) {
                produto2 = buscarPorEan(idProdutoFornecedorTag);
            }
            if (produto2 == null) {
                produto2 = buscarPorReferenciaFornecedor(reduzidoProdutoFornecedorTag, idFornecedorTag);
            }
        }
        if (produto2 == null && !Util.stringNullOrEmpty(eanTributavelTag)) {
            if ((produto2 = buscarPorEanTributavel(eanTributavelTag)) == null) {
                produto2 = buscarPorEan(eanTributavelTag);
            }
        }

        return produto2;
    }

    public boolean isCodigoBarrasValido(String idProdutoFornecedorTag) {
        if (!Util.stringNullOrEmpty(idProdutoFornecedorTag)) {
            try {
                BigDecimal bd = new BigDecimal(idProdutoFornecedorTag);
                return bd.compareTo(BigDecimal.ZERO) == 1;
            } catch (NumberFormatException e) {
                // código não numérico é aceito
                return true;
            }
        }
        return false;
    }

    public Produto produtoNMLNFE2Produto(Sessao sessao, Long idPessoa, Long idFilial, DetalheNFE det, Unidademedida unidadeMedida,
            BigDecimal qtdEntrada, boolean considerarIPI, ModoCalculoIPI modo, CstIPI cst, Integer posicao, CstPisCofins cstPis,
            BigDecimal valorPis, BigDecimal valorCofins, Long idGrupoProduto, Long idSubgrupoProduto, Long idMarca, Long idCategoria,
            boolean ativar, Long idLocal, String nome, IndicadorEscalaRelevante indicadorEscalaRelevante, String ncm, String cest, String codigoEnquadramentoLegalIpi, boolean importado, Integer prazoValidade,
            TipoDataControleLote tipoDataControleLote, Long idLote, Long idTributacaoBase, MotivoDesoneracaoIcms motivoDesoneracao, BigDecimal valorIcmsDesoneracao, BigDecimal vIcmsMonoRet, BigDecimal vIcmsMonoRetSt, boolean considerarFcp) throws UnicoMensagemUsuarioException {
        return produtoNMLNFE2Produto(sessao, idPessoa, idFilial, det, unidadeMedida, qtdEntrada, considerarIPI, modo, cst,
                posicao, cstPis, valorPis, valorCofins, idGrupoProduto, idSubgrupoProduto, idMarca, idCategoria, ativar, idLocal,
                nome, null, null, null, null, null,
                null, null, null, null, null, null, BigDecimal.ZERO, BigDecimal.ZERO, false,
                null, null, null, null, false, false, BigDecimal.ZERO, false, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                indicadorEscalaRelevante, ncm, cest, codigoEnquadramentoLegalIpi, BigDecimal.ZERO, BigDecimal.ZERO, importado, prazoValidade,
                tipoDataControleLote, idLote, idTributacaoBase, null,
                motivoDesoneracao, valorIcmsDesoneracao, vIcmsMonoRet, vIcmsMonoRetSt, considerarFcp);
    }

	public Produto produtoNMLNFE2Produto(Sessao sessao, Long idFornecedor, Long idHierarquia, DetalheNFE detalhe, Unidademedida unidade, BigDecimal precoVenda, boolean isSerial, ModoCalculoIPI modoCalculoIPI,
			CstIPI situacaoTributariaIPIEntrada, Integer casasDecimais, CstPisCofins cstpiscofins, BigDecimal aliquotaPis, BigDecimal aliquotaCofins, Long idTipoCredito, Long idReceitaSemContribuicao,
			Long idGradeColuna, Long idGradeLinha, boolean possuiVariacao, Long idFamilia, String codigoCest, Long idCest, Long idFabricante, Long idNcmExterno, String tributacao,
			CstSNICMS tributacaoSnExterno, BigDecimal aliquotaIcmsInterna, CstICMS tributacaoEspecialNFCE, CstICMS cstExterno, CstSNICMS cstSnExterno, CstIPI cstIpiSaida, CstPisCofins cstPisCofins,
			BigDecimal aliquotaPisCofins, BigDecimal aliquotaCofins2, boolean pesavel, Integer vencimento, Integer departamento, String porcao, TipoPorcao tipoPorcao, boolean dtvencimento, boolean dtembalagem,
			BigDecimal margemtabela, boolean enviaMobile, BigDecimal pauta1, BigDecimal pauta2, BigDecimal pauta3, BigDecimal pauta4, IndicadorEscalaRelevante escalaRelevante, String cnpjFabricante,
			String codBeneficioFiscal, String codigoBarrasUnidTributavel, BigDecimal aliquotaFcp, BigDecimal aliquotaReducaoCombateFome, boolean temCtrlLote, Integer qtDiasLote, TipoDataControleLote tipoDataControleLote,
			Long idItemBeneficioFiscal, Long idBeneficioFiscalOperacao, MotivoDesoneracaoIcms motivoDesoneracaoIcms, MotivoDesoneracaoIcms motivoDesoneracaoNFe, BigDecimal percentualReducaoBaseCalcIcmsNFe,
			BigDecimal aliquotaIcmsNFe, BigDecimal aliquotaFcpNFe, boolean possuiAliquotaCombatePobreza) throws UnicoMensagemUsuarioException {
		ProdutoNFE produtoNFE = detalhe.getProduto();

		String codigoEAN = Util.apenasNumeros(produtoNFE.getEan());

		String referencia = produtoNFE.getCodigo();
		String nome = produtoNFE.getDescricao();
		String ncm = produtoNFE.getNcm();
		String numeroFci = produtoNFE.getNumeroFCI();
		BigDecimal preco = produtoNFE.getPreco();
		OrigemProduto origem = null;
		CstICMS cstICMS = null;
		CstSNICMS cstsn = null;
		ModalidadeDeterminacaoBcIcmsSt modalidadeST = null;
		BigDecimal percentMargemST = null;

		IcmsNFE icmsNFE = detalhe.getImposto().getIcms().getiIcmsNFE();

		if (icmsNFE != null) {
			origem = icmsNFE.getOrigem();
			cstICMS = icmsNFE.getSituacaoTributaria();
			if (icmsNFE instanceof IcmsStNFE) {
				modalidadeST = ((IcmsStNFE) icmsNFE).getModalidadeBaseST();
				percentMargemST = ((IcmsStNFE) icmsNFE).getPercentualMargemValorAdicionado();
			}
		} else {
			IcmsSnNFE icmsSnNFE = detalhe.getImposto().getIcms().getIcmsSnNFE();
			if (icmsSnNFE != null) {
				origem = icmsSnNFE.getOrigem();
				cstsn = icmsSnNFE.getSituacaoTributariaSN();
				cstICMS = cstsn.getCstIcmsEquivalente();
				if (icmsSnNFE instanceof IcmsStNFE) {
					modalidadeST = ((IcmsStNFE) icmsSnNFE).getModalidadeBaseST();
					percentMargemST = ((IcmsStNFE) icmsSnNFE).getPercentualMargemValorAdicionado();
				}
			}
		}

		BigDecimal aliquotaIpi = null;
		if (detalhe.getImposto().getIpi() != null) {
			DetalheImpostoIpiNFE detalheImpostoIpiNFE = detalhe.getImposto().getIpi().getDetalheImpostoIpiNFE();
			aliquotaIpi = detalheImpostoIpiNFE.getPercentual();
		}

		HierarquiaGrupoProduto hierarquiaGrupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquia);

		Produto p = new Produto();
		p.setIdFornecedor(idFornecedor);
		p.setCodigo(getCodigoUnico(sessao));
		p.setEan(codigoEAN);

		if (!Util.stringNullOrEmpty(codigoEAN))
			getInstance().validarCodigoEAN(sessao, codigoEAN, null, false);

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 276)) {
			referencia = referencia != null && referencia.length() > 60 ? referencia.substring(0, 60) : referencia;
			p.setReferencia(referencia);
		}

		int ntamanho = Dominio.NOME_PRODUTO.getTamanho();
		nome = nome.length() > ntamanho ? nome.substring(0, ntamanho) : nome;
		p.setNome(nome);

		p.setIdUnidadeMedidaCompra(unidade != null ? unidade.getId() : 0l);
		p.setIdUnidadeMedida(unidade != null ? unidade.getId() : 0l);
		p.setUnidadeMedida(unidade != null ? unidade.getCodigo() : XorStringDecoderB.decode(""));

		if (Util.longNullOuZero(idNcmExterno)) {
			Ncm objNcm = NcmRN.getInstance().buscarPorCodigo(Util.apenasNumeros(ncm));
			if (objNcm == null) {
				objNcm = new Ncm();
				objNcm.setCodigo(ncm);
				objNcm.setTipo(TipoRegistroNcm.PRODUTO);
				objNcm.setId(NcmRN.getInstance().incluir(objNcm, sessao));
			}

			p.setIdNcm(objNcm.getId());
		} else {
			p.setIdNcm(idNcmExterno);
		}

		if (!Util.longNullOuZero(idCest)) {
			p.setIdCest(idCest);
		} else if (!Util.stringNullOrEmpty(codigoCest)) {
			p.setIdCest(CestRN.getInstance().buscarPorCodigoECadastra(sessao, codigoCest).getId());
		}

		p.setPossuiLote(temCtrlLote);

		if (temCtrlLote) {
			p.setPrazoVencimentoLote(qtDiasLote);
			p.setTipoDataControleLote(tipoDataControleLote);
		}

		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {

			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)) {
				p.setPrecoCusto(preco);
			}

			p.setDataProgramacaoAlteracaoPreco(DataHoraFactory.getData());

			if (!isProgramarPreco(p, sessao)) {

				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					p.setFormacaoPrecosPorFilial(Collections.singletonList(new FormacaoPrecoProduto(sessao.getIdFilial(), precoVenda)));

					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
						p.setPreco(BigDecimal.ZERO);
						p.setPrecoUltimaCompra(BigDecimal.ZERO);
						p.setPrecoCusto(BigDecimal.ZERO);
					} else {
						p.setPreco(precoVenda);
					}
				} else {
					p.setPreco(precoVenda);
				}

			}

			if (!isProgramarPreco(p, sessao)) {
				p.setPrecoAlterado(true);
			}
		}

		p.setTipo(TipoRegistroProduto.PRODUTO);

		p.setNumeroSerie(isSerial);
		p.setPossuiVariacao(possuiVariacao);
		
		p.setIdBeneficioFiscalNf(idItemBeneficioFiscal);
		p.setIdBeneficioFiscalOperacao(idBeneficioFiscalOperacao);
		p.setMotivoDesoneracaoNf(motivoDesoneracaoNFe);
		p.setPercentualReducaoICMS(percentualReducaoBaseCalcIcmsNFe);
		p.setAliquotaIcmsNf(aliquotaIcmsNFe);
		p.setAliquotaFcpNf(aliquotaFcpNFe);
		p.setPossuiAliquotaCombatePobreza(possuiAliquotaCombatePobreza);
		
		if (!(IndicadorEscalaRelevante.NAO_RELEVANTE.equals(escalaRelevante) && Util.stringNullOrEmpty(cnpjFabricante))) {
			p.setEscalaRelevante(escalaRelevante);
			p.setCnpjFabricante(cnpjFabricante);
		}

		p.setCodigoBeneficioFiscalUF(codBeneficioFiscal);
		p.setEanTributavel(codigoBarrasUnidTributavel);

		CstICMS hierarquiaCstIcms = null;
		CstICMS hierarquiaCstIcmsEntrada = null;
		CstSNICMS hierarquiaCstSN = null;
		CstSNICMS hierarquiaCstSNEntrada = null;
		ModalidadeDeterminacaoBcIcmsSt hierarquiaModalidadeST = null;
		BigDecimal hierarquiaValorST = null;
		BigDecimal hierarquiaAliquotaIcmsInterna = null;
		BigDecimal hierarquiaAliquotaFcp = null;
		BigDecimal hierarquiaAliquotaReducaoCombateFome = null;
		CstSNICMS hierarquiaTributacaoSn = null;
		String hierarquiaTributacaoEspecial = null;
		BigDecimal hierarquiaIpiEntrada = null;
		CstIPI hierarquiaCstIPIEntrada = null;
		ModoCalculoIPI hierarquiaModoCalculoIPI = null;
		BigDecimal hierarquiaIpi = null;
		TipoProduto hierarquiaTipoProduto = null;
		IPPT hierarquiaIPPT = null;
		IAT hierarquiaIAT = null;

		if (hierarquiaGrupoProduto != null) {
			hierarquiaTipoProduto = hierarquiaGrupoProduto.getTipoProduto();
			hierarquiaIPPT = hierarquiaGrupoProduto.getIppt();
			hierarquiaIAT = hierarquiaGrupoProduto.getIat();
			hierarquiaCstIcms = hierarquiaGrupoProduto.getCstICMS();
			hierarquiaCstIcmsEntrada = hierarquiaGrupoProduto.getSituacaoTributariaEntrada();
			hierarquiaCstSN = hierarquiaGrupoProduto.getCstSNICMS();
			hierarquiaCstSNEntrada = hierarquiaGrupoProduto.getSituacaoTributariaSNEntrada();
			hierarquiaModalidadeST = hierarquiaGrupoProduto.getModalidadeIcmsST();
			hierarquiaValorST = hierarquiaGrupoProduto.getValorIcmsST();
			hierarquiaAliquotaIcmsInterna = hierarquiaGrupoProduto.getAliquotaIcmsInterna();
			hierarquiaAliquotaFcp = hierarquiaGrupoProduto.getAliquotaFcp();
			hierarquiaAliquotaReducaoCombateFome = hierarquiaGrupoProduto.getAliquotaReducaoIcmsNfceSat();
			if (Util.stringNullOrEmpty(tributacao)) {
				tributacao = hierarquiaGrupoProduto.getTributacao();
			}
			hierarquiaTributacaoSn = hierarquiaGrupoProduto.getTributacaoSN();
			hierarquiaTributacaoEspecial = hierarquiaGrupoProduto.getTributacaoEspecial();
			p.setIdHierarquia(idHierarquia);
			modoCalculoIPI = modoCalculoIPI == null ? hierarquiaGrupoProduto.getModoCalculoIPIEntrada() : modoCalculoIPI;
			hierarquiaIpiEntrada = hierarquiaGrupoProduto.getIpiEntrada();
			hierarquiaCstIPIEntrada = hierarquiaGrupoProduto.getSituacaoTributariaIPI();
			hierarquiaModoCalculoIPI = hierarquiaGrupoProduto.getModoCalculoIPI();
			hierarquiaIpi = hierarquiaGrupoProduto.getIpi();
			p.setCstCofins(hierarquiaGrupoProduto.getCstCofins());
			p.setCstCofinsEntrada(hierarquiaGrupoProduto.getCstCofinsEntrada());
			p.setCstPis(hierarquiaGrupoProduto.getCstPis());
			p.setCstPisEntrada(hierarquiaGrupoProduto.getCstPisEntrada());
			p.setAliquotaCofins(hierarquiaGrupoProduto.getAliquotaCofins());
			p.setAliquotaCofinsEntrada(hierarquiaGrupoProduto.getAliquotaCofinsEntrada());
			p.setAliquotaPis(hierarquiaGrupoProduto.getAliquotaPis());
			p.setAliquotaPisEntrada(hierarquiaGrupoProduto.getAliquotaPisEntrada());
			p.setIdContribuicaoPrevidenciaria(hierarquiaGrupoProduto.getIdContribuicaoPrevidenciaria());
			p.setIdTipoCredito(hierarquiaGrupoProduto.getIdTipoCredito());
			p.setIdContribuicaoSocialApurada(hierarquiaGrupoProduto.getIdContribuicaoSocialApurada());
			p.setIdReceitaSemContribuicao(hierarquiaGrupoProduto.getIdReceitaSemContribuicao());

			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 253)) {
				p.setIdContribuicaoSocialApurCofins(hierarquiaGrupoProduto.getIdContribuicaoSocialApurCofins());
			}
		}

		if (!Util.longNullOuZero(idTipoCredito)) {
			p.setIdTipoCredito(idTipoCredito);
		}

		if (!Util.longNullOuZero(idReceitaSemContribuicao)) {
			p.setIdReceitaSemContribuicao(idReceitaSemContribuicao);
		}

		if (cstpiscofins != null) {
			p.setCstCofinsEntrada(cstpiscofins);
			p.setCstPisEntrada(cstpiscofins);
			p.setAliquotaCofinsEntrada(aliquotaCofins);
			p.setAliquotaPisEntrada(aliquotaPis);
		}

		if (cstPisCofins != null) {
			p.setCstCofins(cstPisCofins);
			p.setCstPis(cstPisCofins);
			p.setAliquotaCofins(aliquotaCofins2);
			p.setAliquotaPis(aliquotaPisCofins);
		}

		// Prioridade: CST informado, depois o da hierarquia, depois o da nota
		if (cstExterno != null) {
			cstICMS = cstExterno;
		} else if (hierarquiaCstIcms != null) {
			cstICMS = hierarquiaCstIcms;
		} else if (cstICMS == null) {
			cstICMS = CstICMS.OUTROS;
		}

		if (cstSnExterno != null) {
			cstsn = cstSnExterno;
		} else if (hierarquiaCstSN != null) {
			cstsn = hierarquiaCstSN;
		}

		if (hierarquiaModalidadeST != null) {
			modalidadeST = hierarquiaModalidadeST;
		}

		if (hierarquiaValorST != null) {
			percentMargemST = hierarquiaValorST;
		}

		if (hierarquiaIpiEntrada != null) {
			aliquotaIpi = hierarquiaIpiEntrada;
		}

		// Trasferir informações aos valores internos do objeto
		p.setSituacaoTributaria(cstICMS);
		p.setSituacaoTributariaSN(cstsn);
		p.setSituacaoTributariaEntrada(hierarquiaCstIcmsEntrada);
		p.setSituacaoTributariaSNEntrada(hierarquiaCstSNEntrada);
		p.setOrigem(origem);
		p.setModalidadeIcmsST(modalidadeST);
		p.setValorIcmsST(percentMargemST);
		p.setIdHierarquia(idHierarquia);
		p.setSituacaoTributariaIPIEntrada(situacaoTributariaIPIEntrada);
		p.setModoCalculoIPIEntrada(modoCalculoIPI);
		p.setIpiEntrada(aliquotaIpi);
		p.setSituacaoTributariaIPI(cstIpiSaida != null ? cstIpiSaida : hierarquiaCstIPIEntrada);
		p.setModoCalculoIPI(hierarquiaModoCalculoIPI);
		p.setIpi(hierarquiaIpi);

		String tributacao1 = null;
		CstSNICMS tributacaoSn1 = tributacaoSnExterno;

		if (!Util.stringNullOrEmpty(tributacao)) {
			tributacao1 = tributacao;
		} else if (cstICMS != null) {
			tributacao1 = cstICMS.getTributacaoProduto().getId();
		}

		if (hierarquiaTributacaoSn != null) {
			tributacaoSn1 = hierarquiaTributacaoSn;
		}

		p.setTributacao(tributacao1);
		p.setTributacaoSN(tributacaoSn1);
		p.setMotivoDesoneracaoIcms(motivoDesoneracaoIcms);
		
		p.setAliquotaIcmsInterna(aliquotaIcmsInterna != null ? aliquotaIcmsInterna : hierarquiaAliquotaIcmsInterna);
		p.setAliquotaFcp(aliquotaFcp != null ? aliquotaFcp : hierarquiaAliquotaFcp);
		p.setAliquotaReducaoIcmsNfceSat(aliquotaReducaoCombateFome != null ? aliquotaReducaoCombateFome : hierarquiaAliquotaReducaoCombateFome);
		p.setTributacaoEspecial(hierarquiaTributacaoEspecial);
		p.setTributacaoEspecialNfceSat(tributacaoEspecialNFCE);
		p.setIat(hierarquiaIAT != null ? hierarquiaIAT : IAT.TRUNCAMENTO);
		p.setTipoProduto(hierarquiaTipoProduto != null ? hierarquiaTipoProduto : TipoProduto.MERCADORIA_PARA_REVENDA);
		p.setIppt(hierarquiaIPPT != null ? hierarquiaIPPT : IPPT.MERCADORIA_MANUFATURADA_POR_TERCEIROS);

		int decimais = Util.getCasasDecimais(preco);
		if (decimais < 2) {
			decimais = 2;
		} else if (decimais > 6) {
			decimais = 6;
		}

		p.setCasasDecimais(casasDecimais != null ? casasDecimais : decimais);
		p.setCasasDecimaisPrecoCusto(decimais);

		if (!Util.stringNullOrEmpty(numeroFci)) {
			p.setNumeroFCI(numeroFci);
		}

		if (!Util.longNullOuZero(idGradeColuna)) {
			p.setIdGradeColuna(idGradeColuna);
		}

		if (!Util.longNullOuZero(idGradeLinha)) {
			p.setIdGradeLinha(idGradeLinha);
		}

		if (!Util.longNullOuZero(idFamilia)) {
			p.setIdFamilia(idFamilia);
		}

		p.setIdFabricante(idFabricante);
		p.setPesavel(pesavel);
		p.setDiasVencimento(vencimento);
		p.setDepartamento(departamento);
		p.setPorcao(porcao);
		p.setTipoPorcao(tipoPorcao);
		p.setImprimeDataEmbalagem(dtembalagem);
		p.setImprimeDataValidade(dtvencimento);
		p.setLucroBruto(margemtabela);
		p.setEnviamobile(enviaMobile);

		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			p.setPrecoPauta1(pauta1);
			p.setPrecoPauta2(pauta2);
			p.setPrecoPauta3(pauta3);
			p.setPrecoPauta4(pauta4);
		}

		p.setProdutoNovo(true);

		p.setCnpjFabricante(detalhe.getProduto().getCnpjFabricante());
		p.setCodigoBeneficioFiscalUF(detalhe.getProduto().getCodigoBeneficio());
		
		return p;
	}

    public Long cadastraProdutoNaoEncontradoXml(Sessao oSessao,
                                                Long idGrupoProduto,
                                                Long idFornecedorUF,
                                                DetalheNFE pNfe,
                                                Unidademedida unidadeMedida,
                                                BigDecimal vlrUnitario,
                                                boolean wExigeCodigoAnp,
                                                ModoCalculoIPI wModoCalculoIPI,
                                                CstIPI wCstIPI,
                                                Integer wCodEnquadramentoIPI,
                                                CstPisCofins wCstPis,
                                                BigDecimal wAliquotaPis,
                                                BigDecimal wAliquotaCofins,
                                                Long codigoCategoria,
                                                Long codigoClassificacao,
                                                Long codigoLote,
                                                Long codigoMarca,
                                                boolean wAtivo,
                                                Long codigoCest,
                                                String wDescricao,
                                                Long idLocalEstoque,
                                                Long wCfopEntrada,
                                                Long idTpProduto,
                                                String wReferenciaCatEst,
                                                CstSNICMS wCst,
                                                BigDecimal wPercentIcms,
                                                CstICMS wCstIcms,
                                                CstICMS pCstICMS_ST,
                                                CstSNICMS pCstCSON_ST,
                                                CstIPI pCstIpiSaida,
                                                CstPisCofins pCstPiscofinsSaida,
                                                BigDecimal pAliquotaIPI,
                                                BigDecimal PercBaseCalcIcms,
                                                boolean pControlaEstoque,
                                                Integer pCasasDecimais,
                                                Integer pCasasDecimaisPreco,
                                                String pObservacao,
                                                TipoPorcao wTipoPorcao,
                                                boolean wPesavel,
                                                boolean wF,
                                                BigDecimal wPesoBruto,
                                                boolean wImportado,
                                                BigDecimal wPesoLiquido,
                                                BigDecimal wVolume,
                                                BigDecimal wComprimento,
                                                BigDecimal wLargura,
                                                IndicadorEscalaRelevante wIndiceEscalaRelevante,
                                                String wCodAnp,
                                                String wCodEspecifEnqIPI,
                                                String wCodEspecifIcmsSt,
                                                BigDecimal pVlrPauta,
                                                BigDecimal pVlrMaximo,
                                                boolean pControlaLote,
                                                Integer pDiasVali,
                                                TipoDataControleLote pTipoDataControleLote,
                                                Long codigoFabricante,
                                                Long codigoSubgrupo,
                                                MotivoDesoneracaoIcms pMotivoDesoneracao,
                                                MotivoDesoneracaoIcms pMotivoDesoneracaoST,
                                                BigDecimal pBaseCalculoIcms,
                                                BigDecimal pBaseCalculoST,
                                                BigDecimal pMargeST,
                                                boolean pAtivoNoCatalogo) throws UnicoMensagemUsuarioException {
        Produto produto = produtoNMLNFE2Produto(oSessao, idGrupoProduto, idFornecedorUF, pNfe,
                unidadeMedida, vlrUnitario, wExigeCodigoAnp, wModoCalculoIPI, wCstIPI, wCodEnquadramentoIPI,
                wCstPis, wAliquotaPis, wAliquotaCofins, codigoCategoria, codigoClassificacao,
                codigoLote, codigoMarca, wAtivo, codigoCest, wDescricao, idLocalEstoque, wCfopEntrada,
                idTpProduto, wReferenciaCatEst, wCst, wPercentIcms, wCstIcms, pCstICMS_ST, pCstCSON_ST,
                pCstIpiSaida, pCstPiscofinsSaida, pAliquotaIPI, PercBaseCalcIcms, pControlaEstoque, pCasasDecimais,
                pCasasDecimaisPreco, pObservacao, wTipoPorcao, wPesavel, wF, wPesoBruto, wImportado,
                wPesoLiquido, wVolume, wComprimento, wLargura, wIndiceEscalaRelevante, wCodAnp,
                wCodEspecifEnqIPI, wCodEspecifIcmsSt, pVlrPauta, pVlrMaximo, pControlaLote, pDiasVali,
                pTipoDataControleLote, codigoFabricante, codigoSubgrupo, pMotivoDesoneracao, pMotivoDesoneracaoST,
                pBaseCalculoIcms, pBaseCalculoST, pMargeST, pAtivoNoCatalogo);
        return gravar(0, produto, oSessao);
    }

    public Long cadastraServicoNaoEncontradoXml(Sessao oSessao,
                                                String wDescricao,
                                                String wCodDescncmService,
                                                Unidademedida unidadeMedida,
                                                BigDecimal vrlUnitario,
                                                String wTributacao) throws UnicoMensagemUsuarioException {
        Produto produto = new Produto();
        produto.setTipo(TipoRegistroProduto.SERVICO);
        produto.setCodigo(ProdutoRN.getInstance().getCodigoUnico(oSessao));
        int tam = Dominio.NOME_PRODUTO.getTamanho();
        produto.setNome(wDescricao.length() > tam ? wDescricao.substring(0, tam) : wDescricao);
        produto.setIdUnidadeMedida(unidadeMedida.getId());
        produto.setUnidadeMedida(unidadeMedida.getCodigo());

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            produto.setPrecoCusto(vrlUnitario);
            produto.setPreco(vrlUnitario);
        }

        Ncm ncm = NcmRN.getInstance().buscarNcm(wCodDescncmService, "");
        if (ncm == null) {
            ncm = NcmRN.getInstance().buscarNcm(Util.apenasNumeros(wCodDescncmService), "");
        }
        if (ncm != null) {
            produto.setIdLeiComplementar(ncm.getId());
        }
        TributacaoServico wTribu = TributacaoServico.NAO_TRIBUTADO;
        if (!Util.stringNullOrEmpty(wTributacao)) {
            if (wTributacao.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                wTribu = TributacaoServico.ISENTO;
            } else if (wTributacao.equalsIgnoreCase("")) {
                wTribu = TributacaoServico.SUBSTITUICAO_TRIBUTARIA;
            } else if (wTributacao.equalsIgnoreCase("")) {
                wTribu = TributacaoServico.TRIBUTADO;
            }
        }
        produto.setTributacao(wTribu.getId());
        produto.setCasasDecimais(2);
        produto.setCasasDecimaisPrecoCusto(2);

        return incluir(produto, oSessao);
    }

    public int atualizarProdutosPorGrupo(Sessao sessao, HierarquiaGrupoProduto pHierarquia, boolean pApenasAtivos) throws UnicoMensagemUsuarioException {
        ConnectionSql.inicioTransacao();
        int qtde = atualizarProdutos(sessao, pHierarquia, pApenasAtivos);
        ConnectionSql.commit();
        return qtde;
    }

	/**
	 * Atualiza parametros fiscais, tributarios e financeiros de todos os
	 * produtos de um determinado grupo.
	 * 
	 * @param sessao - sessao do usuario
	 * @param grupo  - grupo dos produtos
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	public int atualizarProdutos(Sessao sessao, HierarquiaGrupoProduto grupo, boolean limparValores) throws UnicoMensagemUsuarioException {

		// Returns how many products were saved. A product counts only when at least one branch set
		// alterou, but many branches set it even when the value is unchanged, so this count can
		// exceed the number of products that really differed.
		int produtosAlterados = 0;
		// Read once before the loop because it depends on no product. The licence checks inside
		// the loop are repeated for each product instead.
		boolean compras = ModuloManager.getInstance().isAtivo(Modulo.COMPRAS);
		// An empty group gives an empty loop and a return of 0. The grupo itself must not be null,
		// because its id is read here.
		List<Produto> produtos = getInstance().buscarListaPorGrupo(grupo.getId());
		
		// Each field follows the same rule. A filled group value overwrites the product. When the
		// group value is empty, limparValores decides whether the product keeps its value or is
		// reset to null or zero. Where "empty" is tested with longNullOuZero or
		// bigDecimalNullOrZero, a group value of 0 counts as empty.
		for (Produto produto : produtos) {

			boolean alterou = false;
			
			// ICMS e impostos
			if (grupo.getCstICMS() != null && produto.getSituacaoTributaria() != grupo.getCstICMS()) {

				// This mapping from CST to TributacaoProduto runs only when the CST changes. A CST
				// outside these four leaves the tributacao unchanged. The tributacao step further
				// down can overwrite the value set here.
				if (grupo.getCstICMS() == CstICMS.TRIBUTADO_INTEGRALMENTE) {
					produto.setTributacao(TributacaoProduto.TRIBUTADO.getId());
				} else if (grupo.getCstICMS() == CstICMS.ISENTA) {
					produto.setTributacao(TributacaoProduto.ISENTO.getId());
				} else if (grupo.getCstICMS() == CstICMS.NAO_TRIBUTADO) {
					produto.setTributacao(TributacaoProduto.NAO_TRIBUTADO.getId());
				} else if (grupo.getCstICMS() == CstICMS.SUBSTITUICAO_TRIBUTARIA) {
					produto.setTributacao(TributacaoProduto.SUBSTITUICAO_TRIBUTARIA.getId());
				}

				produto.setSituacaoTributaria(grupo.getCstICMS());
				alterou = true;
			}

			if (grupo.getSituacaoTributariaEntrada() != null) {
				produto.setSituacaoTributariaEntrada(grupo.getSituacaoTributariaEntrada());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaEntrada(null);
				alterou = true;
			}

			// When a special taxation is present, the internal ICMS rate is forced to zero. The
			// group's aliquotaIcmsInterna and aliquotaFcp are then ignored, even when
			// limparValores is true.
			if (!Util.stringNullOrEmpty(grupo.getTributacaoEspecial())) {

				produto.setTributacaoEspecial(grupo.getTributacaoEspecial());
				produto.setAliquotaIcmsInterna(BigDecimal.ZERO);
				alterou = true;

			} else {

				if (grupo.getAliquotaIcmsInterna() != null) {
					produto.setAliquotaIcmsInterna(grupo.getAliquotaIcmsInterna());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaIcmsInterna(BigDecimal.ZERO);
					alterou = true;
				}

				if (grupo.getAliquotaFcp() != null) {
					produto.setAliquotaFcp(grupo.getAliquotaFcp());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaFcp(BigDecimal.ZERO);
					alterou = true;
				}
			}

			// Runs after the CST mapping above, so a filled group tributacao always wins. With
			// limparValores it resets to TRIBUTADO, not to null.
			if (!Util.stringNullOrEmpty(grupo.getTributacao())) {
				produto.setTributacao(grupo.getTributacao());
				alterou = true;
			} else if (limparValores) {
				produto.setTributacao(TributacaoProduto.TRIBUTADO.getId());
				alterou = true;
			}

			boolean isUninfce = LicencaManager.getInstance().isUninfce() || LicencaManager.getInstance().isUniNfcePlus(sessao.getFilial().getCnpj()) ||
								LicencaManager.getInstance().isUniSatPlus(sessao.getFilial().getCnpj());

			// Simples Nacional branches with an NFC-e or SAT licence update only tributacaoSN.
			// Every other branch updates only the NFC-e/SAT special fields, which are copied as
			// they are, null included, when limparValores is true.
			if (sessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL && isUninfce) {

				if (grupo.getTributacaoSN() != null) {
					produto.setTributacaoSN(grupo.getTributacaoSN());
					alterou = true;

				} else if (limparValores) {
					produto.setTributacaoSN(null);
					alterou = true;
				}
			} else {
				
				if (grupo.getTributacaoEspecialNfceSat() != null || limparValores) {
					produto.setTributacaoEspecialNfceSat(grupo.getTributacaoEspecialNfceSat());
					alterou = true;
				}
				
				if (grupo.getAliquotaReducaoIcmsNfceSat() != null || limparValores) {
					produto.setAliquotaReducaoIcmsNfceSat(grupo.getAliquotaReducaoIcmsNfceSat());
					alterou = true;
				}
			}

			if(!Util.longNullOuZero(grupo.getIdBeneficioFiscalNf())) {
				produto.setIdBeneficioFiscalNf(grupo.getIdBeneficioFiscalNf());
				alterou = true;
			} else if (limparValores) {
				produto.setIdBeneficioFiscalNf(null);
				alterou = true;
			}

			if (grupo.getMotivoDesoneracaoIcms() != null) {
				produto.setMotivoDesoneracaoIcms(grupo.getMotivoDesoneracaoIcms());
				alterou = true;
			} else if (limparValores) {
				produto.setMotivoDesoneracaoIcms(null);
				alterou = true;
			}

			if (grupo.getMotivoDesoneracaoNf() != null) {
				produto.setMotivoDesoneracaoNf(grupo.getMotivoDesoneracaoNf());
				alterou = true;
			} else if (limparValores) {
				produto.setMotivoDesoneracaoNf(null);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdBeneficioFiscalOperacao())) {
				produto.setIdBeneficioFiscalOperacao(grupo.getIdBeneficioFiscalOperacao());
				alterou = true;
			} else if (limparValores) {
				produto.setIdBeneficioFiscalOperacao(null);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getPercentualReducaoICMS())) {
				produto.setPercentualReducaoICMS(grupo.getPercentualReducaoICMS());
				alterou = true;
			} else if (limparValores) {
				produto.setPercentualReducaoICMS(BigDecimal.ZERO);
				alterou = true;
			}

			// Boolean flags are always synced from the group. There is no empty state, so
			// limparValores plays no part.
			if(produto.isPossuiAliquotaCombatePobreza() != grupo.isPossuiAliquotaCombatePobreza()) {
				produto.setPossuiAliquotaCombatePobreza(grupo.isPossuiAliquotaCombatePobreza());
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getAliquotaIcmsNf())) {
				produto.setAliquotaIcmsNf(grupo.getAliquotaIcmsNf());
				alterou = true;
			} else if (limparValores) {
				produto.setAliquotaIcmsNf(BigDecimal.ZERO);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getAliquotaFcpNf())) {
				produto.setAliquotaFcpNf(grupo.getAliquotaFcpNf());
				alterou = true;
			} else if (limparValores) {
				produto.setAliquotaFcpNf(BigDecimal.ZERO);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdBeneficioFiscalPresu())) {
				produto.setIdBeneficioFiscalPresu(grupo.getIdBeneficioFiscalPresu());
				alterou = true;
			} else if (limparValores) {
				produto.setIdBeneficioFiscalPresu(null);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getAliquotaIcmsPresu())) {
				produto.setAliquotaIcmsPresu(grupo.getAliquotaIcmsPresu());
				alterou = true;
			} else if (limparValores) {
				produto.setAliquotaIcmsPresu(BigDecimal.ZERO);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdBeneficioFiscalNfPresu())) {
				produto.setIdBeneficioFiscalNfPresu(grupo.getIdBeneficioFiscalNfPresu());
				alterou = true;
			} else if (limparValores) {
				produto.setIdBeneficioFiscalNfPresu(null);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getAliquotaIcmsNfPresu())) {
				produto.setAliquotaIcmsNfPresu(grupo.getAliquotaIcmsNfPresu());
				alterou = true;
			} else if (limparValores) {
				produto.setAliquotaIcmsNfPresu(BigDecimal.ZERO);
				alterou = true;
			}

			if (grupo.getTipoProduto() != null) {
				produto.setTipoProduto(grupo.getTipoProduto());
				alterou = true;
			} else if (limparValores) {
				produto.setTipoProduto(null);
				alterou = true;
			}

			if (grupo.getIat() != null) {
				produto.setIat(grupo.getIat());
				alterou = true;
			} else if (limparValores) {
				produto.setIat(null);
				alterou = true;
			}

			if (grupo.getIppt() != null) {
				produto.setIppt(grupo.getIppt());
				alterou = true;
			} else if (limparValores) {
				produto.setIppt(null);
				alterou = true;
			}

			// Written whenever the PRODUCAO module is active, but it does not set alterou. On its
			// own it does not cause a save.
			if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO)) {
				produto.setProdutoSeraModeloFichaTecnica(grupo.isProdutoSeraModeloFichaTecnica());
			}

			if (grupo.getOrigem() != null) {
				produto.setOrigem(grupo.getOrigem());
				alterou = true;
			} else if (limparValores) {
				produto.setOrigem(null);
				alterou = true;
			}
			
			// comissoes
			if (grupo.getComissao() != null && grupo.getComissao().compareTo(BigDecimal.ZERO) > 0 && grupo.getComissao().compareTo(produto.getComissao()) != 0) {
				produto.setComissao(grupo.getComissao());
				alterou = true;
			} else if (limparValores) {
				produto.setComissao(BigDecimal.ZERO);
				alterou = true;
			}

			if (grupo.getComissaoAPrazo() != null && grupo.getComissaoAPrazo().compareTo(BigDecimal.ZERO) > 0 && grupo.getComissaoAPrazo().compareTo(produto.getComissaoAPrazo()) != 0) {
				produto.setComissaoAPrazo(grupo.getComissaoAPrazo());
				alterou = true;
			} else if (limparValores) {
				produto.setComissaoAPrazo(BigDecimal.ZERO);
				alterou = true;
			}

			if (grupo.getComissaoAVista() != null && grupo.getComissaoAVista().compareTo(BigDecimal.ZERO) > 0 && grupo.getComissaoAVista().compareTo(produto.getComissaoAVista()) != 0) {
				produto.setComissaoAVista(grupo.getComissaoAVista());
				alterou = true;
			} else if (limparValores) {
				produto.setComissaoAVista(BigDecimal.ZERO);
				alterou = true;
			}

			if (grupo.getComissaoQuitacao() != null && grupo.getComissaoQuitacao().compareTo(BigDecimal.ZERO) > 0 && grupo.getComissaoQuitacao().compareTo(produto.getComissaoQuitacao()) != 0) {
				produto.setComissaoQuitacao(grupo.getComissaoQuitacao());
				alterou = true;
			} else if (limparValores) {
				produto.setComissaoQuitacao(BigDecimal.ZERO);
				alterou = true;
			}

			// pautas
			if (atualizaPautas(grupo, produto, limparValores)) {
				alterou = true;
			}

			//fiscal.. //cod sn, ncm, comprador
			if (grupo.getCstSNICMS() != null) {
				produto.setSituacaoTributariaSN(grupo.getCstSNICMS());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaSN(null);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdNcm())) {
				produto.setIdNcm(grupo.getIdNcm());
				alterou = true;
			} else if (limparValores) {
				produto.setIdNcm(null);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdComprador())) {
				produto.setIdComprador(grupo.getIdComprador());
				alterou = true;
			} else if (limparValores) {
				produto.setIdComprador(null);
				alterou = true;
			}

			// Outside Simples Nacional, the SN CST values are written only by the earlier step or
			// cleared by limparValores.
			if (grupo.getCstSNICMS() != null && sessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
				produto.setSituacaoTributariaSN(grupo.getCstSNICMS());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaSN(null);
				alterou = true;
			}

			if (grupo.getSituacaoTributariaSNEntrada() != null && sessao.getFilial().getTipoEnquadramento() == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
				produto.setSituacaoTributariaSNEntrada(grupo.getSituacaoTributariaSNEntrada());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaSNEntrada(null);
				alterou = true;
			}

			if (grupo.getModalidadeIcmsST() != null) {
				produto.setModalidadeIcmsST(grupo.getModalidadeIcmsST());
				alterou = true;
			} else if (limparValores) {
				produto.setModalidadeIcmsST(null);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdCest())) {
				produto.setIdCest(grupo.getIdCest());
				alterou = true;
			} else if (limparValores) {
				produto.setIdCest(null);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getValorIcmsST())) {
				produto.setValorIcmsST(grupo.getValorIcmsST());
				alterou = true;
			} else if (limparValores) {
				produto.setValorIcmsST(BigDecimal.ZERO);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getPercentualReducaoMVA())) {
				produto.setPercentualReducaoMVA(grupo.getPercentualReducaoMVA());
				alterou = true;
			} else if (limparValores) {
				produto.setPercentualReducaoMVA(BigDecimal.ZERO);
				alterou = true;
			}

			if(!Util.longNullOuZero(grupo.getIdTabelaMVA())) {
				produto.setIdTabelaMVA(grupo.getIdTabelaMVA());
				alterou = true;
			} else if (limparValores) {
				produto.setIdTabelaMVA(null);
				alterou = true;
			}

			if (grupo.getSituacaoTributariaIPI() != null) {
				produto.setSituacaoTributariaIPI(grupo.getSituacaoTributariaIPI());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaIPI(null);
				alterou = true;
			}

			if (grupo.getSituacaoTributariaIPIEntrada() != null) {
				produto.setSituacaoTributariaIPIEntrada(grupo.getSituacaoTributariaIPIEntrada());
				alterou = true;
			} else if (limparValores) {
				produto.setSituacaoTributariaIPIEntrada(null);
				alterou = true;
			}

			if (grupo.getModoCalculoIPI() != null) {
				produto.setModoCalculoIPI(grupo.getModoCalculoIPI());
				alterou = true;
			} else if (limparValores) {
				produto.setModoCalculoIPI(null);
				alterou = true;
			}

			if (grupo.getModoCalculoIPIEntrada() != null) {
				produto.setModoCalculoIPIEntrada(grupo.getModoCalculoIPIEntrada());
				alterou = true;
			} else if (limparValores) {
				produto.setModoCalculoIPIEntrada(null);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getIpi())) {
				produto.setIpi(grupo.getIpi());
				alterou = true;
			} else if (limparValores) {
				produto.setIpi(BigDecimal.ZERO);
				alterou = true;
			}

			if (!Util.bigDecimalNullOrZero(grupo.getIpiEntrada())) {
				produto.setIpiEntrada(grupo.getIpiEntrada());
				alterou = true;
			} else if (limparValores) {
				produto.setIpiEntrada(BigDecimal.ZERO);
				alterou = true;
			}

			// Pis/Cofins
			// Cst
			if (grupo.getCstPis() != null) {
				// One group CST feeds both PIS and COFINS. Inside this branch, copying a rate does
				// not set alterou; only the CST and any zeroing do. A rate of 0 is copied here,
				// while the else branch treats 0 as empty.
				produto.setCstPis(grupo.getCstPis());
				produto.setCstCofins(grupo.getCstPis());
				alterou = true;
				
				if (grupo.getAliquotaPis() != null){
					produto.setAliquotaPis(grupo.getAliquotaPis());
				} else if (limparValores) {
					produto.setAliquotaPis(BigDecimal.ZERO);
					alterou = true;
				}
				
				if (grupo.getAliquotaCofins() != null) {
					produto.setAliquotaCofins(grupo.getAliquotaCofins());
				} else if (limparValores) {
					produto.setAliquotaCofins(BigDecimal.ZERO);
					alterou = true;
				}
			} else {
				// Clearing the CSTs does not set alterou. If nothing else changed, the cleared
				// values are not saved.
				if (limparValores) {
					produto.setCstPis(null);
					produto.setCstCofins(null);
				}
				
				// Aliquota
				if (!Util.bigDecimalNullOrZero(grupo.getAliquotaPis())) {
					produto.setAliquotaPis(grupo.getAliquotaPis());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaPis(BigDecimal.ZERO);
					alterou = true;
				}
				
				if (!Util.bigDecimalNullOrZero(grupo.getAliquotaCofins())) {
					produto.setAliquotaCofins(grupo.getAliquotaCofins());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaCofins(BigDecimal.ZERO);
					alterou = true;
				}
			}
			// Always recomputed from the current rates, so both getAliquotaPis() and
			// getAliquotaCofins() must be non-null at this point. For example, PIS 1.65 + COFINS
			// 7.60 gives 9.25. This recomputation does not set alterou by itself.
			produto.setAliquotaPisCofinsSaidaPreco(produto.getAliquotaPis().add(produto.getAliquotaCofins()));
			
			// Entrada
			// Cst
			if (grupo.getCstPisEntrada() != null) {
				// The entry side follows the same rules as the exit PIS/COFINS block above. No
				// combined entry rate is computed.
				produto.setCstPisEntrada(grupo.getCstPisEntrada());
				produto.setCstCofinsEntrada(grupo.getCstPisEntrada());
				alterou = true;
				
				if (grupo.getAliquotaPisEntrada() != null){
					produto.setAliquotaPisEntrada(grupo.getAliquotaPisEntrada());
				} else if (limparValores) {
					produto.setAliquotaPisEntrada(BigDecimal.ZERO);
					alterou = true;
				}
				
				if (grupo.getAliquotaCofinsEntrada() != null) {
					produto.setAliquotaCofinsEntrada(grupo.getAliquotaCofinsEntrada());
				} else if (limparValores) {
					produto.setAliquotaCofinsEntrada(BigDecimal.ZERO);
					alterou = true;
				}
			} else {
				if (limparValores) {
					produto.setCstPisEntrada(null);
					produto.setCstCofinsEntrada(null);
				}

				// Aliquota
				if (!Util.bigDecimalNullOrZero(grupo.getAliquotaPisEntrada())) {
					produto.setAliquotaPisEntrada(grupo.getAliquotaPisEntrada());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaPisEntrada(BigDecimal.ZERO);
					alterou = true;
				}
				
				if (!Util.bigDecimalNullOrZero(grupo.getAliquotaCofinsEntrada())) {
					produto.setAliquotaCofinsEntrada(grupo.getAliquotaCofinsEntrada());
					alterou = true;
				} else if (limparValores) {
					produto.setAliquotaCofinsEntrada(BigDecimal.ZERO);
					alterou = true;
				}
			}

			// Custo indireto
			if (!Util.bigDecimalNullOrZero(grupo.getPercentualCustoIndireto()) && grupo.getPercentualCustoIndireto().compareTo(produto.getCustoIndireto()) != 0) {
				produto.setCustoIndireto(grupo.getPercentualCustoIndireto());
				alterou = true;
			}

			// Markup minimo
			if (!Util.bigDecimalNullOrZero(grupo.getPercentualMarkupMinimo()) && grupo.getPercentualMarkupMinimo().compareTo(produto.getPercentualMarkupMinimo()) != 0) {
				produto.setPercentualMarkupMinimo(grupo.getPercentualMarkupMinimo());
				alterou = true;
			}

			// Markup maximo
			if (!Util.bigDecimalNullOrZero(grupo.getPercentualMarkupMaximo()) && grupo.getPercentualMarkupMaximo().compareTo(produto.getPercentualMarkupMaximo()) != 0) {
				produto.setPercentualMarkupMaximo(grupo.getPercentualMarkupMaximo());
				alterou = true;
			}
			
			// Enviar mobile
			if (produto.isEnviamobile() != grupo.isEnviamobile()) {
				produto.setEnviamobile(grupo.isEnviamobile());
				alterou = true;
			}

			// Gestao custo e preco
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {

				// Preco diferenciado
				if (produto.isPrecoDiferenciado() != grupo.isPrecoDiferenciado()) {
					produto.setPrecoDiferenciado(grupo.isPrecoDiferenciado());
					alterou = true;
				}

				// Custo variavel
				if (!Util.bigDecimalNullOrZero(grupo.getCustoVariavelGestaoPreco()) && grupo.getCustoVariavelGestaoPreco().compareTo(produto.getCustoVariavelGestaoPreco()) != 0) {
					produto.setCustoVariavelGestaoPreco(grupo.getCustoVariavelGestaoPreco());
					alterou = true;
				}
				
				// Outras despesas
				if (!Util.bigDecimalNullOrZero(grupo.getOutrasDespesasGestaoPreco()) && grupo.getOutrasDespesasGestaoPreco().compareTo(produto.getOutrasDespesasGestaoPreco()) != 0) {
					produto.setOutrasDespesasGestaoPreco(grupo.getOutrasDespesasGestaoPreco());
					alterou = true;
				}
				
				// Outros impostos
				if (!Util.bigDecimalNullOrZero(grupo.getOutrosImpostosGestaoPreco()) && grupo.getOutrosImpostosGestaoPreco().compareTo(produto.getOutrosImpostosGestaoPreco()) != 0) {
					produto.setOutrosImpostosGestaoPreco(grupo.getOutrosImpostosGestaoPreco());
					alterou = true;
				}
				
				// Comissao
				if (!Util.bigDecimalNullOrZero(grupo.getComissaoGestaoPreco()) && grupo.getComissaoGestaoPreco().compareTo(produto.getComissaoGestaoPreco()) != 0) {
					produto.setComissaoGestaoPreco(grupo.getComissaoGestaoPreco());
					alterou = true;
				}
				
				// Diferencial de aliquota
				if (!Util.bigDecimalNullOrZero(grupo.getDiferencialIcmsGestaoCusto()) && grupo.getDiferencialIcmsGestaoCusto().compareTo(produto.getDiferencialIcmsGestaoCusto()) != 0) {
					produto.setDiferencialIcmsGestaoCusto(grupo.getDiferencialIcmsGestaoCusto());
					alterou = true;
				}
				
				// Outros valores de credito
				if (!Util.bigDecimalNullOrZero(grupo.getOutrosValoresCredGestaoCusto()) && grupo.getOutrosValoresCredGestaoCusto().compareTo(produto.getOutrosValoresCredGestaoCusto()) != 0) {
					produto.setOutrosValoresCredGestaoCusto(grupo.getOutrosValoresCredGestaoCusto());
					alterou = true;
				}
				
				// Outros valores de debito
				if (!Util.bigDecimalNullOrZero(grupo.getOutrosValoresDebGestaoCusto()) && grupo.getOutrosValoresDebGestaoCusto().compareTo(produto.getOutrosValoresDebGestaoCusto()) != 0) {
					produto.setOutrosValoresDebGestaoCusto(grupo.getOutrosValoresDebGestaoCusto());
					alterou = true;
				}
				
			}
			
			// apuracao contribuicao social
			if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 166)) {
				
				if(!Util.longNullOuZero(grupo.getIdContribuicaoSocialApurCofins()) && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 253)) {
					
					produto.setIdContribuicaoSocialApurCofins(grupo.getIdContribuicaoSocialApurCofins());
					alterou = true;
					
				} else if (limparValores) {
					
					produto.setIdContribuicaoSocialApurCofins(null);
					alterou = true;
				}
				
				if(!Util.longNullOuZero(grupo.getIdContribuicaoSocialApurada())) {
					
					produto.setIdContribuicaoSocialApurada(grupo.getIdContribuicaoSocialApurada());
					alterou = true;
					
				} else if (limparValores) {
					
					produto.setIdContribuicaoSocialApurada(null);
					alterou = true;
				}
				
				if(!Util.longNullOuZero(grupo.getIdReceitaSemContribuicao())) {
					
					produto.setIdReceitaSemContribuicao(grupo.getIdReceitaSemContribuicao());
					alterou = true;
					
				} else if (limparValores) {
					
					produto.setIdReceitaSemContribuicao(null);
					alterou = true;
				}
				
				if(!Util.longNullOuZero(grupo.getIdTipoCredito())) {
					
					produto.setIdTipoCredito(grupo.getIdTipoCredito());
					alterou = true;
					
				} else if (limparValores) {
					
					produto.setIdTipoCredito(null);
					alterou = true;
				}
				
				if(!Util.longNullOuZero(grupo.getIdContribuicaoPrevidenciaria())) {
					
					produto.setIdContribuicaoPrevidenciaria(grupo.getIdContribuicaoPrevidenciaria());
					alterou = true;
					
				} else if (limparValores) {
					
					produto.setIdContribuicaoPrevidenciaria(null);
					alterou = true;
				}
			}

			// Ressuprimento
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {

				// With REPOSITOR active, the repositor is always overwritten, cleared when the
				// group has none, and the product is always marked changed.
				if (Util.longNullOuZero(grupo.getIdRepositor())) {
					produto.setIdRepositor(null);

				} else {
					produto.setIdRepositor(grupo.getIdRepositor());
				}
				
				alterou = true;
			}
			
			// CFOP's
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO) && !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 747)) {

				// With limparValores, the group value is copied as it is, so an empty or zero
				// group id is written to the product too. This block is skipped entirely when
				// filial property 747 is on.
				if (!Util.longNullOuZero(grupo.getIdCfopEntrada()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntrada(grupo.getIdCfopEntrada());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopEntradaExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntradaExterna(grupo.getIdCfopEntradaExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopEntradaDevolucaoInterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntradaDevolucaoInterna(grupo.getIdCfopEntradaDevolucaoInterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopEntradaDevolucaoExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntradaDevolucaoExterna(grupo.getIdCfopEntradaDevolucaoExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopEntradaTransfInterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntradaTransfInterna(grupo.getIdCfopEntradaTransfInterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopEntradaTransfExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopEntradaTransfExterna(grupo.getIdCfopEntradaTransfExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaida()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaida(grupo.getIdCfopSaida());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaExterna(grupo.getIdCfopSaidaExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaDevolucaoInterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaDevolucaoInterna(grupo.getIdCfopSaidaDevolucaoInterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaDevolucaoExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaDevolucaoExterna(grupo.getIdCfopSaidaDevolucaoExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaTransfInterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaTransfInterna(grupo.getIdCfopSaidaTransfInterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaTransfExterna()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaTransfExterna(grupo.getIdCfopSaidaTransfExterna());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaExternaNaoContrib()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaExternaNaoContrib(grupo.getIdCfopSaidaExternaNaoContrib());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopControlePerda()) || limparValores) {
					alterou = true;
					produto.setIdCfopControlePerda(grupo.getIdCfopControlePerda());
				}
				
				if (!Util.longNullOuZero(grupo.getIdCfopSaidaNfce()) || limparValores) {
					alterou = true;
					produto.setIdCfopSaidaNfce(grupo.getIdCfopSaidaNfce());
				}
			}

			// se fizer cotacao na compra..
			if(compras){
				produto.setCompraPorCotacao(grupo.getProdutoTeraCotacao());
				alterou = true;
			}
			
			// copia as tributacoes por estado do grupo para o produto, exceto o id
			List<?> tributacoes = GrupoProdutoTributacaoEstadoRN.getInstance().buscarListaPorGrupoProduto(grupo.getId());
			if(!Util.listNullOrEmpty(tributacoes)) {
				List<Field> campos = Arrays.stream(AbstractTributacaoEstado.class.getDeclaredFields()).filter(campo -> !campo.getName().equals("id")).collect(Collectors.toList());
				List<ProdutoTributacaoEstado> tributacoesProduto = tributacoes.stream().map(tributacaoGrupo -> {
					ProdutoTributacaoEstado tributacaoProduto = new ProdutoTributacaoEstado();
					for (Field field : campos) {
						BeanUtil.set(tributacaoProduto, field.getName(), BeanUtil.get(tributacaoGrupo, field.getName()));
					}
					return tributacaoProduto;
				}).collect(Collectors.toList());
				
				// Saved right away through updateTributacoes, separately from the product save at
				// 783.
				updateTributacoes(sessao, produto.getId(), tributacoesProduto);
				alterou = true;
			}
			
			// Tax classifications are saved through their own RN for each product. With
			// limparValores and no group classifications, a null list is passed to clear them.
			// Neither path sets alterou.
			List<GrupoProdutoClassificacaoTributaria> classificacoes = GrupoProdutoClassificacaoTributariaRN.getInstance().buscarPorIdGrupoProduto(grupo.getId());
			if(!Util.listNullOrEmpty(classificacoes)) {
				ProdutoClassificacaoTributariaRN.getInstance().gravarLista(sessao, produto, classificacoes.stream().map(classificacaoGrupo -> {
					return new ProdutoClassificacaoTributaria(classificacaoGrupo.getIdClassificacaoTributaria(), classificacaoGrupo.getIdClassificacaoTributacaoReg(), classificacaoGrupo.getObjClassificacao(), classificacaoGrupo.getObjClassificacaoRegular());
				
				}).collect(Collectors.toList()));
				
			} else if(limparValores) {
				ProdutoClassificacaoTributariaRN.getInstance().gravarLista(sessao, produto, null);
			}
			
			// The product is saved only when flagged. Writes that do not set the flag persist only
			// if some other branch flagged the same product.
			if (alterou) {
				getInstance().alterar(produto, sessao);
				produtosAlterados++;
			}
		}
		
		return produtosAlterados;
	}

	/**
	 * Atualiza o produto com as pautas do grupo, se houver.
	 * @param grupo grupo de onde vem as comissoes
	 * @param produtoAlvo produto a ser atualizado
	 * @param zerar indica se se houve comissao 0 zerar o produto tambem
	 * @return true para atualizado, false para nao atualizado
	 */
	@SuppressWarnings("unchecked")
	private boolean atualizaPautas(HierarquiaGrupoProduto grupo, Produto produtoAlvo, boolean zerar)
	{
		boolean atualizado = false;
		// The license feature decides where commissions live: with it active they are per-pauta
		// rows in a map on the product, and without it they are the fixed fields for pautas 1 to
		// 4. The two branches never mix, so a product only gets the layout that matches the
		// current feature state.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
		{
			List<GrupoProdutoPautaPreco> gruposPauta = GrupoProdutoPautaPrecoRN.getInstance().buscarListaPorIdGrupoProduto(grupo.getId());
			// When the group has no pautas, nothing is touched. The method returns false and the
			// product's pautas map is left as it was.
			if(!Util.listNullOrEmpty(gruposPauta))
			{
				Map<Long, List<ProdutoPautaPreco>> pautasPreco = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(produtoAlvo.getId());
				if(!Util.mapNullOrEmpty(pautasPreco))
				{
					// Every entry of the product map gets the same set of group pautas. A group
					// pauta that is missing from an entry's list is created in that entry, so
					// after this loop each list holds at least one row per group pauta id.
					Iterator<Map.Entry<Long, List<ProdutoPautaPreco>>> it = pautasPreco.entrySet().iterator();
					while(it.hasNext())
					{
						Map.Entry<Long, List<ProdutoPautaPreco>> entry = it.next();
						List<ProdutoPautaPreco> pautaLista = entry.getValue();
						
						for(GrupoProdutoPautaPreco grupoPreco : gruposPauta)
						{
							ProdutoPautaPreco produtoPreco;
							// Only the first row with a matching pauta id is updated. Any later
							// rows with the same id keep their old commissions.
							Optional<ProdutoPautaPreco> result = pautaLista.stream().
					        		filter(pautaProduto -> pautaProduto.getIdPauta().equals(grupoPreco.getIdPauta())).findFirst();
							if(result.isPresent())
							{
								produtoPreco = result.get();
							}
							else
							{
								produtoPreco = new ProdutoPautaPreco();
								// The new row goes into the same list held by the map, so it is
								// stored when the map is set on the product at the end. The pauta
								// id is set right after, before the commission fields are filled
								// in.
								pautaLista.add(produtoPreco);
								produtoPreco.setIdPauta(grupoPreco.getIdPauta());
							}
							
							// Only a positive group value is copied. A zero or negative group
							// value leaves the product value as it is, unless zerar is set. In
							// that case the product is forced to zero and counted as updated even
							// if it was already zero. So with zerar, any non-positive group field
							// makes the method return true.
							if(grupoPreco.getComissao().compareTo(BigDecimal.ZERO) > 0)
							{
								// compareTo ignores scale, so 5.0 and 5.00 count as equal. A group
								// value that differs only in scale does not mark the product as
								// updated.
								if(grupoPreco.getComissao().compareTo(produtoPreco.getComissao()) != 0)
								{
									produtoPreco.setComissao(grupoPreco.getComissao());
									atualizado = true;
								}
							}
							else if(zerar)
							{
								produtoPreco.setComissao(BigDecimal.ZERO);
								atualizado = true;
							}
							
							if(grupoPreco.getComissaoAPrazo().compareTo(BigDecimal.ZERO) > 0)
							{
								if(grupoPreco.getComissaoAPrazo().compareTo(produtoPreco.getComissaoAPrazo())  != 0)
								{
									produtoPreco.setComissaoAPrazo(grupoPreco.getComissaoAPrazo());
									atualizado = true;
								}
							}
							else if(zerar) 
							{
								produtoPreco.setComissaoAPrazo(BigDecimal.ZERO);
								atualizado = true;
							}
							
							if(grupoPreco.getComissaoAVista().compareTo(BigDecimal.ZERO) > 0)
							{
								if(grupoPreco.getComissaoAVista().compareTo(produtoPreco.getComissaoAVista())  != 0)
								{
									produtoPreco.setComissaoAVista(grupoPreco.getComissaoAVista());
									atualizado = true;
									
								}
							}
							else if(zerar)
							{
								produtoPreco.setComissaoAVista(BigDecimal.ZERO);
								atualizado = true;
							}
							
							if(grupoPreco.getComissaoQuitacao().compareTo(BigDecimal.ZERO) > 0)
							{
								if(grupoPreco.getComissaoQuitacao().compareTo(produtoPreco.getComissaoQuitacao())  != 0)
								{
									produtoPreco.setComissaoQuitacao(grupoPreco.getComissaoQuitacao());
									atualizado = true;
								}
							}
							else if(zerar)
							{
								produtoPreco.setComissaoQuitacao(BigDecimal.ZERO);
								atualizado = true;
							}		
								
							
						}//fim da lista das pautas do grupo
						
					}//fim da lista entry do mapa a serem atualizadas
				}//fim do mapa
				// This is set whenever the group has pautas, even when the product map came back
				// null or empty. In that case the product ends up holding that null or empty map,
				// with no rows added.
				produtoAlvo.setPautasPreco(pautasPreco);

			} //fim da lista das pautas dos grupos
		}//fim da funcionalidade ativa
		else
		{	
			// This applies the same rule as the per-pauta loop to the fixed fields. For each of
			// the four pautas it covers base, a vista, a prazo and quitacao. Each field is checked
			// on its own, so a positive group value for one field does not affect the others.
			if( grupo.getComissaoPauta1().compareTo(BigDecimal.ZERO) > 0)
			{
					
				if(	grupo.getComissaoPauta1().compareTo(produtoAlvo.getComissaoPauta1()) != 0)
				{
					produtoAlvo.setComissaoPauta1(grupo.getComissaoPauta1());
					atualizado = true;
				}
			}	
			else if(zerar)
			{
				produtoAlvo.setComissaoPauta1(BigDecimal.ZERO);
				atualizado = true;
			}
			
				
				
			if(grupo.getComissaoAVistaPauta1().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAVistaPauta1().compareTo(produtoAlvo.getComissaoAVistaPauta1()) != 0)
				{
					produtoAlvo.setComissaoAVistaPauta1(grupo.getComissaoAVistaPauta1());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAVistaPauta1(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAPrazoPauta1().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAPrazoPauta1().compareTo(produtoAlvo.getComissaoAPrazoPauta1())  != 0)
				{
					produtoAlvo.setComissaoAPrazoPauta1(grupo.getComissaoAPrazoPauta1());
					atualizado = true;
				}
			}
			else if(zerar) 
			{
				produtoAlvo.setComissaoAPrazoPauta1(BigDecimal.ZERO);
				atualizado = true;
			}
				
			if(grupo.getComissaoQuitacaoPauta1().compareTo(BigDecimal.ZERO) > 0)
			{
				if(grupo.getComissaoQuitacaoPauta1().compareTo(produtoAlvo.getComissaoQuitacaoPauta1())  != 0)
				{
					produtoAlvo.setComissaoQuitacaoPauta1(grupo.getComissaoQuitacaoPauta1());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoQuitacaoPauta1(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if( grupo.getComissaoPauta2().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoPauta2().compareTo(produtoAlvo.getComissaoPauta2())  != 0)
				{
					produtoAlvo.setComissaoPauta2(grupo.getComissaoPauta2());
					atualizado = true;
				}	
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoPauta2(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAVistaPauta2().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAVistaPauta2().compareTo(produtoAlvo.getComissaoAVistaPauta2())  != 0)
				{
					produtoAlvo.setComissaoAVistaPauta2(grupo.getComissaoAVistaPauta2());
					
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAVistaPauta2(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAPrazoPauta2().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAPrazoPauta2().compareTo(produtoAlvo.getComissaoAPrazoPauta2())  != 0)
				{
					produtoAlvo.setComissaoAPrazoPauta2(grupo.getComissaoAPrazoPauta2());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAPrazoPauta2(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoQuitacaoPauta2().compareTo(BigDecimal.ZERO) > 0)
			{
				if(grupo.getComissaoQuitacaoPauta2().compareTo(produtoAlvo.getComissaoQuitacaoPauta2())  != 0)
				{
					produtoAlvo.setComissaoQuitacaoPauta2(grupo.getComissaoQuitacaoPauta2());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoQuitacaoPauta2(BigDecimal.ZERO);
				atualizado = true;
			}
			
			if( grupo.getComissaoPauta3().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoPauta3().compareTo(produtoAlvo.getComissaoPauta3())  != 0)
				{
					produtoAlvo.setComissaoPauta3(grupo.getComissaoPauta3());
					atualizado = true;
				}	
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoPauta3(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAVistaPauta3().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAVistaPauta3().compareTo(produtoAlvo.getComissaoAVistaPauta3())  != 0)
				{
					produtoAlvo.setComissaoAVistaPauta3(grupo.getComissaoAVistaPauta3());
					
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAVistaPauta3(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAPrazoPauta3().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAPrazoPauta3().compareTo(produtoAlvo.getComissaoAPrazoPauta3())  != 0)
				{
					produtoAlvo.setComissaoAPrazoPauta3(grupo.getComissaoAPrazoPauta3());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAPrazoPauta3(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoQuitacaoPauta3().compareTo(BigDecimal.ZERO) > 0)
			{
				if(grupo.getComissaoQuitacaoPauta3().compareTo(produtoAlvo.getComissaoQuitacaoPauta3())  != 0)
				{
					produtoAlvo.setComissaoQuitacaoPauta3(grupo.getComissaoQuitacaoPauta3());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoQuitacaoPauta3(BigDecimal.ZERO);
				atualizado = true;
			}
			
			if( grupo.getComissaoPauta4().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoPauta4().compareTo(produtoAlvo.getComissaoPauta4())  != 0)
				{
					produtoAlvo.setComissaoPauta4(grupo.getComissaoPauta4());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoPauta4(BigDecimal.ZERO);
				atualizado = true;
			}
					
					
			if(grupo.getComissaoAVistaPauta4().compareTo(BigDecimal.ZERO) > 0)
			{
				if( grupo.getComissaoAVistaPauta4().compareTo(produtoAlvo.getComissaoAVistaPauta4())  != 0)
				{
					produtoAlvo.setComissaoAVistaPauta4(grupo.getComissaoAVistaPauta4());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAVistaPauta4(BigDecimal.ZERO);
				atualizado = true;
			}
				
				
			if(grupo.getComissaoAPrazoPauta4().compareTo(BigDecimal.ZERO) > 0)
			{
				if(grupo.getComissaoAPrazoPauta4().compareTo(produtoAlvo.getComissaoAPrazoPauta4())  != 0)
				{
					produtoAlvo.setComissaoAPrazoPauta4(grupo.getComissaoAPrazoPauta4());
					atualizado = true;
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoAPrazoPauta4(BigDecimal.ZERO);
				atualizado = true;
			}
				
			if(grupo.getComissaoQuitacaoPauta4().compareTo(BigDecimal.ZERO) > 0)
			{
				if(grupo.getComissaoQuitacaoPauta4().compareTo(produtoAlvo.getComissaoQuitacaoPauta4())  != 0)
				{
					
					produtoAlvo.setComissaoQuitacaoPauta4(grupo.getComissaoQuitacaoPauta4());
					atualizado = true;
					
				}
			}
			else if(zerar)
			{
				produtoAlvo.setComissaoQuitacaoPauta4(BigDecimal.ZERO);
				atualizado = true;
			}
		
		}
			
		
		// True if at least one commission field was set during this call, whether it was copied
		// from the group or zeroed by zerar. Nothing is saved here; only the in-memory product and
		// its map are changed.
		return atualizado;
	}

    public void atualizaDataEmissaoEtiqueta(Sessao sessao, Long idPauta, List<EtiquetaProduto> etiquetas){
        List<Long> idsProduto = new ArrayList<>();
        for(EtiquetaProduto etiqueta : etiquetas){
            //atualiza a formação de preço do produto na filial
            FormacaoPrecoProduto fpProduto = FormacaoPrecoProdutoRN.getInstance().
                                             buscarFormacaoPrecoPorProdutoFilial(etiqueta.getProduto().getId(), sessao.getFilial().getId());
            if(fpProduto != null){
                Sql sqlOrigemProduto = new Sql(new UUpdate(XorStringDecoderB.decode(""), FormacaoPrecoProduto.class, fpProduto.getId(),
                        new ColunaUPD(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora())));
                sqlOrigemProduto.executaUpdate();
                sqlOrigemProduto.close();
            }
            Produto produto = buscarPorId(etiqueta.getProduto().getId());
            if(produto != null){
                if(Util.longNullOuZero(idPauta)){
                    Sql sqlOrigemProduto = new Sql(new UUpdate(XorStringDecoderB.decode(""), getDao().getClazz(), produto.getId(),
                            new ColunaUPD(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora())));
                    sqlOrigemProduto.executaUpdate();
                    sqlOrigemProduto.close();
                }else{
                    if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
                        ProdutoPautaPreco ppp = ProdutoPautaPrecoRN.getInstance().
                                                buscarPorIdProdutoPauta(produto.getId(),sessao.getIdFilial(), idPauta);
                        if(ppp != null){
                            Sql sqlProdutoPautaPreco = new Sql(new UUpdate(XorStringDecoderB.decode(""), ProdutoPautaPreco.class, ppp.getId(),
                                    new ColunaUPD(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora())));
                            sqlProdutoPautaPreco.executaUpdate();
                            sqlProdutoPautaPreco.close();
                        }
                    }else{
                        Sql sqlOrigemProduto = new Sql(new UUpdate(XorStringDecoderB.decode(""), getDao().getClazz(), produto.getId(),
                                new ColunaUPD(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(idPauta).toString(), DataHoraFactory.getDataHora())));
                        sqlOrigemProduto.executaUpdate();
                        sqlOrigemProduto.close();
                    }
                }

            }
            idsProduto.add(etiqueta.getProduto().getId());
        }
        
        //marca as etiquetas como impressas na consulta de produtos
        List<ProdutoConsulta> listaConsulta = ProdutoConsultaRN.getInstance().getDao().buscarListaPorIdsProdutos(idsProduto);
        for(ProdutoConsulta produtoConsulta : listaConsulta){
            Sql sqlProdutoConsultaAtualizaEtiquetaImpressa = new Sql(new UUpdate(XorStringDecoderB.decode(""), ProdutoConsulta.class, produtoConsulta.getId(),
                    new ColunaUPD(XorStringDecoderB.decode(""), EnumEtiquetasImpressas.SIM.getId())));
            sqlProdutoConsultaAtualizaEtiquetaImpressa.executaUpdate();
            sqlProdutoConsultaAtualizaEtiquetaImpressa.close();
        }
    }

    public USelect buscaDadosAlteracaoPreco(Filial filial, String descProduto, Long idProdutoCategoria, Long idProdutoFamilia, Long idProdutoSubFamilia,
            Long idProdutoFabricante, Long idProdutoFornecedor, boolean comPrecos, BigDecimal precoIninialFiltro, BigDecimal precoFinalFiltro) {
        return getDao().buscaDadosAlteracaoPreco(filial, descProduto, idProdutoCategoria,
                idProdutoFamilia, idProdutoSubFamilia, idProdutoFabricante, idProdutoFornecedor, comPrecos, precoIninialFiltro, precoFinalFiltro);
    }

    public boolean ajustarPrecos(Sessao sessao, Long idPauta, List<ProgramacaoAlteracaoPrecoItem> itens)
    		throws UnicoMensagemUsuarioException{
    	return ajustarPrecos(sessao, idPauta, itens, sessao.getFilial());
    }

    private boolean validaPrecoReajuste(ProgramacaoAlteracaoPrecoItem item) {
    	if(item == null)	return false;
    	
    	BigDecimal precoProduto = item.getNovoPrecoProduto();
    	
        if (precoProduto == null || precoProduto.compareTo(BigDecimal.ZERO) <= 0)
            return false;
        return true;
    }

    private void atualizaPautaPrecoReajuste(Sessao sessao, Long idPauta, Long idProduto, Long idFilial, BigDecimal preco, 
            boolean calculaPrecoParaTodasFiliais, List<Filial> listFilial) throws UnicoMensagemUsuarioException {
        if (!Util.longNullOuZero(idPauta)) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                ProdutoPautaPrecoRN.getInstance().alterarPrecoPauta(sessao, idProduto, idFilial,
                        idPauta, preco, null, null);
                if (calculaPrecoParaTodasFiliais) {
                    for (Filial f : listFilial) {
                        if (!f.getId().equals(idFilial)) {
                            ProdutoPautaPrecoRN.getInstance().alterarPrecoPauta(sessao, idProduto, f.getId(),
                                    idPauta, preco, null, null);
                        }
                    }
                }
            } else {
                Sql sqlOrigemProduto = new Sql(new UUpdate(XorStringDecoderB.decode(""), getDao().getClazz(), idProduto,
                        new ColunaUPD(new StringBuilder("").append(idPauta).toString(), preco)));
                sqlOrigemProduto.executaUpdate(false);
                sqlOrigemProduto.close();
            }
        }
    }

    private void atualizaPrecoReajuste(Sessao sessao, Filial filialUsuario, Produto produto, ModoCalculoPreco modoCalculo, BigDecimal preco, 
            boolean calculaPrecoParaTodasFiliais, List<Filial> listFilial) throws UnicoMensagemUsuarioException {

    	FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(),
                filialUsuario, produto, modoCalculo);
        formacaoPreco.setPrecoVendaAjustado(preco);
        formacaoPreco.setPrecoAlterado(true);

        if (	ModoCalculoPreco.MARKUP.equals(formacaoPreco.getModoCalculoPreco()) &&
        		!Util.bigDecimalNullOrZero(formacaoPreco.getPercentualMarkupAjustado())) {
        	
            formacaoPreco.setPercentualMarkupCalculado(formacaoPreco.getPercentualMarkupAjustado());
        }
        FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
        FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());
        
        if (formacaoPreco.getModoCalculoPreco() == ModoCalculoPreco.MARGEM_CONTRIBUICAO) {
            produto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
        } else {
            produto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
        }
        
        produto.setPreco(preco);

        aplicarAlteracaoPreco(sessao, formacaoPreco.getIdFilial(), formacaoPreco, null, false, false, calculaPrecoParaTodasFiliais, null, listFilial);
    }

    public boolean ajustarPrecos(Sessao sessao, Long idPauta, List<ProgramacaoAlteracaoPrecoItem> itens, Filial filialUsuario)
    		throws UnicoMensagemUsuarioException{
    	boolean itemComFalhas = false;
        ModoCalculoPreco modoCalculoPreco = FormacaoPrecoRN.getInstance().getModoCalculoPreco(filialUsuario);
        boolean calculaPrecoParaTodasFiliais = TipoReplicacaoPrecoCusto.isReplicaPreco(filialUsuario);

        List<Filial> listFilial = FilialRN.getInstance().buscarLista();

        List<Produto> listaProdutos;
        if(UnicoSistema.isWebOrYoda()){
        	listaProdutos = buscarListaPorIdsSqlUnico(
            		itens.stream().map(ProgramacaoAlteracaoPrecoItem::getIdProduto).collect(Collectors.toList()));
        }
        else{
        	listaProdutos = buscarListaPorIds(
            		itens.stream().map(ProgramacaoAlteracaoPrecoItem::getIdProduto).collect(Collectors.toList()));
        }
        
      for(Produto produto : listaProdutos) {
        	
        	ProgramacaoAlteracaoPrecoItem itemProgramacao = itens.stream()
        									.filter(i -> i.getIdProduto().equals(produto.getId()))
        									.findFirst().orElse(null);
        	
            if (validaPrecoReajuste(itemProgramacao)) {
                if (!Util.longNullOuZero(idPauta)) {
                    atualizaPautaPrecoReajuste(sessao, idPauta, produto.getId(), filialUsuario.getId(),
                    		itemProgramacao.getNovoPrecoProduto(), calculaPrecoParaTodasFiliais, listFilial);
                } else {
                    atualizaPrecoReajuste(sessao, filialUsuario, produto, modoCalculoPreco, 
                    		itemProgramacao.getNovoPrecoProduto(), calculaPrecoParaTodasFiliais, listFilial);
                }
            } else {
                itemComFalhas = true;
            }
        }
        
        return itemComFalhas;
    }

	/**
	 * Applies a scheduled price formation to the product, either per branch or on the product
	 * itself, then updates packages, parent kits and the price history. formacaoPreco and its
	 * product must not be null, and neither may its cost type or price-calculation mode, since
	 * they are dereferenced without checks.
	 */
	public void aplicarAlteracaoPrecoProgramado(Sessao sessao, final Long idFilial, FormacaoPreco formacaoPreco) throws UnicoMensagemUsuarioException {
		
		// With per-branch pricing active, costs and prices go to a FormacaoPrecoProduto for
		// idFilial and the Produto is only adjusted through it. Otherwise the same values are
		// written straight onto the Produto and saved with alterar.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			FormacaoPrecoProduto produtoFilial = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilial);
			// Captured before the null branch replaces produtoFilial, because later steps need to
			// know whether the record was created here or loaded.
			boolean isNewEntity = produtoFilial == null;
			if (isNewEntity) {
				produtoFilial = new FormacaoPrecoProduto();
				produtoFilial.setIdProduto(formacaoPreco.getProduto().getId());
				produtoFilial.setIdFilial(idFilial);
			}

			produtoFilial.setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());

			// A null or zero cost in the formation keeps the branch's current value instead of
			// clearing it. The same rule applies to acquisition cost and last purchase price.
			if (!Util.bigDecimalNullOrZero(formacaoPreco.getCustoCompra())) {
				produtoFilial.setPrecoCusto(formacaoPreco.getCustoCompra());
			}
			if (!Util.bigDecimalNullOrZero(formacaoPreco.getCustoAquisicao())) {
				produtoFilial.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
			}

			produtoFilial.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());

			if (!Util.bigDecimalNullOrZero(formacaoPreco.getPrecoUltimaCompra())) {
				produtoFilial.setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
			}

			produtoFilial.setValorFreteConhecimento(formacaoPreco.getValorFreteConhecimento());
			produtoFilial.setValorVendor(formacaoPreco.getValorVendor());
			produtoFilial.setValorLancamentoSpedCusto(formacaoPreco.getValorLancamentoSpedCusto());
			produtoFilial.setValorLancamentoSpedCustoDebito(formacaoPreco.getValorLancamentoSpedCustoDebito());

			produtoFilial.setBaseIcmsConhecimento(formacaoPreco.getBaseIcmsConhecimento());
			produtoFilial.setBasePisCofinsConhecimento(formacaoPreco.getBasePisCofinsConhecimento());
			produtoFilial.setPisConhecimento(formacaoPreco.getPisConhecimento());
			produtoFilial.setCofinsConhecimento(formacaoPreco.getCofinsConhecimento());
			produtoFilial.setIcmsConhecimento(formacaoPreco.getIcmsConhecimento());
			produtoFilial.setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());

			produtoFilial.setValorFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
			produtoFilial.setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
			produtoFilial.setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
			produtoFilial.setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());

			// The product is read again by id, so the IPI mode used here is the stored one rather
			// than whatever the caller's Produto carries.
			Produto produto = buscarPorId(produtoFilial.getIdProduto());
			// Per-unit IPI stores the IPI value in the same field that holds the IPI percentage
			// for any other mode, so readers of ipiUltimaNota must check the product's IPI mode
			// first.
			if (ModoCalculoIPI.UNIDADE.equals(produto.getModoCalculoIPIEntrada())) {
				produtoFilial.setIpiUltimaNota(formacaoPreco.getValorIpi());
			} else {
				produtoFilial.setIpiUltimaNota(formacaoPreco.getPercentualIpi());
			}
			produtoFilial.setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());

			produtoFilial.setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
			produtoFilial.setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
			produtoFilial.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
			produtoFilial.setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());

			produtoFilial.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());

			// Only the fields of the chosen mode are copied. Fields of the other mode keep their
			// previous values on the record.
			if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP)) {

				produtoFilial.setModoCalculoPreco(ModoCalculoPreco.MARKUP);

				produtoFilial.setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());

				produtoFilial.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());

				// In markup mode lucroBruto receives the calculated markup percentage, so the
				// field holds a markup or a margin depending on modoCalculoPreco.
				produtoFilial.setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());
				// Minimum and maximum limits go to the Produto, not the branch record, and only
				// when property 798 is on for the session's branch.
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
					formacaoPreco.getProduto().setPercentualMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
					formacaoPreco.getProduto().setPercentualMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
				}

			} else {
				/*SETADOR IMPOSTO FORMA CALCULO MARGEM CONTRIBUICAO*/
				produtoFilial.setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
				produtoFilial.setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
				produtoFilial.setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());
				produtoFilial.setPercentualIpiSaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
				produtoFilial.setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());
				produtoFilial.setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
				produtoFilial.setComissao(formacaoPreco.getPercentualComissao());
				produtoFilial.setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
				produtoFilial.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
					// In margin mode the same minimum and maximum getters as in markup mode feed
					// the gross-profit limits.
					formacaoPreco.getProduto().setLucroBrutoMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
					formacaoPreco.getProduto().setLucroBrutoMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
				}
				/*SETADOR IMPOSTO FORMA CALCULO MARGEM CONTRIBUICAO*/
			}
			produtoFilial.setDataAlteracaoPreco(DataHoraFactory.getDataHora());

			produtoFilial.setPreco(formacaoPreco.getPrecoVendaAjustado());
			produtoFilial.setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
			produtoFilial.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());

			produtoFilial.setOrigemCusto(formacaoPreco.getOrigemCusto());
			produtoFilial.setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());

            // The dates are set on the formation object, which is passed on to the per-branch
            // check and to the price log further down.
            if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)) {
                formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
    
                if (OrigemCusto.NOTA_FISCAL.equals(formacaoPreco.getOrigemCusto())) {
                    formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
                }
            }

			/** ATUALIZA PAUTAS DE PREÇOS */
			if (PautaPreco.getInstance().isPautaAtivaSistema()) {
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					atualizaPautasProdutoComFormacaoPreco(formacaoPreco.getProduto(), formacaoPreco);
					updatePrecoPautas(sessao, formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getPautasPreco());
				} else {
					formacaoPreco.getProduto().setPrecoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
					formacaoPreco.getProduto().setPrecoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
					formacaoPreco.getProduto().setPrecoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
					formacaoPreco.getProduto().setPrecoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());
					formacaoPreco.getProduto().setQuantidadePauta1(formacaoPreco.getQuantidadePauta1());
					formacaoPreco.getProduto().setQuantidadePauta2(formacaoPreco.getQuantidadePauta2());
					formacaoPreco.getProduto().setQuantidadePauta3(formacaoPreco.getQuantidadePauta3());
					formacaoPreco.getProduto().setQuantidadePauta4(formacaoPreco.getQuantidadePauta4());
					formacaoPreco.getProduto().setPercentualPauta1(formacaoPreco.getPercentualAjustadoPauta1());
					formacaoPreco.getProduto().setPercentualPauta2(formacaoPreco.getPercentualAjustadoPauta2());
					formacaoPreco.getProduto().setPercentualPauta3(formacaoPreco.getPercentualAjustadoPauta3());
					formacaoPreco.getProduto().setPercentualPauta4(formacaoPreco.getPercentualAjustadoPauta4());

					getInstance().alterar(formacaoPreco.getProduto(), sessao);
				}
			}
			/** ATUALIZA PAUTAS DE PREÇOS */

			// 0 = registro da filial criado agora, 1 = registro existente
			FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, isNewEntity ? 0 : 1, produtoFilial, sessao.getFilial(), produto);
			// Runs after the pauta and per-branch bookkeeping so that the product is brought in
			// line with the branch record as it stands once every field above has been filled in.
			getInstance().atualizaProdutoComFormacaoPreco(sessao, produtoFilial, null, true, true);

		} else {
		    if (!Util.bigDecimalNullOrZero(formacaoPreco.getCustoCompra())) {
                formacaoPreco.getProduto().setPrecoCusto(formacaoPreco.getCustoCompra());
            }
            if (!Util.bigDecimalNullOrZero(formacaoPreco.getCustoAquisicao())) {
                formacaoPreco.getProduto().setCustoAquisicao(formacaoPreco.getCustoAquisicao());
            }

		    formacaoPreco.getProduto().setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
		    formacaoPreco.getProduto().setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
		    
		    // The last purchase price is stored only when that is the cost basis, and then only
		    // when it is non-zero. Average cost is stored only for the average-cost basis, and is
		    // copied even when null or zero.
		    if(formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)){
		        if (!Util.bigDecimalNullOrZero(formacaoPreco.getPrecoUltimaCompra())) {
	                formacaoPreco.getProduto().setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
		        }
		    }else{
		        if(formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.CUSTO_MEDIO)){
	                formacaoPreco.getProduto().setCustoMedio(formacaoPreco.getCustoMedio());
		        }
		    }

		    // Asked before alterar saves the Produto, so the comparison sees the product as it was
		    // before this change.
		    if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)) {
		        formacaoPreco.getProduto().setDataUltimaComposicaoPreco(DataHoraFactory.getData());
		    }

		    formacaoPreco.getProduto().setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());                

			formacaoPreco.getProduto().setFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
			formacaoPreco.getProduto().setPercentualFreteOutrasDespesas(formacaoPreco.getPercentualFreteOutrasDespesas());
			formacaoPreco.getProduto().setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
			formacaoPreco.getProduto().setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
			formacaoPreco.getProduto().setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
			formacaoPreco.getProduto().setPercentualFcpEntrada(formacaoPreco.getPercentualFcpEntrada());

			// Both the IPI percentage and the IPI value are kept here, unlike the per-branch path,
			// which keeps only one of them.
			formacaoPreco.getProduto().setIpiUltimaNota(formacaoPreco.getPercentualIpi());
			formacaoPreco.getProduto().setValorIpiUltimaNota(formacaoPreco.getValorIpi());

			formacaoPreco.getProduto().setPercentualIcmsStEntrada(formacaoPreco.getPercentualIcmsStEntrada());
			formacaoPreco.getProduto().setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
			formacaoPreco.getProduto().setPercentualFcpStEntrada(formacaoPreco.getPercentualFcpStEntrada());
			formacaoPreco.getProduto().setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
			formacaoPreco.getProduto().setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
			formacaoPreco.getProduto().setOutrosValoresCusto(formacaoPreco.getValorOutrosValoresCusto());
			formacaoPreco.getProduto().setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());

			formacaoPreco.getProduto().setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
			formacaoPreco.getProduto().setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
			
			formacaoPreco.getProduto().setDataAlteracaoPreco(DataHoraFactory.getDataHora());

			formacaoPreco.getProduto().setPreco(formacaoPreco.getPrecoVendaAjustado());
			
			// Price-table registration only fills the pauta list at this point. The records are
			// written after alterar, once the product itself is stored.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				atualizaPautasProdutoComFormacaoPreco(formacaoPreco.getProduto(), formacaoPreco);
			} else {
				formacaoPreco.getProduto().setPrecoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
				formacaoPreco.getProduto().setPrecoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
				formacaoPreco.getProduto().setPrecoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
				formacaoPreco.getProduto().setPrecoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());
				formacaoPreco.getProduto().setQuantidadePauta1(formacaoPreco.getQuantidadePauta1());
				formacaoPreco.getProduto().setQuantidadePauta2(formacaoPreco.getQuantidadePauta2());
				formacaoPreco.getProduto().setQuantidadePauta3(formacaoPreco.getQuantidadePauta3());
				formacaoPreco.getProduto().setQuantidadePauta4(formacaoPreco.getQuantidadePauta4());
				formacaoPreco.getProduto().setPercentualPauta1(formacaoPreco.getPercentualAjustadoPauta1());
				formacaoPreco.getProduto().setPercentualPauta2(formacaoPreco.getPercentualAjustadoPauta2());
				formacaoPreco.getProduto().setPercentualPauta3(formacaoPreco.getPercentualAjustadoPauta3());
				formacaoPreco.getProduto().setPercentualPauta4(formacaoPreco.getPercentualAjustadoPauta4());
			}

			formacaoPreco.getProduto().setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
			formacaoPreco.getProduto().setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
			
			if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP)) {
				formacaoPreco.getProduto().setModoCalculoPreco(ModoCalculoPreco.MARKUP);
				formacaoPreco.getProduto().setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());
				formacaoPreco.getProduto().setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
				formacaoPreco.getProduto().setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());

				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
					formacaoPreco.getProduto().setPercentualMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
					formacaoPreco.getProduto().setPercentualMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
				}
			} else {
				/*SETADOR IMPOSTO FORMA CALCULO MARGEM CONTRIBUICAO*/
				formacaoPreco.getProduto().setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
				formacaoPreco.getProduto().setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
				formacaoPreco.getProduto().setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());
				formacaoPreco.getProduto().setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());
				formacaoPreco.getProduto().setPercentualIPISaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
				formacaoPreco.getProduto().setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
				formacaoPreco.getProduto().setComissao(formacaoPreco.getPercentualComissao());
				formacaoPreco.getProduto().setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
				formacaoPreco.getProduto().setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
				
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
					formacaoPreco.getProduto().setLucroBrutoMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
					formacaoPreco.getProduto().setLucroBrutoMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
				}
				/*SETADOR IMPOSTO FORMA CALCULO MARGEM CONTRIBUICAO*/
			}

			formacaoPreco.getProduto().setOrigemCusto(formacaoPreco.getOrigemCusto());
			formacaoPreco.getProduto().setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());

			// Saves all the fields above in one call. Anything set on the Produto after this line
			// is not part of this save.
			getInstance().alterar(formacaoPreco.getProduto(), sessao);

			// Pauta prices are written after the product so they follow the saved price.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				updatePrecoPautas(sessao, formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getPautasPreco());
			}
		}

		// Runs for both paths. It is skipped when the formation has no packages, and the fixed
		// first argument of 1 is passed on unchanged.
		if (!Util.listNullOrEmpty(formacaoPreco.getEmbalagens())) {
			EmbalagemRN.getInstance().gravarEmbalagens(1, formacaoPreco.getEmbalagens(), sessao);
		}

		// Only a product that is a component of at least one kit can change kit prices. An empty
		// or null description means no kit uses it.
		String descricaoKitsPorIdComponente = KitCommonRN.getInstance().getDescricaoKitsPorIdComponente(formacaoPreco.getProduto().getId());
		if (!Util.stringNullOrEmpty(descricaoKitsPorIdComponente)) {
			// Kit parent prices are recalculated when property 243 or property 244 is on for the
			// session's branch.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)
			        || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)) {
				alterarPrecoKitPaiPorProdutoComponente(sessao, formacaoPreco.getProduto().getId());
			}
		}

		// The log entry is written last, so it records the formation after the date fields above
		// have been set.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO)) {
			FormacaoPrecoLogRN.getInstance().insert(sessao, formacaoPreco);
		}

	}

    public boolean isProdutoInativo(String codigoProduto) {
        return getDao().isProdutoInativo(codigoProduto);
    }

    public List<Map<String, Object>> buscarListaProdutoCompradosForaEstado(String cnpj, LocalDate periodoInicial)  {
        return getDao().buscarListaProdutoCompradosForaEstado(cnpj, periodoInicial);

    }

    public boolean podeEditarIcmsSaida(Filial filial) {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 302);
    }

    public boolean mostraEnderecoProdutoPedidoVenda(Sessao sessao) {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(
                sessao.getFilial(), 454);
    }

    public boolean isProdutoUsoConsumoAtivoImobilizado(Long idProduto) {
        return getDao().isProdutoAtivoImobilizadoUsoConsumo(idProduto);
    }

    /**
     * Só permite alterar o tipo do produto se não existir movimento de estoque para ele
     */
    public boolean isPermiteAlterarTipoProduto(Long idProduto) {
        if (!MovimentoEstoqueRN.getInstance().isExisteMovimento(idProduto)) {
            return true;
        }
        return false;
    }

    public List<Long> buscaProdutosNumeroSerie() {
        return getDao().buscaProdutosNumeroSerie();
    }

    public void ativaProduto(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
        produto.setInativo(false);
        alterar(produto, sessao);
    }

    public List<Produto> buscarListaPorNome(String nome) {
        return getDao().buscarListaPorNome(nome);
    }

    public List<Produto> buscarListaProdutosNovos(Integer qtd, Integer dias) {
        return getDao().buscarListaProdutosNovos(qtd, dias);
    }

    public List<RProdutoCustoMedio> getProdutosCustoMedioMensal(Long idFilial, String[] codigos) {
        return getDao().getProdutosCustoMedioMensal(idFilial, codigos);
    }

    public HashMap<Long, Produto> getProdutosAjusteEstoque(List<Long> idProdutos) {
        return getDao().getProdutosAjusteEstoque(idProdutos);
    }

    /**
     * Verifica se não possui a grade nova gerada e possui variação
     */
    public boolean isPossuiGradeAntiga(Long idProduto) {
        Produto produto = buscarPorId(idProduto);
        boolean possuiGradeAntiga = false;
        if (produto != null) {
            possuiGradeAntiga = longNullOuZero(produto.getIdGradeColuna()) && VariacaoRN.getInstance().isVariacao(idProduto);
        }
        return possuiGradeAntiga;
    }

    public List<Produto> buscarLista(Integer inicio, Integer fim) {
        return getDao().buscarLista(inicio, fim);
    }

    public List<Produto> buscarListaECommerce() {
        return getDao().buscarListaECommerce();
    }

    public List<Produto> buscarProdutosEnvioIfood() {
        return getDao().buscarListaEnvioIfood();
    }

    public List<Produto> buscarListaAbrahao() {
        return getDao().buscarListaAbrahao();
    }

    public List<Produto> buscarListaDelivery() {
        return getDao().buscarListaDelivery();
    }

    @Override
    public ProdutoDAO getDao() {
        return (ProdutoDAO) super.getDao();
    }

    public Produto buscarPorCodigoBarrasEmbalagem(String codigoBarras) {
        Embalagem embalagem = EmbalagemRN.getInstance().buscarPorCodigoBarras(codigoBarras);
        if (embalagem != null) {
            return buscarPorId(embalagem.getIdProduto());
        }
        return null;
    }

    public List<Produto> buscarListaPorGrupoEvlarix(Long idGrupoEvlarix, Long idSubgrupoEvlarix) {
        return getDao().buscarListaPorGrupoEvlarix(idGrupoEvlarix, idSubgrupoEvlarix);
    }

    public List<Produto> buscarListaItemRapidoEvlarix() {
        return getDao().buscarListaItemRapido(false);
    }

    public List<Produto> buscarListaItemRapidoWeb() {
        return getDao().buscarListaItemRapido(true);
    }

    public byte[] buscarIcone(Long id) {
        return getDao().buscarIcone(id);
    }

    public List<Produto> buscarListaComercializavelComEstoque(Sessao sessao, Integer max, Integer first) {
        Filial filial = FilialRN.getInstance().buscarPorId(sessao.getIdFilial());
        return getDao().buscarListaComercializavelComEstoque(filial, max, first);
    }

    /**
     * Busca os produtos dessa filial que sejam comercializaveis, com o saldo previsto de estoque.
     * Sem a propriedade 401, só entram os produtos com saldo previsto positivo.
     */
    public HashMap<Produto, BigDecimal> buscarListaComercializavelComEstoquePorCodigo(Sessao sessao, String... codigos) {
        HashMap<Produto, BigDecimal> retorno = new LinkedHashMap<>();
        Filial filial = FilialRN.getInstance().buscarPorId(sessao.getIdFilial());
        for (Produto p : getDao().buscarListaComercializavelComEstoquePorCodigo(sessao.getFilial(), codigos)) {
            BigDecimal sp = BigDecimal.ZERO;
            try {
                sp = ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, sessao.getIdFilial(), p.getId());
            } catch (UnicoMensagemUsuarioException e) {
                retorno.put(p, null);
                continue;
            }

            if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 401)) {
                if (sp.compareTo(BigDecimal.ZERO) > 0) {
                    retorno.put(p, sp);
                }
            } else {
                retorno.put(p, sp);
            }
        }
        return retorno;
    }

    public List<ProdutoAuxMercaFacil> buscaProdutosIntegracaoMercaFacil(List<Filial> filiaisHabilitadas, Long idIntegracao) {
        return getDao().buscaProdutosIntegracaoMercaFacil(filiaisHabilitadas, idIntegracao);
    }

    public byte[] getImagem(Long idProduto) {
        byte[] imagem = getDao().getImagem(idProduto);
        if (imagem == null) {
            String chave = XorStringDecoderB.decryptWithFixedKey("");
            String caminho = (String) buscarValoresPorID(idProduto, chave).get(chave);
            if (!stringNullOrEmpty(caminho)) {
                try {
                    return file2ByteArray(new File(caminho), false);
                } catch (UnicoMensagemUsuarioException e) {
                    return null;
                }
            }

        }
        return imagem;
    }

    public List<ProdutoImagem> buscaImagens(Produto produto) {
        List<ProdutoImagem> listImagens = new ArrayList<>();
        if (produto == null) return listImagens;

        ProdutoImagem imagem;

        if (produto.getImagem() == null) produto.setImagem(getInstance().getImagem(produto.getId()));

        byte[] arquivoImagem = produto.getImagem();
        String caminho = produto.getCaminhoImagem();

        if (!stringNullOrEmpty(caminho) || (arquivoImagem != null && arquivoImagem.length > 0)) { // Se tiver a imagem padrão preenchida ou caminho da imagem padrão preenchido
            imagem = new ProdutoImagem();
            imagem.setIdProduto(produto.getId());
            imagem.setImagem(arquivoImagem);
            imagem.setTipoImagem(TipoProdutoImagem.PADRAO);
            imagem.setCaminhoImagem(caminho);
            imagem.setDescricao(TipoProdutoImagem.PADRAO.getDescricao());
            listImagens.add(imagem);
        }

        arquivoImagem = produto.getIcone();
        caminho = produto.getCaminhoIcone();

        if (!stringNullOrEmpty(caminho) || (arquivoImagem != null && arquivoImagem.length > 0)) { // Se tiver a imagem ícone preenchida ou caminho da imagem ícone preenchido
            imagem = new ProdutoImagem();
            imagem.setIdProduto(produto.getId());
            imagem.setImagem(arquivoImagem);
            imagem.setTipoImagem(TipoProdutoImagem.ICONE);
            imagem.setCaminhoImagem(caminho);
            imagem.setDescricao(TipoProdutoImagem.ICONE.getDescricao());
            listImagens.add(imagem);
        }

        List<ProdutoImagem> listaImagensBanco;
        try {
            listaImagensBanco = ProdutoImagemCommonRN.getInstance().buscarListaPorIdProduto(produto.getId()).stream()
                    .filter(img -> !(img.getImagem() == null && stringNullOrEmpty(img.getCaminhoImagem()))).collect(Collectors.toList());
        } catch (UnicoMensagemUsuarioException e) {
            listaImagensBanco = new ArrayList<>();
        }

        listImagens.addAll(listaImagensBanco);

        for (ProdutoImagem img : listImagens) { // Trata imagens que deverão usar caminho do diretório em vez da imagem no banco
            if (!stringNullOrEmpty(img.getCaminhoImagem())) {   // Se não tem caminho da imagem utiliza a imagem do banco
                img.setImagem(getArrayFromImage(getImageFromArquivo(img.getCaminhoImagem())));
            }

            if (stringNullOrEmpty(img.getDescricao())) img.setDescricao(img.getTipoImagem().getDescricao());
        }

        return listImagens;
    }

    public ProdutoImagem buscaImagemPorTipo(Produto produto, TipoProdutoImagem tipo) {

        List<ProdutoImagem> imagens = buscaImagens(produto);

        ProdutoImagem imagemEncontrada = imagens.stream().filter(
                img -> !(img.getImagem() == null && stringNullOrEmpty(img.getCaminhoImagem())) && img.getTipoImagem().equals(tipo)).findFirst()
                .orElse(null);

        if (imagemEncontrada == null) { // Existe o tipo solicitado? Caso contrário, já encontra a padrão
            imagemEncontrada = imagens.stream().filter(
                    img -> !(img.getImagem() == null && stringNullOrEmpty(img.getCaminhoImagem())) && img.getTipoImagem().equals(TipoProdutoImagem.PADRAO)).findFirst()
                    .orElse(null);
        }

        return imagemEncontrada;
    }

    public List<Produto> buscarListaComercializavelNovosComEstoque(Sessao sessao, Integer max, Integer first, String[] codigos) {
        Filial filial = FilialRN.getInstance().buscarPorId(sessao.getIdFilial());

        return getDao().buscarListaComercializavelComEstoquePorCodigoNaoContidos(filial, max, first, codigos);
    }

    public USelect getSelectProdutoResumoReposicao(Sessao sessao, Long[] idsProduto) {
        return getDao().getSelectProdutoResumoReposicao(sessao, idsProduto);
    }

    public List<ProdutoPainelPreco> buscarListaPorTabelaPreco(Long idTabelaPreco, Filial filial) {
        List<ProdutoPainelPreco> produtos = new ArrayList<>();

        List<TabelaPrecoProduto> tabelaPrecoProdutoList = TabelaPrecoProdutoRN.getInstance().buscarPorIdTabelaPreco(idTabelaPreco, true);
        if (listNullOrEmpty(tabelaPrecoProdutoList)) {
            tabelaPrecoProdutoList = new ArrayList<>();

            List<Map<String, Object>> listaProdutos = getDao().buscarListPorTabelaPreco(idTabelaPreco);
            for (Map<String, Object> m : listaProdutos) {
                Long idProduto = (Long) m.get("");
                String codigo = (String) m.get("");
                String ean = (String) m.get(XorStringDecoderB.decryptWithFixedKey(""));
                String nome = (String) m.get(XorStringDecoderB.decryptWithFixedKey(""));
                String nomePdv = (String) m.get(XorStringDecoderB.decryptWithFixedKey(""));

                TabelaPrecoProduto r = new TabelaPrecoProduto();
                r.setIdProduto(idProduto);
                r.setCodigoProduto(codigo);
                r.setEanProduto(ean);
                r.setNomeProduto(nome);
                r.setNomeProdutoPdv(nomePdv);

                tabelaPrecoProdutoList.add(r);
            }
        }

        for (TabelaPrecoProduto r : tabelaPrecoProdutoList) {
            Long idProduto = r.getIdProduto();
            String codigo = r.getCodigoProduto();
            String ean = r.getEanProduto();
            String nome = !stringNullOrEmpty(r.getNomeProdutoPdv()) ? r.getNomeProdutoPdv() : r.getNomeProduto();
            BigDecimal preco = null;
            boolean isPromocao = false;

            ProdutoPreco pp = getInstance().getPreco(new ConsultaPrecoProduto(filial, idProduto, 0L));
            if (pp != null) {
                if (pp.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                    preco = pp.getPrecoPromocao();
                    isPromocao = true;
                } else {
                    preco = pp.getPreco();
                }
            }

            if (preco != null && preco.compareTo(BigDecimal.ZERO) > 0) {
                ProdutoPainelPreco produtoPainelPreco = new ProdutoPainelPreco();
                produtoPainelPreco.setId(idProduto);
                produtoPainelPreco.setCodigo(codigo);
                produtoPainelPreco.setEan(ean);
                produtoPainelPreco.setNome(nome);
                produtoPainelPreco.setPreco(preco);
                produtoPainelPreco.setPromocao(isPromocao);

                produtos.add(produtoPainelPreco);
            }
        }
        return produtos;
    }

    public Collection<Produto> buscarProdutosOpcionais() {
        return getDao().buscarProdutosOpcionais();
    }

    public List<Produto> buscaDadosProdutoExportacaoAlertaFiscal() {
        return getDao().buscaDadosProdutoExportacaoAlertaFiscal();
    }

	public void atualizarProdutosAlertaFiscal(Sessao sessao, Long idAlertaFiscal, Long idEstado) throws UnicoMensagemUsuarioException {
		TributacaoProduto tributacaoProduto;
		CstICMS tributacaoNfce;
		CstSNICMS tributacaoSNNfce;
		CstPisCofins cstPisCofins;
		CstPisCofins cstPisCofinsEntrada;
		ProdutoTributacaoEstado produtoTributacaoEstado;
		OrigemProduto origemProduto;
		Long idNcm;
		CstICMS cstIcmsNfe;
		CstSNICMS cstSnIcmsNfe;
		Long idReceitaSemContribuicao;
		Long cest;
		Produto produto;
		MotivoDesoneracaoIcms motivoDesoneracaoIcmsConsu;
		MotivoDesoneracaoIcms motivoDesoneracaoIcmsRevenda;
		Long idBeneficioFiscalConsu;
		Long idBeneficioFiscalRevenda;
		/**
		 * Verifica regime de tributação da filial
		 */
		boolean isPossuiFilialSN = FilialRN.getInstance().isPossuiFilialSimplesNacional();

		List<ProdutoAlertaFiscal> listaAlertas = ProdutoAlertaFiscalRN.getInstance().buscarListaPorAlertaFiscal(idAlertaFiscal);
		for (ProdutoAlertaFiscal alerta : listaAlertas) {
			produto = buscarPorId(alerta.getIdProduto());
			if (produto != null) {
				origemProduto = ProdutoAlertaFiscalRN.getInstance().buscarOrigemAlertaFiscal(alerta);
				if (origemProduto != null) {
					produto.setOrigem(origemProduto);
				}
				idNcm = ProdutoAlertaFiscalRN.getInstance().buscarNcmAlertaFiscal(alerta);
				if (!Util.longNullOuZero(idNcm)) {
					produto.setIdNcm(idNcm);
				}
				produtoTributacaoEstado = ProdutoTributacaoEstadoRN.getInstance().buscarPorProdutoFilialEstado(produto.getId(), sessao.getIdFilial(), idEstado);

				tributacaoProduto = ProdutoAlertaFiscalRN.getInstance().buscarTributacaoPafAlertaFiscal(sessao.getFilial(), alerta);
				tributacaoNfce = ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNfceSat(sessao.getFilial(), alerta);
				tributacaoSNNfce = ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNfceSatSimplesNacional(sessao.getFilial(), alerta);
				idBeneficioFiscalConsu = ProdutoAlertaFiscalRN.getInstance().buscarBeneficioFiscalConsumidorFinal(alerta);
				motivoDesoneracaoIcmsConsu = alerta.getSaida().getMotivoDesoneracaoIcmsConsu();
				
				if (produtoTributacaoEstado != null && !Util.stringNullOrEmpty(produtoTributacaoEstado.getTributacao())) {
					produtoTributacaoEstado.setAliquota(alerta.getSaida().getIcmsSaidaConsFinalSemFecp());
					produtoTributacaoEstado.setAliquotaFcp(alerta.getSaida().getFecpConsumidorFinal());
					produtoTributacaoEstado.setAliquotaReducaoIcmsNfceSat(alerta.getSaida().getReducaoBaseConsumidorFinal());
					if (tributacaoProduto != null) {
						produtoTributacaoEstado.setTributacao(tributacaoProduto.getId());
					}
					produtoTributacaoEstado.setTributacaoEspecialNfceSat(tributacaoNfce);
					produtoTributacaoEstado.setMotivoDesoneracaoIcms(motivoDesoneracaoIcmsConsu);
					/**
					 * Não atualiza campo de beneficio
					 */
					if (!isPossuiFilialSN) {
						produtoTributacaoEstado.setIdBeneficioFiscal(idBeneficioFiscalConsu);
					}
					ProdutoTributacaoEstadoRN.getInstance().alterar(produtoTributacaoEstado, sessao);
				} else {
					produto.setAliquotaIcmsInterna(alerta.getSaida().getIcmsSaidaConsFinalSemFecp());
					produto.setAliquotaFcp(alerta.getSaida().getFecpConsumidorFinal());
					produto.setAliquotaReducaoIcmsNfceSat(alerta.getSaida().getReducaoBaseConsumidorFinal());
					if (tributacaoProduto != null) {
						produto.setTributacao(tributacaoProduto.getId());
					}
					produto.setTributacaoEspecialNfceSat(tributacaoNfce);
					if(tributacaoSNNfce!=null){
						produto.setTributacaoSN(tributacaoSNNfce);
					}
					produto.setMotivoDesoneracaoIcms(motivoDesoneracaoIcmsConsu);
					/**
					 * Não atualiza campo de beneficio
					 */					
					if(!isPossuiFilialSN) {
						produto.setIdBeneficioFiscalOperacao(idBeneficioFiscalConsu);
					}
				}
				
				produto.setPercentualReducaoICMS(alerta.getSaida().getReducaoBaseRevenda());
				produto.setPossuiAliquotaCombatePobreza(!Util.bigDecimalNullOrZero(alerta.getSaida().getFecpRevenda()));
				motivoDesoneracaoIcmsRevenda = alerta.getSaida().getMotivoDesoneracaoIcmsRevenda();
				produto.setMotivoDesoneracaoNf(motivoDesoneracaoIcmsRevenda);
				
				/**
				 * Não atualiza campo de beneficio
				 */	
				if(!isPossuiFilialSN) {
					idBeneficioFiscalRevenda = ProdutoAlertaFiscalRN.getInstance().buscarBeneficioFiscalRevenda(alerta);
					produto.setIdBeneficioFiscalNf(idBeneficioFiscalRevenda);
				}

				cstIcmsNfe = ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNFe(sessao.getFilial(), alerta);
				if (cstIcmsNfe != null) {
					produto.setSituacaoTributaria(cstIcmsNfe);
				}
				cstSnIcmsNfe = ProdutoAlertaFiscalRN.getInstance().buscarTributacaoNfeSimplesNacional(sessao.getFilial(), alerta);
				if (cstSnIcmsNfe != null) {
					produto.setSituacaoTributariaSN(cstSnIcmsNfe);
				}
				cstPisCofins = ProdutoAlertaFiscalRN.getInstance().buscarCstPisCofinsSaida(alerta);
				if (cstPisCofins != null) {
					produto.setCstPis(cstPisCofins);
					produto.setCstCofins(cstPisCofins);
				}
				produto.setAliquotaPis(alerta.getFederal().getPisSaida());
				produto.setAliquotaCofins(alerta.getFederal().getCofinsSaida());

				cstPisCofinsEntrada = ProdutoAlertaFiscalRN.getInstance().buscarCstPisCofinsEntrada(alerta);
				if (cstPisCofinsEntrada != null) {
					produto.setCstPisEntrada(cstPisCofinsEntrada);
				}
				produto.setAliquotaPisEntrada(alerta.getFederal().getPisEntrada());
				produto.setAliquotaCofinsEntrada(alerta.getFederal().getCofinsEntrada());

				idReceitaSemContribuicao = ProdutoAlertaFiscalRN.getInstance().buscarReceitaSemContribuicaoAlertaFiscal(alerta);
				produto.setIdReceitaSemContribuicao(idReceitaSemContribuicao);

				cest = ProdutoAlertaFiscalRN.getInstance().buscarCestAlertaFiscal(sessao, alerta);
				produto.setIdCest(cest);

				ProdutoRN.getInstance().alterar(produto, sessao);
			}
		}
		AlertaFiscalRN.getInstance().atualizaProcessamentoAlertaFiscal(idAlertaFiscal, sessao);
	}

	public List<ProdutoREST> buscarListaComercializavelComEstoqueMobile(Filial filial, Integer primeiro, Integer quantidade) {
		return getDao().buscarListaComercializavelComEstoqueMobile(filial, primeiro, quantidade);
	}

	/***********
	 * @param sessao
	 * @param produto
	 * @param idPromocao
	 * @return idTabelaFinanciamento
	 * @throws UnicoMensagemUsuarioException 
	 */
	public Long buscaTabelaFinanciamento(final Sessao sessao, final Produto produto,final Long idPromocao) throws UnicoMensagemUsuarioException {
		TabelaFinanciamento tabelaFinanciamento;
		PromocaoFilial promocaoFilial;
		Promocao promocao;
		
		Long idTabelaFinanciamento=null;
		
		if((tabelaFinanciamento = TabelaFinanciamentoRN.getInstance().buscaTabelaFinanciamentoDefault()) != null) {
			idTabelaFinanciamento=tabelaFinanciamento.getId();
		}
		
		final HierarquiaGrupoProduto hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(produto.getIdHierarquia());
		if(hierarquia!=null) {
			if(!Util.longNullOuZero(hierarquia.getIdTabelaFinanciamento())) {
				idTabelaFinanciamento=hierarquia.getIdTabelaFinanciamento();
			}
		}
		
		if(!Util.longNullOuZero(produto.getIdTabelaFinanciamento())) {
			idTabelaFinanciamento=produto.getIdTabelaFinanciamento();
		}
		
		if(!Util.longNullOuZero(idPromocao)) {

			promocao = PromocaoRN.getInstance().buscarPorId(idPromocao);
			if (promocao != null) {
				if (!Util.longNullOuZero(promocao.getIdTabelaFinanciamento())) {
					idTabelaFinanciamento = promocao.getIdTabelaFinanciamento();
				}

				promocaoFilial = PromocaoFilialRN.getInstance().buscaPorPromocaoFilial(idPromocao, sessao.getIdFilial());
				if (promocaoFilial != null) {
					if (!Util.longNullOuZero(promocaoFilial.getIdTabelaFinanciamento())) {
						idTabelaFinanciamento = promocaoFilial.getIdTabelaFinanciamento();
					}
				}
			}

		}

		if(Util.longNullOuZero(idTabelaFinanciamento)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		
		return idTabelaFinanciamento;
	}

    public List<String> gravarAlteracaoEmMassa(Sessao sessao, ProdutoAlteracaoEmMassa alteracao) throws UnicoMensagemUsuarioException {
        List<String> listaMensagensErros = new ArrayList<>();
        UtilPisCofins.getInstance().validarPisCofins(
                sessao.getFilial(),
                alteracao.getCstPisCofins(),
                alteracao.getAliquotaPis(),
                alteracao.getAliquotaCofins(),
                alteracao.getIdReceitaSemContribuicao(),
                alteracao.getCstPisCofinsEntrada(),
                alteracao.getAliquotaPisEntrada(),
                alteracao.getAliquotaCofinsEntrada());
        BeneficioFiscalRN.getInstance().validarBeneficioFiscal(sessao, alteracao);
        boolean configurarPorLoja = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL);
        boolean configurarEcommerce = (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE));
        for (Long idProduto : alteracao.getListaIdsProdutos()) {
            Produto produto = buscarPorId(idProduto);
            produto.setImagensProduto(ProdutoImagemRN.getInstance().buscarListaPorIdProduto(idProduto));
            produto.setAlteracaoMassa(true);
            List tagsTemp = alteracao.getTags();
            if (configurarPorLoja) {
                produto.setConfiguracoesEstoqueFilial(ComplementoProdutoFilialRN.getInstance().buscarListaConfiguracaoEstoqueProduto(produto.getId()));
            }
            if (configurarEcommerce) {
                produto.setListaProdutoEcommerce(ProdutoEcommerceCommonRN.getInstance().buscarListaPorProduto(produto.getId()));
                // Tratamento para as categorias, gera uma new CategoriaEcommerce para cada categoria ainda não associada
                if (!Util.listNullOrEmpty(alteracao.getListaOutrasCategoriasEcommerce())) {
                    List<Long> categoriasParaGravar;
                    List<Long> categoriasParaAssociar = new ArrayList<>(alteracao.getListaOutrasCategoriasEcommerce());

                    List<CategoriaEcommerce> categoriasJaAssociadas = CategoriaEcommerceRN.getInstance().buscarListaCategoriaPorProduto(produto.getId());

                    categoriasParaAssociar.removeIf(idOutraCategoria -> categoriasJaAssociadas
                            .stream()
                            .anyMatch(categoria -> {
                                if (categoria.getIdGrupoShop().compareTo(idOutraCategoria) == 0) {
                                    return true;
                                }
                                return false;
                            }));

                    if (!Util.longNullOuZero(alteracao.getIdGrupoShop())){
                        categoriasParaAssociar.removeIf(idGrupo -> {
                            if (idGrupo.compareTo(alteracao.getIdGrupoShop()) == 0){
                                return true;
                            }
                            return false;
                        });
                        categoriasParaGravar = categoriasParaAssociar;
                    } else if (!Util.longNullOuZero(produto.getIdGrupoShop())){
                        categoriasParaAssociar.removeIf(idGrupo -> {
                            if (idGrupo.compareTo(produto.getIdGrupoShop()) == 0){
                                return true;
                            }
                            return false;
                        });
                        categoriasParaGravar = categoriasParaAssociar;
                    }else {
                        categoriasParaGravar = categoriasParaAssociar;
                    }
                    if (!Util.listNullOrEmpty(categoriasParaGravar)){
                        List<CategoriaEcommerce> categoriasEcommerceNovas = new ArrayList<>();
                        for (Long idGrupoShop : categoriasParaAssociar) {
                            CategoriaEcommerce categoriaEcommerce = new CategoriaEcommerce();
                            categoriaEcommerce.setIdProduto(produto.getId());
                            categoriaEcommerce.setIdGrupoShop(idGrupoShop);
                            categoriasEcommerceNovas.add(categoriaEcommerce);
                        }
                        produto.setListaCategoriaEcommerce(categoriasEcommerceNovas);
                    }
                }
                if (!Util.listNullOrEmpty(alteracao.getListaConfiguracaoEcommerce())) {
                    List<Long> confEcommerceParaGravar = new ArrayList<>(alteracao.getListaConfiguracaoEcommerce());
                    List<ProdutoEcommerce> produtoEcommerceJaAssociados = produto.getListaProdutoEcommerce();
                    // LIMPANDO AS JÁ ASSOCIADAS
                    if (!Util.listNullOrEmpty(produtoEcommerceJaAssociados)) {
                        confEcommerceParaGravar.removeIf(idConfiguracao  -> produtoEcommerceJaAssociados.stream()
                                .anyMatch(produtoEcommerceExistente -> {
                                    if (produtoEcommerceExistente.getIdConfiguracaoEcommerce().compareTo(idConfiguracao) == 0) {
                                        return true;
                                    }
                                    return false;
                                }));
                    }
                    // CASO TODAS JA ESTEJAM ASSOCIADAS
                    // A LISTA FICA VAZIA E NADA E ADICIONADO
                    if (!Util.listNullOrEmpty(confEcommerceParaGravar)) {
                        for (Long idConfiguracao : confEcommerceParaGravar) {
                            ProdutoEcommerce produtoEcommerce = new ProdutoEcommerce();
                            produtoEcommerce.setIdProduto(produto.getId());
                            produtoEcommerce.setIdFilial(sessao.getIdFilial());
                            produtoEcommerce.setIdConfiguracaoEcommerce(idConfiguracao);
                            produtoEcommerce.setEnviarEcommerce(true);
                            produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
                            produto.getListaProdutoEcommerce().add(produtoEcommerce);
                        }
                    }
                }
            }
            // EVLARIX
            if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX) && !Util.listNullOrEmpty(alteracao.getListProdutoOpcional())){
                for (ProdutoOpcional produtoOpcional : alteracao.getListProdutoOpcional()) {
                    produtoOpcional.setIdProduto(idProduto);
                }
               ProdutoOpcionalRN.getInstance().compararGravarLista(ProdutoOpcionalRN.getInstance().buscarPorIdProduto(idProduto) ,alteracao.getListProdutoOpcional(), sessao);
            }
            // ATRIBUTO (SHOP)
            if (UnicoSistema.isWeb() && ModuloManager.getInstance().isAtivo(Modulo.UNIPLUS_SHOP)){
                if (!Util.listNullOrEmpty(alteracao.getAtributosShop())){
                    List listaAtributos =  ProdutoAtributoRN.getInstance().buscarAtributosProduto(idProduto);
                    listaAtributos.addAll(alteracao.getAtributosShop());
                    ProdutoAtributoRN.getInstance().gravar(sessao, idProduto, listaAtributos);
                }
                // TAGS (SHOP)
                if (Util.listNullOrEmpty(alteracao.getTags())){
                    alteracao.setTags(new ArrayList<>());
                }
                List<Tag> listaTagProduto;
                if (!Util.listNullOrEmpty(listaTagProduto = TagRN.getInstance().buscarListaPorIds(ProdutoTagRN.getInstance().getTagsId(idProduto)))){
                    alteracao.getTags().forEach(list -> {
                        if (!listaTagProduto.stream().filter(obj -> (obj.getCodigo().equals(list.getCodigo()))).findFirst().isPresent()) {
                            listaTagProduto.add(list);
                        }
                    });
                    alteracao.setTags(listaTagProduto);
                }
            }
            // Existe algumas variaveis que precisam ser tratadas a parte para conseguir substituir na hora de atualizar no banco
            // deve fazer a coleta dos dados mesmo que não tenha parametro lá
            BeanUtil.copiarValores(alteracao, produto, false, new CopiarValoresListener<ProdutoAlteracaoEmMassa, Produto>() {
                @Override
                public void copiandoValor(ProdutoAlteracaoEmMassa origem, Produto destino, String campo, Object valor) {
                }

                @Override
                public void valorNaoEncontrado(ProdutoAlteracaoEmMassa origem, Produto destino, String campo, Object valor) {
                    if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        destino.setCstCofins(origem.getCstPisCofins());
                        destino.setCstPis(origem.getCstPisCofins());
                    } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        destino.setCstCofinsEntrada(origem.getCstPisCofinsEntrada());
                        destino.setCstPisEntrada(origem.getCstPisCofinsEntrada());
                    } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        destino.setProdutoSeraModeloFichaTecnica(((EnumSimNao) valor).equals(EnumSimNao.SIM));
                    } else if (campo.endsWith(XorStringDecoderB.decode("")) && null != valor){
                        EnumSimNao valorSimouNao = (EnumSimNao) valor;
                        if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setNutricionais(valorSimouNao.getId());
                            if (EnumSimNao.NAO.equals(valorSimouNao)) {
                                destino.setIdValorNutricional(null);
                                destino.setValorEnergetico(null);
                                destino.setCarboidratos(null);
                                destino.setProteinas(null);
                                destino.setGordurasSaturadas(null);
                                destino.setGordurastotais(null);
                                destino.setGordurasTrans(null);
                                destino.setFibraalimentar(null);
                                destino.setSodio(null);
                            }
                        } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setEnviamobile(EnumSimNao.SIM.equals(valorSimouNao));
                        } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setImprimeDataValidade(EnumSimNao.SIM.equals(valorSimouNao));
                        } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setImprimeDataEmbalagem(EnumSimNao.SIM.equals(valorSimouNao));
                        } else if (!campo.equalsIgnoreCase(XorStringDecoderB.decode(""))){
                            BeanUtil.set(destino, campo.replace(XorStringDecoderB.decode(""), ""), EnumSimNao.SIM.equals(valor));
                        } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setMultiplicavel(EnumSimNao.SIM.equals(valorSimouNao));
                        } else if (campo.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                            destino.setItemRapido(EnumSimNao.SIM.equals(valorSimouNao));
                        }
                    }
                }

                @Override
                public Object converteValor(String campo, Object valor) {
                    if (valor instanceof EnumSimNao) {
                        return ((EnumSimNao) valor).getValorBoolean();
                    }
                    return valor;
                }
            });
            if (!Util.listNullOrEmpty(alteracao.getCfops())) {
                // Faço o Clone para não afetar a referência ao pojo de alteração em massa
                List<ProdutoNaturezaOperacao> cfopsParaGravar = alteracao.getCfops().stream()
                        .map(cfop -> (ProdutoNaturezaOperacao) cfop.clonar())
                        .collect(Collectors.toList());

                List<ProdutoNaturezaOperacao> cfopsJaAssociadas;
                if (!Util.listNullOrEmpty(cfopsJaAssociadas = ProdutoNaturezaOperacaoRN.getInstance().buscarListaPorIdProduto(idProduto)) && alteracao.isIncluirOuAlterarCfop()) {
                    for (ProdutoNaturezaOperacao cfopWeb : cfopsParaGravar) {
                        cfopsJaAssociadas.removeIf(cfopExistente -> ProdutoNaturezaOperacaoRN.getInstance().cfopJaCadastrada(cfopExistente, cfopWeb));
                    }
                    cfopsJaAssociadas.addAll(cfopsParaGravar);

                    produto.setCfops(cfopsJaAssociadas);
                } else if (!Util.listNullOrEmpty(alteracao.getCfops()) && alteracao.isSubstituirCfop()) {
                    produto.setCfops(cfopsParaGravar);
                }
            } else if (alteracao.isSubstituirCfop()) {
                produto.setCfops(null);
            }
            if (EnumSimNao.SIM.equals(alteracao.getGerarCodigosBarraOuter()) && Util.stringNullOrEmpty(produto.getEan())) {
                try {
                    String ean = gerarCodigoDeBarras(sessao, produto.getCodigo());
                    validarCodigoEAN(sessao, ean, produto.getCodigo(), true, null);
                    produto.setEan(ean);
                } catch (UnicoMensagemUsuarioException e) {
                    listaMensagensErros.add(e.getMensagemSemCodigoDeErro());
                }
            }
            if (!Util.longNullOuZero(alteracao.getIdMarca()) && Util.longNullOuZero(alteracao.getIdFabricante())) {
                produto.setIdFabricante(null);
            }
            if (!Util.listNullOrEmpty(alteracao.getListaClassificacaoTributariaIbsCbs())){
                produto.setListaClassificacaoTributariaIbsCbs(alteracao.getListaClassificacaoTributariaIbsCbs());
            } else {
                List listaClassificacaoTributaria =
                        ProdutoClassificacaoTributariaRN.getInstance().buscarPorIdProduto(produto.getId());
               produto.setListaClassificacaoTributariaIbsCbs(listaClassificacaoTributaria);
            }
            produto.setProdutoNovo(false);
            gravar(1, produto, sessao);
            alteracao.setTags(tagsTemp);
        }
        return listaMensagensErros;
    }

    public Produto buscarProduto(String codigo, Sessao sessao) {
        Produto retorno = buscarPorCodigoReferenciaEan(codigo);
        Long idEmbalagem = 0L;
        if (retorno == null) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
                ProdutoEan pe = ProdutoEanRN.getInstance().buscarPorEan(codigo);
                if (pe != null) {
                    retorno = buscarPorId(pe.getIdProduto());
                }
            }
            Embalagem emb = null;
            if (retorno == null) {
                emb = EmbalagemRN.getInstance().buscarPorCodigoBarras(codigo);
                if (emb != null) {
                    idEmbalagem = emb.getId();
                    retorno = buscarPorId(emb.getIdProduto());
                    retorno.setUnidadeMedida(emb.getCodigoUnidadeMedida());
                    retorno.setIdUnidadeMedida(emb.getIdUnidadeMedida());
                    retorno.setProdutoEmbalagem(true);
                }
            }
        }
        if (retorno != null) {
            ProdutoPreco produtoPreco = getPreco(new ConsultaPrecoProduto(sessao.getFilial(), retorno.getId(), 0L, idEmbalagem));
            if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                retorno.setPreco(produtoPreco.getPrecoPromocao());
            } else {
                retorno.setPreco(produtoPreco.getPreco());
            }
        }
        carregarAtributosLazy(retorno);
        return retorno;
    }

    public List<RProdutoCustoMedio> buscarProdutosCalculoCustoMedio(List<Long> produtos, Long idFilial) {
        return getDao().buscarProdutosCalculoCustoMedioDiario(produtos, idFilial);
    }

    public void validarPrecoAbaixoCusto(Sessao sessao, Produto produto, BigDecimal preco, Long idEmbalagem) throws UnicoMensagemUsuarioException {
        if (produto.getTipo().equals(TipoRegistroProduto.PRODUTO) && !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 584)) {
            BigDecimal valorCusto = CustoFactory.getValorCusto(produto.getId(), sessao.getFilial());
            if (!Util.longNullOuZero(idEmbalagem)) {
                Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
                if ((embalagem != null) && (embalagem.getFatorConversao().compareTo(BigDecimal.ZERO) > 0)) {
                    valorCusto = valorCusto.multiply(embalagem.getFatorConversao());
                    valorCusto = valorCusto.setScale(produto.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN);
                }
            }
            if (preco.compareTo(valorCusto) < 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataNumero(preco, produto.getCasasDecimais().intValue()) + XorStringDecoderB.decode("") + Util.formataNumero(valorCusto, produto.getCasasDecimaisPrecoCusto().intValue()) + XorStringDecoderB.decode(""));
            }
        }
    }

    public boolean isPrecoMinimoValido(Long idFilial, Usuario usuario, BigDecimal precoUnitario, BigDecimal precoMinimoProduto, Long idCategoria, Long idMarca, Long idFornecedor, boolean forcar, BigDecimal descontoItem, BigDecimal quantidade) {
        boolean possuiPrecoMinimoDefinido = PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 1067);
        if ((!Util.bigDecimalNullOrZero(precoMinimoProduto)) && (!forcar) && ((Util.longNullOuZero(idCategoria)) || (possuiPrecoMinimoDefinido)) && (Util.longNullOuZero(idMarca)) && (Util.longNullOuZero(idFornecedor))) {
            if ((!Util.bigDecimalNullOrZero(descontoItem)) && (!Util.bigDecimalNullOrZero(quantidade))) {
                BigDecimal descontoUnitario = descontoItem.divide(quantidade, 10, RoundingMode.HALF_EVEN);
                descontoUnitario = descontoUnitario.setScale(precoUnitario.scale(), RoundingMode.HALF_EVEN);
                precoUnitario = precoUnitario.subtract(descontoUnitario);
            }
            return precoUnitario.compareTo(precoMinimoProduto) >= 0;
        }
        return true;
    }

    public List<ProdutoPrecoREST> buscarListaPrecoProdutoMobile(Sessao sessao, Long[] idsProduto) {
        return getDao().buscarListaPrecoProdutoMobile(sessao.getFilial(), idsProduto);
    }

    public List<ProdutoRP> buscarListaMobileComanda(Sessao sessao, Long caixa, Long idFilial, List<PautaPreco> pautas) {
        return getDao().buscarListaMobileComanda(sessao, caixa, idFilial, pautas);
    }

    public List<OpcionalRP> dadosProdutoOpcionalComanda(List<Long> idsProdutos) throws UnicoMensagemUsuarioException {
        return getDao().dadosProdutoOpcionalComanda(idsProdutos);
    }

    public Produto getProdutoScanntech(String codigoEan) {
        USelect select = new USelect(getTabela(), null, new Condicao("", Operador.IGUAL, codigoEan), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
        Produto retorno = null;
        Sql sql = new Sql(select);
        sql.executaQuery();
        if (sql.next()) {
            retorno = new Produto();
            retorno.setCodigo(sql.getString(""));
            retorno.setEan(sql.getString(XorStringDecoderB.decode("")));
            retorno.setNome(sql.getString(XorStringDecoderB.decode("")));
        }
        sql.close();
        return retorno;
    }

    public BigDecimal getQuantidadePorPrecoTotalWeb(Long idUnidadeMedida, BigDecimal precoUnitario, BigDecimal precoTotal) {
        BigDecimal quantidade = BigDecimal.ZERO;
        int decimaisUnidade = UnidademedidaRN.getInstance().getCasasDecimais(idUnidadeMedida);
        boolean continua = true;
        if ((!Util.bigDecimalNullOrZero(precoTotal)) && (!Util.bigDecimalNullOrZero(precoUnitario))) {
            quantidade = precoTotal.divide(precoUnitario, decimaisUnidade, RoundingMode.HALF_EVEN);
            // steps the quantity up until it reproduces the total exactly; if it overshoots, the first quotient is kept
            BigDecimal quantidadeTeste = quantidade;
            do {
                if (quantidadeTeste.multiply(precoUnitario.setScale(2, RoundingMode.HALF_EVEN)).compareTo(precoTotal) == 0) {
                    quantidade = quantidadeTeste;
                    continua = false;
                    break;
                }
                BigDecimal valor = quantidadeTeste.multiply(precoUnitario.setScale(2, RoundingMode.HALF_EVEN));
                if (valor.compareTo(precoTotal) < 0) {
                    quantidadeTeste = quantidadeTeste.add(BigDecimal.ONE.movePointLeft(decimaisUnidade));
                } else {
                    continua = false;
                }
            } while (continua);
        }
        if (quantidade.compareTo(BigDecimal.ZERO) == 0) {
            quantidade = BigDecimal.ONE.movePointLeft(decimaisUnidade);
        }
        return quantidade;
    }

    public List<SaldoEstoqueAccera> buscarSaldoEstoqueIntegracaoAccera(List<Long> idProdutos, LocalDate dtInicial, LocalDate dtFinal) {
        List<SaldoEstoqueAccera> listaSaldoEstoqueAccera = new ArrayList<>();
        for (Map<String, Object> produtoAtual : getDao().buscarIDsProdutosIntegracaoAccera(idProdutos)) {
            Long idProduto = (Long) produtoAtual.get("");
            boolean controlarLote = ((produtoAtual.get(XorStringDecoderB.decode("")) != null) && (produtoAtual.get(XorStringDecoderB.decode("")).equals(1)));
            if (controlarLote && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOTE)) {
                listaSaldoEstoqueAccera.addAll(LoteRN.getInstance().buscarSaldoLoteIntegracaoAccera(idProduto, dtInicial, dtFinal));
            } else {
                listaSaldoEstoqueAccera.addAll(SaldoEstoqueRN.getInstance().buscarSaldoEstoqueIntegracaoAccera(idProduto, dtInicial, dtFinal));
            }
        }
        listaSaldoEstoqueAccera.sort(
                Comparator.comparing(SaldoEstoqueAccera::getCnpjFornecedor)
                        .thenComparing(Comparator.comparing(SaldoEstoqueAccera::getCnpjFilial))
                        .thenComparing(Comparator.comparing(SaldoEstoqueAccera::getCodigoBarras))
        );
        return listaSaldoEstoqueAccera;
    }

    public List<ProdutoAccera> buscarProdutosIntegracaoAccera(List<Long> idProdutos, LocalDate dtUltimaExec) {
        return getDao().buscarProdutosIntegracaoAccera(idProdutos, dtUltimaExec);
    }

    public Map<String, String> buscarCaminhoImagemIconeWeb(Long id) {
        return getDao().buscarCaminhoImagemIconeWeb(id);
    }

    public List<String> buscarImagemIconeWeb() {
        return getDao().buscarImagemIconeWeb();
    }

    public Produto buscarPorPrefixoLicenca(String prefixo, String codigoAdicional) {
        Produto retorno = null;
        if (prefixo != null) {
            prefixo = prefixo.contains(XorStringDecoderB.decode("")) ? prefixo.substring(0, prefixo.indexOf(XorStringDecoderB.decode(""))) : prefixo;
            List<Produto> lista = getDao().buscarPorPrefixoLicenca(prefixo);
            if (lista.size() == 1) {
                retorno = lista.get(0);
            } else if (lista.size() > 1 && !Util.stringNullOrEmpty(codigoAdicional)) {
                for (Produto p : lista) {
                    List<String> listaExtra = !Util.stringNullOrEmpty(p.getExtra10()) ? Arrays.asList(p.getExtra10().split("")) : new ArrayList<>();
                    if (listaExtra.size() > 0 && listaExtra.contains(codigoAdicional)) {
                        retorno = p;
                        break;
                    }
                }
            }
        }
        return retorno;
    }

    public Produto buscarPorPrefixoLicenca(String prefixo, Integer idProdutoERP, boolean isFatura) {
        Long codigoProduto = null;
        if (idProdutoERP != null) {
            switch (idProdutoERP) {
                case 99:
                    codigoProduto = isFatura ? 3103L : 161L;
                    break;
                case 263:
                    codigoProduto = isFatura ? 3114L : 2532L;
                    break;
                case 292:
                    codigoProduto = isFatura ? 3198L : 3199L;
                    break;
                case 291:
                    codigoProduto = isFatura ? 3179L : 3178L;
                    break;
                case 293:
                    codigoProduto = isFatura ? 3205L : 3204L;
                    break;
                case 294:
                    codigoProduto = isFatura ? 3203L : 3202L;
                    break;
                case 295:
                    codigoProduto = isFatura ? 3201L : 3200L;
                    break;
                case 296:
                    codigoProduto = isFatura ? 3210L : 3209L;
                    break;
                case 297:
                    codigoProduto = isFatura ? 3212L : 3211L;
                    break;
                case 299:
                    codigoProduto = isFatura ? 3218L : 3217L;
                    break;
                case 300:
                    codigoProduto = isFatura ? 3214L : 3213L;
                    break;
                case 301:
                    codigoProduto = isFatura ? 3216L : 3215L;
                    break;
            }
        }
        if (codigoProduto != null) {
            return buscarPorId(codigoProduto);
        }
        Produto retorno = buscarPorPrefixoLicenca(prefixo, "");
        if (retorno != null) {
            if (isFatura && !Util.stringNullOrEmpty(retorno.getCodigoLicencaFaturamento())) {
                retorno = buscarPorCodigo(retorno.getCodigoLicencaFaturamento());
            }
        }
        return retorno;
    }

    public Produto buscarProdutoFaturamento(Long idProduto) throws UnicoMensagemUsuarioException {
        Produto produtoERP = buscarPorId(idProduto);
        Produto retorno = buscarPorCodigoFaturamento(produtoERP.getCodigo());
        if (retorno == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produtoERP.getNome());
        }
        return retorno;
    }

    private Produto buscarPorCodigoFaturamento(String codigo) {
        return getDao().buscarPorCodigoFaturamento(codigo);
    }

    public List<Produto> buscaDadosProdutoExportacao(Long idFilial, TipoProduto tipoProduto, List<Long> idsProdutos, TipoIntegracaoFiscal tipoIntegracao) {
        return buscaDadosProdutoExportacao(idFilial, tipoProduto, idsProdutos, tipoIntegracao, null);
    }

    public List<Produto> buscaDadosProdutoExportacao(Long idFilial, TipoProduto tipoProduto, List<Long> idsProdutos, TipoIntegracaoFiscal tipoIntegracao, Operador operador) {
        return getDao().buscaDadosProdutoExportacao(idFilial, tipoProduto, idsProdutos, tipoIntegracao, operador);
    }

    public List<String> buscaProdutosInconsistentesBlocoX() {
        List<String> errors = new ArrayList<String>();
        List<Produto> produtos = getDao().buscaProdutosInconsistentesBlocoX();
        int aux;
        if (!produtos.isEmpty()){
            for ( Produto produto : produtos ) {
                String erro = XorStringDecoderB.decode("");
                erro += produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome();

                aux = 0;
                if (Util.longNullOuZero(produto.getIdNcm())) {
                    aux++;
                    erro += "\r\n" + aux + XorStringDecoderB.decode("");
                }

                if (produto.getTributacao().equals(XorStringDecoderB.decode("")) && Util.bigDecimalNullOrZero(produto.getAliquotaIcmsInterna())) {
                    aux++;
                    erro += "\r\n" + aux + XorStringDecoderB.decode("");
                }

                if (produto.getAliquotaIcmsInterna().compareTo(Util.CEM) >= 0) {
                    aux++;
                    erro += "\r\n" + aux + XorStringDecoderB.decode("");
                }

                if (produto.getTributacao().equals("") && Util.longNullOuZero(produto.getIdCest())) {
                    aux++;
                    erro += "\r\n" + aux + XorStringDecoderB.decode("");
                }
                erro += "\r\n";

                errors.add(erro);
            }
        }
        return errors;
    }

    public void validarMercadoriaManufaturadaContribuinte(Long idProduto) throws UnicoMensagemUsuarioException{
        getDao().validarMercadoriaManufaturadaContribuinte(idProduto);
    }

    public List<HashMap<String, Object>> buscarSaldoPorFilial(Long idProduto, List<Long> idsFiliais, List<Variacao> variacoes, List<Filial> filiais, List<LocalEstoque> locais, boolean porVariacao, boolean porLocal, boolean previsto, boolean ocultarZerados, boolean calcularSaldoPrevisto) {
        List<HashMap<String, Object>> itens = new ArrayList<HashMap<String, Object>>();
        Integer casasdecimais = CacheSistema.getInstance().getUnidadeMedida(CacheSistema.getInstance().getProduto(idProduto).getIdUnidadeMedida()).getCasasdecimais();

        HashMap<Long, String> filiaisCodigo = new HashMap<Long, String>();
        filiais.forEach(filial -> filiaisCodigo.put(filial.getId(), filial.getCodigo()));

        if (porVariacao) {
            Map<Integer, VariacaoSaldo> saldos = new HashMap<Integer, VariacaoSaldo>();
            SqlNativo sql;
            if (porLocal) {
                sql = new SqlNativo(XorStringDecoderB.decode(""));
            } else {
                sql = new SqlNativo(XorStringDecoderB.decode(""));
            }

            sql.setLong(1, idProduto);
            sql.executaQuery();
            while (sql.next()) {
                VariacaoSaldo saldovariacao = saldos.get(sql.getInt(XorStringDecoderB.decode("")));
                if (saldovariacao == null) {
                    saldovariacao = new VariacaoSaldo();
                    saldos.put(sql.getInt(XorStringDecoderB.decode("")), saldovariacao);
                }
                saldovariacao.getMapSaldo().put(sql.getLong(1), sql.getBigDecimal(""));
            }
            sql.close();

            for (Variacao variacao : variacoes) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put(XorStringDecoderB.decode(""), variacao.getOrdem());
                item.put(XorStringDecoderB.decode(""), variacao.getDescricao());
                item.put(XorStringDecoderB.decode(""), casasdecimais);

                boolean possuiSaldo = false;
                boolean temLocalNaFilial = false;
                VariacaoSaldo saldovariacaoatual = saldos.getOrDefault(variacao.getOrdem(), new VariacaoSaldo());
                if (porLocal) {
                    for (LocalEstoque local : locais) {
                        if (idsFiliais.stream().anyMatch(f -> f.equals(local.getIdFilial()))) temLocalNaFilial = true;
                        BigDecimal saldo = saldovariacaoatual.getMapSaldo().getOrDefault(local.getId(), BigDecimal.ZERO);
                        if (saldo.compareTo(BigDecimal.ZERO) > 0) possuiSaldo = true;
                        item.put(XorStringDecoderB.decode("") + local.getId(), saldo.setScale(casasdecimais, RoundingMode.HALF_EVEN));
                        if (previsto) {
                            if (calcularSaldoPrevisto) {
                                item.put(XorStringDecoderB.decode("") + local.getId(), getSaldoPrevistoEstoque(local.getIdFilial(), local.getId(),
                                        idProduto, variacao.getOrdem(), (Long) null, null).setScale(casasdecimais, RoundingMode.HALF_EVEN));
                            } else {
                                item.put(XorStringDecoderB.decode("") + local.getId() + "" + local.getIdFilial(), null);
                            }
                        }
                        item.put(XorStringDecoderB.decode(""), filiaisCodigo.get(local.getIdFilial()));
                    }
                } else {
                    for (Filial filial : filiais) {
                        if (filial.getInativo().equals(InativoFilial.NAO)) {
                            temLocalNaFilial = true;
                            BigDecimal saldo = saldovariacaoatual.getMapSaldo().getOrDefault(filial.getId(), BigDecimal.ZERO);
                            if (saldo.compareTo(BigDecimal.ZERO) > 0) possuiSaldo = true;
                            item.put(XorStringDecoderB.decode("") + filial.getId(), saldo.setScale(casasdecimais, RoundingMode.HALF_EVEN));
                            if (previsto) {
                                if (calcularSaldoPrevisto) {
                                    item.put(XorStringDecoderB.decode("") + filial.getId(), getSaldoPrevistoEstoque(filial.getId(), null,
                                            idProduto, variacao.getOrdem(), (Long) null, null).setScale(casasdecimais, RoundingMode.HALF_EVEN));
                                } else {
                                    item.put(XorStringDecoderB.decode("") + filial.getId(), null);
                                }
                            }
                        }
                    }
                }

                if (ocultarZerados && !possuiSaldo) continue;
                if (!temLocalNaFilial) continue;

                itens.add(item);
            }
        } else {

            Map<Long, BigDecimal> saldos = new HashMap<Long, BigDecimal>();
            SqlNativo sql;
            if (porLocal) {
                sql = new SqlNativo(XorStringDecoderB.decode(""));
            } else {
                sql = new SqlNativo(XorStringDecoderB.decode(""));
            }

            sql.setLong(1, idProduto);
            sql.executaQuery();
            while (sql.next()) {
                saldos.put(sql.getLong(1), sql.getBigDecimal(""));
            }
            sql.close();

            if (porLocal) {
                if(Util.listNullOrEmpty(locais)) return itens;
                for (LocalEstoque local : locais) {
                    if (idsFiliais.stream().noneMatch(filial -> filial.equals(local.getIdFilial()))) continue;
                    BigDecimal saldo = saldos.getOrDefault(local.getId(), BigDecimal.ZERO);
                    if (saldo.compareTo(BigDecimal.ZERO) <= 0 && ocultarZerados) continue;

                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put(XorStringDecoderB.decode(""), local.getIdFilial());
                    item.put(XorStringDecoderB.decode(""), local.getId());
                    item.put(XorStringDecoderB.decode(""), local.getCodigo() + XorStringDecoderB.decode("") + local.getDescricao());
                    item.put(XorStringDecoderB.decode(""), saldo.setScale(casasdecimais, RoundingMode.HALF_EVEN));
                    if (previsto) {
                        if (calcularSaldoPrevisto) {
                            item.put(XorStringDecoderB.decode(""), getSaldoPrevistoEstoque(local.getIdFilial(), local.getId(),
                                    idProduto, 0, (Long) null, null).setScale(casasdecimais, RoundingMode.HALF_EVEN));
                        } else {
                            item.put(XorStringDecoderB.decode(""), null);
                        }
                    }
                    item.put(XorStringDecoderB.decode(""), filiaisCodigo.get(local.getIdFilial()));
                    item.put(XorStringDecoderB.decode(""), casasdecimais);
                    itens.add(item);
                }
            } else {
                for (Filial filial : filiais) {
                    if (!filial.getInativo().equals(InativoFilial.NAO)) continue;
                    BigDecimal saldo = saldos.getOrDefault(filial.getId(), BigDecimal.ZERO);
                    if (saldo.compareTo(BigDecimal.ZERO) <= 0 && ocultarZerados) continue;

                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put(XorStringDecoderB.decode(""), filial.getId());
                    item.put("", filial.getCodigo() + XorStringDecoderB.decode("") + filial.getRazaoSocialCompleta() + XorStringDecoderB.decode("") + filial.getCnpj());
                    item.put(XorStringDecoderB.decode(""), saldo.setScale(casasdecimais, RoundingMode.HALF_EVEN));
                    if (previsto) {
                        if (calcularSaldoPrevisto) {
                            item.put(XorStringDecoderB.decode(""), getSaldoPrevistoEstoque(filial.getId(), null,
                                    idProduto, 0, (Long) null, null).setScale(casasdecimais, RoundingMode.HALF_EVEN));
                        } else {
                            item.put(XorStringDecoderB.decode(""), null);
                        }
                    }
                    item.put(XorStringDecoderB.decode(""), casasdecimais);
                    itens.add(item);
                }
            }

        }

        return itens;
    }

    public ProdutoWidget getNumeroProdutosServicosAtivosWidgetWeb() {
        return getDao().getNumeroProdutosServicosAtivosWidgetWeb();
    }

    public List<ProdutoREST> buscarProdutosPorListaMobile(Long idfilial, List<Long> ids) {
        return getDao().buscarProdutosPorListaMobile(idfilial, ids);
    }

    public Long buscarIdPorEanCodigo(String eancodigo) {
        return getDao().buscarIdPorEanCodigo(eancodigo);
    }

    public Map<Long, List<ProdutoPautaPreco>> getPrecosPautaFiliais(Sessao sessao, Map<Long, List<ProdutoPautaPreco>> mapPprecoPauta) {
        List<ProdutoPautaPreco> pautaPrecosPrincipal = mapPprecoPauta.get(sessao.getIdFilial());
        List<Filial> filiais = new ArrayList<Filial>();
        if (PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(sessao.getFilial())) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 781)) {
                filiais = FilialRN.getInstance().getFiliais();
            } else {
                filiais = FilialRN.getInstance().getFiliaisPorEmpresa(sessao.getFilial().getIdEmpresa());
            }
        } else {
            filiais.add(sessao.getFilial());
        }
        for (Filial filial : filiais) {
            mapPprecoPauta.put(filial.getId(), pautaPrecosPrincipal);
        }
        return mapPprecoPauta;
    }

	public List<Map<String, Object>> buscarProdutosEnvioShop(Sessao sessao, List<Long> idsFiliais, Long idEmpresa, long semana) {
		return getDao().buscarProdutosEnvioShop(sessao, idsFiliais, idEmpresa, semana);
	}

	/**
	 * Atualiza Percentuais Margem/Markup do Produto atraves de formacao de preco
	 *
	 * @param listener CustoProdutoListener
	 * @param idsProdutos List<Long>
	 * @param logar boolean
	 */
	public void ajustaPercentuaisMargemMarkup(Sessao sessao, CustoProdutoListener listener, List<Long> idsProdutos, boolean logar){
		if (listener != null) {
			listener.setMensagem(XorStringDecoderB.decode(""));
			listener.atualizador();
		}

		// Lista produtos
		if (Util.listNullOrEmpty(idsProdutos)) {
			SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
			idsProdutos = sql.executaQuery((rs) -> rs.getLong(1));
		}
		idsProdutos = idsProdutos.stream().sorted().collect(Collectors.toList());

		List<Filial> filiais = FilialRN.getInstance().getFiliais();
		filiais = filiais.stream().sorted(Comparator.comparing(Filial::getId)).collect(Collectors.toList());

		if (listener != null) {
			listener.setTotalLinhas(idsProdutos.size() * filiais.size());
			listener.atualizador();
		}
		Long cont = 0L;
		Map<String, String> erros = new HashMap<>();
		for (Filial filial : filiais) {
			// Recupera modo calculo ativo
			String modoCalculoAtivo = (String) PropriedadeRN.getInstance().getPropriedadeEnum(filial, 203);
			ModoCalculoPreco modoCalculoUsado = ModoCalculoPreco.MARGEM_CONTRIBUICAO;
			if (ModoCalculoPreco.MARKUP.getId().toString().equals(modoCalculoAtivo)) {
				modoCalculoUsado = ModoCalculoPreco.MARKUP;
			}
			
			if (logar)
				LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode("") + filial.getCodigo() + XorStringDecoderB.decode(""));

			int sq = 0;
			int total = idsProdutos.size();
			for (Long idProduto : idsProdutos) {
				sq++;

				if (listener != null) {
					listener.setMensagem(XorStringDecoderB.decode("") + filial.getId() + XorStringDecoderB.decode("") + sq + XorStringDecoderB.decode("") + total
							+ XorStringDecoderB.decode(""));
					listener.atualizador();
				}
				if (logar)
					LogSistema.escreve(Log.GESTAO_CUSTO_PRECO, XorStringDecoderB.decode("") + idProduto + XorStringDecoderB.decode(""));

				FormacaoPrecoProduto formacaoPrecoProduto = null;
				FormacaoPreco formacaoPreco = null;
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(idProduto, filial.getId());
					if (formacaoPrecoProduto != null) {
						if ((formacaoPrecoProduto.getPreco().compareTo(BigDecimal.ZERO) > 0 && formacaoPrecoProduto.getPrecoCusto().compareTo(BigDecimal.ZERO) > 0)
								|| formacaoPrecoProduto.getPrecoCusto().compareTo(BigDecimal.ZERO) == 0 && formacaoPrecoProduto.getPercentualLucroAjustado().compareTo(BigDecimal.ZERO) > 0) {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, formacaoPrecoProduto.getIdProduto());
						}
					} else {
						Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
						if ((produto.getPreco().compareTo(BigDecimal.ZERO) > 0 && produto.getPrecoCusto().compareTo(BigDecimal.ZERO) > 0)
								|| produto.getPrecoCusto().compareTo(BigDecimal.ZERO) == 0 && produto.getPercentualLucroAjustado().compareTo(BigDecimal.ZERO) > 0) {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, produto.getId());
						}
					}
				} else {
					if(filial.getId().equals(1L)) {
						Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
						if ((produto.getPreco().compareTo(BigDecimal.ZERO) > 0 && produto.getPrecoCusto().compareTo(BigDecimal.ZERO) > 0)
								|| produto.getPrecoCusto().compareTo(BigDecimal.ZERO) == 0 && produto.getPercentualLucroAjustado().compareTo(BigDecimal.ZERO) > 0) {
							formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, produto.getId());
						}
					}
				}
				
				if (formacaoPreco != null) {
					try {
						atualizaPercentuaisMargemMarkup(sessao, formacaoPreco, modoCalculoUsado, formacaoPrecoProduto, filial);
					} catch (UnicoMensagemUsuarioException e) {
						erros.put(filial.getId().toString() + ++cont, e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Atualiza Percentuais Margem/Markup do Produto atraves de formacao de preco
	 *
	 * @param sessao Sessao
	 * @param formacaoPreco FormacaoPreco
	 * @param modoCalculo ModoCalculoPreco
	 * @throws UnicoMensagemUsuarioException 
	 */
	public void atualizaPercentuaisMargemMarkup(Sessao sessao, FormacaoPreco formacaoPreco, ModoCalculoPreco modoCalculo, FormacaoPrecoProduto formacaoPrecoProduto, Filial filial) throws UnicoMensagemUsuarioException {
		if (formacaoPreco != null) {
			formacaoPreco.setModoCalculoPreco(modoCalculo);
			BigDecimal percentual;
			if (ModoCalculoPreco.MARKUP.getId().equals(modoCalculo.getId())) {
				// Guarda markup para compara
				percentual = formacaoPreco.getPercentualMarkupAjustado();
			} else {
				// Guarda lucro para compara
				percentual = formacaoPreco.getPercentualLucroAjustado();
			}

			// Garanti que ao realizar a formacao de preco, o percentual de pis/cofins ficaram corretos
			if (isHabilitaPisCofins(filial)) {
				BigDecimal percentualPisCofins = formacaoPreco.getProduto().getAliquotaPis().add(formacaoPreco.getProduto().getAliquotaCofins());
				formacaoPreco.setPercentualPisCofinsSaida(percentualPisCofins);
			}

			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());
			if (ModoCalculoPreco.MARKUP.getId().equals(modoCalculo.getId())) {
				// Se calculo em markup, verifica se alterou. Se alterar grava o valor
				if (percentual.compareTo(formacaoPreco.getPercentualMarkupAjustado()) != 0) {
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
						if (formacaoPrecoProduto == null) {
							formacaoPrecoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarPorFormacaoPreco(sessao, filial.getId(), formacaoPreco.getIdProduto());
							formacaoPrecoProduto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
							FormacaoPrecoProdutoRN.getInstance().gravar(0, formacaoPrecoProduto, sessao);
						} else {
							formacaoPrecoProduto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
							FormacaoPrecoProdutoRN.getInstance().alterar(formacaoPrecoProduto, sessao);
						}
					} else {
						formacaoPreco.getProduto().setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
						getInstance().alterar(formacaoPreco.getProduto(), sessao);
					}
				}

			} else {
				// Se calculo em margem, verifica se alterou. Se alterar grava o valor
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
					if (percentual.compareTo(formacaoPreco.getPercentualLucroAjustado()) != 0) {
						if (formacaoPrecoProduto == null) {
							formacaoPrecoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarPorFormacaoPreco(sessao, filial.getId(), formacaoPreco.getProduto().getId());
							if (formacaoPrecoProduto != null) {
								formacaoPrecoProduto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
								FormacaoPrecoProdutoRN.getInstance().gravar(0, formacaoPrecoProduto, sessao);
							}
						} else if (percentual.compareTo(formacaoPreco.getPercentualLucroAjustado()) != 0) {
							formacaoPrecoProduto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
							FormacaoPrecoProdutoRN.getInstance().alterar(formacaoPrecoProduto, sessao);
						}
					}
				} else {
					if (percentual.compareTo(formacaoPreco.getPercentualLucroAjustado()) != 0) {
						formacaoPreco.getProduto().setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
						getInstance().alterar(formacaoPreco.getProduto(), sessao);
					}
				}
				
				
			}
		}
	}

	/**
	 * Retorna TipoRegistroProduto
	 *
	 * @param idProduto long
	 * @return TipoRegistroProduto TipoRegistroProduto
	 */
	@SuppressWarnings("rawtypes")
	public TipoRegistroProduto getTipoRegistroProduto(Long idProduto) {
		TipoRegistroProduto result = null;
		Map produto;
		if (!Util.mapNullOrEmpty(produto = getInstance().buscarValoresPorID(idProduto, XorStringDecoderB.decode("")))) {
			result = EnumUtils.getPorId(TipoRegistroProduto.class, produto.get(XorStringDecoderB.decode("")));
		}
		return result;
	}

	/**
	 * Varifica de deve ou nao habilitar PisCofins
	 *
	 * @param filial Filial
	 * @return isHabilita boolean
	 */
	public boolean isHabilitaPisCofins(Filial filial) {
		boolean isHabilita = false;
		if (filial.getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 170)) {
			isHabilita = true;
		}
		return isHabilita;
	}

	/**
	 * Retorna lista de produtos para ajuste de envio da sincronizacao scanntech
	 *
	 * @param idEmpresa Long
	 * @param idFilial Long
	 * @param quantidade int
	 * @return List Produto
	 */
	public List<Produto> buscarListaScanntech(Long idEmpresa, Long idFilial, int quantidade) {
		return getDao().buscarListaScanntech(idEmpresa, idFilial, quantidade);
	}

	/**
	 * Retorna lista de produtos inativados para ajuste de envio da sincronizacao scanntech
	 *
	 * @param idEmpresa Long
	 * @param idFilial Long
	 * @param quantidade int
	 * @return List Produto
	 */
	public List<Produto> buscarListaInativadosScanntech(Long idEmpresa, Long idFilial, int quantidade) {
		return getDao().buscarListaInativadosScanntech(idEmpresa, idFilial, quantidade);
	}

	public List<MapResultSet> buscarProdutosParaCalculoCustoMedio(Long idFilial) {
		return getDao().buscarProdutosParaCalculoCustoMedio(idFilial);
	}

	public List<MapResultSet> buscarProdutosDaMesmaFamilia(Long idProduto) {
		return getDao().buscarProdutosDaMesmaFamilia(idProduto);
	}

	public void atualizarCustoMedioProduto(Long idProduto, EnumSimNao enquadramento, LocalDate data) {
		getDao().atualizarCustoMedioProduto(idProduto, enquadramento, data);
	}

	public void atualizarFornecedorProdutos(Set<Long> idsProdutos, Long idFornecedor) {
		getDao().atualizarFornecedorProdutos(idsProdutos, idFornecedor);
	}

	@SuppressWarnings("rawtypes")
	public void verificaVisaoGridGestao(Sessao sessao) {
		List visoes = ColunaVisaoGridCommonRN.getInstance().buscarListaPorTabelaColuna(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		if (!Util.listNullOrEmpty(visoes)) {
			ColunaVisaoGridCommonRN.getInstance().excluirPorListaId(sessao, visoes);
		}
	}

	public Map<Long, BigDecimal> buscarPrecoCadastroProdutos(List<Long> idsProdutos) {
		return getDao().buscarPrecoCadastroProdutos(idsProdutos);
	}

	/**
	 * Retorna as pautas de preço do produto. Com a funcionalidade de cadastro de pauta ativa, usa
	 * produtoPautaPreco.buscarListaPorIdProdutoFilial; senão monta as pautas habilitadas a partir do produto.
	 */
	public List<ProdutoPautaPreco> buscarListaPautaPrecoProduto(Sessao sessao, Long id) {
		List<ProdutoPautaPreco> pautaPreco = new ArrayList<ProdutoPautaPreco>();

		// When the price list registry feature is active, the lists come only from the
		// product/branch records. Otherwise at most four lists are built from the product's own
		// PrecoPauta1..4 fields, and only those switched on for the branch are added.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			pautaPreco = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProdutoFilial(id, sessao.getIdFilial());
		} else {
			// Only this branch dereferences produto, so an id that finds no product fails here
			// with a null pointer and never in the registry branch.
			Produto produto = getInstance().buscarPorId(id);
			// * *********** PAUTA 1 ************ *//
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6)) {
				ProdutoPautaPreco pp = new ProdutoPautaPreco();
				String nomePauta = XorStringDecoderB.decode("Gwacr6!");
				// The name property replaces the default name only when it is non-null and not
				// empty; otherwise the fixed default is kept.
				if (!Util.stringNullOrEmpty(((String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 7)))) {
					nomePauta = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(),
							7);
				}
				pp.setIdProduto(id);
				// The idPauta is fixed at 1..4 to match the numbered product fields, not a
				// sequence, so a disabled list leaves a gap in the ids returned.
				pp.setIdPauta(1L);
				pp.setNomePauta(nomePauta);
				pp.setPreco(produto.getPrecoPauta1());
				pp.setComissao(produto.getComissaoPauta1());
				pp.setQuantidade(produto.getQuantidadePauta1());
				pp.setComissaoAVista(produto.getComissaoAVistaPauta1());
				pp.setComissaoAPrazo(produto.getComissaoAPrazoPauta1());
				pp.setComissaoQuitacao(produto.getComissaoQuitacaoPauta1());
				pautaPreco.add(pp);
			}

			// * *********** PAUTA 2 ************ *//
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 9)) {
				ProdutoPautaPreco pp = new ProdutoPautaPreco();
				String nomePauta = XorStringDecoderB.decode("Gwacr6\"");
				if (!Util.stringNullOrEmpty(((String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 10)))) {
					nomePauta = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(),
							10);
				}
				pp.setIdProduto(id);
				pp.setIdPauta(2L);
				pp.setNomePauta(nomePauta);
				pp.setPreco(produto.getPrecoPauta2());
				pp.setComissao(produto.getComissaoPauta2());
				pp.setQuantidade(produto.getQuantidadePauta2());
				pp.setComissaoAVista(produto.getComissaoAVistaPauta2());
				pp.setComissaoAPrazo(produto.getComissaoAPrazoPauta2());
				pp.setComissaoQuitacao(produto.getComissaoQuitacaoPauta2());
				pautaPreco.add(pp);
			}

			// * *********** PAUTA 3 ************ *//
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 12)) {
				ProdutoPautaPreco pp = new ProdutoPautaPreco();
				String nomePauta = XorStringDecoderB.decode("Gwacr6#");
				if (!Util.stringNullOrEmpty(((String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 13)))) {
					nomePauta = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(),
							13);
				}
				pp.setIdProduto(id);
				pp.setIdPauta(3L);
				pp.setNomePauta(nomePauta);
				pp.setPreco(produto.getPrecoPauta3());
				pp.setComissao(produto.getComissaoPauta3());
				pp.setQuantidade(produto.getQuantidadePauta3());
				pp.setComissaoAVista(produto.getComissaoAVistaPauta3());
				pp.setComissaoAPrazo(produto.getComissaoAPrazoPauta3());
				pp.setComissaoQuitacao(produto.getComissaoQuitacaoPauta3());
				pautaPreco.add(pp);
			}

			// * *********** PAUTA 4 ************ *//
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 15)) {
				ProdutoPautaPreco pp = new ProdutoPautaPreco();
				String nomePauta = XorStringDecoderB.decode("Gwacr6$");
				if (!Util.stringNullOrEmpty(((String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 16)))) {
					nomePauta = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(),
							16);
				}
				pp.setIdProduto(id);
				pp.setIdPauta(4L);
				pp.setNomePauta(nomePauta);
				pp.setPreco(produto.getPrecoPauta4());
				pp.setComissao(produto.getComissaoPauta4());
				pp.setQuantidade(produto.getQuantidadePauta4());
				pp.setComissaoAVista(produto.getComissaoAVistaPauta4());
				pp.setComissaoAPrazo(produto.getComissaoAPrazoPauta4());
				pp.setComissaoQuitacao(produto.getComissaoQuitacaoPauta4());
				pautaPreco.add(pp);
			}

		}

		// Returns an empty list, never null, when the feature is off and no list is enabled for
		// the branch.
		return pautaPreco;
	}

	/**
	 * Atualiza os dados do produto com base na FormacaoPrecoProduto
	 * @param salvar grava o produto alterado
	 */
	public Produto atualizaProdutoComFormacaoPreco(Sessao sessao, FormacaoPrecoProduto formacaoPrecoProduto, Produto produto, boolean salvar) throws UnicoMensagemUsuarioException {
		// Passes forcarAtualizacao = false, so both the cost and price data are replicated unless
		// price scheduling applies.
		return atualizaProdutoComFormacaoPreco(sessao, formacaoPrecoProduto, produto, salvar, false);
	}

	/**
	 * Atualiza os dados do produto com base na FormacaoPrecoProduto
	 * @param salvar grava o produto alterado
	 * @param forcarAtualizacao grava os dados de preço mesmo com programação de preço, sem alterar os dados de custo
	 */
	public Produto atualizaProdutoComFormacaoPreco(Sessao sessao, FormacaoPrecoProduto formacaoPrecoProduto, Produto produto, boolean salvar, boolean forcarAtualizacao) throws UnicoMensagemUsuarioException {

		// When no product is passed in, it is loaded by the id in the price formation; if that
		// also yields null, null is returned and nothing is written.
		if (produto == null) {
			produto = getInstance().buscarPorId(formacaoPrecoProduto.getIdProduto());
		}

		if (produto == null) {
			return produto;
		}

		// Reads property 588 for the branch; when it equals the NAO_REPLICAR id the product is
		// returned unchanged and is not saved, even when salvar is true.
		Integer valorQualReplicarDados = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 588);

		if (TipoReplicacaoPrecoCusto.NAO_REPLICAR.getId().equals(valorQualReplicarDados)) {
			return produto;
		}

		if (!forcarAtualizacao) {
			produto.setOrigemCusto(formacaoPrecoProduto.getOrigemCusto());
			produto.setCustoAlteradoPor(formacaoPrecoProduto.getCustoAlteradoPor());
			produto.setOutrosImpostosCusto(formacaoPrecoProduto.getOutrosImpostosCusto());
			produto.setPercentualOutrosValoresCusto(formacaoPrecoProduto.getPercentualOutrosValoresCusto());
			produto.setIcmsStEntrada(formacaoPrecoProduto.getIcmsStEntrada());
			produto.setPrecoUltimaCompra(formacaoPrecoProduto.getPrecoUltimaCompra());
			produto.setDataPrecoCusto(formacaoPrecoProduto.getDataPrecoCusto());
			produto.setPercentualFreteOutrasDespesas(formacaoPrecoProduto.getPercentualFreteOutrasDespesas());
			produto.setFreteOutrasDespesas(formacaoPrecoProduto.getValorFreteOutrasDespesas());
			produto.setIcmsEntrada(formacaoPrecoProduto.getIcmsEntrada());
			produto.setReducaoIcmsEntrada(formacaoPrecoProduto.getReducaoIcmsEntrada());
			produto.setDiferidoIcmsEntrada(formacaoPrecoProduto.getDiferidoIcmsEntrada());
			produto.setPercentualFcpEntrada(formacaoPrecoProduto.getPercentualFcpEntrada());
			produto.setIpiUltimaNota(formacaoPrecoProduto.getIpiUltimaNota());
			produto.setDataUltimaCompra(formacaoPrecoProduto.getDataUltimaCompra());
			produto.setDataUltimaComposicaoPreco(formacaoPrecoProduto.getDataUltimaComposicaoPreco());
			produto.setUltimaBaseICMSST(formacaoPrecoProduto.getUltimaBaseICMSST());
			produto.setUltimoValorICMSST(formacaoPrecoProduto.getUltimoValorICMSST());
			produto.setCustoAquisicao(formacaoPrecoProduto.getCustoAquisicao());
			produto.setUltimaBaseFcpST(formacaoPrecoProduto.getUltimaBaseFcpST());
			produto.setUltimoValorFcpST(formacaoPrecoProduto.getUltimoValorFcpST());
			produto.setFcpStEntrada(formacaoPrecoProduto.getFcpStEntrada());
			produto.setBasePisCofinsEntradaPreco(formacaoPrecoProduto.getBasePisCofinsEntradaPreco());
			produto.setAliquotaPisCofinsEntradaPreco(formacaoPrecoProduto.getAliquotaPisCofinsEntradaPreco());
			produto.setFreteConhecimento(formacaoPrecoProduto.getValorFreteConhecimento());
			produto.setValorVendor(formacaoPrecoProduto.getValorVendor());
			produto.setValorLancamentoSpedCusto(formacaoPrecoProduto.getValorLancamentoSpedCusto());
			produto.setValorLancamentoSpedCustoDebito(formacaoPrecoProduto.getValorLancamentoSpedCustoDebito());
			produto.setIcmsConhecimento(formacaoPrecoProduto.getIcmsConhecimento());
			produto.setUltimoDescontoNotaEntrada(formacaoPrecoProduto.getUltimoDescontoNotaEntrada());
			produto.setValorIcmsDiferencialEntrada(formacaoPrecoProduto.getValorIcmsDiferencialEntrada());
			produto.setAliquotaIcmsDiferencialEntrada(formacaoPrecoProduto.getAliquotaIcmsDiferencialEntrada());
			produto.setCmvAtual(formacaoPrecoProduto.getCmvAtual());
			produto.setDataImpEtiquetaPreco(formacaoPrecoProduto.getDataImpEtiquetaPreco());
			produto.setSaldoEstoqueRebaixa(formacaoPrecoProduto.getRebaixa());
			produto.setValorTotalRebaixa(formacaoPrecoProduto.getValorTotalRebaixa());
			produto.setPrecoOriginal(formacaoPrecoProduto.getPrecoOriginal());
			produto.setPrecoCusto(formacaoPrecoProduto.getPrecoCusto());
		}

		// With scheduled pricing and no forced update, only the cost block above is copied; the
		// price block is skipped so the scheduled prices are not overwritten. With
		// forcarAtualizacao the cost block is skipped and the price block always runs.
		if (isProgramarPreco(produto, sessao) && !forcarAtualizacao) {
			// Com programação de preço, os dados de preço não são gravados no produto
		} else {

			// Looks up the commission for this product in the branch. The product's own commission
			// is taken from the price formation only when that rate is null or zero, so a
			// commission already set by the commission rules is kept.
			boolean produtoComissaoZerado = Util.bigDecimalNullOrZero(ComissaoRN.getInstance().getComissao(sessao.getFilial(), null, produto.getId(), null, 0L, null).getTaxaComissaoFaturamento(true));

			produto.setRebaixa(formacaoPrecoProduto.getRebaixa());
			produto.setObservacaoRebaixa(formacaoPrecoProduto.getObservacaoRebaixa());
			produto.setIdMotivoRebaixa(formacaoPrecoProduto.getIdMotivoRebaixa());
			produto.setCustoIndireto(formacaoPrecoProduto.getCustoIndireto());
			produto.setIcmsSaida(formacaoPrecoProduto.getIcmsSaida());
			produto.setOutrosImpostosPreco(formacaoPrecoProduto.getOutrosImpostosPreco());
			if (produtoComissaoZerado) {
				produto.setComissao(formacaoPrecoProduto.getComissao());
			}
			produto.setModoCalculoPreco(formacaoPrecoProduto.getModoCalculoPreco());
			produto.setAliquotaPisCofinsSaidaPreco(formacaoPrecoProduto.getAliquotaPisCofinsSaidaPreco());
			produto.setPercentualIPISaida(formacaoPrecoProduto.getPercentualIpiSaida());
			produto.setTipoValorCustoFormPrecoVenda(formacaoPrecoProduto.getTipoValorCustoFormPrecoVenda());
			produto.setLucroBruto(formacaoPrecoProduto.getLucroBruto());
			produto.setPercentualLucroAjustado(formacaoPrecoProduto.getPercentualLucroAjustado());
			produto.setPercentualMarkup(formacaoPrecoProduto.getPercentualMarkup());
			produto.setPercentualMarkupAjustado(formacaoPrecoProduto.getPercentualMarkupAjustado());
			produto.setPreco(formacaoPrecoProduto.getPreco());
			produto.setPercentualPrecoMinimoVenda(formacaoPrecoProduto.getPercentualPrecoMinimoVenda());
			produto.setPrecoMinimoVenda(formacaoPrecoProduto.getPrecoMinimoVenda());
			// PrecoOriginal is copied in both blocks. With neither flag set it is written twice
			// with the same value, so moving or removing one copy changes behaviour only in the
			// forced or scheduled paths.
			produto.setPrecoOriginal(formacaoPrecoProduto.getPrecoOriginal());
			produto.setBaseIcmsConhecimento(formacaoPrecoProduto.getBaseIcmsConhecimento());
			produto.setBasePisCofinsConhecimento(formacaoPrecoProduto.getBasePisCofinsConhecimento());
			produto.setPisConhecimento(formacaoPrecoProduto.getPisConhecimento());
			produto.setCofinsConhecimento(formacaoPrecoProduto.getCofinsConhecimento());
			produto.setBaseIpiUltimaNota(formacaoPrecoProduto.getBaseIpiUltimaNota());
			produto.setCustoMedio(formacaoPrecoProduto.getCustoMedio());
			produto.setAliquotaReducaoIcmsNfceSat(formacaoPrecoProduto.getAliquotaReducaoIcmsNfceSat());
			produto.setPontoEquilibrio(formacaoPrecoProduto.getPontoEquilibrio());
		}

		// Without salvar the caller receives the changed instance and must persist it itself;
		// nothing else in this method writes to the database.
		if (salvar) {
			this.getDao().alterar(sessao, produto);
		}

		return produto;
	}

	public List<FornecedorProdutoBalancaPOJO> buscaFornecedoresProdutoBalanca(int idProduto) {
		return getDao().buscaFornecedoresProdutoBalanca(idProduto);
	}

	public FeedGoogle buscarFeedGooglePorIdProduto(Long idProduto) {
		return getDao().buscarFeedGooglePorIdProduto(idProduto);
	}

	public List<Produto> buscarListaComboLicencaTelnerio() {
		return getDao().buscarListaComboLicencaTelnerio();
	}

	/**
	 * Builds the container combo grid. It shows a hidden id column plus two visible columns and
	 * applies default conditions that keep only products whose specific type is VASILHAME and
	 * whose second referenced column equals 0.
	 */
	public GridControler getGridComboVasilhame(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// Width 0 and false leave the id available to the grid without displaying it.
		colunas.add(new ColunaSQL("id", "", 0, false));
		colunas.add(new ColunaSQL("codigo", XorStringDecoderB.decode("R\u00e3vxr\u007f"), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode("~~~u"), XorStringDecoderB.decode("^~~u"), 200, true));
		GridControler controler = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode("vb{ucqexux{|x\""));
		controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("psldquhe{qncegfc\u007f")));
		controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("~xucz`\u007f")));
		// The type id is converted with intValue so the condition compares against an int, the
		// same as the literal 0 in the next condition.
		controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode("psldquhe{qncegfc\u007f"), Operador.IGUAL, TipoProdutoEspecifico.VASILHAME.getId().intValue()));
		controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode("~xucz`\u007f"), Operador.IGUAL, 0));
		return controler;
	}

	public HashMap<Long, String> getEanPorIdProduto(List<Long> lIdsProduto) {
		return getDao().getEanPorIdProduto(lIdsProduto);
	}

	public Produto buscaProdutoPorEanAdicional(String stringBusca) {
		Produto produto = null;
		ProdutoEan produtoEan;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS) && (produtoEan = ProdutoEanRN.getInstance().buscarPorEan(stringBusca)) != null) {
			produto = getInstance().buscarPorId(produtoEan.getIdProduto());
			if (produto != null && produtoEan.getVariacao() > 0) {
				produto.setVariacaoCodigoBarras(VariacaoRN.getInstance().buscarVariacaoDistribuidaPorIdProdutoTipoOrdem(produto.getId(), produtoEan.getVariacao(), true));
				produto.setCodigoBarrasVariacao(produtoEan.getEan());
			}
		}
		return produto;
	}

	public StatusSaldoEstoqueProduto getStatusSaldoEstoqueProduto(BigDecimal saldoEstoque, BigDecimal estoqueMinimo, BigDecimal estoqueMaximo, final Object possuiEstoque, Integer quantidadeDecimais) {
		if (saldoEstoque != null) {
			if (quantidadeDecimais != null) {
				saldoEstoque = saldoEstoque.setScale(quantidadeDecimais, RoundingMode.HALF_EVEN);
			}
			if (saldoEstoque.compareTo(BigDecimal.ZERO) < 0) {
				return StatusSaldoEstoqueProduto.MENOR_ZERO;
			} else if (saldoEstoque.compareTo(BigDecimal.ZERO) == 0) {
				return StatusSaldoEstoqueProduto.ZERO;
			} else {
				if (!Util.bigDecimalNullOrZero(estoqueMinimo) && estoqueMinimo.compareTo(saldoEstoque) > 0) {
					return StatusSaldoEstoqueProduto.FORA_DO_LIMITE;
				} else if (!Util.bigDecimalNullOrZero(estoqueMaximo) && estoqueMaximo.compareTo(saldoEstoque) < 0) {
					return StatusSaldoEstoqueProduto.FORA_DO_LIMITE;
				} else {
					return StatusSaldoEstoqueProduto.MAIOR_ZERO;
				}
			}
		} else if (possuiEstoque != null) {
			return StatusSaldoEstoqueProduto.MENOR_ZERO;
		} else {
			return null;
		}
	}

	public boolean possuiServico() {
		return getDao().possuiServico();
	}

	public Integer buscaPontosFidelidadePorUnidade(final Long idProduto, final String filial, final boolean trocaPontos) {
		return this.getDao().buscaPontosFidelidadePorUnidade(idProduto, filial, trocaPontos);
	}

	public String gerarMenorCodigoDeProdutoDisponivel(final List<String> codigoProdutoMaiorTamanho) throws UnicoMensagemUsuarioException {
		String menorCodigoDisponivel = "";
		String filtroCodigos = "";
		if (!Util.listNullOrEmpty(codigoProdutoMaiorTamanho)) {
			filtroCodigos = XorStringDecoderB.decode("") + codigoProdutoMaiorTamanho.stream().map(codigo -> XorStringDecoderB.decode("") + String.valueOf(codigo).replace("'", "''") + XorStringDecoderB.decode("")).collect(Collectors.joining(XorStringDecoderB.decode(""))) + XorStringDecoderB.decode("");
		}
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode("") + filtroCodigos + XorStringDecoderB.decode("") + filtroCodigos + XorStringDecoderB.decode(""));
		sql.executaQuery();
		while (sql.next()) {
			menorCodigoDisponivel = sql.getString(XorStringDecoderB.decode(""));
		}
		sql.close();
		if (Util.stringNullOrEmpty(menorCodigoDisponivel)) {
			return "";
		} else {
			return menorCodigoDisponivel;
		}
	}

	private void adicionaColunasCostumizavelProdutoEcommerce(final List<Coluna> colunas, final String codigoLoja, final String labelGrid) {
		final List<ConfiguracaoEcommerce> configuracoesEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarLista();
		if (Util.listNullOrEmpty(configuracoesEcommerce)) {
			return;
		}
		for (final ConfiguracaoEcommerce eachConfiguracaoEcommerce : configuracoesEcommerce) {
			final String nomeColuna = eachConfiguracaoEcommerce.chaveConfiguracaoEcommerceGrid(codigoLoja);
			final Coluna coluna = new Coluna(nomeColuna, TipoDadoBase.CHARACTER_VARYING, labelGrid.trim() + " " + eachConfiguracaoEcommerce.getNome());
			colunas.add(coluna);
		}
	}

	private void adicionaColunasCostumizavelProdutoEcommerce(final Sessao sessao, final GridControler<?> gridControler, final String labelGrid) {
		final List<ConfiguracaoEcommerce> configuracoesEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarLista();
		if (Util.listNullOrEmpty(configuracoesEcommerce)) {
			return;
		}
		for (final ConfiguracaoEcommerce eachConfiguracaoEcommerce : configuracoesEcommerce) {
			gridControler.addColunaCustomizavel(new ColunaCustomizavelProdutoEcommerce(sessao, eachConfiguracaoEcommerce, labelGrid));
		}
	}

	public void alterarPrecoMobile(final Sessao sessao, final String codigo, final BigDecimal preco) throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			PrecoProdutoRN.getInstance().gerarPrecoMobile(sessao, this.getDao().buscarIdPorCodigo(codigo), preco);
		} else {
			ProdutoCommonRN.getInstance().gerarPrecoMobile(sessao, this.getDao().buscarIdPorCodigo(codigo), preco);
		}
	}

	public void alterarEnderecoProdutoMobile(final Sessao sessao, final String codigo, final String endereco) throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
			ComplementoProdutoFilialRN.getInstance().alteraConfiguracaoEstoqueProdutoFilialMobile(sessao, this.getDao().buscarIdPorCodigo(codigo), endereco);
		} else {
			final Produto produto = this.getDao().buscarPorCodigo(codigo);
			produto.setEndereco(endereco);
			this.getDao().alterar(sessao, produto);
		}
	}

	public Map<Long, Map<String, Object>> buscaDadosAtuaisCarregarCotacao(final List<Long> produtoId) {
		if (!Util.listNullOrEmpty(produtoId)) {
			return this.getDao().buscaDadosAtuaisCarregarCotacao(produtoId);
		}
		return new HashMap<>();
	}

	public String buscaProdutosFiltradosUniplusMobile(final boolean offline) {
		return this.getDao().buscaProdutosFiltradosUniplusMobile(offline);
	}

	// Only a precision of two decimal places is adjusted; any other precision returns the value unchanged.
	public BigDecimal arrendondarCasaDecimalParaNove(BigDecimal preco, final int precisao, final boolean dataBD) {
		boolean dataBDAux = dataBD;
		if (precisao == 2) {
			preco = preco.setScale(precisao, RoundingMode.HALF_EVEN);

			if (dataBDAux) {
				final int numero = preco.setScale(precisao, RoundingMode.HALF_EVEN).intValue();
				final BigDecimal numeroBigDecimal = new BigDecimal(numero);
				final BigDecimal resto = new BigDecimal(XorStringDecoderB.decode(""));
				preco = numeroBigDecimal.add(resto);
				preco = preco.setScale(precisao, RoundingMode.HALF_EVEN);
			} else {
				final BigDecimal precoBigDecimal = preco.movePointRight(precisao - 1);

				final BigDecimal resto = precoBigDecimal.subtract(new BigDecimal(precoBigDecimal.intValue()));
				final BigDecimal restoBigDecimal = resto.setScale(precisao, RoundingMode.HALF_EVEN);
				final int precoInicialAux = restoBigDecimal.movePointRight(1).intValue();
				final int novoPrecoInt = 9 - precoInicialAux;
				final BigDecimal precoFinalBigDecimal = new BigDecimal(novoPrecoInt).movePointLeft(precisao);
				preco = preco.add(precoFinalBigDecimal);
			}
		}

		return preco;
	}

	// Only a precision of two decimal places is adjusted; any other precision returns the value unchanged.
	public BigDecimal arrendondarCasaDecimalParaZero(BigDecimal preco, final int precisao, final boolean dataBD) {
		boolean dataBDAux = dataBD;
		if (precisao == 2) {
			preco = preco.setScale(precisao, RoundingMode.HALF_EVEN);

			if (dataBDAux) {
				final int numero = preco.setScale(precisao, RoundingMode.HALF_EVEN).intValue();
				final BigDecimal numeroBigDecimal = new BigDecimal(numero);
				final BigDecimal resto = new BigDecimal(XorStringDecoderB.decode(""));
				preco = numeroBigDecimal.add(resto);
				preco = preco.setScale(precisao, RoundingMode.HALF_EVEN);
			} else {
				final BigDecimal precoBigDecimal = preco.movePointRight(precisao - 1);

				final BigDecimal resto = precoBigDecimal.subtract(new BigDecimal(precoBigDecimal.intValue()));
				final BigDecimal restoBigDecimal = resto.setScale(precisao, RoundingMode.HALF_EVEN);
				final int precoInicialAux = restoBigDecimal.movePointRight(1).intValue();
				final BigDecimal precoFinalBigDecimal = new BigDecimal(precoInicialAux).movePointLeft(precisao);
				preco = preco.add(precoFinalBigDecimal.negate());
			}
		}

		return preco;
	}

	public Produto buscaProdutoPorCodigoBarrasGerado(String codigoBarras, Filial filial) {
		List<Condicao> condicoes = new ArrayList<Condicao>();
		int digitos = 0;

		if (codigoBarras != null) {
			// Prefixo do GTIN
			String prefixo = String
					.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(filial, 332));
			if (Util.stringNullOrEmpty(prefixo)) {
				prefixo = "2";
			}
			String prefixoLoja = PropriedadeRN.getInstance().getPropriedadeString(filial, 112);

			if ((codigoBarras.length() == 13) && (codigoBarras.substring(0, 1).equals(prefixo))) {
				// Quatidade de digitos do codigo
				String quantidadeDigitos = String
						.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(filial, 333));
				String utilizarZeros = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 335) ? "1" : "0";

				if (Util.stringNullOrEmpty(quantidadeDigitos)) {
					quantidadeDigitos = XorStringDecoderB.decryptWithFixedKey("");
				}
				digitos = Util.string2Integer(quantidadeDigitos);

				if (codigoBarras.substring(12, 13).equals(Gtin.geraGtinDV(codigoBarras.substring(0, 12)))) {

					String codigo = codigoBarras.substring(1, digitos + 1);
					if (utilizarZeros.equalsIgnoreCase("1")) {
						codigo = String.valueOf(Util.string2int(codigo));
					}
					condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
					condicoes.add(new Condicao("codigo", Operador.IGUAL, codigo));
					condicoes.add(new Condicao(OperadorLogico.OU));
					condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));
					condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
				}

			} else {
				if ((codigoBarras.length() >= 12) && codigoBarras.substring(0, 1).equals(prefixoLoja)) {
					String codigo = String.valueOf(Util.string2int(codigoBarras.substring(1, 8)));

					if (codigo.equalsIgnoreCase("0")) {
						codigo = codigoBarras.substring(1, 8).replaceAll(XorStringDecoderB.decryptWithFixedKey(""),
								"");
					}

					condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
					condicoes.add(new Condicao("codigo", Operador.IGUAL, codigo));
					condicoes.add(new Condicao(OperadorLogico.OU));
					condicoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));
					condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
				}
			}
		}

		Produto produto = null;
		if (!Util.listNullOrEmpty(condicoes)) {
			produto = getDao().buscarProdutoPorCondicao(condicoes.toArray(new Condicao[0]));
			if ((produto != null) && (!Util.stringNullOrEmpty(codigoBarras))) {
				if (produto.isPossuiVariacao()) {
					int ordemVariacao = Util.string2Integer(codigoBarras.substring(8, 12));
					VariacaoDistribuida vd = VariacaoRN.getInstance()
							.buscarVariacaoDistribuidaPorIdProdutoTipoOrdem(produto.getId(), ordemVariacao, true);
					if (vd != null) {
						produto.setVariacaoCodigoBarras(vd);
					}
				} else {
					String prefixoPeso = String
							.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(filial, 331));
					if (Util.stringNullOrEmpty(prefixoPeso)) {
						prefixoPeso = "1";
					}
					String decodePeso = codigoBarras.substring(digitos + 1, codigoBarras.length() - 1);
					if (prefixoPeso.equals("1")) {
						produto.setPeso(new BigDecimal(decodePeso));
					} else if (prefixoPeso.equals("2")) {
						produto.setPrecoUnitario(new BigDecimal(decodePeso));
					}
				}
			}
		}

		return produto;

	}

	public void atualizaDataUltimoCustoPorEstorno(Long idProduto, Long idFilial, boolean atualizarCustoPermitido, boolean atualizarUltimaDataEntrada, LocalDate data) {
		getDao().atualizaDataUltimoCustoPorEstorno(idProduto, idFilial, atualizarCustoPermitido, atualizarUltimaDataEntrada, data);
	}

	public List<Long> buscaNaListaSomenteTipoProduto(List<Long> idsEntidades) {
		return getDao().buscaNaListaSomenteTipoProduto(idsEntidades);
	}

	public ComponenteSaldoPreferencias verificaTipoSaldoComponente(Sessao sessao, boolean formacao) {

		ApresentacaoSaldoEstoque apresentacaoSaldoEstoque = sessao.getUsuario().getPreferenciaUsuario()
				.getApresentacaoSaldoEstoque();
		TipoSaldoComponente propTipoSaldoEstoque = (TipoSaldoComponente) PropriedadeRN.getInstance()
				.getPropriedadeEnum(sessao.getFilial(), formacao ? 1039 : 1035);
		if (propTipoSaldoEstoque == null) {
			propTipoSaldoEstoque = TipoSaldoComponente.PREVISTO;
		}
		boolean saldoEstoqueNaoApresentar = ApresentacaoSaldoEstoque.NAO_APRESENTA.equals(apresentacaoSaldoEstoque)
				|| TipoSaldoComponente.NENHUM.equals(propTipoSaldoEstoque);
		boolean saldoEstoqueAmbos = TipoSaldoComponente.AMBOS.equals(propTipoSaldoEstoque);

		ComponenteSaldoPreferencias preferencias = new ComponenteSaldoPreferencias();
		preferencias.setSaldoFiliais((!saldoEstoqueNaoApresentar
				&& ApresentacaoSaldoEstoque.APRESENTA_POR_LOJA.equals(apresentacaoSaldoEstoque))
				&& LicencaManager.getInstance().isEnterprise());
		preferencias.setAtual(
				(!saldoEstoqueNaoApresentar && (saldoEstoqueAmbos || TipoSaldoComponente.ATUAL.equals(propTipoSaldoEstoque))));
		preferencias.setPrevisto((!saldoEstoqueNaoApresentar
				&& (saldoEstoqueAmbos || TipoSaldoComponente.PREVISTO.equals(propTipoSaldoEstoque))));
		preferencias.setEstoqueTotal((!saldoEstoqueNaoApresentar
				&& ApresentacaoSaldoEstoque.APRESENTA_DO_ESTOQUE_TOTAL.equals(apresentacaoSaldoEstoque)));

		return preferencias;
	}

	public ComponenteSaldoQuantidade buscaSaldoQuantidadeComponente(Sessao sessao, Long idFilial, Long idProduto,
			Long idLocalEstoque, Long idEstoque, boolean formacao) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(idFilial)) {
			idFilial = sessao.getIdFilial();
		}
		ComponenteSaldoQuantidade preco = new ComponenteSaldoQuantidade();
		ComponenteSaldoPreferencias apresentar = verificaTipoSaldoComponente(sessao, formacao);
		
		if (apresentar.isEstoqueTotal()) {
			if (apresentar.isAtual()) {
				preco.setSaldoAtual(getInstance().getSaldoEstoque(null, null, 0, idProduto));
			}
			if (apresentar.isPrevisto()) {
				preco.setSaldoPrevisto(getInstance().getSaldoPrevistoEstoque((Long) null, null, idProduto, 0,
						null, (Long) null, null));
			}
		} else {
			if (apresentar.isAtual()) {
				if (Util.longNullOuZero(idEstoque)) {
					preco.setSaldoAtual(getInstance().getSaldoEstoque(sessao, idFilial, idProduto));
				} else {
					preco.setSaldoAtual(getInstance().getSaldoEstoque(idFilial, idEstoque, 0, idProduto));
				}
			}

			if (apresentar.isPrevisto()) {
				if (!Util.longNullOuZero(idEstoque)) {
					preco.setSaldoPrevisto(getInstance().getSaldoPrevistoEstoque(idFilial, idEstoque, idProduto, 0,
							idLocalEstoque, null));
				} else {
					preco.setSaldoPrevisto(getInstance().getSaldoPrevistoEstoque(sessao, idFilial, idProduto));
				}
			}
		}

		return preco;
	}

	public TipoValidacaoSaldo buscaTipoValidacaoSaldo(Long idFilial) {
		TipoValidacaoSaldo propTipoValidcaoSaldoEstoqueProduto = (TipoValidacaoSaldo) PropriedadeRN.getInstance()
				.getPropriedadeEnum(idFilial, 1040);
		if (propTipoValidcaoSaldoEstoqueProduto == null) {
			propTipoValidcaoSaldoEstoqueProduto = TipoValidacaoSaldo.PREVISTO;
		}
		return propTipoValidcaoSaldoEstoqueProduto;
	}

	public TipoValidacaoSaldo buscaTipoValidacaoSaldoOSPedidos(Long idFilial) {
		TipoValidacaoSaldo propTipoValidcaoSaldoEstoqueProduto = (TipoValidacaoSaldo) PropriedadeRN.getInstance()
				.getPropriedadeEnum(idFilial, 1041);
		if (propTipoValidcaoSaldoEstoqueProduto == null) {
			propTipoValidcaoSaldoEstoqueProduto = TipoValidacaoSaldo.PREVISTO;
		}
		return propTipoValidcaoSaldoEstoqueProduto;
	}

	public List<Produto> buscarListaProdutoPos(Sessao sessao) {
		return getDao().buscarListaProdutoPos(sessao);
	}

	public Long buscarNcmPorCodigoProduto(String codigoProduto) {
		return getDao().buscarNcmPorCodigoProduto(codigoProduto);
	}

	public List<Produto> buscarListaProdutoPorEmpresa(Map<String, String> filtros, String ordem, Long idEmpresa,
			boolean somenteAtivos) {
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			idEmpresa = null;
		}

		return getDao().buscarListaProdutoPorEmpresa(filtros, ordem, idEmpresa, somenteAtivos);
	}
            
}
