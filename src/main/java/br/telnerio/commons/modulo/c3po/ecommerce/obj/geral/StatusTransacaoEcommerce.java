package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

public enum StatusTransacaoEcommerce {
    ENVIADO,
    ERRO_VALIDACAO,
    ERRO,
    PENDENTE,
    TIME_OUT,
    SEM_CONTEUDO;
}
