/*
 * Opens a quick-pricing window for one product, where the price is generated from the product id
 * rather than from a cost record. The window shows either the full markup view or the reduced
 * quick view, and each save is stamped with origin RAPIDA. The inherited setIdBinding calls the
 * atualizarPrecoView override below to fill the panel, and then this class moves focus to the
 * price field.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.enuns.OrigemPrecificacao;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.util.UtilDesktop;

import java.util.stream.Collectors;

public class PrecoProdutoMarkupPrecificacaoRapidaTransacao extends PrecoProdutoTransacao {

    private final Long idProduto;

    public PrecoProdutoMarkupPrecificacaoRapidaTransacao(String title, String nomeTela, Long idProduto, ComandoGestaoPreco comandos,
                                                         int modoOperacao, boolean visualizarRegrasEmpresa) {
        // Passes a null cost because pricing starts from the product. The atualizarPrecoView
        // override below never reads the cost, so the null never reaches custo.getId() in the base
        // version.
        super(title, nomeTela, null, comandos);
        this.idProduto = idProduto;
        // Both possible views are PrecoProdutoMarkupView instances, which the cast in setIdBinding
        // relies on.
        if (visualizarRegrasEmpresa) {
            setFormPanel(new PrecoProdutoMarkupView(modoOperacao));
        } else {
            setFormPanel(new PrecoProdutoMarkupPrecificacaoRapidaView(modoOperacao));
        }
        addButtonAcao(getBotaoCusto(), 1);
        addButtonAcao(getBtnGravarComEtiqueta(), 2);
    }

    @Override
    protected void atualizarPrecoView(Long idNovoPreco) throws UnicoMensagemUsuarioException {
        PrecoProduto precoProduto = PrecoProdutoRN.getInstance().gerarPrecificacaoRapida(Contexto.getInstance().getSessao(), idProduto);

        getFormPanel().populaView(precoProduto);
        getFormPanel().atualizarDecimaisPreco(precoProduto.getCasasDecimaisCusto(), precoProduto.getCasasDecimaisPreco());
        getFormPanel().getComboFilial().setValor(precoProduto.getFiliais().stream().map(Filial::getId).collect(Collectors.toList()));
        // When the generated cost is null or zero, the cost field becomes editable and mandatory,
        // so the user has to supply a cost before saving.
        if (Util.bigDecimalNullOrZero(precoProduto.getCusto())) {
            getFormPanel().getEditCusto().setEnabled(true);
            getFormPanel().getEditCusto().setObrigatorio(true);
            getFormPanel().getEditCusto().setComportamentoAtual(1);
        }
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        // Runs after super.setIdBinding, so focus lands on the price field only once the panel has
        // been filled.
        UtilDesktop.setFocoNoComponente(((PrecoProdutoMarkupView) getFormPanel()).getEditPreco());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        PrecoProduto preco = (PrecoProduto) super.getObjeto();
        preco.setOrigem(OrigemPrecificacao.RAPIDA);
        return preco;
    }
}
