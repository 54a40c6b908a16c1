/*
 * Defines the export report groups as a fixed table, one constant per group. Each constant pairs a
 * document model with an export status, an issue type, a movement direction and an optional linked
 * event. The declaration order is the order of values() and ordinal(), so moving a constant moves
 * its group in the printout.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;

import unnamed.XorStringDecoderA;

/**
 * Grupos do relatório da exportação dos XMLs, na ordem em que são impressos: cada grupo reúne os documentos de um
 * modelo com a mesma situação, emissão e movimento, ou os documentos de um modelo com um evento vinculado.
 */
public enum TipoDadoRelatorioExportacaoXML {

    /**
     * Only the NFe model splits by movement and issue type. Own-issued exits, own-issued entries
     * and third-party entries each get their own authorized group, while cancelled NFe groups
     * exist only for own issue, and the denied group only for exits.
     */
    NFE_SAIDA_AUTORIZADA(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    NFE_ENTRADA_PROPRIA_AUTORIZADA(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.ENTRADA, null),
    NFE_ENTRADA_TERCEIROS_AUTORIZADA(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, TipoEmissaoNotaFiscal.TERCEIROS, TipoMovimento.ENTRADA, null),
    NFE_SAIDA_CANCELADA(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, StatusDocumentoFiscalExportacaoXML.CANCELADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    NFE_ENTRADA_CANCELADA(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, StatusDocumentoFiscalExportacaoXML.CANCELADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.ENTRADA, null),
    NFE_SAIDA_DENEGADA(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, StatusDocumentoFiscalExportacaoXML.DENEGADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    /**
     * Inutilized groups carry PROPRIA and SAIDA like the authorized exit groups, so matching on
     * issue type and movement alone cannot separate them; only the status tells them apart.
     */
    NFE_INUTILIZADA(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, StatusDocumentoFiscalExportacaoXML.INUTILIZADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    /**
     * The correction-letter groups repeat the authorized exit tuple of their model. They differ
     * from NFE_SAIDA_AUTORIZADA and CTE_AUTORIZADO only by the CARTA_CORRECAO event, so any lookup
     * over these constants must compare evento as well.
     */
    NFE_CARTA_CORRECAO(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, TipoEventoVinculadoExportacaoXML.CARTA_CORRECAO),
    NFCE_AUTORIZADA(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    NFCE_CANCELADA(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, StatusDocumentoFiscalExportacaoXML.CANCELADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    NFCE_DENEGADA(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, StatusDocumentoFiscalExportacaoXML.DENEGADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    NFCE_INUTILIZADA(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA, StatusDocumentoFiscalExportacaoXML.INUTILIZADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    /**
     * SAT has no denied or inutilized group, and CTe has no denied group, so documents of those
     * models in those states match no constant here.
     */
    SAT_AUTORIZADO(ModeloNotaFiscal.CUPOM_FISCAL_SAT, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    SAT_CANCELADO(ModeloNotaFiscal.CUPOM_FISCAL_SAT, StatusDocumentoFiscalExportacaoXML.CANCELADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    CTE_AUTORIZADO(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    CTE_CANCELADO(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO, StatusDocumentoFiscalExportacaoXML.CANCELADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    CTE_INUTILIZADO(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO, StatusDocumentoFiscalExportacaoXML.INUTILIZADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, null),
    CTE_CARTA_CORRECAO(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO, StatusDocumentoFiscalExportacaoXML.AUTORIZADO, TipoEmissaoNotaFiscal.PROPRIA, TipoMovimento.SAIDA, TipoEventoVinculadoExportacaoXML.CARTA_CORRECAO);

    private final ModeloNotaFiscal modelo;
    private final StatusDocumentoFiscalExportacaoXML status;
    private final TipoEmissaoNotaFiscal tipoEmissao;
    private final TipoMovimento tipoMovimento;
    /**
     * Null in every constant except NFE_CARTA_CORRECAO and CTE_CARTA_CORRECAO.
     */
    private final TipoEventoVinculadoExportacaoXML evento;
    private final String descricao;

    TipoDadoRelatorioExportacaoXML(ModeloNotaFiscal modelo, StatusDocumentoFiscalExportacaoXML status, TipoEmissaoNotaFiscal tipoEmissao,
            TipoMovimento tipoMovimento, TipoEventoVinculadoExportacaoXML evento) {
        this.modelo = modelo;
        this.status = status;
        this.tipoEmissao = tipoEmissao;
        this.tipoMovimento = tipoMovimento;
        this.evento = evento;
        // The description is decoded here and not passed in, so it does not depend on the five
        // fields above.
        this.descricao = XorStringDecoderA.decode("");
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public StatusDocumentoFiscalExportacaoXML getStatus() {
        return status;
    }

    public TipoEmissaoNotaFiscal getTipoEmissao() {
        return tipoEmissao;
    }

    public TipoMovimento getTipoMovimento() {
        return tipoMovimento;
    }

    /** Evento vinculado dos documentos do grupo; nulo para os grupos por situação. */
    public TipoEventoVinculadoExportacaoXML getEvento() {
        return evento;
    }

    public String getDescricao() {
        return descricao;
    }
}
