package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoQuantidadeField;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderA;

public abstract class AbstractFaturamentoViewItens<E extends AbstractFaturamentoItem, V extends AbstractFaturamentoView, RN extends AbstractFaturamentoItemRN> extends UnicoPanel {

    protected int              idItem = -1;

    E item;
    
    private UnicoNumberField txtPrecoUnit;
    
    private UnicoQuantidadeField             txtQtde;
    
    private UnicoNumberField            txtDesconto;
    
    private void atualizarObjeto() {

        if (item == null) {
            return;
        }

        if (this.isExpedicaoAtiva()) {
            if (LicencaManager.getInstance().isEnterprise()) {
                item.setIdFilialRetirada(getComboFilialRetirada().getValorLong());
                item.setIdLocalEstoqueRetirada(getComboLocalEstoqueRetirada().getValorLong());
            } else {
                item.setIdFilialRetirada(Contexto.getInstance().getFilial().getId());
                item.setIdLocalEstoqueRetirada(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
            }
            item.setTipoRetiradaEntregaItem((TipoRetiradaEntregaItem) getComboTipoRetiradaEntregaItem().getValor());
        }

        BigDecimal preco = txtPrecoUnit.getValor();

        if (item.getDescontoPromocao().compareTo(BigDecimal.ZERO) > 0) {
            if (item.getPrecoComAcrecimo().compareTo(preco) != 0) {
                item.setDescontoPromocao(item.getPrecoComAcrecimo().subtract(preco));
            }
        }

        if (this.idItem >= 0) {
            if (!item.getIdUnidadeMedida().equals(getComboUnidadeMedida().getIdUnidadeMedida())) {
                zeraPrecosMap(item.getMapPrecoUnitarioInformadoPorPauta());
            }

        }

        item.setPreco(preco);
        item.setPrecoComAcrecimo(preco);
        item.setNumeroPedidoCliente(getEditNumeroPedidoCliente().getValorString());

        item.setQuantidade(txtQtde.getValor());
        item.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());

        Unidademedida unidadeMedida;
        if ((unidadeMedida = CacheSistema.getInstance().getUnidadeMedida(item.getIdUnidadeMedida())) != null) {
            item.setUnidadeMedida(unidadeMedida.getCodigo());
        }

        item.setIdEmbalagem(getComboUnidadeMedida().getValorLong());

        item.setInformacaoAdicional(getTxtInformacaoAdicionalProduto().getValorString());
        Long idUnidadeMedidaTributavel = null;
        Long idEmbalagemTributavel = null;
        if (getComboUnidadeMedidaProdutoTributavel().isVisible()) {
            if (!Util.longNullOuZero(getComboUnidadeMedidaProdutoTributavel().getIdUnidadeMedida())) {
                idUnidadeMedidaTributavel = getComboUnidadeMedidaProdutoTributavel().getIdUnidadeMedida();
                idEmbalagemTributavel = getComboUnidadeMedidaProdutoTributavel().getValorLong();
            }
        }

        item.setIdUnidadeMedidaTributavel(idUnidadeMedidaTributavel);
        item.setIdEmbalagemTributavel(idEmbalagemTributavel);

        if (getTxtQtdeProdutoTributavel().isVisible()) {
            item.setQuantidadeTributavel(NotaFiscalItemCommonRN.getInstance().calcularQuantidadeTributavel(getTxtQtde().getValor(), idEmbalagemTributavel, item.getIdEmbalagem()));
        } else {
            item.setQuantidadeTributavel(BigDecimal.ZERO);
        }

        if (visualizarDadosPedidoCompraItem()) {
            item.setNumeroPedidoCompra(getTxtNumeroPedidoCompraProduto().getValorString());
            item.setNumeroItemPedidoCompra(getTxtNumeroItemPedidoCompraProduto().getValorString());
        }

        if (isHabilitaPautaPrecoItem()) {
            item.setPautaPreco(getComboPautaPrecoItem().getValor());
        }

        int scale = unidadeMedida != null ? unidadeMedida.getCasasdecimais().intValue() : 2;
        item.setQuantidade(item.getQuantidade().setScale(scale, RoundingMode.HALF_DOWN));

        item.setFatorConversao(BigDecimal.ONE);
        Embalagem embalagemTemp;
        if (EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
            if ((embalagemTemp = CacheSistema.getInstance().getEmbalagem(item.getIdEmbalagem())) != null) {
                item.setFatorConversao(embalagemTemp.getFatorConversao());
            }
        }

        BigDecimal desconto = txtDesconto.getValor();

        item.setTipoValorDesconto(getComboTipoValorDescontoProduto().getSelectedIndex());
        if (desconto.compareTo(BigDecimal.ZERO) > 0) {
            if (getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
                item.setPercentualdesconto(desconto);
                BigDecimal vlDesconto = Util.valorDesconto(preco.multiply(item.getQuantidade()), desconto, 2);
                item.setDesconto(vlDesconto);

            } else if (getComboTipoValorDescontoProduto().getSelectedIndex() == 1) {
                item.setDesconto(desconto);
                BigDecimal percentual = Util.percentual(desconto, txtPrecoUnit.getValor().multiply(txtQtde.getValor()));
                item.setPercentualdesconto(percentual);
            }

            item.setDescontoClienteProdutoAplicado(false);
        } else {
            item.setDesconto(BigDecimal.ZERO);
            item.setPercentualdesconto(BigDecimal.ZERO);
        }

        if (!getFaturamentoView().isCalcularImpostos()) {
            item.setTotal(preco.multiply(item.getQuantidade()).subtract(item.getDesconto()).setScale(2, RoundingMode.HALF_EVEN));
        }

        if (item.isVariacaoJaConfigurada()) {
            String variacoes = item.getVariacoes();

            // keeps the text up to the separator and appends the current quantity
            String temp = variacoes.substring(0, variacoes.indexOf(XorStringDecoderA.decryptWithFixedKey("")) + 1);
            StringBuilder sbVar = new StringBuilder();
            sbVar.insert(0, temp);
            sbVar.append(item.getQuantidade().intValue());

            item.setVariacoes(sbVar.toString());

        }
        if (getChkBrinde().isVisible()) {
            item.setBrinde((Integer) getChkBrinde().getValor());
        }

        if (getFaturamentoView().isCalcularImpostos()) {

            if (getComboSituacaoTributariaProduto().isEnabled()) {
                if (Contexto.getInstance().getFilial().isSimplesNacional()) {
                    item.setSituacaotributariaSN((String) getComboSituacaoTributariaProduto().getValor());
                } else {
                    item.setSituacaotributaria((String) getComboSituacaoTributariaProduto().getValor());
                }
            }

            if (getComboOrigemProduto().isVisible()) {
                Integer valor = (Integer) getComboOrigemProduto().getValor();
                if (valor == null) {
                    valor = OrigemProduto.NACIONAL.getId();
                }
                item.setOrigem(valor);
            }
            item.setIdCfop(getComboNaturezaOperacaoProduto().getValorLong());
            String codigoNatureza = "";
            NaturezaOperacao natureza;
            if ((getComboNaturezaOperacaoProduto().getValorLong() != null)) {

                if ((natureza = CacheSistema.getInstance().getNaturezaOperacao(getComboNaturezaOperacaoProduto().getValorLong())) != null) {
                    codigoNatureza = natureza.getCodigo();
                    item.setNaoConsiderarValorTotalNota(natureza.isNaoConsiderarVlNotaFiscalItem());
                }
            }
            item.setCodigoCfop(codigoNatureza);

            if (getTxtBaseIPIItem().isVisible()) {
                item.setBaseIpi(getTxtBaseIPIItem().getValor());
            }

            if (getComboCstIpi().isVisible()) {
                item.setSituacaoTributariaIPI(EnumUtils.getPorId(CstIPI.class, getComboCstIpi().getValor()));
            }

            if (getComboEnquadramentoIPI().isVisible()) {
                item.setIdEnquadramentoIPI(getComboEnquadramentoIPI().getValorLong());
            }

            if (getComboTipoValorIpiProduto().isVisible()) {
                item.setTipoValorIPI(getComboTipoValorIpiProduto().getSelectedIndex());
            } else {
                item.setTipoValorIPI(0);
            }

            if (getTxtPercentualIPI().isVisible()) {
                if (getComboTipoValorIpiProduto().getSelectedIndex() == 0) {
                    item.setPercentualIpi(getTxtPercentualIPI().getValor());
                } else if (getComboTipoValorIpiProduto().getSelectedIndex() == 1) {
                    item.setIpi(getTxtPercentualIPI().getValor());
                }
            }

            if (getTxtBaseICMSItem().isVisible()) {
                item.setBaseIcms(getTxtBaseICMSItem().getValor());
            }

            if (getComboTipoValorICMSProduto().isVisible()) {
                item.setTipoValorICMS(getComboTipoValorICMSProduto().getSelectedIndex());
            } else {
                item.setTipoValorICMS(0);
            }

            if (getTxtPercentualICMS().isVisible()) {
                if (getComboTipoValorICMSProduto().getSelectedIndex() == 0) {
                    item.setPercentualIcms(getTxtPercentualICMS().getValor());
                } else if (getComboTipoValorICMSProduto().getSelectedIndex() == 1) {
                    item.setIcms(getTxtPercentualICMS().getValor());
                }

            }

            if (getTxtAliquotaFcpInterno().isVisible()) {
                item.setPercIcmsFundoPobrezaInterno(getTxtAliquotaFcpInterno().getValor());
            }

            if (getTxtValorFcpInterno().isVisible()) {
                item.setIcmsFundoPobrezaInterno(getTxtValorFcpInterno().getValor());
            }

            if (getTxtAliquotaFcpST().isVisible()) {
                item.setPercentualIcmsFundoPobrezaST(getTxtAliquotaFcpST().getValor());
            }

            if (getTxtValorFcpST().isVisible()) {
                item.setIcmsFundoPobrezaST(getTxtValorFcpST().getValor());
            }

            if (getTxtPercentualICMSDiferido().isVisible()) {
                item.setPercentualIcmsDiferido(getTxtPercentualICMSDiferido().getValor());

            }

            if (getTxtValorBaseIcmsSTItem().isVisible()) {
                item.setBaseIcmsSubstituicao(getTxtValorBaseIcmsSTItem().getValor());
            }

            if (getComboModalidadeIcmsST().isVisible()) {
                item.setModalidadeIcmsSt((ModalidadeDeterminacaoBcIcmsSt) getComboModalidadeIcmsST().getValor());
            }

            if (getTxtValorMVAPauta().isVisible()) {
                item.setMargemValorAdicionado(getTxtValorMVAPauta().getValor());
            }

            if (getTxtAliquotaIcmsST().isVisible()) {
                item.setPercentualIcmsSubstituicao(getTxtAliquotaIcmsST().getValor());
            }

            if (getTxtValorIcmsSTItem().isVisible()) {
                item.setIcmsSubstituicao(getTxtValorIcmsSTItem().getValor());
            }

            if (getTxtValorBaseIcmsSTItemRetidoAnteriormente().isVisible()) {
                item.setBaseICMSSTAnterior(getTxtValorBaseIcmsSTItemRetidoAnteriormente().getValor());
            }

            if (getTxtValorIcmsSTItemRetidoAnteriormente().isVisible()) {
                item.setValorICMSSTAnterior(getTxtValorIcmsSTItemRetidoAnteriormente().getValor());
            }

            if (getTxtValorBaseFcpSTRetidoAnteriormente().isVisible()) {
                item.setBaseFcpSTAnterior(getTxtValorBaseFcpSTRetidoAnteriormente().getValor());
            }

            if (getTxtValorFcpSTRetidoAnteriormente().isVisible()) {
                item.setValorFcpSTAnterior(getTxtValorFcpSTRetidoAnteriormente().getValor());
            }

            if (getTxtBaseSTUFDestino().isVisible()) {
                item.setBaseSTUFDestino(getTxtBaseSTUFDestino().getValor());
            } else {
                item.setBaseSTUFDestino(BigDecimal.ZERO);
            }

            if (getEditBaseIcmsMonoRetAnt().isVisible()) {
                item.setBaseIcmsMonoRetAnterior(getEditBaseIcmsMonoRetAnt().getValor());
            }

            if (getEditAliquotaIcmsMonoRetAnt().isVisible()) {
                item.setAliquotaIcmsMonoRetAnterior(getEditAliquotaIcmsMonoRetAnt().getValor());
            }

            if (getEditValorIcmsMonoRetAnt().isVisible()) {
                item.setValorIcmsMonoRetAnterior(getEditValorIcmsMonoRetAnt().getValor());
            }

            if (getTxtValorSTUFDestino().isVisible()) {
                item.setValorSTUFDestino(getTxtValorSTUFDestino().getValor());
            } else {
                item.setValorSTUFDestino(BigDecimal.ZERO);
            }

            if (getTxtPercentualReducaoIcmsItem().isVisible()) {
                item.setPercentualReducaoIcms(getTxtPercentualReducaoIcmsItem().getValor());
            }

            if (getTxtBasePisProduto().isVisible()) {
                item.setBasePis(getTxtBasePisProduto().getValor());
            }

            if (getTxtBaseCofinsProduto().isVisible()) {
                item.setBaseCofins(getTxtBaseCofinsProduto().getValor());
            }

            if (getComboCstPisCofinsProduto().isVisible() && getComboCstPisCofinsProduto().isEnabled()) {
                String valor = getComboCstPisCofinsProduto().getValor() != null ? ((CstPisCofins) getComboCstPisCofinsProduto().getValor()).getId() : null;
                item.setCstPis(valor);
                item.setCstCofins(valor);
            }

            if (getEditAliquotaPisProduto().isVisible()) {
                item.setAliquotaPis(getEditAliquotaPisProduto().getValor());
            }

            if (getEditAliquotaCofinsProduto().isVisible()) {
                item.setAliquotaCofins(getEditAliquotaCofinsProduto().getValor());
            }

            if (getEditTipoCreditoProduto().isVisible()) {
                item.setIdTipoCredito(getEditTipoCreditoProduto().getValor() != null ? getEditTipoCreditoProduto().getValor().getId() : null);
            }

            if (getEditContribuicaoSocialProduto().isVisible()) {
                item.setIdContribuicaoSocialApurada(getEditContribuicaoSocialProduto().getValor() != null ? getEditContribuicaoSocialProduto().getValor().getId() : null);
            }

            if (getEditContribuicaoSocialProdutoCofins().isVisible()) {
                item.setIdContribuicaoSocialApurCofins(getEditContribuicaoSocialProdutoCofins().getValor() != null ? getEditContribuicaoSocialProdutoCofins().getValor().getId() : null);
            }

            if (getEditReceitaSemContribuicaoProduto().isVisible()) {
                item.setIdReceitaSemContribuicao(getEditReceitaSemContribuicaoProduto().getValor() != null ? getEditReceitaSemContribuicaoProduto().getValor().getId() : null);
            }
            
            
        }
        
        if(this instanceof PedidoViewItens && 
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INFORMAR_CHAVE_NFE_EXPORTACAO_DAF)) {
            ((PedidoItem)item).setChaveNfeRecebidaExportacao(getTxtChaveNfeRecebidaExportacao().getValorString());
        }
    }
}
