/*
 * Checks two id mappings that are read back through EnumUtils.getPorId. SEFAZ event type codes map
 * to TipoEventoNFE constants, and the PDV settings' print-output constants map to
 * DavSaidaImpressao.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.pvdav.DavSaidaImpressao;

import evdemex.view.pdvconf.global.controle.FuncoesAuxiliaresControleGlobal;

import org.junit.jupiter.api.Test;

/**
 * Ids read back as first-commit code writes them: the event's id is the SEFAZ tpEvento (NfeManagerRN and CancelaNfce
 * write it into the event and its Id, DocumentoDestinadoRN and DocumentoFiscalFornecedorRN map SEFAZ's tpEvento back
 * through getPorId); the DAV's print output is the value that the PDV settings save in properties 146/202, which
 * DavRN.getSaidaImpressao maps through getPorId.
 */
class IdsDosDocumentosTest {

    @Test
    void tpEventoDaSefazDaOTipoDoEvento() {
        // Ids are the six-digit event codes as integers. For a code the enum does not hold,
        // getPorId answers null and the equality fails.
        assertEquals(TipoEventoNFE.CANCELAMENTO, EnumUtils.getPorId(TipoEventoNFE.class, 110111));
        assertEquals(TipoEventoNFE.CARTACORRECAO, EnumUtils.getPorId(TipoEventoNFE.class, 110110));
        assertEquals(TipoEventoNFE.CIENCIA_OPERACAO, EnumUtils.getPorId(TipoEventoNFE.class, 210210));
        assertEquals(TipoEventoNFE.CTE_AUTORIZADO, EnumUtils.getPorId(TipoEventoNFE.class, 610600));
        // NF-e, CT-e and MDF-e events share one enum, so their codes must not collide if getPorId
        // is to return the right constant for each.
        assertEquals(TipoEventoNFE.MDFE_CANCELADO, EnumUtils.getPorId(TipoEventoNFE.class, 610611));
    }

    @Test
    void saidaDeImpressaoDoDavComoAConfiguracaoGrava() {
        // The settings constants go through Integer.valueOf, so they must be numeric, and the enum
        // ids must be the matching integers.
        assertEquals(DavSaidaImpressao.ECF,
                EnumUtils.getPorId(DavSaidaImpressao.class, Integer.valueOf(FuncoesAuxiliaresControleGlobal.IMPRESSAO_ECF)));
        assertEquals(DavSaidaImpressao.NAO_FISCAL,
                EnumUtils.getPorId(DavSaidaImpressao.class, Integer.valueOf(FuncoesAuxiliaresControleGlobal.IMPRESSAO_NAO_FISCAL)));
    }
}
