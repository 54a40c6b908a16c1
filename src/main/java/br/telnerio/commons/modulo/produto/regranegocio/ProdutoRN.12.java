package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoDataControleLote;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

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

}
