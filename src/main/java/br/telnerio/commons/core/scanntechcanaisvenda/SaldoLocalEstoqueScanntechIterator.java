/*
 * Iterates ids of stock-location balances whose filial column is contained in filialIds, in a
 * fixed order. Each record is loaded through SaldoLocalEstoqueRN.buscarPorId when next reaches it.
 * Apart from the table and RN, the select is the same as SaldoEstoqueScanntechIterator's.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;

import java.util.Arrays;

import unnamed.XorStringDecoderB;

/**
 * Saldos dos locais de estoque das filiais sincronizadas.
 */
public class SaldoLocalEstoqueScanntechIterator extends AbstractScanntechIterator<SaldoLocalEstoque> {

    /**
     * Stored as given and read only when the select is built, at the first hasNext or next.
     */
    private final Long[] filialIds;

    public SaldoLocalEstoqueScanntechIterator(Long[] filialIds) {
        this.filialIds = filialIds;
    }

    @Override
    protected USelect getSelect() {
        USelect select = new USelect(SaldoLocalEstoqueRN.getInstance().getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Arrays.asList is a fixed-size view over the array; each id is one accepted value for
        // CONTIDO_EM.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Arrays.asList(filialIds)));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    @Override
    protected SaldoLocalEstoque buscar(Long id) {
        return SaldoLocalEstoqueRN.getInstance().buscarPorId(id);
    }
}
