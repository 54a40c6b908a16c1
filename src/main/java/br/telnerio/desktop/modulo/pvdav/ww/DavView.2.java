package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.InformarDimensoesView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JComponent;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav> implements InterfaceDocumentoConferencia {

    private int idItem = -1;

    private DavItem itemDav;

    private final TipoDocumentoDAV tipoDocumento;

    private Long idTabelaFinanciamentoAtual;
    private UnicoPromptTextFieldProduto txtProduto;
    private InformarDimensoesView viewInformarDimensoes;

    private boolean carregaItem(Produto produtoSelecionado, boolean abrirGrade, boolean informarDimensoes, boolean gradeAlterada) throws UnicoMensagemUsuarioException {

        boolean produtoDiferente = true;
        boolean pautaItemAlterada = false;
        Long idEmbalagem;

        if (produtoSelecionado != null) {

            if (idItem > -1) {
                // dimensoes ja informadas para este mesmo item voltam para o item
                if (viewInformarDimensoes != null && viewInformarDimensoes.getIndiceItem() > -1
                        && viewInformarDimensoes.getIndiceItem() == idItem) {
                    itemDav.setLargura(viewInformarDimensoes.getLargura());
                    itemDav.setComprimento(viewInformarDimensoes.getComprimento());
                    itemDav.setAltura(viewInformarDimensoes.getAltura());
                    itemDav.setQuantidadepeca(viewInformarDimensoes.getQuantidade());
                }

                produtoDiferente = !itemDav.getIdproduto().equals(produtoSelecionado.getId());

                pautaItemAlterada = gradeAlterada && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM) && !produtoDiferente
                        && !itemDav.getPautaPreco().equals(getComboPautaPrecoItem().getValor());
            } else {
                setFilialCombo(Contexto.getInstance().getFilial().getId());
                getComboLocalEstoqueRetirada().setValor(Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho());
                itemDav = new DavItem();
            }

            if (produtoSelecionado.isPodeSerBrinde()) {
                getChkBrinde().setEnabled(this.podeDarBrinde());
            } else {
                getChkBrinde().setEnabled(false);
                getChkBrinde().setSelected(false);
            }

            Unidademedida unidade;

            if (produtoDiferente) {
                unidade = CacheSistema.getInstance().getUnidadeMedida(produtoSelecionado.getIdUnidadeMedida());
            } else {
                unidade = CacheSistema.getInstance().getUnidadeMedida(itemDav.getIdUnidadeMedida());
            }

            int casasDecimais = 2;
            if (unidade != null) {
                casasDecimais = unidade.getCasasdecimais().intValue();
            }
            getTxtPrecoUnit().setCasasDecimais(produtoSelecionado.getCasasDecimais());
            getTxtPrecoUltimaVenda().setCasasDecimais(produtoSelecionado.getCasasDecimais());

            getTxtQtde().setCasasDecimais(casasDecimais);
            getTxtSaldo().setCasasDecimais(casasDecimais);
            getTxtSaldoPrevisto().setCasasDecimais(casasDecimais);

            if (idItem == -1) {
                this.atualizaSaldoEstoque(produtoSelecionado);
            } else {
                this.atualizaSaldoEstoque(produtoSelecionado, itemDav.getIdFilialRetirada(), itemDav.getIdLocalEstoqueRetirada());
            }
            getTxtPrecoUltimaVenda().setValor(DavItemRN.getInstance().getPrecoUltimaVendaNfPorCliente(getTxtCliente().getValor(), produtoSelecionado.getId()));
            getTxtQtde().setPesavel(produtoSelecionado.isPesavel());

            if (produtoDiferente && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
                getTxtInformacaoAdicionalProduto().setValor(produtoSelecionado.getInformacaoAdicionalFormatado());
            }

            if (produtoDiferente) {
                getComboUnidadeMedida().setIdProduto(produtoSelecionado.getId(), getTxtProduto().getEmbalagem() != null ? getTxtProduto().getEmbalagem().getId() : null);
            } else {
                getComboUnidadeMedida().setIdProduto(produtoSelecionado.getId(), itemDav.getIdEmbalagem());
            }
            itemDav.setIdproduto(produtoSelecionado.getId());
            itemDav.setTipoKit(produtoSelecionado.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
            itemDav.setProduto(produtoSelecionado.getCodigo());
            itemDav.setNomeProduto(produtoSelecionado.getNome());
            itemDav.setIdFamilia(produtoSelecionado.getIdFamilia());
            itemDav.setReferencia(produtoSelecionado.getReferencia());
            itemDav.setIdUnidadeMedida(getComboUnidadeMedida().getIdUnidadeMedida());
            itemDav.setNomeFabricante((String) EntidadeCommonRN.getInstance().buscarValoresPorID(produtoSelecionado.getIdFabricante(), XorStringDecoderA.decode("")).getOrDefault(XorStringDecoderA.decode(""), ""));
            itemDav.setIatProduto(produtoSelecionado.getIat());

            Ncm ncm = NcmRN.getInstance().buscarPorId(produtoSelecionado.getIdNcm());
            if (ncm != null) {
                itemDav.setNcm(ncm.getCodigo());
            }

            if (!txtProduto.getVariacoes().isEmpty()) {
                itemDav.setVariacoes(this.getTxtProduto().getVariacoesString());
                itemDav.setVariacaoJaConfigurada(true);
            } else {
                itemDav.setVariacaoJaConfigurada(false);
            }

            if (produtoSelecionado.isInformarDimensao() && informarDimensoes) {
                if (viewInformarDimensoes == null) {
                    viewInformarDimensoes = new InformarDimensoesView();
                }

                viewInformarDimensoes.setCasasDecimaisQtd(casasDecimais);
                viewInformarDimensoes.setQuantidade((!Util.bigDecimalNullOrZero(itemDav.getQuantidadepeca())) ? itemDav.getQuantidadepeca() : viewInformarDimensoes.getQuantidade());
                viewInformarDimensoes.setComprimento((!Util.bigDecimalNullOrZero(itemDav.getComprimento())) ? itemDav.getComprimento() : viewInformarDimensoes.getComprimento());
                viewInformarDimensoes.setLargura((!Util.bigDecimalNullOrZero(itemDav.getLargura())) ? itemDav.getLargura() : viewInformarDimensoes.getLargura());
                viewInformarDimensoes.setAltura((!Util.bigDecimalNullOrZero(itemDav.getAltura())) ? itemDav.getAltura() : viewInformarDimensoes.getAltura());
                viewInformarDimensoes.setIndiceItem(Math.max(idItem, -1));
                viewInformarDimensoes.setVisible(true);

                if (viewInformarDimensoes.isOk()) {
                    BigDecimal valor = viewInformarDimensoes.getValorConvertido().setScale(casasDecimais, RoundingMode.HALF_EVEN);
                    if (valor.compareTo(BigDecimal.ZERO) > 0) {
                        getTxtQtde().setValor(valor);
                    } else {
                        viewInformarDimensoes.clearVariaveis();
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }

                itemDav.setQuantidadepeca(viewInformarDimensoes.getQuantidade());
                itemDav.setComprimento(viewInformarDimensoes.getComprimento());
                itemDav.setLargura(viewInformarDimensoes.getLargura());
                itemDav.setAltura(viewInformarDimensoes.getAltura());
            }

            abrirGrade = ((this.isExpedicaoAtiva() || this.isVendaProgramadaEntregaFutura()) && LicencaManager.getInstance().isEnterprise()) ? false : abrirGrade;
            gradeAlterada = false;
            if (abrirGrade) {
                if (produtoDiferente) {
                    itemDav.setVariacoes(null);
                }
                gradeAlterada = chamaJanelaGrade(produtoSelecionado, getTxtProduto());
            }

            if (!produtoDiferente && !gradeAlterada && !pautaItemAlterada && this.isAcessoUsuario()) {
                if (this.isAcessoUsuario()) {
                    getTxtDesconto().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), itemDav, null));
                } else {
                    getTxtDesconto().setEnabled(true);
                }
            } else {

                Long idPautaPreco = buscaPautaAtacarejo(produtoSelecionado);
                boolean flagAtacarejo = this.tipoValorPermitido();
                if (idPautaPreco == null) {
                    idPautaPreco = this.buscaPautaAtacarejoFamilia(produtoSelecionado, FamiliaProdutoRN.getInstance().buscarPorId(produtoSelecionado.getIdFamilia()));
                }

                idEmbalagem = getTxtProduto().getEmbalagem() != null ? getTxtProduto().getEmbalagem().getId() : null;

                ProdutoPreco produtoPreco;
                if (idPautaPreco != null && flagAtacarejo && this.isAtacarejoHabilitado()) {
                    produtoPreco = this.getPrecoAtacarejo(idPautaPreco, produtoSelecionado, idEmbalagem);
                } else {
                    ConsultaPrecoProduto consultaPrecoProduto = this.getConsultaPrecoProduto(produtoSelecionado.getId(), itemDav.getVariacoes(), idEmbalagem, null, false);
                    produtoPreco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
                }

                setaPreco(produtoPreco, true, flagAtacarejo);

                Promocao promocao = PromocaoRN.getInstance().buscarPorId(itemDav.getIdPromocao(), false);
                if (promocao != null) {
                    if (this.isAcessoUsuario()) {
                        getTxtDesconto().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), itemDav, promocao));
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("") + produtoSelecionado.getNome() + XorStringDecoderA.decode("") + promocao.getNome()
                                + Util.newLine() + XorStringDecoderA.decode("") + Util.formataDataHora(promocao.getDataFinal(), ""));
                    } else {
                        String msgBrinde = DavRN.getInstance().verificaPromocaoBrinde(promocao, produtoSelecionado);
                        if (!Util.stringNullOrEmpty(msgBrinde)) {
                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), msgBrinde);
                        }
                    }
                } else {
                    getTxtDesconto().setEnabled(true);
                }

                if (this.isUtilizaTabelaFinanciamento()) {
                    itemDav.setIdTabelaFinanciamento(ProdutoRN.getInstance().buscaTabelaFinanciamento(Contexto.getInstance().getSessao(), produtoSelecionado, itemDav.getIdPromocao()));
                    if (idTabelaFinanciamentoAtual == null) {
                        idTabelaFinanciamentoAtual = itemDav.getIdTabelaFinanciamento();
                    }
                }
            }

            Long idPautaPreco = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM) ? getComboPautaPrecoItem().getValor() : this.getComboPautaPreco().getValor();
            Entidade entidade;

            if (Util.bigDecimalNullOrZero(itemDav.getDescontoPromocao()) &&
                    (Util.longNullOuZero(idPautaPreco) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 194))
                    && ((entidade = CacheSistema.getInstance().getEntidade(getTxtCliente().getValor())) != null)) {
                EntidadeDesconto desconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(entidade, produtoSelecionado);
                itemDav.setIdEntidadeDesconto((desconto != null) ? desconto.getId() : null);
            }

            if (getTxtDesconto().isEnabled()) {
                getTxtDesconto().setEnabled(DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getFilial(), itemDav, null));
            }

        } else {
            getChkBrinde().setEnabled(false);
            getChkBrinde().setSelected(false);
        }

        return true;
    }

    private boolean chamaJanelaLote(final Produto produto, final DavItem davItem) {
        boolean quantidadeAlterada = true;
        if (isUtilizaLote(produto)) {
            final boolean permitirBaixarLoteVencido = Contexto.getInstance().getFilial().isPermitirBaixarLoteVencido();
            final List<String> listLoteConfigurado = getTableItens().getFonteDados().stream()
                    .filter(item -> item.getIdProduto().equals(produto.getId()))
                    .flatMap(dav -> dav.getLotes().stream().map(AbstractItemLote::getCodigoLote))
                    .collect(Collectors.toList());
            Long idUnidadeMedida = null;
            if (getComboUnidadeMedida().isVisible()) {
                idUnidadeMedida = getComboUnidadeMedida().getValorLong();
            }
            boolean itemBloqueado = this.isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise();
            final JanelaLote<DavItemLote> lote = new JanelaLote<>(DavItemLote.class, produto, getComboLocalEstoque().getValorLong(), TipoMovimento.SAIDA, false, davItem.getLotes(), permitirBaixarLoteVencido, listLoteConfigurado, idUnidadeMedida, false, itemBloqueado);

            if (itemBloqueado && !Util.longNullOuZero(davItem.getIdFilialRetirada())) {
                lote.setIdFilial(davItem.getIdFilialRetirada());
            }

            lote.setVisible(true);
            if (lote.isOk()) {
                davItem.setLotes(lote.getLotes());
                davItem.setQuantidade(lote.getQuantidadeTotal());
                if (itemBloqueado) {
                    davItem.setIdFilialRetirada(lote.getComboFilial().getValorLong());
                }

                if ((idItem > -1) && (this.getTxtQtde().getValor().compareTo(davItem.getQuantidade()) == 0)) {
                    quantidadeAlterada = false;
                }

                Long idEmbalagem = lote.getIdEmbalagem();

                if (getComboUnidadeMedida().isVisible()) {
                    this.getComboUnidadeMedida().setIdProduto(produto.getId(), idEmbalagem);
                    this.executaTrocaDeUnidadeMedida();
                }

                this.getTxtQtde().setValor(davItem.getQuantidade());
                this.getTxtQtde().setEnabled(false);

                if (itemBloqueado) {
                    this.getComboFilialRetirada().setValor(davItem.getIdFilialRetirada());
                    this.getComboFilialRetirada().setEnabled(false);

                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                        this.getComboLocalEstoqueRetirada().setIdFilial(davItem.getIdFilialRetirada());
                    }
                }
            }

            UtilDesktop.setFocoNoProximoComponente(this.getComboUnidadeMedida());
        }
        return quantidadeAlterada;
    }

    final boolean chamaJanelaGrade(final Produto produtoGrade, final JComponent componente) {
        boolean result = false;

        boolean validaVariacao = VariacaoRN.getInstance().isVariacao(itemDav.getIdproduto())
                && VariacaoRN.getInstance().isVariacaoAtiva(itemDav.getIdproduto());

        if (validaVariacao && !itemDav.isVariacaoJaConfigurada()) {
            int indicadorSerie = -1;

            if (produtoGrade.isNumeroSerie()) {
                indicadorSerie = 1;
            }

            Long idFilial = Contexto.getInstance().getFilial().getId();

            if ((this.isExpedicaoAtiva() || this.isVendaProgramadaEntregaFutura()) && LicencaManager.getInstance().isEnterprise()) {
                idFilial = this.getFilialCombo();
            }
            GradeManager grade = new GradeManager(itemDav.getIdproduto(), Integer.valueOf(indicadorSerie), false);
            grade.setVariacoes(itemDav.getVariacoes());
            grade.setOrigem(TipoDocumentoDAV.ORCAMENTO.equals(this.tipoDocumento) ? 8 : 5);
            grade.setIdFilial(idFilial);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                grade.setIdLocalEstoque(getComboLocalEstoque().getValorLong());
                if (this.isExpedicaoAtiva() && LicencaManager.getInstance().isEnterprise()) {
                    grade.setIdLocalEstoque(getComboLocalEstoqueRetirada().getValorLong());
                }
            }

            grade.setIdDavAlterada(getObjetoOriginal() != null ? getObjetoOriginal().getId() : null);

            grade.setValidador((idProduto, variacao) -> this.getQuantidadePorIdProduto(idProduto, variacao, this.idItem));
            grade.setVerificarEstoque(this.tipoDocumento != TipoDocumentoDAV.ORCAMENTO, 1006);
            grade.setVisible(true);

            if (grade.isOk()) {
                itemDav.setVariacoes(grade.getStringVariacoes());
                itemDav.setQuantidade(new BigDecimal(grade.getQuantidadeDistribuida().intValue()));
                result = grade.isVariacaoAlterada();
                getTxtQtde().setValor(itemDav.getQuantidade());
                getTxtQtde().setEnabled(false);
            } else {
                this.getTransacao().setUltimoComponenteComFoco(componente);
                UtilDesktop.setFocoNoComponente(componente);
            }
        }
        return result;
    }

}
