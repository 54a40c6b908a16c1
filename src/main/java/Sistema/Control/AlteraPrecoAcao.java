/*
 * Reads a new unit price for a product, validates it and hands it back to the sale or launch
 * action that opened this screen. A kit price may not exceed the sum of its components' gross
 * prices and is then spread over the components; on ECF terminals other prices are checked against
 * a ceiling derived from the current price. A price under the product's minimum sale price may
 * need a supervisor, either as confirmation from a logged-in supervisor or as a separate login
 * that is recorded. Escape cancels and resumes the calling action.
 */
package Sistema.Control;

import Sistema.Model.ComponenteKit;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.ComponenteKitUtil;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.Tef.Destaxa.DestaxaTransacao;
import Sistema.evlarix.LancaProdutoEvlarixAcao;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;

public class AlteraPrecoAcao extends AbstractAcao {

    private ProdutoPdv produto;
    private Acao acao;

    /**
     * acao is the action resumed after this one, both on success and on Escape; produto is changed
     * in place.
     */
    public AlteraPrecoAcao(Acao acao, ProdutoPdv produto) {
        this.acao = acao;
        this.produto = produto;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        // Accepts up to 10 digits, using the product's own number of price decimals.
        getPC().getPainelEntradaSaida().leituraNumerica(DestaxaTransacao.decodeString(""), 10, produto.getCasasDecimaisPreco(), true, false);
    }

    @Override
    public void trataEntradaDados(String dados) {
        BigDecimal precoAlterado = Util.string2BigDecimal(dados, produto.getCasasDecimaisPreco());
        // An empty or zero entry keeps the current price instead of being rejected.
        if (Util.bigDecimalNullOrZero(precoAlterado)) {
            precoAlterado = produto.getPreco();
        }

        if (produto.isKit()) {

            List<ComponenteKit> listaComponentes = produto.getListaComponentesKit();
            BigDecimal somatorioPrecoBrutoComponentes = BigDecimal.ZERO;
            // Each component's promotional discount is reset while the gross prices are summed. A
            // kit price equal to the sum is accepted; only a greater one is refused, and the entry
            // is read again.
            for (ComponenteKit componenteKit : listaComponentes) {
                somatorioPrecoBrutoComponentes = somatorioPrecoBrutoComponentes.add(componenteKit.getPrecoBruto());
                componenteKit.setDescontoPromocao(BigDecimal.ZERO);
            }

            if (precoAlterado.compareTo(somatorioPrecoBrutoComponentes) > 0) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(SeparaPagamentos.decodeString(""), true);
                return;
            }

            ComponenteKitUtil componenteKitUtil = new ComponenteKitUtil();
            componenteKitUtil.ratearValorKitNosComponentes(produto.getListaComponentesKit(), precoAlterado, somatorioPrecoBrutoComponentes);

        } else {
            // Only ECF terminals apply this ceiling to non-kit products, and reaching it rejects
            // the entry.
            if (getPC().isPdvEcf()) {
                BigDecimal valorTeto = produto.getPreco().multiply(new BigDecimal(""));
                if (precoAlterado.compareTo(valorTeto) >= 0) {
                    getPC().getPainelEntradaSaida().retomaLeituraComErro(DestaxaTransacao.decodeString(""), true);
                    return;
                }
            }
        }

        // Comparacao do preco minimo de venda
        BigDecimal precoMinimoVenda;
        // A branch-specific minimum of zero falls back to the product's own minimum.
        if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
            precoMinimoVenda = ProdutoPdv.getPrecoMinimoVendaPorFilial(Long.valueOf(produto.getId()), getPC().getSessao());
            if (precoMinimoVenda.compareTo(BigDecimal.ZERO) == 0) {
                precoMinimoVenda = produto.getPrecoMinimoVenda();
            }
        } else {
            precoMinimoVenda = produto.getPrecoMinimoVenda();
        }

        UsuarioPdv usuarioRetorno = null;
        // Approval is needed only when the setting is 1, the product has no pauta and no
        // promotional discount, the minimum is positive, and the new price is strictly lower. For
        // example, with a minimum of 10.00, an entry of 9.50 needs approval but 10.00 does not.
        // The promotional discount is read here, before it is cleared below.
        boolean precoAbaixoMinimo = ((getPC().getConfiguracao().getInt(TipoLiberacaoSupervisorPdv.LIBERA_PRECO_MINIMO.getPropriedade(), 0) == 1) && (produto.getPauta() <= 0))
                && (produto.getDescontoPromocao().compareTo(BigDecimal.ZERO) <= 0) && (precoMinimoVenda.compareTo(BigDecimal.ZERO) > 0) && (precoAlterado.compareTo(precoMinimoVenda) < 0);
        if (precoAbaixoMinimo) {
            String titulo = SeparaPagamentos.decodeString("");
            // A logged-in supervisor who need not ask another only confirms. Otherwise a
            // supervisor logs in from a prompt that shows the current, minimum and new prices with
            // two decimals, and that release is recorded.
            if ((getPC().getUsuario().isSupervisor()) && (!getPC().isSolicitarOutroSupervisor())) {
                titulo = new StringBuilder(titulo).append(DestaxaTransacao.decodeString("")).toString();
                if (!getPC().confirma(SeparaPagamentos.decodeString(""), DestaxaTransacao.decodeString(""), titulo)) {
                    getPC().getPainelEntradaSaida().retomaLeituraComErro(SeparaPagamentos.decodeString(""), true);
                    return;
                }
                usuarioRetorno = getPC().getUsuario();
            } else {
                titulo = new StringBuilder(titulo).append(DestaxaTransacao.decodeString("")).append(Util.formataNumero(produto.getPreco(), 2)).toString();
                titulo = new StringBuilder(titulo).append(SeparaPagamentos.decodeString("")).append(Util.formataNumero(precoMinimoVenda, 2)).toString();
                titulo = new StringBuilder(titulo).append(DestaxaTransacao.decodeString("")).append(Util.formataNumero(precoAlterado, 2)).toString();
                usuarioRetorno = LoginUtil.executaLogin(1, SeparaPagamentos.decodeString(""), titulo, 0);
                if (usuarioRetorno == null) {
                    getPC().getPainelEntradaSaida().retomaLeituraComErro(DestaxaTransacao.decodeString(""), true);
                    return;
                }
                GravaSupervisorControlePdv.gravar(usuarioRetorno, null, null, TipoLiberacaoSupervisorPdv.LIBERA_PRECO_MINIMO);
            }
        }
        // Any promotion is cleared so that the manual price stands alone.
        produto.setDescontoPromocao(BigDecimal.ZERO);
        produto.setPromocao("");
        // Only VendaAcao receives the approving supervisor and the minimum, and only when an
        // approval took place. Action types other than these two receive no price.
        if (acao instanceof VendaAcao) {
            VendaAcao vdAcao = (VendaAcao) acao;
            if (usuarioRetorno != null) {
                vdAcao.setSupervisorPrecoMinimo(usuarioRetorno);
                vdAcao.setPrecoMinimoVenda(precoMinimoVenda);
            }
            vdAcao.setaPrecoAlterado(precoAlterado);
        } else if (acao instanceof LancaProdutoEvlarixAcao) {
            LancaProdutoEvlarixAcao upAcao = (LancaProdutoEvlarixAcao) acao;
            upAcao.setPrecoAlterado(precoAlterado);
        }
        
        getPC().executaAcao(acao);
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            // Escape resets the sale's pending product or aborts the launch before resuming acao;
            // other keys are ignored.
            if (acao instanceof VendaAcao) {
                ((VendaAcao) acao).setaProduto(0L, "");
            } else if (acao instanceof LancaProdutoEvlarixAcao) {
                ((LancaProdutoEvlarixAcao) acao).abortarLancamento();
            }
            getPC().executaAcao(acao);
        }
    }

}
