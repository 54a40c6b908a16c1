package Sistema.Util.PdvConf.Controle;

import Sistema.Model.Configuracao;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.Util.PdvConf.Aba.AplicativoAba;
import Sistema.Util.PdvConf.Aba.AplicativoVendaAba;

/**
 * Classe responsavel por implementar a tratatica dos dados da interface da aba
 * de aplicativo>venda
 *
 */
public class ControleAplicativoVenda extends AbstractControle<AplicativoAba> {

    private final AplicativoVendaAba vendaAba;
    private Configuracao configuracao;

    public ControleAplicativoVenda(AplicativoAba abaApp) {
        super(abaApp);
        vendaAba = abaApp.getAbaVenda();
    }

    public void inicializa(Configuracao configuracao) {
        this.configuracao = configuracao;
        super.inicializa();

    }

    /**
     * Metodo para inicialiasar as propriedades da aba.
     */
    @Override
    protected void inicializaPropriedades() {

        // Realiza a verificacao para saber se o item rapido esta ativo ou nao
        vendaAba.getChkUsarItemRapido().setSelected(configuracao.getInt(DescontoAcrescimoFinalizador.decodeString("")) > 0);
        int index = configuracao.getInt(GravaEventoSistemaPdv.decodeXorString("")) - 1;

        if (index < vendaAba.getComboDescontoServico().getItemCount()) {
            vendaAba.getComboDescontoServico().setSelectedIndex(index);
        }

        vendaAba.getCmbVendaEstoqueEstoqueNegativo().addItemListener(e -> vendaAba.getCmbFormaBloqueioEstoque().setEnabled(vendaAba.getCmbVendaEstoqueEstoqueNegativo().getSelectedIndex() > 0));

    }

    /**
     * Metodo para gravar as propriedades da aba.
     */
    @Override
    public void gravaPropriedades() {

        // Grava se o item rapido esta ativo ou nao
        configuracao.setaPropriedade(DescontoAcrescimoFinalizador.decodeString(""), vendaAba.getChkUsarItemRapido().isSelected() ? "" : "");
        configuracao.setaPropriedade(GravaEventoSistemaPdv.decodeXorString(""), String.valueOf(vendaAba.getComboDescontoServico().getSelectedIndex() + 1));

    }

}
