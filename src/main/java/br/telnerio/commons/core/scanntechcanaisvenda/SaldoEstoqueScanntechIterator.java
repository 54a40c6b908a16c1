/*
 * Iterates stock balance ids whose filial column is contained in filialIds, in a fixed order. Each
 * record is loaded through SaldoEstoqueRN.buscarPorId when next reaches it. Only ids are held in
 * memory.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;

import java.util.Arrays;

import unnamed.XorStringDecoderB;

/**
 * Saldos de estoque dos produtos nas filiais sincronizadas.
 */
public class SaldoEstoqueScanntechIterator extends AbstractScanntechIterator<SaldoEstoque> {

    /**
     * The array is stored as given and read only when the select is built, at the first hasNext or
     * next.
     */
    private final Long[] filialIds;

    public SaldoEstoqueScanntechIterator(Long[] filialIds) {
        this.filialIds = filialIds;
    }

    @Override
    protected USelect getSelect() {
        USelect select = new USelect(SaldoEstoqueRN.getInstance().getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // Arrays.asList is a fixed-size view over the same array; each element becomes one
        // accepted value for CONTIDO_EM.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Arrays.asList(filialIds)));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    @Override
    protected SaldoEstoque buscar(Long id) {
        return SaldoEstoqueRN.getInstance().buscarPorId(id);
    }
}
