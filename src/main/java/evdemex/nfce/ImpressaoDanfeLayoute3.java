/*
 * DANFE layout that prints each item as wrapped condensed lines of number, code and description,
 * followed by one condensed line "quantity unit x price = total". The base class's discount line
 * for the item comes last.
 */
package evdemex.nfce;

import br.telnerio.commons.core.util.Util;

import java.util.List;

import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.DanfeNfceItem;

// Terceiro layout do DANFE: cada item em duas partes, a descrição (quebrada na largura condensada) e a linha de quantidade, preço e total
public class ImpressaoDanfeLayoute3 extends ImpressaoDanfe {

    public ImpressaoDanfeLayoute3(DanfeNfce danfeNfce, Integer[] colunas) {
        super(danfeNfce, colunas);
    }

    @Override
    public void imprimirItemOutras(DanfeNfceItem item) {
        // The counter is padded to three digits, so item 7 starts with "007 " and is followed by
        // the code and the description.
        String descricao = Util.zeroEsquerda(item.getContador(), 3) + " " + item.getCodigo() + " " + item.getDescricao();
        List<String> linhas = Util.wrapStr(descricao, getTamanhoCondensado());
        for (String linha : linhas) {
            getSb().append("<COND>").append(linha).append("\n");
        }
        String valores = formataNumero(item.getQuantidade()) + " " + item.getUnidadeMedida() + " x " + formataNumero(item.getPrecoUnitario())
                + " = " + formataNumero(item.getValorTotal());
        // The values line is padded on the right to the condensed width; unlike the description,
        // it is not wrapped.
        getSb().append("<COND>").append(Util.padr(valores, getTamanhoCondensado())).append("\n");
        imprimirDescontoItem(item);
    }
}
