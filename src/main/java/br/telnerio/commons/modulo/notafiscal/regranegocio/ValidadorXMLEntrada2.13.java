package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCest;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCnpjFabricante;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanTributavel;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEscala;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOrigem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLServico;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import unnamed.XorStringDecoderB;

public class ValidadorXMLEntrada2 extends AbstractRegraNegocioSimplificada {
    private Filial filialNotaFiscal;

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
    public boolean isPossuiProdutoNaoCadastrado() {
        boolean pendente = false;
        for (ItemImportadoXML item : this.getNfeImportadoXml().getListaItens()) {
            Optional<?> detalheProduto = item.getListaDetalhes().stream().filter(detalhe -> {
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
    public boolean isPossuiServicoNaoCadastrado() {
        boolean pendente = false;
        for (ItemImportadoXML item : this.getNfeImportadoXml().getListaItens()) {
            Optional<?> detalheServico = item.getListaDetalhes().stream().filter(detalhe -> {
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
            String ean = PropriedadeRN.getInstance().getPropriedadeBoolean(this.filialNotaFiscal, 808) && !Util.stringNullOrEmpty(item.getEanProduto())
                    ? item.getEanProduto() : item.getCodigoProduto();
            Optional<?> detalheProduto = item.getListaDetalhes().stream().filter(detalhe -> {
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
                Optional<?> detalheServico = item.getListaDetalhes().stream().filter(detalhe ->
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
            this.atualizaDadosItem(item);
        }
        this.atualizaStatusItens();
    }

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
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(this.filialNotaFiscal, 253)) {
                produto.setIdContribuicaoSocialApurCofins(grupo.getIdContribuicaoSocialApurCofins());
            }
        }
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

}
