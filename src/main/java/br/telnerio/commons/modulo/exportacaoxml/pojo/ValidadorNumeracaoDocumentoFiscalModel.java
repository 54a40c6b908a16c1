/*
 * Collects fiscal document numbers from several document kinds into one map for XML export. Each
 * public add method fixes the document model or takes it from the caller. It maps its own status
 * type to the export status, or uses INUTILIZADO for voided numbers. All of them then funnel into
 * one private builder, which wraps the values in a NumeracaoDocumentoFiscal and stores it under
 * that object's key.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;

import java.util.HashMap;

public class ValidadorNumeracaoDocumentoFiscalModel {

    /**
     * Created on first use by getMapNumeracoes, so reading it only through that getter means it is
     * never null.
     */
    private HashMap<String, NumeracaoDocumentoFiscal> mapNumeracoes;

    /**
     * Unlike the other add methods, the model comes from the caller, so one method serves more
     * than one model. A null status fails with NullPointerException before anything is stored.
     */
    public void adicionarNFCeSAT(final String chave, final String numero, final Long codigoLancamentoNota,
                                 final StatusNfce status, final ModeloNotaFiscal modelo) {
        adicionaNumeracaoDocumentoFiscal(chave, numero, codigoLancamentoNota, modelo, status.getStatusExportacao());
    }

    public void adicionarCTe(final String chave, final String numero, final Long codigoLancamentoNota, final StatusConhecimento status) {
        adicionaNumeracaoDocumentoFiscal(chave, numero, codigoLancamentoNota, ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO, status.getStatusExportacao());
    }

    public void adicionarNFe(final String chave, final String numero, final Long codigoLancamentoNota, final StatusNotaFiscal status) {
        adicionaNumeracaoDocumentoFiscal(chave, numero, codigoLancamentoNota, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, status.getStatusExportacao());
    }

    /**
     * The three voided variants take no status and always record INUTILIZADO under their fixed
     * model.
     */
    public void adicionarNFeInutilizada(final String chave, final String numero, final Long codigoLancamentoNota) {
        adicionaNumeracaoDocumentoFiscal(chave, numero, codigoLancamentoNota, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, StatusDocumentoFiscalExportacaoXML.INUTILIZADO);
    }

    public void adicionarNFCeInutilizada(final String chave, final String numero, final Long codigoLancamentoNota) {
        adicionaNumeracaoDocumentoFiscal(chave, numero, codigoLancamentoNota, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, StatusDocumentoFiscalExportacaoXML.INUTILIZADO);
    }

    public void adicionarCTeInutilizado(final String chave, final String numero, final Long codigoLancamentoNota) {
        adicionaNumeracaoDocumentoFiscal(chave, numero, codigoLancamentoNota, ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO, StatusDocumentoFiscalExportacaoXML.INUTILIZADO);
    }

    private void adicionaNumeracaoDocumentoFiscal(final String chave, final String numero, final Long codigoLancamentoNota, final ModeloNotaFiscal modelo, final StatusDocumentoFiscalExportacaoXML status) {
        // The key string is parsed with Integer.parseInt, so a non-numeric or out-of-range key
        // throws NumberFormatException and nothing is added.
        adicionaNumeracaoDocumentoFiscal(new NumeracaoDocumentoFiscal(Integer.parseInt(chave), numero, modelo, codigoLancamentoNota, status));
    }

    private void adicionaNumeracaoDocumentoFiscal(final NumeracaoDocumentoFiscal numeracaoDocumentoFiscal) {
        // Entries that share a key overwrite each other, so the last one added wins.
        this.getMapNumeracoes().put(numeracaoDocumentoFiscal.getChave(), numeracaoDocumentoFiscal);
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect later additions and
     * lookups.
     */
    public HashMap<String, NumeracaoDocumentoFiscal> getMapNumeracoes() {
        if (this.mapNumeracoes == null) {
            this.mapNumeracoes = new HashMap<>();
        }
        return this.mapNumeracoes;
    }
}
