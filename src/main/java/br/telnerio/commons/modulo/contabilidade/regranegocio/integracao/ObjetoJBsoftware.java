package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import java.math.BigDecimal;

public class ObjetoJBsoftware {

    String codigoEmpresa;
    String codigoFilial;
    String dataLancamentoContabil;
    Integer numeroLancamento;
    String creditoDebeito;
    String codigoContaContabil;
    String codigoSubContaContabil;
    BigDecimal valorDocumento;
    String acao;
    String primeiraHistcta;
    String codigoHistorico;
    String complementoHistorico;
    String grupoLCTO;
    String cnpj;
    String inscricaoEstatudal;
    String tipoCnpj;
}
