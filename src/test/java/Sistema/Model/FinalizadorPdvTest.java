/*
 * Checks that the int constants of FinalizadorPdv agree with the ids of the registration's enums.
 * Where FinalizadorPdv has a predicate (isPos, isCrediario, isTef, isCarteiraDigital), the test
 * builds a finalizer through comTipo and asks the predicate. Other constants are turned into enum
 * values with EnumUtils.getPorId and compared with the expected constant. A change to one side
 * without the other fails one assertion here.
 */
package Sistema.Model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ParcelamentoPosDebCred;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoImpressaoCrediario;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoParcelaCrediarioECF;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoRetaguarda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoTroco;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoVencimento;

import org.junit.jupiter.api.Test;

/**
 * The point of sale's payment screens branch on a finalizer's settings by number (POS credit 3, crediário 5,
 * ticket 18, change 0/1/2, receivables 1, instalments 1/2/3, due day 0/1 ...); the finalizer carries the registration's enum ids, so both must agree.
 */
class FinalizadorPdvTest {

    /**
     * Sets only the document type, so a predicate that passes here passes while every other field
     * keeps the value a new FinalizadorPdv starts with.
     */
    private static FinalizadorPdv comTipo(int tipoDocumento) {
        FinalizadorPdv finalizador = new FinalizadorPdv();
        finalizador.setTipoDocumento(tipoDocumento);
        return finalizador;
    }

    @Test
    void tipoDeDocumentoComoAsTelasDePagamentoONumeram() {
        // Both POS numbers, credit and debit, must answer true to isPos, so renumbering either one
        // needs the predicate to follow.
        assertTrue(comTipo(FinalizadorPdv.DOCUMENTO_POS_CREDITO).isPos());
        assertTrue(comTipo(FinalizadorPdv.DOCUMENTO_POS_DEBITO).isPos());
        assertTrue(comTipo(FinalizadorPdv.DOCUMENTO_CREDITO).isCrediario());
        assertTrue(comTipo(FinalizadorPdv.DOCUMENTO_TEF_CREDITO).isTef());
        assertTrue(comTipo(FinalizadorPdv.CARTEIRA_DIGITAL).isCarteiraDigital());
        // For constants with no predicate, a number that drifts from the enum id makes getPorId
        // return another constant, or whatever it returns for an unknown id, and assertEquals
        // fails.
        assertEquals(TipoDocumentoFinalizador.CMC7, EnumUtils.getPorId(TipoDocumentoFinalizador.class, FinalizadorPdv.DOCUMENTO_CMC7));
        assertEquals(TipoDocumentoFinalizador.PRE_PAGO, EnumUtils.getPorId(TipoDocumentoFinalizador.class, FinalizadorPdv.DOCUMENTO_PRE_PAGO));
        assertEquals(TipoDocumentoFinalizador.TICKET_REFEICAO, EnumUtils.getPorId(TipoDocumentoFinalizador.class, FinalizadorPdv.TICKET_REFEICAO));
        assertEquals(TipoDocumentoFinalizador.ABATIMENTO_PONTOS, EnumUtils.getPorId(TipoDocumentoFinalizador.class, FinalizadorPdv.ABATIMENTO_PONTOS));
    }

    @Test
    void retaguardaTrocoEImpressaoComoAsTelasDePagamentoOsNumeram() {
        // Each assertion pairs one setting that the payment screens compare against with its enum
        // value. Changing only the constant, or only the enum id, breaks that assertion.
        assertEquals(TipoRetaguarda.GERAR_CONTAS_RECEBER, EnumUtils.getPorId(TipoRetaguarda.class, FinalizadorPdv.RETAGUARDA_CONTAS_RECEBER));
        assertEquals(TipoRetaguarda.GERAR_CONTAS_PAGAR, EnumUtils.getPorId(TipoRetaguarda.class, FinalizadorPdv.RETAGUARDA_CONTAS_PAGAR));
        assertEquals(TipoTroco.SEM_TROCO, EnumUtils.getPorId(TipoTroco.class, FinalizadorPdv.SEM_TROCO));
        assertEquals(TipoTroco.CONTRA_VALE, EnumUtils.getPorId(TipoTroco.class, FinalizadorPdv.TROCO_CONTRAVALE));
        assertEquals(TipoImpressaoCrediario.NAO_IMPRIMIR, EnumUtils.getPorId(TipoImpressaoCrediario.class, FinalizadorPdv.TIPO_IMPRESSAO_NAO_IMPRIMIR));
        assertEquals(TipoImpressaoCrediario.IMPRIMIR_VIA_CLIENTE, EnumUtils.getPorId(TipoImpressaoCrediario.class, FinalizadorPdv.TIPO_IMPRESSAO_IMPRIME_VIA_CLIENTE));
        assertEquals(TipoParcelaCrediarioECF.POR_PARCELA, EnumUtils.getPorId(TipoParcelaCrediarioECF.class, FinalizadorPdv.PARCELAMENTO_MENSAL));
        assertEquals(TipoParcelaCrediarioECF.CONDICAO_PAGAMENTO, EnumUtils.getPorId(TipoParcelaCrediarioECF.class, FinalizadorPdv.PARCELAMENTO_CONDICAO_PAGAMENTO));
        assertEquals(TipoParcelaCrediarioECF.UNICO, EnumUtils.getPorId(TipoParcelaCrediarioECF.class, FinalizadorPdv.PARCELAMENTO_UNICO));
        // Only the customer-day due type is checked; the other TipoVencimento values are not
        // covered by this test.
        assertEquals(TipoVencimento.DIA_CLIENTE, EnumUtils.getPorId(TipoVencimento.class, FinalizadorPdv.TIPO_VENCIMENTO_DIA_CLIENTE));
    }

    /** The manual card screens list the administrators whose card type is the POS finalizer's document type. */
    @Test
    void cartaoManualPeloTipoDoFinalizadorPos() {
        // The value goes through comTipo and getTipoDocumento, so it is the number read back from
        // the finalizer, not just the constant, that must match the TipoCartaoManual id.
        assertEquals(TipoCartaoManual.CREDITO, EnumUtils.getPorId(TipoCartaoManual.class, comTipo(FinalizadorPdv.DOCUMENTO_POS_CREDITO).getTipoDocumento()));
        assertEquals(TipoCartaoManual.DEBITO, EnumUtils.getPorId(TipoCartaoManual.class, comTipo(FinalizadorPdv.DOCUMENTO_POS_DEBITO).getTipoDocumento()));
        // the dial-up TEF numbers instalments by the shop 2, by the card administrator 3
        assertEquals(ParcelamentoPosDebCred.ESTABELECIMENTO, EnumUtils.getPorId(ParcelamentoPosDebCred.class, 2));
        // These use literal ids rather than FinalizadorPdv constants, so they pin the
        // ParcelamentoPosDebCred numbering itself.
        assertEquals(ParcelamentoPosDebCred.ADMINISTRADORA, EnumUtils.getPorId(ParcelamentoPosDebCred.class, 3));
    }
}
