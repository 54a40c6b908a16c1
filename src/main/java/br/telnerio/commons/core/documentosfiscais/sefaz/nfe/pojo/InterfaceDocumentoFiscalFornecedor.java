/*
 * Gives callers one shape for reading a supplier document, whatever XML it came from.
 * NfeDistribuicao fills it from an NF-e with its protocol and returns null wherever a needed part
 * is missing, except for the situation, which falls back to authorized.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.time.LocalDateTime;

import java.math.BigDecimal;

import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;

/**
 * A document addressed to the branch that the national distribution returns (the whole NF-e or
 * its summary), with the data that the supplier's fiscal document keeps.
 */
public interface InterfaceDocumentoFiscalFornecedor {

    String getChaveAcesso();

    SituacaoNfe getSituacaoNfe();

    String getRazaoSocial();

    String getIE();

    TipoOperacao getTipoOperacao();

    LocalDateTime getDataAutorizacao();

    LocalDateTime getDataEmissao();

    BigDecimal getValor();

    String getCPF();

    String getCNPJ();
}
