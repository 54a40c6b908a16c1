package br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.regranegocio.CentroCustoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.tree.TreeComboBoxControler;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CentroCustoRN extends CentroCustoCommonRN {

    public static CentroCustoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CentroCustoRN.class);
    }

    /** Arvore dos centros de custo da empresa para o combo: cada centro abaixo do seu centro pai. */
    public TreeComboBoxControler getTreeComboBoxController(Long idEmpresa) {
        final String colunaId = XorStringDecoderB.decode("");
        final String colunaPai = XorStringDecoderB.decode("");
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL(colunaId, XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 450, true));
        colunas.add(new ColunaSQL(colunaPai, XorStringDecoderB.decode(""), 0, false));

        TreeComboBoxControler controler = new TreeComboBoxControler(this, colunas, colunaId, XorStringDecoderB.decode("")) {
            @Override
            protected boolean isPrincipal(Object[] valores) {
                Object pai = valores[this.getIndexColunaSQL(colunaPai)];
                return pai == null || ((Number) pai).longValue() == 0L;
            }

            @Override
            protected boolean isFilhoDe(Object[] principal, Object[] coluna) {
                Object pai = coluna[this.getIndexColunaSQL(colunaPai)];
                return pai != null && pai.equals(principal[this.getIndexColunaSQL(colunaId)]);
            }
        };
        if (idEmpresa != null) {
            controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
        }
        controler.setOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return controler;
    }
}
