/*
 * Computes the tax incentive for ICMS desonerado on the current operation. The no-argument
 * calcular queries item ids for the context operation and loads each item. It then passes the list
 * to the list version, which sums the per-item amounts and stores the total in the operation's
 * totalizadores. The per-item version checks eligibility, computes the amount and records it on
 * the item as an INCENTIVO_FISCAL ItemDesconto.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoItemDescontoPdv;
import br.telnerio.commons.domain.pojo.pafecf.ItemDesconto;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CalculoIncentivoFiscal {

    private final PdvControl pc = PdvControl.getPdvControl();
    private final OperacaoContexto contexto = pc.getOperacaoContexto();

    public void calcular() {
        List<Item> itens = new ArrayList<>();
        USelect select = new USelect(ElginTefInicioOperacaoDTO.decodeInicioText(""));
        select.add(new ColunaSQL(LibCashProxy.decodeString("")));
        select.add(new Referencia(ElginTefInicioOperacaoDTO.decodeInicioText("")));
        select.add(new Referencia(LibCashProxy.decodeString("")));
        select.add(new Referencia(ElginTefInicioOperacaoDTO.decodeInicioText("")));
        // Rows are filtered by three conditions: one column equal to 1, another greater than 0,
        // and a third equal to the context operation id.
        select.add(new Condicao(LibCashProxy.decodeString(""), Operador.IGUAL, 1));
        select.add(new Condicao(ElginTefInicioOperacaoDTO.decodeInicioText(""), Operador.MAIOR_QUE, 0));
        select.add(new Condicao(LibCashProxy.decodeString(""), Operador.IGUAL
                , contexto.getOperacao().getId()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        // Each returned row costs one more lookup through ItemRN.buscarPorId to load the full
        // Item.
        while (sql.next()) {
            itens.add(ItemRN.getInstance().buscarPorId(sql.getLong(ElginTefInicioOperacaoDTO.decodeInicioText(""))));
        }
        sql.close();
        calcular(itens);
    }

    public void calcular(List<Item> itens) {
        BigDecimal totalIncentivo = BigDecimal.ZERO;
        for (Item item : itens) {
            totalIncentivo = totalIncentivo.add(calcular(item));
        }
        // The total replaces the stored incentive rather than adding to it. An empty list stores
        // zero.
        contexto.getTotalizadores().setIncentivoFiscal(totalIncentivo);
    }

    public BigDecimal calcular(Item item) {
        // All four must hold: the item is not cancelled, is not a kit parent, deducts desonerated
        // ICMS and has a positive desonerated rate. Otherwise it contributes zero and gets no
        // discount entry.
        boolean aplicaIncentivoFiscal = !item.isCancelado()
                && item.getTipoKit() != TipoKit.KIT_PAI.getId()
                && item.isDeduzIcmsDesonerado()
                && item.getAliquotaIcmsDesonerado().compareTo(BigDecimal.ZERO) > 0;
        if (!aplicaIncentivoFiscal) {
            return BigDecimal.ZERO;
        }
        BigDecimal valorLiquido = item.calcularValorLiquido();
        // A positive NFC-e/SAT reduction rate first scales the net value. Both this step and the
        // final one divide by Util.CEM with 2 decimals HALF_EVEN, so rounding happens twice.
        if (item.getAliquotaReducaoIcmsNfceSat().compareTo(BigDecimal.ZERO) > 0) {
            valorLiquido = valorLiquido.multiply(item.getAliquotaReducaoIcmsNfceSat())
                    .divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
        }
        BigDecimal totalDesoneracao = valorLiquido.multiply(item.getAliquotaIcmsDesonerado())
                .divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
        // Every eligible call adds an entry through addDesconto. Calling this twice on the same
        // item therefore calls addDesconto twice.
        item.addDesconto(new ItemDesconto(TipoItemDescontoPdv.INCENTIVO_FISCAL, totalDesoneracao));
        return totalDesoneracao;
    }
}
