/*
 * Screen for the product-group hierarchy. On top of the generic hierarchy screen it adds a
 * validation rule, copying of tax fields down to subgroups, and an action that pushes the selected
 * group's data onto its products. The action button is built once and shared by the toolbar slot
 * and the keyboard shortcut, so both run atualizarProdutosGrupo. That method reads the selected
 * row and loads the group through HierarquiaGrupoProdutoRN. It then confirms with the user, uses
 * verificaCamposEmBranco to decide whether to ask about overwriting, and passes the outcome to
 * ProdutoRN. Editing opens HierarquiaGrupoProdutoView, built in createHierarquiaView.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.hierarquia.ww.HierarquiaWW;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class HierarquiaGrupoProdutoWW extends HierarquiaWW<HierarquiaGrupoProdutoRN> {

    /**
     * Stays null until getBotaoAtualizarProdutos first runs, so read it only through that getter.
     */
    private UnicoButton botaoAtualizarProdutos;

    public HierarquiaGrupoProdutoWW() {
        // Hands the product-group rule singleton to the base screen, and the inherited
        // getHierarquiaRN returns it later.
        super(null, XorStringDecoderA.decryptWithFixedKey(""), HierarquiaGrupoProdutoRN.getInstance(), false);
        // This registration and the shortcut below both go through the lazy getter, so they share
        // one button and one action.
        addButtonAcao(getBotaoAtualizarProdutos(), 4);
        // 117 = F6
        configuraTeclaAtalho(117, getBotaoAtualizarProdutos().getActionPerformed());
    }

    @Override
    public void validaGrupo(Hierarquia modelo) throws UnicoMensagemUsuarioException {
        // Base validation runs first, and its exceptions propagate before the product check is
        // reached.
        super.validaGrupo(modelo);
        // Rejects a group that has no child groups but already has products counted under its id.
        // A group with children passes, and so does a leaf with zero products.
        if (!HierarquiaGrupoProdutoRN.getInstance().isHierarquiaPossuiFilhos(modelo.getCodigo())
                && ProdutoRN.getInstance().countRegistrosPorIdHierarquia(modelo.getId()) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey("") + modelo.getNome()
                            + XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private UnicoButton getBotaoAtualizarProdutos() {
        // The first call builds and wires the button. Later calls return the same instance, so the
        // listener is attached only once.
        if (botaoAtualizarProdutos == null) {
            botaoAtualizarProdutos = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.PROCESSAR);
            botaoAtualizarProdutos.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoAtualizarProdutos.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // Message exceptions from the update are caught here and passed to the shared error
            // handler, so they never escape the click.
            botaoAtualizarProdutos.addActionListener(evento -> {
                try {
                    atualizarProdutosGrupo();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoAtualizarProdutos;
    }

    private void atualizarProdutosGrupo() throws UnicoMensagemUsuarioException {
        // With no row selected the method does nothing and shows no message.
        if (isLinhaSelecionada()) {
            Long id = getValorFromLinhaSelecionadaLong("");
            HierarquiaGrupoProduto grupo = HierarquiaGrupoProdutoRN
                    .getInstance().buscarPorId(id);
            int resposta;
            // The wording differs for a group with subgroups and a leaf group, but both branches
            // fill resposta the same way.
            if (HierarquiaGrupoProdutoRN.getInstance().isHierarquiaPossuiFilhos(grupo.getCodigo())) {
                resposta = MensagemSistema.showMensagemPerguntaYESNO(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")
                                + grupo.getNome()
                                + XorStringDecoderA.decryptWithFixedKey(""));
            } else {
                resposta = MensagemSistema.showMensagemPerguntaYESNO(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")
                                + grupo.getNome() + XorStringDecoderA.decryptWithFixedKey(""));
            }
            boolean sobrescrever = false;
            // A result of 0 is taken as the confirming answer. Any other value ends the method
            // without touching products.
            if (resposta == 0) {
                // The overwrite question is asked only when some checked field of the group is
                // blank. If every field is filled, sobrescrever stays false and products are
                // updated without it.
                if (verificaCamposEmBranco(grupo)) {
                    resposta = MensagemSistema
                            .showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey(""));
                    sobrescrever = (resposta == 0);
                }
                // Runs in the current session. The returned count is shown to the user in the next
                // message.
                int quantidade = ProdutoRN.getInstance().atualizarProdutosPorGrupo(Contexto.getInstance().getSessao(),
                        grupo, sobrescrever);
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("") + quantidade + XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }

    /**
     * Checks fields in order and returns true at the first blank one; it returns false only when
     * every check passes. Some fields count as blank only when null, others also when zero,
     * through the Util null-or-zero helpers.
     */
    private boolean verificaCamposEmBranco(HierarquiaGrupoProduto grupo) {
        if (grupo.getCstICMS() == null) {
            return true;
        }

        if (grupo.getComissao() == null) {
            return true;
        }
        if (grupo.getComissaoAPrazo() == null) {
            return true;
        }
        if (grupo.getComissaoAVista() == null) {
            return true;
        }
        if (grupo.getComissaoQuitacao() == null) {
            return true;
        }
        if (grupo.getCstSNICMS() == null) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdNcm())) {
            return true;
        }
        if (grupo.getCstSNICMS() == null) {
            return true;
        }
        if (grupo.getModalidadeIcmsST() == null) {
            return true;
        }
        if (Util.bigDecimalNullOrZero(grupo.getValorIcmsST())) {
            return true;
        }
        if (Util.bigDecimalNullOrZero(grupo.getPercentualReducaoMVA())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdTabelaMVA())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCest())) {
            return true;
        }
        if (grupo.getSituacaoTributariaIPI() == null) {
            return true;
        }
        if (grupo.getSituacaoTributariaIPIEntrada() == null) {
            return true;
        }
        if (grupo.getModoCalculoIPI() == null) {
            return true;
        }
        if (Util.bigDecimalNullOrZero(grupo.getIpi())) {
            return true;
        }
        // Whether a PIS or COFINS rate is blank depends on the CST. With cstPis null only a null
        // rate is blank, so a rate of 0 passes. With cstPis set, a rate of 0 also counts as blank.
        if (grupo.getCstPis() == null) {
            if (grupo.getAliquotaPis() == null) {
                return true;
            }
            if (grupo.getAliquotaCofins() == null) {
                return true;
            }
        } else {
            if (Util.bigDecimalNullOrZero(grupo.getAliquotaPis())) {
                return true;
            }
            if (Util.bigDecimalNullOrZero(grupo.getAliquotaCofins())) {
                return true;
            }
        }
        // The same rule applies to the entry-side rates, keyed on cstPisEntrada.
        if (grupo.getCstPisEntrada() == null) {
            if (grupo.getAliquotaPisEntrada() == null) {
                return true;
            }
            if (grupo.getAliquotaCofinsEntrada() == null) {
                return true;
            }
        } else {
            if (Util.bigDecimalNullOrZero(grupo.getAliquotaPisEntrada())) {
                return true;
            }
            if (Util.bigDecimalNullOrZero(grupo.getAliquotaCofinsEntrada())) {
                return true;
            }
        }
        if (Util.bigDecimalNullOrZero(grupo.getPercentualCustoIndireto())) {
            return true;
        }
        // These four ids are checked only when boolean property 166 is on for the Contexto filial.
        // Otherwise they never make the group count as blank.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {
            if (Util.longNullOuZero(grupo.getIdContribuicaoSocialApurada())) {
                return true;
            }
            if (Util.longNullOuZero(grupo.getIdReceitaSemContribuicao())) {
                return true;
            }
            if (Util.longNullOuZero(grupo.getIdTipoCredito())) {
                return true;
            }
            if (Util.longNullOuZero(grupo.getIdContribuicaoPrevidenciaria())) {
                return true;
            }
        }
        if (Util.bigDecimalNullOrZero(grupo.getPercentualMarkupMinimo())) {
            return true;
        }
        if (Util.bigDecimalNullOrZero(grupo.getPercentualMarkupMaximo())) {
            return true;
        }
        if (Util.bigDecimalNullOrZero(grupo.getLucroBrutoMinimo())) {
            return true;
        }
        if (Util.bigDecimalNullOrZero(grupo.getLucroBrutoMaximo())) {
            return true;
        }
        if (grupo.getTipoProduto() == null) {
            return true;
        }
        if (grupo.getIat() == null) {
            return true;
        }
        if (grupo.getIppt() == null) {
            return true;
        }
        if (grupo.getOrigem() == null) {
            return true;
        }
        if (grupo.getMotivoDesoneracaoIcms() == null) {
            return true;
        }
        if (grupo.getMotivoDesoneracaoNf() == null) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopEntrada())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopEntradaExterna())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopEntradaDevolucaoInterna())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopEntradaDevolucaoExterna())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopEntradaTransfInterna())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopEntradaTransfExterna())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopSaida())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopSaidaExterna())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopSaidaDevolucaoInterna())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopSaidaDevolucaoExterna())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopSaidaTransfInterna())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopSaidaTransfExterna())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopSaidaExternaNaoContrib())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopControlePerda())) {
            return true;
        }
        if (Util.longNullOuZero(grupo.getIdCfopSaidaNfce())) {
            return true;
        }

        // Reached only when every field above is filled.
        return false;
    }

    @Override
    public void setDadosFilhos(Hierarquia grupo, Hierarquia modelo) throws UnicoMensagemUsuarioException {
        // Copies the model's two ICMS CSTs and its NCM id onto each child returned for the group,
        // and saves each child in the current session.
        for (HierarquiaGrupoProduto grupoFilho : HierarquiaGrupoProdutoRN.getInstance().<HierarquiaGrupoProduto>buscarHierarquiasFilhas(grupo.getId())) {
            // An entry carrying the parent's own id is skipped, so the parent itself is not
            // altered or visited again.
            if (grupo.getId().equals(grupoFilho.getId())) {
                continue;
            }
            // The casts require modelo to be a HierarquiaGrupoProduto, otherwise a
            // ClassCastException is thrown here.
            grupoFilho.setCstICMS(((HierarquiaGrupoProduto) modelo).getCstICMS());
            grupoFilho.setCstSNICMS(((HierarquiaGrupoProduto) modelo).getCstSNICMS());
            grupoFilho.setIdNcm(((HierarquiaGrupoProduto) modelo).getIdNcm());
            getHierarquiaRN().alterar(grupoFilho, Contexto.getInstance().getSessao());
            // Recurses only when this child has children of its own, so leaf children end the
            // descent.
            if (!Util.listNullOrEmpty(HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(grupoFilho.getId()))) {
                setDadosFilhos(grupoFilho, grupo);
            }
        }
    }

    @Override
    public HierarquiaView createHierarquiaView() {
        // The view receives the same rule instance the base screen was built with.
        return new HierarquiaGrupoProdutoView(getHierarquiaRN());
    }

}
