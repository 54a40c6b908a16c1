package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;

import java.math.BigDecimal;
import java.math.RoundingMode;

class OrdemServicoViewItemClosure2 implements UnicoValidadorListener {

    final OrdemServicoViewItem viewItem;

    OrdemServicoViewItemClosure2(OrdemServicoViewItem viewItem) {
        this.viewItem = viewItem;
    }

    @Override
    public void validaCampo(UnicoFormComponent formComponent, String valor) throws UnicoMensagemUsuarioException {
        if (!Util.stringNullOrEmpty(valor)) {
            
            OrdemServicoViewItem.access$000(viewItem).setValidaComponenteAoGravar(false);
            
            Usuario descontoPermitido = Desconto.getInstance().getDescontoPermitido(
                    Contexto.getInstance().getSessao(), getPercentualDesconto(), viewItem.getTxtProduto().getValor(),
                    OrdemServicoViewItem.access$100(viewItem) != null ? OrdemServicoViewItem.access$100(viewItem).getIdEntidadeDesconto() : null,
                    OrdemServicoViewItem.access$200(viewItem).getTxtCliente().getEntidade(),
                    OrdemServicoViewItem.access$200(viewItem).isHabilitadoPautaPrecoItem() ? viewItem.getComboPautaPrecoItem().getValor() : OrdemServicoViewItem.access$200(viewItem).getComboPautaPreco().getValor());

            if (OrdemServicoViewItem.access$100(viewItem) != null) {
                OrdemServicoViewItem.access$100(viewItem).setIdUsuarioDesconto(descontoPermitido.getId());
            }
        }
    }

    private BigDecimal getPercentualDesconto() {
        if (viewItem.getComboTipoValorDescontoProduto().getSelectedIndex() == 0) {
            return OrdemServicoViewItem.access$000(viewItem).getValor();
        } else {
            return Util.percentual(
                    OrdemServicoViewItem.access$000(viewItem).getValor(), viewItem.getTxtPrecoUnit().getValor()
                            .multiply(viewItem.getTxtQtde().getValor()).setScale(2, RoundingMode.HALF_DOWN)
            );
        }
    }
}
