/*
 * Shared base for price-entry windows. setIdBinding calls atualizarPrecoView to fill the view.
 * getObjeto turns the form into a PrecoProduto, adding the cost id, decimal places and branches.
 * gravarObjeto saves one price, or one clone per branch, and collects every saved id, replicas
 * included, in idsGravados. depoisGravar lists related kit codes. The save-with-label button
 * reuses idsGravados to open label emission. Subclasses supply the view and set the origin.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.domain.pojo.enuns.ReplicacaoFamilia;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public abstract class PrecoProdutoTransacao extends JanelaTransacao<PrecoProdutoView<PrecoProduto>> {
    /**
     * May be null, as in quick pricing. In mode 0 the base atualizarPrecoView dereferences it, so
     * a subclass passing null has to override that method.
     */
    private final CustoProduto custo;
    private final ComandoGestaoPreco comandos;
    private UnicoButton btnGravarComEtiqueta;
    /**
     * Ids of the prices saved by the most recent gravarObjeto. It is recreated at the start of
     * each save, read by the label button and marked as printed after the labels are printed.
     */
    private List<Long> idsGravados;
    private UnicoButton botaoCusto;

    public PrecoProdutoTransacao(String titulo, String nomeTela, CustoProduto custo, ComandoGestaoPreco comandos) {
        super(titulo, nomeTela);
        this.custo = custo;
        this.comandos = comandos;
        setTransacaoImprimivel(true);
        setRegraNegocio(PrecoProdutoRN.getInstance());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        PrecoProduto novoPreco = (PrecoProduto) super.getObjeto();
        // Only in mode 0 are the cost link and the product's price and cost decimal places copied
        // onto the new price.
        if (getModo() == 0) {
            if (custo != null) {
                novoPreco.setIdCusto(custo.getId());
            }
            Produto produtoCompleto = ProdutoRN.getInstance().buscarPorId(novoPreco.getIdProduto());
            if (produtoCompleto != null) {
                novoPreco.setCasasDecimaisPreco(produtoCompleto.getCasasDecimais());
                novoPreco.setCasasDecimaisCusto(produtoCompleto.getCasasDecimaisPrecoCusto());
            }
        }
        // With per-branch prices, the branches are whatever is checked in the combo. Otherwise the
        // price's existing branches are kept, and only an empty or null list is replaced by every
        // branch FilialRN returns.
        if (PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
            novoPreco.setFiliais(getFormPanel().getComboFilial().getFiliais(true));
        } else {
            if (Util.listNullOrEmpty(novoPreco.getFiliais())) {
                novoPreco.setFiliais(FilialRN.getInstance().buscarLista());
            }
        }
        return novoPreco;
    }

    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        // The base binding runs first so the id is stored before the view is refreshed from it.
        super.setIdBinding(idBinding);
        atualizarPrecoView((Long) idBinding);
    }

    /**
     * Atualiza o formpanel de precos conforme o modo da transacao e o id do preco.
     */
    protected void atualizarPrecoView(Long idNovoPreco) throws UnicoMensagemUsuarioException {
        PrecoProduto precoProduto;
        // Mode 0 generates prices for a single cost and the session's branch, using that branch's
        // pricing group, and takes the first element of the returned list.
        if (getModo() == 0) {
            Filial filial = Contexto.getInstance().getSessao().getFilial();
            List<Filial> filiais = Collections.singletonList(filial);
            List<Long> idsCusto = Collections.singletonList(custo.getId());
            precoProduto = (PrecoProduto) PrecoProdutoRN.getInstance().gerarPrecosPorCusto(Contexto.getInstance().getSessao(),
                            filial.getIdGrupoPrecificacao(), filiais, idsCusto, comandos, OrigemPrecificacao.INDIVIDUAL)
                    .get(0);
            getFormPanel().populaView(precoProduto);
            getFormPanel().atualizarDecimaisPreco(precoProduto.getCasasDecimaisCusto(), precoProduto.getCasasDecimaisPreco());
        } else {
            precoProduto = PrecoProdutoRN.getInstance().buscarPorId(idNovoPreco);
            if (PrecoProdutoRN.getInstance().isPrecoPorFilial(Contexto.getInstance().getFilial())) {
                getFormPanel().getComboFilial().setValor(PrecoProdutoFilialRN.getInstance().buscarListaFilialPorPreco(idNovoPreco)
                        .stream()
                        .map(Filial::getId)
                        .collect(Collectors.toList()));
            }
        }
        // Runs in both branches, so in mode 0 the decimals are applied twice with the same values.
        getFormPanel().atualizarDecimaisPreco(precoProduto.getCasasDecimaisCusto(), precoProduto.getCasasDecimaisPreco());
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        // getObjeto rebuilds the price from the form to get its product id. The codes found for it
        // are shown one per line in a JanelaMostrarKitsParaPrecificar window, and no window opens
        // when the list is null or empty.
        List<String> kitsParaPrecificar = KitRN.getInstance().buscarCodigoProdutoKitPai(Collections.singletonList(((PrecoProduto) getObjeto()).getIdProduto()));
        if (!Util.listNullOrEmpty(kitsParaPrecificar)) {
            JanelaMostrarKitsParaPrecificar janelaMostrarKitsParaPrecificar = new JanelaMostrarKitsParaPrecificar(false);
            janelaMostrarKitsParaPrecificar.getTxtTexto().setValor(
                    kitsParaPrecificar.stream().collect(Collectors.joining(Util.newLine())));
            janelaMostrarKitsParaPrecificar.setVisible(true);
        }
    }

    @Override
    protected void gravarObjeto(int modoOperacao, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Recreated here so the label button never picks up ids from an earlier save.
        idsGravados = new ArrayList<>();
        PrecoProduto novoPreco = (PrecoProduto) objeto;
        // isLiberacaoPorFilial, given a boolean branch property, chooses between one save covering
        // every branch and one save per branch. Example: with three branches listed, the loop
        // saves three clones with one branch each, so idsGravados gets three ids plus any family
        // replicas.
        if (!novoPreco.isLiberacaoPorFilial(
                PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 884))) {
            gravarPreco(modoOperacao, sessao, novoPreco);
        } else {
            for (Filial filial : novoPreco.getFiliais()) {
                // Clones the price so each saved copy has its own single-branch list and
                // novoPreco's list is never changed.
                PrecoProduto preco = (PrecoProduto) novoPreco.clonar();
                preco.setFiliais(Collections.singletonList(filial));
                gravarPreco(modoOperacao, sessao, preco);
            }
        }
    }

    private void gravarPreco(int modoOperacao, Sessao sessao, PrecoProduto preco) throws UnicoMensagemUsuarioException {
        // Records the saved id. In mode 0 the family replicas are saved with the option chosen in
        // the replication combo and their ids are added too, so labels cover them as well.
        idsGravados.add(getRegraNegocio().gravar(modoOperacao, preco, sessao));
        if (modoOperacao == 0) {
            idsGravados.addAll(PrecoProdutoRN.getInstance().replicarParaFamiliaPrecoIndividual(sessao, modoOperacao,
                    preco, (ReplicacaoFamilia) getFormPanel().getComboReplicacaoFamilia().getValor()));
        }
    }

    public UnicoButton getBtnGravarComEtiqueta() {
        // Created once on first use, so the action listener and the F11 shortcut are registered
        // only once.
        if (btnGravarComEtiqueta == null) {
            btnGravarComEtiqueta = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnGravarComEtiqueta.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnGravarComEtiqueta.addActionListener(e -> {
                // Runs validation and saving through the normal path. Label emission opens only
                // when idsGravados holds ids afterwards.
                chamarVerificaGravar();
                if (!Util.listNullOrEmpty(idsGravados)) {
                    try {
                        TrabalharComFrame.addDocument(new EmissaoEtiquetaProduto(null,
                                PrecoProdutoRN.getInstance().buscarPrecosParaImpressaoEtiqueta(false, idsGravados).getPrecosParaEtiqueta()) {
                            @Override
                            protected void imprimir() throws UnicoMensagemUsuarioException {
                                super.imprimir();
                                PrecoProdutoRN.getInstance().marcarEtiquetaComoImpressa(PrecoProdutoTransacao.this.idsGravados);
                            }
                        });
                    } catch (UnicoMensagemUsuarioException ue) {
                        UnicoTratamentoExcecao.tratarErro(ue);
                    }
                }
            });
            configuraTeclaAtalho(KeyEvent.VK_F11, btnGravarComEtiqueta.getActionPerformed());
        }
        return btnGravarComEtiqueta;
    }

    public UnicoButton getBotaoCusto() {
        if (botaoCusto == null) {
            // Built lazily by the view, so the view must already be set with setFormPanel before
            // this getter is first called.
            botaoCusto = getFormPanel().criarBotaoVisualizarCusto(getFormPanel());
        }
        return botaoCusto;
    }

    public CustoProduto getCustoDoPreco() {
        // Returns the constructor cost when there is one, or when the price's idCusto is null or
        // zero. Otherwise it looks the cost up: with custo null and idCusto 42, it returns
        // buscarPorId(42). On a user-message error it reports the error and returns custo.
        try {
            if (custo != null || Util.longNullOuZero(((PrecoProduto) getObjeto()).getIdCusto())) {
                return custo;
            }
            return CustoProdutoRN.getInstance().buscarPorId(((PrecoProduto) getObjeto()).getIdCusto());
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
        return custo;
    }
}
