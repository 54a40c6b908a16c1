/*
 * Builds a combo one subgroup at a time, using the progress kept in ComboContexto. inicia loads
 * the combo image as a banner in the background. executa locks the group list, registers the back
 * key and loads the current subgroup. Once a subgroup's required quantity is reached, the context
 * moves to the next one; when none is left, the combo is added to the cart and the screen returns.
 * Each pick goes to LancarComboWorker together with the same context.
 */
package Sistema.Control.Selfcheckout.Gourmet.Estado;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutVendaAcao;
import Sistema.Control.Selfcheckout.Gourmet.CombinacaoAplicada;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboVenda;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ItemVenda;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ProdutoVenda;
import Sistema.Control.Selfcheckout.Gourmet.Worker.CarregarImagemComboWorker;
import Sistema.Control.Selfcheckout.Gourmet.Worker.LancarComboWorker;
import Sistema.Control.Selfcheckout.Gourmet.Worker.ListarProdutosWorker;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;

import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.domain.pojo.CombinacaoSubgrupo;

import java.awt.image.BufferedImage;
import java.util.List;

public class EstadoMontarCombo implements IEstado {

    private static final PdvControl PC = PdvControl.getPdvControl();

    private static final int VOLTAR = 4;

    private ComboContexto contexto;
    /**
     * Subgroup list taken from the context once, at construction.
     */
    private List<CombinacaoSubgrupo> subgrupos;
    private CombinacaoSubgrupo subgrupoAtual;

    public EstadoMontarCombo(ComboContexto comboContexto) {
        this.contexto = comboContexto;
        this.subgrupos = comboContexto.getSubgrupos();
    }

    @Override
    public void inicia(GourmetSelfCheckoutVendaAcao acao) {
        new CarregarImagemComboWorker(contexto.getComboVenda()) {
            @Override
            protected void imagemCarregada(ComboVenda comboVendaCarregado, BufferedImage imagem) {
                Combinacao combinacao = comboVendaCarregado.getCombo();
                acao.getPanel().mostrarBanner(combinacao.getDescricao(), imagem);
            }
        }.execute();
    }

    @Override
    public void executa(GourmetSelfCheckoutVendaAcao acao) {

        acao.getPanel().bloquearGruposList(true);

        PC.getPainelMenu().iniciaMenu();
        PC.getPainelMenu().habilitaOpcao(VOLTAR, CarteiraDigitalManager.IIiIiiiIIIII(""), TipoBotaoPdv.NEGATIVO);

        carregarSubgrupo(acao);
    }

    @Override
    public void trataRequisicaoFuncao(GourmetSelfCheckoutVendaAcao acao, int funcao) {
        if (funcao == VOLTAR) {
            acao.setEstadoInicial();
            // Going back restores the selling state and reloads the last group, replacing the
            // subgroup's products in the list.
            acao.carregarUltimoGrupoSelecionado();
            PC.executaAcao(acao);
        }
    }

    private void carregarSubgrupo(GourmetSelfCheckoutVendaAcao acao) {
        // Example: a subgroup that needs 2 items, with 2 already chosen, moves on to the next
        // subgroup.
        subgrupoAtual = subgrupos.get(contexto.getIndiceSubgrupoAtual());

        if (contexto.getQuantidadeProdutosAtual() >= subgrupoAtual.getQuantidade()) {
            subgrupoAtual = contexto.avancarSubgrupoAtual();
        }
        // A null result from avancarSubgrupoAtual means every subgroup is done.
        if (subgrupoAtual != null) {
            new ListarProdutosWorker(acao.getPanel().getProdutosListModel(), subgrupoAtual.getIdGrupo(), subgrupoAtual.getDescricaoGrupo()).execute();
            mostrarTitulo(acao);
        } else {
            acao.getCarrinho().addCombo(new CombinacaoAplicada(contexto.getCombinacao(), contexto.getItens()));
            // A finished combo leaves through the same path as the back key.
            this.trataRequisicaoFuncao(acao, VOLTAR);
        }
    }

    private void mostrarTitulo(GourmetSelfCheckoutVendaAcao acao) {
        Long qtd = subgrupoAtual.getQuantidade();
        // When the subgroup needs more than one item, the subtitle includes that count before the
        // group description.
        if (qtd > 1) {
            acao.getPanel().setBannerSubTitulo(UsuarioPdv.IIiIiiiIIIII("")+qtd+CarteiraDigitalManager.IIiIiiiIIIII("")+subgrupoAtual.getDescricaoGrupo());
        } else {
            acao.getPanel().setBannerSubTitulo(UsuarioPdv.IIiIiiiIIIII("")+subgrupoAtual.getDescricaoGrupo());
        }
    }

    @Override
    public void itemSelecionado(GourmetSelfCheckoutVendaAcao acao, ItemVenda itemVenda) {


        // The pick is cast to ProdutoVenda, so any other ItemVenda type throws ClassCastException.
        new LancarComboWorker((ProdutoVenda) itemVenda, contexto, acao.getCarrinho(), acao).execute();
    }

    @Override
    public void addQuantidade(GourmetSelfCheckoutVendaAcao acao, ItemVenda itemVenda, int qtd) {
        // Nao faz nada neste estado
    }
}
