package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoIPIDevolvidoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TributosDevolvidosNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIINFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsPartilhaDestinatario;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIpiNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoPisNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsFcpSt;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi.DetalheImpostoIpiNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.pis.DetalheImpostoPisNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoTributacaoPisCofins;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NcmCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.EnquadramentoIPIRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {

    private NotaFiscal notaFiscal;
    private Filial filial;
    private BigDecimal totalPisServicos;
    private BigDecimal totalPisProdutos;
    private BigDecimal totalBaseISS;
    private BigDecimal totalII;

    private IcmsFcpSt getIcmsFcpSt(ImpostoIcmsNFE impostoIcms) {
        IcmsFcpSt icms = null;
        if (impostoIcms.getiIcmsNFE() != null && impostoIcms.getiIcmsNFE() instanceof IcmsFcpSt) {
            icms =  (IcmsFcpSt) impostoIcms.getiIcmsNFE();
        } else if (impostoIcms.getIcmsSnNFE() != null && impostoIcms.getIcmsSnNFE() instanceof IcmsFcpSt) {
            icms =  (IcmsFcpSt) impostoIcms.getIcmsSnNFE();
        }
        return icms;
    }

    private ImpostoIcmsPartilhaDestinatario getImpostoIcmsPartilhaDestinatario(NotaFiscalItem notaItem, NaturezaOperacao naturezaOperacao) {

        ImpostoIcmsPartilhaDestinatario icmsPartilha = null;

        boolean calcularDifalComAliquotaZero = naturezaOperacao.isCalcularDifalComAliquotaZero() && EntidadeRN.getInstance().isNaoContribuinteICMS(CacheSistema.getInstance().getEntidade(this.notaFiscal.getIdEntidade()));

        if (!Util.bigDecimalNullOrZero(notaItem.getPercentualIcmsDestino()) || calcularDifalComAliquotaZero) {
            icmsPartilha = new ImpostoIcmsPartilhaDestinatario();
            icmsPartilha.setAliquotaIcmsDestinatario(notaItem.getPercentualIcmsDestino());
            icmsPartilha.setAliquotaIcmsInterestadual(notaItem.getPercentualIcmsInterestadual());

            icmsPartilha.setBaseCalculoIcms(notaItem.getBaseCalculoIcmsDifal());

            icmsPartilha.setPercentualPartilha(notaItem.getPercentualPartilhaIcmsEstados());
            icmsPartilha.setValorIcmsDestinatario(notaItem.getIcmsDestino());
            icmsPartilha.setValorIcmsRemetente(notaItem.getIcmsRemetente());
            if (this.isVersao4_1_5OuSuperior()) {
                if (!Util.bigDecimalNullOrZero(notaItem.getPercentualIcmsFundoPobreza())) {
                    icmsPartilha.setAliquotaIcmsFundoCombatePobreza(notaItem.getPercentualIcmsFundoPobreza());
                }
                if (!Util.bigDecimalNullOrZero(notaItem.getIcmsFundoPobreza())) {
                    icmsPartilha.setValorIcmsFundoCombatePobreza(notaItem.getIcmsFundoPobreza());
                }
            } else {
                icmsPartilha.setAliquotaIcmsFundoCombatePobreza(notaItem.getPercentualIcmsFundoPobreza());
                icmsPartilha.setValorIcmsFundoCombatePobreza(notaItem.getIcmsFundoPobreza());
            }
            if(this.isVersao4OuSuperior()){

                icmsPartilha.setBaseCalculoFCP(notaItem.getBaseCalculoIcmsDifal());
            }
        }

        return icmsPartilha;
    }

    private ImpostoIpiNFE getImpostoIpiNFE(NotaFiscalItem notaItem, NaturezaOperacao naturezaOperacao, IdentificacaoNFE identificacao) throws UnicoMensagemUsuarioException {

        boolean devolucaoSemIpi = identificacao.getFinalidadeEmissao().equals(FinalidadeEmissaoNfe.DEVOLUCAO) && notaFiscal.isNotaSaida() && notaItem.getSituacaoTributariaIPI() == null;

        if (!naturezaOperacao.isConsideraIPI() || devolucaoSemIpi) {
            return null;
        }
        if (notaItem.getSituacaoTributariaIPI() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + notaItem.getDescricao() + XorStringDecoderB.decode(""));
        }
        ImpostoIpiNFE ipiNfe = new ImpostoIpiNFE();
        if (notaItem.getSituacaoTributariaIPI().isTributado()) {
            DetalheImpostoIpiNFE detalhe = new DetalheImpostoIpiNFE();
            detalhe.setCstIpi(notaItem.getSituacaoTributariaIPI());
            if (notaItem.getModoCalculoIPI() == ModoCalculoIPI.UNIDADE) {
                detalhe.setQuantidadeUnidade(notaItem.getQuantidade().setScale(4, 6));
                detalhe.setValorUnidade(notaItem.getPercentualIpi().setScale(4, 6));
            } else {
                detalhe.setValorBase(notaItem.getBaseIpi());
                detalhe.setPercentual(notaItem.getPercentualIpi().setScale(2, 6));
            }
            detalhe.setValor(notaItem.getIpi());
            ipiNfe.setDetalheIpiTributado(detalhe);
        } else {
            DetalheImpostoIpiNFE detalhe = new DetalheImpostoIpiNFE();
            detalhe.setCstIpi(notaItem.getSituacaoTributariaIPI());
            ipiNfe.setDetalheIpiNaoTributado(detalhe);
        }
        if (!Util.longNullOuZero(notaItem.getIdEnquadramentoIPI())) {
            ipiNfe.setCodigoEnquadramento(EnquadramentoIPIRN.getInstance().buscarPorId(notaItem.getIdEnquadramentoIPI()).getCodigo());
        }
        return ipiNfe;
    }

    private TributosDevolvidosNFE getTributosDevolvidosNFE(NotaFiscalItem notaItem) {
        TributosDevolvidosNFE devolvidosNFE = null;
        if (!Util.bigDecimalNullOrZero(notaItem.getIpi())) {
            devolvidosNFE = new TributosDevolvidosNFE();
            devolvidosNFE.setPercentualDevolucao(notaItem.getPercentualMercadoriaDevolvida());
            InformacaoIPIDevolvidoNFE informacaoIpi = new InformacaoIPIDevolvidoNFE();
            informacaoIpi.setValorIpiDevolvido(notaItem.getIpi());
            devolvidosNFE.setInformacaoIPIDevolvidoNFE(informacaoIpi);
        }
        return devolvidosNFE;
    }

    private boolean isDevolucaoIpiNaoContribuinteIPI(IdentificacaoNFE identificacao, boolean naoContribuinte) throws UnicoMensagemUsuarioException {
        if (this.filial.getIndicadorAtividadeSpedFiscal() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        }
        boolean devolucao = this.isVersao4OuSuperior() && identificacao.getFinalidadeEmissao().equals(FinalidadeEmissaoNfe.DEVOLUCAO);

        if (this.filial.getIndicadorAtividadeSpedFiscal().equals(IndicadorAtividade.OUTROS)) {
            if (devolucao && notaFiscal.isNotaSaida()) {
                return true;
            } else {
                return false;
            }
        } else if (devolucao && naoContribuinte) {
            return true;
        } else {
            return false;
        }
    }

    private ImpostoIINFE getImpostoIINFE(NotaFiscalItem notaItem, ParametrosNotaFiscalInterface parametros) {
        if (parametros.isImportacao()) {
            ImpostoIINFE imposto = new ImpostoIINFE();
            imposto.setValorBase(notaItem.getBaseImpostoImportacao());
            imposto.setValorDespesasAduaneiras(notaItem.getDespesasAduaneiras());
            imposto.setValorII(notaItem.getImpostoImportacao());
            imposto.setValorIOF(notaItem.getIof());
            this.totalII = this.totalII.add(notaItem.getImpostoImportacao());
            return imposto;
        }
        return null;
    }

    private ImpostoIssNFE getImpostoIssNFE(NotaFiscalItem notaItem, Sessao sessao) throws UnicoMensagemUsuarioException {
        ImpostoIssNFE iss = new ImpostoIssNFE();
        Produto produto = CacheSistema.getInstance().getProduto(notaItem.getIdProduto());
        this.totalBaseISS = this.totalBaseISS.add(notaItem.getBaseIss());
        iss.setValorBase(notaItem.getBaseIss());
        iss.setAliquota(notaItem.getPercentualIss());
        iss.setValor(notaItem.getIss());
        if (!Util.bigDecimalNullOrZero(notaItem.getRetencaoISS())) {
            iss.setRetencaoISS(notaItem.getRetencaoISS());
        }
        Ncm ncm = NcmCommonRN.getInstance().buscarPorId(produto.getIdLeiComplementar());
        if (ncm == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode(""));
        }
        String codigoIss = ncm.getCodigo();
        // código de 4 dígitos sem separador recebe o separador entre os pares de dígitos
        if (!(Util.stringNullOrEmpty(codigoIss) || codigoIss.contains(XorStringDecoderB.decode("")))) {
            if (codigoIss.length() == 4) {
                codigoIss = codigoIss.substring(0, 2) + XorStringDecoderB.decode("") + codigoIss.substring(2, 4);
            }
        }
        iss.setItemListaServico(codigoIss);
        if (notaItem.getCodigoListaLC11603() == null || !notaItem.getCodigoListaLC11603().equals(codigoIss)) {
            notaItem.setCodigoListaLC11603(codigoIss);
            NotaFiscalItemRN.getInstance().alterar(notaItem, sessao);
        }
        iss.setMunicipioOcorrenciaFatorGerador(CacheSistema.getInstance().getCidade(this.filial.getIdCidade()).getCodigoIBGE());

        if (produto.getExigibilidadeIss() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode(""));
        }
        iss.setIncentivoFiscal(produto.isIncentivoFiscal());
        iss.setIndicadorExibilidadeIss(produto.getExigibilidadeIss());
        String numeroProcessoSuspensaoIss = produto.getNumeroProcessoSuspensaoIss();
        if (produto.getExigibilidadeIss().isExigeNumeroProcesso()) {
            if (Util.stringNullOrEmpty(numeroProcessoSuspensaoIss)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getNome() + XorStringDecoderB.decode(""));
            } else {
                iss.setNumeroProcessoIsencaoExigibilidade(numeroProcessoSuspensaoIss);
            }
        }
        return iss;
    }

    private ImpostoPisNFE getImpostoPisNFE(NotaFiscalItem notaItem) {
        ImpostoPisNFE pisNfe = null;
        CstPisCofins cst = EnumUtils.getPorId(CstPisCofins.class, notaItem.getCstPis());
        if (cst != null) {
            pisNfe = new ImpostoPisNFE();
            DetalheImpostoPisNFE detalhe = new DetalheImpostoPisNFE();
            detalhe.setCstPis(cst);
            if (cst.getTipoTributacao().equals(TipoTributacaoPisCofins.ALIQUOTA)) {
                detalhe.setValorBase(notaItem.getBasePis());
                detalhe.setAliquota(notaItem.getAliquotaPis());
                detalhe.setValor(notaItem.getPis());
                pisNfe.setPisTributadoPorAliquota(detalhe);
            } else if (cst.getTipoTributacao().equals(TipoTributacaoPisCofins.QUANTIDADE)) {
                detalhe.setQuantidadeBase(notaItem.getBasePis());
                detalhe.setValorAliquota(notaItem.getAliquotaPis());
                detalhe.setValor(notaItem.getPis());
                pisNfe.setPisTributadoPorQuantidade(detalhe);
            } else if (cst.getTipoTributacao().equals(TipoTributacaoPisCofins.OUTROS)) {
                detalhe.setValorBase(notaItem.getBasePis());
                detalhe.setAliquota(notaItem.getAliquotaPis());
                detalhe.setValor(notaItem.getPis());
                pisNfe.setPisOutros(detalhe);
            } else {
                pisNfe.setPisNaoTributado(detalhe);
            }

            if (TipoRegistroProduto.PRODUTO.getId().equals(notaItem.getTipo())) {
                this.totalPisProdutos = this.totalPisProdutos.add(notaItem.getPis());
            } else if (TipoRegistroProduto.SERVICO.getId().equals(notaItem.getTipo())) {
                this.totalPisServicos = this.totalPisServicos.add(notaItem.getPis());
            }

        }
        return pisNfe;
    }


}
