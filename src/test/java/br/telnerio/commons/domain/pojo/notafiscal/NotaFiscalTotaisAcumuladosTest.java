/*
 * Each test adds to a total on a freshly built object. That works only if the getters start at
 * zero rather than null. The totals are invoice freight, insurance, other expenses, weights,
 * volume count and AFRMM; an item's ST, IPI and monophasic ICMS; and a load weighing's gross
 * weight and volume count.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import br.telnerio.commons.domain.pojo.vendas.CargaItemPesavelRelatorio;
import br.telnerio.commons.domain.pojo.vendas.CargaItemRelatorio;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * Totals that first-commit code adds to on a new invoice, invoice item or load weighing record: they start at zero.
 */
class NotaFiscalTotaisAcumuladosTest {

    /**
     * Scale 2, so each sum equals DOIS only when the default zero has a scale of at most 2: 0 +
     * 2.00 gives 2.00, but 0.000 + 2.00 gives 2.000.
     */
    private static final BigDecimal DOIS = new BigDecimal("2.00");

    @Test
    void notaNovaSomaFreteSeguroOutrasDespesasDosItens() {
        // GeradorNotaFiscalItem.setDadosFreteSeguroOutrasDespesas on the invoice GeradorNotaFiscal creates
        NotaFiscal nota = new NotaFiscal();
        // Read, add, write on a new invoice: a null default would throw a NullPointerException at
        // add.
        nota.setFrete(nota.getFrete().add(DOIS));
        nota.setSeguro(nota.getSeguro().add(DOIS));
        nota.setOutrasDespesas(nota.getOutrasDespesas().add(DOIS));
        assertEquals(DOIS, nota.getFrete());
        assertEquals(DOIS, nota.getSeguro());
        assertEquals(DOIS, nota.getOutrasDespesas());
    }

    @Test
    void notaImportadaDoXmlSomaVolumesEAfrmm() {
        // GeradorXMLParaNotaFiscal2.setDadosTransporte / setDadosImportacao on the invoice being imported
        NotaFiscal nota = new NotaFiscal();
        // The same read-add-write runs on the transport weights, volume count and AFRMM that an
        // XML import accumulates.
        nota.setPesoBruto(nota.getPesoBruto().add(DOIS));
        nota.setPesoLiquido(nota.getPesoLiquido().add(DOIS));
        nota.setQuantidade(nota.getQuantidade().add(DOIS));
        nota.setValorAFRMM(nota.getValorAFRMM().add(DOIS));
        assertEquals(DOIS, nota.getPesoBruto());
        assertEquals(DOIS, nota.getPesoLiquido());
        assertEquals(DOIS, nota.getQuantidade());
        assertEquals(DOIS, nota.getValorAFRMM());
    }

    @Test
    void itemImportadoDoXmlSomaStIpiEMonofasicoAoValorBruto() {
        // GeradorXMLParaNotaFiscal(2).importarXML: total of a new item before its taxes are read
        NotaFiscalItem item = new NotaFiscalItem();
        // 2.00 plus the three untouched item values must stay 2.00, so each one starts at zero
        // with a scale of at most two.
        assertEquals(DOIS, DOIS.add(item.getIcmsSubstituicao()).add(item.getIpi()).add(item.getValorIcmsMonoRetencao()));
    }

    @Test
    void pesagemDoItemDaCargaSomaNoRelatorio() {
        // ManifestoCargaRelatorio / MontagemCargaRelatorio add the weighing of each load item
        CargaItemPesavelRelatorio pesagem = new CargaItemPesavelRelatorio();
        // The weighing's gross weight and volume count likewise start at zero, leaving 2.00
        // unchanged.
        assertEquals(DOIS, DOIS.add(pesagem.getPesoBruto()).add(pesagem.getQuantidadeVolume()));
    }

    @Test
    void pesagemDaCargaEhUmItemDeCargaParaOCalculoDePesoEVolume() {
        // NotaFiscalRN.atualizarInformacoesCargaNotaFiscal weighs without the DAF feature only a CargaItemRelatorio
        Object pesagem = new CargaItemPesavelRelatorio();
        // The variable is typed as Object so that the subtype relation is checked at run time
        // rather than settled by the compiler.
        assertInstanceOf(CargaItemRelatorio.class, pesagem);
    }
}
