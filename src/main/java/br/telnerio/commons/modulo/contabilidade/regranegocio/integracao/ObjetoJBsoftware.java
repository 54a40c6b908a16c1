/*
 * Plain set of text fields with package access and no methods, so only code in this package can
 * fill or read them.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;


public class ObjetoJBsoftware {

    String codigoEmpresa;
    String codigoFilial;
    String dataLancamentoContabil;
    String numeroLancamento;
    String creditoDebeito;
    String codigoContaContabil;
    String codigoSubContaContabil;
    String valorDocumento;
    String acao;
    String primeiraHistcta;
    String codigoHistorico;
    String complementoHistorico;
    String grupoLCTO;
    String cnpj;
    String inscricaoEstatudal;
    String tipoCnpj;
}
