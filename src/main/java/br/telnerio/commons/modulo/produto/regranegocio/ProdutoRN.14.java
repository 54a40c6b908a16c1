package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoDataControleLote;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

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
}
